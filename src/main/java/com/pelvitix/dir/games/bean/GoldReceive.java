/*
 * Wraps the result of a gold claim in a nested RewardCoinDTO, so the amount won is read as
 * getReward_coin().getReward_coin().
 */
package com.pelvitix.dir.games.bean;

/**
 * Answer of a gold claim: the coins won and the user's new balance.
 */
public class GoldReceive {

    /**
     * The outer reward_coin is the whole result object; the inner field of the same name is only
     * the amount won.
     */
    private RewardCoinDTO reward_coin;

    public RewardCoinDTO getReward_coin() {
        return reward_coin;
    }

    /**
     * reward_coin is the amount won by this claim; my_coin and my_money are the balance after it.
     * All three are strings.
     */
    public static class RewardCoinDTO {

        private String reward_coin;
        private String my_coin;
        private String my_money;

        public String getReward_coin() {
            return reward_coin;
        }

        public String getMy_coin() {
            return my_coin;
        }

        public String getMy_money() {
            return my_money;
        }
    }
}

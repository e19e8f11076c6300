// Stand-in for the ad library's reward result: the reward token, the ad's custom data, its cpm
// string and its extra data (filled by the stand-in RewardVideoLoader).
package lib.game.ads.reward.model;

public class AdResult {

    public String token;
    public String custom;
    public String cpm;
    public String extra;

    public AdResult(String token, String custom, String cpm, String extra) {
        this.token = token;
        this.custom = custom;
        this.cpm = cpm;
        this.extra = extra;
    }

    public String getToken() {
        return token;
    }

    public String getCustom() {
        return custom;
    }

    public String getCpm() {
        return cpm;
    }

    public String getExtra() {
        return extra;
    }
}

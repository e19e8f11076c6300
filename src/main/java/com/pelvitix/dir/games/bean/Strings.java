/*
 * Holds every UI text as a private string field with a getter and no setter, so nothing in this
 * class changes a value after construction. The texts arrive only when the fields are written from
 * outside the getters, as StringsHolder does. The "" start values last until that fill, and a fill
 * that writes null replaces them, after which the getter returns null. Each getter returns its
 * field as is, with no fallback or formatting.
 */
package com.pelvitix.dir.games.bean;

/**
 * The app's UI strings, filled by StringsHolder from com.game.Speed.speed(). Those texts are not
 * part of this code: every field starts as "" so labels stay blank and every setText and
 * String.format on them still runs.
 */
public class Strings {

    /**
     * Fields are grouped by name prefix (down_, game_, line_, speed_, task_, time_), and each has
     * exactly one getter named after it, so a new text needs a field and a getter added together.
     */
    private String down_desc = "";
    private String down_title = "";
    private String game_add = "";
    private String game_dec1 = "";
    private String game_dec2 = "";
    private String game_edit = "";
    private String game_empty = "";
    private String game_games_title = "";
    private String game_title = "";
    private String game_title1 = "";
    private String game_title2 = "";
    private String line_dl_success = "";
    private String line_selected = "";
    private String line_title = "";
    /**
     * Before the fill, a format call such as String.format(getSpeed_duration(), value) has an
     * empty pattern and returns "", so a label built from it stays blank instead of failing.
     */
    private String speed_duration = "";
    private String speed_global = "";
    private String speed_select = "";
    private String speed_selected = "";
    private String speed_smart = "";
    private String speed_speed = "";
    private String speed_sub = "";
    private String speed_time = "";
    private String speed_user = "";
    private String speed_vip = "";
    private String task_content = "";
    private String task_finish = "";
    private String task_finish2 = "";
    private String task_goto = "";
    /**
     * The steps are six separate fields with their own getters rather than a list, so code that
     * walks the steps must name each one, and a seventh step needs a new field and getter.
     */
    private String task_step1 = "";
    private String task_step2 = "";
    private String task_step3 = "";
    private String task_step4 = "";
    private String task_step5 = "";
    private String task_step6 = "";
    private String task_submit = "";
    private String task_success = "";
    /**
     * Likewise, the tips are four fixed fields, task_tips1 to task_tips4.
     */
    private String task_tips1 = "";
    private String task_tips2 = "";
    private String task_tips3 = "";
    private String task_tips4 = "";
    private String task_title = "";
    private String task_title2 = "";
    private String time_receive = "";
    private String time_title = "";

    public String getDown_desc() {
        return down_desc;
    }

    public String getDown_title() {
        return down_title;
    }

    public String getGame_add() {
        return game_add;
    }

    public String getGame_dec1() {
        return game_dec1;
    }

    public String getGame_dec2() {
        return game_dec2;
    }

    public String getGame_edit() {
        return game_edit;
    }

    public String getGame_empty() {
        return game_empty;
    }

    public String getGame_games_title() {
        return game_games_title;
    }

    public String getGame_title() {
        return game_title;
    }

    public String getGame_title1() {
        return game_title1;
    }

    public String getGame_title2() {
        return game_title2;
    }

    public String getLine_dl_success() {
        return line_dl_success;
    }

    public String getLine_selected() {
        return line_selected;
    }

    public String getLine_title() {
        return line_title;
    }

    public String getSpeed_duration() {
        return speed_duration;
    }

    public String getSpeed_global() {
        return speed_global;
    }

    public String getSpeed_select() {
        return speed_select;
    }

    public String getSpeed_selected() {
        return speed_selected;
    }

    public String getSpeed_smart() {
        return speed_smart;
    }

    public String getSpeed_speed() {
        return speed_speed;
    }

    public String getSpeed_sub() {
        return speed_sub;
    }

    public String getSpeed_time() {
        return speed_time;
    }

    public String getSpeed_user() {
        return speed_user;
    }

    public String getSpeed_vip() {
        return speed_vip;
    }

    public String getTask_content() {
        return task_content;
    }

    public String getTask_finish() {
        return task_finish;
    }

    public String getTask_finish2() {
        return task_finish2;
    }

    public String getTask_goto() {
        return task_goto;
    }

    public String getTask_step1() {
        return task_step1;
    }

    public String getTask_step2() {
        return task_step2;
    }

    public String getTask_step3() {
        return task_step3;
    }

    public String getTask_step4() {
        return task_step4;
    }

    public String getTask_step5() {
        return task_step5;
    }

    public String getTask_step6() {
        return task_step6;
    }

    public String getTask_submit() {
        return task_submit;
    }

    public String getTask_success() {
        return task_success;
    }

    public String getTask_tips1() {
        return task_tips1;
    }

    public String getTask_tips2() {
        return task_tips2;
    }

    public String getTask_tips3() {
        return task_tips3;
    }

    public String getTask_tips4() {
        return task_tips4;
    }

    public String getTask_title() {
        return task_title;
    }

    public String getTask_title2() {
        return task_title2;
    }

    public String getTime_receive() {
        return time_receive;
    }

    public String getTime_title() {
        return time_title;
    }
}

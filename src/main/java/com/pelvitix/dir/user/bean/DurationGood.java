/*
 * One duration-purchase option: title, subtitle, label, current and old price, and a finish value.
 * AppConfig.UseConfig uses one as its free entry and a list of them as paid entries. Prices are
 * strings, so any arithmetic or comparison needs parsing first.
 */
package com.pelvitix.dir.user.bean;

public class DurationGood {

    /**
     * Its meaning is not set here; callers read it as a raw string.
     */
    private String finish       ;
    private String label        ;
    private String old_price    ;
    private String price        ;
    private String sub_title    ;
    private String title        ;

    public String getFinish() {
        return finish;
    }

    public String getLabel() {
        return label;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getPrice() {
        return price;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

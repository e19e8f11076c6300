/*
 * Holds one game's name, package name and icon as strings, plus the client-side picker flag.
 * setIcon can replace the icon, while name and package name have no setters here.
 */
package com.pelvitix.dir.games.bean;

/**
 * One game from AppConfig.base_games. selected is set on the client only, when the user toggles
 * the game in the picker.
 */
public class GameInfo {

    private String name;
    private String package_name;
    private String icon;
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

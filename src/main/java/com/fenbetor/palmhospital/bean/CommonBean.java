package com.fenbetor.palmhospital.bean;

/**
 * A row of an icon and a text, as in the personal centre and the settings list.
 */
public class CommonBean {

    //图标 R.drawable
    private int icon;
    private String name;

    public CommonBean(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}

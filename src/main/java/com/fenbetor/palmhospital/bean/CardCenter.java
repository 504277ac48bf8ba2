/*
 * One grid cell built in code through the constructor. Only clickName can change later, so a
 * cell's hint text can be replaced, for example by a balance.
 */
package com.fenbetor.palmhospital.bean;

/**
 * A cell of the card centre grid.
 */
public class CardCenter {

    //图标 R.drawable，0 为空白格
    private int icon;
    private String name;
    //点击提示或余额等文字
    private String clickName;
    private String label;
    private boolean canClick;
    //格子的类型，决定点击后打开的页面
    private String type;

    /**
     * The arguments follow field order; pass icon 0 for a blank cell.
     */
    public CardCenter(int icon, String name, String clickName, String label, boolean canClick, String type) {
        this.icon = icon;
        this.name = name;
        this.clickName = clickName;
        this.label = label;
        this.canClick = canClick;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getClickName() {
        return clickName;
    }

    public void setClickName(String clickName) {
        this.clickName = clickName;
    }

    public String getLabel() {
        return label;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public String getType() {
        return type;
    }
}

package com.fenbetor.palmhospital.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One cell of a calendar or month strip: a day (year, month, day and date "yyyyMMdd") or a month
 * (day ""), with its record count and, for days, the records of that day.
 */
public class DateGrid<T> implements Serializable {

    private String year;
    private String month;
    private String day;
    //yyyyMMdd
    private String date;
    //日期格：属于当前显示的月份；月份格：是否当前月
    private boolean current;
    //记录数
    private int amount;
    private List<T> data;

    public DateGrid() {
    }

    /**
     * A placeholder day cell, filled later by set.
     */
    public DateGrid(String day) {
        this.day = day;
    }

    public DateGrid(String year, String month, String day, boolean current, int amount) {
        set(year, month, day, current, amount);
    }

    /**
     * Refills the cell; date becomes year + month + day. Returns the cell for chaining.
     */
    public DateGrid<T> set(String year, String month, String day, boolean current, int amount) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.date = year + month + day;
        this.current = current;
        this.amount = amount;
        return this;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isCurrent() {
        return current;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Never null: callers add records to the list right after setData(null) or a new cell.
     */
    public List<T> getData() {
        if (data == null) {
            data = new ArrayList<T>();
        }
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}

package com.fenbetor.palmhospital.bean;

/**
 * 无卡预约的登记信息. Every field is sent with the booking request.
 */
public class NoCardAppoint {

    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

/*
 * Holds a user's name, card, phone and email, each starting as an empty string.
 */
package com.renvitro.medical.bean;

public class UserInfoBean {
    public String username = "";
    public String card = "";
    public String phone = "";
    public String email = "";
}

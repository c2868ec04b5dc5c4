package com.renvitro.medical.bean;

/**
 * Company contact details, all kept as plain strings.
 */
public class ContactBean {

    public String phone; //公司电话
    public String url;//公司网站
    public String hotline;  //公司热线
}

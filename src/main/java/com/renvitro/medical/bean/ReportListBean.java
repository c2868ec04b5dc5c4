/*
 * Holds one report's date, title, url and id, all as strings.
 */
package com.renvitro.medical.bean;

public class ReportListBean {
    public String date;
    public String title;
    public String url;
    public String id;
}

package com.renvitro.medical.bean;

/**
 * Knowledge list entry without the article body.
 */
public class KnowledgeItemBean {

    public int id; //ID
    public String image;
    public String title; //标题
    public String time; //发布日期
    public String author; //作者
}

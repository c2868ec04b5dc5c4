package com.renvitro.medical.bean;

/**
 * Full knowledge article, including label and body text.
 */
public class KnowledgeDetailBean {

    public int id;
    public String label; //所属标签
    public String title; //标题
    public String time; //发布日期
    public String author; //作者
    public String image;
    public String content; //正文
}

/*
 * Holds one news item's id, title, datetime, image, body and extra images.
 */
package com.renvitro.medical.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsBean {

    public int id; //ID
    public String title; //标题
    public String datetime; //发布日期
    public String image; //图片
    public String content; //正文
    /**
     * Starts as an empty list rather than null.
     */
    public List<String> images = new ArrayList<String>();
}

/*
 * Holds one news advert's id, title and image string.
 */
package com.renvitro.medical.bean;

public class NewsAdBean {
    public int id;
    public String title; //标题
    public String image; //图片
}

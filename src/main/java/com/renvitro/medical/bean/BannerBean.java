/*
 * Holds one banner's id, page title and page image as fields.
 */
package com.renvitro.medical.bean;

public class BannerBean {

    public int id;
    public String title; //页面标题
    public String image; //页面图片
}

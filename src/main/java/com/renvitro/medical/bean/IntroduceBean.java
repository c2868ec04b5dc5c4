/*
 * Holds one introduction entry: id, image name, image and content.
 */
package com.renvitro.medical.bean;

public class IntroduceBean {

    public int id;
    public String name; //图片名称
    public String image; //图片
    public String content; //介绍信息
}

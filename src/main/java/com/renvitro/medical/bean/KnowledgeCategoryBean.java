/*
 * Holds one knowledge category's id, name and icon string.
 */
package com.renvitro.medical.bean;

public class KnowledgeCategoryBean {

    public int id; //ID
    public String name; //类别名称
    public String icon;
}

/*
 * Holds one child entry's id and name, shown as a row under its group.
 */
package com.renvitro.medical.bean;

public class SubSubjectBean {


    public int id; //科室ID
    public String name; //科室名字
}

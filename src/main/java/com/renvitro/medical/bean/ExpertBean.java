package com.renvitro.medical.bean;

/**
 * Expert record, keyed by id, with department, level and avatar.
 */
public class ExpertBean {
    public int id; //专家ID
    public String deptName;  //所属科室
    public String name; //名字
    public String level;  //级别
    public String image;  //头像信息
    public String description; //简介信息
}

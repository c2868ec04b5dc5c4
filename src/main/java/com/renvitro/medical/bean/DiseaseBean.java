/*
 * Holds one disease's id and name for list display.
 */
package com.renvitro.medical.bean;

public class DiseaseBean {

    public int id;  //疾病ID
    public String name; //疾病名称
}

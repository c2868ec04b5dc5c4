package com.renvitro.medical.bean;

/**
 * Full disease text: symptoms, cause, prevention, treatment and description.
 */
public class DiseaseDetailBean {

    public String name; //疾病名称
    public String symptom; //症状
    public String cause; //病因
    public String prevention; //预防
    public String treatment; //治疗
    public String descript; // 综合描述

}

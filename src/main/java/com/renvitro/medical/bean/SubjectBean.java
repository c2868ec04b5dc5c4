/*
 * Holds one group entry with its name, two image strings and child entries.
 */
package com.renvitro.medical.bean;

import java.util.ArrayList;
import java.util.List;

public class SubjectBean {

    public int id;
    public String name; //科室名
    public String blurImg; //失效图片
    public String focusImg; //选中图片
    /**
     * Starts empty, so the adapter's size and get calls never see null here.
     */
    public List<SubSubjectBean> sub = new ArrayList<SubSubjectBean>();
}

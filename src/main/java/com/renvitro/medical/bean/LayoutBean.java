/*
 * Holds one layout entry's id, name and a list of images.
 */
package com.renvitro.medical.bean;

import java.util.ArrayList;
import java.util.List;

public class LayoutBean {

    public int id;
    public String name; //图片名称
    /**
     * Starts as an empty list rather than null.
     */
    public List<String> images = new ArrayList<String>();
}

/*
 * Holds one linked microblog account: ids, profile image and its path, account type, OAuth token
 * and secret, expiry and add time. Numbers default to 0 and strings to empty.
 */
package com.renvitro.medical.bean;

public class WeiBoBean {
    public int id = 0;
    public int uid = 0;
    public String weiboUserId = "";
    public String profileImage = "";
    public String profileImagePath = "";
    public int weiboType = 0;
    public String weiboUserName = "";
    public String oauthToken = "";
    public String oauthTokenSecret = "";
    public int expiresIn = 0;
    public int addTime = 0;
}

/*
 * Posts status text, with or without a picture, to one of two microblog services and reduces each
 * outcome to an int code. The weiboType string picks the route: exactly "sina" goes through
 * HttpWeibo with a token built from Constants.SinaWeiBo. Any other value goes through
 * OAuthV2Client, using the token and open id from Constants.TencentWeiBo plus the device address
 * from getLocalIpAddress. Both upload overloads read those shared static credentials, so they must
 * be set before a call. Every exception is caught and leaves the result at 0.
 */
package com.renvitro.medical.common;

import android.content.Context;
import android.util.Log;

import com.renvitro.medical.Constants;
import com.renvitro.medical.common.sinaweibo.AccessToken;
import com.renvitro.medical.common.sinaweibo.HttpWeibo;
import com.renvitro.medical.common.sinaweibo.Token;
import com.renvitro.medical.common.sinaweibo.WeiboParameters;
import com.renvitro.medical.common.tecentweibo.OAuthV2;
import com.renvitro.medical.common.tecentweibo.OAuthV2Client;
import com.renvitro.medical.service.webclient.responsebean.RspBodyWeiboBean;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONObject;

public class WeiBoHelper {


    // Returns 0 on failure, 1 on success, 2 for error code 21327, 3 for error code 20019
    public static int upload(Context context, String content, String picUrl, String weiboType) {
        int result = 0;
        String res = null;
        try {
            // The comparison is case-sensitive, and a null weiboType throws here and is caught,
            // returning 0.
            if (weiboType.equals("sina")) {
                String token = Constants.SinaWeiBo.oauthToken;
                long expiresIn = Constants.SinaWeiBo.expiresIn;
                final Token accessToken = new AccessToken(
                        token,
                        "SINA_APP_SECRET_PLACEHOLDER");
                // The expiry stored in Constants is copied onto the token handed to openUrl.
                accessToken.setExpiresIn(expiresIn);

                WeiboParameters params = new WeiboParameters();
                params.add("access_token", token);
                params.add("status", content);
                // picUrl is sent as the pic parameter next to the status text.
                params.add("pic", picUrl);

                RspBodyWeiboBean rspBodyWeiboBean = HttpWeibo.openUrl(context, "https://api.weibo.com/2/statuses/upload.json", "POST", params, accessToken);

                res = rspBodyWeiboBean.getResult();
                int errCode = rspBodyWeiboBean.getErrCode();

                // The two listed error codes take precedence over the body. Any other code is
                // judged from the body, where a created_at value sets the result to 1.
                switch (errCode) {
                    case 21327:
                        result = 2;
                        break;
                    case 20019:
                        result = 3;
                        break;
                    default:

                        // A null or empty body leaves the result at 0, and a body that isn't valid
                        // JSON throws into the catch, which also gives 0.
                        if (res != null && res.length() != 0) {
                            JSONObject resObject = new JSONObject(res);
                            String createdAt = resObject.optString("created_at");
                            if (createdAt != null && createdAt != "")
                                result = 1;
                        }
                        break;
                }
            } else {
                OAuthV2 oAuth = new OAuthV2();
                oAuth.setAccessToken(Constants.TencentWeiBo.oauthToken);
                oAuth.setOpenid(String.valueOf(Constants.TencentWeiBo.weiboUserId));

                // The local address is sent with the post and is null when no non-loopback address
                // is found.
                String ip = getLocalIpAddress();
                res = OAuthV2Client.add_pic(oAuth, "json", content, ip, picUrl);
                if (res != null && res.length() != 0) {
                    JSONObject resObject = new JSONObject(res);
                    // optInt yields 0 when ret is missing, so a JSON body without ret also counts
                    // as success.
                    int ret = resObject.optInt("ret");

                    if (ret == 0) {
                        result = 1;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same flow without a picture. The "sina" route posts to update.json with only the token and
     * text. The other route calls add with two empty trailing arguments. Failures are logged by
     * message instead of printing a stack trace.
     */
    public static int upload(Context context, String content, String weiboType) {
        int result = 0;
        String res = null;
        WeiboParameters params;
        try {
            if (weiboType.equals("sina")) {
                String token = Constants.SinaWeiBo.oauthToken;
                long expiresIn = Constants.SinaWeiBo.expiresIn;
                final Token accessToken = new AccessToken(
                        token,
                        "SINA_APP_SECRET_PLACEHOLDER");
                accessToken.setExpiresIn(expiresIn);

                params = new WeiboParameters();
                params.add("access_token", token);
                params.add("status", content);

                RspBodyWeiboBean rspBodyWeiboBean = HttpWeibo.openUrl(context, "https://api.weibo.com/2/statuses/update.json", "POST", params, accessToken);

                res = rspBodyWeiboBean.getResult();
                int errCode = rspBodyWeiboBean.getErrCode();

                switch (errCode) {
                    case 21327:
                        result = 2;
                        break;
                    case 20019:
                        result = 3;
                        break;
                    default:

                        if (res != null && res.length() != 0) {
                            JSONObject resObject = new JSONObject(res);
                            String createdAt = resObject.optString("created_at");
                            if (createdAt != null && createdAt != "")
                                result = 1;
                        }
                        break;
                }

            } else {
                OAuthV2 oAuth = new OAuthV2();
                oAuth.setAccessToken(Constants.TencentWeiBo.oauthToken);
                // Unlike the picture overload, the open id is passed without String.valueOf.
                oAuth.setOpenid(Constants.TencentWeiBo.weiboUserId);

                String ip = getLocalIpAddress();
                res = OAuthV2Client.add(oAuth, "json", content, ip, "",
                        "");
                if (res != null && res.length() != 0) {
                    JSONObject resObject = new JSONObject(res);
                    int ret = resObject.optInt("ret");
                    if (ret == 0) {
                        result = 1;
                    }
                }
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.e("medical", String.valueOf(e.getMessage()));
        }

        return result;
    }

    /**
     * Walks every network interface and its addresses in enumeration order and returns the first
     * non-loopback one as text, which may be IPv4 or IPv6. Returns null when only loopback
     * addresses exist or listing the interfaces throws a SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}

/*
 * Shared string constants: a route-style path for a video ads page plus key names for user mobile,
 * content type, content URL MD5, video URL, web URL and ads title values.
 */
package com.food.house.business.util;

public class BusinessConstant {
    public static final String VIDEO_ADS_PAGE = "/video/ads";
    public static final String USER_MOBILE = "UserMobile";
    public static final String CONTENT_TYPE = "ContentType";
    public static final String CONTENT_URL_MD5 = "ContentUrlMd5";
    public static final String VIDEO_URL = "video_url";
    public static final String WEB_URL = "web_url";
    public static final String ADS_TITLE_NAME = "ads_title_name";
}

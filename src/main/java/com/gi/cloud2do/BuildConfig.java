package com.gi.cloud2do;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.gi.cloud2do";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 9;
    public static final String VERSION_NAME = "2.0";
    public static final String BASE_URL = "https://203.0.113.10:8733/C2DO.Service/";
    public static final String DOMAIN = "http://www.service-host.example/webapp/";
    public static final String PUSHNOTIFICATION_SENDER_ID = "YOUR_PUSH_SENDER_ID";
}

package com.sx.themasseskpclient.application;

import android.app.Application;

/**
 * 应用的Application，保存全局共用的数据
 */
public class MyApplication extends Application {

    //极光推送的注册id
    public static String registrationId;
    //融云的token
    public static String tokenrc;
    //当前用户的手机号
    public static String phonenumber;
    //融云是否已连接
    public static boolean isconnectrc;
}

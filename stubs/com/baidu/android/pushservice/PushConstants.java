package com.baidu.android.pushservice;

/**
 * Stand-in for the Baidu push SDK's constants (the push service is not served): the sign-in type
 * that registers the app by its API key.
 */
public class PushConstants {

    public static final int LOGIN_TYPE_API_KEY = 0;
}

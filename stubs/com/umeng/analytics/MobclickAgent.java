// Stand-in for Umeng analytics: the served AAR (com.umeng.umsdk:common) does not verify on the JVM that
// hosts the app here (its classes lack stack map frames), so this records nothing and sends nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}

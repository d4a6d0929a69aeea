/*
 * Wraps each server endpoint in a static helper that builds a request URL and hands it, with the
 * caller's parameters and a BaseCallback<String>, to an OkHttpHelper instance. Every URL is the
 * same host, then one of the ACTION_*_URL paths ending in '?', then "method=" and one of the
 * METHOD_* names. The path picks the endpoint and the method name picks the operation on it. Most
 * helpers first read the session value stored under JSESSIONID in the private APP_DATA_KEY
 * preferences and write it into the caller's params map as "token". Three helpers send that value
 * as a JSESSIONID header instead, and eight send no session value at all. Several helpers check
 * for required keys and return without sending, and without calling the callback, when any key is
 * missing; the preference file is the only state shared between calls.
 */
package com.torritro.f.ch.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 旧版接口的请求地址与方法名
 */
public class APIActionOld {
    private static final String TAG = "APIActionOld";
    /**
     * Serves two roles. It is the key under which the session value is read from the APP_DATA_KEY
     * preferences. It is also the header name used by toNewPlat, setDeviceTimezone and
     * getEnTHColdStorageDetail, which send that value as a header instead of a token parameter.
     */
    public static final String sessName = "JSESSIONID";

    /**
     * Values for the method= query parameter. Each one only means something together with an
     * ACTION_*_URL path, because the same string can name different operations on different paths.
     */
    public static final String METHOD_USER_LOGIN = "login";
    public static final String METHOD_USER_LOGOUT = "logout";
    public static final String METHOD_USER_UPDATE_PASSWORD = "updatePasswword";
    public static final String METHOD_USER_REGISTER_NEW = "registerNew";
    public static final String METHOD_USER_SENDCODE = "sendCode";
    public static final String METHOD_USER_CHECK_SESSION = "checkSession";
    public static final String METHOD_USER_TO_NEW_PLATFORM_LOGIN = "toNewPlat";
    public static final String METHOD_USER_FIND_PASSWORD = "newPassword";
    public static final String METHOD_USER_GET = "get";
    public static final String METHOD_USER_GET_WALLET = "getMyWallet";

    /**
     * Device-side operation names. METHOD_DEVICE_ADD_RECORDER_DATA is paired with the device-data
     * path, not the device path (see addRecordData), and METHOD_DEVICE_SET_TIMEZONE is the only
     * one here sent with a header-borne session.
     */
    public static final String METHOD_DEVICE_ADD = "add";
    public static final String METHOD_DEVICE_UPDATE = "update";
    public static final String METHOD_DEVICE_SET_TIMEZONE = "saveTimeZone";
    public static final String METHOD_DEVICE_DELETE = "delete";
    public static final String METHOD_DEVICE_ADD_RECORDER = "addRecorder";
    public static final String METHOD_DEVICE_ADD_RECORDER_DATA = "addRecorderData";

    public static final String ACTION_USER_URL = "/apiUserAction.do?";
    public static final String ACTION_USER_LOGIN_URL = "/apiLoginAction.do?";
    public static final String ACTION_SMS_URL = "/apiSmsAction.do?";
    public static final String ACTION_DEVICE_URL = "/apiDeviceAction.do?";
    public static final String ACTION_SERVICE_URL = "/apiDeviceServiceFeeAction.do?";
    public static final String ACTION_INFORMATION_URL = "/apiInformationAction.do?";
    public static final String ACTION_INVOICE_URL = "/apiInvoiceAction.do?";
    public static final String ACTION_HISTORY_ORDER_URL = "/apiPayOrderHistoryAction.do?";
    public static final String ACTION_PROJECT_URL = "/apiProjectAction.do?";
    public static final String ACTION_DEVICE_PARAM_URL = "/apiDeviceParamAction.do?";
    public static final String ACTION_RECHARGE_CH_URL = "/apiWechatPayOrderAction.do?";
    public static final String ACTION_RECHARGE_EN_URL = "/apiAbroadPayOrderAction.do?";
    /**
     * The service-fee names below go with ACTION_SERVICE_URL. The project and information names go
     * with their own paths, so moving one to another path changes which server operation runs.
     */
    public static final String METHOD_SERVICE_GETFEELIST = "getServiceFeeList";
    public static final String METHOD_PROJECT_GETLIST = "getList";
    public static final String METHOD_INFORMATION_GET_INFO = "getInfo";
    public static final String METHOD_APPLY_INVOICE = "applyInvoice";
    public static final String METHOD_GET_THREE_INVOICE = "getThreeInvoice";
    /**
     * This is the same string as METHOD_USER_GET. getDevice and userActionGet reach different
     * operations only because they pair it with the device path and the user path.
     */
    public static final String METHOD_DEVICE_GET = "get";
    public static final String METHOD_DEVICE_CHECK = "isGuidExist";
    public static final String METHOD_DEVICE_GET_GUID = "getGuidByHardid";
    public static final String METHOD_DEVICE_GET_TRACK_DATA = "getList4Track";
    public static final String METHOD_DEVICE_GET_CHART_DATA = "getListForChart";
    /**
     * The string getList is shared by METHOD_PROJECT_GETLIST, METHOD_DEVICE_GETLIST and
     * METHOD_DEVICE_PARAM_GETLIST. getDeviceList and getDeviceDataList both use this constant and
     * differ only in their action path.
     */
    public static final String METHOD_DEVICE_GETLIST = "getList";
    public static final String METHOD_DEVICE_SET_PARAM = "setParam";
    public static final String METHOD_USER_SET_TIMEZONE = "updateUser";
    public static final String METHOD_USER_SET_TEMP_UNIT = "setTempUnit";
    /**
     * Like ACTION_GET_ADV_LIST, this has no _URL suffix but is used as an action path in the same
     * way, here by getAlarmTypeList.
     */
    public static final String ACTION_GET_ALARM_TYPE_LIST = "/apiAlarmClassifyAction.do?";
    public static final String ACTION_ALARM_URL = "/apiAlarmAction.do?";
    public static final String ACTION_DEVICE_DATA_URL = "/apiDeviceDataAction.do?";
    public static final String ACTION_DEVICE_GUID_URL = "/apiDeviceGuidAction.do?";
    public static final String ACTION_DEVICE_CONFIG_URL = "/apiDeviceCfgAction.do?";
    public static final String ACTION_ALARM_PUSH_CONFIG_URL = "/apiAlarmPushConfigAction.do?";

    /**
     * The two recharge names below both go with ACTION_RECHARGE_EN_URL. The CH recharge names
     * further down go with ACTION_RECHARGE_CH_URL.
     */
    public static final String METHOD_RECHARGE_EN_PAYPAL = "createPaypalOrder";
    public static final String METHOD_RECHARGE_EN = "createOrder";
    public static final String METHOD_GET_ORDER_LIST = "getPayOrderList";
    /**
     * Same value as METHOD_DEVICE_DELETE; deleteDevice uses this constant, so either would produce
     * the same URL on the device path.
     */
    public static final String METHOD_DEVICE_METHOD_DELETE = "delete";
    public static final String METHOD_DEVICE_PARAM_BY_TYPE = "getDeviceTypeParamList";
    public static final String METHOD_DEVICE_GROUP_PARAM = "getDeviceTypeGroupParamList";
    public static final String METHOD_DEVICE_PARAM_GETLIST = "getList";
    public static final String METHOD_DEVICE_CHECK_REGION = "checkRegion";
    public static final String METHOD_USER_ADD_USER = "addUser";
    public static final String METHOD_USER_GET_ALL_SUBUSERS = "getAllSubusers";
    public static final String METHOD_USER_ASSIGN_DEVICE = "distributionDevice";
    public static final String METHOD_USER_DELETE_USER = "deleteUser";
    public static final String METHOD_ABOUT_GET_APP_VERSION = "getAppVersion";
    public static final String METHOD_DEAL_ALARM = "dealAlarm";
    public static final String METHOD_PUSH_CONFIG_GET = "getPushConfigInfo";
    /**
     * The generic name save only selects the push-config operation because setPushConfig pairs it
     * with ACTION_ALARM_PUSH_CONFIG_URL.
     */
    public static final String METHOD_PUSH_CONFIG_SAVE = "save";
    public static final String METHOD_GET_REMAINDER_NUMBER = "getRemainderNumber";
    public static final String METHOD_RECHARGE_CH_SYSTEM_SERVICE = "createSystemServiceOrder";
    public static final String METHOD_RECHARGE_CH_MORE = "createMoreOrder";
    public static final String METHOD_THIRD_PARTY_ORDER = "createThirdPartyOrder";
    public static final String METHOD_GET_LIST_FOR_TIPS = "getListForTips";
    public static final String METHOD_GET_PRIZE_STATUS = "getPrizeStatus";
    public static final String METHOD_GET_LOTTERY = "getLottery";
    public static final String METHOD_GET_MY_LOTTERY_LIST = "getMyLotteryList";
    public static final String METHOD_GET_LOTTERY_COUNT_LIST = "getUserLotteryCount";
    public static final String METHOD_GET_TOP_LOTTERY_LIST = "getTopLotteryList";
    public static final String METHOD_GET_ADV = "getAdvertiseInfo";

    /**
     * The prize constants split across three paths. Status and draws go to
     * ACTION_DEVICE_PRIZE_URL, record lists to ACTION_DEVICE_PRIZE_RECORD_URL, and mailing
     * addresses to ACTION_DEVICE_PRIZE_ADDRESS_URL.
     */
    public static final String ACTION_ABOUT_URL = "/apiAboutAction.do?";
    public static final String METHOD_GET_PRIZE_ADDRESS = "getPrizeAddress";
    public static final String ACTION_DEVICE_PRIZE_ADDRESS_URL = "/apiDevicePrizeAddressAction.do?";
    public static final String ACTION_DEVICE_PRIZE_URL = "/apiDevicePrizeAction.do?";
    public static final String ACTION_DEVICE_PRIZE_RECORD_URL = "/apiDevicePrizeRecordAction.do?";
    public static final String ACTION_GET_ADV_LIST = "/apiAdvertiseAction.do?";

    /**
     * The three cold-storage names all go with ACTION_DEVICE_PARAM_URL and are chosen by
     * getColdStorageDetail, getEnColdStorageDetail and getEnTHColdStorageDetail.
     */
    public static final String METHOD_DEVICE_COLDSTORAGE_PARAM_EN = "getENColdStorageParam";
    public static final String METHOD_DEVICE_COLDSTORAGE_TH_PARAM_EN = "getENTHColdStorageParam";
    public static final String METHOD_DEVICE_COLDSTORAGE_PARAM = "getColdStorageParam";
    public static final String METHOD_POST_ADD_PRIZE_ADDRESS = "addPrizeAddress";
    public static final String METHOD_POST_UPDATE_PRIZE_ADDRESS = "updatePrizeAddress";
    public static final String METHOD_SERVICE_MORE_YEAR_DISCOUNT = "getMoreYearDiscount";
    /**
     * Used by getServiceFeeListNew on the same service-fee path as METHOD_SERVICE_GETFEELIST, so
     * the two helpers differ only in this method name.
     */
    public static final String METHOD_SERVICE_GETFEELIST_NEW = "getServiceFeeListNew";

    /**
     * There is no required-key check and no session value here. params goes to the login path as
     * given, through the three-argument post overload, which takes no header map. A null params is
     * forwarded to OkHttpHelper unchanged, and what happens then depends on that class.
     */
    public static void userActionLogin(OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {

        String url = "https://www.server.example" + ACTION_USER_LOGIN_URL + "method=" + METHOD_USER_LOGIN;
        okHttp.post(url, params, callBack);
    }

    /**
     * 退出登录
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void userActionLogOut(OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // Only the presence of the username key is checked, not its value, so a username mapped to
        // null or an empty string still passes. When the key is absent the method returns before
        // sending and the callback is never invoked, so the caller gets no reply at all.
        if (params == null || !params.containsKey("username")) {
            return;
        }
        // Logout is on the login path, not the user path.
        String url = "https://www.server.example" + ACTION_USER_LOGIN_URL + "method=" + METHOD_USER_LOGOUT;
        // Sent as GET through the three-argument overload, with no token and no header map, so the
        // request carries only the caller's params.
        okHttp.get(url, params, callBack);

    }

    /**
     * 更改密码
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void userActionUpdatePassword(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // All three keys must be present, and missing any one ends the call silently with no
        // callback. Only presence is checked, so empty or equal old and new password values are
        // passed on as they are.
        if (params == null || !params.containsKey("username") || !params.containsKey("password")
                || !params.containsKey("newpassword")) {
            return;
        }
        // Reading the preference on each call picks up whatever session value is stored at that
        // moment. When nothing is stored, getString returns the empty-string default and the
        // request still goes out with that as the token.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        // This writes into the caller's map, so the caller sees the token key afterwards, and any
        // token the map already held is replaced.
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_USER_URL + "method=" + METHOD_USER_UPDATE_PASSWORD;
        // Uses the four-argument post with an empty header map, so the session value travels only
        // as the token parameter.
        okHttp.post(url, params, new HashMap<String, String>(), callBack);

    }

    /**
     * 注册
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void userActionRegister(OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // Registration requires username, authcode and password. When any of them is missing, the
        // method returns silently, exactly like the other guarded helpers.
        if (params == null || !params.containsKey("username") || !params.containsKey("authcode")
                || !params.containsKey("password")) {
            return;
        }
        // Registration goes to the login path, not the user path, and no session value is read or
        // sent.
        String url = "https://www.server.example" + ACTION_USER_LOGIN_URL + "method=" + METHOD_USER_REGISTER_NEW;
        okHttp.post(url, params, callBack);

    }

    /**
     * 提交手机号获取验证码
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void userActionSendCode(OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // The verification-code request needs only the username key to be present; its format is
        // not checked here.
        if (params == null || !params.containsKey("username")) {
            return;
        }
        String url = "https://www.server.example" + ACTION_USER_LOGIN_URL + "method=" + METHOD_USER_SENDCODE;
        // Sent as GET with no token, since no Context is available to read the stored session.
        okHttp.get(url, params, callBack);

    }

    /**
     * 提交账号校验是否是通道登录过来的用户
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void submitChanel(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Same username-only guard as the code request. A missing key means no request and no
        // callback.
        if (params == null || !params.containsKey("username")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        // The session value goes into params as token, so checkSession sees it as a form or query
        // value, not as a header.
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_USER_LOGIN_URL + "method=" + METHOD_USER_CHECK_SESSION;
        // Posted on the login path with an empty header map.
        okHttp.post(url, params, new HashMap<String, String>(), callBack);

    }

    /**
     * 通过Android app的sessionId免登录新版本的网站（新通道）
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void toNewPlat(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {

        // No null or key check comes before this, so params is forwarded as given. The session
        // value goes into a fresh header map under JSESSIONID, and the caller's map is left
        // unmodified.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        Map<String, String> header = new HashMap<String, String>();
        header.put(APIActionOld.sessName, tokenId);
        String url = "https://www.server.example" + ACTION_USER_LOGIN_URL + "method=" + METHOD_USER_TO_NEW_PLATFORM_LOGIN;
        // GET with that header map. Compare submitChanel, which sends the same stored value as a
        // token parameter instead.
        okHttp.get(url, params, header, callBack);

    }

    /**
     * 找回密码
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void userActionFindPassword(OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Password recovery requires username, authcode and newpassword, and stops silently
        // without a callback if any key is missing.
        if (params == null || !params.containsKey("username") || !params.containsKey("authcode")
                || !params.containsKey("newpassword")) {
            return;
        }

        // Password recovery uses the user path but, unlike the other user-path helpers, sends no
        // token, because it takes no Context.
        String url = "https://www.server.example" + ACTION_USER_URL + "method=" + METHOD_USER_FIND_PASSWORD;
        okHttp.post(url, params, callBack);

    }

    /**
     * 查询我的账号
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void userActionGet(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // Only username is required. The token is added afterwards, so the caller does not have to
        // supply it.
        if (params == null || !params.containsKey("username")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        // Pairs "get" with the user path. The same string on the device path is what getDevice
        // sends.
        String url = "https://www.server.example" + ACTION_USER_URL + "method=" + METHOD_USER_GET;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);

    }

    /**
     * 服务费目录
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getServiceFeeList(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // There is no guard here, so params must be non-null: the put below would throw
        // NullPointerException on a null map before any request is made.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_SERVICE_URL + "method=" + METHOD_SERVICE_GETFEELIST;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 充值历史记录
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getHistoryOrder(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Order history reads the session the same way and needs no particular keys. Paging or
        // filter values, if any, come entirely from the caller's map.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        // Pairs the pay-order-history path with getPayOrderList.
        String url = "https://www.server.example" + ACTION_HISTORY_ORDER_URL + "method=" + METHOD_GET_ORDER_LIST;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 项目列表
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getProjectList(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // The project list is fetched with only the token added. params must be non-null for the
        // put to succeed.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_PROJECT_URL + "method=" + METHOD_PROJECT_GETLIST;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * Takes no Context, so it cannot read the session. params is posted without a token through
     * the three-argument overload to the advertise path.
     */
    public static void getAdvertiseInfo(OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {

        String url = "https://www.server.example" + ACTION_GET_ADV_LIST + "method=" + METHOD_GET_ADV;
        okHttp.post(url, params, callBack);
    }

    /**
     * 公告 获取项目
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getInformation(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // The information lookup adds the token and sends GET with an empty header map. No keys
        // are required.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_INFORMATION_URL + "method=" + METHOD_INFORMATION_GET_INFO;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    // 根据请求类型找设备参数设置
    public static void getDeviceParamListByType(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Unlike getDeviceParamList, this helper adds no token. Only deviceType must be present,
        // and params is forwarded unchanged with an empty header map.
        if (params == null || !params.containsKey("deviceType")) {
            return;
        }
        String url = "https://www.server.example" + ACTION_DEVICE_PARAM_URL + "method=" + METHOD_DEVICE_PARAM_BY_TYPE;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    // 查找设备参数设置
    public static void getDeviceParamList(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Needs deviceGuid, deviceSubuid and deviceType to be present. getColdStorageDetail,
        // getEnColdStorageDetail, getEnTHColdStorageDetail and setDeviceParam require the same
        // three keys.
        if (params == null || !params.containsKey("deviceGuid") || !params.containsKey("deviceSubuid")
                || !params.containsKey("deviceType")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        // Uses the shared getList name on the device-param path.
        String url = "https://www.server.example" + ACTION_DEVICE_PARAM_URL + "method=" + METHOD_DEVICE_PARAM_GETLIST;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 根据ID查找冷链分组
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getGroupParam(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Requires only deviceType, then adds the token, which getDeviceParamListByType, on the
        // same path, does not.
        if (params == null || !params.containsKey("deviceType")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        // Same device-param path as the other parameter helpers; only the method name selects the
        // group list.
        String url = "https://www.server.example" + ACTION_DEVICE_PARAM_URL + "method=" + METHOD_DEVICE_GROUP_PARAM;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 提交发票申请
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void addInvoice(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // The invoice application is posted, not sent as GET. No keys are checked, so the caller's
        // map must already hold every invoice field.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_INVOICE_URL + "method=" + METHOD_APPLY_INVOICE;
        okHttp.post(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取增值发票信息
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getThreeInvoice(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {

        // Reads invoice data with GET on the same invoice path used by addInvoice.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_INVOICE_URL + "method=" + METHOD_GET_THREE_INVOICE;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取设备信息
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getDevice(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // Device lookup sends GET with the token added; which device is meant is up to the keys
        // the caller put in params.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        // Here "get" is paired with the device path, which separates it from userActionGet.
        String url = "https://www.server.example" + ACTION_DEVICE_URL + "method=" + METHOD_DEVICE_GET;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取设备列表
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getDeviceList(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // The device list adds the token and sends GET; params must be non-null.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        // Device path plus getList. getDeviceDataList uses the same method name on the device-data
        // path.
        String url = "https://www.server.example" + ACTION_DEVICE_URL + "method=" + METHOD_DEVICE_GETLIST;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * Adds the token and requests getList on the device-data path, not the device path, so it
     * reaches a different list than getDeviceList.
     */
    public static void getDeviceDataList(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_DATA_URL + "method=" + METHOD_DEVICE_GETLIST;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 添加设备
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void addDevice(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // The required keys are the literal dotted names device.guid and device.name, which are
        // sent as written. A map that holds a plain guid or name key fails this check.
        if (params == null || !params.containsKey("device.guid") || !params.containsKey("device.name")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_URL + "method=" + METHOD_DEVICE_ADD;
        // Posted to the device path as add, with the token in params and an empty header map.
        okHttp.post(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 校验GUID是否存在
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void checkGuid(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // Only guid must be present. The check is posted to the separate device-guid path, not the
        // device path.
        if (params == null || !params.containsKey("guid")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_GUID_URL + "method=" + METHOD_DEVICE_CHECK;
        okHttp.post(url, params, new HashMap<String, String>(), callBack);
    }

    /*
     * 地区校验
     */
    public static void checkDevice(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Sends checkRegion on the device path. No keys are required, so params must be non-null
        // and must already carry whatever the region check needs.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_URL + "method=" + METHOD_DEVICE_CHECK_REGION;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取SN码对应的guid
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getGuidByHardId(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Both hardid and type must be present before the token is added and the lookup is posted.
        if (params == null || !params.containsKey("hardid") || !params.containsKey("type")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        // getGuidByHardid is an operation on the device path, not on the device-guid path used by
        // checkGuid.
        String url = "https://www.server.example" + ACTION_DEVICE_URL + "method=" + METHOD_DEVICE_GET_GUID;
        okHttp.post(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void setDeviceParam(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Requires the same three keys as getDeviceParamList but targets the device-config path.
        // The change is sent as GET with the parameters in params.
        if (params == null || !params.containsKey("deviceGuid") || !params.containsKey("deviceSubuid")
                || !params.containsKey("deviceType")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_CONFIG_URL + "method=" + METHOD_DEVICE_SET_PARAM;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 设置设备时区，会话标识放在请求头中
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void setDeviceTimezone(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // No guard, and params is not modified. The session value goes into a new header map under
        // JSESSIONID, as in toNewPlat.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        Map<String, String> header = new HashMap<String, String>();
        header.put(APIActionOld.sessName, tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_URL + "method=" + METHOD_DEVICE_SET_TIMEZONE;
        // Posted with that header map, so saveTimeZone receives no token parameter unless the
        // caller added one.
        okHttp.post(url, params, header, callBack);
    }

    /**
     * 设置账号时区
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void setTimezone(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Only timezonecity must be present. The account time zone is changed through the user
        // path's updateUser operation.
        if (params == null || !params.containsKey("timezonecity")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_USER_URL + "method=" + METHOD_USER_SET_TIMEZONE;
        okHttp.post(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 更改温度单位设置
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void setTempUnit(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // The required key is the literal dotted name user.temperatureUnit.
        if (params == null || !params.containsKey("user.temperatureUnit")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_USER_URL + "method=" + METHOD_USER_SET_TEMP_UNIT;
        // The unit change is sent as GET on the user path.
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 报警类型列表
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getAlarmTypeList(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {

        // The method name here is the literal getList, not a constant, so the alarm-classify path
        // alone decides the operation.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_GET_ALARM_TYPE_LIST + "method=" + "getList";
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 报警列表
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getAlarmList(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {

        // Same literal getList, on the alarm path. Only the path separates this request from
        // getAlarmTypeList.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_ALARM_URL + "method=" + "getList";
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取图表数据
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getChartDataList(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {

        // Chart data adds the token and uses getListForChart on the device-data path.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_DATA_URL + "method=" + METHOD_DEVICE_GET_CHART_DATA;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取图表里面tips数据
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getListForTips(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {

        // The tips list goes to the device path, even though the chart data in getChartDataList
        // goes to the device-data path.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_URL + "method=" + METHOD_GET_LIST_FOR_TIPS;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 数据轨迹列表数据
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getTrackList(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {

        // Track data uses getList4Track on the device-data path, again with the token written into
        // the caller's map.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_DATA_URL + "method=" + METHOD_DEVICE_GET_TRACK_DATA;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 新增本地子账号
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void addUser(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // No keys are checked before the sub-account is posted. The caller must supply every
        // field, and params must be non-null.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_USER_URL + "method=" + METHOD_USER_ADD_USER;
        okHttp.post(url, params, new HashMap<String, String>(), callBack);

    }

    public static void getAllSubusers(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Sub-users are listed with GET on the user path. Only the token is added.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_USER_URL + "method=" + METHOD_USER_GET_ALL_SUBUSERS;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);

    }

    /**
     * 将设备分配给子账号
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void assignDevice(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // Device assignment posts distributionDevice on the user path. Which device and which
        // sub-account are meant comes only from the caller's params.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_USER_URL + "method=" + METHOD_USER_ASSIGN_DEVICE;
        okHttp.post(url, params, new HashMap<String, String>(), callBack);

    }

    /**
     * 删除本地子账号
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void deleteUser(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // Deletion of a sub-account is posted without any key check. A map holding only the added
        // token is still sent.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_USER_URL + "method=" + METHOD_USER_DELETE_USER;
        okHttp.post(url, params, new HashMap<String, String>(), callBack);

    }

    /**
     * 删除设备
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void deleteDevice(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Only device.id must be present. The deletion itself is sent as GET on the device path.
        if (params == null || !params.containsKey("device.id")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_URL + "method=" + METHOD_DEVICE_METHOD_DELETE;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取app最新版本
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getAppVersion(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Even the version lookup reads and sends the session token, so ctx must be non-null here.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_ABOUT_URL + "method=" + METHOD_ABOUT_GET_APP_VERSION;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 处理报警
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void dealAlarm(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // Handling an alarm is posted on the alarm path, with the token added to params and an
        // empty header map.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_ALARM_URL + "method=" + METHOD_DEAL_ALARM;
        okHttp.post(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取推送消息配置
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getPushConfig(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // Reads push settings with GET on the push-config path.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_ALARM_PUSH_CONFIG_URL + "method=" + METHOD_PUSH_CONFIG_GET;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 设置推送消息配置
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void setPushConfig(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // Saves push settings with POST on the same path, using the generic save name.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_ALARM_PUSH_CONFIG_URL + "method=" + METHOD_PUSH_CONFIG_SAVE;
        okHttp.post(url, params, new HashMap<String, String>(), callBack);

    }

    /**
     * 数传仪 上传记录数据文件
     * 
     * @param ctx
     * @param okHttp
     * @param guid
     * @param file
     * @param callBack
     */
    public static void addRecordData(Context ctx, OkHttpHelper okHttp, String guid, File file, BaseCallback<String> callBack) {
        // Builds its own parameter map holding only the token. Nothing from the caller reaches the
        // request apart from guid, file and callBack.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_DATA_URL + "method=" + METHOD_DEVICE_ADD_RECORDER_DATA
                + "&device.hardid=" + guid;
        // Uses the five-argument post overload, passing the field name records, the file and the
        // token map.
        okHttp.post(url, "records", file, params, callBack);

    }

    /**
     * 数传仪 添加记录仪设备
     * 
     * @param ctx
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void addRecordDevice(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Only device.name must be present. The recorder is then posted as addRecorder on the
        // device path.
        if (params == null || !params.containsKey("device.name")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_URL + "method=" + METHOD_DEVICE_ADD_RECORDER;
        okHttp.post(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 删除账户
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void deleteAccount(OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // Both userId and username must be present. No Context is taken, so no token is sent.
        if (params == null || !params.containsKey("userId") || !params.containsKey("username")) {
            return;
        }
        // Uses the literal name delete on the user path, so the URL ends with
        // apiUserAction.do?method=delete.
        String url = "https://www.server.example" + ACTION_USER_URL + "method=" + "delete";
        // Sent as GET through the three-argument overload without a header map.
        okHttp.get(url, params, callBack);
    }

    /**
     * 更新设备信息
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void updateDevice(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Requires device.id and device.name, the same name key that addDevice checks. The update
        // is sent as GET, not POST.
        if (params == null || !params.containsKey("device.id") || !params.containsKey("device.name")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_URL + "method=" + METHOD_DEVICE_UPDATE;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取国内购买冷链服务器价格提示信息
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getRemainderNumber(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Adds the token and requests getRemainderNumber on the device path with GET.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_URL + "method=" + METHOD_GET_REMAINDER_NUMBER;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取国内统一下单信息
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void rechargeCHMore(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // The three domestic ordering helpers share ACTION_RECHARGE_CH_URL and differ only in
        // method name. Each adds the token and uses GET.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_RECHARGE_CH_URL + "method=" + METHOD_RECHARGE_CH_MORE;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取国内系统服务器费用下单信息
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void rechargeSystemService(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Same path as rechargeCHMore; createSystemServiceOrder selects the operation.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_RECHARGE_CH_URL + "method=" + METHOD_RECHARGE_CH_SYSTEM_SERVICE;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取国内数传仪下单信息
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void rechargeThirdParty(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Same path again, with createThirdPartyOrder.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_RECHARGE_CH_URL + "method=" + METHOD_THIRD_PARTY_ORDER;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取外网购买冷链服务器价格提示信息
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void rechargeEN(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // Uses the abroad pay-order path with createOrder. It adds the token the same way as the
        // domestic helpers.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_RECHARGE_EN_URL + "method=" + METHOD_RECHARGE_EN;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取外网下单信息
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void rechargeENPaypal(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Same abroad path as rechargeEN, with createPaypalOrder as the method name.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_RECHARGE_EN_URL + "method=" + METHOD_RECHARGE_EN_PAYPAL;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 抽奖项目
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getPrizeStatus(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Prize status is read from the device-prize path with the token added.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_PRIZE_URL + "method=" + METHOD_GET_PRIZE_STATUS;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 抽奖
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getLottery(Context ctx, OkHttpHelper okHttp, Map<String, String> params, BaseCallback<String> callBack) {
        // The draw itself is a GET on the same device-prize path. No keys are checked before it is
        // sent.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_PRIZE_URL + "method=" + METHOD_GET_LOTTERY;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 我的中奖列表
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getMyLotteryList(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // The user's own prize list is on the prize-record path, not the device-prize path.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_PRIZE_RECORD_URL + "method=" + METHOD_GET_MY_LOTTERY_LIST;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 查询中奖次数
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getUserLotteryCount(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Prize counts come from the prize-record path through getUserLotteryCount.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_PRIZE_RECORD_URL + "method=" + METHOD_GET_LOTTERY_COUNT_LIST;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 抽奖列表
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getPrizeRecordList(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Uses METHOD_GET_TOP_LOTTERY_LIST on the prize-record path, so this helper returns the
        // top list, whatever its Java name suggests.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_PRIZE_RECORD_URL + "method=" + METHOD_GET_TOP_LOTTERY_LIST;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取地址列表
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getPrizeAddress(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Mailing addresses are read with GET on the prize-address path, with the token added.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_PRIZE_ADDRESS_URL + "method=" + METHOD_GET_PRIZE_ADDRESS;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取购买冷链服务器医院和蔬菜的详情
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getColdStorageDetail(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Requires deviceGuid, deviceSubuid and deviceType, then adds the token. A missing key
        // means no request and no callback.
        if (params == null || !params.containsKey("deviceGuid") || !params.containsKey("deviceSubuid")
                || !params.containsKey("deviceType")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);

        String url = "https://www.server.example" + ACTION_DEVICE_PARAM_URL + "method=" + METHOD_DEVICE_COLDSTORAGE_PARAM;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 外网企业获取购买冷链服务器医院和蔬菜的详情
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getEnColdStorageDetail(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Same three-key guard and token handling as getColdStorageDetail. Only the method name
        // getENColdStorageParam differs.
        if (params == null || !params.containsKey("deviceGuid") || !params.containsKey("deviceSubuid")
                || !params.containsKey("deviceType")) {
            return;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_PARAM_URL + "method=" + METHOD_DEVICE_COLDSTORAGE_PARAM_EN;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);

    }

    public static void getEnTHColdStorageDetail(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Same three-key guard as the other cold-storage helpers, but the session handling below
        // differs.
        if (params == null || !params.containsKey("deviceGuid") || !params.containsKey("deviceSubuid")
                || !params.containsKey("deviceType")) {
            return;
        }
        // Unlike the two helpers above, this one leaves params untouched and sends the session
        // value as a JSESSIONID header.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        Map<String, String> header = new HashMap<String, String>();
        header.put(APIActionOld.sessName, tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_PARAM_URL + "method=" + METHOD_DEVICE_COLDSTORAGE_TH_PARAM_EN;

        // GET with that header map and the caller's params as given.
        okHttp.get(url, params, header, callBack);
    }

    /**
     * 添加邮寄地址
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void addPrizeAddress(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // A new mailing address is posted to the prize-address path. Its fields come entirely from
        // the caller.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_PRIZE_ADDRESS_URL + "method=" + METHOD_POST_ADD_PRIZE_ADDRESS;
        okHttp.post(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 更新邮寄地址信息
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void updatePrizeAddress(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // The address update goes to the same path as addPrizeAddress, so only the method name
        // separates creating from updating.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_DEVICE_PRIZE_ADDRESS_URL + "method=" + METHOD_POST_UPDATE_PRIZE_ADDRESS;
        okHttp.post(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 中文钱包
     * 
     * @param okHttp
     * @param params
     * @param callBack
     */
    public static void getMyWallet(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // The wallet lookup is posted, not sent as GET, on the user path, with the token in
        // params.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_USER_URL + "method=" + METHOD_USER_GET_WALLET;
        okHttp.post(url, params, new HashMap<String, String>(), callBack);
    }

    /**
     * 获取多年购买的折扣信息
     * 
     * @param ctx
     * @param okHttp
     * @param callBack
     */
    public static void getMoreYearDiscount(Context ctx, OkHttpHelper okHttp, BaseCallback<String> callBack) {
        // Builds a fresh map instead of taking one from the caller, so the request carries only
        // the token and the caller never sees it.
        Map<String, String> params = new HashMap<String, String>();
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        String url = "https://www.server.example" + ACTION_SERVICE_URL + "method=" + METHOD_SERVICE_MORE_YEAR_DISCOUNT;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

    public static void getServiceFeeListNew(Context ctx, OkHttpHelper okHttp, Map<String, String> params,
            BaseCallback<String> callBack) {
        // Reads the session and adds it to the caller's map exactly like getServiceFeeList. params
        // must be non-null.
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String tokenId = preferences.getString(APIActionOld.sessName, "");
        params.put("token", tokenId);
        // Same service-fee path as getServiceFeeList, with getServiceFeeListNew as the method
        // name.
        String url = "https://www.server.example" + ACTION_SERVICE_URL + "method=" + METHOD_SERVICE_GETFEELIST_NEW;
        okHttp.get(url, params, new HashMap<String, String>(), callBack);
    }

}

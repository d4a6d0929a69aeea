/*
 * Wraps the app's server calls as static methods, each pairing one endpoint path with BASE_URL and
 * handing it to the caller's OkHttpHelper together with the caller's BaseCallback. Every method
 * returns void, so results reach the caller only through that callback. Request data goes out in
 * one of four ways: as a query map, as caller-built text, as a map or object serialized to JSON
 * (fastjson in most places, Gson in one), or appended straight onto the path. Most methods pass a
 * Context to the helper, while login, registration, quick-search and update-check calls use the
 * overloads that take none. A few calls check params for required keys and send nothing when one
 * is missing. Two reverse-geocoding calls go to public map services instead of BASE_URL.
 */
package com.torritro.f.ch.app;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;

import java.io.File;
import java.util.Map;

/**
 * All members are static and the fields are final constants, so no state carries over between
 * calls; each call gets its helper, optional Context and callback from the caller.
 */
public class APIAction {
    private static final String TAG = "APIAction";

    private static final String BASE_URL = "https://www.server.example/api";

    /**
     * Most paths end in '?', so query text built by OkHttpHelper or added by a method here (such
     * as "pk=" + id in deleteTemplate) follows the path directly with no separator.
     */
    public static final String LOGIN_URL = "/base/BaseAccount/login?";
    public static final String LOGIN_BY_WECHAT_APP_URL = "/base/BaseAccount/login/wechat/app?";
    public static final String LOGIN_BY_QQ_APP_URL = "/base/BaseAccount/login/qq/app?";
    public static final String LOGIN_QUICK_BY_PHONE_URL = "/base/BaseAccount/login/jiguang/app?";
    public static final String MODIFY_PHONE_AND_PASSWORD_URL = "/base/BaseAccount/modifyPhoneAndPassword?";
    public static final String MODIFY_EMAIL_AND_PASSWORD_URL = "/base/BaseAccount/modifyEmailAndPassword?";
    public static final String GET_PHONE_CODE_URL = "/base/BaseAccount/code/phone?";
    public static final String REGISTER_URL = "/base/BaseAccount/register?";
    public static final String GET_EMAIL_CODE_URL = "/base/BaseAccount/code/email?";//获取邮箱验证码
    public static final String BINDING_PHONE_URL = "/base/BaseAccount/binding?";//绑定手机信息
    public static final String FORGOT_PASSWORD_URL = "/base/BaseAccount/forgot?";//用户账号重置密码
    public static final String LOGIN_TO_OLD_PLATFORM_URL = "/base/BaseAccount/login/toOldPaltform?";//新平台用户跳转老平台登录

    public static final String APPLY_CONTRACTOR_URL = "/base/BaseContractorInfo/applyContractor?";//申请服务商
    public static final String BIND_OPENID_URL = "/payment/payment/bindOpenId?";//绑定用户openId
    public static final String ENERGY_DISABLE_URL = "/device/DeviceEnergyBaseInfo/disableEnergy?";//关闭能耗服务
    public static final String QUERY_WASTE_URL = "/device/DeviceEnergyBaseInfo/queryWaste?";
    public static final String QUERY_BILL_ECO_INFO_URL = "/device/DeviceEnergyBaseInfo/queryBillEcoInfo?";
    public static final String QUERY_ORGANIZATION_TREE_URL = "/base/BaseOrganization/queryOrganizationTree?";

    public static final String GET_ELECTRICITY_URL = "/base/BaseAreaElectricityPrice/selectElectricityByCity?";     //获取区域单位电价
    public static final String GET_ENERGY_INFO_URL = "/device/DeviceEnergyBaseInfo/selectDeviceEnergyInfo?";    //获取指定设备能耗信息
    public static final String RECEIVE_EXPERIENCE_URL = "/device/DeviceEnergyBaseInfo/receiveExperience?";        //领取体验能耗服务
    public static final String NOTICE_BILL_AND_WASTE_URL = "/device/eco/noticeBillAndWaste?";        //准备生成账单及排碳量
    public static final String ENERGY_ENABLE_URL = "/device/DeviceEnergyBaseInfo/enableEnergy?";      //开启能耗服务
    public static final String REFUSE_EXPERIENCE_URL = "/device/DeviceEnergyBaseInfo/refuseExperience?";        //不开启能耗服务
    public static final String AGREEMENT_URL = "/payment/payment/sign/agreement?";        //绑定第三方支付
    public static final String COULD_SWITCH_ECO_PAY_TYPE_URL = "/device/DeviceEnergyBaseInfo/couldSwitchEcoPayType?";        //能否切换套餐
    public static final String SAVE_DEVICE_ECO_PACKAGE_URL = "/device/DeviceEnergyBaseInfo/saveDeviceEcoPackage?";        //保存套餐
    /**
     * Holds the same path text as AGREEMENT_URL. agreement() POSTs a JSON body to it, while
     * queryAgreementState() sends a GET with query parameters, so only the HTTP method tells the
     * two calls apart.
     */
    public static final String QUERY_AGREEMENT_STATE_URL = "/payment/payment/sign/agreement?";        //查询绑定情况
    public static final String UNAGREEMENT_SERVICE_URL = "/payment/PayDeviceDepositRecord/unAgreement?";        //解除绑定第三方支付
    public static final String CREATE_PREMIUM_MEMBER_ORDER_URL = "/payment/PayOrder/createPremiumMemberOrder?";        //创建订单
    public static final String GET_ELECTRICITY_BY_DEVICE_URL = "/device/DeviceAreaElectricityPrice/selectDevicePrice?";        //获取指定设备单位电价
    public static final String PRESENTATION_SERVICE_URL = "/base/BasePremiumMembership/presentationService?";
    public static final String SELECT_PRESENTATION_URL = "/base/BasePremiumMembership/selectPresentation?";
    public static final String GET_CONTRACTOR_INFO_URL = "/base/BaseContractorInfo/getContractorInfo?";                   //获取服务商信息
    public static final String UPDATE_BANK_INFO_URL = "/base/BaseContractorInfo/updateBankInfo?";        //更新服务商银行信息
    public static final String APPLY_ENERGY_PRICE_URL = "/device/DeviceEnergyExamine/applyEnergyPrice?";        //申报能耗电价
    public static final String CANCEL_ENERGY_PRICE_URL = "/device/DeviceEnergyExamine/cancelEnergyPrice?";        //取消申请能耗电价
    public static final String SELECT_UNPAID_BILL_URL = "/payment/PayEcoBill/selectUnPaidBill?";        //查询未支付账单
    public static final String ECO_CREATE_DEPOSIT_URL = "/payment/PayEcoBill/createEcoDeposit?";        //创建未支付账单支付订单
    public static final String ECO_CREATE_DEPOSIT_AND_SIGN_URL = "/payment/payment/createEcoOrderAndSign?";        //创建账单支付单同时绑定第三方支付
    public static final String CANCEL_PACK_INFO_URL = "/device/DeviceEnergyBaseInfo/cancelPackInfo?";        //取消套餐绑定
    public static final String UPDATE_DEVICE_ENERGY_URL = "/device/DeviceEnergyBaseInfo/updateEnergy?";
    public static final String COLD_STORAGE_ENERGY_REPORT_URL = "/device/DeviceEcoReport/queryEcoWeekReport?";
    public static final String FREEZER_ENERGY_REPORT_URL = "/device/DeviceEcoReport/queryFridgeReport?";        //查询冰柜能耗报表
    public static final String QUERY_NOTICE_URL = "/base/BaseNotice/queryAppNotice?";        //查询公告
    public static final String UPLOAD_DTU_LOG_URL = "/data/DeviceSetUpLog?";        //上传DTU设置日志
    public static final String EXPORT_ENERGY_DATA_URL = "/device/DeviceEcoStatistics/exportEnergy?";
    public static final String COLD_STORAGE_ENERGY_URL = "/device/DeviceDailyStatistics/selectDeviceEnergy?";

    public static final String PROJECT_LIST_URL = "/base/BaseProject/get/page?";
    public static final String PROJECT_ASSIGN_DEVICE_URL = "/device/Device/queryCouldAssignDeviceOfProject?";
    public static final String PROJECT_DELETE_DEVICE_URL = "/device/DeviceProjectDeviceRef/deleteProjectDevice?";
    public static final String PROJECT_INSERT_DEVICE_URL = "/device/DeviceProjectDeviceRef/insert?";
    public static final String PROJECT_INSERT_URL = "/base/BaseProject/insert?";
    public static final String PROJECT_UPDATE_URL = "/base/BaseProject/update?";
    public static final String PROJECT_DELETE_URL = "/base/BaseProject/delete?";
    public static final String PROJECT_LIST_ALL_URL = "/base/BaseProject/get/project?";

    public static final String ACCOUNT_DELETE_URL = "/base/BaseAccount/cancelWithNoParam?";//注销账户

    public static final String DEVICE_OTHER_PARAM_URL = "/device/app/DeviceParam/selectDeviceParamByClassify?";

    public static final String DEVICE_PERMISSION_MODEL_URL = "/device/app/DevicePermission/selectModelList?";

    public static final String ACCOUNT_BY_EMAIL_URL = "/base/BaseAccount/getAccountInfoByEamil?";
    public static final String ACCOUNT_BY_PHONE_URL = "/base/BaseAccount/getAccountInfoByPhone?";
    public static final String ACCOUNT_INFO_URL = "/base/BaseAccount/accountInfo?";
    public static final String ADD_TEMPLATE_URL = "/device/app/DeviceCompanyInfo/insert?";
    public static final String ADD_WAY_BILL_URL = "/device/DeviceWaybillInfo/insertWaybill?";
    public static final String ALARM_ALL_URL = "/device/app/alarm/pageByUser?";
    public static final String ALL_DEVICE_MAP_URL = "/device/Device/queryDeviceMapInfo?";
    public static final String APPLY_WITHDRAW_URL = "/base/BaseContractorWithdraw/applyWithdraw?";
    public static final String ASSETS_ADD_URL = "/device/DeviceAssets/insert?";
    public static final String ASSETS_BIND_DEVICE_URL = "/device/DeviceAssets/deviceAssetsBindDevice?";
    public static final String ASSETS_DELETE_URL = "/device/DeviceAssets/delete?";
    /**
     * This path and ASSETS_EXPORT_PDF_URL end in "/?" rather than a bare '?', so the request path
     * keeps a slash just before the query.
     */
    public static final String ASSETS_EXPORT_EXCEL_URL = "/data/asset/export/excel/?";
    public static final String ASSETS_EXPORT_PDF_URL = "/data/asset/export/report/?";
    public static final String ASSETS_LIST_URL = "/device/DeviceAssets/pageSelectDeviceAssets?";
    public static final String ASSETS_MANAGE_URL = "/device/DeviceAssets/manage?";
    public static final String ASSETS_OPERATOR_LOG_URL = "/data/assetOperatorLog/page?";
    public static final String ASSETS_PUSH_SETTING_INSERT_USER_URL = "/device/DeviceCombPushSetting/applyAllDevice?";
    public static final String ASSETS_PUSH_SETTING_UPDATE_URL = "/device/DeviceCombPushSetting/saveCombPushSetting?";
    public static final String ASSETS_PUSH_SETTING_URL = "/device/DeviceCombPushSetting/selectCombSetting?";
    /**
     * Ends in '/' with no '?'. getAssetsRealTimeDataDevice appends an id and then "?", and
     * getAssetsRealTimeData appends "?" directly, so the query follows either the id segment or
     * the slash.
     */
    public static final String ASSETS_REALTIME_DATA_URL = "/data/asset/realTimeData/";
    public static final String ASSETS_REPLACE_DEVICE_URL = "/device/DeviceAssets/deviceAssetsReplaceDevice?";
    public static final String ASSETS_SELECT_DEVICE_BIND_URL = "/device/DeviceAssets/selectDeviceBindingInfo?";
    public static final String ASSETS_SELECT_DEVICE_REPLACE_URL = "/device/DeviceAssets/selectReplaceDeviceBindingInfo?";
    public static final String ASSETS_SELECT_SIGNAL_URL = "/device/DeviceAssets/selectSignalDeviceAssets?";
    public static final String ASSETS_UNBIND_DEVICE_URL = "/device/DeviceAssets/deviceAssetsUnBindDevice?";
    public static final String ASSETS_UPDATE_URL = "/device/DeviceAssets/update?";
    public static final String BACKUP_ADD_URL = "/device/DeviceBackupInfo/insertBackupInfo?";
    public static final String BACKUP_DELETE_JOB_URL = "/device/DeviceBackupInfo/deleteJob?";
    public static final String BACKUP_DEVICE_LIST_URL = "/device/Device/get/deviceList?";
    public static final String BACKUP_LIST_URL = "/device/DeviceBackupInfo/getPageInfoByCondition?";
    public static final String BACKUP_REPORT_LIST_URL = "/device/DeviceBackupReport/getPageInfoByCondition?";
    public static final String BACKUP_START_OR_PAUSE_URL = "/device/DeviceBackupInfo/startOrPauseJob?";
    public static final String BACKUP_UPDATE_URL = "/device/DeviceBackupInfo/updateBackupInfo?";
    public static final String BASE_PREMIUM_MEMBERSHIP_URL = "/base/BasePremiumMembership/list?";
    public static final String BATCH_EDIT_WAY_BILL_URL = "/device/DeviceWaybillInfo/batchUpdateParam?";
    public static final String BATCH_EXPORT_WAY_BILL_URL = "/data/attribute/batch/export/waybillReport?";
    public static final String BATCH_OPERATE_WAY_BILL_URL = "/device/DeviceWaybillInfo/batchOperateWaybill?";
    public static final String BIND_EXPRESS_NUMBER_URL = "/device/DeviceWaybillInfo/bindExpressNumber?";
    public static final String CHANGE_DEVICE_SCENES_URL = "/device/Device/changeDeviceScenes?";
    public static final String CHECK_PRODUCT_USER_URL = "/device/DeviceGuid/checkProductUser?";
    public static final String CHECK_UPDATE_APP_URL = "/device/app/version/check?";
    public static final String COLD_STORAGE_ADD_URL = "/device/DeviceColdStorage/app/addColdStorage?";
    public static final String COLD_STORAGE_ALARM_URL = "/device/DeviceAlarmRecord/alarm/cold?";
    public static final String COLD_STORAGE_DELETE_URL = "/device/DeviceColdStorage/deleteColdStorage?";
    public static final String COLD_STORAGE_LIST_URL = "/device/DeviceColdStorage/coldStorageList?";
    public static final String COLD_STORAGE_MODIFY_URL = "/device/DeviceColdStorage/updateColdStorageInfo?";
    public static final String COLD_STORAGE_SAVE_IMAGE_URL = "/device/DeviceColdStorage/saveStorageImg?";
    public static final String COLD_STORAGE_STATISTICS_URL = "/data/attribute/cold/selectStatisticsByDevice?";
    public static final String COLD_STORAGE_SUBSCRIBE_URL = "/device/DeviceColdStorage/subscribe?";
    public static final String COLD_STORAGE_TRANSFER_URL = "/device/DeviceColdStorage/transferColdStorage?";
    public static final String CONFIRM_INTERNATIONAL_PAY_URL = "/payment/app/PayService/internationalPay?";
    public static final String DELETE_NFC_DEVICE_PARAM_TEMPLATE_URL = "/device/DeviceParamNfcTemplateUser/deleteNfCTemplateById?";
    public static final String DELETE_WAY_BILL_URL = "/device/app/DeviceWaybillInfo/deleteCheckAccountId?";
    public static final String DEVICE_ADDRESS_DATA_URL = "/data/position/list/describe?";
    public static final String DEVICE_ADD_URL = "/device/DeviceApp/app/addDevice?";
    public static final String DEVICE_ALARM_HANDLE_BATCH_URL = "/device/DeviceAlarmRecord/alarm/batchHandle?";
    public static final String DEVICE_ALARM_HANDLE_URL = "/device/app/alarm/handle?";
    public static final String DEVICE_ALARM_URL = "/device/app/alarm/page?";
    public static final String DEVICE_CHART_DATA_URL = "/data/app/probe/realtimeData?";
    public static final String DEVICE_DATA_URL = "/data/app/device/chartData?";
    public static final String DEVICE_DELETE_URL = "/device/Device/app/deleteDevice?";
    public static final String DEVICE_DEPRECATE_URL = "/device/Device/app/deprecateDevice?";
    /**
     * Ends in '/' rather than '?'. queryDeviceDetailInfo hands its string argument to
     * OkHttpHelper.get separately instead of joining it to this path, so how that string reaches
     * the URL depends on that overload of get.
     */
    public static final String DEVICE_DETAIL_URL = "/device/DeviceApp/app/queryDeviceDetailInfo/";
    public static final String DEVICE_LIST_URL = "/device/DeviceApp/app/deviceList?";
    public static final String DEVICE_LOCK_URL = "/device/Device/setNetLock?";
    public static final String DEVICE_MAINTAIN_DELETE_URL = "/device/DeviceMaintainRecord/delete?";
    public static final String DEVICE_MAINTAIN_INSERT_BY_SCAN_URL = "/device/DeviceMaintainRecord/insert/inspection?";
    public static final String DEVICE_MAINTAIN_INSERT_URL = "/device/DeviceMaintainRecord/insert?";
    public static final String DEVICE_MAINTAIN_UPDATE_URL = "/device/DeviceMaintainRecord/updateMaintainRecord?";
    public static final String DEVICE_MAINTAIN_URL = "/device/DeviceMaintainRecord/selectMaintainRecord?";
    public static final String DEVICE_MODIFY_URL = "/device/DeviceApp/app/modifyDevice?";
    public static final String DEVICE_OPERATOR_LOG_URL = "/data/operatorLog/page?";
    public static final String DEVICE_OTHER_PARAM_SAVE_URL = "/device/app/DeviceParam/saveParam?";
    public static final String DEVICE_PARAM_TO_BE_ISSUED_URL = "/device/DeviceParam/queryTempParam?";
    public static final String DEVICE_PERMISSION_BY_MODEL_URL = "/device/DevicePermissionModel/selectByModel?";
    public static final String DEVICE_PERMISSION_LIST_BY_SCENE_URL = "/device/DevicePermissionModel/selectModelList?";
    public static final String DEVICE_PERMISSION_SAVE_URL = "/device/app/DevicePermission/savePermission?";
    public static final String DEVICE_PERMISSION_URL = "/device/app/DevicePermission/selectDevicePermission?";
    public static final String DEVICE_PROBE_PARAM_SAVE_URL = "/device/app/DeviceParam/saveProbeParam?";
    public static final String DEVICE_PROBE_PARAM_URL = "/device/app/DeviceParam/selectDeviceProbeParam?";
    public static final String DEVICE_PUSH_SETTING_APPLY_ALL_URL = "/device/app/DevicePush/applyAllDevice?";
    public static final String DEVICE_PUSH_SETTING_INSERT_RULER_URL = "/device/app/DevicePush/insertRuleList?";
    public static final String DEVICE_PUSH_SETTING_INSERT_USER_URL = "/device/app/DevicePush/insertMessageList?";
    public static final String DEVICE_PUSH_SETTING_UPDATE_RULER_URL = "/device/app/DevicePush/updateRule?";
    public static final String DEVICE_PUSH_SETTING_UPDATE_URL = "/device/app/DevicePush/update?";
    public static final String DEVICE_PUSH_SETTING_UPDATE_WARN_URL = "/device/app/DevicePush/updateWarn?";
    public static final String DEVICE_PUSH_SETTING_URL = "/device/app/DevicePush/selectDeviceSetting?";
    public static final String DEVICE_SERVICE_ALL_ITEM_URL = "/payment/app/PayService/selectAllServiceItemByDevice?";
    public static final String DEVICE_SERVICE_ALL_LEVEL_URL = "/payment/app/PayService/selectDeviceDepositInfo?";
    public static final String DEVICE_SERVICE_CREATE_DEPOSIT_BATCH_URL = "/payment/PayDeviceDepositRecord/createDeviceListDeposit?";
    public static final String DEVICE_SERVICE_CREATE_DEPOSIT_URL = "/payment/app/PayService/createDeviceDeposit?";
    public static final String DEVICE_SERVICE_CREATE_SMS_DEPOSIT_URL = "/payment/app/PayService/createSmsDeposit?";
    public static final String DEVICE_SERVICE_DEPOSIT_VIEW_URL = "/payment/app/PayService/selectDepositView?";
    public static final String DEVICE_SERVICE_INFO_URL = "/device/app/DeviceService/selectDeviceServiceInfo?";
    public static final String DEVICE_SERVICE_SMS_DEPOSIT_VIEW_URL = "/payment/app/PayService/selectSmsDepositView?";
    public static final String DEVICE_SHARE_MEMBER_LIST_URL = "/device/DeviceApp/app/queryShareMember?";
    public static final String DEVICE_SHARE_URL = "/device/DeviceApp/app/shareDevice?";
    public static final String DEVICE_START_STOP_USE_URL = "/device/Device/app/startAndStoUseDevice?";
    public static final String DEVICE_SUBSCRIBE_URL = "/device/DeviceApp/app/subscribeDevice?";
    public static final String DEVICE_TEMP_HUM_DATA_URL = "/data/attribute/getTmpAndHumByDeviceId?";
    public static final String DEVICE_TRACK_PROBE_DATA_URL = "/data/attribute/getDeviceDataByRowKey?";
    public static final String DEVICE_TRACK_URL = "/data/app/position/list?";
    public static final String DEVICE_TRANSFER_MEMBER_LIST_URL = "/device/DeviceApp/app/queryTransferMember?";
    public static final String DEVICE_TRANSFER_URL = "/device/DeviceApp/app/transferDevice?";
    public static final String DICT_LIST_URL = "/base/BaseDict/queryDictByType?";
    public static final String DICT_UNIT_LIST_URL = "/base/BaseUnit/queryUnitByDataCode?";
    public static final String DOWNLOAD_FILE_URL = "/device/app/FileDownload/downLoadSysFile?";
    public static final String EXPORT_ALARM_EXCEL_URL = "/device/app/export/excel?";
    public static final String EXPORT_EXCEL_LOGGER_URL = "/data/attribute/export/bluetoothRecord/excel?";
    public static final String EXPORT_EXCEL_URL = "/data/app/device/data/export/excel?";
    public static final String EXPORT_PDF_LOGGER_URL = "/data/attribute/export/bluetoothRecord/report?";
    public static final String EXPORT_PDF_URL = "/data/app/device/report/export/pdf?";
    public static final String FILE_DOWNLOAD_LIST_URL = "/device/app/FileDownload/getPageInfoByCondition?";
    public static final String FREEZER_ECO_STATICS_URL = "/device/DeviceDailyStatistics/getFreezerStatics?";
    public static final String FREEZER_FENCE_POINT_ADD_URL = "/device/DeviceFreezerFencePoint/insert?";
    public static final String FREEZER_FENCE_POINT_GET_URL = "/device/DeviceFreezerFencePoint/getByDeviceId?";
    public static final String FREEZER_FENCE_POINT_UPDATE_URL = "/device/DeviceFreezerFencePoint/updateWithNotEmptyFiled?";
    public static final String FREEZER_STATISTICS_V2_URL = "/data/attribute/cold/selectStatisticsByDevice/v2?";
    public static final String FREEZER_UPDATE_ASSOCIATEBARCODE_URL = "/device/DeviceFridge/updateAssociateBarcode?";
    public static final String FRIDGE_ADD_URL = "/device/DeviceFridge/app/addFridge?";
    public static final String FRIDGE_DELETE_URL = "/device/DeviceFridge/deleteFridge?";
    public static final String FRIDGE_LIST_URL = "/device/DeviceFridge/fridgeList?";
    public static final String FRIDGE_MODIFY_URL = "/device/DeviceFridge/updateFridgeInfo?";
    public static final String FRIDGE_SUBSCRIBE_URL = "/device/DeviceFridge/subscribe?";
    public static final String FRIDGE_TRANSFER_URL = "/device/DeviceFridge/transferFridge?";
    public static final String GET_ALL_GOODS_TYPE_URL = "/device/DeviceColdGoodsType/selectAllGoodsType?";
    public static final String GET_AREA_URL = "/base/BaseArea/selectAreaProvince?";
    public static final String GET_BLUETOOTH_DEVICE_TYPE_LIST_URL = "/device/DeviceType/selectBlueToothType?";
    public static final String GET_COLD_STORAGE_CURRENT_FAULT_URL = "/prediction/DeviceColdStoragePrediction/getCurrentFaultPredictionResult?";
    public static final String GET_COLD_STORAGE_FAULT_LIST_URL = "/prediction/DeviceColdStoragePrediction/get/predictionHistory?";
    public static final String GET_COLD_STORAGE_FAULT_TYPE_URL = "/prediction/DeviceColdStoragePrediction/queryDictByTypeFaultPrediction?";
    public static final String GET_COLD_STORAGE_INFO_URL = "/device/DeviceColdStorage/coldStorageBaseInfo?";
    public static final String GET_COLD_STORAGE_OVER_VIEW_URL = "/device/DeviceColdStorage/coldStorageOverview?";
    public static final String GET_CONTRACTOR_WALLET_URL = "/base/BaseContractorIncome/getContractorWallet?";
    public static final String GET_DEALER_BY_AREA_URL = "/base/BaseDealerInfo/selectDealerByArea?";
    public static final String GET_DEALER_INFO_URL = "/base/BaseDealerInfo/getDealerInfo?";
    public static final String GET_DEALER_STATISTICS_URL = "/base/BaseDealerInfo/selectDealerStatistics?";
    public static final String GET_DEVICE_ALARM_RULE_URL = "/device/DeviceAlarmRule/getAlarmFault?";
    public static final String GET_DEVICE_COLLECT_URL = "/device/Device/collect?";
    public static final String GET_DEVICE_NET_BY_TYPE_CODE_URL = "/device/DeviceApp/app/getDeviceNetInfo?";
    public static final String GET_DEVICE_ON_OFF_PARAM_URL = "/device/DeviceParam/queryOnOffParam?";
    public static final String GET_DEVICE_SCENES_URL = "/device/Device/queryDeviceScenes?";
    public static final String GET_DEVICE_STATUS_CHANGE_URL = "/device/DeviceStatusChangeRecord/pageList?";
    public static final String GET_DEVICE_TYPE_BY_GUID_URL = "/device/DeviceType/selectByGuid?";
    public static final String GET_DEVICE_TYPE_INFO_URL = "/device/DeviceApp/app/getDeviceTypeInfo?";
    public static final String GET_EXPIRE_DEVICE_LIST_URL = "/device/Device/getExpiredServiceDevice?";
    public static final String GET_EXPIRE_INFO_URL = "/device/DeviceExpireInfo/getExpiredInfoByType?";
    public static final String GET_FENCE_LIST_URL = "/device/app/DeviceFenceModel/getPageInfoByCondition?";
    public static final String GET_FENCE_URL = "/device/app/DeviceFenceModel/get?";
    public static final String GET_FREEZER_BUSINESS_MODEL_URL = "/device/DeviceFreezerBusinessModel/selectOneByDeviceId?";
    public static final String GET_FRIDGE_INFO_URL = "/device/DeviceFridge/fridgeBaseInfo?";
    public static final String GET_FRIDGE_OVER_VIEW_URL = "/device/DeviceFridge/fridgeOverview?";
    public static final String GET_LOGGER_TRIP_CHART_DATA_URL = "/data/attribute/probe/realtimeDataNew?";
    public static final String GET_LOGGER_TRIP_DATA_URL = "/data/app/device/chartDataNew?";
    public static final String GET_LOGGER_TRIP_LIST_URL = "/device/DeviceCloudRecord/queryRecordsFromDevice?";
    public static final String GET_NFC_DEVICE_PARAM_TEMPLATE_URL = "/device/DeviceParamNfcTemplateUser/getTemplate?";
    public static final String GET_PARAM_BY_DEVICE_TYPE_CODE_URL = "/device/DeviceTypeParam/selectListByTypeCode?";
    public static final String GET_PARAM_BY_DEVICE_TYPE_NAME_AND_FUNCTION_URL = "/device/DeviceParam/selectParamListByFun?";
    public static final String GET_PARAM_BY_DEVICE_TYPE_NAME_URL = "/device/DeviceTypeParam/selectListByTypeName?";
    public static final String GET_REMOTE_CONTROL_PARAM_URL = "/device/DeviceTypeParam/queryRemoteControlParamByDeviceType?";
    /**
     * Both getDeviceSenneByUser overloads use this path; one sends "" as the query and the other
     * sends a parameter map.
     */
    public static final String GET_SCENES_LIST_URL = "/device/Device/getDeviceSenneByUser?";
    public static final String GET_TEMPLATE_LIST_URL = "/device/app/DeviceCompanyInfo/getPageInfoByCondition?";
    public static final String GET_UPDATE_PACKAGE_INFO_URL = "/device/DeviceSoftwareVersion/deviceType?";
    public static final String GET_UPDATE_PACKAGE_URL = "/device/DeviceSoftwareVersion/getSoftwareFileByTypeCode?";
    public static final String GET_WAY_BILL_DEVICE_LIST_URL = "/device/Device/get/waybill/deviceListNew?";
    public static final String GET_WAY_NUM_URL = "/device/app/DeviceWaybillInfo/getWayNum?";
    public static final String HARDID_DEVICE_TYPE_LIST_URL = "/device/DeviceApp/app/getHardIdDeviceType?";
    public static final String INDUSTRIAL_GET_DAILY_DATA_URL = "/data/attribute/industrial/queryDailyData?";
    public static final String INDUSTRIAL_STATISTICS_URL = "/data/attribute/industrial/selectStatisticsByDevice?";
    public static final String MANAGE_DEVICE_URL = "/device/Device/manageDevice?";
    public static final String MODIFY_TEMPLATE_URL = "/device/app/DeviceCompanyInfo/updateWithNotEmptyFiled?";
    public static final String MODIFY_USER_PROFILE_URL = "/base/BaseUserProfile/update?";
    public static final String MY_ORDER_LIST_URL = "/payment/app/PayService/selectMyOrderList?";
    public static final String OPERATE_WAY_BILL_URL = "/device/app/DeviceWaybillInfo/operateWaybill?";
    public static final String PARAM_CLASSIFY_BY_TYPE_URL = "/device/DeviceParam/selectListByDevice?";
    public static final String PAY_BILL_APPLY_INVOICE_URL = "/payment/app/PayService/applyBatchInvoice?";
    public static final String PAY_BILL_DELETE_URL = "/payment/app/PayBillService/delete?";
    public static final String PAY_BILL_INSERT_URL = "/payment/app/PayBillService/insert?";
    public static final String PAY_BILL_SELECT_DEFAULT_URL = "/payment/app/PayBillService/selectDefaultBill?";
    public static final String PAY_BILL_SELECT_LIST_URL = "/payment/app/PayBillService/selectBillList?";
    public static final String PAY_BILL_UPDATE_URL = "/payment/app/PayBillService/update?";
    public static final String PLC_DATA_GROUP_LIST_URL = "/device/DeviceParamPlc/selectPlcGroupParam?";
    public static final String PLC_DATA_LIST_URL = "/data/attribute/plc/param/realtimeData/page?";
    public static final String PLC_GROUP_DATA_CHART_LIST_URL = "/data/attribute/plc/param/realtimeData?";
    public static final String PLC_GROUP_DATA_LIST_URL = "/data/attribute/plc/param/chartData?";
    public static final String PLC_PARAM_GROUP_LIST_URL = "/device/DeviceParamGroup/get/model?";
    public static final String PLC_PARAM_LIST_URL = "/device/DeviceParamPlc/selectDeviceParam?";
    public static final String PLC_PARAM_SAVE_URL = "/device/DeviceParamPlc/saveSingleParam?";
    public static final String PLC_PUSH_ALARM_LIST_URL = "/device/DeviceCustomAlarmTriggerRule/selectByDeviceId?";
    public static final String PLC_PUSH_ALARM_PARAM_DELETE_URL = "/device/DeviceCustomAlarmTriggerRule/delete?";
    public static final String PLC_PUSH_ALARM_PARAM_LIST_SAVE_URL = "/device/DeviceCustomAlarmTriggerRule/batchInsertOrUpdate?";
    public static final String PLC_PUSH_ALARM_PARAM_LIST_URL = "/device/DeviceParamPlc/selectPlcParamList?";
    public static final String PLC_PUSH_ALARM_PARAM_SAVE_URL = "/device/DeviceCustomAlarmTriggerRule/addPlcAlarmRule?";
    public static final String PLC_PUSH_ALARM_PARAM_UPDATE_URL = "/device/DeviceCustomAlarmTriggerRule/updateWithNotEmptyFiled?";
    public static final String PLC_PUSH_ALARM_WRITE_PARAM_LIST_URL = "/device/DeviceParam/getPlcWriteDeviceParamList?";
    public static final String PLC_PUSH_SETTING_ADD_URL = "/device/DevicePlcRuleGroup/insert?";
    public static final String PLC_PUSH_SETTING_DELETE_URL = "/device/DevicePlcRuleGroup/deleteGroup?";
    public static final String PLC_PUSH_SETTING_LIST_URL = "/device/DevicePlcRuleGroup/selectPlcRuleGroup?";
    public static final String PLC_PUSH_SETTING_UPDATE_URL = "/device/DevicePlcRuleGroup/updateGroup?";
    public static final String PLC_REAL_DATA_LIST_URL = "/device/DeviceParamPlc/realtimeData/page?";
    public static final String QUICK_DEVICE_ALARM_URL = "/device/DeviceAlarmRecord/alarm/page?";
    /**
     * Shared by quickDeviceChartDataList, which goes through getQuick with no Context, and by
     * getColdStorageFridgeChartDataList, which uses the ordinary get with a Context.
     */
    public static final String QUICK_DEVICE_CHART_DATA_URL = "/data/attribute/probe/realtimeData?";
    public static final String QUICK_DEVICE_DATA_URL = "/data/attribute/device/chartData?";
    public static final String QUICK_DEVICE_PERMISSION_URL = "/device/QuickSearch/selectQuickSearchPermission?";
    public static final String QUICK_EXPORT_EXCEL_URL = "/data/attribute/export/excel?";
    public static final String QUICK_EXPORT_PDF_URL = "/data/attribute/export/report?";
    public static final String QUICK_FILE_DOWNLOAD_LIST_URL = "/device/FileDownload/selectList?";
    public static final String QUICK_MAX_MIN_DATA_LIST_URL = "/data/attribute/waybill/probe/realtimeData?";
    public static final String QUICK_WAY_BILL_OR_DEVICE_URL = "/device/QuickSearch/deviceList?";
    /**
     * Same path text as WAY_BILL_LIST_URL. quickWayBillList posts to it through the overload
     * without a Context, and getWayBillListNew posts to it through the one with a Context.
     */
    public static final String QUICK_WAY_BILL_URL = "/device/DeviceWaybillInfo/getPageInfoByCondition?";
    public static final String REMOTE_PARAM_SET_URL = "/device/DeviceParam/remoteParamSet?";
    public static final String REPORT_FILE_DELETE_URL = "/device/FileDownload/delete?";
    public static final String REPORT_MESSAGE_CHANNEL_URL = "/message/MessageAppChannel/reportAppChannel?";
    public static final String REPORT_WAY_BILL_URL = "/data/attribute/export/waybillReport?";
    public static final String SAVE_NFC_DEVICE_PARAM_TEMPLATE_URL = "/device/DeviceParamNfcTemplateUser/insert?";
    public static final String SELECT_ACCOUNT_WITHDRAW_LIST_URL = "/base/BaseContractorWithdraw/selectAccountWithdraw?";
    public static final String SELECT_ECO_CONFIG_BY_POWER_URL = "/payment/PayEcoConfig/selectEcoConfigByPower?";
    public static final String SELECT_INCOME_LIST_URL = "/base/BaseContractorIncome/selectIncomeList?";
    public static final String SELECT_INCOME_TOP_SHARE_URL = "/base/BaseContractorIncome/selectIncomeShare?";
    public static final String SELECT_INCOME_TOP_URL = "/base/BaseContractorIncome/selectIncomeTop?";
    public static final String SELECT_LAST_MONTHLY_URL = "/device/DeviceUserSafeMonthly/selectLastMonthly?";
    public static final String SET_REMARK_URL = "/data/attribute/remark?";
    public static final String SHARE_WAY_BILL_URL = "/device/DeviceWaybillShare/shareWaybill?";
    public static final String SYSTEM_MESSAGE_HANDLE_URL = "/data/sysMsg/updateDeviceTransferState?";
    public static final String SYSTEM_MESSAGE_URL = "/data/sysMsg/page/record?";
    public static final String TIMEZONE_LIST_URL = "/base/BaseDict/queryTimeZoneByType?";
    /**
     * Has no trailing '?', because updatePredictionResult appends "/" and a record id to form a
     * path segment; for id "15" the request goes to BASE_URL +
     * "/prediction/DeviceColdStoragePrediction/update/15".
     */
    public static final String UPDATE_COLD_STORAGE_FAULT_RESULT_URL = "/prediction/DeviceColdStoragePrediction/update";
    public static final String UPDATE_DEVICE_ELECTRICITY_PRICE_URL = "/device/DeviceAreaElectricityPrice/updateDeviceElectricityPrice?";
    public static final String UPDATE_FREEZER_BUSINESS_MODEL_URL = "/device/DeviceFreezerBusinessModel/updateOrInsertBusinessModel?";
    public static final String UPDATE_WAY_BILL_URL = "/device/DeviceWaybillInfo/updateWaybill?";
    public static final String UPLOAD_FILE_URL = "/device/FileDownload/uploadFile?";
    public static final String UPLOAD_LOGGER_TRIP_INFO_URL = "/device/DeviceCloudRecord/addRecorderToCloudFromBluetooth?";
    public static final String VIDEO_DEVICE_ADD_URL = "/video/VideoDevice/insert?";
    public static final String VIDEO_DEVICE_DELETE_URL = "/video/VideoDevice/delete?";
    public static final String VIDEO_DEVICE_LIST_URL = "/video/VideoDevice/pageList?";
    public static final String VIDEO_DEVICE_UPDATE_URL = "/video/VideoDevice/update?";
    public static final String VIDEO_GROUP_ADD_URL = "/video/VideoDeviceGroup/insert?";
    public static final String VIDEO_GROUP_DELETE_URL = "/video/VideoDeviceGroup/delete?";
    public static final String VIDEO_GROUP_LIST_URL = "/video/VideoDeviceGroup/pageList?";
    public static final String VIDEO_GROUP_UPDATE_URL = "/video/VideoDeviceGroup/update?";
    public static final String VIDEO_OAUTH_TOKEN_GET_URL = "/video/VideoDevice/selectVideoChannelUrl?";
    public static final String VIDEO_PLATFORM_ADD_URL = "/video/VideoPlatformAccount/insert?";
    public static final String VIDEO_PLATFORM_LIST_BY_TYPE_URL = "/video/VideoPlatformAccount/selectByType?";
    public static final String VIDEO_PLATFORM_UPDATE_URL = "/video/VideoPlatformAccount/update?";
    public static final String WAY_BILL_ALARM_COUNT_URL = "/device/DeviceWaybillInfo/getAlarmCount?";
    public static final String WAY_BILL_ALARM_URL = "/device/DeviceAlarmRecord/waybillAlarm/page?";
    public static final String WAY_BILL_DETAIL_URL = "/device/DeviceWaybillInfo/getWaybillextInfoByPkForWeb?";
    /**
     * Used by getWayBillDeviceTrack with a Context and by quickWayBillDeviceTrack without one;
     * both send the same map as query parameters.
     */
    public static final String WAY_BILL_DEVICE_TRACK_URL = "/data/position/waybillList?";
    public static final String WAY_BILL_LIST_URL = "/device/DeviceWaybillInfo/getPageInfoByCondition?";
    public static final String WAY_BILL_TEMPLATE_DELETE_URL = "/device/app/DeviceCompanyInfo/deleteLogicByPk?";

    /**
     * Requests a phone verification code by GET, but only when params is non-null and holds both
     * "type" and "phone". If either test fails, the method returns without a request and the
     * callback is not invoked, so the caller sees neither success nor failure. The test is on key
     * presence only, so a key mapped to null or "" still passes.
     */
    public static void userActionSendCodeByPhone(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        if (params != null) {
            if (params.containsKey("type") && params.containsKey("phone")) {
                // The whole map goes to OkHttpHelper.get as the query parameters, including any
                // keys beyond the two that were checked.
                okHttpHelper.get(BASE_URL + GET_PHONE_CODE_URL, params, callback);
            }
        }
    }

    /**
     * Registers an account by POSTing params as one JSON object, and only when all three keys
     * exist. With Map<String, String> every value goes out as a JSON string, e.g.
     * {"phoneOrEmail":"u1","verCode":"1234","accountPassword":"p"}.
     */
    public static void userActionRegister(OkHttpHelper okHttpHelper, Map<String, String> params,
                                          BaseCallback<String> callback) {
        if (params != null) {
            // All three keys must be present together. If any one is missing, the callback is left
            // untouched and code waiting on it gets no response at all.
            if (params.containsKey("phoneOrEmail") && params.containsKey("verCode")
                    && params.containsKey("accountPassword")) {
                okHttpHelper.post(BASE_URL + REGISTER_URL, JSON.toJSONString(params), callback);
            }
        }
    }

    /**
     * Logs in with a JSON body built from params. "loginType" is the only key checked; credentials
     * and any other entries go unchecked in the same body.
     */
    public static void userActionLogin(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        if (params != null) {
            if (params.containsKey("loginType")) {
                okHttpHelper.post(BASE_URL + LOGIN_URL, JSON.toJSONString(params), callback);
            }
        }

    }

    /**
     * Posts the phone quick-login map with no key or null check, unlike the other login calls, and
     * uses the post overload that takes no Context.
     */
    public static void quickLoginByPhone(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.post(BASE_URL + LOGIN_QUICK_BY_PHONE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Third-party login: sends the map as JSON only when it holds a "code" entry. Otherwise
     * nothing is sent and the callback stays silent.
     */
    public static void loginByWechat(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        if (params != null) {
            if (params.containsKey("code")) {
                okHttpHelper.post(BASE_URL + LOGIN_BY_WECHAT_APP_URL, JSON.toJSONString(params), callback);
            }
        }
    }

    /**
     * Follows the same guard pattern as loginByWechat, keyed on "qqUnionid"; any other entries in
     * the map are serialized alongside it.
     */
    public static void loginByQQ(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        if (params != null) {
            if (params.containsKey("qqUnionid")) {
                okHttpHelper.post(BASE_URL + LOGIN_BY_QQ_APP_URL, JSON.toJSONString(params), callback);
            }
        }
    }

    /**
     * Reverse-geocodes through the Baidu Map web API instead of BASE_URL. value is appended after
     * "location=" with no URL encoding, and the query fixes coordtype to bd09ll and output to
     * json, so the coordinates are read in that system. The response reaches callback as raw text.
     */
    public static void getAddressByLocationBaidu(String value, OkHttpHelper okHttpHelper, BaseCallback<String> callback) {
        String url = "https://api.map.baidu.com/reverse_geocoding/v3/?ak=YOUR_BAIDU_MAP_AK&output=json&coordtype=bd09ll&location=" + value;
        okHttpHelper.get(url, callback);
    }

    /**
     * Queries the Google Maps geocoding endpoint, putting value into the "address" parameter by
     * plain concatenation. Nothing is URL-encoded, so a space, '&' or '#' in value changes or cuts
     * off the query string.
     */
    public static void getAddressByLocationGoogle(String value, OkHttpHelper okHttpHelper, BaseCallback<String> callback) {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?key=YOUR_GOOGLE_MAPS_API_KEY&address=" + value;
        okHttpHelper.get(url, callback);
    }

    /**
     * Forwards the map as JSON to the old-platform login path, using the no-Context post and no
     * key checks.
     */
    public static void toOldPlatform(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.post(BASE_URL + LOGIN_TO_OLD_PLATFORM_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the change as JSON through the Context overload. No keys are checked here, so which
     * fields the request needs is decided by the server, not by this method.
     */
    public static void modifyPhoneAndPassword(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + MODIFY_PHONE_AND_PASSWORD_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Email counterpart of modifyPhoneAndPassword; the two differ only in the endpoint constant.
     */
    public static void modifyEmailAndPassword(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + MODIFY_EMAIL_AND_PASSWORD_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Requests an email code by GET with no guard. Unlike userActionSendCodeByPhone, a null or
     * empty map still reaches OkHttpHelper.get.
     */
    public static void getCodeByEmail(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(BASE_URL + GET_EMAIL_CODE_URL, params, callback);
    }

    /**
     * Resets a password through a POST sent only when all four keys ("type", "userName",
     * "verCode", "accountPassword") are present. containsKey returns true for a key mapped to
     * null, so such an entry passes the check even though its value is null.
     */
    public static void userActionFindPassword(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        if (params != null) {
            if (params.containsKey("type") && params.containsKey("userName") && params.containsKey("verCode")
                    && params.containsKey("accountPassword")) {
                okHttpHelper.post(BASE_URL + FORGOT_PASSWORD_URL, JSON.toJSONString(params), callback);
            }
        }
    }

    /**
     * Binds a phone once "phone" and "verCode" are both present. If the check fails, nothing is
     * sent and the callback is not called.
     */
    public static void bindingPhone(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        if (params != null) {
            if (params.containsKey("phone") && params.containsKey("verCode")) {
                okHttpHelper.post(BASE_URL + BINDING_PHONE_URL, JSON.toJSONString(params), callback);
            }
        }
    }

    /**
     * Lists devices by POSTing the filter map as JSON. Because values are Object, callers can put
     * numbers, booleans or lists, and fastjson writes them as JSON numbers, booleans and arrays
     * rather than strings.
     */
    public static void getDeviceListNew(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the map as JSON to QUERY_NOTICE_URL through the Context overload; follow the constant,
     * not the method name, to find the server route.
     */
    public static void getAdvInfo(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + QUERY_NOTICE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Detail lookup that works with a null Context by switching to the overload without one.
     * params is a single string given to get next to a path ending in '/', not a map, so the
     * caller formats it.
     */
    public static void queryDeviceDetailInfo(Context context, OkHttpHelper okHttpHelper, String params, BaseCallback<String> callback) {
        // This is the only method here that branches on context; the others either pass it on or
        // call an overload without it.
        if (context != null) {
            okHttpHelper.get(context, BASE_URL + DEVICE_DETAIL_URL, params, callback);
        } else {
            okHttpHelper.get(BASE_URL + DEVICE_DETAIL_URL, params, callback);
        }
    }

    /**
     * GETs GET_DEVICE_TYPE_INFO_URL with params as the query; the entry identifying the device
     * comes from the caller's map.
     */
    public static void getDeviceGuidByHardId(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_DEVICE_TYPE_INFO_URL, params, callback);
    }

    /**
     * Fetches network information by GET, with the map supplying the query parameters.
     */
    public static void getDeviceNetInfo(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_DEVICE_NET_BY_TYPE_CODE_URL, params, callback);
    }

    /**
     * Uses the post overload that accepts the Map itself instead of JSON text. The body encoding
     * is therefore chosen inside OkHttpHelper and may differ from the JSON bodies most methods
     * here send.
     */
    public static void subscribeDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_SUBSCRIBE_URL, params, callback);
    }

    /**
     * Posts the paging and filter map for template listing as JSON through the Context overload.
     */
    public static void getTemplateList(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + GET_TEMPLATE_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Sends device edits as a JSON POST. The caller decides which fields are present; nothing is
     * filtered or validated here.
     */
    public static void modifyDevice(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_MODIFY_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs the type record for the device named in the map's query entries.
     */
    public static void getDeviceTypeByGuid(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_DEVICE_TYPE_BY_GUID_URL, params, callback);
    }

    /**
     * Adds a template. With Map<String, String>, every field, numeric or not, is serialized as a
     * JSON string, so "3" stays "3" rather than becoming 3.
     */
    public static void addTemplate(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ADD_TEMPLATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Updates a template by PUT with a JSON body, whereas addTemplate uses POST to the insert
     * path.
     */
    public static void modifyTemplate(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + MODIFY_TEMPLATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Deletes a template by appending "pk=" and the id after the path's '?', with an empty body
     * string. For params "42" the request goes to BASE_URL +
     * "/device/app/DeviceCompanyInfo/deleteLogicByPk?pk=42". params is not encoded, so it has to
     * be URL-safe text.
     */
    public static void deleteTemplate(Context context, OkHttpHelper okHttpHelper, String params, BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + WAY_BILL_TEMPLATE_DELETE_URL + "pk=" + params, "", callback);
    }

    /**
     * GETs the project list path with params as the query; no paging fields are added here.
     */
    public static void getAllProjectList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + PROJECT_LIST_ALL_URL, params, callback);
    }

    /**
     * Takes no parameters and passes "" to get, choosing the String overload so this side adds no
     * query data.
     */
    public static void getAccountInfo(Context context, OkHttpHelper okHttpHelper, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + ACCOUNT_INFO_URL, "", callback);
    }

    /**
     * Looks up an account with a GET whose query comes from the map; getAccountInfoByPhone differs
     * only in its path.
     */
    public static void getAccountInfoByEmail(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + ACCOUNT_BY_EMAIL_URL, params, callback);
    }

    /**
     * Phone counterpart of getAccountInfoByEmail, using the same GET-with-query form.
     */
    public static void getAccountInfoByPhone(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + ACCOUNT_BY_PHONE_URL, params, callback);
    }

    /**
     * Sends profile fields as a JSON POST; only keys put in the map appear in the body.
     */
    public static void updateProfile(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + MODIFY_USER_PROFILE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Creates a waybill from body text the caller has already built. params is sent unchanged, so
     * serializing and checking it is up to the caller.
     */
    public static void addWayBill(Context context, OkHttpHelper okHttpHelper, String params,
                                  BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ADD_WAY_BILL_URL, params, callback);
    }

    /**
     * Posts the waybill query as JSON through the overload that takes no Context.
     */
    public static void quickWayBillList(OkHttpHelper okHttpHelper, Map<String, String> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.post(BASE_URL + QUICK_WAY_BILL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Context-bound twin of quickWayBillList: same path text and same JSON body built from the
     * map.
     */
    public static void getWayBillListNew(Context context, OkHttpHelper okHttpHelper,
                                         Map<String, String> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + WAY_BILL_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Shares a waybill by POSTing the Object-valued map as JSON, so a List value in it becomes a
     * JSON array.
     */
    public static void shareWaybill(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                    BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + SHARE_WAY_BILL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Sends this binding call as a GET with query parameters rather than a JSON body.
     */
    public static void bindExpressNumber(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + BIND_EXPRESS_NUMBER_URL, params, callback);
    }

    /**
     * Like addWayBill, sends caller-built text unchanged as the POST body, here to the update
     * path.
     */
    public static void updateWaybill(Context context, OkHttpHelper okHttpHelper, String params,
                                     BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + UPDATE_WAY_BILL_URL, params, callback);
    }

    /**
     * Posts a waybill operation map as JSON; Object values keep their JSON types.
     */
    public static void operateWaybill(Context context, OkHttpHelper okHttpHelper,  Map<String, Object> params,BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + OPERATE_WAY_BILL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Batch export goes through post rather than postResource, which waybillReport and
     * exportEnergy use.
     */
    public static void batchExportWaybillReport(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                                BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + BATCH_EXPORT_WAY_BILL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Batch edit: one JSON POST carries the whole change set built by the caller.
     */
    public static void batchEditWaybill(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + BATCH_EDIT_WAY_BILL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Batch operation: the Object map is serialized once and posted as the body.
     */
    public static void batchOperateWaybill(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + BATCH_OPERATE_WAY_BILL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Deletes by waybill number appended as "waybillNum=" + params after the '?', with "" as the
     * body. For "W1" the URL ends in "/deleteCheckAccountId?waybillNum=W1".
     */
    public static void deleteWaybill(Context context, OkHttpHelper okHttpHelper, String params, BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + DELETE_WAY_BILL_URL + "waybillNum=" + params, "", callback);
    }

    /**
     * Pages projects by POSTing the map as JSON to PROJECT_LIST_URL.
     */
    public static void queryDeviceProjectInfo(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PROJECT_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Queries the devices a project can take, POSTing the filter as JSON.
     */
    public static void assignDeviceOfProject(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                             BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PROJECT_ASSIGN_DEVICE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Removes device links from a project by POST with a JSON body, not by HTTP DELETE.
     */
    public static void deleteDeviceOfProject(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                             BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PROJECT_DELETE_DEVICE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Adds device links to a project; it mirrors deleteDeviceOfProject with the insert path.
     */
    public static void insertDeviceOfProject(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                             BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PROJECT_INSERT_DEVICE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Creates a project from a string map. insertProject POSTs while updateProject PUTs the same
     * kind of JSON body.
     */
    public static void insertProject(Context context, OkHttpHelper okHttpHelper,
                                     Map<String, String> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PROJECT_INSERT_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Updates a project by PUT; every value in the map is sent as a JSON string.
     */
    public static void updateProject(Context context, OkHttpHelper okHttpHelper,
                                     Map<String, String> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + PROJECT_UPDATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Applies device management changes by PUT with a JSON body.
     */
    public static void manageDevice(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + MANAGE_DEVICE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Sends params as the delete body argument while the path stays fixed, unlike deleteTemplate
     * or deleteStorage, which put the id into the URL.
     */
    public static void deleteDevice(Context context, OkHttpHelper okHttpHelper, String params, BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + DEVICE_DELETE_URL, params, callback);
    }

    /**
     * GETs scene data with the map as the query.
     */
    public static void queryDeviceScenes(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_DEVICE_SCENES_URL, params, callback);
    }

    /**
     * Overload without params: passes "" as the query. The later getDeviceSenneByUser sends a map
     * to the same path.
     */
    public static void getDeviceSenneByUser(Context context, OkHttpHelper okHttpHelper, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_SCENES_LIST_URL, "", callback);
    }

    /**
     * Account deletion posts an empty string body; this method passes nothing that identifies the
     * account.
     */
    public static void deleteAccount(Context context, OkHttpHelper okHttpHelper, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ACCOUNT_DELETE_URL, "", callback);
    }

    /**
     * Posts caller-built body text unchanged to the start/stop path.
     */
    public static void startAndStoUseDevice(Context context, OkHttpHelper okHttpHelper, String params,
                                            BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_START_STOP_USE_URL, params, callback);
    }

    /**
     * Posts caller-built text to the deprecate path, in the same way as startAndStoUseDevice.
     */
    public static void deprecateDevice(Context context, OkHttpHelper okHttpHelper, String params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_DEPRECATE_URL, params, callback);
    }

    /**
     * GETs probe data from DEVICE_TRACK_PROBE_DATA_URL, with params as the query.
     */
    public static void getDeviceDataByRowKey(Context context, OkHttpHelper okHttpHelper,
                                             Map<String, String> params,
                                             BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + DEVICE_TRACK_PROBE_DATA_URL, params, callback);
    }

    /**
     * Posts the contractor application map as JSON through the Context overload.
     */
    public static void applyContractor(Context context, OkHttpHelper okHttpHelper,
                                       Map<String, String> params,
                                       BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + APPLY_CONTRACTOR_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Sends the openId binding as a GET with the map as its query.
     */
    public static void bindOpenId(Context context, OkHttpHelper okHttpHelper,
                                  Map<String, String> params,
                                  BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + BIND_OPENID_URL, params, callback);
    }

    /**
     * Posts a JSON body built from a map, whereas enableEnergy sends caller-built text, so callers
     * prepare the two requests differently.
     */
    public static void disableEnergy(Context context, OkHttpHelper okHttpHelper,
                                     Map<String, String> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ENERGY_DISABLE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs eco bill information, with the map as the query.
     */
    public static void queryBillEcoInfo(Context context, OkHttpHelper okHttpHelper,
                                        Map<String, String> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + QUERY_BILL_ECO_INFO_URL, params, callback);
    }

    /**
     * GETs waste data, with the map as the query.
     */
    public static void queryWaste(Context context, OkHttpHelper okHttpHelper,
                                  Map<String, String> params,
                                  BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + QUERY_WASTE_URL, params, callback);
    }

    /**
     * Posts the organization tree query as JSON through the Context overload.
     */
    public static void queryOrganizationTree(Context context, OkHttpHelper okHttpHelper,
                                             Map<String, String> params,
                                             BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + QUERY_ORGANIZATION_TREE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs the unit price for a city. selectElectricityByDevice instead posts its map as JSON.
     */
    public static void selectElectricityByCity(Context context, OkHttpHelper okHttpHelper,
                                               Map<String, String> params,
                                               BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_ELECTRICITY_URL, params, callback);
    }

    /**
     * GETs energy information for the device named in params.
     */
    public static void getDeviceEnergyInfo(Context context, OkHttpHelper okHttpHelper,
                                           Map<String, String> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_ENERGY_INFO_URL, params, callback);
    }

    /**
     * Uses GET with query parameters, as refuseExperienceEco does for the opposite choice.
     */
    public static void receiveExperience(Context context, OkHttpHelper okHttpHelper,
                                         Map<String, String> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + RECEIVE_EXPERIENCE_URL, params, callback);
    }

    /**
     * Same request form as receiveExperience, sent to the refuse path.
     */
    public static void refuseExperienceEco(Context context, OkHttpHelper okHttpHelper,
                                           Map<String, String> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + REFUSE_EXPERIENCE_URL, params, callback);
    }

    /**
     * Sends this preparation step as a GET with the map as its query.
     */
    public static void noticeBillAndWaste(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, String> params,
                                          BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + NOTICE_BILL_AND_WASTE_URL, params, callback);
    }

    /**
     * Posts caller-built text unchanged; compare disableEnergy, which serializes a map.
     */
    public static void enableEnergy(Context context, OkHttpHelper okHttpHelper,
                                    String params,
                                    BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ENERGY_ENABLE_URL, params, callback);
    }

    /**
     * Posts agreement data as JSON to AGREEMENT_URL; queryAgreementState reuses that path with
     * GET.
     */
    public static void agreement(Context context, OkHttpHelper okHttpHelper,
                                 Map<String, Object> params,
                                 BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + AGREEMENT_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts caller-built text to ask whether the eco pay type can change.
     */
    public static void couldSwitchEcoPayType(Context context, OkHttpHelper okHttpHelper,
                                             String params,
                                             BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + COULD_SWITCH_ECO_PAY_TYPE_URL, params, callback);
    }

    /**
     * Saves a package by POSTing the Object map as JSON.
     */
    public static void saveDeviceEcoPackage(Context context, OkHttpHelper okHttpHelper,
                                            Map<String, Object> params,
                                            BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + SAVE_DEVICE_ECO_PACKAGE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs the path AGREEMENT_URL also uses, with the map as the query.
     */
    public static void queryAgreementState(Context context, OkHttpHelper okHttpHelper,
                                           Map<String, String> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + QUERY_AGREEMENT_STATE_URL, params, callback);
    }

    /**
     * Unbinding also goes out as a GET with query parameters.
     */
    public static void unAgreement(Context context, OkHttpHelper okHttpHelper,
                                   Map<String, String> params,
                                   BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + UNAGREEMENT_SERVICE_URL, params, callback);
    }

    /**
     * Takes no parameters and passes "" to get.
     */
    public static void getDealerInfo(Context context, OkHttpHelper okHttpHelper,
                                     BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_DEALER_INFO_URL, "", callback);
    }

    /**
     * GETs dealers for an area, with the map as the query.
     */
    public static void selectDealerByArea(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, String> params,
                                          BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_DEALER_BY_AREA_URL, params, callback);
    }

    /**
     * Takes no parameters and passes "" to get.
     */
    public static void selectDealerStatistics(Context context, OkHttpHelper okHttpHelper,
                                              BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_DEALER_STATISTICS_URL, "", callback);
    }

    /**
     * Takes no parameters and passes "" to get.
     */
    public static void getContractorInfo(Context context, OkHttpHelper okHttpHelper,
                                         BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_CONTRACTOR_INFO_URL, "", callback);
    }

    /**
     * Updates bank details by PUT with the string map as JSON.
     */
    public static void updateBankInfo(Context context, OkHttpHelper okHttpHelper,
                                      Map<String, String> params,
                                      BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + UPDATE_BANK_INFO_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Context version of the waybill track GET. quickWayBillDeviceTrack sends the same path and
     * map without a Context.
     */
    public static void getWayBillDeviceTrack(Context context, OkHttpHelper okHttpHelper,
                                             Map<String, String> params,
                                             BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + WAY_BILL_DEVICE_TRACK_URL, params, callback);
    }

    /**
     * GETs address records, with the map as the query.
     */
    public static void getDeviceAddressList(Context context, OkHttpHelper okHttpHelper,
                                            Map<String, String> params,
                                            BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + DEVICE_ADDRESS_DATA_URL, params, callback);
    }

    /**
     * No-Context variant of getWayBillDeviceTrack, sending the same path and query.
     */
    public static void quickWayBillDeviceTrack(OkHttpHelper okHttpHelper,
                                               Map<String, String> params,
                                               BaseCallback<String> callback) {
        okHttpHelper.get(BASE_URL + WAY_BILL_DEVICE_TRACK_URL, params, callback);
    }

    /**
     * Uses getQuick, a separate OkHttpHelper entry point from get; quickDeviceChartDataList also
     * uses it.
     */
    public static void getMaxMinData(OkHttpHelper okHttpHelper,
                                     Map<String, String> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.getQuick(BASE_URL + QUICK_MAX_MIN_DATA_LIST_URL, params, callback);
    }

    /**
     * GETs freezer eco statistics, with the map as the query.
     */
    public static void getFreezerEcoStatics(Context context, OkHttpHelper okHttpHelper,
                                            Map<String, String> params,
                                            BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + FREEZER_ECO_STATICS_URL, params, callback);
    }

    /**
     * Posts the alarm filter as JSON to the cold-storage alarm path.
     */
    public static void getStorageAlarmList(Context context, OkHttpHelper okHttpHelper,
                                           Map<String, String> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + COLD_STORAGE_ALARM_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts caller-built text to apply for an energy price.
     */
    public static void applyEnergyPrice(Context context, OkHttpHelper okHttpHelper,
                                        String params,
                                        BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + APPLY_ENERGY_PRICE_URL, params, callback);
    }

    /**
     * Posts the fence filter map as JSON.
     */
    public static void getFenceList(Context context, OkHttpHelper okHttpHelper,
                                    Map<String, Object> params,
                                    BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + GET_FENCE_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Passes "pk=" + params as the query string for the GET; for params "8", get receives "pk=8"
     * next to a path ending in '?'.
     */
    public static void getFenceById(Context context, OkHttpHelper okHttpHelper,
                                    String params,
                                    BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_FENCE_URL, "pk=" + params, callback);
    }

    /**
     * Cancels through a GET with query parameters.
     */
    public static void cancelEnergyPrice(Context context, OkHttpHelper okHttpHelper,
                                         Map<String, String> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + CANCEL_ENERGY_PRICE_URL, params, callback);
    }

    /**
     * Also cancels through GET, with the map as the query.
     */
    public static void cancelPackInfo(Context context, OkHttpHelper okHttpHelper,
                                      Map<String, String> params,
                                      BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + CANCEL_PACK_INFO_URL, params, callback);
    }

    /**
     * Updates energy settings by PUT with a JSON body.
     */
    public static void updateDeviceEnergy(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, Object> params,
                                          BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + UPDATE_DEVICE_ENERGY_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs the service items for a device, with the map as the query.
     */
    public static void selectAllServiceItemByDevice(Context context, OkHttpHelper okHttpHelper,
                                                    Map<String, String> params,
                                                    BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + DEVICE_SERVICE_ALL_ITEM_URL, params, callback);
    }

    /**
     * GETs cold-storage statistics, with the map as the query.
     */
    public static void coldStorageStatistics(Context context, OkHttpHelper okHttpHelper,
                                             Map<String, String> params,
                                             BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + COLD_STORAGE_STATISTICS_URL, params, callback);
    }

    /**
     * GETs industrial statistics, with the map as the query.
     */
    public static void industrialStatistics(Context context, OkHttpHelper okHttpHelper,
                                            Map<String, String> params,
                                            BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + INDUSTRIAL_STATISTICS_URL, params, callback);
    }

    /**
     * Posts the Object map as JSON to read deposit levels.
     */
    public static void selectDeviceDepositInfo(Context context, OkHttpHelper okHttpHelper,
                                               Map<String, Object> params,
                                               BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_SERVICE_ALL_LEVEL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Creates a device deposit by JSON POST.
     */
    public static void createDeviceDeposit(Context context, OkHttpHelper okHttpHelper,
                                           Map<String, Object> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_SERVICE_CREATE_DEPOSIT_URL, JSON.toJSONString(params), callback);
    }

    /**
     * SMS counterpart of createDeviceDeposit; only the path differs.
     */
    public static void createSmsDeposit(Context context, OkHttpHelper okHttpHelper,
                                           Map<String, Object> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_SERVICE_CREATE_SMS_DEPOSIT_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts JSON to read the deposit view.
     */
    public static void selectDepositView(Context context, OkHttpHelper okHttpHelper,
                                         Map<String, Object> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_SERVICE_DEPOSIT_VIEW_URL, JSON.toJSONString(params), callback);
    }

    /**
     * SMS counterpart of selectDepositView; only the path differs.
     */
    public static void selectSmsDepositView(Context context, OkHttpHelper okHttpHelper,
                                         Map<String, Object> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_SERVICE_SMS_DEPOSIT_VIEW_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the order list query as JSON from a string map, so a page number put as "1" is sent as
     * the string "1".
     */
    public static void selectMyOrderList(Context context, OkHttpHelper okHttpHelper,
                                         Map<String, String> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + MY_ORDER_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs eco configuration, with the map as the query.
     */
    public static void selectEcoConfigByPower(Context context, OkHttpHelper okHttpHelper,
                                              Map<String, String> params,
                                              BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + SELECT_ECO_CONFIG_BY_POWER_URL, params, callback);
    }

    /**
     * Creates a premium member order by JSON POST.
     */
    public static void createPremiumMemberOrder(Context context, OkHttpHelper okHttpHelper,
                                                Map<String, Object> params,
                                                BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + CREATE_PREMIUM_MEMBER_ORDER_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the map as JSON, unlike selectElectricityByCity, which sends its map as a GET query.
     */
    public static void selectElectricityByDevice(Context context, OkHttpHelper okHttpHelper,
                                                 Map<String, String> params,
                                                 BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + GET_ELECTRICITY_BY_DEVICE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs the presentation service path, with the map as the query.
     */
    public static void presentationService(Context context, OkHttpHelper okHttpHelper,
                                           Map<String, String> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + PRESENTATION_SERVICE_URL, params, callback);
    }

    /**
     * GETs the presentation selection path, with the map as the query.
     */
    public static void selectPresentation(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, String> params,
                                          BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + SELECT_PRESENTATION_URL, params, callback);
    }

    /**
     * Creates fence points by JSON POST; updateFreezerFencePoint uses PUT on the update path.
     */
    public static void insertFreezerFencePoint(Context context, OkHttpHelper okHttpHelper,
                                               Map<String, Object> params,
                                               BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + FREEZER_FENCE_POINT_ADD_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Updates fence points by PUT with a JSON body.
     */
    public static void updateFreezerFencePoint(Context context, OkHttpHelper okHttpHelper,
                                               Map<String, Object> params,
                                               BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + FREEZER_FENCE_POINT_UPDATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Whatever params holds goes right after the path's '?' and is also passed as the delete body
     * argument. A caller passing "pk=12" reaches BASE_URL + "/device/FileDownload/delete?pk=12".
     */
    public static void deleteReport(Context context, OkHttpHelper okHttpHelper,
                                    String params,
                                    BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + REPORT_FILE_DELETE_URL + params, params, callback);
    }

    /**
     * GETs PLC data groups, with the map as the query.
     */
    public static void getPlcDataGroupList(Context context, OkHttpHelper okHttpHelper,
                                           Map<String, String> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + PLC_DATA_GROUP_LIST_URL, params, callback);
    }

    /**
     * Saves combined push settings by PUT with a JSON body.
     */
    public static void saveCombPushSetting(Context context, OkHttpHelper okHttpHelper,
                                           Map<String, Object> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + ASSETS_PUSH_SETTING_UPDATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Takes no parameters and passes "" to get.
     */
    public static void getBasePremiumMembership(Context context, OkHttpHelper okHttpHelper,
                                                BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + BASE_PREMIUM_MEMBERSHIP_URL, "", callback);
    }

    /**
     * Takes no parameters and passes "" to get.
     */
    public static void getContractorWallet(Context context, OkHttpHelper okHttpHelper,
                                           BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_CONTRACTOR_WALLET_URL, "", callback);
    }

    /**
     * Submits a withdrawal by JSON POST built from the Object map.
     */
    public static void applyWithdraw(Context context, OkHttpHelper okHttpHelper,
                                     Map<String, Object> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + APPLY_WITHDRAW_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the withdrawal list query as JSON.
     */
    public static void selectAccountWithdraw(Context context, OkHttpHelper okHttpHelper,
                                             Map<String, String> params,
                                             BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + SELECT_ACCOUNT_WITHDRAW_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Takes no parameters and passes "" to get.
     */
    public static void selectLastMonthly(Context context, OkHttpHelper okHttpHelper,
                                         BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + SELECT_LAST_MONTHLY_URL, "", callback);
    }

    /**
     * GETs the income top list, with the map as the query.
     */
    public static void selectIncomeTop(Context context, OkHttpHelper okHttpHelper,
                                       Map<String, String> params,
                                       BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + SELECT_INCOME_TOP_URL, params, callback);
    }

    /**
     * GETs the income share figures, with the map as the query.
     */
    public static void selectIncomeTopShare(Context context, OkHttpHelper okHttpHelper,
                                            Map<String, String> params,
                                            BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + SELECT_INCOME_TOP_SHARE_URL, params, callback);
    }

    /**
     * Posts the income list query as JSON, unlike the two GET income calls above.
     */
    public static void selectIncomeList(Context context, OkHttpHelper okHttpHelper,
                                        Map<String, String> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + SELECT_INCOME_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Sends the export through postResource rather than post, as exportEnergy does; the body is
     * the map as JSON.
     */
    public static void waybillReport(Context context, OkHttpHelper okHttpHelper,
                                     Map<String, Object> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.postResource(context, BASE_URL + REPORT_WAY_BILL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * params becomes a path segment between the '/' of ASSETS_REALTIME_DATA_URL and an added "?",
     * and param supplies the query. For "A7" the URL is BASE_URL + "/data/asset/realTimeData/A7?".
     * params is not encoded.
     */
    public static void getAssetsRealTimeDataDevice(Context context, OkHttpHelper okHttpHelper, String params,
                                                                    Map<String, String> param,
                                                    BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + ASSETS_REALTIME_DATA_URL + params + "?", param, callback);
    }

    /**
     * Pages system messages by JSON POST.
     */
    public static void getSystemMsgList(Context context, OkHttpHelper okHttpHelper,
                                        Map<String, Object> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + SYSTEM_MESSAGE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts JSON to fetch the channel URL for a video device.
     */
    public static void  selectVideoChannelUrl(Context context, OkHttpHelper okHttpHelper,
                                              Map<String, Object> params,
                                              BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + VIDEO_OAUTH_TOKEN_GET_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Reports the app's message channel by JSON POST.
     */
    public static void reportAppChannel(Context context, OkHttpHelper okHttpHelper,
                                         Map<String, Object> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + REPORT_MESSAGE_CHANNEL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Handles a system message by JSON POST.
     */
    public static void handleSystemMsg(Context context, OkHttpHelper okHttpHelper,
                                        Map<String, Object> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + SYSTEM_MESSAGE_HANDLE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs the freezer business model, with the map as the query.
     */
    public static void getFreezerBusinessByDeviceId(Context context, OkHttpHelper okHttpHelper,
                                        Map<String, String> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_FREEZER_BUSINESS_MODEL_URL, params, callback);
    }

    /**
     * Accepts any Object, so a bean or a map can be passed; fastjson serializes it through its
     * properties before posting.
     */
    public static void updateFreezerBusinessByDeviceId(Context context, OkHttpHelper okHttpHelper,
                                        Object params,
                                        BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + UPDATE_FREEZER_BUSINESS_MODEL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs parameter classifications, with the map as the query.
     */
    public static void getParamClassifyByType(Context context, OkHttpHelper okHttpHelper,
                                        Map<String, String> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + PARAM_CLASSIFY_BY_TYPE_URL, params, callback);
    }

    /**
     * GETs the parameter list by type name, with the map as the query.
     */
    public static void getParamListByTypeName(Context context, OkHttpHelper okHttpHelper,
                                                Map<String, String> params,
                                                BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_PARAM_BY_DEVICE_TYPE_NAME_URL, params, callback);
    }

    /**
     * GETs the parameter list by type code, with the map as the query.
     */
    public static void getParamListByTypeCode(Context context, OkHttpHelper okHttpHelper,
                                              Map<String, String> params,
                                              BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_PARAM_BY_DEVICE_TYPE_CODE_URL, params, callback);
    }

    /**
     * GETs parameters filtered by type name and function, with the map as the query.
     */
    public static void getParamListByTypeNameAndFunction(Context context, OkHttpHelper okHttpHelper,
                                              Map<String, String> params,
                                              BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_PARAM_BY_DEVICE_TYPE_NAME_AND_FUNCTION_URL, params, callback);
    }

    /**
     * Sets a remark through GET query parameters rather than a body.
     */
    public static void setRemark(Context context, OkHttpHelper okHttpHelper,
                                                        Map<String, String> params,
                                                        BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + SET_REMARK_URL, params, callback);
    }

    /**
     * Takes no parameters and passes "" to get.
     */
    public static void getDeviceCollect(Context context, OkHttpHelper okHttpHelper,
                                  BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_DEVICE_COLLECT_URL, "", callback);
    }

    /**
     * Map overload of getDeviceSenneByUser, sending the same path with query parameters.
     */
    public static void getDeviceSenneByUser(Context context, OkHttpHelper okHttpHelper,
                                        Map<String, String> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_SCENES_LIST_URL, params, callback);
    }

    /**
     * GETs assets, with the map as the query.
     */
    public static void getAssetsList(Context context, OkHttpHelper okHttpHelper,
                                        Map<String, String> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + ASSETS_LIST_URL, params, callback);
    }

    /**
     * params is appended after the '?' and is also given as the delete body argument, the same
     * pattern deleteReport uses.
     */
    public static void deleteAssets(Context context, OkHttpHelper okHttpHelper,
                                     String params,
                                     BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + ASSETS_DELETE_URL + params, params, callback);
    }

    /**
     * Adds an asset by JSON POST.
     */
    public static void addAssets(Context context, OkHttpHelper okHttpHelper,
                                    Map<String, Object> params,
                                    BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ASSETS_ADD_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Asset Excel export posts JSON through plain post.
     */
    public static void exportExcelAssets(Context context, OkHttpHelper okHttpHelper,
                                 Map<String, Object> params,
                                 BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ASSETS_EXPORT_EXCEL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Builds the URL from params and the body from value. With {"pageNum":"1"} the URL gets
     * buildRequestUrl's output after the path's '?', and value is serialized as the JSON body.
     */
    public static void getAssetOperatorLog(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, String> params, Object value,
                                          BaseCallback<String> callback) {
        // A null or empty map leaves the bare path, which still ends in '?'; otherwise
        // buildRequestUrl's text is appended right after that '?'.
        okHttpHelper.post(context, (params != null && params.size() > 0) ?  BASE_URL + ASSETS_OPERATOR_LOG_URL + OkHttpHelper.buildRequestUrl(params):
                BASE_URL + ASSETS_OPERATOR_LOG_URL, JSON.toJSONString(value), callback);
    }

    /**
     * Same URL-plus-body pattern as getAssetOperatorLog, sent to the device operator log path.
     */
    public static void getDeviceOperatorLog(Context context, OkHttpHelper okHttpHelper,
                                           Map<String, String> params, Object value,
                                           BaseCallback<String> callback) {
        okHttpHelper.post(context, (params != null && params.size() > 0) ?  BASE_URL + DEVICE_OPERATOR_LOG_URL + OkHttpHelper.buildRequestUrl(params):
                BASE_URL + DEVICE_OPERATOR_LOG_URL, JSON.toJSONString(value), callback);
    }

    /**
     * Posts logger Excel export parameters as JSON.
     */
    public static void exportExcelLogger(Context context, OkHttpHelper okHttpHelper,
                                           Map<String, Object> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + EXPORT_EXCEL_LOGGER_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts quick-search Excel export parameters as JSON through the Context overload.
     */
    public static void exportQuickExcel(Context context, OkHttpHelper okHttpHelper,
                                         Map<String, Object> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + QUICK_EXPORT_EXCEL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts device Excel export parameters as JSON.
     */
    public static void exportExcel(Context context, OkHttpHelper okHttpHelper,
                                 Map<String, Object> params,
                                 BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + EXPORT_EXCEL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts logger PDF export parameters as JSON.
     */
    public static void exportPdfLogger(Context context, OkHttpHelper okHttpHelper,
                                         Map<String, Object> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + EXPORT_PDF_LOGGER_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts quick-search PDF export parameters as JSON.
     */
    public static void exportQuickPdf(Context context, OkHttpHelper okHttpHelper,
                                       Map<String, Object> params,
                                       BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + QUICK_EXPORT_PDF_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts device PDF export parameters as JSON.
     */
    public static void exportPdf(Context context, OkHttpHelper okHttpHelper,
                              Map<String, Object> params,
                              BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + EXPORT_PDF_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts asset PDF export parameters as JSON.
     */
    public static void exportPDFAssets(Context context, OkHttpHelper okHttpHelper,
                                 Map<String, Object> params,
                                 BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ASSETS_EXPORT_PDF_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the query for the user's alarms as JSON.
     */
    public static void getAlarmAllList(Context context, OkHttpHelper okHttpHelper,
                                       Map<String, String> params,
                                       BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ALARM_ALL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts a device alarm page query as JSON.
     */
    public static void getAlarmList(Context context, OkHttpHelper okHttpHelper,
                                    Map<String, String> params,
                                    BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_ALARM_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts alarm Excel export parameters as JSON.
     */
    public static void exportAlarmExcel(Context context, OkHttpHelper okHttpHelper,
                                    Map<String, Object> params,
                                    BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + EXPORT_ALARM_EXCEL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs cold storages, with the map as the query.
     */
    public static void getColdStorageList(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, String> params,
                                          BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + COLD_STORAGE_LIST_URL, params, callback);
    }

    /**
     * GETs cold-storage base info, with the map as the query.
     */
    public static void getColdStorageInfo(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, String> params,
                                          BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_COLD_STORAGE_INFO_URL, params, callback);
    }

    /**
     * Posts caller-built text to update a device's electricity price.
     */
    public static void updateDeviceElectricityPrice(Context context, OkHttpHelper okHttpHelper,
                                                 String params,
                                                 BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + UPDATE_DEVICE_ELECTRICITY_PRICE_URL, params, callback);
    }

    /**
     * Handles one alarm by JSON POST of a string map; handleAlarmBatch takes an Object map for the
     * batch path.
     */
    public static void handleAlarm(Context context, OkHttpHelper okHttpHelper,
                                   Map<String, String> params,
                                   BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_ALARM_HANDLE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Batch alarm handling: Object values let id lists serialize as JSON arrays.
     */
    public static void handleAlarmBatch(Context context, OkHttpHelper okHttpHelper,
                                        Map<String, Object> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_ALARM_HANDLE_BATCH_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts chart data queries as JSON.
     */
    public static void getDeviceChartDataList(Context context, OkHttpHelper okHttpHelper,
                                              Map<String, String> params,
                                              BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_CHART_DATA_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Query string and body are separate: params (when non-empty) goes into the URL through
     * buildRequestUrl, and body becomes the JSON payload.
     */
    public static void getPlcRealDataList(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, String> params, Map<String, Object> body,
                                          BaseCallback<String> callback) {
        okHttpHelper.post(context,  (params != null && params.size() > 0)?  BASE_URL + PLC_DATA_LIST_URL + OkHttpHelper.buildRequestUrl(params):
                BASE_URL + PLC_DATA_LIST_URL, JSON.toJSONString(body), callback);
    }

    /**
     * Same split as getPlcRealDataList, aimed at the PLC group chart path.
     */
    public static void getPlcGroupDataList(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, String> params, Map<String, Object> body,
                                          BaseCallback<String> callback) {
        okHttpHelper.post(context, (params != null && params.size() > 0)? BASE_URL + PLC_GROUP_DATA_LIST_URL + OkHttpHelper.buildRequestUrl(params):
                BASE_URL + PLC_GROUP_DATA_LIST_URL, JSON.toJSONString(body), callback);
    }

    /**
     * Body only: unlike the two methods above, no query map is accepted.
     */
    public static void getPlcGroupDataChartList(Context context, OkHttpHelper okHttpHelper,
                                           Map<String, Object> body,
                                           BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PLC_GROUP_DATA_CHART_LIST_URL, JSON.toJSONString(body), callback);
    }

    /**
     * Posts the PLC parameter query as JSON.
     */
    public static void selectPlcParamList(Context context, OkHttpHelper okHttpHelper,
                                                   Map<String, String> params,
                                                   BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PLC_PARAM_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Saves one PLC parameter by PUT, serializing any Object through fastjson.
     */
    public static void savePlcParam(Context context, OkHttpHelper okHttpHelper,
                                                   Object params,
                                                   BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + PLC_PARAM_SAVE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the PLC parameter group query as JSON.
     */
    public static void selectPlcParamGroupList(Context context, OkHttpHelper okHttpHelper,
                                                   Map<String, String> params,
                                                   BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PLC_PARAM_GROUP_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs parameters waiting to be issued, with the map as the query.
     */
    public static void getToBeIssuedParam(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, String> params,
                                          BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + DEVICE_PARAM_TO_BE_ISSUED_URL, params, callback);
    }

    /**
     * Sets remote parameters by PUT with a JSON body.
     */
    public static void remoteParamSet(Context context, OkHttpHelper okHttpHelper,
                                      Map<String, Object> params,
                                      BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + REMOTE_PARAM_SET_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Quick download list: JSON POST without a Context.
     */
    public static void getQuickDownloadList(OkHttpHelper okHttpHelper, Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.post(BASE_URL + QUICK_FILE_DOWNLOAD_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Saves cold-storage images by PUT with a JSON body.
     */
    public static void saveStorageImg(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                  BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + COLD_STORAGE_SAVE_IMAGE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Quick search over waybills or devices: JSON POST without a Context.
     */
    public static void quickSearch(OkHttpHelper okHttpHelper, Map<String, Object> params,
                                      BaseCallback<String> callback) {
        okHttpHelper.post(BASE_URL + QUICK_WAY_BILL_OR_DEVICE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Adds a video device by JSON POST.
     */
    public static void addVideoDevice(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + VIDEO_DEVICE_ADD_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Adds a video group by JSON POST of a string map.
     */
    public static void addVideoGroup(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + VIDEO_GROUP_ADD_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Updates a video device by PUT.
     */
    public static void updateVideoDevice(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + VIDEO_DEVICE_UPDATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Edits a video group by PUT.
     */
    public static void editVideoGroup(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + VIDEO_GROUP_UPDATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * params goes straight after the path's '?' with an empty body; for "pk=3" the URL ends in
     * "/VideoDevice/delete?pk=3".
     */
    public static void deleteVideoDevice(Context context, OkHttpHelper okHttpHelper, String params, BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + VIDEO_DEVICE_DELETE_URL + params, "", callback);
    }

    /**
     * Same URL-appending delete as deleteVideoDevice, on the group path.
     */
    public static void deleteVideoGroup(Context context, OkHttpHelper okHttpHelper, String params, BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + VIDEO_GROUP_DELETE_URL + params, "", callback);
    }

    /**
     * GETs industrial daily data, with the map as the query.
     */
    public static void getIndustrialDailyData(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                   BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + INDUSTRIAL_GET_DAILY_DATA_URL, params, callback);
    }

    /**
     * Adds a cold storage by JSON POST.
     */
    public static void addColdStorage(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                   BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + COLD_STORAGE_ADD_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Appends params after the '?' and also passes it as the delete body argument.
     */
    public static void deleteStorage(Context context, OkHttpHelper okHttpHelper,String params,
                                   BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + COLD_STORAGE_DELETE_URL+params, params, callback);
    }

    /**
     * GETs province areas, with the map as the query.
     */
    public static void getAreaList(Context context, OkHttpHelper okHttpHelper,
                                   Map<String, String> params,
                                   BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_AREA_URL, params, callback);
    }

    /**
     * Posts the permission model query as JSON; selectModelListByScene uses a different path with
     * GET.
     */
    public static void selectModelList(Context context, OkHttpHelper okHttpHelper,
                                       Map<String, String> params,
                                       BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_PERMISSION_MODEL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Modifies a cold storage by PUT.
     */
    public static void modifyColdStorage(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                      BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + COLD_STORAGE_MODIFY_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Adds a fridge by JSON POST.
     */
    public static void addFridge(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                 BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + FRIDGE_ADD_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs fridges, with the map as the query.
     */
    public static void getFridgeList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + FRIDGE_LIST_URL, params, callback);
    }

    /**
     * GETs the fridge overview, with the map as the query.
     */
    public static void fridgeOverview(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_FRIDGE_OVER_VIEW_URL, params, callback);
    }

    /**
     * Transfers a fridge by JSON POST.
     */
    public static void transferFridge(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                      BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + FRIDGE_TRANSFER_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Modifies a fridge by PUT.
     */
    public static void modifyFridge(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                    BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + FRIDGE_MODIFY_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs fridge base info, with the map as the query.
     */
    public static void getFridgeInfo(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_FRIDGE_INFO_URL, params, callback);
    }

    /**
     * Fridge delete: params goes both after the '?' and into the body argument, as in
     * deleteStorage.
     */
    public static void deleteFridge(Context context, OkHttpHelper okHttpHelper, String params,
                                    BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + FRIDGE_DELETE_URL + params, params, callback);
    }

    /**
     * Uses the post overload that takes the map itself, so body encoding is left to OkHttpHelper.
     */
    public static void modifyBarCode(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + FREEZER_UPDATE_ASSOCIATEBARCODE_URL, params, callback);
    }

    /**
     * Posts the backup job list query as JSON.
     */
    public static void getBackupList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + BACKUP_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs goods types, with the map as the query.
     */
    public static void selectAllGoodsType(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_ALL_GOODS_TYPE_URL, params, callback);
    }

    /**
     * Starts or pauses a job by JSON POST.
     */
    public static void startOrPauseJob(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + BACKUP_START_OR_PAUSE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Deletes a backup job by JSON POST rather than HTTP DELETE.
     */
    public static void deleteJob(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                       BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + BACKUP_DELETE_JOB_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the device list query for backups as JSON.
     */
    public static void getBackupDeviceList(Context context, OkHttpHelper okHttpHelper, Map<String,Object> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + BACKUP_DEVICE_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Creates a backup entry by JSON POST.
     */
    public static void insertBackupInfo(Context context, OkHttpHelper okHttpHelper,Map<String,Object> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + BACKUP_ADD_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Updates a backup entry by JSON POST, not PUT.
     */
    public static void updateBackupInfo(Context context, OkHttpHelper okHttpHelper,Map<String,Object> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + BACKUP_UPDATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the backup report query as JSON.
     */
    public static void getBackupReportList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                     BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + BACKUP_REPORT_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Transfers a cold storage by JSON POST.
     */
    public static void transferColdStorage(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + COLD_STORAGE_TRANSFER_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Subscribes to a cold storage through GET query parameters.
     */
    public static void subscribeStorage(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + COLD_STORAGE_SUBSCRIBE_URL, params, callback);
    }

    /**
     * Fridge counterpart of subscribeStorage.
     */
    public static void subscribeFridge(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + FRIDGE_SUBSCRIBE_URL, params, callback);
    }

    /**
     * Posts the share member query as JSON.
     */
    public static void queryShareMember(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                       BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_SHARE_MEMBER_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Shares a device by JSON POST built from an Object map.
     */
    public static void shareDevice(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_SHARE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the transfer member query as JSON.
     */
    public static void queryTransferMember(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_TRANSFER_MEMBER_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Transfers a device by JSON POST.
     */
    public static void transferDevice(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_TRANSFER_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Uploads one File through the post overload that takes a field name, sending it under the
     * name "file".
     */
    public static void uploadFile(Context context, OkHttpHelper okHttpHelper, File file,
                                  BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + UPLOAD_FILE_URL, "file", file, callback);
    }

    /**
     * Binds a device to an asset by JSON POST.
     */
    public static void deviceAssetsBindDevice(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                              BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ASSETS_BIND_DEVICE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Replaces an asset's device by JSON POST.
     */
    public static void deviceAssetsReplaceDevice(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                              BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ASSETS_REPLACE_DEVICE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs binding info, with the map as the query.
     */
    public static void selectDeviceBindingInfo(Context context, OkHttpHelper okHttpHelper,
                                              Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + ASSETS_SELECT_DEVICE_BIND_URL, params, callback);
    }

    /**
     * GETs replacement binding info, with the map as the query.
     */
    public static void selectDeviceReplaceInfo(Context context, OkHttpHelper okHttpHelper,
                                              Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + ASSETS_SELECT_DEVICE_REPLACE_URL, params, callback);
    }

    /**
     * GETs a single device asset, with the map as the query.
     */
    public static void selectSignalDeviceAssets(Context context, OkHttpHelper okHttpHelper,
                                              Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + ASSETS_SELECT_SIGNAL_URL, params, callback);
    }

    /**
     * Manages assets by PUT with a JSON body.
     */
    public static void manageAssets(Context context, OkHttpHelper okHttpHelper,
                                    Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + ASSETS_MANAGE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Unbinds a device from an asset by JSON POST.
     */
    public static void assetsUnBindDevice(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                          BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ASSETS_UNBIND_DEVICE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the map query for devices as JSON.
     */
    public static void queryDeviceMapInfo(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                               BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ALL_DEVICE_MAP_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Serializes with Gson, not fastjson. Gson reads fields directly and skips null fields by
     * default, while fastjson goes through getters, so the same object may produce different JSON
     * here than in the other methods.
     */
    public static void uploadTripInfo(Context context, OkHttpHelper okHttpHelper, Object params,
                                          BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + UPLOAD_LOGGER_TRIP_INFO_URL, new Gson().toJson(params), callback);
    }

    /**
     * GETs trip chart data, with the map as the query.
     */
    public static void getLoggerTripChartDataList(Context context, OkHttpHelper okHttpHelper,
                                       Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_LOGGER_TRIP_CHART_DATA_URL, params, callback);
    }

    /**
     * Posts the trip data query as JSON.
     */
    public static void getLoggerTripDataList(Context context, OkHttpHelper okHttpHelper,
                                                  Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + GET_LOGGER_TRIP_DATA_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs trip records, with the map as the query.
     */
    public static void getLoggerTripList(Context context, OkHttpHelper okHttpHelper,
                                                  Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_LOGGER_TRIP_LIST_URL, params, callback);
    }

    /**
     * GETs maintenance records, with the map as the query.
     */
    public static void getMaintainList(Context context, OkHttpHelper okHttpHelper,
                                         Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + DEVICE_MAINTAIN_URL, params, callback);
    }

    /**
     * Adds a maintenance record by JSON POST.
     */
    public static void insertMaintain(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_MAINTAIN_INSERT_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Adds a scanned inspection record through its own insert path.
     */
    public static void insertMaintainByScan(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                      BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_MAINTAIN_INSERT_BY_SCAN_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Updates a maintenance record by PUT.
     */
    public static void updateMaintain(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + DEVICE_MAINTAIN_UPDATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * params is the delete body argument and the path stays fixed, the same form deleteDevice
     * uses.
     */
    public static void deleteMaintain(Context context, OkHttpHelper okHttpHelper, String params,
                                        BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + DEVICE_MAINTAIN_DELETE_URL, params, callback);
    }

    /**
     * GETs devices with expired service, with the map as the query.
     */
    public static void getExpiredServiceDevice(Context context, OkHttpHelper okHttpHelper,
                                              Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_EXPIRE_DEVICE_LIST_URL, params, callback);
    }

    /**
     * GETs expiry info by type, with the map as the query.
     */
    public static void getExpiredInfoByType(Context context, OkHttpHelper okHttpHelper,
                                               Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_EXPIRE_INFO_URL, params, callback);
    }

    /**
     * Posts the track query as JSON.
     */
    public static void getDeviceTrack(Context context, OkHttpHelper okHttpHelper,
                                            Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_TRACK_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs fence points for a device, with the map as the query.
     */
    public static void getFenceByDeviceId(Context context, OkHttpHelper okHttpHelper,
                                            Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + FREEZER_FENCE_POINT_GET_URL, params, callback);
    }

    /**
     * Takes no parameters and passes "" to get.
     */
    public static void selectBlueToothType(Context context, OkHttpHelper okHttpHelper, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_BLUETOOTH_DEVICE_TYPE_LIST_URL, "", callback);
    }

    /**
     * GETs the v2 fridge statistics path, with the map as the query.
     */
    public static void getFridgeStatisticsV2(Context context, OkHttpHelper okHttpHelper,
                                             Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + FREEZER_STATISTICS_V2_URL, params, callback);
    }

    /**
     * GETs update package info, with the map as the query.
     */
    public static void getUpdatePackageInfo(Context context, OkHttpHelper okHttpHelper,
                                            Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_UPDATE_PACKAGE_INFO_URL, params, callback);
    }

    /**
     * Posts caller-built log text unchanged.
     */
    public static void uploadDtuLog(Context context, OkHttpHelper okHttpHelper,
                                    String params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + UPLOAD_DTU_LOG_URL, params, callback);
    }

    /**
     * Fetches the package through getResource rather than get, with the map as the query.
     */
    public static void getUpdatePackage(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.getResource(context, BASE_URL + GET_UPDATE_PACKAGE_URL, params, callback);
    }

    /**
     * GETs alarm rules, with the map as the query.
     */
    public static void getDeviceAlarmRuleById(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_DEVICE_ALARM_RULE_URL, params, callback);
    }

    /**
     * Locks a device through a GET with query parameters.
     */
    public static void lockDevice(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + DEVICE_LOCK_URL, params, callback);
    }

    /**
     * Uses the quick chart path through ordinary get with a Context.
     */
    public static void getColdStorageFridgeChartDataList(Context context, OkHttpHelper okHttpHelper,
                                Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + QUICK_DEVICE_CHART_DATA_URL, params, callback);
    }

    /**
     * GETs fault prediction types, with the map as the query.
     */
    public static void queryDictByTypeFaultPrediction(Context context, OkHttpHelper okHttpHelper,
                                                 Map<String, String> params,
                                                 BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_COLD_STORAGE_FAULT_TYPE_URL, params, callback);
    }

    /**
     * Uses the post overload that takes the map itself rather than JSON text.
     */
    public static void getCurrentFaultPredictionResult(Context context, OkHttpHelper okHttpHelper,
                                                 Map<String, String> params,
                                                 BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + GET_COLD_STORAGE_CURRENT_FAULT_URL, params, callback);
    }

    /**
     * Posts the prediction history query as JSON.
     */
    public static void predictionList(Context context, OkHttpHelper okHttpHelper,
                                                 Map<String, Object> params,
                                                 BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + GET_COLD_STORAGE_FAULT_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Accepts any Object as the JSON body for inserting message users.
     */
    public static void insertListUser(Context context, OkHttpHelper okHttpHelper,
                                          Object params,
                                          BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_PUSH_SETTING_INSERT_USER_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Inserts push rules by JSON POST.
     */
    public static void insertRuleList(Context context, OkHttpHelper okHttpHelper,
                                      Map<String, Object> params,
                                      BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_PUSH_SETTING_INSERT_RULER_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs models by scene; selectModelList uses a different path with POST.
     */
    public static void selectModelListByScene(Context context, OkHttpHelper okHttpHelper,
                                              Map<String, String> params,
                                              BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + DEVICE_PERMISSION_LIST_BY_SCENE_URL, params, callback);
    }

    /**
     * GETs permissions for a model, with the map as the query.
     */
    public static void selectDevicePermissionByModel(Context context, OkHttpHelper okHttpHelper,
                                                     Map<String, String> params,
                                                     BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + DEVICE_PERMISSION_BY_MODEL_URL, params, callback);
    }

    /**
     * Saves permissions by JSON POST.
     */
    public static void savePermission(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, Object> params,
                                          BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_PERMISSION_SAVE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Updates a push rule by PUT.
     */
    public static void updateRule(Context context, OkHttpHelper okHttpHelper,
                                      Map<String, Object> params,
                                      BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + DEVICE_PUSH_SETTING_UPDATE_RULER_URL, JSON.toJSONString(params), callback);
    }

    /**
     * The id in params becomes the last path segment after "/", and the map named query is
     * serialized into the PUT body, not the URL.
     */
    public static void updatePredictionResult(Context context, OkHttpHelper okHttpHelper,
                                                     String params,
                                                     Map<String, String> query,
                                                     BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + UPDATE_COLD_STORAGE_FAULT_RESULT_URL + "/" + params, JSON.toJSONString(query), callback);
    }

    /**
     * Posts the status change list query as JSON.
     */
    public static void getStatusChangeList(Context context, OkHttpHelper okHttpHelper,
                                              Map<String, String> params,
                                              BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + GET_DEVICE_STATUS_CHANGE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Adds a video platform account by JSON POST.
     */
    public static void addVideoPlatform(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                       BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + VIDEO_PLATFORM_ADD_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs platform accounts by type, with the map as the query.
     */
    public static void selectVideoPlatformByType(Context context, OkHttpHelper okHttpHelper,
                                                 Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + VIDEO_PLATFORM_LIST_BY_TYPE_URL, params, callback);
    }

    /**
     * Updates a video platform account by PUT.
     */
    public static void updateVideoPlatform(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                                BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + VIDEO_PLATFORM_UPDATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the video device page query as JSON.
     */
    public static void getVideoDeviceList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                          BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + VIDEO_DEVICE_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the video group page query as JSON.
     */
    public static void getVideoGroupList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                             BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + VIDEO_GROUP_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Updates warning settings by PUT.
     */
    public static void updateWarn(Context context, OkHttpHelper okHttpHelper,
                                      Map<String, Object> params,
                                      BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + DEVICE_PUSH_SETTING_UPDATE_WARN_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Reads push settings with a JSON POST, not a GET.
     */
    public static void selectDevicePushSetting(Context context, OkHttpHelper okHttpHelper,
                                                  Map<String, String> params,
                                                  BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_PUSH_SETTING_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Updates push settings by PUT.
     */
    public static void updateDevicePushSetting(Context context, OkHttpHelper okHttpHelper,
                                               Map<String, Object> params,
                                               BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + DEVICE_PUSH_SETTING_UPDATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Applies push settings to all devices by JSON POST.
     */
    public static void applyAllDevice(Context context, OkHttpHelper okHttpHelper,
                                               Map<String, Object> params,
                                               BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_PUSH_SETTING_APPLY_ALL_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs PLC alarm rules, with the map as the query.
     */
    public static void getPlcAlarmPushSettingList(Context context, OkHttpHelper okHttpHelper,
                                               Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + PLC_PUSH_ALARM_LIST_URL, params, callback);
    }

    /**
     * Posts the PLC parameter list query as JSON.
     */
    public static void getPlcAlarmPushParamList(Context context, OkHttpHelper okHttpHelper,
                                                  Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PLC_PUSH_ALARM_PARAM_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs writable PLC parameters, with the map as the query.
     */
    public static void getPlcAlarmPushWriteParamList(Context context, OkHttpHelper okHttpHelper,
                                               Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + PLC_PUSH_ALARM_WRITE_PARAM_LIST_URL, params, callback);
    }

    /**
     * Batch inserts or updates rules in one JSON POST.
     */
    public static void insertPlcAlarmRuleList(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PLC_PUSH_ALARM_PARAM_LIST_SAVE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * params goes after the '?' and into the body argument, the same form deleteAssets uses.
     */
    public static void deletePlcAlarmRule(Context context, OkHttpHelper okHttpHelper,
                                              String params, BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + PLC_PUSH_ALARM_PARAM_DELETE_URL + params, params, callback);
    }


    /**
     * Posts caller-built rule text unchanged.
     */
    public static void insertPlcAlarmRule(Context context, OkHttpHelper okHttpHelper,
                                              String params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PLC_PUSH_ALARM_PARAM_SAVE_URL, params, callback);
    }

    /**
     * Updates a rule by PUT with caller-built text.
     */
    public static void updatePlcAlarmRule(Context context, OkHttpHelper okHttpHelper,
                                          String params, BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + PLC_PUSH_ALARM_PARAM_UPDATE_URL, params, callback);
    }

    /**
     * GETs PLC rule groups, with the map as the query.
     */
    public static void selectPlcRuleGroup(Context context, OkHttpHelper okHttpHelper,
                                          Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + PLC_PUSH_SETTING_LIST_URL, params, callback);
    }

    /**
     * Adds a group by JSON POST.
     */
    public static void insertPlcPushSettingGroup(Context context, OkHttpHelper okHttpHelper,
                                             Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PLC_PUSH_SETTING_ADD_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Updates a group by PUT.
     */
    public static void updatePlcPushSettingGroup(Context context, OkHttpHelper okHttpHelper,
                                             Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + PLC_PUSH_SETTING_UPDATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Appends "pk=" + params after the '?' with an empty body; for "5" the URL ends in
     * "/deleteGroup?pk=5".
     */
    public static void deletePlcPushSettingGroup(Context context, OkHttpHelper okHttpHelper,
                                             String params, BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + PLC_PUSH_SETTING_DELETE_URL + "pk=" + params, "", callback);
    }

    /**
     * Applies asset push settings to users by JSON POST.
     */
    public static void insertAssetsAllUser(Context context, OkHttpHelper okHttpHelper,
                                           Map<String, Object> params, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ASSETS_PUSH_SETTING_INSERT_USER_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Adds a device only when the map is non-null and has both "deviceGuid" and "deviceName".
     * Otherwise no request is made and the callback is not invoked.
     */
    public static void addDeviceNew(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                    BaseCallback<String> callback) {
        if (params != null && params.containsKey("deviceGuid") && params.containsKey("deviceName")) {
            okHttpHelper.post(context, BASE_URL + DEVICE_ADD_URL, JSON.toJSONString(params), callback);
        }
    }

    /**
     * Saves an NFC parameter template by JSON POST.
     */
    public static void addNFCParamTemplate(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + SAVE_NFC_DEVICE_PARAM_TEMPLATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Requests invoices in batch by JSON POST.
     */
    public static void applyBatchInvoice(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PAY_BILL_APPLY_INVOICE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Changes device scenes by PUT.
     */
    public static void changeDeviceScenes(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                          BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + CHANGE_DEVICE_SCENES_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Creates deposits for several devices in one JSON POST.
     */
    public static void createDeviceDepositBatch(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                                BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_SERVICE_CREATE_DEPOSIT_BATCH_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Creates an eco bill deposit by JSON POST.
     */
    public static void createEcoDeposit(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ECO_CREATE_DEPOSIT_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Creates the order and binding in one JSON POST.
     */
    public static void createEcoOrderAndSign(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                             BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ECO_CREATE_DEPOSIT_AND_SIGN_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Appends "pk=" + params after the '?' with an empty body, as deleteTemplate does.
     */
    public static void deleteBill(Context context, OkHttpHelper okHttpHelper, String params,
                                  BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + PAY_BILL_DELETE_URL + "pk=" + params, "", callback);
    }

    /**
     * params goes after the '?' and into the body argument.
     */
    public static void deleteNFCParamTemplate(Context context, OkHttpHelper okHttpHelper, String params,
                                              BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + DELETE_NFC_DEVICE_PARAM_TEMPLATE_URL + params, params, callback);
    }

    /**
     * Same URL-and-body delete form, on the project path.
     */
    public static void deleteProject(Context context, OkHttpHelper okHttpHelper, String params,
                                     BaseCallback<String> callback) {
        okHttpHelper.delete(context, BASE_URL + PROJECT_DELETE_URL + params, params, callback);
    }

    /**
     * params is a path joined to BASE_URL and must start with '/'; the query argument is null.
     */
    public static void downLoadFile(Context context, OkHttpHelper okHttpHelper, String params,
                                    BaseCallback<String> callback) {
        okHttpHelper.getResource(context, BASE_URL + params, null, callback);
    }

    /**
     * Appends "fileId=" + params after the '?' and passes null as the query to getResource.
     */
    public static void downLoadSysFile(Context context, OkHttpHelper okHttpHelper, String params,
                                       BaseCallback<String> callback) {
        okHttpHelper.getResource(context, BASE_URL + DOWNLOAD_FILE_URL + "fileId=" + params, null, callback);
    }

    /**
     * Uses postResource with a JSON body, as waybillReport does.
     */
    public static void exportEnergy(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                    BaseCallback<String> callback) {
        okHttpHelper.postResource(context, BASE_URL + EXPORT_ENERGY_DATA_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the weekly report query as JSON.
     */
    public static void getColdStorageEnergyReport(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                                  BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + COLD_STORAGE_ENERGY_REPORT_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the device data query as JSON.
     */
    public static void getDeviceDataList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_DATA_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the file download page query as JSON.
     */
    public static void getPageInfoByCondition(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                              BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + FILE_DOWNLOAD_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the temperature and humidity query as JSON.
     */
    public static void getTmpAndHumByDeviceId(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                              BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_TEMP_HUM_DATA_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the waybill alarm count query as JSON.
     */
    public static void getWayBillAlarmCount(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                            BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + WAY_BILL_ALARM_COUNT_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the waybill alarm page query as JSON.
     */
    public static void getWayBillAlarmList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + WAY_BILL_ALARM_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the waybill device list query as JSON.
     */
    public static void getWayBillDeviceList(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                            BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + GET_WAY_BILL_DEVICE_LIST_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Adds a bill by JSON POST.
     */
    public static void insertBill(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                  BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PAY_BILL_INSERT_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Confirms the international payment by JSON POST.
     */
    public static void internationalPay(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + CONFIRM_INTERNATIONAL_PAY_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the fridge report query as JSON.
     */
    public static void queryFridgeReport(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + FREEZER_ENERGY_REPORT_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Quick alarm list: JSON POST without a Context.
     */
    public static void quickAlarmList(OkHttpHelper okHttpHelper, Map<String, String> params,
                                      BaseCallback<String> callback) {
        okHttpHelper.post(BASE_URL + QUICK_DEVICE_ALARM_URL, JSON.toJSONString(params), callback);
    }

    /**
     * No-Context version of the query-plus-body pattern: params (if non-empty) goes into the URL,
     * and body becomes the JSON.
     */
    public static void quickDeviceDataList(OkHttpHelper okHttpHelper, Map<String, String> params,
                                           Map<String, Object> body, BaseCallback<String> callback) {
        okHttpHelper.post((params != null && params.size() > 0) ? BASE_URL + QUICK_DEVICE_DATA_URL + OkHttpHelper.buildRequestUrl(params) :
                BASE_URL + QUICK_DEVICE_DATA_URL, JSON.toJSONString(body), callback);
    }

    /**
     * params is appended after the '?' and get receives "", so the caller supplies the finished
     * query text.
     */
    public static void quickDevicePermission(OkHttpHelper okHttpHelper, String params, BaseCallback<String> callback) {
        okHttpHelper.get(BASE_URL + QUICK_DEVICE_PERMISSION_URL + params, "", callback);
    }

    /**
     * Saves other device parameters by PUT, serializing any Object.
     */
    public static void saveParam(Context context, OkHttpHelper okHttpHelper, Object params,
                                 BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + DEVICE_OTHER_PARAM_SAVE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Saves probe parameters by PUT, serializing any Object.
     */
    public static void saveProbeParam(Context context, OkHttpHelper okHttpHelper, Object params,
                                      BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + DEVICE_PROBE_PARAM_SAVE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Reads asset push settings with a JSON POST.
     */
    public static void selectAssetsPushSetting(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                               BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + ASSETS_PUSH_SETTING_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Reads parameters by classification with a JSON POST.
     */
    public static void selectDeviceParamByClassify(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                                   BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_OTHER_PARAM_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Reads device permissions with a JSON POST.
     */
    public static void selectDevicePermission(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                              BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_PERMISSION_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Reads probe parameters with a JSON POST.
     */
    public static void selectDeviceProbeParam(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                              BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_PROBE_PARAM_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Posts the device service info query as JSON.
     */
    public static void selectDeviceServiceInfo(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                               BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + DEVICE_SERVICE_INFO_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Updates an asset by PUT.
     */
    public static void updateAssets(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                    BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + ASSETS_UPDATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * Updates a bill by PUT.
     */
    public static void updateBill(Context context, OkHttpHelper okHttpHelper, Map<String, Object> params,
                                  BaseCallback<String> callback) {
        okHttpHelper.put(context, BASE_URL + PAY_BILL_UPDATE_URL, JSON.toJSONString(params), callback);
    }

    /**
     * GETs the product user check, with the map as the query.
     */
    public static void checkProductUser(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + CHECK_PRODUCT_USER_URL, params, callback);
    }

    /**
     * App update check: GET without a Context.
     */
    public static void checkUpdate(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(BASE_URL + CHECK_UPDATE_APP_URL, params, callback);
    }

    /**
     * GETs the cold-storage overview, with the map as the query.
     */
    public static void coldStorageOverview(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_COLD_STORAGE_OVER_VIEW_URL, params, callback);
    }

    /**
     * Appends "?" right after the path's '/', so the URL is BASE_URL +
     * "/data/asset/realTimeData/?" followed by the query from params.
     */
    public static void getAssetsRealTimeData(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                             BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + ASSETS_REALTIME_DATA_URL + "?", params, callback);
    }

    /**
     * GETs cold-storage energy, with the map as the query.
     */
    public static void getColdStorageEnergy(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                            BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + COLD_STORAGE_ENERGY_URL, params, callback);
    }

    /**
     * Takes no parameters and passes "" to get.
     */
    public static void getHardIdDeviceType(Context context, OkHttpHelper okHttpHelper, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + HARDID_DEVICE_TYPE_LIST_URL, "", callback);
    }

    /**
     * GETs the NFC template, with the map as the query.
     */
    public static void getNFCParamTemplate(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_NFC_DEVICE_PARAM_TEMPLATE_URL, params, callback);
    }

    /**
     * GETs the waybill detail, with the map as the query.
     */
    public static void getWayBillExtInfoByPkForWeb(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                                   BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + WAY_BILL_DETAIL_URL, params, callback);
    }

    /**
     * GETs the waybill number, with the map as the query.
     */
    public static void getWayNum(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                 BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_WAY_NUM_URL, params, callback);
    }

    /**
     * GETs dictionary entries by type, with the map as the query.
     */
    public static void queryDictByType(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                       BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + DICT_LIST_URL, params, callback);
    }

    /**
     * GETs on/off parameters, with the map as the query.
     */
    public static void queryOnOffParam(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                       BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_DEVICE_ON_OFF_PARAM_URL, params, callback);
    }

    /**
     * GETs remote control parameters, with the map as the query.
     */
    public static void queryRemoteControlParamByDeviceType(Context context, OkHttpHelper okHttpHelper,
                                                           Map<String, String> params, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + GET_REMOTE_CONTROL_PARAM_URL, params, callback);
    }

    /**
     * GETs the time zone list, with the map as the query.
     */
    public static void queryTimezoneList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + TIMEZONE_LIST_URL, params, callback);
    }

    /**
     * GETs units by data code, with the map as the query.
     */
    public static void queryUnitByDataCode(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                           BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + DICT_UNIT_LIST_URL, params, callback);
    }

    /**
     * Uses getQuick without a Context on the same path as getColdStorageFridgeChartDataList.
     */
    public static void quickDeviceChartDataList(OkHttpHelper okHttpHelper, Map<String, String> params,
                                                BaseCallback<String> callback) {
        okHttpHelper.getQuick(BASE_URL + QUICK_DEVICE_CHART_DATA_URL, params, callback);
    }

    /**
     * Posts the literal "{}", an empty JSON object, as the body instead of serializing a map.
     */
    public static void selectBillList(Context context, OkHttpHelper okHttpHelper, BaseCallback<String> callback) {
        okHttpHelper.post(context, BASE_URL + PAY_BILL_SELECT_LIST_URL, "{}", callback);
    }

    /**
     * Takes no parameters and passes "" to get.
     */
    public static void selectDefaultBill(Context context, OkHttpHelper okHttpHelper, BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + PAY_BILL_SELECT_DEFAULT_URL, "", callback);
    }

    /**
     * GETs PLC real-time data, with the map as the query.
     */
    public static void selectPlcRealData(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                         BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + PLC_REAL_DATA_LIST_URL, params, callback);
    }

    /**
     * GETs unpaid bills, with the map as the query.
     */
    public static void selectUnpaidBill(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
                                        BaseCallback<String> callback) {
        okHttpHelper.get(context, BASE_URL + SELECT_UNPAID_BILL_URL, params, callback);
    }

}

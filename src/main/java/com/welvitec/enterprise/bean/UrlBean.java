/*
 * Collects the server endpoint addresses as static Strings built from two base addresses, which
 * are read from the system properties app.baseUrl and app.photoUploadUrl with built-in defaults.
 * Only IMAGE_UPLOAD is built on the photo-upload base; every other endpoint uses baseUrl. All of
 * them are concatenated once, during class initialization.
 */
package com.welvitec.enterprise.bean;

public class UrlBean {

    /**
     * A compile-time constant, so javac copies 15 into the classes that read it; they must be
     * recompiled after a change.
     */
    public final static int PageSize = 15;
    /**
     * Static initializers run in textual order, so these two bases must stay above the endpoint
     * fields that read them.
     */
    private static String baseUrl = System.getProperty("app.baseUrl", "http://webapp.freight.example");
    private static String photoUploadUrl = System.getProperty("app.photoUploadUrl", "http://photoup.freight.example");

    /**
     * These fields are public and not final, so any code can reassign an endpoint, and each keeps
     * the base it had at class load.
     */
    public static String IMAGE_UPLOAD = photoUploadUrl + "/home/appUpload";// 头像上传
    public static String USER_GETUSER = baseUrl + "/User/GetUser";//组织结构
    public static String LOADING_ADDLOADINGPLANT = baseUrl + "/Loading/AddLoadingPlant";//发布信息
    public static String HOME_GOODSLIST = baseUrl + "/Public/GetGoodsList";//品种
    public static String VEHICLE_GETVEHICLETYPELIST = baseUrl + "/Public/GetVehicleTypeList";//车型：新建计划界面。。。。和车辆列表里的车型是两个接口
    public static String CORP_GETCORP = baseUrl + "/Corp/GetDefaultCorp";//托运人
    public static String LOADING_DISPATCHING = baseUrl + "/Loading/Dispatching";//车辆调配
    public static String LOADING_CANCELLOADING = baseUrl + "/Loading/CancelLoading";//取消装货计划
    public static String LOADING_GETLOADINGLIST = baseUrl + "/Loading/GetLoadingList";//我要拉货
    public static String LOADING_GETLOADING = baseUrl + "/Loading/GetLoading";//查询调度
    public static String ORDER_ORDERHISTORY = baseUrl + "/Order/GetOrderHistoryList";//调度历史记录
    public static String VEHICLE_GETVEHICLELIST = baseUrl + "/Vehicle/GetVehicleList";//车辆列表
    public static String PUBLIC_GETCUSTOMERLIST = baseUrl + "/Public/GetCustomerList";//客户档案
    public static String CORP_GETCORPLIST = baseUrl + "/Corp/GetCorpList";//单位档案
    public static String PUBLIc_ADDOREDITCUSTOMER = baseUrl + "/Public/AddOrEditCustomer";//增加和修改客户档案
    public static String PUBLIc_GETCARRIERLIST = baseUrl + "/Public/GetCarrierList";//承运人
    public static String USER_RESETTINGPWD = baseUrl + "/User/ResettingPwd";//修改密码
    public static String USER_OPINIONTICKING = baseUrl + "/Public/OpinionTickling";//意见反馈
    public static String AUTH_GETAUTHENTICATE = baseUrl + "/Acct/CompanyAuthenticate";//获取公司认证
    public static String USER_GETIDCARD = baseUrl + "/User/GetIdCard";//获取身份证
    public static String CORP_GETCORPBUSINESSLICENCE = baseUrl + "/Corp/GetCorpBusinessLicence";//营业执照
    public static String CORP_GETVEHICLELICENSE = baseUrl + "/Vehicle/GetVehicleLicense";//车辆行驶证
    public static String ADD_CARS = baseUrl + "/Vehicle/AddVehicle";// 添加车辆

    public static String VEHICLE_GETVEHICLESTRUCTURELIST =  baseUrl + "/Vehicle/GetVehicleStructureList";//车辆类型：车辆界面列表
    public static String VEHICLE_GETVEHICLETYPELISTS =  baseUrl + "/Vehicle/GetVehicleJoinTypeList";//车辆微多类装机：添加车辆


    public static String ORDER_GETORDERLIST=baseUrl + "/Order/GetOrderList"; //调度中心
    public static String ACC_GETAUTHENTICATE = baseUrl + "/Acct/GetAuthenticate"; //获取账户认证信息

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Changes only what getBaseUrl returns; the endpoint fields above already hold the earlier
     * base, so callers that need the new one must build URLs from getBaseUrl. Passing null makes
     * getBaseUrl return null.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getPhotoUploadUrl() {
        return photoUploadUrl;
    }
}

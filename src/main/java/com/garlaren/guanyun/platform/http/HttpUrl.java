/*
 * Holds the server root and the relative endpoint paths used by the HTTP layer. The root is read
 * once from the system property guanyun.server when this interface is first initialised, with a
 * built-in default otherwise. Every absolute address below is made from it by plain concatenation,
 * so the property must be set before any constant here is first touched. The short endpoint values
 * have no host and no leading slash, so they read as paths relative to a base that ends in "/",
 * such as SERVER_URL.
 */
package com.garlaren.guanyun.platform.http;

/**
 * Fields of an interface are implicitly public static final, so this type serves only as a
 * constant holder.
 */
public interface HttpUrl {

    /**
     * 地址 (setting guanyun.server)
     */
    String BASE_URL = System.getProperty("guanyun.server", "https://203.0.113.10:1218/");

    /**
     * Concatenation adds no separator: a root set without a trailing slash, such as "x", gives
     * "xapi/", and the same holds for every address built below.
     */
    String SERVER_URL = BASE_URL + "api/";
    /**
     * Uses the bare root rather than SERVER_URL, so image paths are resolved without the "api/"
     * segment.
     */
    String IMAGE_URL = BASE_URL;  //获取图片地址专用
    /**
     * Also the bare root; the H5 page addresses such as REGIST_AGENT build on it without "api/".
     */
    String WEB_URL = BASE_URL;

    /**
     * 手机端用户需要扫描二维码调用H5
     */
    String SCAN_URL = BASE_URL + "gy/index.html?pid=%s&id=%s";
    /**
     * 服务端H5相关
     */
    String REGIST_AGENT = WEB_URL + "gy/rule.html?type=";

    //获取短信验证码
    String GET_SMS_CODE = "mobileCode";
    //注册
    String REGISTER = "regpost";
    //登录
    String LOGIN = "login";
    //修改密码
    String CHANGE_PWD = "editpass";
    //忘记密码
    String FORGET_PWD = "forget";
    //banner
    String BANNER = "getbanner";
    //个人信息页
    String USER_INFO = "user/userfirst";
    //编辑个人信息页
    String EDIT_USER_INFO = "user/edituser";
    //实名认证
    String USER_AUTH = "user/realnameadd";
    //家人列表接口
    String FAMILY_LIST = "family/familylist";
    //家人列表添加接口
    String ADD_FAMILY = "family/familyadd";
    //删除家属
    String DEL_FAMILY = "family/familydel";
    //修改家属接口
    String EDIT_FAMILY = "family/familyedit";
    //家人预警列表接口
    String FAMILY_WARNING = "track/warninglist";
    //生成二维码
    String USER_QRCODE = "user/qrcode";
    //相关联人接口(被扫描人)
    String RELATION_LIST = "family/linkedlist";
    //添加体温
    String ADD_T = "track/addtempera";
    //当日体温（30天）记录
    String EVERYDAY_T = "track/temperalist";
    //查询当前位置用户
    String PEOPLE_QUERY = "happen/community";
    //预警事件分类列表接口
    String EVENT_CATEGORY = "happen/happenlist";
    //提交事件异常
    String COMMIT_EVENT = "happen/specialadd";
    //获取社区预警
    String COMMUNITY_WARNING = "happen/communitywarn";
    //新的获取社区预警
    String COMMUNITY_WARNING_NEW = "happen/communitywarn_new";
    //获取商品记录
    String GOODS_ORDER = "track/commodlist";
    //获取商品详情
    String GOODS_DETAIL = "track/commodfirst";
    //确认预约
    String CONFIRM_GOODS_ORDER = "track/commodreserve";
    //我的预约商品列表
    String MINE_ORDER_LIST = "track/myreservelist";
    //用户活动记录列表
    String USER_ACTION_LIST = "track/getlist";
    //健康信息查看
    String HEALTH_LOOK = "user/healthfirst";
    //健康信息录入
    String HEALTH_REGIST = "user/healthadd";
    //街道管理列表
    String STREET_MANAGE = "region/streetlist";
    //街道负责人预警
    String STREET_WARNING = "street/hightempera";
    //片区负责人查询人员
    String PEOPLE_QUERY_AREA = "region/crewlist";
    //街道负责人查询人员
    String PEOPLE_QUERY_STREET = "street/personnel";
    //片区负责人预警
    String AREA_WARNING = "region/megathermal";
    //街道页详情
    String STREET_DETAIL = "region/streetfirst";
    //人员查询页面
    String PEOPLE_DETAIL = "happen/communityfirst";
    //小区经理个人信息页面
    String COMMUNITY_MANAGER_DETAIL = "plot/jobsfirst";
    //行业分类列表
    String INDUSTRY_LIST = "plot/industry";
    //新建小区经理信息
    String NEW_COMMUNITY_MANAGER = "plot/jobsadd";
    //删除小区经理信息
    String DEL_COMMUNITY_MANAGER = "plot/jobsdel";
    //小区列表
    String COMMUNITY_LIST = "plot/plotlist";
    //新建小区
    String NEW_COMMUNITY = "plot/plotadd";
    //删除小区
    String DEL_COMMUNITY = "plot/plotdel";
    //编辑小区
    String EDIT_COMMUNITY = "plot/plotedit";
    //小区详情
    String COMMUNITY_DETAIL = "plot/plotfirst";
    /**
     * 我的日程
     */
    String MY_JOB_NEW = "meeting/meetingfirst";
    String MY_JOB_LIST = "jobs/jobslist";
    String WORK_HISTORY = "jobs/scanninglist";
    /**
     * 小区经理工作日程
     */
    String MANAGER_WORK_INFO = "plot/schelist";
    /**
     * Relative to the same base as the other work-schedule paths under "plot/".
     */
    String MANAGER_WORK_DAY_TICK = "plot/tick";
    String MANAGER_WORK_UPDATE_OR_SET_TIME = "plot/scheadd";

    /**
     * This value also appears in RequestInterceptor's exclusion list, so requests to this path
     * keep their original body and get no JSON rewrite or signature.
     */
    String UPLOAD_FILE = "upload";
}

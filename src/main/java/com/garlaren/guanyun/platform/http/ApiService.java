/*
 * Declares the app's server endpoints as a Retrofit interface: each method is a POST to a path
 * under the base URL, and it returns an RxJava Observable of the decoded reply. Every method
 * except uploadFile and banner is form-url-encoded, so each argument travels as a form field named
 * by its Field key, which often differs from the Java parameter name. Replies decode into
 * BaseResult around one object or a list, into BaseListResult for paged lists, or into dedicated
 * result types. Most calls carry a caller id, passed as uid, in the id field.
 */
package com.garlaren.guanyun.platform.http;

import android.support.annotation.Nullable;

import com.garlaren.guanyun.bean.BannerInfo;
import com.garlaren.guanyun.bean.BaseListResult;
import com.garlaren.guanyun.bean.BaseResult;
import com.garlaren.guanyun.bean.FamilyInfo;
import com.garlaren.guanyun.bean.HealthInfo;
import com.garlaren.guanyun.bean.RelationInfo;
import com.garlaren.guanyun.bean.UserInfo;
import com.garlaren.guanyun.bean.WorkHisInfo;
import com.garlaren.guanyun.bean.account.SmsResultBean;
import com.garlaren.guanyun.bean.community.CommunityDetail;
import com.garlaren.guanyun.bean.community.CommunityInfo;
import com.garlaren.guanyun.bean.community.CommunityManagerDetail;
import com.garlaren.guanyun.bean.community.IndustryInfo;
import com.garlaren.guanyun.bean.community.ManagerWorkResult;
import com.garlaren.guanyun.bean.home.EventCategoryInfo;
import com.garlaren.guanyun.bean.home.GoodsDetail;
import com.garlaren.guanyun.bean.home.GoodsInfo;
import com.garlaren.guanyun.bean.home.MineOrder;
import com.garlaren.guanyun.bean.home.MyJobListResult;
import com.garlaren.guanyun.bean.home.MyJobNew;
import com.garlaren.guanyun.bean.home.PeopleDetailInfo;
import com.garlaren.guanyun.bean.home.PeopleInfo;
import com.garlaren.guanyun.bean.home.QrCodeInfo;
import com.garlaren.guanyun.bean.home.StreetDetail;
import com.garlaren.guanyun.bean.home.StreetInfo;
import com.garlaren.guanyun.bean.home.WaningInfo;
import com.garlaren.guanyun.bean.home.WarningResult;
import com.garlaren.guanyun.bean.temperature.TInfo;
import com.garlaren.guanyun.bean.useraction.UserActionInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Observables from these methods are cold: no request leaves until a subscriber attaches, and each
 * new subscription sends the request again, so subscribing twice to a write such as delCommunity
 * posts it twice.
 */
public interface ApiService {
    // 登录
    @FormUrlEncoded
    @POST("login")
    Observable<BaseResult<UserInfo>> login(@Field("phone") String loginAccountText, @Field("pass") String loginPasswordText);

    // 忘记密码
    @FormUrlEncoded
    @POST("forget")
    Observable<BaseResult<UserInfo>> forgetPwd(@Field("phone") String phone, @Field("pass") String pass, @Field("mobile_code") String reg_code);

    // 注册
    @FormUrlEncoded
    @POST("regpost")
    Observable<BaseResult<UserInfo>> register(@Field("phone") String account, @Field("pass") String pwd, @Field("mobile_code") String code);

    // 验证码
    @FormUrlEncoded
    @POST("mobileCode")
    Observable<BaseResult<SmsResultBean>> getSmsCode(@Field("phone") String account);

    /**
     * Loads one user record; the uid argument is posted under the key id, and the reply wraps a
     * UserInfo just as login and register do.
     */
    @FormUrlEncoded
    @POST("user/userfirst")
    Observable<BaseResult<UserInfo>> userInfo(@Field("id") String uid);

    // 获取区域列表
    @FormUrlEncoded
    @POST("region/streetlist")
    Observable<BaseResult<List<StreetInfo>>> streetManage(@Field("id") String uid);

    // 获取单个区域详情
    @FormUrlEncoded
    @POST("region/streetfirst")
    Observable<BaseResult<StreetDetail>> streetDetail(@Field("id") String uid, @Field("pid") String pid);

    // 获取社区列表
    @FormUrlEncoded
    @POST("plot/plotlist")
    Observable<BaseListResult<CommunityInfo>> communityList(@Field("id") String uid, @Field("keyword") String keyword, @Field("type") int type, @Field("page") int page, @Field("count") int count);

    // 删除
    @FormUrlEncoded
    @POST("plot/plotdel")
    Observable<BaseResult<String>> delCommunity(@Field("id") String uid, @Field("annalid") String annalid);

    // 编辑
    @FormUrlEncoded
    @POST("plot/plotedit")
    Observable<BaseResult<String>> editCommunity(@Field("id") String uid, @Field("annalid") String annalid,
                                                 @Field("code") String code, @Field("name") String name,
                                                 @Field("city") String city, @Field("address") String address,
                                                 @Field("img") String img, @Field("type") String type,
                                                 @Field("industry") String industry, @Field("run") String run,
                                                 @Field("pr_name") String pr_name, @Field("pr_phone") String pr_phone);

    // 创建新社区
    @FormUrlEncoded
    @POST("plot/plotadd")
    Observable<BaseResult<String>> newCommunity(@Field("id") String uid,
                                                @Field("code") String code, @Field("name") String name,
                                                @Field("city") String city, @Field("address") String address,
                                                @Field("img") String img, @Field("type") String type,
                                                @Field("industry") String industry, @Field("run") String run,
                                                @Field("pr_name") String pr_name, @Field("pr_phone") String pr_phone);

    /**
     * annalid selects the community, the same key that delCommunity and editCommunity post, while
     * id carries the caller's uid; the reply wraps a CommunityDetail.
     */
    @FormUrlEncoded
    @POST("plot/plotfirst")
    Observable<BaseResult<CommunityDetail>> communityDetail(@Field("id") String uid, @Field("annalid") String annalid);

    /**
     * Null String arguments are dropped from the form body, while the int page and count are
     * always sent; for example keyword null, page 1, count 20 posts id, plot, day, page=1 and
     * count=20. Fields go out in parameter order.
     */
    @FormUrlEncoded
    @POST("street/personnel")
    Observable<BaseListResult<PeopleInfo>> peopleQueryStreet(@Field("id") String uid, @Field("plot") String plot, @Field("day") String day, @Field("keyword") String keyword, @Field("page") int page, @Field("count") int count);

    /**
     * Same kind of paged people search without the plot filter; here keyword comes before day, so
     * swapping the two arguments sends each under the wrong key.
     */
    @FormUrlEncoded
    @POST("happen/community")
    Observable<BaseListResult<PeopleInfo>> peopleQuery(@Field("id") String uid, @Field("keyword") String keyword, @Field("day") String day, @Field("page") int page, @Field("count") int count);

    /**
     * pid picks the single person to load, next to the caller's id; the reply wraps a
     * PeopleDetailInfo.
     */
    @FormUrlEncoded
    @POST("happen/communityfirst")
    Observable<BaseResult<PeopleDetailInfo>> peopleDetail(@Field("id") String uid, @Field("pid") String pid);

    // 获取区域预警
    @FormUrlEncoded
    @POST("region/megathermal")
    Observable<WarningResult> areaWarningList(@Field("id") String uid, @Field("pid") String pid, @Field("plot") String plot, @Field("page") int page, @Field("count") int count);

    // 预警列表
    @FormUrlEncoded
    @POST("happen/communitywarn_new")
    Observable<WarningResult> communityWarningList(@Field("id") String uid, @Field("page") int page, @Field("count") int count);

    /**
     * Shares WarningResult with areaWarningList and communityWarningList, so one handler can
     * consume all three; this variant filters by plot alone, the area one adds pid, and the
     * community one has no filter.
     */
    @FormUrlEncoded
    @POST("street/hightempera")
    Observable<WarningResult> streetWarningList(@Field("id") String uid, @Field("plot") String plot, @Field("page") int page, @Field("count") int count);

    // 事件分类
    @FormUrlEncoded
    @POST("happen/happenlist")
    Observable<BaseResult<List<EventCategoryInfo>>> eventCategoryList(@Field("id") String uid);

    // 提交事件
    @FormUrlEncoded
    @POST("happen/specialadd")
    Observable<BaseResult<String>> commitEvent(@Field("id") String uid, @Field("happen") String happen, @Field("event") String event, @Field("urgent") String urgent, @Field("img") String img);

    // 流水账列表
    @FormUrlEncoded
    @POST("track/getlist")
    Observable<BaseListResult<UserActionInfo>> userActionList(@Field("id") String uid, @Field("keyword") String keyword, @Field("starttime") String starttime, @Field("endtime") String endtime, @Field("page") int page, @Field("count") int count);

    // 修改
    @FormUrlEncoded
    @POST("user/edituser")
    Observable<BaseResult<UserInfo>> editUserInfo(@FieldMap @Nullable Map<String, Object> params);

    /**
     * The broadest people search: pid, plot, day and keyword filters plus paging, all strings
     * except page and count; the reply type matches peopleQuery and peopleQueryStreet.
     */
    @FormUrlEncoded
    @POST("region/crewlist")
    Observable<BaseListResult<PeopleInfo>> peopleQueryArea(@Field("id") String uid, @Field("pid") String pid, @Field("plot") String plot, @Field("day") String day, @Field("keyword") String keyword, @Field("page") int page, @Field("count") int count);

    /**
     * Multipart instead of form encoding: each map entry becomes one part whose name is the map
     * key and whose bytes and content type come from its RequestBody, and the reply's data is a
     * String.
     */
    @Multipart
    @POST("upload")
    Observable<BaseResult<String>> uploadFile(@PartMap Map<String, RequestBody> mapJson);

    // 获取平安码
    @FormUrlEncoded
    @POST("user/qrcode")
    Observable<BaseResult<QrCodeInfo>> userQrCode(@Field("id") String uid);

    // 获取商城列表
    @FormUrlEncoded
    @POST("track/commodlist")
    Observable<BaseListResult<GoodsInfo>> goodsList(@Field("id") String uid, @Field("page") int page, @Field("count") int count);

    // 商品详情
    @FormUrlEncoded
    @POST("track/commodfirst")
    Observable<BaseResult<GoodsDetail>> goodsDetail(@Field("id") String uid, @Field("cid") String cid);

    // 确认订单
    @FormUrlEncoded
    @POST("track/commodreserve")
    Observable<BaseResult<GoodsDetail>> confirmGoodsOrder(@Field("id") String uid, @Field("cid") String cid,
                                                          @Field("name") String name, @Field("phone") String phone,
                                                          @Field("province") String province, @Field("city") String city, @Field("area") String area, @Field("address") String address,
                                                          @Field("num") String num);

    // 获取我的订单列表
    @FormUrlEncoded
    @POST("track/myreservelist")
    Observable<BaseListResult<MineOrder>> mineOrderList(@Field("id") String uid, @Field("page") int page, @Field("count") int count);

    // 用户健康登记
    @FormUrlEncoded
    @POST("user/healthadd")
    Observable<BaseResult<UserInfo>> healthRegist(@Field("id") String uid, @Field("cometime") String cometime, @Field("shanghai") int Shanghai,
                                                  @Field("goaway") int FujianAway, @Field("contacts") int JieChuFengXian,
                                                  @Field("heat") int ValueHeat, @Field("family") int JiaRenRiXian,
                                                  @Field("infection") int FuYiYang, @Field("isolation") int ZaiGeLI);

    // 健康登记数据
    @FormUrlEncoded
    @POST("user/healthfirst")
    Observable<BaseResult<HealthInfo>> healthLook(@Field("id") String uid);

    // 用户实名认证
    @FormUrlEncoded
    @POST("user/realnameadd")
    Observable<BaseResult<UserInfo>> userAuth(@Field("id") String uid, @Field("name") String name, @Field("code") String code, @Field("census") String census, @Field("open") String open,
                                              @Field("obverse") String obverse, @Field("plot_id") String plot_id, @Field("plot") String plot, @Field("address") String address, @Field("human_face") String head_imgPortion,
                                              @Field("masks") String head_imgGroup, @Field("half") String half_img, @Field("house_number") String house_number, @Field("company_name") String company_name,
                                              @Field("company_address") String company_address);

    // 修改密码
    @FormUrlEncoded
    @POST("editpass")
    Observable<BaseResult<UserInfo>> changePwd(@Field("phone") String loginAccountText, @Field("oldpass") String oldPass, @Field("newpass") String newPass);

    /**
     * The reading travels as a string under tempera, so the caller decides its formatting; the
     * reply decodes into a single TInfo.
     */
    @FormUrlEncoded
    @POST("track/addtempera")
    Observable<BaseResult<TInfo>> addT(@Field("id") String id, @Field("tempera") String temperature);

    /**
     * Requests one month of readings: year and month are posted as nian and yue, and the reply is
     * a list of TInfo.
     */
    @FormUrlEncoded
    @POST("track/temperalist")
    Observable<BaseResult<List<TInfo>>> everydayT(@Field("id") String id, @Field("nian") String year, @Field("yue") String month);

    /**
     * Loads the RelationInfo list for the caller id; like familyList it has no paging.
     */
    @FormUrlEncoded
    @POST("family/linkedlist")
    Observable<BaseResult<List<RelationInfo>>> relationList(@Field("id") String uid);

    /**
     * Returns the whole FamilyInfo list in one reply with no page or count; members are later
     * addressed by rid in delFamily and editFamily.
     */
    @FormUrlEncoded
    @POST("family/familylist")
    Observable<BaseResult<List<FamilyInfo>>> familyList(@Field("id") String uid);

    /**
     * Paged like the other BaseListResult calls; page and count are ints, so they are always
     * present in the body.
     */
    @FormUrlEncoded
    @POST("track/warninglist")
    Observable<BaseListResult<WaningInfo>> familyWarningList(@Field("id") String uid, @Field("page") int page, @Field("count") int count);

    /**
     * relation, sexId and birthday are posted as nexus, gender and born; editFamily sends the same
     * four fields plus rid, so the two stay in step only if both are edited.
     */
    @FormUrlEncoded
    @POST("family/familyadd")
    Observable<BaseResult<FamilyInfo>> addFamily(@Field("id") String uid, @Field("nexus") String relation, @Field("gender") String sexId, @Field("born") String birthday, @Field("phone") String phone);

    // 删除家庭成员
    @FormUrlEncoded
    @POST("family/familydel")
    Observable<BaseResult<String>> delFamily(@Field("id") String uid, @Field("rid") String id);

    // 编辑家庭成员信息
    @FormUrlEncoded
    @POST("family/familyedit")
    Observable<BaseResult<FamilyInfo>> editFamily(@Field("id") String uid, @Field("rid") String id, @Field("nexus") String relation, @Field("gender") String sexId, @Field("born") String birthday, @Field("phone") String phone);

    /*
     * 安全员
     * */
    // 获取公告
    @FormUrlEncoded
    @POST("meeting/meetingfirst")
    Observable<BaseResult<MyJobNew>> myJobNew(@Field("id") String uid);

    // 获取工作历史记录
    @FormUrlEncoded
    @POST("jobs/scanninglist")
    Observable<BaseListResult<WorkHisInfo>> workHistory(@Field("id") String uid, @Field("keyword") String keyword, @Field("page") int page, @Field("count") int count, @Field("start") String startDay, @Field("end") String endDay);

    // 安全员我的工作
    @FormUrlEncoded
    @POST("jobs/jobslist")
    Observable<MyJobListResult> myJobList(@Field("id") String uid, @Field("page") int page, @Field("count") int count);

    /**
     * Returns the IndustryInfo list for the caller id, unpaged; the community create and edit
     * calls post an industry string field.
     */
    @FormUrlEncoded
    @POST("plot/industry")
    Observable<BaseResult<List<IndustryInfo>>> industryList(@Field("id") String uid);

    /**
     * annalid picks the community; the Java parameters pr_name and pr_phone go out under name and
     * phone, whereas newCommunity posts its contact under pr_name and pr_phone, so the two calls
     * are not interchangeable.
     */
    @FormUrlEncoded
    @POST("plot/jobsadd")
    Observable<BaseResult<String>> newCommunityManager(@Field("id") String uid,
                                                       @Field("annalid") String annalid, @Field("name") String pr_name,
                                                       @Field("phone") String pr_phone, @Field("gender") String gender,
                                                       @Field("img") String img, @Field("type") String type);

    /**
     * pid selects the manager record, the same key delCommunityManager posts; the reply wraps a
     * CommunityManagerDetail.
     */
    @FormUrlEncoded
    @POST("plot/jobsfirst")
    Observable<BaseResult<CommunityManagerDetail>> communityManagerDetail(@Field("id") String uid, @Field("pid") String pid);

    /**
     * Deletes by pid; the reply data is a String, as with the other delete calls.
     */
    @FormUrlEncoded
    @POST("plot/jobsdel")
    Observable<BaseResult<String>> delCommunityManager(@Field("id") String uid, @Field("pid") String pid);


    /**
     * The argument named annalid is posted under pid, not annalid; year and month go out as nian
     * and yue, as in everydayT, and the reply is a ManagerWorkResult rather than a BaseResult.
     */
    @FormUrlEncoded
    @POST("plot/schelist")
    Observable<ManagerWorkResult> managerWorkInfo(@Field("id") String uid, @Field("pid") String annalid, @Field("nian") String year, @Field("yue") String month);

    /**
     * Same pid mapping for annalid; the start and end times are sent as plain strings, so their
     * format is fixed by the caller.
     */
    @FormUrlEncoded
    @POST("plot/scheadd")
    Observable<BaseResult<String>> managerWorkUpdateOrSetTime(@Field("id") String uid, @Field("pid") String annalid, @Field("start") String startTime, @Field("end") String endTime);

    /**
     * Sends one day string for the record under pid, again taken from the annalid argument; the
     * reply data is a String.
     */
    @FormUrlEncoded
    @POST("plot/tick")
    Observable<BaseResult<String>> managerWorkDayTick(@Field("id") String uid, @Field("pid") String annalid, @Field("day") String day);

    /**
     * No encoding annotation and no parameters, so Retrofit sends the POST with an empty body; the
     * reply wraps a BannerInfo list.
     */
    @POST("getbanner")
    Observable<BaseResult<List<BannerInfo>>> banner();
}

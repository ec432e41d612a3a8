/*
 * Maps each remote request this client can send to three fixed facts: a type string naming the
 * request path, the parameter class describing what is sent, and the result class describing what
 * comes back. Each enum constant passes these to the private constructor once, when the enum class
 * is initialized. The three getters then hand them back unchanged for the life of the program. The
 * fields are final and only hold Strings and Class objects, so every caller reading the same
 * constant sees the same values, and no call order is needed beyond naming the constant. Adding a
 * request means adding one constant with a path string plus a Param and a Result class.
 */
package com.selnovik.protocol.base;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.home.AddCommentProtocol;
import com.selnovik.protocol.home.AddJourneyListProtocol;
import com.selnovik.protocol.home.AddRaiderProtocol;
import com.selnovik.protocol.home.FolkcustomDetailProtocol;
import com.selnovik.protocol.home.FolkcustomListProtocol;
import com.selnovik.protocol.home.GetJourneyListProtocol;
import com.selnovik.protocol.home.GetMessageListProtocol;
import com.selnovik.protocol.home.GetRaiderCommentProtocol;
import com.selnovik.protocol.home.GetRaiderDetailProtocol;
import com.selnovik.protocol.home.GetRaiderListProtocol;
import com.selnovik.protocol.home.GetSearchHotKeyProtocol;
import com.selnovik.protocol.home.GetSearchProtocol;
import com.selnovik.protocol.home.GetWelfareDetailProtocol;
import com.selnovik.protocol.home.GetWelfareListProtocol;
import com.selnovik.protocol.home.HelpGetByRouteProtocol;
import com.selnovik.protocol.home.HelpProtocol;
import com.selnovik.protocol.home.MessageDetailProtocol;
import com.selnovik.protocol.home.WeatherTrafficGetSegmentProtocol;
import com.selnovik.protocol.home.WeatherTrafficProtocol;
import com.selnovik.protocol.home.WeatherTrafficSaveProtocol;
import com.selnovik.protocol.location.GetAllTownsProtocol;
import com.selnovik.protocol.location.GetTownProtocol;
import com.selnovik.protocol.location.TownIsSupportProtocol;
import com.selnovik.protocol.login.GetRegisterSmsProtocol;
import com.selnovik.protocol.login.GetRetrieveSmsProtocol;
import com.selnovik.protocol.login.GetUserByIdProtocol;
import com.selnovik.protocol.login.GetUserInfoProtocol;
import com.selnovik.protocol.login.LoginProtocol;
import com.selnovik.protocol.login.LogoutProtocol;
import com.selnovik.protocol.login.RegisterProtocol;
import com.selnovik.protocol.login.RetrievePasswordProtocol;
import com.selnovik.protocol.login.UpdateUserProtocol;
import com.selnovik.protocol.mine.MyCollectProtocol;
import com.selnovik.protocol.mine.MyJourneyProtocol;
import com.selnovik.protocol.mine.MyRaidersProtocol;
import com.selnovik.protocol.mine.MySeekProtocol;
import com.selnovik.protocol.mine.MyShareProtocol;
import com.selnovik.protocol.mine.WalletDetailProtocol;
import com.selnovik.protocol.mine.WalletListProtocol;
import com.selnovik.protocol.other.AddLickProtocol;
import com.selnovik.protocol.other.AddShareProtocol;
import com.selnovik.protocol.other.BeforePayProtocol;
import com.selnovik.protocol.other.CancelLickProtocol;
import com.selnovik.protocol.other.CheckOrderProtocol;
import com.selnovik.protocol.other.FavoriteProtocol;
import com.selnovik.protocol.other.GetLinkUrlProtocol;
import com.selnovik.protocol.other.GetPageDataProtocol;
import com.selnovik.protocol.other.OrderCreateProtocol;
import com.selnovik.protocol.other.OrderListProtocol;
import com.selnovik.protocol.other.UploadPicProtocol;
import com.selnovik.protocol.seek.AddSeekProtocol;
import com.selnovik.protocol.seek.GetSeekByIdProtocol;
import com.selnovik.protocol.seek.SeekListProtocol;
import com.selnovik.protocol.stage.GetGoodsListProtocol;
import com.selnovik.protocol.stage.GetHotelDetailProtocol;
import com.selnovik.protocol.stage.GetHotelListProtocol;
import com.selnovik.protocol.stage.GetHotelRoomProtocol;
import com.selnovik.protocol.stage.GetRestaurantDetailProtocol;
import com.selnovik.protocol.stage.GetRestaurantListProtocol;
import com.selnovik.protocol.stage.GetSceneSpotDetailProtocol;
import com.selnovik.protocol.stage.GetSceneSpotProtocol;
import com.selnovik.protocol.stage.GetStageDetailProtocol;
import com.selnovik.protocol.stage.GetStageListProtocol;
import com.selnovik.protocol.stage.GetStoryProtocol;

/**
 * The Java runtime creates each constant as a single shared instance, so comparing keys with == is
 * reliable and a constant can be found by name with valueOf. Declaration order fixes ordinal() and
 * the order of values(). Inserting a constant in the middle shifts the ordinals of every later
 * one, so any stored ordinal would then name a different request. A constant's name and its path
 * can differ, as MINE_SEEK shows by mapping to "seek/myList.user". Only the path string, not the
 * name, is returned to callers.
 */
public enum ProtocolKey {
    /***************************************具体业务接口信息*****************************************/
    /**
     * 用户登录
     */
    LOGIN("user/login", LoginProtocol.Param.class, LoginProtocol.Result.class),
    /**
     * 注册获取短信接口
     */
    GET_REGISTER_SMS("user/getRegisterSms", GetRegisterSmsProtocol.Param.class, GetRegisterSmsProtocol.Result.class),
    /**
     * 注册接口
     */
    REGISTER("user/register", RegisterProtocol.Param.class, RegisterProtocol.Result.class),
    /**
     * 获取当前登录用户信息接口
     */
    GET_USERINFO("user/getUserInfo.user", GetUserInfoProtocol.Param.class, GetUserInfoProtocol.Result.class),
    /**
     * 获取其他用户信息接口
     */
    GET_USER_BY_ID("user/getById.user", GetUserByIdProtocol.Param.class, GetUserByIdProtocol.Result.class),
    /**
     * 更改用户信息接口
     */
    UPDATE_USER("user/update.user", UpdateUserProtocol.Param.class, UpdateUserProtocol.Result.class),
    /**
     * 找回密码接口
     */
    RETRIEVE_PASSWORD("user/retrievePassword", RetrievePasswordProtocol.Param.class, RetrievePasswordProtocol.Result.class),
    /**
     * 找回密码获取验证码
     */
    GET_RETRIEVE_SMS("user/getRetrieveSms", GetRetrieveSmsProtocol.Param.class, GetRetrieveSmsProtocol.Result.class),
    /**
     * 登出
     */
    LOGOUT("user/logout", LogoutProtocol.Param.class, LogoutProtocol.Result.class),
    /**
     * 天气交通详情
     */
    WEATHER_TRAFFIC("weathertraffic/list/v1.user", WeatherTrafficProtocol.Param.class, WeatherTrafficProtocol.Result.class),
    /**
     * 天气交通保存
     */
    WEATHER_TRAFFIC_SAVE("weathertraffic/save.user", WeatherTrafficSaveProtocol.Param.class, WeatherTrafficSaveProtocol.Result.class),
    /**
     * 根据id查询天气和交通路段
     */
    WEATHER_TRAFFIC_SEGMENT("weathertraffic/getSegment/v1.user", WeatherTrafficGetSegmentProtocol.Param.class, WeatherTrafficGetSegmentProtocol.Result.class),
    /**
     * 民俗风情列表
     */
    FOLKCUSTOM_LIST("folkcustom/list", FolkcustomListProtocol.Param.class, FolkcustomListProtocol.Result.class),
    /**
     * 民俗风情详情
     */
    FOLKCUSTOM_ITEM("folkcustom/getItem", FolkcustomDetailProtocol.Param.class, FolkcustomDetailProtocol.Result.class),
    /**
     * 卫生保健列表
     */
    WELFARE_LIST("ps/getByRoute", GetWelfareListProtocol.Param.class, GetWelfareListProtocol.Result.class),
    /**
     * 卫生保健详情
     */
    WELFARE_ITEM("ps/detail", GetWelfareDetailProtocol.Param.class, GetWelfareDetailProtocol.Result.class),
    /**
     * 风情日志列表
     */
    RAIDER_LIST("raiders/show.user", GetRaiderListProtocol.Param.class, GetRaiderListProtocol.Result.class),
    /**
     * 风情日志详情
     */
    RAIDER_DETAIL("raiders/query.user", GetRaiderDetailProtocol.Param.class, GetRaiderDetailProtocol.Result.class),
    /**
     * 风情日志新增
     */
    ADD_RAIDER("raiders/add.user", AddRaiderProtocol.Param.class, AddRaiderProtocol.Result.class),
    /**
     * 风情日志评论列表
     */
    RAIDER_COMMENTS("raiders/comments.user", GetRaiderCommentProtocol.Param.class, GetRaiderCommentProtocol.Result.class),

    /**
     * 日志评论
     */
    ADD_COMMENTS("comment/add.user", AddCommentProtocol.Param.class, AddCommentProtocol.Result.class),
    /**
     * 旅途日志列表
     */
    JOURNEY_LIST("journey/show.user", GetJourneyListProtocol.Param.class, GetJourneyListProtocol.Result.class),
    /**
     * 旅途日志添加
     */
    ADD_JOURNEY("journey/add.user", AddJourneyListProtocol.Param.class, AddJourneyListProtocol.Result.class),
    /**
     * 新增救援类信息
     */
    HELP_ADD("help/add.user", HelpProtocol.Param.class, HelpProtocol.Result.class),
    /**
     * 根据RouteCode查询救援类型
     */
    HELP_GET_BY_ROUTE("helpType/getByRoute", HelpGetByRouteProtocol.Param.class, HelpGetByRouteProtocol.Result.class),
    /**消息*/

    /**
     * 消息分页查询
     */
    MESSAGE_LIST("message/list.user", GetMessageListProtocol.Param.class, GetMessageListProtocol.Result.class),

    /**
     * 消息详情
     */
    MESSAGE_DETAIL("message/detail.user", MessageDetailProtocol.Param.class, MessageDetailProtocol.Result.class),


    /**
     * 根据途径点查询城镇
     */
    TOWN_GET("town/get", GetTownProtocol.Param.class, GetTownProtocol.Result.class),
    /**
     * 获取所有城镇
     */
    TOWN_GET_ALL("town/getAllTowns", GetAllTownsProtocol.Param.class, GetAllTownsProtocol.Result.class),
    /**
     * 城镇是否支持
     */
    TOWN_IS_SUPPORT("town/isSupport", TownIsSupportProtocol.Param.class, TownIsSupportProtocol.Result.class),
    /**旅途征程*/
    /**
     * 旅途征程列表
     */
    SEEK_LIST("seek/list", SeekListProtocol.Param.class, SeekListProtocol.Result.class),
    /**
     * 求助详情
     */
    GET_SEEK_BY_ID("seek/getById", GetSeekByIdProtocol.Param.class, GetSeekByIdProtocol.Result.class),
    /**
     * 发布求助
     */
    ADD_SEEK("seek/add.user", AddSeekProtocol.Param.class, AddSeekProtocol.Result.class),
    /**
     * 美景-列表（本途经有什么）
     */
    SS_LIS("ss/list", GetStageListProtocol.Param.class, GetStageListProtocol.Result.class),
    /**
     * 美景-详情
     */
    SS_DETAIL("ss/detail", GetStageDetailProtocol.Param.class, GetStageDetailProtocol.Result.class),
    /**
     * 美景-景点列表
     */
    SCENE_SPOT_LIST("sceneSpot/list", GetSceneSpotProtocol.Param.class, GetSceneSpotProtocol.Result.class),
    /**
     * 美景-景点详细信息
     */
    SCENE_SPOT_DETAIL("sceneSpot/detail", GetSceneSpotDetailProtocol.Param.class, GetSceneSpotDetailProtocol.Result.class),
    /**
     * 宾馆列表
     */
    HOTEL_LIST("hotel/list", GetHotelListProtocol.Param.class, GetHotelListProtocol.Result.class),
    /**
     * 宾馆详情
     */
    HOTEL_DETAIL("hotel/detail", GetHotelDetailProtocol.Param.class, GetHotelDetailProtocol.Result.class),
    /**
     * 根据宾馆id查询房间
     */
    HOTEL_ROOM("room/getByHotelId", GetHotelRoomProtocol.Param.class, GetHotelRoomProtocol.Result.class),
    /**
     * 餐馆列表
     */
    RESTAURANT_LIST("restaurant/list", GetRestaurantListProtocol.Param.class, GetRestaurantListProtocol.Result.class),
    /**
     * 餐馆详情
     */
    RESTAURANT_DETAIL("restaurant/detail", GetRestaurantDetailProtocol.Param.class, GetRestaurantDetailProtocol.Result.class),

    /**
     * 故事详情(历史人文)
     */
    STORY_DETAILL("story/detail", GetStoryProtocol.Param.class, GetStoryProtocol.Result.class),
    /**搜索*/
    /**
     * 获取热搜词列表
     */
    SEARCH_HOTKEY("search/hotKey", GetSearchHotKeyProtocol.Param.class, GetSearchHotKeyProtocol.Result.class),
    /**
     * 搜索
     */
    SEARCH_KEY("search", GetSearchProtocol.Param.class, GetSearchProtocol.Result.class),
    /**
     * 特产列表
     */
    GOODS_LIST("goods/list", GetGoodsListProtocol.Param.class, GetGoodsListProtocol.Result.class),
    /**
     * 图片上传
     */
    UPLOAD_PIC("upload/pic", UploadPicProtocol.Param.class, UploadPicProtocol.Result.class),
    /**
     * 页面数据明细列表
     */
    PAGE_DATA("pageData/list", GetPageDataProtocol.Param.class, GetPageDataProtocol.Result.class),
    /**
     * 收藏(添加）
     */
    COLLECT_ADD("collect/add.user", FavoriteProtocol.Param.class, FavoriteProtocol.Result.class),
    /**
     * 点赞
     */
    LIKE_ADD("like/add.user", AddLickProtocol.Param.class, AddLickProtocol.Result.class),
    /**
     * 取消赞
     */
    LIKE_CANCEL("like/cancel.user", CancelLickProtocol.Param.class, CancelLickProtocol.Result.class),
    /**
     * 分享
     */
    SHARE_ADD("share/add.user", AddShareProtocol.Param.class, AddShareProtocol.Result.class),
// conf/getLinkUrl
    LINK_URL("conf/getLinkUrl", GetLinkUrlProtocol.Param.class, GetLinkUrlProtocol.Result.class),
    /**
     * 我的钱包查询
     */
    BEFORE_PAY("wallet/beforePay.user", BeforePayProtocol.Param.class, BeforePayProtocol.Result.class),
    /**
     * order/create.user 下单
     */
    ORDER_CREATE("order/create.user", OrderCreateProtocol.Param.class, OrderCreateProtocol.Result.class),
    /**
     * 我的订单列表
     */
    ORDER_LIST("order/list.user", OrderListProtocol.Param.class, OrderListProtocol.Result.class),
    /**
     * 检查支付结果
     */
    ORDER_CHECK("order/checkOrderPaid.user", CheckOrderProtocol.Param.class, CheckOrderProtocol.Result.class),

    /**
     * 我的分享
     */
    MINE_SHARE("mine/share.user", MyShareProtocol.Param.class, MyShareProtocol.Result.class),
    /**
     * 我的收藏
     */
    MINE_COLLECT("mine/collect.user", MyCollectProtocol.Param.class, MyCollectProtocol.Result.class),
    /**
     *  我的途程
     */
    MINE_JOURNEY("mine/journey.user", MyJourneyProtocol.Param.class, MyJourneyProtocol.Result.class),
    /**
     * 我的风情
     */
    MINE_RAIDER("mine/raiders.user", MyRaidersProtocol.Param.class, MyRaidersProtocol.Result.class),
    /**
     * 我的征程
     */
    MINE_SEEK("seek/myList.user", MySeekProtocol.Param.class, MySeekProtocol.Result.class),
    /**
     * 我的钱包列表
     */
    WALLET_LIST("wallet/list.user", WalletListProtocol.Param.class, WalletListProtocol.Result.class),
    /**
     * 我的钱包详情
     */
    WALLET_DETAIL("wallet/detail.user", WalletDetailProtocol.Param.class, WalletDetailProtocol.Result.class);

    /***************************************End 具体业务接口信息*****************************************/
    // 请求消息类型
    private final String mType;
    // 请求消息对应的实体参数类
    private final Class<? extends BaseParam> mClazzParam;
    // 请求消息响应协议对应的实体数据类
    private final Class<? extends BaseResult> mClazzResult;

    /**
     * 协议码构造函数
     *
     * @param type       请求类型码
     * @param clazzParam 请求参数类型
     * @param clazzResult 返回数据类型码
     */
    private ProtocolKey(String type, Class<? extends BaseParam> clazzParam, Class<? extends BaseResult> clazzResult) {
        // The type string is kept exactly as passed, with no null check, trimming or validation.
        // Every constant passes a string literal, so getType never returns null for them, and each
        // constant's path differs from all the others. The strings are relative paths with no
        // leading slash. Some carry a ".user" ending or a "/v1" segment, as in
        // "weathertraffic/list/v1.user", and these parts are stored as ordinary characters. The
        // path "search" for SEARCH_KEY is also the first segment of SEARCH_HOTKEY's
        // "search/hotKey", so comparing paths by prefix instead of equality would not tell the two
        // apart.
        mType = type;
        // The compiler checks the bound Class<? extends BaseParam>, so a constant that passes a
        // class not extending BaseParam will not compile; that is the only check made on it. The
        // class object is stored rather than an instance, so this enum holds no per-request data.
        // Constant names can mislead: COLLECT_ADD uses FavoriteProtocol and ADD_JOURNEY uses
        // AddJourneyListProtocol, so the class must be read from the constant rather than guessed
        // from its name.
        mClazzParam = clazzParam;
        // The result class is stored as given.
        // getResultClazz() returns it. Every shown constant passes the Result class from the same
        // protocol class as its Param, so the request and response types stay matched.
        mClazzResult = clazzResult;
    }

    /**
     * 获取请求请求类型
     */
    public String getType() {
        // Returns the path set by the constructor with no change, for example "user/login" for
        // LOGIN and "user/getUserInfo.user" for GET_USERINFO, with the ending included. No path
        // begins with a slash, so building a full address from it needs a base and separator
        // supplied by the caller.
        return mType;
    }

    /**
     * 获取请求参数类型
     */
    public Class<? extends BaseParam> getParamClazz() {
        // Returns the parameter class for this key, for example LoginProtocol.Param.class for
        // LOGIN. Because of the wildcard bound, a caller can treat the value as a Class of some
        // BaseParam subtype without an unchecked cast, but needs a cast to get the exact protocol
        // class back. It is never null for the declared constants.
        return mClazzParam;
    }

    /**
     * 响应返回实体类类型
     */
    public Class<? extends BaseResult> getResultClazz() {
        // Returns the response class for this key, for example WalletDetailProtocol.Result.class
        // for WALLET_DETAIL. The bound Class<? extends BaseResult> lets a caller that builds an
        // object of this class from a reply hold it as a BaseResult with no unchecked cast. The
        // field is final, so the class returned for a given key never changes between calls.
        return mClazzResult;
    }
}

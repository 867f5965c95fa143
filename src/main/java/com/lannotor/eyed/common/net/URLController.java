/*
 * Holds every server address the client uses as string constants; most are built by joining the
 * single base address IP_PORT with a path under /v3, so pointing the app at another server means
 * changing IP_PORT alone. The class has no methods and is never instantiated here; callers read
 * the static fields directly. Fields declared static final and built only from literals and
 * IP_PORT are compile-time constants. Java copies their text into every class that reads them, so
 * a change here only takes effect once those classes are rebuilt. A few entries use fixed
 * addresses outside IP_PORT, and several different names resolve to the same path.
 */
package com.lannotor.eyed.common.net;

/**
 * 接口门户
 *
 */
public class URLController {

    /**
     * 环境开关 true： 正式版 false：开发版
     */

    public static final boolean isProduct = true;
    /**
     * isProduct and isDevelop are two independent constants. Nothing in this class derives one
     * from the other or chooses IP_PORT from them, so flipping either flag leaves every address
     * below unchanged.
     */
    public static final boolean isDevelop = false;

    /**
     * 正式版外网地址
     */
    public static final String IP_PORT = "https://api.service.example";

    /**
     * 版本检测
     */
    public static final String URL_CHECK_VERSION = IP_PORT
            + "/v3/activity/cover/upgrade";
    /**
     * 更新广告位列表
     */
    public static String URL_ADVERT = IP_PORT
            + "/v3/type/listAdvertisiment";
    /**
     * 用户行为上传接口
     */
    public static final String URL_USER_BEHAVIOR_REVORD = "http://203.0.113.10:8011/bhv/upload";

    /**
     * Resolves to exactly the same group chat-room creation path as URL_GROUP_CREATE_CHATROOM, so
     * both names reach one endpoint. Unlike URL_USER_BEHAVIOR_REVORD just above, it is built from
     * IP_PORT and follows any change to the base address.
     */
    public static final String URL_USER_BEHAVIOR = IP_PORT
            + "/v3/gp/createGpChatRoom";
    /**
     * 获取活动类别列表
     */
    public static final String URL_LIST_CAMPAIGN_TYPE = IP_PORT
            + "/v3/type/list";
    /**
     * 搜索活动
     */
    public static final String URL_LIST_CAMPAIGN_TYPE_SEARCH = IP_PORT
            + "/v3/activity/list";
    /**
     * 点赞
     */
    public static final String URL_CONTENT_THUMB_UP = IP_PORT
            + "/v3/content/contentThumb";
    /**
     * 搜索中的点赞
     */
    public static final String URL_SEARCH_GET_CONTENT_THUMB = IP_PORT
            + "/v3/content/contentThumbNotLimit.do";
    /**
     * 举报活动
     */
    public static final String URL_REPORT_CAMPAIGN = IP_PORT
            + "/v3/activity/report";

    /**
     * 活动的默认家头图
     */
    public static final String URL_LIST_CAMPAIGN_BANNER = IP_PORT
            + "/v3/activity/list/banner";

    /**
     * 活动首页头图
     */
    public static final String URL_ACTION_HOME = IP_PORT
            + "/v3/activity/list/bannerById";

    /**
     * 活动封面列表
     */
    public static final String URL_COVER_LIST = IP_PORT
            + "/v3/activity/cover/list";

    /**
     * 附近的活动
     */
    public static final String URL_LIST_NEARBY_ACTION = IP_PORT
            + "/v3/activity/list/near";
    /**
     * 我创建的活动
     */
    public static final String URL_LIST_CAMPAIGN_MY = IP_PORT
            + "/v3/activity/list/created";

    /**
     * 我参加的活动
     */
    public static final String URL_LIST_CAMPAIGN_JOIN = IP_PORT
            + "/v3/activity/list/joined";
    /**
     * 我收藏的活动
     */
    public static final String URL_LIST_CAMPAIGN_COLLECT = IP_PORT
            + "/v3/activity/list/collected";

    /**
     * 活动的消息
     */
    public static final String URL_LIST_CAMPAIGN_NOTICE = IP_PORT
            + "/v3/notice/noticeShowList";

    /**
     * 删除通知
     */
    public static final String URL_DELETE_CAMPAIGN_NOTICE = IP_PORT
            + "/v3/notice/noticeDetele";

    /**
     * 活动的详情
     */
    public static final String URL_LIST_CAMPAIGN_DETAIL = IP_PORT
            + "/v3/activity/html";
    /**
     * 猜你喜欢
     */
    public static final String URL_LIST_CAMPAIGN_GUESS_LOVE = IP_PORT
            + "/v3/activity/guessword";
    /**
     * 搜索猜你喜欢的
     */
    public static final String URL_LIST_CAMPAIGN_SEARCH = IP_PORT
            + "/v3/activity/guessLove";

    /**
     * 活动动态列表
     */
    public static final String URL_ACTIVITY_DYNAMIC_LIST = IP_PORT
            + "/v3/activityContent/findActivityContent";
    /**
     * 删除活动动态
     */
    public static final String URL_DELETE_ACTIVITY_DYNAMIC = IP_PORT
            + "/v3/activityContent/deleteActivityContent";

    /**
     * The only path here under /app rather than /v3, so replacing the /v3 prefix across this class
     * would miss it.
     */
    public static final String URL_CHANGE_COUPON_CARNUMBER = IP_PORT
            + "/app/gift/transferCoupon";
    /**
     * The nickname change sits under /v3/activity, apart from the profile edits under /v3/mine
     * such as URL_UPDATE_PERSONAL_INFO.
     */
    public static final String URL_CHANGE_NICKNAMWE = IP_PORT
            + "/v3/activity/changeNickName";

    /**
     * 忽略活动成员
     */
    public static final String URL_REMOVE_MEMBER = IP_PORT
            + "/v3/activity/removeMember";

    /**
     * 成员列表
     */
    public static final String URL_MEMBER_LIST = IP_PORT
            + "/v3/activity/memberList";
    /**
     * 解散/取消活动
     */
    public static final String URL_ACTION_DISMISS = IP_PORT
            + "/v3/activity/dissolve";
    /**
     * 收藏活动
     */
    public static final String URL_ACTION_COLLECT = IP_PORT
            + "/v3/activity/collect";
    /**
     * 取消收藏
     */
    public static final String URL_ACTION_CANCELCOLLECT = IP_PORT
            + "/v3/activity/cancelCollect";

    /**
     * 报名活动
     */
    public static final String URL_ACTION_JOIN = IP_PORT
            + "/v3/activity/join";
    /**
     * 取消报名活动
     */
    public static final String URL_ACTION_EXIT = IP_PORT
            + "/v3/activity/exit";
    /**
     * 邀请加入活动
     */
    public static final String URL_INVITE_TO_ONE_CAMPAIGN = IP_PORT
            + "/v3/activity/invitation/activity";

    /**
     * 创建活动
     */
    public static final String URL_CREATE_ACTION = IP_PORT
            + "/v3/activity/create";

    /**
     * 创建推送通知
     */
    public static final String URL_CREATE_NOTICE = IP_PORT
            + "/v3/notice/create";

    /**
     * 更新活动
     */
    public static final String URL_UPDATE_ACTION = IP_PORT
            + "/v3/activity/update";

    /**
     * The constants from here through URL_COMSUMPTION_HISTORY share the /v3/wallet prefix and
     * follow IP_PORT like the rest.
     */
    public static final String URL_GET_USER_BALANCE = IP_PORT
            + "/v3/wallet/getUsersWalletInfo";
    public static final String URL_GET_ONES_PARKING_INFO = IP_PORT
            + "/v3/wallet/getMallparkingInfo";
    /**
     * Points at the generic orderPay path. Paying from the balance has its own path in
     * URL_USE_BALANCE_PAY, and the wallet's successCallback path is NOTICE_PAYMENT_SUCCESS further
     * down.
     */
    public static final String URL_CREATE_ALIORDER = IP_PORT
            + "/v3/wallet/orderPay";
    public static final String URL_USE_BALANCE_PAY = IP_PORT
            + "/v3/wallet/payMallparkingMoney";
    /**
     * One path covers both enabling and disabling, as its usingOrForbidden wording shows, so the
     * address alone does not choose the direction.
     */
    public static final String URL_TOGGLE_SMALLPAY = IP_PORT
            + "/v3/wallet/usingOrForbiddenCarNumber";
    /**
     * Binding and unbinding are separate paths; the bound plates are listed through
     * URL_GET_BIND_PLATE below.
     */
    public static final String URL_BINDING_CARNUMBER = IP_PORT
            + "/v3/wallet/userBindingCarNumber";
    public static final String URL_UNBINDING_CARNUMBER = IP_PORT
            + "/v3/wallet/userUnbindCarNumber";
    public static final String URL_GET_BIND_PLATE = IP_PORT
            + "/v3/wallet/findUserCarNumbers";
    public static final String URL_USERS_PARKINFO_DETAIL = IP_PORT
            + "/v3/wallet/getUsersCarParkInfo";
    public static final String URL_COMSUMPTION_HISTORY = IP_PORT
            + "/v3/wallet/getUsersPayOrderInfo";
    /**
     * Declared among the wallet entries but lives under /v3/mine, as does URL_RECOMMED_FRIENDS.
     */
    public static final String URL_USER_COUNTINFO = IP_PORT
            + "/v3/mine/selectUserCountInfo";
    public static final String URL_RECOMMED_FRIENDS = IP_PORT
            + "/v3/mine/recommendFriendsList";
    /**
     * Shares the PayOffer naming with URL_GET_USER_DISCOUNT further down, but the paths differ:
     * getPayOfferList here versus getPayOfferInfo there.
     */
    public static final String URL_RECHARGE_MONEY_LIST = IP_PORT + "/v3/wallet/getPayOfferList";
    public static final String URL_RECHARGE_AD = IP_PORT + "/v3/wallet/getRechargeBanner";
    /**
     * Writes to a personal behaviour log path, distinct from the content-level
     * URL_HOME_DISLIKEUSER below.
     */
    public static final String URL_USER_NOT_INTERESTED = IP_PORT + "/v3/personalBehavior/saveUserBehaviorLog";
    public static final String URL_HOME_ATTENTION = IP_PORT
            + "/v3/content/getAttentionContentList";
    public static final String URL_HOME_SIFT = IP_PORT
            + "/v3/content/getSiftContentList";
    public static final String URL_HOME_DISLIKEUSER = IP_PORT
            + "/v3/content/saveDislikeUser";
    /**
     * Same path as URL_SEARCH_GET_CONTENT_THUMB, including the .do suffix. URL_CONTENT_THUMB_UP
     * and URL_GIVE_LIKE use the shorter contentThumb path instead, so choosing the wrong constant
     * sends the like to the other endpoint.
     */
    public static final String URL_HOME_GIVE_VIDEO_THUMBS_UP = IP_PORT
            + "/v3/content/contentThumbNotLimit.do";
    /** 小车相关******/
    public static final String SMALL_CAR_USERID = IP_PORT
            + "/v3/wallet/getPartnerId";
    /**
     * The wallet's successCallback. The shop has its own under /v3/goods as
     * URL_NOTICE_PAY_SUCCESS; only the prefix differs, so the two are easy to swap by mistake.
     */
    public static final String NOTICE_PAYMENT_SUCCESS = IP_PORT
            + "/v3/wallet/successCallback";
    /**
     * The .do suffix is part of the path text and is sent exactly as written. Some endpoints carry
     * it and some do not, so adding or dropping it gives a different address.
     */
    public static final String URL_GET_USER_PHOTO = IP_PORT
            + "/v3/mine/getUserPhoto.do";
    public static final String URL_PERSONAL_DATA = IP_PORT
            + "/v3/mine/selectUser";
    public static final String URL_UPDATE_PERSONAL_INFO = IP_PORT
            + "/v3/mine/updateUser.do";
    public static final String URL_SCAN_PERSONAL = IP_PORT
            + "/v3/mine/scanPersonalCode.do";
    public static final String URL_PERSON_TIME_FLOW = IP_PORT
            + "/v3/mine/listPersonTimeFlow.do";
    public static final String URL_LABEL_MineLIST = IP_PORT
            + "/v3/mine/listMyLabels.do";
    public static final String URL_LABEL_LISTMYGP = IP_PORT
            + "/v3/gp/listMyGpLabel.do";
    /**
     * URL_LABEL_AllLIST and URL_GET_ALL_LABEL_DATA on the next line differ only by the .do suffix
     * on the same listAllLabel path.
     */
    public static final String URL_LABEL_AllLIST = IP_PORT
            + "/v3/mine/listAllLabel.do";
    public static final String URL_GET_ALL_LABEL_DATA = IP_PORT
            + "/v3/mine/listAllLabel";
    public static final String URL_LABEL_AllLISTGP = IP_PORT
            + "/v3/gp/listAllGpLabel.do";
    public static final String URL_LABEL_UpdateList = IP_PORT
            + "/v3/mine/updateUserLabel.do";
    /**
     * URL_LABEL_UPDATEGP (updateGpLabel.do) and URL_LABEL_UPDATEGP_LABEL (updateGroupLabel) are
     * two distinct paths under /v3/gp.
     */
    public static final String URL_LABEL_UPDATEGP = IP_PORT
            + "/v3/gp/updateGpLabel.do";
    public static final String URL_LABEL_UPDATEGP_LABEL = IP_PORT
            + "/v3/gp/updateGroupLabel";
    public static final String URL_UPLOAD_FRIDENDS_CONTENT = IP_PORT
            + "/v3/content/uploadFriendsContent";
    public static final String URL_COLLECT_APPERRINFO = IP_PORT
            + "/v3/report/collectAppErrInfo";
    public static final String URL_FEEDBACK = IP_PORT
            + "/v3/report/userFeedback";
    public static final String URL_USABLE = IP_PORT + "/v3/gp/usable.do";
    /**
     * The group moderation paths run from here to URL_DELGROUPCONTENT_DATA: content waiting to be
     * published, the inspection step, the published list, withdrawn and rejected lists, pinning,
     * and deletion.
     */
    public static final String URL_GROUP_CONTENT_VERIFY = IP_PORT
            + "/v3/gp/listGpContentWaitPublish";
    public static final String URL_GROUP_CONTENT_VERIFY_COMPLETE = IP_PORT
            + "/v3/gp/inspectGpContentPublish";
    /**
     * Same path as URL_GROUP_INFO further down, listGpInformation with no suffix.
     */
    public static final String URL_GROUP_CONTENT_PUBLISHED = IP_PORT
            + "/v3/gp/listGpInformation";
    public static final String URL_GROUP_CONTENT_RECALL = IP_PORT
            + "/v3/gp/listGpContentWithdraw.do";
    public static final String URL_GROUP_CONTENT_RECALL_REQUEST = IP_PORT
            + "/v3/gp/listGpContentRejection.do";
    public static final String URL_GROUP_CONTENT_PUBLISH = IP_PORT
            + "/v3/gp/listPublishedContent.do";
    /**
     * Pinning has two separate paths, stick here and contentTop.do in URL_CONTENTTOP_DATA; they
     * are not aliases.
     */
    public static final String URL_GROUP_CONTENT_TOP = IP_PORT
            + "/v3/gp/stick";
    public static final String URL_CONTENTTOP_DATA = IP_PORT
            + "/v3/gp/contentTop.do";
    /**
     * Republishing group content goes through /v3/mine, not /v3/gp, even though it sits among the
     * group paths.
     */
    public static final String URL_PUBLISH_CONTENT_AGAIN = IP_PORT
            + "/v3/mine/republicGpContent.do";
    public static final String URL_DELGROUPCONTENT_DATA = IP_PORT
            + "/v3/gp/delGroupContent.do";

    /**
     * Adding a collection uses addCollection.do. Listing and cancelling are listCollections and
     * cancleCollection at the end of the class, spelled as written there.
     */
    public static final String URL_GROUP_COLLECTION_DATA = IP_PORT
            + "/v3/mine/addCollection.do";
    /**
     * Group transfer exists under three paths: gpIdentityTransfer here, transferGroup in
     * URL_TRANNSFER_CIRCLE, and transferGpChatRoom for chat rooms.
     */
    public static final String URL_GROUP_TRANSFER = IP_PORT
            + "/v3/gp/gpIdentityTransfer";
    public static final String URL_DELETE_MEMBER = IP_PORT
            + "/v3/gp/kickOut.do";
    public static final String URL_MANAGER_UPDATE = IP_PORT
            + "/v3/gp/updateManager.do";
    public static final String URL_MANAGERBATCH_UPDATE = IP_PORT
            + "/v3/gp/updateManagerBatch.do";
    /**
     * Comments on group content go to gpContent.do. Likes on those comments use
     * URL_COMMENT_THUMB_UP, which extends this path with /thumbup.do.
     */
    public static final String URL_COMMENT = IP_PORT
            + "/v3/comment/gpContent.do";
    public static final String URL_GROUP_REQUEST = IP_PORT
            + "/v3/gp/listGpRequest";
    public static final String URL_GROUP_INVITED_REQUEST = IP_PORT
            + "/v3/gp/listInviteJoinGpRequest.do";
    public static final String URL_JOIN_GROUP_VERIFY = IP_PORT
            + "/v3/gp/listJoinGpCheck";
    /**
     * Same path as URL_GROUP_CHECK_JOIN declared below; both spell the path JionGp.
     */
    public static final String URL_OWNERCHECK_JOIN_GP = IP_PORT
            + "/v3/gp/gpOwnerCheckJionGp";
    /**
     * Same path as URL_CHECK_PERSON_JOINGP further down except for the missing .do suffix, so the
     * two are different addresses.
     */
    public static final String URL_CHECK_INVITE_JOIN_GP = IP_PORT
            + "/v3/gp/personCheckInviteJionGp";
    public static final String URL_GET_GP_DETAIL = IP_PORT + "/v3/gp/detail";
    public static final String URL_GROUP_MANAGE = IP_PORT + "/v3/gp/getGpMessage";
    public static final String URL_GROUP_APPLY_JOIN_DATA = IP_PORT
            + "/v3/gp/initiateJoinGp";
    /**
     * updatePulishScope is spelled as shown; matching against the server depends on this exact
     * text.
     */
    public static final String URL_VISIBILITY_MODIFY = IP_PORT
            + "/v3/mine/updatePulishScope";
    public static final String URL_FRIENDS_UNVISIBILITY = IP_PORT
            + "/v3/mine/selectPublishScopeFriendList";
    public static final String URL_FRIEND_SET = IP_PORT
            + "/v3/mine/friendSet";
    public static final String URL_LIST_FRIEND_SET = IP_PORT
            + "/v3/mine/listFriendSet";
    public static final String URL_FRIEND_NICK = IP_PORT
            + "/v3/mine/updateFriendNick";

    /**
     * Returns the new-request count; the request lists themselves are URL_GROUP_REQUEST and
     * URL_GROUP_INVITED_REQUEST above.
     */
    public static final String URL_NEW_REQUEST_COUNT = IP_PORT
            + "/v3/gp/countNewRequest.do";

    /**
     * 发现页面
     */
    public static final String URL_GET_FIND_DATA = IP_PORT
            + "/v3/find/getFindMenu";
    /***
     * 获取加入小组之前必要的验证
     */
    public static final String URL_GROUP_CHECK_JOIN = IP_PORT
            + "/v3/gp/gpOwnerCheckJionGp";
    public static final String URL_GROUP_HEAD_DATA = IP_PORT
            + "/v3/gp/selectGpHomeHeader";
    public static final String URL_GROUP_DYNAMIC = IP_PORT
            + "/v3/gp/listGpDynamic";
    public static final String URL_DELETE_FRIENDS = IP_PORT
            + "/v3/mine/deleteFriends.do";
    /**
     * The shop paths share the /v3/goods prefix, from the goods list and cart operations here
     * through orders and receiver addresses below.
     */
    public static final String URL_SHOP_HOME = IP_PORT
            + "/v3/goods/listGoods";
    public static final String URL_GOODS_MORE = IP_PORT
            + "/v3/goods/listGoodsByType";
    public static final String URL_SHOP_HOME_BANNER = IP_PORT
            + "/v3/goods/getGoodsBanner";
    public static final String URL_SHOP_CAR = IP_PORT
            + "/v3/goods/getUserCart";
    public static final String URL_OPERATE_GOODS_NUM = IP_PORT
            + "/v3/goods/addGoodsNum";
    public static final String URL_DELETE_GOODS = IP_PORT
            + "/v3/goods/deleteFromCart";

    /**
     * STS临时秘钥获取
     */
    public static final String URL_OSS_ACCESS = IP_PORT + "/v3/content/getAliyunTemAccesskeysTogetObject.do";
    /**
     * STS服务器
     */
    public static final String URL_STS_SERVER = IP_PORT + "/v3/content/getAliyunObject";
    /***
     * 获取验证码
     */
    public static final String URL_AUTH_CODE = IP_PORT + "/v3/common/getVerificationCode";
    /***
     * 校验验证码
     */
    public static final String URL_CHECK_MSG_CODE = IP_PORT + "/v3/common/checkVerificationCode";
    /**
     * These callback-named constants point at ordinary update paths: the user image, group logo,
     * group cover, and the two video upload files.
     */
    public static final String URL_OSS_IMGCALLBACK = IP_PORT + "/v3/mine/updateUserImg";
    public static final String URL_OSS_GROUP_LOGO_CALLBACK = IP_PORT + "/v3/gp/updateGplogo";
    public static final String URL_OSS_GROUP_BG_CALLBACK = IP_PORT
            + "/v3/gp/updateGpCoverImage";
    public static final String VIDEO_URL_OSS_CALLBACK = IP_PORT
            + "/v3/content/uploadVideoFile";
    public static final String DYNAMIC_URL_OSS_CALLBACK = IP_PORT
            + "/v3/content/uploadFriendsVideoFile";

    public static final String URL_SHOP_ORDER = IP_PORT
            + "/v3/goods/getUserOrder";
    /**
     * Named as a delete but points at updateGoodsOrder, so removing an order goes through the
     * order update path.
     */
    public static final String URL_SHOP_DELETE = IP_PORT
            + "/v3/goods/updateGoodsOrder";
    public static final String URL_SUBMIT_ORDER = IP_PORT
            + "/v3/goods/produceGoodsOrder";
    public static final String URL_NOTICE_PAY_SUCCESS = IP_PORT
            + "/v3/goods/successCallback";
    /**
     * Paying an existing order again uses a separate againProduceGoodsOrder path rather than
     * URL_SUBMIT_ORDER.
     */
    public static final String URL_REPAY_ORDER = IP_PORT
            + "/v3/goods/againProduceGoodsOrder";
    public static final String URL_GOODS_DETAILS = IP_PORT
            + "/v3/goods/goodsDetail";
    public static final String URL_ADD_TO_CART = IP_PORT
            + "/v3/goods/addToCart";
    /**
     * A goods comment has two paths, plain content and content with thumbnails; which one a
     * request hits depends only on the constant chosen.
     */
    public static final String URL_SEND_GOODS_COMMENT_WITH_CONTENT = IP_PORT
            + "/v3/goods/addComments";
    public static final String URL_SEND_GOODS_COMMENT_WITH_THUMBNAILS = IP_PORT
            + "/v3/goods/addCommentsWithThumbnails";
    public static final String URL_GET_GOODS_COMMENT = IP_PORT
            + "/v3/goods/goodsComment";
    /**
     * The receiver address paths cover find, update, delete and add under /v3/goods.
     */
    public static final String URL_GET_ADDRESS = IP_PORT
            + "/v3/goods/findReceiverInfo";
    public static final String URL_UPDATE_ADDRESS = IP_PORT
            + "/v3/goods/updateReceiverInfo";
    public static final String URL_DELETE_ADDRESS = IP_PORT
            + "/v3/goods/deleteReceiverInfo";
    public static final String URL_ADD_ADDRESS = IP_PORT
            + "/v3/goods/addReceiverInfo";
    /**
     * The four media domains end with a slash and sit outside IP_PORT. An object key appended
     * directly should not start with a slash, or the result will contain two.
     */
    public static final String DOMAIN_NAME_IMAGE_PERSONAL = "http://imagep.service.example/";
    public static final String DOMAIN_NAME_IMAGE_GROUP = "http://imageg.service.example/";
    public static final String DOMAIN_NAME_VIDEO_PERSONAL = "http://videop.service.example/";
    public static final String DOMAIN_NAME_VIDEO_GROUP = "http://videog.service.example/";


    /**
     * Starts with its own question mark and uses the OSS image-processing parameter with a
     * thumbnail style. It must be appended to a media address that has no query string yet; the
     * share page addresses, by contrast, end with a bare question mark for their parameters.
     */
    public static final String THUMBNAIL_PATH = "?x-oss-process=style/thumbnail";
    /**
     * RANG pair: VERIFIED_RANG writes the publish scope through modifyGpContentPublishScope.do,
     * and VERIFY_RANG reads it through getGpContentPublishScope.do.
     */
    public static final String URL_GROUP_CONTENT_VERIFIED_RANG = IP_PORT + "/v3/gp/modifyGpContentPublishScope.do";
    public static final String URL_GROUP_CONTENT_VERIFY_RANG = IP_PORT + "/v3/gp/getGpContentPublishScope.do";

    /**
     * Reports on a user, a group and a content item each have their own .do path under /v3/report.
     */
    public static final String URL_REPORT_PERSON = IP_PORT + "/v3/report/reportUser.do";
    public static final String URL_REPORT_GROUP = IP_PORT + "/v3/report/reportGp.do";
    public static final String URL_REPORT_CONTENT = IP_PORT + "/v3/report/reportContent.do";

    public static final String URL_GROUP_POST_INVITE_DATA = IP_PORT
            + "/v3/gp/inviteFriendIntoGroup.do";
    public static final String URL_GROUP_LOCATION_DATA = IP_PORT
            + "/v3/gp/getGpPosition.do";
    /**
     * listInviteFriends.do here and listInviteFriends in GET_LIST_CIRCLE_OR_ACTIVITY differ only
     * by the suffix.
     */
    public static final String URL_GROUP_FRIEND_DATA = IP_PORT
            + "/v3/gp/listInviteFriends.do";
    public static final String GET_LIST_CIRCLE_OR_ACTIVITY = IP_PORT
            + "/v3/gp/listInviteFriends";
    public static final String URL_UPDATE_GROUP_LOCATION_DATA = IP_PORT
            + "/v3/gp/updateGpPosition.do";
    /**
     * 获取全局搜索信息
     */
    public static final String URL_GET_GLOBAL_SEARCH = IP_PORT
            + "/v3/search/searchAll";
    /**
     * 获取赚吧跳转连接
     */
    public static final String URL_SHARE_CASH_BACK_PAGE = "http://api.partner.example/h5pay/generateCoupon?";
    /**
     * 获取优惠券跳转链接
     */
    public static final String URL_SHARE_GIFT_PAGE = "http://api.partner.example/share/share.html?";
    /**
     * 分享活动页面跳转地址
     */
    public static final String URL_SHARE_ACTIVITY_PAGE = IP_PORT
            + "/shareActivities.html?";
    /**
     * 分享圈子页面跳转地址
     */
    public static final String URL_SHARE_GROUP = IP_PORT
            + "/shareCircle.html?";
    /**
     * 分享个人页面跳转地址
     */
    public static final String URL_SHARE_PERSONAGE = IP_PORT
            + "/userShare.html?";
    /***
     * 收入提现相关
     */
    public static String GET_USER_INCOME_INFO = IP_PORT
            + "/v3/userIncome/getUserIncomeInfo";
    /**
     * Like URL_ADVERT and GET_USER_INCOME_INFO, this field and the next are static but not final.
     * Any code can reassign them at run time, and readers always get the current value rather than
     * copied text.
     */
    public static String USER_INCOME_CHECK = IP_PORT
            + "/v3/userIncome/check";
    public static String URL_BUY_WASHCARD = IP_PORT
            + "/v3/memberCard/produceMemberCard";


    /**
     * The ecloud content paths under /v3/mine cover edit, fetch for editing, the management list
     * and publishing.
     */
    public static final String URL_MY_EDIT_ECLOUD_CONTENT = IP_PORT + "/v3/mine/updateEcloudContent.do";

    public static final String URL_MY_GET_EDIT_ECLOUD_CONTENT = IP_PORT + "/v3/mine/editMyContent.do";

    public static final String URL_MY_CONTENT_MANAGE_LIST = IP_PORT + "/v3/mine/listContentManagement.do";

    public static final String URL_USER_TIME_FLOWS = IP_PORT + "/v3/mine/listUserTimeFlows.do";

    /**
     * Deletes through deletePersonTimeFlow.do, the same resource whose list is
     * URL_PERSON_TIME_FLOW.
     */
    public static final String URL_MY_DELETE_NOTE_AND_ECLOUD_CONTENT = IP_PORT + "/v3/mine/deletePersonTimeFlow.do";

    public static final String URL_PUBLISH_ECLOUD_CONTENT = IP_PORT + "/v3/mine/publishEcloud.do";

    public static final String URL_EXIT_LOGIN = IP_PORT + "/v3/account/logout";

    /**
     * Withdrawal is done from the user's own side under /v3/mine; the group side lists withdrawn
     * items through URL_GROUP_CONTENT_RECALL.
     */
    public static final String URL_MY_WITHDRAW_GROUP_CONTENT = IP_PORT + "/v3/mine/withdrawContent";// 撤回圈子内容


    public static final String URL_GET_USER_DISCOUNT = IP_PORT + "/v3/wallet/getPayOfferInfo";
    /**
     * Pins a personal time-flow entry through updateUserTimeFlows. Pinning a post also has
     * URL_MY_TOP_USER_CONTENT (topUserContent), a separate path.
     */
    public static final String URL_UPDATE_USER_TIME_FLOW = IP_PORT + "/v3/mine/updateUserTimeFlows";// 置顶个人资料页面动态

    /**
     * The field name ends with a trailing underscore; callers must use it exactly as written.
     */
    public static final String URL_GET_USER_PARKING_HISTORY_ = IP_PORT + "/v3/wallet/findUsersCarParkInfo";// 获取停车历史记录
    public static final String URL_GET_CURRENT_PARKING_INFO = IP_PORT + "/v3/wallet/findMallparkingInfos";// 获取当前帐户 停车.充电,用餐信息
    /***
     * 搜索页面部分
     */
    public static final String URL_FIND_RECOMMEND_CHANNELLIST = IP_PORT + "/v3/search/getRecommendChannelList";// 获取推荐频道
    /**
     * The search-page paths all sit under /v3/search and cover channels, hot topics and keyword
     * lookups.
     */
    public static final String URL_FIND_HOTOPIC_LIST = IP_PORT + "/v3/search/findHotTopicList";// 获取热门外网话题

    public static final String URL_FIND_NEWSBY_KEYWORD = IP_PORT + "/v3/search/findNewsByKeyword";// 获取外网频道热搜新闻
    public static final String URL_FIND_USERSBY_KEYWORD = IP_PORT + "/v3/search/findUsersByKeyword";// 根据关键字查找用户新闻
    public static final String URL_FIND_GROUPSBY_KEYWORD = IP_PORT + "/v3/search/findGroupsByKeyword";// 根据关键字搜索对应的圈子
    public static final String URL_FIND_ALLBY_KEYWORD = IP_PORT + "/v3/search/findAllByKeyword";// 调取等级关键字搜索全部中对应的圈子.用户.新闻
    public static final String URL_FIND_NEWSBY_CHANNEL = IP_PORT + "/v3/search/findNewsByChannel";// 根据频道Id查找对应的新闻
    /**
     * One path serves add, delete, update and query of channels, so the request contents, not the
     * address, decide the action.
     */
    public static final String URL_FIND_EDITUSER_CHANNEL = IP_PORT + "/v3/search/editUserChannel";// 频道管理（增删改查）
    public static final String URL_FIND_USER_CHANNELS = IP_PORT + "/v3/search/findUserChannels";// 获取用户的频道列表

    /**
     * The group list paths below split between /v3/search, /v3/gp and /v3/mine; similar names do
     * not mean a shared prefix.
     */
    public static final String URL_RECENT_GROUPS = IP_PORT + "/v3/search/findVisitGqList";// 获取最近访问圈子
    public static final String URL_FOCUS_COMMUNITY_LIST = IP_PORT + "/v3/gp/listFoucsGp";// 我的关注圈子
    public static final String URL_ALL_COMMUNITY_LIST = IP_PORT + "/v3/mine/listAllGroupByMine";// 全部圈子列表
    public static final String URL_GET_NEAR_GROUP = IP_PORT + "/v3/search/findNearbyGroupList";//查找附近圈子
    public static final String URL_GET_LIST_GROUP_BY_TYPE = IP_PORT + "/v3/gp/listGroupByType";//按类型查找圈子
    public static final String URL_LIST_NEARBY_GP = IP_PORT + "/v3/gp/listNearbyGp";//附近圈子列表
    public static final String URL_MAP_LIST_NEARBY_GP = IP_PORT + "/v3/gp/listMapNearbyGp";//地图上的附近圈子
    public static final String URL_MORE_LIST_GP = IP_PORT + "/v3/gp/listMoreGp";//更多圈子

    public static final String URL_EXIT_RADAR = IP_PORT + "/v3/mine/exitRadar";//退出雷达模式
    /**
     * Checking one invitation detail and listing them use personCheckInviteJionGp.do and
     * ListPersonCheckInviteJoinGp.do, with case and spelling exactly as written.
     */
    public static final String URL_CHECK_PERSON_JOINGP = IP_PORT + "/v3/gp/personCheckInviteJionGp.do";//查看个人加入个人的验证详情
    public static final String URL_LIST_PERSON_JOINGP = IP_PORT + "/v3/gp/ListPersonCheckInviteJoinGp.do";//查看个人加入个人的验证列表
    public static final String URL_LIST_INVITEGP = IP_PORT + "/v3/gp/listInviteGpFrinends";//圈子邀请好友信息
    /**
     * Same path as URL_ADD_FRIEND_TIP_RESULT further down; both send to confirmOrRefuseFriend.do.
     */
    public static final String URL_FRIEND_VERIFY_RESULT = IP_PORT + "/v3/mine/confirmOrRefuseFriend.do";//好友列表－好友详情－确认／忽略好友请求的接口
    public static final String URL_ADD_FRIENDS = IP_PORT + "/v3/mine/addFriends.do";//添加共同好友／添加好友关注
    public static final String URL_GET_ID_LABEL_DATA = IP_PORT + "/v3/gp/label";//获取对应标签圈子列表数据
    public static final String URL_GET_GROUP_FANS = IP_PORT + "/v3/gp/fans";//圈子粉丝
    /**
     * listGpMemberModelTwo is shared by this field, URL_GROUP_MEMBERS_TWO and
     * URL_SET_MANAGER_LISTS, so all three reach one endpoint.
     */
    public static final String URL_GET_GROUP_FRIENDS = IP_PORT + "/v3/gp/listGpMemberModelTwo";//我的好友
    public static final String URL_COMMENT_LIST = IP_PORT + "/v3/mine/listCommentMessage";//评论列表
    public static final String URL_THUMB_LIST = IP_PORT + "/v3/mine/listContentThumbMessage";//点赞列表
    public static final String URL_GET_TANTAN_DATA = IP_PORT + "/v3/mine/getUsersInfo";//获取探探信息
    /**
     * Profile submission has two paths: editUserInfo when the avatar changes, and
     * editUserInfoNotAliyun when only the description changes.
     */
    public static final String URL_POST_TANTAN_DATA = IP_PORT + "/v3/mine/editUserInfo";//提交个人头像和描述
    public static final String URL_POST_TANTAN_DATA_NO_PIC = IP_PORT + "/v3/mine/editUserInfoNotAliyun";//提交个人描述(没有修改头像)
    public static final String URL_TAN_TAN_MATCHES = IP_PORT + "/v3/mine/getListAllPair";//探探配对信息
    public static final String URL_POST_TANTAN_LIKES = IP_PORT + "/v3/mine/likeNearbyPeople";//对探探信息列表那一项点喜欢
    /**
     * Cancels a pair returned by URL_TAN_TAN_MATCHES; likes are sent through
     * URL_POST_TANTAN_LIKES.
     */
    public static final String URL_TAN_TAN_CANCEL_PAIR = IP_PORT + "/v3/mine/cancelPair";//取消匹配
    public static final String URL_POST_UPDATE_MEMBER_GROUPNAME = IP_PORT + "/v3/gp/member/name";
    public static final String URL_GET_GROUP_USER_SEARCH = IP_PORT
            + "/v3/mine/listUserSearch"; // 搜索圈子成员
    public static final String URL_GET_CIRCLE_TYPE = IP_PORT + "/v3/gp/category";//创建必须为圈子选择分类
    /**
     * Same leaveGroup path as URL_GROUP_EXIT_DATA further down.
     */
    public static final String URL_GET_LEAVE_GROUP = IP_PORT + "/v3/gp/leaveGroup";//退出圈子
    /**
     * Same path as URL_GROUP_CONTENT_PUBLISHED above.
     */
    public static final String URL_GROUP_INFO = IP_PORT + "/v3/gp/listGpInformation";//详情
    public static final String URL_GET_JOIN_GP = IP_PORT + "/v3/gp/listJoinedGp";//加入圈子
    public static final String URL_GET_TANTAN_USERS = IP_PORT + "/v3/mine/filterNearbyPeople";//获取探探用户列表
    public static final String URL_TRANNSFER_CIRCLE = IP_PORT + "/v3/gp/transferGroup";//转移圈子
    public static final String URL_GET_ONEFRIENDCIRCLE = IP_PORT + "/v3/mine/getOneFriendCircle";//获取好友圈点赞数和回复数
    public static final String URL_FIND_REVERSE = IP_PORT + "/v3/mine/listFindHomePage";//获取个人信息 包括头像，称号，积分
    public static final String URL_NEAR_RADAR_PEOPLE = IP_PORT + "/v3/mine/getNeaRadarPeople";//获取 圈子人数 及雷达模式人数
    /**
     * The chat-room paths from here through URL_GROUP_CHAT_ROOMINFO all live under /v3/gp and
     * cover speaking rights, listing, creation, joining, transfer, removal, closing, leaving,
     * inviting and info.
     */
    public static final String URL_GROUP_SET_CHATROOM = IP_PORT + "/v3/gp/setChatRoom";//发话权限设置
    public static final String URL_GROUP_GET_LIST_GPCHATROOM = IP_PORT + "/v3/gp/listGpChatRoom"; //获取群聊列表
    public static final String URL_GROUP_GET_LIST_GP_MEMBERS = IP_PORT + "/v3/gp/listInviteGpMembleToGpChatRoom"; //创建群聊 获取群成员信息
    public static final String URL_GROUP_CREATE_CHATROOM = IP_PORT + "/v3/gp/createGpChatRoom"; //创建群聊
    public static final String URL_GROUP_JOIN_GROUP_CHATROOM = IP_PORT + "/v3/gp/joinGpChatRoom";  //加入群聊
    public static final String URL_GROUP_TRANSFER_CHATROOM = IP_PORT + "/v3/gp/transferGpChatRoom"; //转让群主
    public static final String URL_GROUP_DELETE_PEOPLE = IP_PORT + "/v3/gp/kickOutGpChatRoom"; //删除群成员
    /**
     * The only chat-room constant without the URL_ prefix; it points at closeGpChatRoom.
     */
    public static final String DELETE_CHAT_ROOM = IP_PORT + "/v3/gp/closeGpChatRoom"; //删除群聊
    /**
     * Dissolves a subgroup through disbandGroup, a path separate from closing a chat room.
     */
    public static final String URL_GROUP_DISSOLVE_SUBGROUP = IP_PORT + "/v3/gp/disbandGroup"; //删除子群
    public static final String URL_GROUP_EXIT_GP_CHATROOM = IP_PORT + "/v3/gp/leaveGpChatRoom"; //退出群聊
    public static final String URL_GROUP_INVITE_PEOPLE = IP_PORT + "/v3/gp/inviteJoinGpChatRoom"; //邀请群成员
    public static final String URL_GROUP_CHAT_ROOMINFO = IP_PORT + "/v3/gp/getChatRoomInfo"; //查看群聊信息
    public static final String URL_GROUP_INFO_DATA = IP_PORT + "/v3/gp/updateGpEdit"; //更新圈子信息
    public static final String URL_GROUP_INVITE_MANY = IP_PORT + "/v3/gp/inviteManyToOneGp"; // 批量邀请加入圈子

    public static final String URL_GET_MY_HAVE_GP = IP_PORT + "/v3/gp/listPossessGp";
    public static final String URL_GROUP_MEMBERS_TWO = IP_PORT + "/v3/gp/listGpMemberModelTwo"; //圈子内群成员备注名
    public static final String URL_FORGET_PASSWORD = IP_PORT + "/v3/account/getBackPassword"; //找回密码
    /**
     * Likes on group video comments use this .do path; likes on ordinary content comments go to
     * URL_VIDEO_CONTENT_COMMENT_THUMB.
     */
    public static final String URL_COMMENT_THUMB_UP = IP_PORT + "/v3/comment/gpContent/thumbup.do"; //圈子视频评论点赞
    public static final String URL_CONTENT_DETAIL_USER_GROUP = IP_PORT + "/v3/comment/getuserAndGpInfo"; //获取用户和圈子信息
    public static final String URL_CHECK_TANTAN_DATA = IP_PORT + "/v3/mine/checkUserInfo";//检查探探信息是否填写
    public static final String URL_GROUP_EXIT_DATA = IP_PORT + "/v3/gp/leaveGroup";
    public static final String URL_GROUP_FRIENDS = IP_PORT
            + "/v3/gp/listGpFriends";//查看圈子联系人列表
    /**
     * Following and unfollowing a group are groupFocus and disOneGroupFocus, a pair under /v3/gp.
     */
    public static final String URL_GROUP_CONCERN_DATA = IP_PORT + "/v3/gp/groupFocus";
    public static final String URL_CANCEL_FOCUS_GROUP_DATA = IP_PORT + "/v3/gp/disOneGroupFocus";
    public static final String URL_MY_FRIENDS = IP_PORT + "/v3/mine/listMyFriends";//我的好友
    public static final String URL_MY_FENSI = IP_PORT + "/v3/mine/listMyFans";//我的粉丝
    public static final String URL_MY_VISITOR = IP_PORT + "/v3/mine/listMyVisited";//我的 访客
    /**
     * My groups uses listSearchGroupByMine, while URL_ALL_COMMUNITY_LIST uses listAllGroupByMine;
     * the two are distinct.
     */
    public static final String URL_MYCOMMUNITY_LIST = IP_PORT
            + "/v3/mine/listSearchGroupByMine";//我的圈子
    public static final String URL_MYCONCERN_LIST = IP_PORT
            + "/v3/mine/listPersonFocus";//我的关注
    public static final String URL_FRIEND_VERIFY_INFO = IP_PORT
            + "/v3/mine/listFriendsInviteInfo.do";//得到好友邀请信息
    public static final String URL_CREATE_COMMUNITY = IP_PORT
            + "/v3/gp/createGroup";//创建圈子
    /**
     * Same address as URL_FRIEND_VERIFY_RESULT.
     */
    public static final String URL_ADD_FRIEND_TIP_RESULT = IP_PORT
            + "/v3/mine/confirmOrRefuseFriend.do";//忽略或添加好友反馈结果
    public static final String URL_FIND_USER_FRIEND_CIRCLE = IP_PORT
            + "/v3/mine/findUserFriendCircle";//好友详情－动态
    /**
     * Same CommentContent path as URL_VIDEO_CONTENT_COMMENT below.
     */
    public static final String URL_COMMENT_CONTENT = IP_PORT
            + "/v3/comment/CommentContent";//评论内容
    public static final String URL_MY_TOP_USER_CONTENT = IP_PORT
            + "/v3/mine/topUserContent";// 设置顶帖
    public static final String URL_CHECK_PHONE = IP_PORT
            + "/v3/mine/selectByPhone";// 校验手机
    public static final String URL_PHONE_REGISTION = IP_PORT
            + "/v3/account/register";// 注册接口
    /**
     * Following a user has two forms: addFocus.do under /v3/mine and focusByUser under
     * /v3/content. Each has its own cancel path.
     */
    public static final String URL_FOCUS = IP_PORT + "/v3/mine/addFocus.do";//关注权限
    public static final String URL_FOCUS_CONTENT = IP_PORT
            + "/v3/content/focusByUser";// 关注用户内内容
    public static final String URL_CANCEL_FOCUS_CONTENT = IP_PORT
            + "/v3/content/disfocusByUser";// 取消关注用户内内容
    public static final String URL_CANCEL_FOCUS = IP_PORT
            + "/v3/mine/deleteFocusByUser.do";//取消关注权限
    /**
     * Logging in by device and the ordinary login are separate paths under /v3/account.
     */
    public static final String URL_DEVICE_LOGIN = IP_PORT
            + "/v3/account/loginByDevice"; // 设备登录
    public static final String URL_LOGIN = IP_PORT
            + "/v3/account/login"; // 登录
    public static final String URL_CONTENT_REMINDAUDIT = IP_PORT + "/v3/mine/remindAudit.do";//提示审核
    /**
     * The three clear operations each delete one message kind: comments, likes and fans.
     */
    public static final String URL_CLEAR_COMMENT = IP_PORT + "/v3/mine/deleteCommentMessage";//清空评论
    public static final String URL_CLEAR_THUMB = IP_PORT + "/v3/mine/deleteThumbMessage";//清空赞
    public static final String URL_CLEAR_CONCVER = IP_PORT + "/v3/mine/deleteFansMessage";//清空粉丝
    public static final String URL_ADMINSET_LIST = IP_PORT
            + "/v3/gp/listGpManagers";// 圈主，小君列表
    public static final String URL_SET_MANAGER_LISTS = IP_PORT
            + "/v3/gp/listGpMemberModelTwo";// 圈子设置之圈子管理－设置管理员
    public static final String URL_ALBULM_LISTS = IP_PORT
            + "/v3/gp/listGpPhoto";// 读取圈子相册图片
    /**
     * Content detail uses detailsContent.do; the shareable version is URL_SHARE_CONTENT_DETAIL
     * below.
     */
    public static final String URL_CONTENT_DETAIL = IP_PORT + "/v3/content/detailsContent.do";// 内容详情
    public static final String URL_PUBLISH_CONTENT = IP_PORT
            + "/v3/content/uploadContent";// 发布内容

    /**
     * Same listContentManagement path as URL_MY_CONTENT_MANAGE_LIST except that one carries .do.
     */
    public static final String URL_CONTENT_MANAGER = IP_PORT + "/v3/mine/listContentManagement";

    /**
     * Same contentThumb path as URL_CONTENT_THUMB_UP near the top.
     */
    public static final String URL_GIVE_LIKE = IP_PORT
            + "/v3/content/contentThumb";//点赞
    public static final String URL_SCAN_GPINFO = IP_PORT
            + "/v3/gp/scanQRcodeGpInfo.do";

    /**
     * Comment lists have two paths: listContentComments.do here and getContentCommentList in
     * URL_VIDEO_COMMENT_LIST.
     */
    public static final String URL_GET_COMMENT = IP_PORT
            + "/v3/comment/listContentComments.do";//获取评论列表

    public static final String URL_SHARE_CONTENT_DETAIL = IP_PORT
            + "/v3/content/shareContentDetail";

    /**
     * Same /v3/type/list path as URL_LIST_CAMPAIGN_TYPE near the top.
     */
    public static final String URL_TYPE_LIST = IP_PORT
            + "/v3/type/list";//类型列表
    public static final String URL_VIDEO_COMMENT_LIST = IP_PORT
            + "/v3/comment/getContentCommentList";//视频评论列表
    public static final String URL_VIDEO_CONTENT_COMMENT = IP_PORT
            + "/v3/comment/CommentContent";//视频内容评论
    /**
     * Comment likes here use thumbup directly under /v3/comment, without the gpContent segment or
     * .do suffix of URL_COMMENT_THUMB_UP.
     */
    public static final String URL_VIDEO_CONTENT_COMMENT_THUMB = IP_PORT
            + "/v3/comment/thumbup";//评论点赞
    public static final String URL_COLLECTION = IP_PORT
            + "/v3/mine/listCollections";//个人中心的收藏
    /**
     * Cancelling a collection uses the path spelled cancleCollection; adding one is
     * URL_GROUP_COLLECTION_DATA.
     */
    public static final String URL_COLLECTION_CANCEL = IP_PORT
            + "/v3/mine/cancleCollection";//个人中心取消的收藏


}

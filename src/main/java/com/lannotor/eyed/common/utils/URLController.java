/*
 * Holds the endpoint addresses that other code requests, all as static final String constants.
 * Most are built by appending a path to the single IP_PORT base, so the host for nearly every
 * endpoint is set in one place. A few constants spell out their own host and do not move when
 * IP_PORT changes. Every value is a compile-time constant expression, which Java inlines into each
 * class that reads it, so after editing a value every caller must be recompiled or it keeps the
 * old string. Nothing here is mutable, so no instance, shared state or call order is involved.
 */
package com.lannotor.eyed.common.utils;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance carries
 * no state. Every member is static and is meant to be read through the class name.
 */
public class URLController {
	/**
	 * A boolean compile-time constant. A branch that tests it is decided at compile time, so the
	 * untaken branch can be left out of the caller's bytecode, and flipping the value only takes
	 * effect in recompiled callers. The addresses in this class do not depend on it: IP_PORT is
	 * the same whatever the flag holds.
	 */
	public static final boolean isProduct = true;
	/**
	 * A separate constant, not derived from isProduct, so keeping the two consistent is up to
	 * whoever edits them; nothing here enforces that they differ.
	 */
	public static final boolean isTest = false;
	/**
	 * Unlike IP_PORT, the DOMAIN_NAME constants end with a slash, so a caller appends a relative
	 * name with no leading slash. Adding one would put a double slash into the result.
	 */
	public static final String DOMAIN_NAME_IMAGE_PERSONAL = "http://imagep.sample-social.example/";

	/**
	 * 视频 相关域名
	 */
	public static final String DOMAIN_NAME_VIDEO_PERSONAL = "http://videop.sample-social.example/";
	/**
	 * The group video host is separate from the personal one above. Content of each kind must be
	 * joined to its matching base, and the same trailing-slash rule applies.
	 */
	public static final String DOMAIN_NAME_VIDEO_GROUP = "http://videog.sample-social.example/";
	/**
	 * The group image host has the same shape as the other three DOMAIN_NAME bases, and it too is
	 * not built from IP_PORT.
	 */
	public static final String DOMAIN_NAME_IMAGE_GROUP = "http://imageg.sample-social.example/";
	
	
	/**
	 * This is the base for almost every constant below. It has no trailing slash because every
	 * appended path begins with one; adding a slash here would double it in every URL. Changing
	 * the scheme or host moves all those endpoints together, but not URL_UPLOAD,
	 * URL_USER_BEHAVIOR_REVORD or the DOMAIN_NAME constants, which name their own hosts.
	 */
	public static final String IP_PORT = "https://api.sample-social.example";
	/**
	 * URL_RECENT_GROUPS further down holds a different path under the search area. The two strings
	 * are distinct, so callers reach different endpoints depending on which one they pick.
	 */
	public static final String URL_LIST_GP_RECENTLY = IP_PORT + "/v3/gp/listGpOfRecentlyVisited"; // 查询最近访问社区列表

	/**
	 * The value is IP_PORT itself with nothing appended. A request sent to it as-is reaches the
	 * bare base unless the caller adds a path.
	 */
	public static final String URL_JPUSH_REGIST = IP_PORT;// Jpush号码激活
	/**
	 * The account endpoints share the /v3/account prefix. Login, logout, registration and device
	 * login all sit under it.
	 */
	public static final String URL_PHONE_REGISTION = IP_PORT + "/v3/account/register";// 手机注册
	public static final String URL_FORGET_PASSWORD = IP_PORT + "/v3/account/getBackPassword";// 忘记密码
	public static final String URL_USE_BALANCE_PAY = "XXXXXXXXXXXXXXXXX";// 使用余额支付
	/**
	 * This constant and the wallet constants below share the /v3/wallet prefix and have no .do
	 * suffix.
	 */
	public static final String URL_CREATE_ALIORDER = IP_PORT + "/v3/wallet/orderPay";// 创建支付订单
	public static final String URL_GET_USER_BALANCE = IP_PORT + "/v3/wallet/getUsersWalletInfo";// 获取用户当前账户信息[囊括余额+帐号信息]
	public static final String URL_GET_CURRENT_PARKING_INFO = IP_PORT + "/v3/wallet/getMallparkingInfo";// 获取商城当前的停车信息
	public static final String URL_UNBINDING_CARNUMBER = IP_PORT + "/v3/wallet/userUnbindCarNumber";// 车牌号解绑
	public static final String URL_TOGGLE_SMALLPAY = IP_PORT + "/v3/wallet/usingOrForbiddenCarNumber";// 车牌号禁用/启用小额支付
	public static final String URL_BINDING_CARNUMBER = IP_PORT + "/v3/wallet/userBindingCarNumber";// 车牌号绑定
	/**
	 * The trailing underscore is part of the identifier and must be written exactly this way
	 * wherever the constant is referenced.
	 */
	public static final String URL_GET_USER_PARKING_HISTORY_ = IP_PORT + "/v3/wallet/getListUserParkingInfo";// 查询用户历史停车记录
	public static final String URL_GET_BIND_PLATE = IP_PORT + "/v3/wallet/findUserCarNumbers";// 查询用户绑定的车牌
	/**
	 * This address carries its own host over plain http rather than IP_PORT's https base, so
	 * changing IP_PORT does not move uploads.
	 */
	public static final String URL_UPLOAD = "http://upload.internal.example/v3/content/uploadFile.do";
	/**
	 * Many paths end in .do and many do not. The suffix is part of the string, so a path with and
	 * without it are two different endpoints. For example, URL_LABEL_LISTMYGP ends in .do while
	 * URL_LABEL_MYGP_LABEL reaches the same name without it.
	 */
	public static final String URL_LABEL_LIST = IP_PORT + "/v3/mine/listLabels.do";// 查询标签
	public static final String URL_LABEL_MineLIST = IP_PORT + "/v3/mine/listMyLabels.do";// 查询我的标签
	public static final String URL_LABEL_AllLIST = IP_PORT + "/v3/mine/listAllLabel.do";// 查询所有的标签
	public static final String URL_LABEL_AllLISTGP = IP_PORT + "/v3/gp/listAllGpLabel.do";// 社区
																							// 查询所有的标签
	public static final String URL_LABEL_LISTMYGP = IP_PORT + "/v3/gp/listMyGpLabel.do";// 查询社区所有的标签
	/**
	 * This one updates personal labels under /v3/mine. Community labels are updated under /v3/gp
	 * by the next constant.
	 */
	public static final String URL_LABEL_UpdateList = IP_PORT + "/v3/mine/updateUserLabel.do";//// 个人标签更新
	public static final String URL_LABEL_UPDATEGP = IP_PORT + "/v3/gp/updateGpLabel.do";//// 社区标签更新
	/**
	 * This sits under the search area, unlike the other community list constants, which use the gp
	 * area.
	 */
	public static final String URL_GET_NEAR_GROUP = IP_PORT + "/v3/search/findNearbyGroupList";//// 查询附近的社区列表
	public static final String URL_LABEL_MYGP_LABEL = IP_PORT + "/v3/gp/listMyGpLabel";// 查询所有的标签
	/**
	 * It holds exactly the same string as URL_LABEL_UPDATEGP, so either constant reaches one
	 * endpoint.
	 */
	public static final String URL_LABEL_UPDATEGP_LABEL = IP_PORT + "/v3/gp/updateGpLabel.do";// 更新所有的标签
	/**
	 * It reaches listMyLabels without the .do suffix. URL_LABEL_MineLIST reaches the suffixed
	 * form, so the two strings differ.
	 */
	public static final String URL_LIKE = IP_PORT + "/v3/mine/listMyLabels";// 查询我感兴趣的标签

	// 道友圈
	public static final String URL_IMEI_VERIFY = IP_PORT + "/v3/account/loginByDevice.do";// IMEI验证
	public static final String URL_DEVICE_LOGIN = IP_PORT + "/v3/account/loginByDevice";// IMEI验证
	/**
	 * Both verification-code endpoints sit under /v3/common rather than /v3/account.
	 */
	public static final String URL_AUTH_CODE = IP_PORT + "/v3/common/getVerificationCode";// 获取验证码
	public static final String URL_CHECK_MSG_CODE = IP_PORT + "/v3/common/checkVerificationCode";// 验证验证码
	public static final String URL_LOGIN = IP_PORT + "/v3/account/login";// 登录

	public static final String URL_EXIT_LOGIN = IP_PORT + "/v3/account/logout";// 退出登录
	/**
	 * Adding and removing a personal follow both live under /v3/mine and both end in .do.
	 */
	public static final String URL_FOCUS = IP_PORT + "/v3/mine/addFocus.do";// 成为粉丝
	/**
	 * It holds the same string as URL_CANCEL_FOCUS_PERSON_DATA.
	 */
	public static final String URL_CANCEL_FOCUS = IP_PORT + "/v3/mine/deleteFocusByUser.do";// 取消关注个人

	public static final String URL_SEARCH_GET_SEARCH_FRIEND_DATA = IP_PORT + "/v3/mine/listUserSearch.do";// 搜索个人
	/**
	 * It differs from URL_SEARCH_GET_SEARCH_FRIEND_DATA only in lacking the .do suffix.
	 */
	public static final String URL_GET_GROUP_USER_SEARCH = IP_PORT + "/v3/mine/listUserSearch";// 搜索用户

	public static final String URL_GET_TANTAN_DATA = IP_PORT + "/v3/mine/getUsersInfo";// 获取个人爱好
	public static final String URL_CHECK_TANTAN_DATA = IP_PORT + "/v3/mine/checkUserInfo";// 检查个人资料
	public static final String URL_POST_TANTAN_DATA = IP_PORT + "/v3/mine/editUserInfo";// 个人爱好
	/**
	 * It uses a different path from URL_POST_TANTAN_DATA, and the caller decides which one to
	 * send.
	 */
	public static final String URL_POST_TANTAN_DATA_NO_PIC = IP_PORT + "/v3/mine/editUserInfoNotAliyun";// 个人爱好,没有图片
	public static final String URL_POST_TANTAN_LIKES = IP_PORT + "/v3/mine/likeNearbyPeople";// 觅缘
	public static final String URL_TAN_TAN_MATCHES = IP_PORT + "/v3/mine/getListAllPair";// 结缘
	public static final String URL_TAN_TAN_CANCEL_PAIR = IP_PORT + "/v3/mine/cancelPair";// 撤销结缘缘分
	public static final String URL_USER_COUNTINFO = IP_PORT + "/v3/mine/selectUserCountInfo";// 统计
	public static final String URL_PUBLISH_CONTENT = IP_PORT + "/v3/content/uploadContent";// 群组发表
	/**
	 * URL_MY_FRIEND and URL_MY_FRIENDS hold identical strings, so switching between them changes
	 * nothing about the request.
	 */
	public static final String URL_MY_FRIEND = IP_PORT + "/v3/mine/listMyFriends";// 好友列表
	public static final String URL_MY_FRIENDS = IP_PORT + "/v3/mine/listMyFriends";// 好友列表新版
	public static final String URL_RECOMMED_FRIENDS = IP_PORT + "/v3/mine/recommendFriendsList";// 推荐好友列表
	public static final String URL_EXIT_RADAR = IP_PORT + "/v3/mine/exitRadar";// 退出雷达
	public static final String URL_NEAR_RADAR_PEOPLE = IP_PORT + "/v3/mine/getNeaRadarPeople";// 雷达附近的人
	public static final String URL_MY_FENSI = IP_PORT + "/v3/mine/listMyFans";// 我的粉丝
	public static final String URL_MY_VISITOR = IP_PORT + "/v3/mine/listMyVisited";// 我的去过

	// 会员道友圈页面的接口
	public static final String URL_PERSONAL_DATA = IP_PORT + "/v3/mine/selectUser";// 个人道友圈数据
	/**
	 * This is one of several endpoints that list a user's communities. Others are
	 * URL_GET_INVITE_GROUP, URL_ALL_COMMUNITY_LIST and URL_GET_MY_JOIN_COMMUNITY, each with its
	 * own path.
	 */
	public static final String URL_OTHERS_ALL_COMMUNITY = IP_PORT + "/v3/mine/listUserGp.do";// 用户参加的所有社区

	public static final String URL_CANCEL_FOCUS_PERSON_DATA = IP_PORT + "/v3/mine/deleteFocusByUser.do";// 取消关注个人

	/**
	 * Error reports go to the report area of the same IP_PORT host, not to a separate collection
	 * host.
	 */
	public static final String URL_COLLECT_APPERRINFO = IP_PORT + "/v3/report/collectAppErrInfo";// app错误信息

	public static final String URL_MY_GET_EDIT_ECLOUD_CONTENT = IP_PORT + "/v3/mine/editMyContent.do";// 获取编辑内容
	public static final String URL_MY_EDIT_ECLOUD_CONTENT = IP_PORT + "/v3/mine/updateEcloudContent.do";// 我的云编辑内容
	public static final String URL_PUBLISH_ECLOUD_CONTENT = IP_PORT + "/v3/mine/publishEcloud.do";// 发布云内容

	/**
	 * This one and URL_UPDATE_USER_TIME_FLOW act on the same time-flow content. One path ends in
	 * .do and the other does not.
	 */
	public static final String URL_MY_DELETE_NOTE_AND_ECLOUD_CONTENT = IP_PORT + "/v3/mine/deletePersonTimeFlow.do";// 移除活动迹和云并标记移动垃圾桶

	public static final String URL_UPDATE_USER_TIME_FLOW = IP_PORT + "/v3/mine/updateUserTimeFlows";// 修改活动迹和云并标记还原

	public static final String URL_MY_CONTENT_MANAGE_LIST = IP_PORT + "/v3/mine/listContentManagement.do";// 内容审核
	public static final String URL_MY_COLLECTION = IP_PORT + "/v3/mine/listCollections.do";// 我的收藏
	/**
	 * It differs from URL_MY_COLLECTION only by the missing .do suffix. URL_COLLECTION_CANCEL and
	 * URL_MY_COLLECTION_DELETE are paired the same way.
	 */
	public static final String URL_COLLECTION = IP_PORT + "/v3/mine/listCollections";// 收藏列表
	public static final String URL_MY_COLLECTION_DELETE = IP_PORT + "/v3/mine/cancleCollection.do";// 删除我的收藏的某条记录
	public static final String URL_MY_CONTENT_DELETE_LIST = IP_PORT + "/v3/mine/listDeleteContent.do";// 我的垃圾桶
	/**
	 * This pins personal content under /v3/mine. Community pinning uses URL_GROUP_CONTENT_TOP
	 * under /v3/gp.
	 */
	public static final String URL_MY_TOP_USER_CONTENT = IP_PORT + "/v3/mine/topUserContent";// 置顶个人云内容

	/**
	 * ---------------------------------群组首页 接口----------------------------
	 */
	public static final String URL_GROUP_CONTENT_PUBLISH = IP_PORT + "/v3/gp/listPublishedContent.do";// 群组发布前内容
	/**
	 * It differs from the previous constant in both path and suffix, so the two are separate
	 * endpoints.
	 */
	public static final String URL_GROUP_CONTENT_PUBLISHED = IP_PORT + "/v3/gp/listGpPublishContent";// 社区已发布内容

	public static final String URL_GROUP_CONTENT_RECALL = IP_PORT + "/v3/gp/listGpContentWithdraw.do";// 已撤回请求内容
	public static final String URL_GROUP_CONTENT_RECALL_REQUEST = IP_PORT + "/v3/gp/listGpContentRejection.do";// 已拒绝请求内容
	public static final String URL_GROUP_CONTENT_REQUEST_COUNT = IP_PORT + "/v3/gp/listGpContentMessageCount.do";// 请求盒子计数

	/**
	 * A single endpoint covers both outcomes named in its comment. What separates them is whatever
	 * the caller sends, not the URL.
	 */
	public static final String URL_GROUP_CONTENT_RWCALLED = IP_PORT + "/v3/gp/updateGpContentStatus.do";// 撤回或拒绝通过
	public static final String URL_GROUP_CONTENT_RWCALLING = IP_PORT + "/v3/gp/recallGpContent.do";// 请求撤回内容
	/**
	 * The pending-review list and the approval below are separate paths. Neither ends in .do.
	 */
	public static final String URL_GROUP_CONTENT_VERIFY = IP_PORT + "/v3/gp/listGpContentWaitPublish";// 群主待检阅内容
	public static final String URL_GROUP_CONTENT_VERIFY_COMPLETE = IP_PORT + "/v3/gp/inspectGpContentPublish";// 群主检阅通过内容
	public static final String URL_GROUP_CONTENT_TOP = IP_PORT + "/v3/gp/stick";// 社区内容置顶
	/**
	 * The capped thumb-up endpoint is here. The unlimited form, contentThumbNotLimit.do, is used
	 * by URL_SEARCH_GET_CONTENT_THUMB and URL_HOME_GIVE_VIDEO_THUMBS_UP.
	 */
	public static final String URL_CONTENT_THUMB_UP = IP_PORT + "/v3/content/contentThumb";// 点赞
	public static final String URL_CONTENT_REMINDAUDIT = IP_PORT + "/v3/mine/remindAudit.do";// 催审

	public static final String URL_GROUP_FRIEND_DATA = IP_PORT + "/v3/gp/listInviteFriends.do";// 获取群成员关系的好友
	public static final String URL_GROUP_FRIENDS = IP_PORT + "/v3/gp/listGpFriends";// 社区好友列表
	public static final String URL_GROUP_POST_INVITE_DATA = IP_PORT + "/v3/gp/inviteFriendIntoGroup.do";// 给好友发送邀请加入群组
	public static final String URL_GET_TANTAN_USERS = IP_PORT + "/v3/mine/filterNearbyPeople";// 获取符合条件的用户

	/**
	 * This path uses the /app prefix instead of /v3, so it follows a different route tree on the
	 * same host.
	 */
	public static final String URL_HOME_GET_VIDEO_FRIENDS = IP_PORT + "/app/content/selectFriendsContent.do";// 获取朋友的动态[视频]
	public static final String URL_SEARCH_GET_NEAR_GP_DATA = IP_PORT + "/v3/search/searchNearGp.do";// 获取附近群列表
	public static final String URL_SEARCH_GET_CONTENT_DATA = IP_PORT + "/v3/search/content.do";// 获取内容
	public static final String URL_CONTENT_LABEL_SEARCH_DATA = IP_PORT + "/v3/search/contentLabel.do";// 搜索内容标签
	public static final String URL_SEARCH_GET_CONTENT_THUMB = IP_PORT + "/v3/content/contentThumbNotLimit.do";// 搜索点赞
	public static final String URL_SEARCH_GET_SEARCH_GROUP_DATA = IP_PORT + "/v3/search/listSerchGroup.do";// 搜索群组
	/**
	 * URL_GET_GROUP_BLACKLISTUSER queries the blacklist through a different path. The two strings
	 * are not interchangeable.
	 */
	public static final String URL_SEARCH_GROUP_BLACKLISTUSER = IP_PORT + "/v3/gp/listGpBlacklistUser.do";// 查询社区黑名单

	public static final String URL_CONTENTTOP_DATA = IP_PORT + "/v3/gp/contentTop.do";// 返回顶置内容数据

	public static final String URL_GROUP_HEAD_DATA = IP_PORT + "/v3/gp/selectGpHomeHeader";// 群组首页 头

	/**
	 * Insert, query and delete for the community blacklist each have their own constant. All three
	 * end in .do.
	 */
	public static final String URL_DELETE_GROUP_BLACKLISTUSER = IP_PORT + "/v3/gp/deleteGpBlacklistUser.do";// 删除社区黑名单

	public static final String URL_GROUP_DYNAMIC_DATE = IP_PORT + "/v3/gp/listGpMessageDate.do";// 动态时间跳转

	public static final String URL_GROUP_DYNAMIC = IP_PORT + "/v3/gp/listGpDynamic";// 动态

	/**
	 * This publishes to the content area, while most community endpoints live under /v3/gp.
	 */
	public static final String URL_GROUP_PUBLISH_DATA = IP_PORT + "/v3/content/publishedArticle.do";// 群组发布

	public static final String URL_GROUP_PHOTO = IP_PORT + "/v3/gp/listGroupImages.do";// 社区图片
	public static final String URL_GROUP_VIDEO = IP_PORT + "/v3/gp/listGpVedio.do";// 社区视频

	/**
	 * ---------------------------------群组更多 接口------------------------------
	 */
	public static final String URL_GROUP_JOIN = IP_PORT + "/v3/gp/listCheckJoinGp.do";// 待加入群组获取
	/**
	 * This list has no .do suffix, unlike URL_GROUP_JOIN just above.
	 */
	public static final String URL_JOIN_GROUP_VERIFY = IP_PORT + "/v3/gp/listJoinGpCheck";// 群主检阅被邀请的成员
	public static final String URL_GROUP_APPLY_JOIN_DATA = IP_PORT + "/v3/gp/initiateJoinGp";// 申请加入社区
	public static final String URL_GROUP_COLLECTION_DATA = IP_PORT + "/v3/mine/addCollection.do";// 收藏
	public static final String URL_GROUP_THEARTICLE = IP_PORT + "/v3/gp/listGpArticle.do";// 征文
	public static final String URL_GROUP_LABEL_SEARCH_DATA = IP_PORT + "/v3/search/listSerchGroupLabels.do";// 搜索群组返回的TAG
	/**
	 * It holds the same string as URL_GET_GROUP_NOTIFICATION.
	 */
	public static final String URL_GROUP_INFORMATION = IP_PORT + "/v3/gp/listGpInform.do";// 获取通知信息
	public static final String URL_GET_GROUP_NOTIFICATION = IP_PORT + "/v3/gp/listGpInform.do";// 获取社区通知
	public static final String URL_GROUP_MANAGE = IP_PORT + "/v3/gp/getGpMessage";// 群组管理
	public static final String URL_GROUP_MANGEANDMEM_MEMBER = IP_PORT + "/v3/gp/listGpMembersOne.do";// 群主和管理员列表
	public static final String URL_ADMINSET_LIST = IP_PORT + "/v3/gp/listGpManagers";// 管理员列表
	public static final String URL_SET_MANAGER_LISTS = IP_PORT + "/v3/gp/listGpMemberModelTwo";// 设置管理权限成员列表
	/**
	 * Removing a member from the community and removing one from its chat room are separate
	 * endpoints; the chat-room one is URL_GROUP_DELETE_PEOPLE.
	 */
	public static final String URL_DELETE_MEMBER = IP_PORT + "/v3/gp/kickOut.do";// 群成员踢出
	public static final String URL_GROUP_MEMBERS = IP_PORT + "/v3/gp/listGpMembersModelOne";// 群成员显示列表
	public static final String URL_GROUP_MEMBER_DATA = IP_PORT + "/v3/gp/listGpMember.do";// 群成员
	/**
	 * The comment endpoints here sit under /v3/comment and have no .do suffix. The
	 * community-content comment endpoints further down use .do.
	 */
	public static final String URL_VIDEO_COMMENT_LIST = IP_PORT + "/v3/comment/getContentCommentList";// 评论列表
	public static final String URL_VIDEO_CONTENT_COMMENT = IP_PORT + "/v3/comment/CommentContent";// 评论评论
	public static final String URL_VIDEO_CONTENT_COMMENT_THUMB = IP_PORT + "/v3/comment/thumbup";// 评论点赞

	public static final String URL_GROUP_REQUEST = IP_PORT + "/v3/gp/listGpRequest";// 申请请求列表
	public static final String URL_MANAGER_UPDATE = IP_PORT + "/v3/gp/updateManager.do";// 申请请求管理员
	/**
	 * This is the batch form of the single manager update above it. They are separate paths.
	 */
	public static final String URL_MANAGERBATCH_UPDATE = IP_PORT + "/v3/gp/updateManagerBatch.do";// 批量设置社区管理员
	public static final String URL_GROUP_INVITED_REQUEST = IP_PORT + "/v3/gp/listInviteJoinGpRequest.do";// 邀请请求列表
	public static final String URL_NEW_REQUEST_COUNT = IP_PORT + "/v3/gp/countNewRequest.do";// 新的请求计数
	public static final String URL_PERSONAL_TRAFFIC_COUNT = IP_PORT + "/v3/gp/countPersonNotCheck.do";// 个人未处理计数
	public static final String URL_GROUP_TRANSFER = IP_PORT + "/v3/gp/gpIdentityTransfer";// 群主转让
	public static final String URL_GROUP_EXIT_DATA = IP_PORT + "/v3/gp/leaveGroup"; // 社区退出
	public static final String URL_CHILD_GROUP = IP_PORT + "/v3/gp/listChildGp";// 子社区列表

	/**
	 * The community chat-room endpoints in this group all sit under /v3/gp and none ends in .do.
	 */
	public static final String URL_GROUP_CHECK_JOIN = IP_PORT + "/v3/gp/gpOwnerCheckJionGp";// 群主同意或拒绝成员加入
	public static final String URL_GROUP_SET_CHATROOM = IP_PORT + "/v3/gp/setChatRoom";// 设置社区是否建群
	public static final String URL_GROUP_CREATE_CHATROOM = IP_PORT + "/v3/gp/createGpChatRoom";// 创建群组聊天室
	public static final String URL_GROUP_DELETE_PEOPLE = IP_PORT + "/v3/gp/kickOutGpChatRoom";// 群成员踢出一个
	public static final String URL_GROUP_GET_LIST_GPCHATROOM = IP_PORT + "/v3/gp/listGpChatRoom";// 列出群组聊天室
	public static final String URL_GROUP_INVITE_PEOPLE = IP_PORT + "/v3/gp/inviteJoinGpChatRoom";// 邀请加入群聊群组
	public static final String URL_GROUP_JOIN_GROUP_CHATROOM = IP_PORT + "/v3/gp/joinGpChatRoom";// 加入群组聊天室
	public static final String URL_GROUP_TRANSFER_CHATROOM = IP_PORT + "/v3/gp/transferGpChatRoom";// 转让群群主
	public static final String URL_GROUP_EXIT_GP_CHATROOM = IP_PORT + "/v3/gp/leaveGpChatRoom";// 退出群聊群组
	public static final String URL_GROUP_GET_LIST_GP_MEMBERS = IP_PORT + "/v3/gp/listInviteGpMembleToGpChatRoom";// 获取可以被邀请进入群聊的社区成员的列表
	public static final String URL_USER_BEHAVIOR = IP_PORT + "/v3/gp/createGpChatRoom";
	/**
	 * This address names its own host and port over plain http, so changing IP_PORT does not move
	 * it.
	 */
	public static final String URL_USER_BEHAVIOR_REVORD = "http://203.0.113.10:8011/bhv/upload";// 用户行为上报
	public static final String URL_GROUP_CHAT_ROOMINFO = IP_PORT + "/v3/gp/getChatRoomInfo";// 查询群聊群组信息

	/**
	 * ---------------------------------群组设置 接口------------------------------
	 */
	public static final String URL_GROUP_EDIT_DATA = IP_PORT + "/v3/gp/getGpEdit.do";// 群组资料编辑
	/**
	 * URL_OSS_GROUP_LOGO_CALLBACK updates the logo through a path that differs in letter case and
	 * suffix. Path matching is case-sensitive, so the two are distinct.
	 */
	public static final String URL_GROUP_LOGO_DATA = IP_PORT + "/v3/gp/updateGpLogo.do";// 群组logo
	public static final String URL_GROUP_COVER_DATA = IP_PORT + "/v3/gp/updateGpBackGround.do";// 背景封面
	public static final String URL_GROUP_LOCATION_DATA = IP_PORT + "/v3/gp/getGpPosition.do";// 位置信息获取
	public static final String URL_UPDATE_GROUP_LOCATION_DATA = IP_PORT + "/v3/gp/updateGpPosition.do";// 位置信息更新
	public static final String URL_GET_GROUP_BLACKLISTUSER = IP_PORT + "/v3/gp/selectGpBlacklistUser.do";// 查询社区黑名单
	public static final String URL_INSERT_GROUP_BLACKLISTUSER = IP_PORT + "/v3/gp/insertGpBlacklistUser.do";// 添加社区黑名单
	/**
	 * This disables a child community, whose list is fetched through URL_CHILD_GROUP.
	 */
	public static final String URL_GROUP_DISSOLVE_SUBGROUP = IP_PORT + "/v3/gp/disbandChildGp";// 子社区禁用

	// -------------------------------------------------游客接口
	public static final String URL_SAME_GROUP_MEMBER = IP_PORT + "/v3/gp/listMembersOfSameGp.do";// 游客加入成功后，查询和自己一个社区的成员，返回信息少
	/**
	 * The visitor endpoints all end in .do and sit under /v3/gp.
	 */
	public static final String URL_SCAN_GPINFO = IP_PORT + "/v3/gp/scanQRcodeGpInfo.do";// 扫描二维码加入群组

	// ------------------------------------------------发现探索接口
	public static final String URL_FOCUS_COMMUNITY_LIST = IP_PORT + "/v3/gp/listGroupFocus.do";// 关注社区列表

	public static final String URL_FOCUS_INDIVIDUAL_LIST = IP_PORT + "/v3/mine/listPersonFocus.do";// 关注个人列表

	/**
	 * This checks a single invitation; the list of pending invitations comes from
	 * URL_LIST_PERSON_JOINGP.
	 */
	public static final String URL_CHECK_PERSON_JOINGP = IP_PORT + "/v3/gp/personCheckInviteJionGp.do";// 个人被邀请加入群组。check邀请

	public static final String URL_LIST_PERSON_JOINGP = IP_PORT + "/v3/gp/ListPersonCheckInviteJoinGp.do";// 个人被邀请加入群列表
	public static final String URL_INVITE_FRIEND_TO_GROUPS = IP_PORT + "/v3/gp/inviteOneToManyGp.do";// 邀请好友加入多个社区

	public static final String URL_FRIEND_VERIFY_INFO = IP_PORT + "/v3/mine/listFriendsInviteInfo.do";// 获取好友验证信息

	/**
	 * It holds exactly the same string as URL_ADD_FRIEND_TIP_RESULT.
	 */
	public static final String URL_FRIEND_VERIFY_RESULT = IP_PORT + "/v3/mine/confirmOrRefuseFriend.do";// 好友验证结果
	public static final String URL_UPDATE_PERSONAL_INFO = IP_PORT + "/v3/mine/updateUser.do";// 更新个人信息

	public static final String URL_GET_INVITE_GROUP = IP_PORT + "/v3/mine/ListMineRemoveOtherGp.do";// 他人所参与的所有社区

	public static final String URL_GET_USER_PHOTO = IP_PORT + "/v3/mine/getUserPhoto.do";// 获取个人图片列表
	public static final String URL_SCAN_PERSONAL = IP_PORT + "/v3/mine/scanPersonalCode.do";// 扫描个人二维码

	// ------------------------------------------------发现搜索接口
	public static final String URL_FIND_ALLBY_KEYWORD = IP_PORT + "/v3/search/findAllByKeyword";// 按关键字搜索全部
	public static final String URL_FIND_USERSBY_KEYWORD = IP_PORT + "/v3/search/findUsersByKeyword";// 按关键字搜索用户
	public static final String URL_FIND_GROUPSBY_KEYWORD = IP_PORT + "/v3/search/findGroupsByKeyword";// 按关键字搜索社区
	public static final String URL_FIND_NEWSBY_KEYWORD = IP_PORT + "/v3/search/findNewsByKeyword";// 按关键字搜索资讯
	public static final String URL_FIND_GROUPSBYLABEL = IP_PORT + "/v3/search/findGroupsByLabel";// 按标签查询社区
	public static final String URL_FIND_GROUP_LABELS = IP_PORT + "/v3/search/findGroupLabels";// 查询社区标签
	public static final String URL_FIND_GETALL_LABELLIST = IP_PORT + "/v3/search/getAllLabelList";// 查询所有标签
	/**
	 * Despite living under the search area, this edits labels. It is distinct from
	 * URL_LABEL_UpdateList, which uses /v3/mine.
	 */
	public static final String URL_FIND_EDITGROUP_LABEL = IP_PORT + "/v3/search/editUserLabel";// 编辑用户标签
	public static final String URL_FIND_HOTOPIC_LIST = IP_PORT + "/v3/search/findHotTopicList";// 热门话题列表
	public static final String URL_FIND_NEWSBY_CHANNEL = IP_PORT + "/v3/search/findNewsByChannel";// 按频道查询资讯
	public static final String URL_FIND_USER_CHANNELS = IP_PORT + "/v3/search/findUserChannels";// 查询用户频道
	public static final String URL_FIND_EDITUSER_CHANNEL = IP_PORT + "/v3/search/editUserChannel";// 编辑用户频道
	public static final String URL_FIND_RECOMMEND_CHANNELLIST = IP_PORT + "/v3/search/getRecommendChannelList";// 推荐频道列表
	/**
	 * ------------------------------版主刊主------------------------------
	 */
	public static final String URL_REPORT_CONTENT = IP_PORT + "/v3/report/reportContent.do";// 举报内容
	public static final String URL_REPORT_GROUP = IP_PORT + "/v3/report/reportGp.do";// 举报群组
	public static final String URL_REPORT_PERSON = IP_PORT + "/v3/report/reportUser.do";// 举报个人
	public static final String URL_FEEDBACK = IP_PORT + "/v3/report/userFeedback";// 意见反馈

	/**
	 * This one and URL_STS_SERVER both sit under /v3/content but are separate paths.
	 */
	public static final String URL_OSS_ACCESS = IP_PORT + "/v3/content/getAliyunTemAccesskeysTogetObject.do";// 获取阿里云临时访问凭证
	/**
	 * -----------------阿里云的获取---------------------------------------
	 */
	public static final String URL_STS_SERVER = IP_PORT + "/v3/content/getAliyunObject";// 阿里云的获取
	/**
	 * The callback endpoints that follow have no .do suffix, unlike the older community logo and
	 * cover endpoints.
	 */
	public static final String URL_OSS_IMGCALLBACK = IP_PORT + "/v3/mine/updateUserImg";// 图片更新
	public static final String URL_OSS_GROUP_LOGO_CALLBACK = IP_PORT + "/v3/gp/updateGplogo";// 修改社区的
																								// logo
	public static final String URL_OSS_GROUP_BG_CALLBACK = IP_PORT + "/v3/gp/updateGpCoverImage";// 修改社区的
																									// 背景
	public static final String VIDEO_URL_OSS_CALLBACK = IP_PORT + "/v3/content/uploadVideoFile";// 视频上传回调

	/**
	 * The nickname change sits under /v3/activity, not under /v3/mine where the other profile
	 * edits are.
	 */
	public static final String URL_CHANGE_NICKNAMWE = IP_PORT + "/v3/activity/changeNickName"; // 修改昵称

	/**
	 * ------------------------------参加活动接口------------------------------
	 */
	public static final String URL_MORE_LIST_GP = IP_PORT + "/v3/gp/listMoreGp";// 首页更多社区列表
	public static final String URL_LIST_NEARBY_GP = IP_PORT + "/v3/gp/listNearbyGp";// 附近社区列表
	public static final String URL_MAP_LIST_NEARBY_GP = IP_PORT + "/v3/gp/listMapNearbyGp";// 地图附近社区列表
	public static final String URL_LIST_INVITEGP = IP_PORT + "/v3/gp/listInviteGpFrinends";// 可邀请进入社区的好友列表

	/**
	 * The share pages are HTML files at the base root, not /v3 endpoints. Each ends in a question
	 * mark, so the caller appends the query directly, and a later parameter needs its own
	 * ampersand. For example, appending "a=1&b=2" yields the page followed by "?a=1&b=2".
	 */
	public static final String URL_SHARE_VIDEO = IP_PORT + "/share.html?";// 分享
	/**
	 * Share content detail and plain content detail are separate paths, and only the second ends
	 * in .do.
	 */
	public static final String URL_SHARE_CONTENT_DETAIL = IP_PORT + "/v3/content/shareContentDetail";// 分享内容详情
	public static final String URL_CONTENT_DETAIL = IP_PORT + "/v3/content/detailsContent.do";// 内容详情
	public static final String URL_CONTENT_DETAIL_USER_GROUP = IP_PORT + "/v3/comment/getuserAndGpInfo";// 评论
																											// 查询
																											// GP
																											// 和User
																											// 信息
	public static final String URL_SHARE_PERSONAGE = IP_PORT + "/personaLinformation.html?";// 分享个人
	public static final String URL_SHARE_GROUP = IP_PORT + "/associationIndex.html?";// 分享群组
	public static final String URL_SHARE_ACTIVITY_PAGE = IP_PORT + "/shareActivities.html?";// 活动页面分享

	public static final String URL_GROUP_INTRODUCE_DATA = IP_PORT + "/v3/gp/selectIntroductionPage.do";// 群组介绍
	public static final String URL_GROUP_INTRODUCE_EDIT_DATA = IP_PORT + "/v3/gp/modifyIntroduction.do";// 修改群组介绍
	/**
	 * This path sits under the personalBehavior area. The dislike endpoints under /v3/content
	 * further down are separate.
	 */
	public static final String URL_USER_NOT_INTERESTED = IP_PORT + "/v3/personalBehavior/saveUserBehaviorLog";// 用户不喜欢信息接口

	public static final String URL_COVER_LIST = IP_PORT + "/v3/activity/cover/list";// 活动封面列表

	public static final String URL_VERIFY_FRIEND_MSG_COUNT = IP_PORT + "/v3/mine/listFriendMessageCount.do";// 验证好友消息个数
	/**
	 * The message list and clear endpoints in this group come in pairs of comment, thumb and
	 * follow messages. All sit under /v3/mine without .do.
	 */
	public static final String URL_COMMENT_LIST = IP_PORT + "/v3/mine/listCommentMessage"; // 评论消息列表

	public static final String URL_THUMB_LIST = IP_PORT + "/v3/mine/listContentThumbMessage"; // 赞消息列表
	public static final String URL_CONCERN_LIST = IP_PORT + "/v3/mine/listFansMessage"; // 关注消息列表
	public static final String URL_CLEAR_COMMENT = IP_PORT + "/v3/mine/deleteCommentMessage"; // 清空评论消息
	public static final String URL_CLEAR_THUMB = IP_PORT + "/v3/mine/deleteThumbMessage"; // 清空赞消息
	public static final String URL_CLEAR_CONCVER = IP_PORT + "/v3/mine/deleteFansMessage"; // 清空关注消息
	/**
	 * These three comment endpoints use /v3/comment/gpContent and end in .do. The /v3/comment
	 * endpoints above have no suffix.
	 */
	public static final String URL_COMMENT_THUMB_UP = IP_PORT + "/v3/comment/gpContent/thumbup.do";// 评论点赞传上面拿到的主键和分类内容的类型值；
	public static final String URL_COMMENT = IP_PORT + "/v3/comment/gpContent.do";// 评论
	public static final String URL_GET_COMMENT = IP_PORT + "/v3/comment/listContentComments.do";// 获取品论列表

	/**
	 * Follow and unfollow for a community are separate paths under /v3/gp.
	 */
	public static final String URL_GROUP_CONCERN_DATA = IP_PORT + "/v3/gp/groupFocus";// 关注社区
	public static final String URL_CANCEL_FOCUS_GROUP_DATA = IP_PORT + "/v3/gp/disOneGroupFocus";// 取消关注社区
	public static final String URL_USABLE = IP_PORT + "/v3/gp/usable.do";// 判断是否具有查看权限
	// 好友互加
	public static final String URL_ADD_FRIENDS = IP_PORT + "/v3/mine/addFriends.do";// 添加好友
	public static final String URL_CREATE_COMMUNITY = IP_PORT + "/v3/gp/createGroup";// 创建社区

	public static final String URL_GROUP_INFO = IP_PORT + "/v3/gp/listGpInformation";// 查找最新社区信息

	/**
	 * --------------------------请求接口--------------------------------
	 */
	public static final String URL_MY_SHARE_PERSONAL_INFORMATION = IP_PORT + "/v3/mine/selectUserByShare";// 查询分享最新信息

	public static final String URL_GROUP_INVITE_MANY = IP_PORT + "/v3/gp/inviteManyToOneGp"; // 一个好友邀请多个社区
	/**
	 * The path lies under /test rather than /v3, on the same base as everything else.
	 */
	public static final String TEST = IP_PORT + "/test/postList";
	public static final String URL_RECENT_GROUPS = IP_PORT + "/v3/search/findVisitGqList";// 最近访问的社区列表
	public static final String URL_ALL_COMMUNITY_LIST = IP_PORT + "/v3/mine/listAllGroupByMine"; // 好友关联的所有社区
	public static final String URL_MYCOMMUNITY_LIST = IP_PORT + "/v3/mine/listSearchGroupByMine"; // 搜索我的社区
	public static final String URL_V3_ALL_COMMUNITY_LIST = IP_PORT + "/v3/gp/listGpRelatedToMe"; // 与我相关的社区
	/**
	 * It pairs with URL_VISIBILITY_MODIFY: one lists friends for a publish scope and the other
	 * updates the scope.
	 */
	public static final String URL_FRIENDS_UNVISIBILITY = IP_PORT + "/v3/mine/selectPublishScopeFriendList";// 选择不可见群组好友列表

	public static final String URL_VISIBILITY_MODIFY = IP_PORT + "/v3/mine/updatePulishScope";// 设置云编辑是否可见

	public static final String URL_FRIEND_NICK = IP_PORT + "/v3/mine/updateFriendNick";// 修改好友昵称

	public static final String URL_GET_MY_JOIN_COMMUNITY = IP_PORT + "/v3/mine/listGroupOfPersonByMine";// 我参与的所有社区

	public static final String URL_MY_WITHDRAW_GROUP_CONTENT = IP_PORT + "/v3/mine/withdrawContent";// 撤回内容

	public static final String URL_PUBLISH_CONTENT_AGAIN = IP_PORT + "/v3/mine/republicGpContent.do";// 重新发布社区内容

	public static final String URL_GROUP_INFO_DATA = IP_PORT + "/v3/gp/updateGpEdit";// 更新社区资料

	public static final String URL_ALBULM_LISTS = IP_PORT + "/v3/gp/listGpPhoto";// 查询相册列表

	public static final String URL_PERSON_TIME_FLOW = IP_PORT + "/v3/mine/listPersonTimeFlow.do";// 查询个人时间轴内容列表

	public static final String URL_COLLECTION_CANCEL = IP_PORT + "/v3/mine/cancleCollection";// 取消收藏

	public static final String URL_CONTENT_MANAGER = IP_PORT + "/v3/mine/listContentManagement";// 查询内容管理

	public static final String URL_DELETE_FRIENDS = IP_PORT + "/v3/mine/deleteFriends.do";// 删除好友

	public static final String URL_ADD_FRIEND_TIP_RESULT = IP_PORT + "/v3/mine/confirmOrRefuseFriend.do"; // 加好友确定答复

	/**
	 * The three community searches here are distinct paths sharing the listSerch prefix under
	 * /v3/gp.
	 */
	public static final String URL_LIST_SEARCH_MY_GP = IP_PORT + "/v3/gp/listSerchMyGp";// 用户搜索自己参与的所有社区
	public static final String URL_LIST_SEARCH_MORE_GP = IP_PORT + "/v3/gp/listSerchMoreGp";// 用户搜索更多社区
	public static final String URL_V3_SEARCH_GP_LIST = IP_PORT + "/v3/gp/listSerchGp"; // 搜索社区
	public static final String URL_FRIEND_SET = IP_PORT + "/v3/mine/friendSet";// 记录好友搜索列表
	public static final String URL_LIST_FRIEND_SET = IP_PORT + "/v3/mine/listFriendSet"; // 获取好友搜索列表

	/**
	 * It differs from URL_PERSON_TIME_FLOW in path, though both end in .do.
	 */
	public static final String URL_USER_TIME_FLOWS = IP_PORT + "/v3/mine/listUserTimeFlows.do";// 查询个人迹和云内容列表

	/***
	 ** 接口整合
	 **/
	public static final String URL_HOME_FRIENDRECOMMEND = IP_PORT + "/v3/content/getFriendRecommendList";
	public static final String URL_HOME_GROUPRECOMMEND = IP_PORT + "/v3/content/getGroupRecommendList";
	public static final String URL_HOME_USERRECOMMEND = IP_PORT + "/v3/content/getUserRecommendList";
	public static final String URL_HOME_FRIENDS = IP_PORT + "/v3/content/getFriendsContentList";
	public static final String URL_HOME_ATTENTION = IP_PORT + "/v3/content/getAttentionContentList";
	public static final String URL_HOME_SIFT = IP_PORT + "/v3/content/getSiftContentList";
	public static final String URL_HOME_UPLOADADDRESSBOOK = IP_PORT + "/v3/content/uploadAddressBook";
	public static final String URL_HOME_DISLIKEUSER = IP_PORT + "/v3/content/saveDislikeUser";
	public static final String URL_HOME_DISLIKEGROUP = IP_PORT + "/v3/content/saveDislikeGroup";

	/**
	 * 视频接口整理
	 */
	/**
	 * 视频 评论 回复 点赞
	 */
	public static final String URL_HOME_GIVE_VIDEO_THUMBS_UP = IP_PORT + "/v3/content/contentThumbNotLimit.do";
	/**
	 * 视频 首页关注、筛选
	 */
	public static final String URL_HOME_GET_VIDEO_ATTENTION = IP_PORT + "/v3/content/selectAttentionContent.do";
	public static final String URL_HOME_GET_VIDEO_SIFT = IP_PORT + "/v3/content/selectSiftContent.do";

	/**
	 * It differs from URL_LABEL_AllLIST only by the missing .do suffix.
	 */
	public static final String URL_GET_ALL_LABEL_DATA = IP_PORT + "/v3/mine/listAllLabel";// 查询所有的标签

	/**
	 * Reading and changing the review publish scope use separate paths, and both end in .do.
	 */
	public static final String URL_GROUP_CONTENT_VERIFY_RANG = IP_PORT + "/v3/gp/getGpContentPublishScope.do";// 查询检阅内容发布范围

	public static final String URL_GROUP_CONTENT_VERIFIED_RANG = IP_PORT + "/v3/gp/modifyGpContentPublishScope.do";// 修改检阅内容所有阅读的社区

	public static final String URL_DELGROUPCONTENT_DATA = IP_PORT + "/v3/gp/delGroupContent.do";// 删除社区动态
	public static final String URL_GET_ALLGP_LABEL_DATA = IP_PORT + "/v3/gp/listAllLabel";// 查询所有的社区标签
	public static final String URL_INVITE_TO_ONE_CAMPAIGN = IP_PORT + "/v3/activity/invitation/activity"; // 邀请多人加入活动

	/**
	 * URL_CREATE_ACTION_TYPE, URL_TYPE_LIST and URL_LIST_CAMPAIGN_TYPE hold the same string, so
	 * all three reach one endpoint.
	 */
	public static final String URL_CREATE_ACTION_TYPE = IP_PORT + "/v3/type/list"; // 活动类型列表
	public static final String URL_TYPE_LIST = IP_PORT + "/v3/type/list"; // 类型列表

	public static final String URL_LIST_CAMPAIGN_BANNER = IP_PORT + "/v3/activity/list/banner"; // Banner
	public static final String URL_LIST_CAMPAIGN_TYPE = IP_PORT + "/v3/type/list"; // 活动类型
	public static final String URL_LIST_CAMPAIGN_TYPE_SEARCH = IP_PORT + "/v3/activity/list"; // 活动类型查询
	public static final String URL_LIST_NEARBY_ACTION = IP_PORT + "/v3/activity/list/near"; // 附近活动列表
	public static final String URL_LIST_CAMPAIGN_GUESS_LOVE = IP_PORT + "/v3/activity/guessword"; // 搜索
	public static final String URL_LIST_CAMPAIGN_SEARCH = IP_PORT + "/v3/activity/guessLove"; // 搜索

	/**
	 * The activity lists for joined, collected and created share the /v3/activity/list prefix.
	 */
	public static final String URL_LIST_CAMPAIGN_JOIN = IP_PORT + "/v3/activity/list/joined"; // 活动列表，参与的
	public static final String URL_MEMBER_LIST = IP_PORT + "/v3/activity/memberList"; // 活动成员列表

	public static final String URL_LIST_CAMPAIGN_COLLECT = IP_PORT + "/v3/activity/list/collected"; // 我的收藏

	public static final String URL_REMOVE_MEMBER = IP_PORT + "/v3/activity/removeMember"; // 踢成员出活动

	public static final String URL_LIST_CAMPAIGN_MY = IP_PORT + "/v3/activity/list/created"; // 我创建的
	public static final String URL_REPORT_CAMPAIGN = IP_PORT + "/v3/activity/report"; // 举报活动

	/**
	 * 创建活动
	 */
	public static final String URL_CREATE_ACTION = IP_PORT + "/v3/activity/create"; // 创建活动
	public static final String URL_UPDATE_ACTION = IP_PORT + "/v3/activity/update"; // 修改活动
	/**
	 * The notice endpoints sit under /v3/notice, not under /v3/activity.
	 */
	public static final String URL_DELETE_CAMPAIGN_NOTICE = IP_PORT + "/v3/notice/noticeDetele"; // 删除公告
	public static final String URL_LIST_CAMPAIGN_NOTICE = IP_PORT + "/v3/notice/noticeShowList"; // 公告列表
	public static final String URL_CREATE_NOTICE = IP_PORT + "/v3/notice/create"; // 创建公告
	public static final String URL_LIST_CAMPAIGN_DETAIL = IP_PORT + "/v3/activity/html"; // 详情
	/**
	 * ---------------------------活动接口----------------------------
	 */
	public static final String URL_ACTION_HOME = IP_PORT + "/v3/activity/list/bannerById"; // 主页
	public static final String URL_ACTION_JOIN = IP_PORT + "/v3/activity/join"; // 加入
	public static final String URL_ACTION_EXIT = IP_PORT + "/v3/activity/exit"; // 退出
	public static final String URL_ACTION_COLLECT = IP_PORT + "/v3/activity/collect"; // 收藏
	public static final String URL_ACTION_CANCELCOLLECT = IP_PORT + "/v3/activity/cancelCollect"; // 取消收藏
	public static final String URL_ACTION_DISMISS = IP_PORT + "/v3/activity/dissolve"; // 取消活动

	/**
	 * ---------------------------我的活动页面----------------------------
	 */
	public static final String URL_ACTIVITY_DYNAMIC_LIST = IP_PORT + "/v3/activityContent/findActivityContent";

	/**
	 * It acts on the same content that URL_ACTIVITY_DYNAMIC_LIST returns, through its own path.
	 */
	public static final String URL_DELETE_ACTIVITY_DYNAMIC = IP_PORT + "/v3/activityContent/deleteActivityContent"; // 删除参与活动的内容

}

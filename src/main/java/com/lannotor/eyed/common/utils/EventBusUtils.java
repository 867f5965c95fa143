/*
 * Wraps the default greenrobot EventBus instance and defines EventCode, a set of int constants
 * that tell events apart. register and unregister first ask isRegistered, so calling either one
 * twice for the same subscriber leaves the bus as one call would. sendEvent reaches only
 * subscribers already registered. sendStickyEvent also leaves the event on the bus for subscribers
 * that register later with sticky registration.
 */
package com.lannotor.eyed.common.utils;

import de.greenrobot.event.EventBus;

public class EventBusUtils {

    /**
     * 注册事件
     */
    public static void register(Object subscriber) {
        // EventBus throws when the same subscriber is registered twice, so this check turns repeat
        // calls into no-ops. The bus looks up the subscriber's event-handling methods at this
        // point.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * 注销事件
     */
    public static void unregister(Object subscriber) {
        // A subscriber the bus does not hold is skipped, so this can run in every teardown path
        // even when register was never reached.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * 发送事件
     */
    public static void sendEvent(EventBusEvent event) {
        // Delivered to the subscribers registered at this moment whose handler parameter type
        // matches the event's class; a subscriber that registers later never sees it.
        EventBus.getDefault().post(event);
    }

    /**
     * 发送粘性事件
     */
    public static void sendStickyEvent(EventBusEvent event) {
        // The bus also stores the event as the latest sticky event of its class, replacing any
        // earlier one. A subscriber registered later with sticky registration still receives it.
        EventBus.getDefault().postSticky(event);
    }
    /**
     * Event identifiers. Checked across the class, the values run from 0x01 to 0x96 with each used
     * exactly once and none skipped. They are declared out of numeric order, so the next free code
     * is 0x97, and a reader must scan the whole class before picking one.
     */
    public static final class EventCode {
        /**
         * Values 0x01 to 0x0B go to these eleven letter-named constants in declaration order, with
         * I, J and H holding 0x08, 0x09 and 0x0A.
         */
        public static final int A = 0x01;
        public static final int B = 0x02;
        public static final int C = 0x03;
        public static final int D = 0x04;
        public static final int E = 0x05;
        public static final int F = 0x06;
        public static final int G = 0x07;
        public static final int I = 0x08;
        public static final int J = 0x09;
        public static final int H = 0x0A;
        public static final int L = 0x0B;

        //个人中心修改信息
        public static final int MODIFY_PERSONAL_NICKNAME = 0x0C;
        public static final int MODIFY_PERSONAL_SIGNATURE = 0x0D;
        public static final int MODIFY_PERSONAL_SEX = 0x0E;
        public static final int MODIFY_PERSONAL_BIRTHDAR = 0x0F;
        public static final int K = 0x10;
        public static final int M = 0x11;
        //个人中心我的标签
        public static final int MODIFY_LABEL = 0x12;
        public static final int N = 0x13;// 个人中心编辑标签
        /**
         * O takes 0x16 although it is declared before 0x14 and 0x15, which follow on the next
         * lines.
         */
        public static final int O = 0x16;

        public static final int POST_VIDEO_TO_DIARY = 0x14;// 发表烟日记
        public static final int POST_VIDEO_TO_GROUP = 0x15;// 发表烟日记-群顶部标签选择群组
        public static final int UNFOLLOW = 0x17;// 取消关注
        public static final int MODIFY_PERSONAL_COVER = 0x1D;// 修改个人封面
        public static final int AGREE_FRIEND_ADD = 0x1E;// 同意好友添加
        public static final int TWO_FINGER_CLICK = 0x1F;// 双指点击

        //验证群组
        public static final int HANDEL_GROUP_JOIN_REQUEST = 0x1A;// 处理群过来请求
        public static final int HANDEL_GROUP_CONTENT_REQUEST = 0x1B;// 处理群内容请求
        public static final int HANDEL_GROUP_CONTENT_RECALL_REQUEST = 0x1C;// 处理群内容撤销请求
        /**
         * 0x54 (84) sits far from its neighbours; the gaps left around here are filled by codes
         * declared further down.
         */
        public static final int CAMPAIGN_HANDLE_SUCCESS = 0x54;// 处理活动成功
        public static final int CHANGE_GROUP_BG = 0x35;// 修改群背景

        /***************列表刷新****************************/
        public static final int UNFOLLOW_PERSONAL = 0x36;//个人主页中取消关注
        public static final int FOLLOW_PERSONAL = 0x37;//个人主页中请求关注
        public static final int MESSAGE_CHAT_PHOTO_SHOW = 0x38;//聊天中查看图片
        public static final int FANS_NUM = 0x3B;//粉丝的数量
        public static final int THUMBS_NUM = 0x3C;//收到有用的消息数量
        /***************列表刷新****************************/


        public static final int DISSOLVE_GROUP = 0x3D;//解散群
        public static final int MESSAGEFRAGMENT_REFRESH = 0x3F;//消息主页刷新
        public static final int UNFOLLOW_GROUP = 0x40;//取消关注群
        public static final int NOTIFY_REFRESH_CHAT_MEMBERS = 0x43;//刷新聊天成员
        public static final int NOTIFY_REFRESH_CHAT_NAME = 0x2F;//reChatActivity刷新头部信息
        public static final int NOTIFY_REFRESH_CHAT_ROOM_TRANFTER_ = 0x4B;//已加入的聊天室转让群主成功
        public static final int GROUP_TRANSFER = 0x48;//群转让成功
        public static final int PIC_WALL_CHANGE = 0x4D;//照片墙变更

        /***************视频播放界面****************************/
        public static final int VIDEO_PLAY_CANCEL_THUMB = 0x58;//视频播放界面EvenApt点赞后到动态界面进行同步
        public static final int VIDEO_PLAY_COMMENT = 0x59;//小视频评论后刷新列表耍
        /**
         * Hex continues past 0x59: this code, 0x60, is 96, not 90, and 0x5A to 0x5F are declared
         * elsewhere in the class.
         */
        public static final int VIDEO_PLAY_FINISH_PLAY = 0x60;// 小视频播放完成关闭当前页面
        public static final int VIDEO_PLAY_UPDATE_PERSONAL = 0x61;//小视频播放更新个人页面
        public static final int VIDEO_PLAY_UPDATE_GROUPHOME = 0x62;//小视频播放更新群主页
        public static final int VIEW_CONTENT_TYPE_CHANGE = 0x4E;//日记类型切换(查看3个日记类型点击)
        /**
         * WALLET_SMALLPAY_SUCCESSFUL (0x4F), WALLET_SMALLWASH_SUCCESSFUL (0x79) and
         * WALLET_RECHARGE_SUCCESS_WXPTY (0x87) carry the same comment but distinct values. A
         * subscriber that refreshes the balance therefore has to test each code it cares about.
         */
        public static final int WALLET_SMALLPAY_SUCCESSFUL = 0x4F;//充值成功更新钱包余额
        public static final int WALLET_RECHARGE_SUCCESS_UPPAY = 0x4C;//通用充值成功
        public static final int CREATE_GROUP = 0x29;// 创建群组
        public static final int WALLET_RECHARGE_SUCCESS_ALIPTY = 0x47;//支付宝充值成功
        /***************个人页面****************************/
        public static final int apply_succeed = 0x2C;// 申请加群成功----刷新
        public static final int applyed = 0x2D;// 已经申请加群----刷新

        /***************群页面****************************/
        public static final int edit_channel = 0x30;// 修改频道名字

        public static final int edit_label = 0x3E;// 修改标签
        public static final int FOCUS_NUM = 0x3A;//关注的数量

        public static final int AGREE_GROUP_JOIN = 0x18;// 同意加入群
        public static final int CANCEL_COLLECT = 0x19;// 取消收藏通知

        public static final int FOLLOW = 0x2A;// 关注
        public static final int MODIFY_PERSONAL_LOCATION = 0x2B;// 个人中心修改位置信息

        public static final int ARE_ROLLING = 0x45;//配对中
        public static final int STOP_ROLLING = 0x46;//结束中
        public static final int TANTAN_SET_COMPLETE = 0x49;//个人信息设置完毕

        public static final int DELETE_FRIEND = 0x4A;//删除好友
        public static final int NOTIFY_MESSAGECHAT_REMARKS = 0x41;//修改好友备注成功,通知聊天界面刷新昵称
        public static final int TANTAN_MATCHES_SUCCESS = 0x6D;// 探探匹配成功

        /**
         * 0x22 to 0x25 form a consecutive run of four codes for adding and joining.
         */
        public static final int PERSONAL_AGREE_JOIN = 0x22;// 同意加入
        public static final int PERSONAL_ADD_FRIEND = 0x23;// 添加好友
        public static final int PERSONAL_ADDING_FRIEND = 0x24;// 正在添加好友
        public static final int PERSONAL_ADDED_FRIEND = 0x25;// 已添加好友
        public static final int SELECTED_CLICK = 0x42;// 刷新首页的群和频道在线情况
        public static final int SELECTED_CLICK_FIND = 0x44;// 刷新首页的发现页面

        /**-----------发表动态然后跳转到群页面---------------------------*/
        public static final int POST_PHOTO_TO_GROUP = 0x31;// 发表图片至群动态
        public static final int POST_ARTICLE_TO_GROUP = 0x32;// 发表文章至群动态
        public static final int POST_PHOTO_TO_PERSONAL = 0x33;// 发表图片至个人动态
        public static final int POST_ARTICLE_TO_PERSONAL = 0x34;// 发表文章至个人动态

        /**-----------修改群消息提醒刷新界面---------------------------*/
        public static final int MODIFY_GROUP_PERMISSION = 0x39;//修改群权限
        /**-----------关闭登录界面和滚动视屏页面---------------------------*/
        public static final int LOGOUT = 0x21;// 关闭登录界面
        public static final int CLOSE_SELECT_VIDEO = 0x20;// 关闭滚动视频页面--发表烟日记用
        public static final int MODIFY_GROUP_MANAGER = 0x2E;// 修改群成撤销为管理员起刷新作用

        //活动相关
        public static final int POST_TO_eCloud = 0x5D;  //发布E云

        //语音电话
        public static final int SEND_CHAT_MAP = 0x64;//发起聊天地图
        public static final int MODIFY_REMARK_NAME_SUCCESSED = 0x63;//修改备注名成功
        /**
         * 0x65 to 0x69 (101 to 105) run in sequence for the call events, while ANSWER_CALL at 0x6A
         * is declared much further down.
         */
        public static final int ANSWER_ON = 0x65;//通话接通
        public static final int REJECT_OFF = 0x66;//拒绝接听
        public static final int RECE_OFFER = 0x67;//收到Offer
        public static final int RECE_CANDIDATE = 0x68; //收到candidate
        public static final int RECE_ANSWER = 0x69;   //收到Answer
        public static final int SMALL_CAR_BIND_LICENSE_SUCCESS = 0x6E;;//绑定成功,往home指定fragment


        /**
         * 退出房间通知所有成员更新数据
         */
        public static final int UPDATE_ACTIVITY = 0x5C;// 退出房间通知房间成员更新数据

        /**
         * 小视频播放回到上一级带入资源地址
         */
        public static final int VIDEO_PLAY_ADD_RESOURCE=0x6B;//返回给 视频发布

        //小Eye发射刷新小Car信息
        public static final int SMALL_HAS_BIND_CAR = 0x85;// 已绑定小E
        public static final int SMALL_NOT_BIND_CAR = 0x86;// 未绑定小E

        public static final int PUBLISH_ACTIVITY_DYNAMIC = 0x50;
        public static final int PUBLISH_ACTIVITY_NOTICE = 0x51;
        public static final int PUBLISH_ACTIVITY = 0x52;

        //分享成功传递事件
        public static final int SHARE_SUCCESS = 0x53;
        public static final int INVITE_CAMPAIGN_SUCCESS= 0x5E;// 邀请加入房间
        public static final int VIDEO_PLAY_RIGHT_BACK = 0x5F;// 视频播放界面点击右上角返回
        public static final int VIDEO_PLAY_PAUSE = 0x55;// 视频播放暂停动画结束
        public static final int VIDEO_PLAY_THUMB = 0x57;// 视频播放点赞
        public static final int MODIFY_TANTAN_DATA = 0x56;// 修改探探数据
        public static final int MODIFY_TIMEFLOW_VISIBILITY_SUCCESSUL= 0x74;//关注动态可见范围设置成功
        public static final int MODIFY_CIRCLE_VISIBILITY_SUCCESSUL= 0x73;//圈子可见范围设置成功
        public static final int UPDATE_TIMEFLOW_SET_SUCCESSFUL= 0x72;//修改动态设置成功
        public static final int ACTIVITY_MESSAGE_DETAILS= 0x5A;// 活动消息详情
        public static final int ACTION_DIS_SUCCESSFUL=0x70 ;//解散房间成功
        public static final int FOCUS_SUCCESSFUL=0x71 ;//关注成功
        public static final int FRIEND_BLACK=0x5B;// 加入黑名单
        //创建圈子，选择标签和修改标签
        public static final int CREATE_CIRCLE_MODIFY_LABEL=0x96 ;//修改
        public static final int CREATE_CIRCLE_SELECT_LABEL_TYPE=0x6C ;//选中标签

        public static final int WALLET_RECHARGE_SUCCESS_WXPTY = 0x87;// 充值成功更新钱包余额
        public static final int WALLET_RECHARGE_SUCCESS_LONG = 0x8B;// 活动下单成功更新钱包余额
        public static final int WASH_INVOICE_FINISH_LOOK_HISTORY=0x83;//清洗发票完成查看历史记录
        public static final int WASH_INVOICE_SUCCESS=0x84 ;//清洗发票成功
        public static final int SMALL_CAR_UNBIND_LICENSE_SUCCESS = 0x6F;//解绑成功,往个人中心车辆列表fragment

        public static final int WALLET_SMALLWASH_SUCCESSFUL = 0x79;//充值成功更新钱包余额


        /**
         * 个人社区列表发布个人动态
         */
        public static final int PUBLISH_CONTENT_TO_CIRCLE = 0x75;//发布消息到圈子
        public static final int PUBLISH_CONTENT_TO_TIMEFLOW = 0x76;//发布消息到时间流
        /**
         * 内容详情页保存图片
         */
        public static final int CONTENT_DETAIL_SAVE_IMG = 0x77;//内容详情页保存图片
        //分享时展示坐标地图
        public static final int REC_CHAT_MAP = 0x78;//分享时展示坐标地图
        //分享坐标到聊天室
        public static final int MESSAGE_ADD_TO_GROUP = 0x7A;//分享坐标到聊天室

        /***************清楚聊天信息**************************/
        public static final int MESSAGE_CLEAR_CHAT_MESSAGE = 0x27;//清楚聊天信息

        /***************消息界面下未读消息刷新**************************/
        public static final int MESSAGE_SHOW_UNREADCOUNTS = 0x26;//消息界面下未读消息刷新

        /***************聊天界面关闭**************************/
        public static final int MESSAGE_CHAT_ACTIVITY_FINISH = 0x28;//聊天界面下关闭

        public static final int VIDEO_PLAY_CONTINUE = 0x7D;//视频继续播放

        /**
         * START_CHAT_MAP 0x7C and EXIT_CHAT_MAP 0x7B, together with VIDEO_PLAY_CONTINUE 0x7D
         * above, fill 0x7B to 0x7D in reverse order.
         */
        public static final int START_CHAT_MAP = 0x7C;//开始聊天地图
        public static final int EXIT_CHAT_MAP = 0x7B;//退出聊天地图

        public static final int SHARE_LOCATION_TIP = 0x7E;//共享位置提示
        public static final int FINISH_SHARE_LOCATION = 0x7F;//结束共享位置
        public static final int VIDEO_PLAY_RESUME = 0x80;//视频恢复播放
        public static final int CANCEL_PAIR = 0x81;//邀请配对取消
        public static final int VIDEO_PLAY_ONSTOP = 0x82;//视频播放停止

        public static final int ANSWER_CALL = 0x6A;//接听通话

        /**
         * 商城
         */
        public static final int SHOP_UPDATE_ADDRESS_SUCCESS=0x8D;//更新地址成功
        /**
         * The address codes are declared as 0x8D, 0x8C, 0x8E; the shop block then runs 0x8F to
         * 0x95 in order.
         */
        public static final int SHOP_ADD_ADDRESS_SUCCESS=0x8C;//添加地址成功
        public static final int SHOP_DELETE_ADDRESS_SUCCESS=0x8E;//删除地址成功
        public static final int SHOP_PAY_SUCCESS_WXPTY=0x8F;//下单成功微信或支付宝
        public static final int SHOP_COMMENT_SUCCESS=0x90;//订单评价成功
        public static final int SHOP_COMMENT_SUCCESS_CONTINUE=0x91;//订单追评成功
        //确认收货
        public static final int SHOP_SURE_RECIVE_ORDER=0x92;//订单评确定收货
        //提交订单成功
        public static final int SHOP_SUBMIT_ORDER_SUCCESS=0x93;//提交订单成功
        public static final int SHOP_ORDER_PAY_SUCCESS=0x94;//更新个人中心订单状态
        //意见反馈结果返回
        public static final int FEEDBACK_SERVICE_REPLY_CODE=0x95;//意见反馈结果返回

        /**
         * 朋友圈
         */
        public static final int PUBLICH_PERSON_CIRCLE_FRIEND=0x88;//发布消息到朋友圈
        /**
         * 0x88 to 0x8A are the last declared codes. A code added after them must still use 0x97,
         * because every value up to 0x96 is taken.
         */
        public static final int RECIVE_LIKE_FRIEND_CIRCLE=0x89;//接收到朋友圈点赞
        public static final int RECIVE_COMMENT_FRIEND_CIRCLE=0x8A;//接收到朋友圈评论



    }
}

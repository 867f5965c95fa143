/*
 * Bottom-anchored share sheet for content, personal pages, groups, activities and car-wash
 * invitations. The constructor inflates the layout at full screen width, routes every button click
 * to this dialog's onClick, and picks which buttons show and what the title reads from the numeric
 * type, the content id and the current user id. On a click, onClick switches on the view id. Each
 * share button checks connectivity first, then builds a link from mKind plus the stored
 * constructor arguments and passes it to ShareUtils or the clipboard before dismissing. Content
 * shares also report a share count through HomeModel.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ShareUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.home.home.activity.ReportActivity;
import com.lannotor.eyed.home.message.activity.MyQRCodeActivity;
import com.lannotor.eyed.version3.view.home.model.HomeModel;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog - 分享
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG="ShareDialog";

    private Context mContext;
    private String mUrl;// 分享的地址
    private String mContentId;
    /**
     * Meaning depends on the case: for type 4 it is a whole number of cents, for type 5 a
     * percentage, for Content links the sourceFlag, and for Person, Group and Activity links a
     * userId.
     */
    private String mContentType;

    private TextView mBlog;

    private TextView mFriend;
    private TextView mTitle;
    private TextView mQQ;
    private TextView mQQZone;

    private TextView mFriendCircle;
    private TextView mWeChat;
    private TextView mCopy;
    private TextView mReport;
    private TextView qrCode;
    private ImageButton mBottomBtn;

    private int mType;
    /**
     * Set only through setBlackVisible and passed straight to ReportActivity when report is
     * tapped.
     */
    private boolean mBlackVisible;
    /**
     * Image path. Person and Group shares prefix it with a fixed host; Content and Activity shares
     * use it as given.
     */
    private String mVideoUrl;
    private String mUserName;
    /**
     * For Content links this is the author or group id; for Person and Group shares it is the
     * description text.
     */
    private String mVideoName;
    /**
     * Selects the link branch: "Content", "Person", "Group", "Activity", "Recommend" or
     * "Recommend2". Any other value makes the share buttons send nothing and the copy button copy
     * an empty string.
     */
    private String mKind;

    private String token;
    /**
     * Argument order matters because several parameters are reused for unrelated values depending
     * on type and kind (see mContentType and mVideoName).
     */
    public ShareDialog(Context context,int type,String id,String contentType,String videoUrl,String name,String videoName,String url,String kind) {
        super(context, R.style.ShareDialog);
        final View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_share, null);
        setContentView(view);
        // The width is overwritten with the display width after setContentView, so the sheet spans
        // the full screen at the bottom gravity set below.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ShareDialog_Animation);

        mTitle = (TextView)findViewById(R.id.title);
        mFriendCircle = (TextView)findViewById(R.id.friend_circle);
        mWeChat = (TextView)findViewById(R.id.we_chat);
        mCopy = (TextView)findViewById(R.id.copy);
        mReport = (TextView)findViewById(R.id.report);
        qrCode = (TextView) findViewById(R.id.qrCode);
        qrCode.setOnClickListener(this);

        mBottomBtn = (ImageButton)view.findViewById(R.id.close);

        mFriendCircle.setOnClickListener(this);
        mWeChat.setOnClickListener(this);
        mCopy.setOnClickListener(this);
        mReport.setOnClickListener(this);

        mBottomBtn.setOnClickListener(this);

        token= MyApplication.getInstance().getToken();

        mContext = context;
        this.mType = type;
        this.mUrl = url;
        mContentId=id;
        mContentType=contentType;
        mVideoUrl=videoUrl;
        mUserName=name;
        mVideoName=videoName;
        mKind=kind;
        String myId = MyApplication.getInstance().getUserID();
        if(mType==4){// 洗车积分分享
            mReport.setVisibility(View.GONE);
            mCopy.setVisibility(View.GONE);
            mReport.setVisibility(View.GONE);
            // For type 4 the text must be numeric or parseInt throws. Example: "250" gives
            // 250/100.0 = 2.5 in the title, while zero or a negative value leaves the plain title.
            int integral = Integer.parseInt(mContentType);//分享人的积分--返回的积分是单位是分
            if(integral>0){
                double points = (integral)/100.0;
                mTitle.setText("分享（邀请洗车成功赠送"+points+"元洗车余额）");
            }else{
                mTitle.setText("分享");
            }

        }else{
            // An empty content id or user id hides report (INVISIBLE keeps its space) and the QR
            // button. TextUtils.equals treats null as different from "", so null ids skip this
            // branch.
            if (TextUtils.equals("", mContentId) || TextUtils.equals("", myId)){
                mReport.setVisibility(View.INVISIBLE);
                mTitle.setText("分享");
                qrCode.setVisibility(View.GONE);
            }else{
                // Type 5 is the only path here that keeps the QR button. Its title inserts
                // mContentType directly as a percentage, so "5" reads as 5%.
                if(mType==5){//洗车积分分享
                    mTitle.setText("分享（每单赠送订单价"+mContentType+"%的洗车余额）");
                    mReport.setVisibility(View.GONE);
                    mCopy.setVisibility(View.GONE);
                    mReport.setVisibility(View.GONE);
                }else{
                    qrCode.setVisibility(View.GONE);
                    // Types 0 and 2 hide report when the content id equals the current user id,
                    // meaning the viewer's own item. Every other combination keeps report and uses
                    // the combined title.
                    if (mType == 2 && TextUtils.equals(mContentId, myId)) {//主页发布详情分享
                        mReport.setVisibility(View.INVISIBLE);
                        mTitle.setText("分享");
                    } else if (mType == 0 && TextUtils.equals(mContentId, myId)) {//首页发布详情分享
                        mReport.setVisibility(View.INVISIBLE);
                        mTitle.setText("分享");
                    } else {//都不是就显示分享和举报
                        mTitle.setText("分享和举报");
                    }
                }

            }
        }
    }


    public void setFriendText(String text) {
    }


    /**
     * Overrides whatever the constructor chose for report visibility and title, so call it after
     * construction.
     */
    public void setReportVisible(boolean visible) {
        mReport.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mTitle.setText(visible ? "分享和举报" : "分享");
    }

    public void setBlackVisible(boolean visible) {
        mBlackVisible = visible;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close://关闭
                dismiss();
                break;
            case R.id.copy: //复制
                if (!NetUtils.isNetConnected(mContext)) {
                    ToastUtil.showShort(mContext, R.string.not_connect_network);
                    return;
                }
                // Stays empty when mKind matches none of the four kinds, and that empty string is
                // still toasted and copied.
                String shareUrl = "";
                if (mKind.equals("Content")) {
                    String authorId = "";
                    if ("1".equals(mContentType)){
                        authorId = "&authorId=" + mVideoName;
                    } else {
                        authorId = "&authorId=&gpId=" + mVideoName;
                    }
                    // Example: mUrl "U", id "42", contentType "1", videoName "7" gives
                    // "U?contentId=42&sourceFlag=1&authorId=7&userId=1". With any other
                    // contentType the tail becomes "&authorId=&gpId=7".
                    shareUrl = mUrl + "?contentId=" + mContentId + "&sourceFlag=" + mContentType + authorId + "&userId=1";
                }
                if (mKind.equals("Person")) {//个人首页分享
                    // This copy link puts mContentType as userId and mContentId as anotherUserId,
                    // whereas the share buttons use only shareUserId.
                    shareUrl = "http://api.share-portal.example/userShare.html?userId=" + mContentType + "&anotherUserId=" + mContentId;
                }
                if (mKind.equals("Group")) {
                    shareUrl = "http://api.share-portal.example/shareCircle.html?userId=" + mContentType + "&gpId=" + mContentId;

                }
                if (mKind.equals("Activity")) {//活动分享
                    shareUrl = "http://api.share-portal.example/shareActivities.html?userId=" + mContentType + "&bannerId=" + mContentId;
                }
                LogUtil.i("ShareDialog","copy link, kind="+mKind);
                ToastUtil.showShort(mContext,shareUrl);
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, shareUrl);
                clipboardManager.setPrimaryClip(clipData);
                // The clip is read back, and the confirmation toast shows only when the first
                // item's text equals the link just set.
                if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                    CharSequence addedText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    String addedTextString = addedText.toString();
                    if (addedTextString.equals(shareUrl)) {
                        ToastUtil.showShort(mContext, "链接已复制到粘贴板上");
                    }
                }
                dismiss();
                break;
            case R.id.friend_circle: //朋友圈
                if (!NetUtils.isNetConnected(mContext)) {
                    ToastUtil.showShort(mContext, R.string.not_connect_network);
                    return;
                }

                if (mKind.equals("Content")) {
                    String authorId = "";
                    if ("1".equals(mContentType)){
                        authorId = "&authorId=" + mVideoName;
                    } else {
                        authorId = "&authorId=&gpId=" + mVideoName;
                    }
                    // The same link as the copy case. The isEmpty check always passes through
                    // authorId, since both branches set it.
                    String contentUrl = mUrl + "?contentId=" + mContentId + "&sourceFlag=" + mContentType + (TextUtils.isEmpty(authorId) ? "" : authorId) + "&userId=1";
                    // The friend-circle button passes 1 as the fifth argument and the chat button
                    // passes 0; otherwise the two buttons make matching calls.
                    ShareUtils.shareToWX(mContext, contentUrl, mUserName, "这里有有料有趣的最新资讯", 1, mVideoUrl,1);
                    // Only Content shares report a share count.
                    shareCount(mContentId,mContentType);
                }
                if (mKind.equals("Person")) {//点点猫主页分享
                    // With no description, both title and description come from mUserName;
                    // otherwise mVideoName becomes the description.
                    if (TextUtils.isEmpty(mVideoName)) {
                        ShareUtils.shareToWX(mContext, "http://api.share-portal.example/userShare.html?shareUserId=" + mContentId, mUserName + "的个人空间", mUserName + "的点点猫主页，快来看看", 1, "http://img-user.share-portal.example/"+mVideoUrl,2);
                    }else{
                        ShareUtils.shareToWX(mContext, "http://api.share-portal.example/userShare.html?shareUserId=" + mContentId, mUserName+"的点点猫主页，快来看看", mVideoName, 1, "http://img-user.share-portal.example/"+mVideoUrl,2);
                    }
                }
                if (mKind.equals("Group")) {//点点圈详情分享
                    String groupUrl="http://api.share-portal.example/shareCircle.html?gpId=" + mContentId;
                    // Falls back to a fixed invitation text when no description was given.
                    String groupDesc = TextUtils.isEmpty(mVideoName) ? "在这里可以找到志同道合的朋友，快来加入吧~" : mVideoName;
                    ShareUtils.shareToWX(mContext, groupUrl, mUserName, groupDesc, 1, "http://img-group.share-portal.example/"+mVideoUrl,3);
                }
                if (mKind.equals("Activity")) {//活动分享
                    String activityUrl="http://api.share-portal.example/shareActivities.html?userId=" + mContentType + "&bannerId=" + mContentId;
                    ShareUtils.shareToWX(mContext, activityUrl, mUserName, "这里有最近有趣活动，快到碗里来~", 1, mVideoUrl,2);
                }
                if (mKind.equals("Recommend")) {//验证码页面分享
                    // The Recommend kinds ignore the constructor data and read smallId and the
                    // name from SharedPreferencesUtil. The locals shadow the fields, so the fields
                    // stay unchanged. This button sends a null image.
                    String smallId = SharedPreferencesUtil.getSmallId();
                    String url="http://api.carcare-portal.example/share/share.html?smallId="+smallId+"&from=groupmessage";
                    String mUserName="洗车邀请";
                    String naem = SharedPreferencesUtil.getName();
                    String mVideoName = naem+"送你免费洗车券，打开输入车牌领券";
                    ShareUtils.shareToWX(mContext, url, mUserName, mVideoName, 1, null,2);
                }
                if (mKind.equals("Recommend2")) {//支付百宝箱分享
                    String smallId = SharedPreferencesUtil.getSmallId();
                    String url="http://api.carcare-portal.example/h5pay/generateCoupon?smallId="+smallId;
                    String mUserName="限时特价洗车券";
                    String mVideoName = "Hi~终于等到你,为您送上免费洗车优惠券一张";
                    ShareUtils.shareToWX(mContext, url, mUserName, mVideoName, 1, null,2);
                }
                dismiss();
                break;
            case R.id.we_chat: //微信
                if (!NetUtils.isNetConnected(mContext)) {
                    ToastUtil.showShort(mContext, R.string.not_connect_network);
                    return;
                }
                if (mKind.equals("Content")) {
                    String authorId = "";
                    if ("1".equals(mContentType)){
                        authorId = "&authorId=" + mVideoName;
                    } else {
                        authorId = "&authorId=&gpId=" + mVideoName;
                    }
                    String contentUrl = mUrl + "?contentId=" + mContentId + "&sourceFlag=" + mContentType + (TextUtils.isEmpty(authorId) ? "" : authorId) + "&userId=1";
                    ShareUtils.shareToWX(mContext, contentUrl, mUserName, "这里有有料有趣的最新资讯", 0, mVideoUrl,1);
                    shareCount(mContentId,mContentType);
                }
                if (mKind.equals("Person")) {//点点猫主页分享
                    if (TextUtils.isEmpty(mVideoName)) {
                        ShareUtils.shareToWX(mContext, "http://api.share-portal.example/userShare.html?shareUserId=" + mContentId, mUserName + "的个人空间", mUserName+"的点点猫主页，快来看看", 0, "http://img-user.share-portal.example/"+mVideoUrl,2);

                    }else{
                        ShareUtils.shareToWX(mContext, "http://api.share-portal.example/userShare.html?shareUserId=" + mContentId, mUserName+"的点点猫主页，快来看看", mVideoName, 0, "http://img-user.share-portal.example/"+mVideoUrl,2);
                    }
                }
                if (mKind.equals("Group")) {//点点圈详情分享
                    String groupUrl="http://api.share-portal.example/shareCircle.html?gpId=" + mContentId;
                    String groupDesc = TextUtils.isEmpty(mVideoName) ? "在这里可以找到志同道合的朋友，快来加入吧~" : mVideoName;
                    ShareUtils.shareToWX(mContext, groupUrl, mUserName, groupDesc, 0, "http://img-group.share-portal.example/"+mVideoUrl,3);
                }
                if (mKind.equals("Activity")) {//活动分享

                    String activityUrl="http://api.share-portal.example/shareActivities.html?userId=" + mContentType + "&bannerId=" + mContentId;
                    ShareUtils.shareToWX(mContext, activityUrl, mUserName, "这里有最近有趣活动，快到碗里来~", 0, mVideoUrl,2);
                }

                if (mKind.equals("Recommend")) {//验证码页面分享
                    String smallId = SharedPreferencesUtil.getSmallId();
                    String url="http://api.carcare-portal.example/share/share.html?smallId="+smallId+"&from=groupmessage";
                    String mUserName="洗车邀请";
                    String naem = SharedPreferencesUtil.getName();
                    String mVideoName = naem+"送你免费洗车券，打开输入车牌领券";
                    // Unlike the friend-circle path, this chat path attaches a fixed image for
                    // both Recommend kinds.
                    String imgurl="http://assets.carcare-portal.example/system/extension/washlog.png";
                    ShareUtils.shareToWX(mContext, url, mUserName, mVideoName, 0, imgurl,2);
                }
                if (mKind.equals("Recommend2")) {//支付百宝箱分享
                    String smallId = SharedPreferencesUtil.getSmallId();
                    String url="http://api.carcare-portal.example/h5pay/generateCoupon?smallId="+smallId;
                    String mUserName="限时特价洗车券";
                    // The description differs from the friend-circle version of Recommend2.
                    String mVideoName = "洗车优惠券限时打折,快来抢购！";
                    String imgurl="http://assets.carcare-portal.example/system/extension/washlog.png";
                    ShareUtils.shareToWX(mContext, url, mUserName, mVideoName, 0, imgurl,2);
                }

                dismiss();
                break;
            case R.id.report: //举报
                // When isLogin reports false, the method returns without dismissing, so the sheet
                // stays open.
                if (!MyApplication.getInstance().isLogin(mContext)) {
                    return;
                }
                ReportActivity.enterReportActivity(mContext, mType, mContentId,mBlackVisible);
                dismiss();
                break;
            // Acts only for the two Recommend kinds, opening a QR page for the same link that the
            // share buttons use. It does not dismiss the dialog.
            case R.id.qrCode:
                if (mKind.equals("Recommend")) {//验证码页面分享
                    String smallId = SharedPreferencesUtil.getSmallId();
                    String url="http://api.carcare-portal.example/share/share.html?smallId="+smallId+"&from=groupmessage";
                    MyQRCodeActivity.enterMyQRCodeActivity(mContext,url,null,"洗车邀请",2);
                }
                if (mKind.equals("Recommend2")) {//支付百宝箱分享
                    String smallId = SharedPreferencesUtil.getSmallId();
                    String url="http://api.carcare-portal.example/h5pay/generateCoupon?smallId="+smallId;
                    MyQRCodeActivity.enterMyQRCodeActivity(mContext,url,null,"限时特价洗车券",2);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands a Tencent SDK result to a fresh ShareListener, which reports cancel, success or error
     * as a toast.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShareListener());
    }


    public class ShareListener implements IUiListener {
        @Override
        public void onCancel() {
            ToastUtil.showShort(mContext, "分享取消");
        }

        @Override
        public void onComplete(Object o) {
            ToastUtil.showShort(mContext, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showShort(mContext, "分享出错");
        }
    }
    /**
     * Reports the share to the server without waiting for the result. The response code is parsed
     * but changes nothing, and a JSON parse failure is only printed.
     */
    private void shareCount(String contentId, String contentType) {
        HomeModel.httpshareContentDetail(contentId, contentType, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.i(TAG,"分享次数返回结果"+data);
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String code=jsonObject.getString("code");
                        if ("0000".equals(code)) {

                        } else {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}

/*
 * Builds the personal-center screen: it binds the profile header and menu views, renders the
 * cached nickname, avatar and fan, focus and visitor counts, then fetches fresh counts and writes
 * them back to shared preferences before re-rendering. Preferences are the shared store between
 * methods, holding the counts, the login user id, the "harcar" car flag (0 unchecked, 1 has car, 2
 * none), the plate list and the parking and wash partner ids. The love-car and card-bag entries
 * run a chain: read the flag, fetch bound plates when it is 0 and re-run the check, then fetch the
 * parking id and the wash id in turn before opening the page chosen by mToCardBag. A home-key
 * press, event code 5 and a focus event set mNeedUpdateFTV, so the next onResume requests the
 * counts again.
 */
package com.lannotor.eyed.version3.view.mine.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.activity.MyQRCodeActivity;
import com.lannotor.eyed.home.mine.activity.CardBagAactivity;
import com.lannotor.eyed.home.mine.activity.EditInformationActivity;
import com.lannotor.eyed.home.mine.activity.FansActivity;
import com.lannotor.eyed.home.mine.activity.FinalLoveWalletActivity;
import com.lannotor.eyed.home.mine.activity.GroupManageActivity;
import com.lannotor.eyed.home.mine.activity.MyFocusActivity;
import com.lannotor.eyed.home.mine.activity.SettingsActivity;
import com.lannotor.eyed.home.mine.activity.SmallLoveCarActivity;
import com.lannotor.eyed.home.mine.activity.SmallLoveCarFinalActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.activity.VipWashCardActivity;
import com.lannotor.eyed.home.mine.activity.VisitorActivity;
import com.lannotor.eyed.home.mine.activity.WXCashOutActivity;
import com.lannotor.eyed.home.mine.utils.HomeWatcher;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.home.mine.utils.OnHomePressedListener;
import com.lannotor.eyed.version3.view.campaign.activity.CampaignManageActivity;
import com.lannotor.eyed.version3.view.find.activity.AttentionActivity;
import com.lannotor.eyed.version3.view.mine.activity.CollectionActivity;
import com.lannotor.eyed.version3.view.mine.activity.ContentManageActivity;
import com.lannotor.eyed.version3.view.mine.activity.OfflinePayActivity;
import com.lannotor.eyed.version3.view.mine.activity.WashCarCouponActivity;
import com.lannotor.eyed.version3.view.shop.activity.OrderListActivity;
import com.lannotor.eyed.version3.view.shop.activity.ShopCarActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
*个人中心
*/
public class MyFinalFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Tag for every log line written by this fragment and its inner listener.
     */
    private final String TAG = MyFinalFragment.class.getSimpleName();

    /**
     * Type strings sent with getSmallCarUserId. MyOnHttpResultListener compares against them to
     * pick the preference key and the next step of the partner-id chain.
     */
    private static final String STOPCAR = "small_parking";
    private static final String WASHCAR = "small_wash";

    private CircleImageView mIv;
    private TextView mName;
    private TextView mFenSi;
    private TextView mConcern;
    private TextView mVisitor;
    private ImageView mErcode;
    private LinearLayout mWallet;
    private LinearLayout mCampaign;
    private LinearLayout mCircle;
    private LinearLayout mContent;
    private LinearLayout mCollection;
    private LinearLayout mAttention;
    private TextView mSettings;
    /**
     * Refreshed from preferences by updateUI. An empty value sends an avatar tap to the login
     * page; the fans and focus entries pass it on as it stands.
     */
    private String userId;
    private TextView mTvLoveCar;
    private LinearLayout llOfflinePay;
    private LinearLayout mLayout_Wash_Coupon;//洗车劵
    private TextView mText_Cart;
    private TextView mText_Order;
    private HomeWatcher mHomeWatcher;
    /**
     * Set by a home-key press, by event code 5 and by FOCUS_SUCCESSFUL, and cleared in onResume
     * after it starts the counts request.
     */
    private boolean mNeedUpdateFTV=false;
    /**
     * Created on first use and shared by getBindCar and getCarId, so one spinner covers every
     * car-related request.
     */
    private WaitingDataDialog mWaitingDialog;
    private CancelFocusDialog mCancelDialog;
    private RelativeLayout mLayout_Recommend;
    private RelativeLayout mLayout_Recommend2;
    /**
     * Each share dialog is built only after its first successful request and is reused afterwards,
     * so later taps skip the network.
     */
    private ShareDialog mShareDialog;
    private ShareDialog mShareDialog2;
    private LinearLayout discount_wash;
    private RelativeLayout layout_wxCashOut;
    private LinearLayout cardBag;
    /**
     * Chooses where the wash-id step ends: true opens the card bag, false the love-car page. It
     * must be set before getCarId starts the chain.
     */
    private boolean mToCardBag;

    @Override
    protected void onInitUI() {
        // Registration here is paired with the unregister call in onDetach.
        EventBusUtils.register(this);
        mIv = (CircleImageView) findViewById(R.id.iv);
        mName = (TextView) findViewById(R.id.name);
        mFenSi = (TextView) findViewById(R.id.fensi);
        mConcern= (TextView) findViewById(R.id.concern);
        mVisitor = (TextView) findViewById(R.id.visitor);
        mErcode = (ImageView) findViewById(R.id.ercode);
        mWallet = (LinearLayout) findViewById(R.id.wallet);
        mCampaign = (LinearLayout) findViewById(R.id.campaign);//活动
        mCircle = (LinearLayout) findViewById(R.id.circles);
        mContent = (LinearLayout) findViewById(R.id.content);
        mCollection = (LinearLayout) findViewById(R.id.collection);//我的收藏
        mAttention = (LinearLayout) findViewById(R.id.attention);
        discount_wash = (LinearLayout) findViewById(R.id.discount_wash);
        cardBag = (LinearLayout) findViewById(R.id.cardBag);
        mSettings = (TextView) findViewById(R.id.settings);
        mTvLoveCar = (TextView) findViewById(R.id.love_car);
        llOfflinePay = (LinearLayout) findViewById(R.id.llOfflinePayment);
        mLayout_Wash_Coupon = (LinearLayout) findViewById(R.id.layout_wash_coupons);
        mText_Cart = (TextView) findViewById(R.id.text_cart);
        mText_Order = (TextView) findViewById(R.id.text_order);
        mLayout_Recommend = (RelativeLayout) findViewById(R.id.layout_recommend);
        mLayout_Recommend2 = (RelativeLayout) findViewById(R.id.layout_recommend2);
        layout_wxCashOut = (RelativeLayout) findViewById(R.id.layout_wxCashOut);
        // Listeners come first, then the cached values are shown at once, then the request runs
        // and replaces them when its response arrives.
        setListener();
        updateUI();
        getUserinfo();
        HttpSmallUtils.setWashCarId();
    }

    private void setListener() {
        mIv.setOnClickListener(this);
        mFenSi.setOnClickListener(this);
        mConcern.setOnClickListener(this);
        mVisitor.setOnClickListener(this);
        mErcode.setOnClickListener(this);
        mWallet.setOnClickListener(this);
        mCampaign.setOnClickListener(this);
        mCircle.setOnClickListener(this);
        mContent.setOnClickListener(this);
        mCollection.setOnClickListener(this);
        mAttention.setOnClickListener(this);
        mSettings.setOnClickListener(this);
        mTvLoveCar.setOnClickListener(this);
        llOfflinePay.setOnClickListener(this);
        mLayout_Wash_Coupon.setOnClickListener(this);
        mText_Cart.setOnClickListener(this);
        mText_Order.setOnClickListener(this);
        mLayout_Recommend.setOnClickListener(this);
        mLayout_Recommend2.setOnClickListener(this);
        layout_wxCashOut.setOnClickListener(this);
        discount_wash.setOnClickListener(this);
        cardBag.setOnClickListener(this);

        // A home-key press only raises the refresh flag, so the counts are fetched once the user
        // comes back and onResume runs. stopWatch in onDetach ends this watcher.
        mHomeWatcher = new HomeWatcher(mActivity);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                mNeedUpdateFTV=true;
            }
            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request runs only when flagged, not on every resume. The flag is cleared right after
        // the async call starts, so a failed request is not retried until the next trigger.
        if (mNeedUpdateFTV){
            getUserinfo();
            mNeedUpdateFTV=false;
        }
    }

    private void updateUI() {
            // The default is an empty string. While no user id is stored, neither the counts nor
            // the avatar are touched here, and they keep whatever they last showed.
            userId = (String) SharedPreferencesUtil.getInstance().get(mActivity, Constants.USER_ID, "");
        if (!TextUtils.isEmpty(userId)) {
            updateUserFTV();
            updateUserLogo();
        }
    }

    /**
     * Fetches fan, focus and visitor counts plus the nickname. On code "0000" it stores all four
     * in preferences and then re-renders from preferences, so display always reads from the stored
     * values. Other codes, empty bodies and parse errors leave the cached values as they are.
     */
    private void getUserinfo(){
        //http请求My的信息(包括粉丝、点赞、访客)
        HttpMineUtils.httpMineinfo(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG,"粉丝数、点赞数、访客--->"+result);
                if (!TextUtils.isEmpty(result)){
                    try {
                        JSONObject object=new JSONObject(result);
                        // getString throws JSONException when "code" is absent; the catch below
                        // then skips the update.
                        if (object.getString("code").equals("0000")){
                            JSONObject j=object.getJSONObject("result");
                            // optString yields an empty string for a missing field, and
                            // getDigitalResult passes an empty string through unchanged.
                            SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "user_fensi", j.optString("fansCount"));
                            SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "user_focus", j.optString("focusCount"));
                            SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "user_visitor", j.optString("visitCount"));
                            SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), Constants.USER_NAME, j.optString("nickName"));
                            updateUserFTV();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(Throwable ex) {
                LogUtil.i(TAG,"粉丝数、点赞数、访客返回错误--->"+ex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reads the three counts (default "0"), shortens each with getDigitalResult, appends it to its
     * label and greys the label's first two characters. Each label resource must be at least two
     * characters long, or setSpan is given an end beyond the text.
     */
    private void updateUserFTV() {

        String fensiString= (String) SharedPreferencesUtil.getInstance().get(mActivity, "user_fensi", "0");
        String fs=getDigitalResult(fensiString);

        String focusString= (String) SharedPreferencesUtil.getInstance().get(mActivity, "user_focus", "0");
        String foc=getDigitalResult(focusString);

        String visitorString= (String) SharedPreferencesUtil.getInstance().get(mActivity, "user_visitor", "0");
        String vis=getDigitalResult(visitorString);

        SpannableString sps0 = new SpannableString(getString(R.string.mine_myfinalfragment_fans) + fs);
        // The span runs from index 0 up to but not including 2, so only the first two characters
        // turn grey and the number keeps the view's own colour.
        sps0.setSpan(new ForegroundColorSpan(Color.parseColor("#b7b7b7")),
                0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFenSi.setText(sps0);

        SpannableString sps1=new SpannableString(getString(R.string.mine_myfinalfragment_focus)+foc);
        sps1.setSpan(new ForegroundColorSpan(Color.parseColor("#b7b7b7")),
                0,2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mConcern.setText(sps1);

        SpannableString sps2=new SpannableString(getString(R.string.mine_myfinalfragment_visitor)+vis);
        sps2.setSpan(new ForegroundColorSpan(Color.parseColor("#b7b7b7")),
                0,2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVisitor.setText(sps2);

        // The nickname shown here is also copied under the "name" key.
        String nickName= (String) SharedPreferencesUtil.getInstance().get(mActivity, Constants.USER_NAME, "");
        SharedPreferencesUtil.getInstance().put(null, "name", nickName);
        mName.setText(nickName);

    }

    private void updateUserLogo() {
        //Activity已结束时不再加载头像
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            // The stored photo path is appended to the image host. Placeholder and error share one
            // drawable, so a missing or failed image shows the default icon. dontAnimate turns off
            // Glide's transition when the image is set.
            String userIcon = (String) SharedPreferencesUtil.getInstance().get(mActivity, Constants.USER_PHOTO, "");
            GlideApp.with(this).asBitmap()
                    .load("http://images.example/" + userIcon)
                    .placeholder(R.drawable.news_icon_assi)
                    .error(R.drawable.news_icon_assi)
                    .dontAnimate()
                    .into(mIv);
        }
    }

    //EventBus事件
    public void onEventMainThread(UpdateEvent event) {
        // Codes 5 and 7 are literal values; the rest are named EventBusUtils constants. Unlisted
        // codes do nothing.
        switch (event.getCode()) {
            case 5:
                // Reloads the cached name, counts and avatar now, and also flags a server refresh
                // for the next resume.
                mNeedUpdateFTV=true;
                updateUI();
                break;
            case 7:
                updateUserLogo();
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_NICKNAME:
                // Sets the name straight from the event data without reading preferences.
                mName.setText(event.getData());
                break;
            case EventBusUtils.EventCode.LOGOUT:
                // Re-reads userId so later avatar taps route by the current login state, then
                // forces the default head image in place of the last user's avatar.
                updateUI();
                GlideApp.with(this).asBitmap()
                        .load(R.drawable.eyed_head_mnool)
                        .dontAnimate()
                        .into(mIv);
                break;
            case EventBusUtils.EventCode.FOCUS_SUCCESSFUL:
                // Only flags the refresh, so the counts change on the next onResume rather than at
                // once.
                mNeedUpdateFTV=true;
                break;
            default:
                break;
        }
    }

    //处理粉丝数位数多显示
    private String getDigitalResult(String digital){
        if (TextUtils.isEmpty(digital)){
            return digital;
        }else {
            int num;
            try {
                num=Integer.parseInt(digital);
            } catch (NumberFormatException e) {
                return digital;
            }
            int devide=num/10000;
            if (devide>0){
                int mod=(num%10000)/1000;
                if (mod>0){
                    digital=devide+"."+mod+"W";
                }else {
                    digital=devide+"W";
                }
            }
        }
        return digital;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Ids without a case, such as an unknown view, do
        // nothing.
        switch (v.getId()) {
            case R.id.iv:
                if(!TextUtils.isEmpty(userId)){
                    EditInformationActivity.enterEditInformationActivity(mActivity);
                }else{
                    //跳转登录页
                    startActivity(new Intent(mActivity, UserLoginActivity.class));
                }
                break;
            case R.id.fensi://粉丝
                FansActivity.enterFenSiActivity(mActivity,userId);
                break;
            case R.id.concern://关注
                MyFocusActivity.start(mActivity, userId);
                break;
            case R.id.visitor://访客
                startActivity(new Intent(mActivity, VisitorActivity.class));
                break;
            case R.id.ercode://二维码
                String headPath = (String) SharedPreferencesUtil.getInstance().get(mActivity, Constants.USER_PHOTO, "");
                String name = (String) SharedPreferencesUtil.getInstance().get(mActivity, Constants.USER_NAME, "");
                String gender = (String) SharedPreferencesUtil.getInstance().get(mActivity, "user_sex", "");
                // The QR payload is the prefix "eyeduser" followed by the current userId, and the
                // head image uses the same host prefix as the avatar load.
                MyQRCodeActivity.enterMyQRCodeActivity(mActivity, "eyeduser" + userId, "http://images.example/" + headPath, name, gender);
                break;
            case R.id.wallet://钱包
                // Logs an analytics event before the wallet opens.
                MobclickAgent.onEvent(getContext(),"wallet","钱包");
                FinalLoveWalletActivity.start(mActivity);
                break;
            case R.id.campaign://活动
                CampaignManageActivity.enterGroupManageActivity(mActivity, "");
                break;
            case R.id.circles://圈子
                // This entry passes the application's user id, not the userId field read in
                // updateUI.
                GroupManageActivity.enterGroupManageActivity(mActivity, MyApplication.getInstance().getUserID());
                break;
            case R.id.content://内容管理
                startActivity(new Intent(mActivity, ContentManageActivity.class));
                break;
            case R.id.collection://我的收藏
                CollectionActivity.enterCollectionActivity(mActivity);
                break;
            case R.id.attention://关注
                AttentionActivity.enterAttentionActivity(mActivity);
                break;
            case R.id.layout_wxCashOut:
                WXCashOutActivity.start(mActivity);
                break;
            case R.id.cardBag://卡包
                judgeHasCarAndToMyCardBag();
                break;
            case R.id.settings://设置
                startActivity(new Intent(mActivity, SettingsActivity.class));
                break;
            case R.id.love_car:// 爱车
                judgeHasCar();
                break;
            case R.id.llOfflinePayment:// 线下支付
                OfflinePayActivity.start(getContext());
                break;
            case R.id.layout_wash_coupons://洗车劵
                WashCarCouponActivity.start(mActivity);
                break;
            case R.id.text_cart://购物车
                ShopCarActivity.start(mActivity);
                break;
            case R.id.text_order://我的订单
                OrderListActivity.start(mActivity);
                break;
            case R.id.layout_recommend://推荐注册返现
                // The first tap requests the amount and builds the dialog. If that request fails,
                // no dialog is stored and the next tap requests again.
                if (mShareDialog==null){
                    getRecommendRegisterCashBack();
                }else {
                    mShareDialog.show();
                }
                break;
            case R.id.layout_recommend2:
                if (mShareDialog2==null){
                    getCashBackPoints();
                }else {
                    mShareDialog2.show();
                }
                break;
            case R.id.discount_wash:
                //跳转到会员卡
                VipWashCardActivity.start(mActivity);
                break;
        }
    }

    /**
     * Requests the recommend-register cash-back amount and reads the integer "data" into a type-4
     * share dialog. A missing or non-integer "data" throws, which the catch swallows, so no dialog
     * appears. The null check inside the callback keeps only one dialog when two taps arrive
     * before the first response.
     */
    public void getRecommendRegisterCashBack(){
        HttpSmallUtils.getCashBackPoints(HttpSmallUtils.URL_RECOMMEND_REGISTER_CASH_BACK, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object=new JSONObject(result);

                    if (mShareDialog==null){
                        mShareDialog=new ShareDialog(mActivity,4,null,object.getInt("data")+"",null,null,null,null,"Recommend");
                    }
                    mShareDialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same flow as getRecommendRegisterCashBack, but with no URL argument and a type-5 dialog
     * stored in mShareDialog2.
     */
    public void getCashBackPoints(){
        HttpSmallUtils.getCashBackPoints(null, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    if (mShareDialog2==null){
                        mShareDialog2=new ShareDialog(mActivity,5,null,object.getInt("data")+"",null,null,null,null,"Recommend2");
                    }
                    mShareDialog2.show();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //判断是否有车，进入卡包
    private void judgeHasCarAndToMyCardBag() {
        // A "harcar" value of 0 (also the default) means the plates have not been checked yet;
        // getBindCar stores 1 or 2 once it has checked.
        int flag= (int) SharedPreferencesUtil.getInstance().get(mActivity,"harcar",0);
        LogUtil.i(TAG,"flag=="+flag);
        String carNumber= (String) SharedPreferencesUtil.getInstance().get(mActivity,"carnumber","");
        LogUtil.i(TAG,"carNumber=="+carNumber);

        //防止由于车牌没补全导致没有车牌号还进入这个页面
        String[] cars=carNumber.split(",");
        if (flag==1&&(cars==null||cars.length==0||TextUtils.isEmpty(cars[0]))){
            flag=0;
        }

        // Values other than 0, 1 and 2 fall through with no action.
        switch (flag){
            case 0:
                LogUtil.i(TAG,"不确定有没有车");
                // false makes getBindCar's callback re-enter this method rather than judgeHasCar,
                // so the card-bag path continues after the plates are stored.
                getBindCar(false);
                break;
            case 1:
                LogUtil.i(TAG,"有车");
                String stopCarUserId= (String) SharedPreferencesUtil.getInstance().get(mActivity,"stop_car_userid","");
                String washCarUserId= (String) SharedPreferencesUtil.getInstance().get(mActivity,"wash_car_userid","");
                if(TextUtils.isEmpty(stopCarUserId)||TextUtils.isEmpty(washCarUserId)){
                    // Both partner ids are required. The chain in MyOnHttpResultListener fetches
                    // the parking id and then the wash id. Once the wash id is stored it opens
                    // the page chosen by the method that started the chain.
                    mToCardBag=true;
                    getCarId("small_parking");
                }else{
                    //进入卡包
                    CardBagAactivity.start(mActivity);
                }
                break;
            case 2:
                LogUtil.i(TAG,"无车");
                showBindDialog();
                break;
        }

    }

    /**
     * Mirrors judgeHasCarAndToMyCardBag step for step, differing only in getBindCar(true),
     * mToCardBag=false and the love-car destination. A change to the flag logic belongs in both.
     */
    private void judgeHasCar(){
        int flag= (int) SharedPreferencesUtil.getInstance().get(mActivity,"harcar",0);
        LogUtil.i(TAG,"flag=="+flag);
        String carNumber= (String) SharedPreferencesUtil.getInstance().get(mActivity,"carnumber","");
        LogUtil.i(TAG,"carNumber=="+carNumber);

        //防止由于车牌没补全导致没有车牌号还进入这个页面
        String[] cars=carNumber.split(",");
        if (flag==1&&(cars==null||cars.length==0||TextUtils.isEmpty(cars[0]))){
            flag=0;
        }
        switch (flag){
            case 0:
                LogUtil.i(TAG,"不确定有没有车");
                getBindCar(true);
                break;
            case 1:
                LogUtil.i(TAG,"有车");
                String stopCarUserId= (String) SharedPreferencesUtil.getInstance().get(mActivity,"stop_car_userid","");
                String washCarUserId= (String) SharedPreferencesUtil.getInstance().get(mActivity,"wash_car_userid","");
                if(TextUtils.isEmpty(stopCarUserId)||TextUtils.isEmpty(washCarUserId)){
                    mToCardBag=false;
                    getCarId("small_parking");
                }else{
                    SmallLoveCarFinalActivity.start(mActivity);
                }
                break;
            case 2:
                LogUtil.i(TAG,"无车");
                showBindDialog();
                break;
        }
    }

    //获取所绑定的车牌
    private void getBindCar(final boolean hasCar){
        // With no connection it shows a toast and returns without a dialog or a request.
        if (NetUtils.isNetConnected(mActivity)) {
            showWaitingDialog();
            HttpMineUtils.getBindePlate(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG,"getBindePlate=="+result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.optString("code").equals("0000")) {
                                //没车时返回数据为空
                                JSONArray array = object.optJSONArray("result");
                                if (array==null||array.length()==0) {
                                    // Storing 2 lets the next check show the bind dialog without
                                    // another request.
                                    SharedPreferencesUtil.getInstance().put(mActivity,"harcar",2);
                                }else {
                                    SharedPreferencesUtil.getInstance().put(mActivity,"harcar",1);
                                    String carNumber="";
                                    for (int i=0;i<array.length();i++){
                                        // Each plate is followed by a comma, for example plates A
                                        // and B give "A,B,", which is the format the split in the
                                        // check methods expects.
                                        carNumber=carNumber+array.optJSONObject(i).optString("carNumber")+",";
                                    }
                                    SharedPreferencesUtil.getInstance().put(mActivity,"carnumber",carNumber);
                                }
                                // Re-running the check with the new flag moves the flow on to the
                                // partner-id step or the bind dialog.
                                if (hasCar){
                                    judgeHasCar();
                                }else {
                                    judgeHasCarAndToMyCardBag();
                                }
                            } else {
                                // A non-success code shows the server's message. getString throws
                                // if "msg" is absent, and that is caught below.
                                ToastUtil.showShort(mActivity, object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShort(mActivity, getString(R.string.common_server_exception));
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    ToastUtil.showShort(mActivity, getString(R.string.common_server_exception));
                }

                @Override
                public void onFinished() {
                    // Closes the spinner opened at the start of this request.
                    closeWaitingDialog();
                }
            });

        } else {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
        }
    }

    /**
     * Shows the spinner and asks for the partner id of the given type. The listener remembers the
     * type so it knows which key to store and what to do next.
     */
    private void getCarId(String type){
        showWaitingDialog();
        HttpSmallUtils.getSmallCarUserId(type,new MyOnHttpResultListener(type));
    }

    /**
     * One instance per request. On success it stores the partnerId under the key for its type; the
     * parking step then starts the wash step, and the wash step opens the page chosen by
     * mToCardBag.
     */
    public class MyOnHttpResultListener implements OnHttpResultListener<String> {
        private String mSmallType;
        public MyOnHttpResultListener(String smallType){
            mSmallType=smallType;
        }
        @Override
        public void onSuccess(String result) {
            if (!TextUtils.isEmpty(result)) {
                LogUtil.i(TAG,(mSmallType.equals(STOPCAR)?"停车userid==":"洗车userid==")+result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optString("code").equals("0000")) {
                        JSONObject j = object.getJSONObject("result");
                        // Parking maps to "stop_car_userid", wash to "wash_car_userid", and any
                        // other type to "other".
                        String type=mSmallType.equals(STOPCAR)?"stop_car_userid":(mSmallType.equals(WASHCAR)?"wash_car_userid":"other");
                        SharedPreferencesUtil.getInstance().put(mActivity, type, j.optString("partnerId"));
                        // Any type other than the two constants stops here after the id is stored.
                        switch (mSmallType){
                            case STOPCAR:
                                getCarId(WASHCAR);
                                break;
                            case WASHCAR:
                                if (mToCardBag){
                                    CardBagAactivity.start(mActivity);
                                }else {
                                    SmallLoveCarFinalActivity.start(mActivity);
                                }
                                break;
                        }
                    } else {
                        // A non-success code shows the message and ends the chain: no further id
                        // request is made and no page opens.
                        ToastUtil.showShort(mActivity, object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onError(Throwable ex) {
            // Request failures go to ExceptionUtils and also end the chain.
            ExceptionUtils.handleException(ex);
        }
        @Override
        public void onFinished() {
            closeWaitingDialog();
        }
    }

    private void closeWaitingDialog(){
        // Does nothing when the dialog was never created or is already hidden.
        if (mWaitingDialog!=null&&mWaitingDialog.isShowing()){
            mWaitingDialog.dismiss();
        }
    }

    private void showWaitingDialog(){
        // Built once and reused, so repeated shows do not stack new dialogs.
        if (mWaitingDialog==null) {
            mWaitingDialog = new WaitingDataDialog(mActivity);
        }
        mWaitingDialog.show();
    }

    /**
     * One dialog instance is reused, with its text and both listeners set again on each call.
     * Confirm opens the plate-binding page and then dismisses; cancel only dismisses.
     */
    private void showBindDialog(){
        if (mCancelDialog==null){
            mCancelDialog=new CancelFocusDialog(mActivity);
        }
        mCancelDialog.setContent(getString(R.string.lovecar_bind_plate_hint));
        mCancelDialog.setRightTv(getString(R.string.lovecar_bind));
        mCancelDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SmallLoveCarActivity.start(mActivity);
                mCancelDialog.dismiss();
            }
        });
        mCancelDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCancelDialog.dismiss();
            }
        });
        mCancelDialog.show();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the home-key watch started in setListener and the event registration made in
        // onInitUI.
        mHomeWatcher.stopWatch();
        EventBusUtils.unregister(this);
    }
    @Override
    protected int layoutResourceId() {
        // The layout must contain every view id looked up in onInitUI.
        return R.layout.fragment_final_my;
    }

}

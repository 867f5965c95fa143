/*
 * Shows one shop product's detail page: a picture banner, name, price, a rating summary with the
 * newest comment, HTML detail content and a cart badge, and lets a logged-in user buy the product
 * at once or add it to the cart. After the views are bound, the goods id from the launching Intent
 * drives three independent requests for details, comments and cart contents, whose callbacks fill
 * the views. The goods response is kept in mGoodsData and its "properties" block is parsed into
 * mPropertyData, both of which the buy popup later reads. A successful add-to-cart refetches the
 * cart so the badge count stays current.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.ShopBuyWindow;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.view.shop.entity.CartGoodsData;
import com.lannotor.eyed.version3.view.shop.entity.GoodsCommentData;
import com.lannotor.eyed.version3.view.shop.entity.GoodsData;
import com.lannotor.eyed.version3.view.shop.fragment.GoodsDetailFragment;
import com.lannotor.eyed.version3.view.shop.util.GlideImageLoader;
import com.lannotor.eyed.version3.view.shop.util.HttpShopUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 商品详情
 */

public class ShopDetailActivity extends BaseActivity {

    private static final String TAG = ShopDetailActivity.class.getSimpleName();
    private MainCommonToolBar mToolBar; //标题栏
    private DataLoadFailedView mFaildView;//加载失败视图
    /**
     * Intent extra key under which start() stores the goods id and initData() reads it back.
     */
    public static final String EXTRA_GOODS_ID = "extra_goods_id";
    private TextView mText_Deatils; //详情
    private TextView mText_Price;//价格
    private ImageView mImg_Share; //分享

    private DecimalFormat mDf = new DecimalFormat("###,###,##0.00");

    private List<String> mGoodsImg; //banner显示图片集合
    private Banner mBanner; //商品预览图

    private LinearLayout mLayout_Detail_Hint; //详情提示布局
    private FrameLayout mFrameLayout; //详情布局
    private NestedScrollView mLayout_ScrollView;//滑动布局
    private FragmentManager mFragmentManager;//fragment管理者
    private Fragment mFragmentDetail;//详情fragment
    private String mGoodsId; //商品id

    private WaitingDataDialog mWaitingDialog;//正在加载dialog
    private RelativeLayout mLayout_Bottom; //底部按钮布局
    private TextView mText_AddCar; //加入购物车
    private TextView mText_Shoping;//立即购买
    private RelativeLayout mLayout_Cart; //启动购物车
    private ShopBuyWindow mShopBuyWindow; //弹出窗口
    private GoodsData mGoodsData; //商品详情数据

    private TextView mText_CartCount; //购物车条目数量
    private int mCartCount = 0;//购物车数量

    private LinearLayout mLayout_NicePercent; //好评布局
    private TextView mText_Comment_Count; //评论数量
    private TextView mText_NicePercent; //好评比率

    private LinearLayout mLayout_Comment; //评论布局
    private ImageView mImg_Head; //头像
    private TextView mText_Name;//名称
    private TextView mText_Time;//评论时间
    private TextView mText_Comment; //评论内容
    private ImageView mImg_One;//评论图片1
    private ImageView mImg_Two;//评论图片2
    private ImageView mImg_Three;//评论图片3
    private TextView mText_LookAll;//查看全部评论;

    /**
     * Property group key from the response mapped to its selectable options; handed to the buy
     * popup, and only added to or overwritten, never cleared, across reloads.
     */
    private Map<String, List<GoodsData.GoodsProperty>> mPropertyData; //属性列表
    private GoodsCommentData.GoodsComment mGoodsComment;

    private ImageView mImg_Top;//顶部

    /**
     * Launches this screen for one product; the id is the only input, and every request below
     * depends on it.
     */
    public static void start(Context context, String goodsId) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSP, FragmentManager mFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_goods_detail);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        setListener();
        initData();
        getGoodsData();
        getGoodsComment();
        getCartsData();
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
    }

    private void initView() {
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setOneMenuResource(R.drawable.shop_page_return);

        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mText_Deatils = (TextView) findViewById(R.id.text_controduction);
        mImg_Share = (ImageView) findViewById(R.id.img_share);
        mText_Price = (TextView) findViewById(R.id.text_price);

        mLayout_Detail_Hint = (LinearLayout) findViewById(R.id.layout_detail_hint);
        mFrameLayout = (FrameLayout) findViewById(R.id.layout_content);
        mLayout_ScrollView = (NestedScrollView) findViewById(R.id.layout_scrollview);
        mLayout_Bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        mText_AddCar = (TextView) findViewById(R.id.text_addcar);
        mText_Shoping = (TextView) findViewById(R.id.text_shoping);
        mLayout_Cart = (RelativeLayout) findViewById(R.id.layout_cart);

        mLayout_NicePercent = (LinearLayout) findViewById(R.id.layout_nicepercent);
        mText_Comment_Count = (TextView) findViewById(R.id.text_comment_count);
        mText_NicePercent = (TextView) findViewById(R.id.text_nicepercent);

        mLayout_Comment = (LinearLayout) findViewById(R.id.layout_comment);
        mImg_Head = (ImageView) findViewById(R.id.img_head);
        mText_Name = (TextView) findViewById(R.id.text_name);
        mText_Time = (TextView) findViewById(R.id.text_time);
        mText_Comment = (TextView) findViewById(R.id.text_comment);
        mImg_One = (ImageView) findViewById(R.id.img_one);
        mImg_Two = (ImageView) findViewById(R.id.img_two);
        mImg_Three = (ImageView) findViewById(R.id.img_three);
        mText_LookAll = (TextView) findViewById(R.id.text_lookall);

        mImg_Top = (ImageView) findViewById(R.id.img_top);

        mText_CartCount = (TextView) findViewById(R.id.text_carcount);

        // Sizes the three comment thumbnails as equal squares; e.g. a 1080px screen at density 3
        // gives (1080 - 135) / 3 = 315px per side, each with a 7.5dp left margin.
        int screenW = ScreenUtil.getScreenWidth(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = (screenW - ScreenUtil.dipConvertPx(this, 45)) / 3;
        params.width = (screenW - ScreenUtil.dipConvertPx(this, 45)) / 3;
        params.setMargins(ScreenUtil.dipConvertPx(this, 7.5f), 0, 0, 0);
        // The same params object is shared by all three images, so changing it later resizes all
        // of them together.
        mImg_One.setLayoutParams(params);
        mImg_Two.setLayoutParams(params);
        mImg_Three.setLayoutParams(params);

    }

    private void initData() {
        mGoodsId = getIntent().getStringExtra(EXTRA_GOODS_ID);

    }

    /**
     * Runs on every successful goods load, and only then, so the banner is configured after
     * mGoodsImg has been refilled.
     */
    private void setGoodsImg() {
        mBanner = (Banner) findViewById(R.id.banner); //轮播图
        //根据屏幕宽度设置banner的高度
        int w = ScreenUtil.getScreenWidth(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height follows width minus 30dp, scaled by 0.97; e.g. 1080px wide at density 3 gives
        // (1080 - 90) * 0.97 = 960.3, truncated to 960px.
        params.height = (int) ((w - ScreenUtil.dipConvertPx(this, 30)) * 0.97);
        mBanner.setLayoutParams(params);

        mBanner.setBannerStyle(2); //数字格式指示器
        mBanner.setImageLoader(new GlideImageLoader(1)); //设置图片加载器
        mBanner.setBannerAnimation(Transformer.Default);  //设置banner动画效果
        mBanner.setImages(mGoodsImg); //设置图片集合
        mBanner.isAutoPlay(false); //设置自动轮播，默认为true
        mBanner.setIndicatorGravity(6); //设置指示器位置（当banner模式中有指示器时）
        // Banner setters only take effect once start() is called, so it stays last.
        mBanner.start(); //banner设置方法全部调用完毕时最后调用
    }

    /**
     * Hides both the detail container and its hint when neither a path nor inline content exists;
     * otherwise it hosts GoodsDetailFragment in layout_content.
     */
    private void setH5details(String h5Path, String h5Content) {
        if (TextUtils.isEmpty(h5Path) && TextUtils.isEmpty(h5Content)) {
            mFrameLayout.setVisibility(View.GONE);
            mLayout_Detail_Hint.setVisibility(View.GONE);
        } else {
            if (mFragmentManager == null) {
                mFragmentManager = getSupportFragmentManager();
            }
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            // The fragment is added only once, so a reload after a first success keeps showing the
            // first path and content instead of stacking a second fragment.
            if (mFragmentDetail == null) {
                mFragmentDetail = GoodsDetailFragment.newInstance(h5Path, h5Content);
                fragmentTransaction.add(R.id.layout_content, mFragmentDetail);
                // commitAllowingStateLoss lets the commit go through even if the response arrives
                // after the activity state was saved.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Requires mGoodsData with a result; called only from the success branch of getGoodsData.
     */
    private void setViewData() {
        // The scroll-to-top button is shown only once real content exists.
        mImg_Top.setVisibility(View.VISIBLE);

        mText_Deatils.setText(mGoodsData.getResult().getGoodsName() + " " + mGoodsData.getResult().getIntroduction());
        // Price is divided by 100 before formatting, so e.g. 12990 becomes 129.9 before
        // SmallCarUtils formats it.
        mText_Price.setText(SmallCarUtils.getDigitalString(mGoodsData.getResult().getPrice() / 100.00));
        mText_Comment_Count.setText("(" + mGoodsData.getResult().getCommentsCount() + ")");

        if (mGoodsData.getResult().getCommentsCount() > 0) {
            mLayout_NicePercent.setVisibility(View.VISIBLE);
            // The ratio is scaled and truncated, not rounded: 0.956 gives 95.6, cast to 95, shown
            // as "95%".
            mText_NicePercent.setText((int) (mGoodsData.getResult().getNicePrecent() * 100) + "%");
            mLayout_Comment.setVisibility(View.VISIBLE);
        } else {
            mLayout_NicePercent.setVisibility(View.GONE);
            mLayout_Comment.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the single comment preview; a null comment leaves the views as they are.
     */
    private void setCommentData(GoodsCommentData.GoodsComment goodsComment) {
        if (goodsComment == null) {
            return;
        }
        mText_Name.setText(goodsComment.getNickName());
        mText_Comment.setText(goodsComment.getContent());
        // createTime is a string parsed as milliseconds; a non-numeric value makes Long.valueOf
        // throw.
        mText_Time.setText(TimeUtil.getDateTimeFromMillisecondssw(Long.valueOf(goodsComment.getCreateTime())));
        GlideApp.with(this).asBitmap().circleCrop().load("http://images.shop.example/" + goodsComment.getUserPhoto()).into(mImg_Head);

        if (!TextUtils.isEmpty(goodsComment.getThumbnails())) {
            // Thumbnails arrive as one comma-separated string; a string of only commas splits to
            // an empty array, which hides all three images.
            String[] thumbnals = goodsComment.getThumbnails().split(",");
            mImg_One.setVisibility(thumbnals.length >= 1 ? View.VISIBLE : View.GONE);
            // Missing second and third images become INVISIBLE rather than GONE when at least one
            // exists, so shown pictures keep their fixed slots; e.g. two names show One and Two
            // and leave Three as a blank slot.
            mImg_Two.setVisibility(thumbnals.length >= 2 ? View.VISIBLE : (thumbnals.length >= 1 ? View.INVISIBLE : View.GONE));
            mImg_Three.setVisibility(thumbnals.length >= 3 ? View.VISIBLE : (thumbnals.length >= 1 ? View.INVISIBLE : View.GONE));
            if (thumbnals.length >= 1) {
                GlideApp.with(this).asBitmap().load("http://images.shop.example/" + thumbnals[0]).into(mImg_One);
            }
            if (thumbnals.length >= 2) {
                GlideApp.with(this).asBitmap().load("http://images.shop.example/" + thumbnals[1]).into(mImg_Two);
            }
            if (thumbnals.length >= 3) {
                GlideApp.with(this).asBitmap().load("http://images.shop.example/" + thumbnals[2]).into(mImg_Three);
            }
        } else {
            mImg_One.setVisibility(View.GONE);
            mImg_Two.setVisibility(View.GONE);
            mImg_Three.setVisibility(View.GONE);
        }

    }

    private void setListener() {
        // The third toolbar menu callback is registered with an empty body, so taps on it have no
        // effect.
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {

            }
        });
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            // Retrying refetches goods and comments only; the cart badge is loaded once at
            // creation and after an add.
            @Override
            public void onClick(View view) {
                getGoodsData();
                getGoodsComment();
            }
        });

        // The activity itself is the listener for these views; taps are dispatched by view id in
        // OnClickView.
        mImg_Share.setOnClickListener(this);
        mText_Shoping.setOnClickListener(this);
        mText_AddCar.setOnClickListener(this);
        mLayout_Cart.setOnClickListener(this);
        mText_LookAll.setOnClickListener(this);
        mImg_Top.setOnClickListener(this);
    }

    @Override
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.img_share:
                break;
            // Buy now (type 1) and add to cart (type 2) share the popup and go ahead only when
            // isLogin returns true.
            case R.id.text_shoping:
                if (MyApplication.getInstance().isLogin(this)) {
                    toBuy(1);
                }
                break;
            case R.id.text_addcar:
                if (MyApplication.getInstance().isLogin(this)) {
                    toBuy(2);
                }

                break;
            case R.id.layout_cart:
                if (MyApplication.getInstance().isLogin(this)) {
                    ShopCarActivity.start(this);
                }

                break;
            case R.id.text_lookall:
                // Opens the full comment list for this product; unlike the buy and cart actions,
                // no login check is made here.
                GoodsCommentsActivity.start(this, mGoodsId);
                break;
            case R.id.img_top:
                // fling(0) replaces any fling still in progress with zero velocity so the smooth
                // scroll to the top is not overridden.
                mLayout_ScrollView.fling(0);
                mLayout_ScrollView.smoothScrollTo(0, 0);
                break;

        }
    }

    /**
     * Fetches details with the waiting dialog shown; offline, a toast appears and the failure view
     * is shown with its reload button.
     */
    private void getGoodsData() {
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpShopUtils.getGoodsDeatilData(mGoodsId, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "goods-details-result==" + result);
                    // The image list is cleared before refilling so a reload does not duplicate
                    // banner pictures.
                    if (mGoodsImg == null) {
                        mGoodsImg = new ArrayList<>();
                    }
                    mGoodsImg.clear();
                    mGoodsData = GsonUtil.jsonToBean(result, GoodsData.class);
                    // Only the response code "0000" counts as success; any other code shows the
                    // server message and the empty-content view without a reload button.
                    if (mGoodsData.getCode().equals("0000")) {
                        // Spaces are stripped before splitting, so "a.jpg, b.jpg" becomes
                        // ["a.jpg", "b.jpg"].
                        String thumbnails = mGoodsData.getResult().getThumbnails().replaceAll(" ", "");
                        String[] split = thumbnails.split(",");
                        List<String> tempList = Arrays.asList(split);
                        // Arrays.asList returns a fixed-size view; addAll copies its elements into
                        // the list the banner uses.
                        mGoodsImg.addAll(tempList);
                        setGoodsImg();
                        setH5details(mGoodsData.getResult().getH5Path(), mGoodsData.getResult().getH5Content());
                        setViewData();

                        // Properties are parsed again from the raw JSON text rather than read from
                        // the Gson bean.
                        handleProperty(result);
                        setLayoutVisibility(true, false);
                    } else {
                        ToastUtil.showShort(ShopDetailActivity.this, mGoodsData.getMsg());
                        setLayoutVisibility(false, false);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "error==" + ex.toString());
                    // Request errors show the reload variant of the failure view so the user can
                    // retry.
                    setLayoutVisibility(false, true);
                }

                @Override
                public void onFinished() {
                    closeWaitingDialog();
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
            setLayoutVisibility(false, true);
        }
    }

    /**
     * Requests comments with the arguments "1" and "1" and uses only the first entry returned as
     * the on-page preview.
     */
    private void getGoodsComment() {
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpShopUtils.getGoodsComment(mGoodsId, "1", "1", new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "goods-comments-result==" + result);

                    // A blank comment is created only when none is held yet; it is replaced when
                    // the response has at least one entry.
                    if (mGoodsComment == null) {
                        mGoodsComment = new GoodsCommentData.GoodsComment();
                    }

                    GoodsCommentData goodsCommentData = GsonUtil.jsonToBean(result, GoodsCommentData.class);
                    if (goodsCommentData.getCode().equals("0000")) {
                        // With no comments, the preview views keep their layout defaults;
                        // setViewData hides the comment layout when the count is zero.
                        if (goodsCommentData.getResult().size() > 0) {
                            mGoodsComment = goodsCommentData.getResult().get(0);
                            setCommentData(mGoodsComment);
                        }
                    } else {
                        ToastUtil.showShort(ShopDetailActivity.this, goodsCommentData.getMsg());
                    }

                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "error==" + ex.toString());
                }

                @Override
                public void onFinished() {
                    closeWaitingDialog();
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
        }

    }

    /**
     * Loads the cart with the arguments 1 and 100 and shows the number of returned rows, not the
     * sum of item quantities.
     */
    private void getCartsData() {

        // No network check is made here; a failed or non-"0000" response leaves the badge
        // untouched.
        HttpShopUtils.getShopCarData(1, 100, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "car_result==" + result);
                CartGoodsData cartGoodsData = GsonUtil.jsonToBean(result, CartGoodsData.class);
                if (cartGoodsData.getCode().equals("0000")) {
                    List<CartGoodsData.CartGoods> listCarGoods = cartGoodsData.getResult();
                    mCartCount = listCarGoods.size();
                    mText_CartCount.setVisibility(View.VISIBLE);
                    mText_CartCount.setText(String.valueOf(mCartCount));
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.i(TAG, "error==" + ex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Converts result.properties, an object whose keys are property groups and whose values are
     * arrays of options, into mPropertyData.
     */
    private void handleProperty(String result) {
        if (mPropertyData == null) {
            mPropertyData = new HashMap<>();
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject result1 = jsonObject.optJSONObject("result");
            if (result1 != null) {
                JSONObject properties = result1.optJSONObject("properties");
                if (properties == null) {
                    return;
                }

                // Each key yields one list; empty arrays are skipped, so that group gets no entry.
                for (Iterator iterator = properties.keys(); iterator.hasNext(); ) {
                    String key = String.valueOf(iterator.next());
                    LogUtil.i(TAG, "keys==" + key);

                    // getJSONArray throws if a value is not an array; the catch below stops
                    // parsing, leaving groups read before it in the map.
                    JSONArray jsonArray = properties.getJSONArray(key);
                    if (jsonArray.length() > 0) {
                        List<GoodsData.GoodsProperty> pros = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            GoodsData.GoodsProperty pro = new GoodsData.GoodsProperty();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // opt getters fall back to "" or 0 for missing fields, so a partial
                            // option still becomes an entry.
                            pro.setCreateTime(obj.optString("createTime"));
                            pro.setGoodsId(obj.optInt("goodsId"));
                            pro.setId(obj.optInt("id"));
                            pro.setIsEnable(obj.optString("isEnable"));
                            pro.setPropertyName(obj.optString("propertyName"));
                            pro.setPropertyValue(obj.optString("propertyValue"));
                            pros.add(pro);
                        }
                        mPropertyData.put(key, pros);
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the chosen property values with commas and posts them with the count; e.g. values red
     * and XL give "red,XL", in HashMap iteration order.
     */
    private void addToCart(int count, HashMap<String, String> propertys) {
        String goodsProperty = "";
        for (Map.Entry<String, String> entry : propertys.entrySet()) {
            goodsProperty += entry.getValue() + ",";
        }

        // Drops the trailing comma; an empty selection leaves an empty string.
        if (!TextUtils.isEmpty(goodsProperty)) {
            goodsProperty = goodsProperty.substring(0, goodsProperty.length() - 1);
        }
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpShopUtils.addToCart(mGoodsId, goodsProperty, count, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "addtocart-result==" + result);
                    // An empty response body is shown as a failed add; a body that is not valid
                    // JSON only prints the stack trace.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optString("code").equals("0000")) {
                                // On success the cart is refetched so the badge shows the new row
                                // count.
                                getCartsData();
                                ToastUtil.showShort(ShopDetailActivity.this, "加入成功");
                            } else {
                                ToastUtil.showShort(ShopDetailActivity.this, jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else {
                        ToastUtil.showShort(ShopDetailActivity.this, "加入失败");
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "error==" + ex.toString());
                }

                @Override
                public void onFinished() {
                    closeWaitingDialog();
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    /**
     * Entry point for both buy actions: 1 means buy now, 2 means add to cart, and the popup passes
     * that type back on confirm.
     */
    private void toBuy(int clickType) {
        // Only a stock of exactly zero blocks the popup.
        if (mGoodsData.getResult().getResidueNum() == 0) {
            ToastUtil.showShort(this, "库存不足");
            return;
        }

        // The popup and its listener are created once and reused; the click type and product data
        // are set anew before each show.
        if (mShopBuyWindow == null) {
            mShopBuyWindow = new ShopBuyWindow(this);
            mShopBuyWindow.setOkListener(new ShopBuyWindow.OnOkClickListener() {
                @Override
                public void onOkCLick(int count, HashMap<String, String> propertys, int clickType) {
                    // 1：立即购买，2：加入购物车
                    if (clickType == 1) {
                        buyNow(count, propertys);

                    } else if (clickType == 2) {
                        addToCart(count, propertys);
                    }

                }
            });
        }
        mShopBuyWindow.setClickType(clickType);
        // The price is passed in its stored units, not divided by 100 as on the page.
        mShopBuyWindow.setData(mPropertyData, mGoodsData.getResult().getPrice(), mGoodsData.getResult().getPhoto(), mGoodsData.getResult().getResidueNum());
        LogUtil.i(TAG, "mPropertyData==" + mPropertyData.toString());
        mShopBuyWindow.show();
    }

    /**
     * Skips the cart and sends a single one-item list straight to the order form.
     */
    private void buyNow(int count, HashMap<String, String> propertys) {

        String goodsProperty = "";
        for (Map.Entry<String, String> entry : propertys.entrySet()) {
            goodsProperty += entry.getValue() + ",";
        }

        if (!TextUtils.isEmpty(goodsProperty)) {
            goodsProperty = goodsProperty.substring(0, goodsProperty.length() - 1);
        }
        CartGoodsData.CartGoods buyNowGoods = new CartGoodsData.CartGoods();
        buyNowGoods.setGoodsProperty(goodsProperty);
        buyNowGoods.setSelect(true);
        buyNowGoods.setNum(String.valueOf(count));
        buyNowGoods.setGoodsId(mGoodsId);
        buyNowGoods.setGoodsName(mGoodsData.getResult().getGoodsName());
        buyNowGoods.setPhoto(mGoodsData.getResult().getPhoto());
        buyNowGoods.setPrice(String.valueOf(mGoodsData.getResult().getPrice()));
        buyNowGoods.setUserId(String.valueOf(mGoodsData.getResult().getUserId()));
        // "-1" is used as the cart id because this item does not come from an existing cart row.
        buyNowGoods.setCartId("-1");

        ArrayList<CartGoodsData.CartGoods> list = new ArrayList<>();
        list.add(buyNowGoods);
        // Total is price times count in the stored units; e.g. price 12990 and count 2 give 25980.
        FillInOrderActivity.start(this, list, mGoodsData.getResult().getPrice() * count, false);
    }

    /**
     * Safe to call from every onFinished: it does nothing when no dialog exists or it is already
     * hidden.
     */
    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * One dialog instance is reused for every request; the details and comment requests both show
     * it at creation.
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    /**
     * is chooses between content plus bottom bar and the failure view; netType picks the
     * network-error text, icon and reload button over the empty-content text with no reload.
     */
    private void setLayoutVisibility(boolean is, boolean netType) {
        mLayout_ScrollView.setVisibility(is ? View.VISIBLE : View.GONE);
        mLayout_Bottom.setVisibility(is ? View.VISIBLE : View.GONE);

        mFaildView.setVisibility(is ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(netType);
        mFaildView.setContentTvTitle(netType ? getString(R.string.not_connect_network_hint) : "暂无内容");
        mFaildView.setImage(netType ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }


}

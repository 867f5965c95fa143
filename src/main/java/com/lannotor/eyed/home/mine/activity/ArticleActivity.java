/*
 * Shows the detail screen for one article, built from a CollectionData passed in the launching
 * intent, and lets the user read it, like it and comment on it. initView fills the header from
 * that data, attaches the comment adapter to a list it shares with this class, and fetches
 * comments at once; resultCallBack then replaces that list's contents and expands every group.
 * Tapping a comment or a reply puts a gray "@nickname" prefix into the editor and stores that
 * comment's id in parentID, while idLength records how long the prefix is. Publishing removes the
 * prefix, posts the text, then fetches the comments again and resets the editor.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.HttpUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MyExpandableListView;
import com.lannotor.eyed.common.views.ObservableScrollView;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.entity.VideoCommentData;
import com.lannotor.eyed.home.mine.adapter.ArticleCommentAdapter;
import com.lannotor.eyed.home.mine.entity.CollectionData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情
 */

public class ArticleActivity extends BaseActivity {
    private String gpId, contentId;
    private MyExpandableListView eListView;
    /**
     * Backing list for the adapter. It is filled in place with clear and addAll, never reassigned,
     * so the adapter keeps seeing the same instance.
     */
    private List<VideoCommentData.Group> list;
    private ArticleCommentAdapter adapter;
    private ImageButton shareView;
    private TextView comentcountView;
    private TextView thumbcountsView;
    private TextView commentcounts;
    private TextView textView_name;
    private TextView content_textView;
    private TextView content_titleView;
    private ImageView imageHead;
    private ImageView content_imageView;


    private LinearLayout article_comment_layout;
    private ObservableScrollView scrollView;

    private LinearLayout layout_article;
    private static String COLLECTIONDATA = "CollectionData";

    private Button activity_article_comment_publish;//评论发布按钮
    private EditText activity_article_comment_editText;//评论编辑框
    private String TAG = "ArticleActivity";
    private String parentID = "0";//被回复评论的ID,"0"表示直接评论文章
    private ShareDialog mShareDialog;
    private int idLength = 0;//编辑框内"@昵称"前缀的长度

    private CollectionData collectionData;

    /**
     * Opens the screen only when a network is available; otherwise it just shows a toast. The
     * extra keys must match the ones onCreateMethod reads, and the CollectionData is passed as a
     * Serializable extra.
     */
    public static void enterArticleActivity(Context context, String gpId, String contentId, CollectionData collectionData) {
        if (!NetUtils.isNetConnected(context)) {
            ToastUtil.showShort(context, R.string.not_connect_network);
        } else {
            Intent intent = new Intent(context, ArticleActivity.class);
            intent.putExtra("gpId", gpId);
            intent.putExtra("contentId", contentId);
            intent.putExtra(COLLECTIONDATA, collectionData);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_article);
        setContentTitle("文章详情");
        StatusBarUtils.setWindowStatusBarColor(ArticleActivity.this, R.color.APP_color);
        Intent intent = getIntent();
        contentId = intent.getStringExtra("contentId");
        // initView dereferences collectionData throughout, so this screen needs the extra to be
        // present and non-null.
        collectionData = (CollectionData) intent.getSerializableExtra(COLLECTIONDATA);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {


        layout_article = (LinearLayout) findViewById(R.id.layout_article);
        // Tapping the page background closes the comment editor, hides the keyboard and drops any
        // reply target.
        layout_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEditTextContent();
            }
        });

        scrollView = (ObservableScrollView) findViewById(R.id.article_scrollview);
        shareView = (ImageButton) findViewById(R.id.activity_article_share);
        shareView.setOnClickListener(this);

        //评论编辑框
        activity_article_comment_editText = (EditText) findViewById(R.id.activity_article_comment_editText);
        activity_article_comment_editText.addTextChangedListener(textChangeListener);
        //评论发布按钮
        activity_article_comment_publish = (Button) findViewById(R.id.activity_article_comment_publish);
        activity_article_comment_publish.setOnClickListener(this);

        //评论编辑框布局
        article_comment_layout = (LinearLayout) findViewById(R.id.article_comment_layout);

        //评论数
        commentcounts = (TextView) findViewById(R.id.commentcounts);
        commentcounts.setOnClickListener(this);
        commentcounts.setText(collectionData.getCommentsCount());
        //全部评论
        comentcountView = (TextView) findViewById(R.id.comment_count);
        comentcountView.setText("全部评论  (" + collectionData.getCommentsCount() + ")");
        //赞
        thumbcountsView = (TextView) findViewById(R.id.article_thumbcounts);
        thumbcountsView.setText(collectionData.getThumbCount());
        thumbcountsView.setOnClickListener(this);

        //作者名
        textView_name = (TextView) findViewById(R.id.authorName);
        textView_name.setText(collectionData.getAuthorName());

        imageHead = (ImageView) findViewById(R.id.imagehead);
        imageHead.setOnClickListener(this);

        content_textView = (TextView) findViewById(R.id.content_text);
        // The five leading spaces indent the first line of the body text.
        content_textView.setText("     " + collectionData.getTextContent());


        content_imageView = (ImageView) findViewById(R.id.content_image);
        content_titleView = (TextView) findViewById(R.id.content_titleView);
        content_titleView.setText(collectionData.getTitle());
        // Only the first image of the list is shown, and only when the list is non-empty.
        if (collectionData.getImageList() != null && collectionData.getImageList().size() > 0)
            GlideApp.with(this).load(collectionData.getImageList().get(0)).placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img).into(content_imageView);
        GlideApp.with(this).load("http://images.example/" + collectionData.getLogo()).circleCrop().placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo).into(imageHead);


        //评论列表
        eListView = (MyExpandableListView) findViewById(R.id.article_comment_listView);
        list = new ArrayList<>();
        // The adapter holds the same list object that resultCallBack later refills.
        adapter = new ArticleCommentAdapter(this, list);
        adapter.setOnItemChildClickListener(onItemChildListener);  //回复监听
        adapter.setOnInnerClickListener(innerClickListener);

        eListView.setAdapter(adapter);
        //点击一级条目时回复该评论,不折叠
        eListView.setOnGroupClickListener(groupClickListener);
        // The first load runs as soon as the views exist. Results arrive asynchronously in
        // resultCallBack.
        getCommentFromService();
    }

    /**
     * 设置评论框输入焦点
     */
    private void getEditTextFocus(String str) {
        setCommentLayoutVISIBLE();
        activity_article_comment_editText.setFocusable(true);
        activity_article_comment_editText.setFocusableInTouchMode(true);
        activity_article_comment_editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        if (str.length() > 0) {
            activity_article_comment_editText.setText(str);
            idLength = str.length();
            SpannableString ss = new SpannableString(str);
            ss.setSpan(new ForegroundColorSpan(Color.GRAY), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity_article_comment_editText.setText(ss);
            activity_article_comment_editText.setSelection(str.length());
        } else {
            idLength = 0;
        }
    }

    /**
     * 条目点击监听事件(获取焦点后,点击相应条目,对PID进行赋值修改)
     */
    ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            VideoCommentData.Group group = list.get(groupPosition);
            getEditTextFocus("@" + group.getNickName());
            parentID = group.getId();
            return true;
        }
    };

    /**
     * 内层按钮式点击事件
     */
    ArticleCommentAdapter.OnInnerClickListener innerClickListener = new ArticleCommentAdapter.OnInnerClickListener() {
        @Override
        public void onInnerClick(View v, String flag, int position) {
        }
    };

    /**
     * 内层条目的点击事件
     */
    ArticleCommentAdapter.OnItemChildClickListener onItemChildListener = new ArticleCommentAdapter.OnItemChildClickListener() {
        @Override
        public void onChildTwoLevelClick(int groupPosition, int childPosition) {
            VideoCommentData.Child two = list.get(groupPosition).getList().get(childPosition);
            getEditTextFocus("@" + two.getNickName());
            parentID = two.getId();
        }

        @Override
        public void onChildThreeLevelClick(int groupPosition, int childPosition, int threePosition) {

        }
    };

    /**
     * 编辑框输入内容变化监听
     */
    TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Keeps the publish button in step with whether the user has typed beyond the "@nickname"
        // prefix. With idLength 4, "@Tom" leaves the button gray and unclickable, while "@Tomhi"
        // (length 6) makes it red and clickable. If a deletion cuts into the prefix, for example
        // length 3, the whole text is cleared and the reply target is dropped, so the next comment
        // goes to the article itself. The setText("") call fires this watcher again with length 0,
        // which leaves the button disabled.
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > idLength) {
                if (!activity_article_comment_publish.isClickable()) {
                    activity_article_comment_publish.setTextColor(Color.RED);
                    activity_article_comment_publish.setClickable(true);
                }
            } else {
                if (activity_article_comment_publish.isClickable()) {
                    activity_article_comment_publish.setTextColor(getResources().getColor(R.color.gray));
                    activity_article_comment_publish.setClickable(false);
                }
            }
            if (s.length() > 0 && s.length() < idLength) {
                activity_article_comment_editText.setText("");
                idLength = 0;
                parentID = "0";
            }
        }
    };

    /**
     * 获取评论信息回调
     */
    OnHttpResultListener<String> resultCallBack = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            // Only a response whose code is "0000" replaces the list. Any other code, or JSON that
            // fails to parse, leaves the current comments on screen.
            if (null != result) {
                LogUtil.i(TAG, "联网获取评论结果成功：result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        VideoCommentData datas = GsonUtil.jsonToBean(result, VideoCommentData.class);
                        list.clear();
                        list.addAll(datas.getResult().getResult());
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "联网获取评论结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            LogUtil.d(TAG, "联网获取评论数据完成");
        }
    };

    /**
     * 发表评论的结果回调接口
     */
    OnHttpResultListener<String> commentResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            if (null != result) {
                LogUtil.i(TAG, "评论成功：result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        ToastUtil.showShort(ArticleActivity.this, "评论成功");
                        getCommentFromService();
                        clearEditTextContent();
                    } else {
                        String msg = json.getString("msg");
                        ToastUtil.showShort(ArticleActivity.this, "" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "评论结果错误：error=" + error);
            ToastUtil.showShort(ArticleActivity.this, "评论失败");
        }

        @Override
        public void onFinished() {

        }
    };

    /**
     * 展示评论编辑框
     */
    private void setCommentLayoutVISIBLE() {
        article_comment_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏评论框
     */
    private void setCommentLayoutGone() {
        article_comment_layout.setVisibility(View.GONE);
    }

    /**
     * 通知ListView刷新
     */
    private void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            //展开所有
            if (list != null && list.size() > 0) {
                for (int k = 0; k < list.size(); k++) {
                    eListView.expandGroup(k);
                }
            }
        }
    }

    /**
     * 到服务器发布评论
     */
    private void commitCommentToServer() {
        String str = activity_article_comment_editText.getText().toString().trim();
        if (idLength > 0) {
            str = str.substring(idLength).trim();
        }
        if (str.length() > 0) {
            HttpUtils.httpComment(contentId, parentID, str, "1", commentResult);
        }
    }

    /**
     * 到服务器获取评论
     */
    private void getCommentFromService() {

        // No request is made while contentId is null or empty. The response is handled by
        // resultCallBack.
        if (!TextUtils.isEmpty(contentId)) {
            HttpUtils.httpGetComments(1, 20, contentId, "1", true, 5000 , resultCallBack);
        }
    }

    /**
     * 清除评论框内容
     */
    private void clearEditTextContent() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity_article_comment_editText.getWindowToken(), 0);
        activity_article_comment_editText.setText("");
        parentID = "0";
        activity_article_comment_editText.clearFocus();
        setCommentLayoutGone();
    }

    @Override
    protected void onResumeMethod() {
        super.onResumeMethod();
    }

    //赞

    private void thomb(final View view) {
        // contentId is parsed as a long here, so it has to be numeric text.
        com.lannotor.eyed.home.search.utils.HttpUtils.httpGetSearchContentThumbFromServer(1, Long.parseLong(contentId), 1000, new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (null != result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                String code = json.getString("code");
                                if ("0000".equals(code)) {
                                    // The server's result value replaces the displayed count, and
                                    // the view switches to the highlighted like icon and the app
                                    // color.
                                    String num = json.getString("result");
                                    collectionData.setType("1");
                                    TextView textview = (TextView) view;
                                    Drawable drawable = getResources().getDrawable(R.drawable.public_icon_like_h);// 获取图片资源
                                    // setCompoundDrawables draws a drawable only within the bounds
                                    // already set on it, so the bounds are set to the drawable's
                                    // minimum size first.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    textview.setCompoundDrawables(drawable, null, null, null);
                                    textview.setText(num);
                                    textview.setTextColor(getResources().getColor(R.color.APP_color));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {

                    }

                    @Override
                    public void onFinished() {

                    }

                }
        );
    }

    @Override
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.imagehead:
                Intent intent_group = new Intent(ArticleActivity.this, GroupHomeActivity.class);
                intent_group.putExtra("id_group", collectionData.getAuthorId());
                startActivity(intent_group);
                break;
            case R.id.commentcounts:
                // Starts a direct comment on the article. The text, parentID and idLength are
                // cleared before getEditTextFocus("") so that no earlier reply target carries
                // over.
                activity_article_comment_editText.setText("");
                parentID = "0";
                idLength = 0;
                getEditTextFocus("");
                break;
            case R.id.article_thumbcounts:
                thomb(v);
                break;
            case R.id.activity_article_comment_publish:
                commitCommentToServer();
                break;
        }

    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // A dialog that is still showing is dismissed before the reference is dropped, so its
        // window does not outlive the activity.
        if (mShareDialog != null) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            mShareDialog = null;
        }
    }
}

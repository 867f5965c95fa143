/*
 * Shows the full list for one global-search result category in a vertical list, and opens the
 * matching screen when a row is tapped. The static startActivity packs the result rows, the search
 * keyword and a category code into the intent. initView reads them back, picks the toolbar title
 * from the category code and hands the rows and keyword to GlobalSearchItemAdapter. Taps are
 * routed by each row's own itemType rather than by the screen's category. Chat rows go to
 * MessageChatActivity, circle rows to CircleHomeActivity and campaign rows to
 * ActionHomeNewActivity, while the last two kinds reach ContentDetailActivity through enterLook
 * and enterFlows.
 */
package com.lannotor.eyed.version3.view.globalsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.UserBehaviorUtils;
import com.lannotor.eyed.version3.view.campaign.entity.GlobalSearchConvertData;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;

import java.util.ArrayList;

public class GlobalSearchMoreActivity extends BaseActivity {

    /**
     * Intent extra keys shared by startActivity and initView; renaming one side without the other
     * makes initView read null for that value.
     */
    public static final String ITEMLIST = "itemList";

    public static final String CONTENT = "content";

    public static final String TYPE     = "type";

    @BindView(R.id.toolbar)
    MainCommonToolBar mToolbar;     // 头部
    @BindView(R.id.recycler_list)
    RecyclerView mRecyclerList; // listView

    private ArrayList<GlobalSearchConvertData> mDataList; // 数据
    private String mContent;            // 关键词
    private String mType; // 0-通讯录，1-群聊天，2-聊天记录，3-圈子，4-活动，5-热点，6-时光流

    /**
     * The rows travel as a Serializable ArrayList extra, so GlobalSearchConvertData has to be
     * serializable for the intent to be delivered, and initView casts the extra straight back to
     * this list type.
     */
    public static void startActivity(Activity activity, ArrayList<GlobalSearchConvertData> itemList,
                                     String content, String type) {
        Intent intent = new Intent(activity, GlobalSearchMoreActivity.class);
        intent.putExtra(ITEMLIST, itemList);
        intent.putExtra(CONTENT, content);
        intent.putExtra(TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil msgInfoShared) {
        Intent intent = getIntent();
        if (intent != null) {
            // The unchecked cast depends on startActivity having stored an ArrayList under
            // ITEMLIST; the content and type extras are plain strings.
            mDataList = (ArrayList<GlobalSearchConvertData>) intent.getSerializableExtra(ITEMLIST);
            mContent = intent.getStringExtra(CONTENT);
            mType = intent.getStringExtra(TYPE);
        }
        // Codes are compared as strings, so a null or unknown type matches no branch and the
        // toolbar keeps whatever title it already has.
        if ("0".equalsIgnoreCase(mType)) {
            mToolbar.setTitle(getString(R.string.global_globalsearchactivity_more_contact));
        }else if ("1".equalsIgnoreCase(mType)) {
            mToolbar.setTitle(getString(R.string.global_globalsearchactivity_more_group_chat));
        } else if ("2".equalsIgnoreCase(mType)) {
            mToolbar.setTitle(getString(R.string.global_globalsearchactivity_more_chat_record));
        } else if ("3".equalsIgnoreCase(mType)) {
            mToolbar.setTitle(getString(R.string.global_globalsearchactivity_more_circle));
        } else if ("4".equalsIgnoreCase(mType)) {
            mToolbar.setTitle(getString(R.string.global_globalsearchactivity_more_campaign));
        } else if ("5".equalsIgnoreCase(mType)) {
            mToolbar.setTitle(getString(R.string.global_globalsearchactivity_more_hot));
        } else if ("6".equalsIgnoreCase(mType)) {
            mToolbar.setTitle(getString(R.string.global_globalsearchactivity_more_timeflow));
        }

        // The adapter receives the same keyword the search used together with the rows, and the
        // list is shown top to bottom with a vertical LinearLayoutManager.
        GlobalSearchItemAdapter globalSearchItemAdapter = new GlobalSearchItemAdapter(mDataList, mContent);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerList.setLayoutManager(linearLayoutManager);
        mRecyclerList.setAdapter(globalSearchItemAdapter);
        globalSearchItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row is fetched back from the adapter by position and cast, and a null
                // row makes the tap do nothing.
                GlobalSearchConvertData convertData = (GlobalSearchConvertData) adapter.getItem(position);
                if (convertData != null) {
                    // Each row is dispatched on its own itemType, whose codes follow the same
                    // meanings as mType, not on the screen-wide mType.
                    String itemType = convertData.itemType;
                    //处理点击事件

                    if ("0".equalsIgnoreCase(itemType)) {

                        //通讯录
                        if (!TextUtils.isEmpty(convertData.id) && !TextUtils.isEmpty(convertData.tigaseID) && !TextUtils.isEmpty(convertData.name)) {
                            // A contact opens a one-to-one chat with the fixed "chat" flag, and
                            // only when id, tigaseID and name are all non-empty; otherwise the tap
                            // is ignored.
                            MessageChatActivity.enterMessageChatActivity(GlobalSearchMoreActivity.this, convertData.id, "chat", convertData.tigaseID, convertData.name, convertData.photo);
                        }
                    } else if ("1".equalsIgnoreCase(itemType)) {

                        //群聊天
                        String fromFlag = "";
                        // chatType chooses the flag passed to the chat screen; for example
                        // chatType 3 gives "circlechat", and any value other than 1, 2 or 3 leaves
                        // the flag as an empty string.
                        if (convertData.chatType == 1) {
                            //群聊
                            fromFlag = "groupchat";
                        } else if (convertData.chatType == 3) {
                            //  圈子群聊
                            fromFlag = "circlechat";
                        } else if (convertData.chatType == 2) {
                            //  动聊
                            fromFlag = "activitychat";
                        }
                        // The group chat still opens with an empty flag as long as id, tigaseID
                        // and groupName are present.
                        if (!TextUtils.isEmpty(convertData.id) && !TextUtils.isEmpty(convertData.tigaseID) && !TextUtils.isEmpty(convertData.groupName)) {
                            MessageChatActivity.enterMessageChatActivity(GlobalSearchMoreActivity.this, convertData.id, fromFlag, convertData.tigaseID, convertData.groupName, convertData.photo);
                        }
                    } else if ("2".equalsIgnoreCase(itemType)) {

                        //聊天记录
                        if (!TextUtils.isEmpty(convertData.id) && !TextUtils.isEmpty(convertData.tigaseID) && !TextUtils.isEmpty(convertData.userType+"")) {
                            // For chat-history rows the numeric userType, turned into a string,
                            // takes the flag position, and gpName is passed as the display name.
                            MessageChatActivity.enterMessageChatActivity(GlobalSearchMoreActivity.this, convertData.id, convertData.userType+"", convertData.tigaseID, convertData.gpName, convertData.photo);
                        }
                    } else if ("3".equalsIgnoreCase(itemType)) {

                        //圈子
                        if (!TextUtils.isEmpty(convertData.gpId)) {
                            // Circles are opened by gpId alone, not by id.
                            CircleHomeActivity.enterCircleHomeActivity(GlobalSearchMoreActivity.this, convertData.gpId);
                        }
                    } else if ("4".equalsIgnoreCase(itemType)) {

                        //活动
                        if (!TextUtils.isEmpty(convertData.id)) {
                            // Campaigns need only a non-empty id; the title is passed as it is.
                            ActionHomeNewActivity.start(GlobalSearchMoreActivity.this, convertData.id, convertData.title);
                        }
                    } else if ("5".equalsIgnoreCase(itemType)) {

                        //热点
                        enterLook(convertData);
                    } else if ("6".equalsIgnoreCase(itemType)) {

                        //时光流
                        enterFlows(convertData);
                    }
                }
            }
        });
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_global_search_more;
    }

    /**
     * 进入详情 热点
     *
     * @param convertData
     */
    private void enterLook(GlobalSearchConvertData convertData) {
        // sourceFlag "1" takes userId and "2" takes gpId as the source id, and any other flag
        // sends an empty string.
        String sourceId = "";
        if ("1".equals(convertData.sourceFlag)) {
            sourceId = convertData.userId;
        } else if ("2".equals(convertData.sourceFlag)) {
            sourceId = convertData.gpId;
        }
        // Nothing opens and no view is recorded unless contentId is set; after opening, the view
        // is recorded with the row's traceId and the constant 2.
        if (!TextUtils.isEmpty(convertData.contentId)) {
            // The content path and the cover both get the same fixed image host prefix; an empty
            // or null thumbnails value is passed through unprefixed, otherwise the first
            // comma-separated entry is used, so "x.png" becomes the prefix plus "x.png".
            ContentDetailActivity.enterContentDetailActivity(this, "http://img.example/"+convertData.contentPath, convertData.contentId, convertData.sourceFlag, sourceId, convertData.title,
                    TextUtils.isEmpty(convertData.thumbnails) ? convertData.thumbnails : "http://img.example/" + convertData.thumbnails.split(",")[0]);
            //曝光
            UserBehaviorUtils.recordViewShow(convertData.contentId, convertData.traceId, 2);
        }

    }

    /**
     * 进入时光流
     *
     * @param convertData
     */
    private void enterFlows(GlobalSearchConvertData convertData) {
        String thumbnails = convertData.thumbnails;
        //缩略图
        String coverUrl = "";
        if (!TextUtils.isEmpty(thumbnails)) {
            // With several thumbnails, the first entry gets the host prefix. A single entry gets
            // the prefix too. For example, "a.jpg,b.jpg" becomes prefix + "a.jpg", while "a.jpg"
            // becomes prefix + "a.jpg".
            if (thumbnails.contains(",")) {
                coverUrl = "http://img.example/" + thumbnails.split(",")[0];
            } else {
                coverUrl = "http://img.example/" + thumbnails;
            }
        }
        if (!TextUtils.isEmpty(convertData.contentId)) {
            // Time-flow entries always send source flag "1" with authorId as the source id, and
            // the cover stays an empty string when there are no thumbnails.
            ContentDetailActivity.enterContentDetailActivity(this, "http://img.example/"+convertData.contentPath, convertData.contentId, "1", convertData.authorId, convertData.title, coverUrl);
        }
    }
}

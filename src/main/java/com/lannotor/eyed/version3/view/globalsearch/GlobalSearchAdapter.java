/*
 * Shows global search results as one card per result category, each card holding a nested list of
 * at most three entries plus an optional "more" footer. Every outer item is a list of
 * GlobalSearchConvertData, and a parallel typeList set by the caller gives the category code for
 * each adapter position. The search keyword is handed to each nested GlobalSearchItemAdapter.
 * convert picks the header and footer text from the category code, builds the nested list and
 * attaches a tap handler that opens a screen chosen by the tapped entry's own itemType. enterLook
 * and enterFlows build the image and content URLs for two content categories before opening
 * ContentDetailActivity.
 */
package com.lannotor.eyed.version3.view.globalsearch;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.message.activity.test.FullyLinearLayoutManager;
import com.lannotor.eyed.version3.common.utils.UserBehaviorUtils;
import com.lannotor.eyed.version3.view.campaign.entity.GlobalSearchConvertData;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;

import java.util.ArrayList;

class GlobalSearchAdapter extends BaseQuickAdapter<ArrayList<GlobalSearchConvertData>, BaseViewHolder> {

    /**
     * Read when a row is bound, so a new keyword only reaches rows bound after it is set.
     */
    private String etKeyWord;
    /**
     * Must be set before rows bind and hold one category code per adapter position, in the same
     * order as the data; convert indexes it by position.
     */
    private ArrayList<String> typeList;

    public GlobalSearchAdapter(ArrayList<ArrayList<GlobalSearchConvertData>> datas) {
        // The item layout must contain tv_head, recyclerVi and tv_foot, which convert reads.
        super(R.layout.item_global_search, datas);
    }

    public void setKeyWord(String etKeyWord) {
        this.etKeyWord = etKeyWord;
    }

    public String getKeyword(){
        return etKeyWord;
    }

    public void setTypeList(ArrayList<String> typeList) {
        this.typeList = typeList;
    }

    public ArrayList<String> getTypeList() {
        return typeList;
    }

    @Override
    protected void convert(final BaseViewHolder helper, ArrayList<GlobalSearchConvertData> item) {
        try {
            RecyclerView recyclerView = helper.getView(R.id.recyclerVi);
            if (item != null) {
                // The category comes from typeList at this row's position, not from the item
                // itself; a null list or an out-of-range index throws and is swallowed by the
                // catch below.
                String type = getTypeList().get(helper.getAdapterPosition());
                String typeName = "";
                String more = "";
                // Codes run from "0" to "6"; any other code leaves both strings empty, so the
                // header shows blank and the footer text stays empty.
                if ("0".equalsIgnoreCase(type)) {
                    typeName = mContext.getString(R.string.global_globalsearchactivity_contact);
                    more = mContext.getString(R.string.global_globalsearchactivity_more_contact);
                } else if ("1".equalsIgnoreCase(type)) {
                    typeName = mContext.getString(R.string.global_globalsearchactivity_group_chat);
                    more = mContext.getString(R.string.global_globalsearchactivity_more_group_chat);
                } else if ("2".equalsIgnoreCase(type)) {
                    typeName = mContext.getString(R.string.global_globalsearchactivity_record_chat);
                    more = mContext.getString(R.string.global_globalsearchactivity_more_chat_record);
                } else if ("3".equalsIgnoreCase(type)) {
                    typeName = mContext.getString(R.string.global_globalsearchactivity_circle);
                    more = mContext.getString(R.string.global_globalsearchactivity_more_circle);
                } else if ("4".equalsIgnoreCase(type)) {
                    typeName = mContext.getString(R.string.global_globalsearchactivity_campaign);
                    more = mContext.getString(R.string.global_globalsearchactivity_more_campaign);
                } else if ("5".equalsIgnoreCase(type)) {
                    typeName = mContext.getString(R.string.global_globalsearchactivity_hot);
                    more = mContext.getString(R.string.global_globalsearchactivity_more_hot);
                } else if ("6".equalsIgnoreCase(type)) {
                    typeName = mContext.getString(R.string.global_globalsearchactivity_timeflow);
                    more = mContext.getString(R.string.global_globalsearchactivity_more_timeflow);
                }
                helper.setText(R.id.tv_head, typeName);
                // A fresh list per bind, so each nested adapter gets its own entries even when the
                // row view is recycled.
                final ArrayList<GlobalSearchConvertData> dataList = new ArrayList<>();
                // Example: 2 results hide the footer (setGone with false) and show both; 5 results
                // show the footer with the "more" text and only the first 3.
                if (item.size() <= 3) {
                    helper.setGone(R.id.tv_foot, false);
                    dataList.addAll(item);
                } else {
                    helper.setGone(R.id.tv_foot, true);
                    helper.setText(R.id.tv_foot, more);
                    /**
                     * 列表长度大于 limitNumber 就取 limitNumber 的长度进行显示 否则按照列表长度进行显示
                     * */
                    if (dataList.size() > 0) {
                        dataList.clear();
                    }
                    // The loop reads indexes 0 to 2 without a bounds check, which holds only
                    // because this branch runs when item has more than 3 entries.
                    int limitNumber = 3;
                    for (int i = 0; i < limitNumber; i++) {
                        dataList.add(item.get(i));
                    }
                }

                // A new nested adapter replaces whatever a recycled row showed before, carrying
                // the keyword current at bind time.
                GlobalSearchItemAdapter globalSearchItemAdapter = new GlobalSearchItemAdapter(dataList, getKeyword());
                LinearLayoutManager layoutManager = new FullyLinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(globalSearchItemAdapter);
                // Footer taps go to the outer adapter's child-click listener, not to the nested
                // handler below, so the owner of this adapter decides what "more" opens.
                helper.addOnClickListener(R.id.tv_foot);
                // Dispatch uses the tapped entry's itemType with the same codes as the header, and
                // an entry missing a required id is ignored silently.
                globalSearchItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        GlobalSearchConvertData globalSearchConvertData = (GlobalSearchConvertData) adapter.getItem(position);
                        if (globalSearchConvertData != null) {
                            switch (globalSearchConvertData.itemType) {
                                // 单聊
                                case "0":
                                    // A one-to-one chat opens only when id, tigaseID and name are
                                    // all non-empty.
                                    if (!TextUtils.isEmpty(globalSearchConvertData.id) && !TextUtils.isEmpty(globalSearchConvertData.tigaseID) && !TextUtils.isEmpty(globalSearchConvertData.name)) {
                                        MessageChatActivity.enterMessageChatActivity(mContext, globalSearchConvertData.id, "chat", globalSearchConvertData.tigaseID, globalSearchConvertData.name, globalSearchConvertData.photo);
                                    }
                                    break;
                                // 群聊
                                case "1":
                                    // chatType 1 maps to group chat, 3 to circle chat and 2 to
                                    // activity chat; any other value passes an empty chat type
                                    // through.
                                    String chatType = "";
                                    // 普通群聊
                                    if (globalSearchConvertData.chatType == 1) {
                                        chatType = "groupchat";
                                    }
                                    // 圈聊
                                    else if (globalSearchConvertData.chatType == 3) {
                                        chatType = "circlechat";
                                    }
                                    // 活动聊
                                    else if (globalSearchConvertData.chatType == 2) {
                                        chatType = "activitychat";
                                    }

                                    if (!TextUtils.isEmpty(globalSearchConvertData.id) && !TextUtils.isEmpty(globalSearchConvertData.tigaseID) && !TextUtils.isEmpty(globalSearchConvertData.groupName)) {
                                        MessageChatActivity.enterMessageChatActivity(mContext, globalSearchConvertData.id, chatType, globalSearchConvertData.tigaseID, globalSearchConvertData.groupName, globalSearchConvertData.photo);
                                    }
                                    break;
                                // 聊天记录
                                case "2":
                                    // userType + "" is never empty, since even null gives "null",
                                    // so only id and tigaseID gate this branch; userType itself is
                                    // passed as the chat type and gpName as the title.
                                    if (!TextUtils.isEmpty(globalSearchConvertData.id) && !TextUtils.isEmpty(globalSearchConvertData.tigaseID) && !TextUtils.isEmpty(globalSearchConvertData.userType + "")) {
                                        MessageChatActivity.enterMessageChatActivity(mContext, globalSearchConvertData.id, globalSearchConvertData.userType + "", globalSearchConvertData.tigaseID, globalSearchConvertData.gpName, globalSearchConvertData.photo);
                                    }
                                    break;
                                // 圈子
                                case "3":
                                    // A circle opens by gpId alone.
                                    if (!TextUtils.isEmpty(globalSearchConvertData.gpId)) {
                                        CircleHomeActivity.enterCircleHomeActivity(mContext, globalSearchConvertData.gpId);
                                    }
                                    break;
                                // 活动
                                case "4":
                                    // An activity needs only an id; the title is passed as is,
                                    // even if empty.
                                    if (!TextUtils.isEmpty(globalSearchConvertData.id)) {
                                        ActionHomeNewActivity.start(mContext, globalSearchConvertData.id, globalSearchConvertData.title);
                                    }
                                    break;
                                // 看一看
                                case "5":
                                    enterLook(globalSearchConvertData);
                                    break;
                                // 时间流
                                case "6":
                                    enterFlows(globalSearchConvertData);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while binding is only printed, leaving the row partly bound, for example
            // with the header set but no nested list.
            e.printStackTrace();
        }
    }

    private void enterLook(GlobalSearchConvertData globalSearchConvertData){
        // sourceFlag "1" takes userId as the source id, "2" takes gpId, and any other flag leaves
        // it empty.
        String sourceFlag = globalSearchConvertData.sourceFlag;
        String sourceId = "";
        if ("1".equals(sourceFlag)) {
            // 用户
            sourceId = globalSearchConvertData.userId;
        } else if ("2".equals(sourceFlag)) {
            // 圈子
            sourceId = globalSearchConvertData.gpId;
        }
        // Stays null when there are no thumbnails, unlike enterFlows, which passes an empty
        // string.
        String headImg = null;

        if (!TextUtils.isEmpty(globalSearchConvertData.thumbnails)) {
            // For a comma-separated list only the first name is used: "a.jpg,b.jpg" gives the
            // prefix plus "a.jpg".
            if(globalSearchConvertData.thumbnails.contains(",")){
                headImg = "http://images.example/" + globalSearchConvertData.thumbnails.split(",")[0];
            }else{

                if(globalSearchConvertData.contentType.equals("4")){
                    // When contentType is "4", the extension from the last dot onward is replaced
                    // by "/00001.png": "v/clip.mp4" becomes "v/clip/00001.png". replace swaps
                    // every occurrence of that suffix, not only the last.
                    String coverImgUrl = globalSearchConvertData.thumbnails.replace(globalSearchConvertData.thumbnails.substring(globalSearchConvertData.thumbnails.lastIndexOf(".")),"/00001.png");
                    headImg = "http://images.example/" + coverImgUrl;
                }else {
                    headImg = "http://images.example/" + globalSearchConvertData.thumbnails;
                }
            }
        }

        // Nothing opens or is recorded without a contentId; the view is logged with the entry's
        // traceId and the code 2.
        if (!TextUtils.isEmpty(globalSearchConvertData.contentId)) {
            ContentDetailActivity.enterContentDetailActivity(mContext, "http://images.example/" + globalSearchConvertData.contentPath,
                    globalSearchConvertData.contentId, sourceFlag, sourceId, globalSearchConvertData.title, headImg);
            // 记录行为数据
            UserBehaviorUtils.recordViewShow(globalSearchConvertData.contentId, globalSearchConvertData.traceId, 2);
        }
    }

    private void enterFlows(GlobalSearchConvertData globalSearchConvertData){
        // Same thumbnail rule as enterLook minus the contentType "4" case, so a single name is
        // always prefixed unchanged.
        String headImg="";
        if (!TextUtils.isEmpty(globalSearchConvertData.thumbnails)) {
            if(globalSearchConvertData.thumbnails.contains(",")){
                headImg = "http://images.example/" + globalSearchConvertData.thumbnails.split(",")[0];
            }else{
                // As in enterLook, a single thumbnail is passed on with the host prefix.
                headImg = "http://images.example/" + globalSearchConvertData.thumbnails;
            }
        }

        if (!TextUtils.isEmpty(globalSearchConvertData.contentId)) {
            // Always passes "1" as the source flag with authorId as the source id, the same
            // pairing that enterLook uses for its user case; no view is recorded here.
            ContentDetailActivity.enterContentDetailActivity(mContext, "http://images.example/" + globalSearchConvertData.contentPath,
                    globalSearchConvertData.contentId, "1", globalSearchConvertData.authorId, globalSearchConvertData.title, headImg);
        }
    }
}

/*
 * Shows the two manager lists of one group, deputy owners (at most 2) and assistants (at most 10),
 * and lets the user revoke them one at a time or in a batch. The group id and a type flag come in
 * through the Intent; initView wires the views, then upload shows a waiting dialog and
 * GetListAdminSet fills mDatas and mDatass from the server reply and builds the two adapters over
 * those same lists. In edit mode, tapping a row toggles its checked flag and adds or removes its
 * id in the shared listdata, which the delete button sends as one comma-joined batch. Every server
 * change ends in upload, so the screen always reloads from the server rather than editing rows
 * locally.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.CommonPopupWindow;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.ViceGroupLeaderDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.entity.GroupMemberData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群设置 --- 管理员
 */
public class GroupManagementSettersActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "GroupManagementSettersActivity";

    /**
     * Intent extra key for the type flag; "1" shows the assistant section and "2" hides it.
     */
    public static final String TYPE = "type";

    private CommonToolBar mToolBar;

    /**
     * Ids of the checked rows from both lists together, in tap order; this is what the batch
     * delete sends.
     */
    private List<String> listdata;

    private TextView activity_group_management_Subgroup_num;

    private TextView activity_group_management_Subgroup_per;

    private TextView activity_group_management_add_Subgroup;

    private TextView activity_group_management_assistant_num;

    private TextView activity_group_management_assistant_per;

    private TextView activity_group_management_add_assistant;
    /**
     * Created on first use and reused, so it keeps whatever title and content the last showDialog
     * call set.
     */
    ViceGroupLeaderDialog permissionDialog; // 提示权限的dialog

    /**
     * Row holder for the deputy-owner list; the assistant adapter declares its own private holder
     * with different fields.
     */
    public class ViewHolder {
        TextView addsubgroup_name; // 成员昵称

        TextView addsubgroup_signature;

        CircleImageView addsubgroup_img; // 成员头像

        ImageView Subgroup_checkbox; // 选中的复选框

        TextView mDelete;

    }

    ListView Subgroup_listView;

    ListView assistant_listView;

    SubGroupAdapter subGroupAdapter;

    GroupAssistantAdapter groupAssistantAdapter;

    private Button mDeleteBtn; // 删除按钮

    /**
     * True while edit mode is on. Row taps toggle selection only when it is true, and
     * refreshAdapter passes it to both adapters to show or hide the checkboxes.
     */
    private boolean mEditing1;

    /**
     * The same list object is handed to SubGroupAdapter, so clearing and refilling it in
     * GetListAdminSet changes the adapter's rows directly.
     */
    private List<GroupMemberData> mDatas; // 当前页面副群主列表信息（删除操作）

    /**
     * Shared in the same way with GroupAssistantAdapter.
     */
    private List<GroupMemberData> mDatass; // 当前页面群助理列表信息（删除操作）

    // 弹出窗口
    private CommonPopupWindow mPopupWindow;

    /**
     * Waiting dialog made in upload and dismissed in GetListAdminSet's onFinished; it is set to
     * null only when it was showing at that moment.
     */
    private WaitingDataDialog dialog;

    @Override
    protected int setContentView() {
        return R.layout.activity_group_management_setters;
    }

    private String mType;  // 类型

    private LinearLayout mAssistantLayout;

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        // Registered here and unregistered in onDestroy, so onEventMainThread can reload the lists
        // while the screen exists.
        EventBusUtils.register(this);
        initView();
        setListener();
        // Runs last because it fills the views and lists set up by initView.
        upload();

    }

    private LinearLayout add_assistant_layout; // 添加助理

    private LinearLayout add_Subgroup_layout; // 添加副群主

    /**
     * 初始化控件
     */
    private void initView() {
        // Read before the visibility check at the end of this method, which depends on it.
        mType = getIntent().getStringExtra(TYPE);
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("设置管理员");
        mToolBar.setRightBtnResource(R.drawable.mine_icon_more_n);
        // Cancel text shown in the right slot during edit mode; the right button starts hidden.
        mToolBar.setRightTvTitle("取消");
        mToolBar.setRightBtnVisible(false);
        //副群主数据
        mDatas = new ArrayList<>();
        // 群助理数据
        mDatass = new ArrayList<>();

        // 群助理布局
        mAssistantLayout = (LinearLayout) findViewById(R.id.assistant_layout);

        // 副群主标题
        activity_group_management_Subgroup_num = (TextView) findViewById(R.id.activity_group_management_Subgroup_num);
        // 文字说明
        activity_group_management_Subgroup_per = (TextView) findViewById(R.id.activity_group_management_Subgroup_per);
        // +号图标--跳转页面
        activity_group_management_add_Subgroup = (TextView) findViewById(R.id.activity_group_management_add_Subgroup);
        // 助理标题
        activity_group_management_assistant_num = (TextView) findViewById(R.id.activity_group_management_assistant_num);
        // 助理说明
        activity_group_management_assistant_per = (TextView) findViewById(R.id.activity_group_management_assistant_per);
        // 助理+
        activity_group_management_add_assistant = (TextView) findViewById(R.id.activity_group_management_add_assistant);

        Subgroup_listView = (ListView) findViewById(R.id.Subgroup_listView);

        assistant_listView = (ListView) findViewById(R.id.assistant_listView);

        mDeleteBtn = (Button) findViewById(R.id.delete);

        listdata = new ArrayList<>();

        /**助理布局 -------+**/
        add_assistant_layout = (LinearLayout) findViewById(R.id.add_assistant_layout);
        /**副群主布局--------- +**/
        add_Subgroup_layout = (LinearLayout) findViewById(R.id.add_Subgroup_layout);

        // 根据类型显示或隐藏群助理布局
        if (TextUtils.equals("1",mType)) {
            // Only "1" and "2" are handled; any other value, including null, leaves the section at
            // its layout default.
            mAssistantLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2",mType)) {
            // 群助理看不见
            mAssistantLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Starts this screen for one group. groupChatId is stored under "id_group", and every request
     * on this screen reads it back from the Intent.
     */
    public static void enterGroupManagementSettersActivity(Context context, String groupChatId,String type) {
        Intent intent = new Intent(context, GroupManagementSettersActivity.class);
        intent.putExtra("id_group", groupChatId);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Wires the permission info labels, the add buttons, the batch delete button, row selection
     * and the toolbar's edit-mode switch.
     */
    private void setListener() {
        //说明按钮
        activity_group_management_Subgroup_per.setOnClickListener(this);
        //添加副群
        activity_group_management_add_Subgroup.setOnClickListener(this);
        //说明按钮
        activity_group_management_assistant_per.setOnClickListener(this);
        //添加管理员
        activity_group_management_add_assistant.setOnClickListener(this);
        //删除
        mDeleteBtn.setOnClickListener(this);
        //副群主列表
        Subgroup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode, taps do nothing. Inside it, each tap flips the row's flag and
                // keeps listdata matching the flag.
                if (mEditing1) {
                    if (mDatas.get(position).isChecked()) {
                        mDatas.get(position).setChecked(false);
                        // List.remove(Object) drops only the first equal id, so if the same id
                        // were listed twice, a single untick would leave one copy behind.
                        listdata.remove(mDatas.get(position).getId());
                    } else {
                        mDatas.get(position).setChecked(true);
                        listdata.add(mDatas.get(position).getId());
                    }
                    // Redraws both lists so the checkbox image follows the changed flag.
                    refreshAdapter();
                }
            }
        });
        assistant_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same toggle as the deputy list, writing into the same listdata, so one batch can
                // mix ids from both sections.
                if (mEditing1) {
                    if (mDatass.get(position).isChecked()) {
                        // 移除item
                        mDatass.get(position).setChecked(false);
                        listdata.remove(mDatass.get(position).getId());
                    } else {
                        mDatass.get(position).setChecked(true);
                        listdata.add(mDatass.get(position).getId());
                    }
                    refreshAdapter();
                }
            }
        });

        // 副群主删除
        if (subGroupAdapter != null) {
            subGroupAdapter.setRemoveListener(new OnRemoveListener() {  // 删除
                @Override
                public void onRemoveItem(int position) {
                    Toast.makeText(GroupManagementSettersActivity.this, "点击了" + position + "项的删除", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // 群助理管理员
        if (groupAssistantAdapter != null) {
            groupAssistantAdapter.setRemoveListener(new OnRemoveListener() {  // 删除
                @Override
                public void onRemoveItem(int position) {  // 点击删除
                    Toast.makeText(GroupManagementSettersActivity.this, "点击了" + position + "项的删除", Toast.LENGTH_SHORT).show();
                }
            });
        }
        /**
         * 弹出popupWindow窗口
         */
        mToolBar.setRightBtnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built lazily. Its second item turns on edit mode, and cancelWindow
                // drops it so the next tap builds a fresh one.
                if (mPopupWindow == null) {
                    mPopupWindow = new CommonPopupWindow(GroupManagementSettersActivity.this);
                    mPopupWindow.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {
                        @Override
                        public void ItemOneClick() {
                        }

                        @Override
                        public void ItemTwoClick() {
                            mToolBar.setRightBtnVisible(false);
                            mToolBar.setRightTvVisible(true);
                            mDeleteBtn.setVisibility(View.VISIBLE);
                            // Only the flag is set here; refreshAdapter pushes it into both
                            // adapters so the checkboxes appear.
                            mEditing1 = true;
                            refreshAdapter();
                        }

                        @Override
                        public void cancelWindow() {
                            destroyPopupWindow();
                        }
                    });
                    mPopupWindow.setItemOneText("邀请成员");
                    mPopupWindow.setItemTwoText("移除成员");
                }
                // The visibility check stops a second tap from showing the popup again while it is
                // already open.
                if (!mPopupWindow.isShowing()) {
                    mPopupWindow.showPopupWindow(v);
                }
            }
        });
        mToolBar.setRightTvClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode without deleting. Every row is unticked and listdata is
                // emptied, so no selection carries into the next edit session.
                mEditing1 = false;
                mDeleteBtn.setVisibility(View.GONE);
                mToolBar.setRightBtnVisible(true);
                mToolBar.setRightTvVisible(false);
                for (GroupMemberData member : mDatas) {
                    member.setChecked(false);
                }
                for (GroupMemberData member : mDatass) {
                    member.setChecked(false);
                }
                listdata.clear();
                refreshAdapter();
            }
        });
    }

    /**
     * Shows the waiting dialog and then fetches. GetListAdminSet's onFinished dismisses it. Once the
     * screen is finishing, a late reply reloads nothing.
     */
    private void upload() {
        // A reply that arrives while the activity is closing ends here, with no dialog shown and
        // no request sent.
        if (isFinishing()) {
            return;
        }
        // The dialog is reused if it still exists. It is non-null here when the previous load's
        // onFinished found it already hidden and did not reset it.
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
        GetListAdminSet();
    }

    /**
     * 销毁popupWindow
     */
    private void destroyPopupWindow() {
        // The reference is cleared only when the popup was showing; a built but hidden popup is
        // kept for reuse.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    private void destroyDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and the popup so neither outlives the window, then stops event
        // delivery.
        super.onDestroy();
        destroyDialog();
        destroyPopupWindow();
        EventBusUtils.unregister(this);
    }

    /**
     * 批量修改管理员，4 表示删除
     *
     * @param mType
     * @param list
     * @param separator
     */
    private void upDataManagement(final String mType, List list, char separator) {
        // The id string is built right away, while this argument is evaluated, so the caller can
        // clear the list as soon as this returns. For ["a","b"] with ',' the request carries
        // "a,b", with type "4".
        HttpGroupUtils.httpGetUpdateManagerDataFromServer(getIntent().getStringExtra("id_group"), mType, setListToString(list, separator),
                true, 5000,
                new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(TAG, "联网批量修改管理员返回的数据" + result);
                        // Success means "code" equals "0000". Any other code shows the failure
                        // toast, and a reply without "code" throws JSONException, which is only
                        // printed.
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("code").equals("0000")) {
                                    ToastUtil.showShort(GroupManagementSettersActivity.this, "删除成功！");
                                    // Posted sticky, so a subscriber registered later still gets
                                    // the latest change; this activity's own onEventMainThread
                                    // reloads when this code arrives.
                                    EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.MODIFY_GROUP_MANAGER));

                                } else {
                                    ToastUtil.showShort(GroupManagementSettersActivity.this, "删除失败！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort(GroupManagementSettersActivity.this, "数据出错，删除失败！");
                    }

                    @Override
                    public void onFinished() {
                        // Reloads after success, error or bad JSON alike, so the lists match the
                        // server again.
                        upload();
                    }
                });
    }

    /**
     * 取消单个管理员
     *
     * @param userId
     */
    private void upDataManagementPer(String userId) {
        // Revokes one member at a time, sending "0" as the type and a single user id instead of a
        // joined list.
        HttpGroupUtils.httpGetUpdateManagerPrDataFromServer(getIntent().getStringExtra("id_group"), "0", userId,
                true, 5000,
                new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(TAG, "联网修改单个管理员返回的数据" + result);
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Same "0000" rule as the batch call; both outcomes show a toast
                                // centred on screen.
                                if (jsonObject.getString("code").equals("0000")) {
                                    EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.MODIFY_GROUP_MANAGER));
                                    Toast toast = Toast.makeText(GroupManagementSettersActivity.this, "撤销成功", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else {
                                    Toast toast = Toast.makeText(GroupManagementSettersActivity.this, "撤销失败", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort(GroupManagementSettersActivity.this, "数据出错，删除失败！");
                    }

                    @Override
                    public void onFinished() {
                        // Reloads in every case; the row goes away only if the server really
                        // removed it.
                        upload();
                    }
                });
    }

    /**
     * 第二个参数为分隔符  例如 ，
     *
     * @param list
     * @param separator
     * @return
     */
    private String setListToString(List list, char separator) {
        // Appends a separator after every element, then cuts off the last character. Example: [x,
        // y] gives "x,y,", trimmed to "x,y". On an empty list the builder is empty and
        // substring(0, -1) throws, so callers must pass at least one element.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            sb.append(separator);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for every view that uses this activity as its click listener.
        switch (v.getId()) {
            case R.id.activity_login_titlebar_back_img:
                finish();
                break;
            case R.id.delete: // 管理员删除--联网
                // Edit mode is turned off before the request is sent, whether or not anything was
                // selected.
                mEditing1 = false;
                mDeleteBtn.setVisibility(View.GONE);
                mToolBar.setRightBtnVisible(true);
                mToolBar.setRightTvVisible(false);
                // An empty selection gets a prompt and no request. This guard also keeps
                // setListToString from running on an empty list.
                if (listdata != null && listdata.size() > 0) {
                    upDataManagement("4", listdata, ',');
                    // Safe to clear here because upDataManagement has already turned the ids into
                    // a string. The checked flags stay until the reload rebuilds the rows
                    // unchecked.
                    listdata.clear(); // 清空集合
                } else {
                    ToastUtil.showShort(GroupManagementSettersActivity.this, "请你选择要删除的管理员！");
                }

                refreshAdapter();
                break;
            case R.id.activity_group_management_Subgroup_per:// 副群主权限
                showDialog("1"); //1表示 显示副群的权限
                break;
            case R.id.activity_group_management_assistant_per:  // 群管理员
                showDialog("2"); //2表示 显示管理员的权限
                break;
            case R.id.activity_group_management_add_Subgroup: // 添加副群主（群成员）
                if (subGroupAdapter != null) {
                    // Sends the current deputy count as a string, so the next screen knows how
                    // many of the 2 slots are taken. The adapter is null until the first
                    // successful load.
                    AddSubgroupActivity.enterAddSubgroupActivity(this,
                            getIntent().getStringExtra("id_group"),
                            String.valueOf(subGroupAdapter.getCount())); // 当前的副群主总数 要传给下个页面
                } else {
                    ToastUtil.showShort(GroupManagementSettersActivity.this, "没有可选择的成员");
                }
                break;
            case R.id.activity_group_management_add_assistant: // 添加群管理员群成员
                if (groupAssistantAdapter != null) {
                    // Same as above for assistants, passing the count out of 10.
                    AddAssistantActivity.enterAddAssistantActivity(this,
                            getIntent().getStringExtra("id_group"),
                            String.valueOf(groupAssistantAdapter.getCount())); // 当前已经成的管理员的总数 传过去
                } else {
                    ToastUtil.showShort(GroupManagementSettersActivity.this, "没有可选择的成员");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the shared permission dialog for the given section and shows it. Only "1" (deputy
     * owner) and "2" (assistant) set content; any other value shows whatever was set last.
     */
    private void showDialog(String type) {

        if (permissionDialog == null) {
            permissionDialog = new ViceGroupLeaderDialog(this);
        }
        // 权限显示（根据条件进行显示）
        if (type.equals("1")) {//1表示 显示副群的权限
            // 副群主权限
            permissionDialog.setTitle("副圈主权限");
            permissionDialog.setTopIv(R.drawable.pop_image_vice_admin);
            permissionDialog.setContent("1、添加、编辑群助理;\n\n2、邀请新成员;\n\n3、新成员加群审批;\n\n" +
                    "4、文章、视频、照片发布审批;\n\n5、添加群聊;\n\n6、创建群直播室;\n\n7、编辑群成员;");
        } else if (type.equals("2")) {// 2表示显示管理员权限
            permissionDialog.setTitle("管理员权限");
            permissionDialog.setTopIv(R.drawable.pop_pic_assistant);
            permissionDialog.setContent("1、邀请新成员;\n\n2、新成员加群审批;\n\n3、文章、视频、照片发布审批;\n\n4、添加群聊;");
        }
        // Shown in both cases; with an unknown type on first use it appears with no content set.
        permissionDialog.show();
    }

    /**
     * Called for each UpdateEvent. Only MODIFY_GROUP_MANAGER triggers a reload, and that includes
     * the sticky event that this screen's own change requests post.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (event.getCode() == EventBusUtils.EventCode.MODIFY_GROUP_MANAGER) { // 修改群管理员已经完成
            upload();
        }
    }

    /**
     * 管理员列表（加载）
     */
    private void GetListAdminSet() {
        // Loads both manager lists for the group in one request and rebuilds each section whose
        // array is present.
        HttpGroupUtils.httpGetListAdminSetDataFromServer(getIntent().getStringExtra("id_group"), true, 5000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "群管理员列表返回数据:" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Any code other than "0000" leaves both lists and headers as they were.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            JSONObject jo = jsonObject.getJSONObject("result");
                            // If the array is missing or JSON null, this section keeps its old
                            // rows and adapter.
                            if (!jo.isNull("deputyGroupManager")) { //副群主
                                JSONArray DeputyGroupManager = jo.getJSONArray("deputyGroupManager");
                                // the rows come back unchecked, so their ids leave the selection
                                for (GroupMemberData member : mDatas) {
                                    // Runs before the clear. The old rows' ids leave listdata, so
                                    // the unchecked rows built below can never leave stale ids
                                    // selected.
                                    listdata.remove(member.getId());
                                }
                                mDatas.clear();
                                for (int i = 0; i < DeputyGroupManager.length(); i++) {
                                    JSONObject obj = DeputyGroupManager.getJSONObject(i);
                                    GroupMemberData data = new GroupMemberData();
                                    data.setChecked(false);
                                    // Each missing or null field becomes "", so getters later
                                    // return "" rather than null for these rows.
                                    data.setId(obj.isNull("userId") ? "" : obj.getString("userId"));
                                    data.setIv(obj.isNull("logo") ? "" : obj.getString("logo"));
                                    data.setName(obj.isNull("nickName") ? "" : obj.getString("nickName"));
                                    data.setSignature(obj.isNull("signature") ? "" : obj.getString("signature"));
                                    mDatas.add(data);
                                }
                                // A new adapter is made on every load, but it wraps the same
                                // mDatas list.
                                subGroupAdapter = new SubGroupAdapter(GroupManagementSettersActivity.this, mDatas);
                                // 头部显示
                                activity_group_management_Subgroup_num.setText("副圈主(" + subGroupAdapter.getCount() + "/2)");

                                // At exactly 2 the add row is hidden; at 0 or 1 it is shown.
                                if (subGroupAdapter.getCount() == 2) {
                                    // 隐藏“+”layout
                                    add_Subgroup_layout.setVisibility(View.GONE); // 隐藏
                                } else {
                                    add_Subgroup_layout.setVisibility(View.VISIBLE);        //显示
                                }
                                // setAdapter is needed because the adapter object is new. The
                                // notify after it only repeats what setAdapter already triggers.
                                Subgroup_listView.setAdapter(subGroupAdapter);
                                subGroupAdapter.notifyDataSetChanged();
                            }
                            // 群管理员
                            if (!jo.isNull("groupOfAssistant")) { // 群管理员
                                // Rebuilt in the same way as the deputy section, with a limit of
                                // 10.
                                JSONArray GroupOfAssistant = jo.getJSONArray("groupOfAssistant");
                                // the rows come back unchecked, so their ids leave the selection
                                for (GroupMemberData member : mDatass) {
                                    listdata.remove(member.getId());
                                }
                                mDatass.clear();
                                for (int i = 0; i < GroupOfAssistant.length(); i++) {
                                    JSONObject obj = GroupOfAssistant.getJSONObject(i);
                                    GroupMemberData datas = new GroupMemberData();
                                    datas.setChecked(false);
                                    datas.setId(obj.isNull("userId") ? "" : obj.getString("userId"));
                                    datas.setIv(obj.isNull("logo") ? "" : obj.getString("logo"));
                                    datas.setName(obj.isNull("nickName") ? "" : obj.getString("nickName"));
                                    datas.setSignature(obj.isNull("signature") ? "" : obj.getString("signature"));
                                    mDatass.add(datas);
                                }
                                groupAssistantAdapter = new GroupAssistantAdapter(GroupManagementSettersActivity.this, mDatass);
                                // 头部显示
                                activity_group_management_assistant_num.setText("管理员(" + groupAssistantAdapter.getCount() + "/10)");

                                // Only a count of exactly 10 hides the add row.
                                if (groupAssistantAdapter.getCount() == 10) {
                                    // 隐藏“+”layout
                                    add_assistant_layout.setVisibility(View.GONE); // 隐藏
                                } else {
                                    add_assistant_layout.setVisibility(View.VISIBLE);        //显示
                                }
                                assistant_listView.setAdapter(groupAssistantAdapter);
                                groupAssistantAdapter.notifyDataSetChanged();
                            }
                            // Pushes the current edit flag into the new adapters, which start with
                            // editing off.
                            refreshAdapter();
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged; the dialog is still dismissed in
                        // onFinished.
                        LogUtil.i(TAG, "群管理员列表返回数据 JSONException:" + e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i(TAG, "群管理员列表返回数据 error:" + e);
            }

            @Override
            public void onFinished() {
                // The dismiss and the null reset happen together only when the dialog is showing,
                // so a dialog that is already hidden stays referenced and upload reuses it.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
                // Runs even after an error, so the checkbox state follows mEditing with whatever
                // rows are present.
                refreshAdapter();
            }
        });
    }

    /**
     * 刷新ListView
     */
    private void refreshAdapter() {
        // Either adapter is null until its section has been loaded at least once.
        if (subGroupAdapter != null) {
            subGroupAdapter.setEditing(mEditing1);
            subGroupAdapter.notifyDataSetChanged();
        }
        if (groupAssistantAdapter != null) {
            groupAssistantAdapter.setEditing(mEditing1);
            groupAssistantAdapter.notifyDataSetChanged();
        }
    }

    // 删除监听
    public interface OnRemoveListener {
        /**
         * Callback that receives a row position.
         */
        public void onRemoveItem(int position);
    }

    /**
     * 副群主适配器
     */
    class SubGroupAdapter extends BaseAdapter {
        /**
         * Set from the activity through setEditing; decides whether row checkboxes are visible.
         */
        private boolean mEditing;
        private Context mContext;

        private OnRemoveListener mRemoveListener; // 定义成员变量（删除监听）

        private int itemtype = 1;

        /**
         * Same list object as the activity's mDatas, passed in by GetListAdminSet.
         */
        private List<GroupMemberData> mDatas;

        private LayoutInflater layoutInflr;

        public void setEditing(boolean modeEdit) {
            this.mEditing = modeEdit;
        }

        public int getItemtype() {
            return itemtype;
        }

        public void setItemtype(int itemtype) {
            this.itemtype = itemtype;
        }

        public void setRemoveListener(OnRemoveListener removeListener) {
            mRemoveListener = removeListener;
        }

        /**
         * Keeps the list by reference, so later changes to it appear after the next notify.
         */
        public SubGroupAdapter(Context context, List<GroupMemberData> mDatass) {
            this.mContext = context;
            this.mDatas = mDatass; // 全部赋值
            /* 初始化layoutInflr */
            layoutInflr = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as 0 rows.
            return mDatas != null ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable when rows move.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // On a recycled row, this new holder is replaced by the one stored in the row's tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.addsubgroup_list_item, null);
                holder.addsubgroup_name = (TextView) convertView.findViewById(R.id.addsubgroup_name);
                holder.addsubgroup_img = (CircleImageView) convertView.findViewById(R.id.addsubgroup_img);
                holder.Subgroup_checkbox = (ImageView) convertView.findViewById(R.id.Subgroup_checkbox);
                holder.mDelete = (TextView) convertView.findViewById(R.id.tvDelete);
                holder.addsubgroup_signature = (TextView) convertView.findViewById(R.id.addsubgroup_signature);
                convertView.setTag(holder);
            } else { // !=null
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row's checkbox, image, name and signature are taken from this entry.
            GroupMemberData data = mDatas.get(position);  // 全部赋值
            // The checkbox is shown only in edit mode, and its image follows the row's checked
            // flag.
            holder.Subgroup_checkbox.setVisibility(mEditing ? View.VISIBLE : View.GONE);
            holder.Subgroup_checkbox.setImageResource(data.isChecked() ?
                    R.drawable.btn_selected_h : R.drawable.btn_selected_n);

            //设置头像
            GlideApp.with(GroupManagementSettersActivity.this).asBitmap()
                    .load("http://img.example/" + data.getIv())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.addsubgroup_img);
            // The name is set only when it is non-empty; otherwise the text view keeps its
            // previous content.
            if (!TextUtils.isEmpty(data.getName())) {
                holder.addsubgroup_name.setText(data.getName());
            }
            // 删除图片
            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                // Reads the id at click time through the captured position, then revokes that
                // single deputy; the reply triggers a full reload.
                @Override
                public void onClick(View v) {
                    // 联网修改
                    upDataManagementPer(mDatas.get(position).getId());
                }
            });

            // Rows built by GetListAdminSet always have a non-null signature, at worst "".
            if (data.getSignature() != null) {
                holder.addsubgroup_signature.setText(data.getSignature());
            }
            return convertView;
        }
    }

    /**
     * 群管理员
     */
    class GroupAssistantAdapter extends BaseAdapter {
        /**
         * Works the same as SubGroupAdapter but inflates the assistant row layout and uses its own
         * holder type.
         */
        private boolean mEditing;
        private Context mContext;

        private OnRemoveListener mRemoveListener; // 定义成员变量（删除监听）

        private int itemtype = 1;

        private List<GroupMemberData> mDatas;

        private LayoutInflater layoutInflr;


        public void setEditing(boolean modeEdit) {
            this.mEditing = modeEdit;
        }

        public int getItemtype() {
            return itemtype;
        }

        public void setItemtype(int itemtype) {
            this.itemtype = itemtype;
        }

        public void setRemoveListener(OnRemoveListener removeListener) {
            mRemoveListener = removeListener;
        }

        /**
         * Stores the activity's mDatass list by reference, as the deputy adapter does with mDatas.
         */
        public GroupAssistantAdapter(Context context, List<GroupMemberData> mDatass) {
            this.mContext = context;
            this.mDatas = mDatass; // 全部赋值

            /* 初始化layoutInflr */
            layoutInflr = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mDatas != null ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Declared with this class's private ViewHolder, which hides the activity-level holder
            // of the same name.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.addgroupassistant_list_item, null);
                holder.addgroupassistant_img = (CircleImageView) convertView.findViewById(R.id.addgroupassistant_img);
                holder.addgroupassistant_name = (TextView) convertView.findViewById(R.id.addgroupassistant_name);
                holder.assistant_checkbox = (ImageView) convertView.findViewById(R.id.assistant_checkbox);
                holder.mDelete1 = (TextView) convertView.findViewById(R.id.tvDelete1);
                holder.addgroupassistant_signature = (TextView) convertView.findViewById(R.id.addgroupassistant_signature);
                convertView.setTag(holder);
            } else { // !=null
                holder = (ViewHolder) convertView.getTag();
            }

            GroupMemberData data = mDatas.get(position);  // 全部赋值
            // Same rule as the deputy rows: the checkbox is visible only while editing, and its
            // image follows the checked flag.
            holder.assistant_checkbox.setVisibility(mEditing ? View.VISIBLE : View.GONE);
            holder.assistant_checkbox.setImageResource(data.isChecked() ?
                    R.drawable.btn_selected_h : R.drawable.btn_selected_n);
            // 设置头像
            GlideApp.with(GroupManagementSettersActivity.this).asBitmap()
                    .load("http://img.example/".concat(data.getIv()))
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.addgroupassistant_img);
            if (!TextUtils.isEmpty(data.getName())) {
                holder.addgroupassistant_name.setText(data.getName());
            }
            // Revokes this one assistant by id through the single-member request, which then
            // reloads both lists.
            holder.mDelete1.setOnClickListener(new View.OnClickListener() { // 点击“删除管理员”
                @Override
                public void onClick(View v) {
                    // 联网修改
                    upDataManagementPer(mDatas.get(position).getId());
                }
            });
            if (data.getSignature() != null) {
                holder.addgroupassistant_signature.setText(data.getSignature());
            }
            return convertView;
        }

        /**
         * Holder for the assistant row layout; its fields match the ids looked up in getView.
         */
        private class ViewHolder {
            CircleImageView addgroupassistant_img;
            TextView addgroupassistant_name;
            TextView addgroupassistant_signature;
            ImageView assistant_checkbox; // 管理员复选框
            TextView mDelete1;


        }
    }
}

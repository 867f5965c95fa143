/*
 * Lets the user choose up to three labels for a group, using two horizontal RecyclerViews: one
 * holds the labels still available and the other holds the chosen labels, each backed by a
 * LabelAdapter. On create, the full label list and the group's current labels are requested
 * together, and each reply handler removes the chosen labels from the available list. Tapping an
 * item moves it between the two lists, and the button opens CustomLabelActivity, whose
 * '#'-separated result is merged in onActivityResult. The "完成" title-bar action sends the chosen
 * labels as one comma-separated string; a reply containing "成功" posts a sticky UpdateEvent.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.activity.CustomLabelActivity;
import com.lannotor.eyed.home.mine.adapter.LabelAdapter;
import com.lannotor.eyed.home.mine.entity.LabelData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子标签界面
 */

public class GroupLabelActivity extends BaseActivity {
    private StaggeredGridLayoutManager manager;
    private RecyclerView mView;
    /**
     * Labels that can still be picked; items move in and out of this list as the user taps.
     */
    private List<String> mList;
    private LabelAdapter myAdapter;
    /**
     * Chosen labels; the tap handler and onActivityResult both stop adding at three.
     */
    private List<String> selectedList;
    private TextView selected_label_text;
    private RecyclerView recycleview_selected;
    private StaggeredGridLayoutManager selectedmanager;
    private LabelAdapter selectedAdapter;
    /**
     * Shared by both request handlers; each one overwrites it with its own parsed reply.
     */
    private LabelData labelData;
    private Button button;
    private TextView activity_base_titlebar_right_tv;
    private static final String TAG = "GroupLabelActivity";
    /**
     * Static, so it outlives this activity; this class only appends "label," entries here, for
     * chosen labels not found in the full list.
     */
    public static String customLabel = "";

    @Override
    protected void onCreateMethod(SharedPreferencesUtil https, FragmentManager fragmentManager,Bundle savedInstanceState) {
        setContentView(R.layout.activity_gplabel);
        setContentTitle("圈子标签");
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        // Both requests run at once and may return in either order; whichever handler runs second
        // strips chosen labels from the full list.
        getAllGpLablel();
        getMyGpLablel();
    }

    /**
     * 打开新的圈子标签界面
     *
     * @param context
     */
    public static void enterGroupLabelActivity(Context context) {
        Intent it = new Intent(context, GroupLabelActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onStartMethod() {
        super.onStartMethod();
    }

    //    初始化界面
    private void initView() {

        // Both adapters are built on these two list objects, and every later change edits them in
        // place and then notifies the adapter.
        mList = new ArrayList<>();
        selectedList = new ArrayList<>();
        button = (Button) findViewById(R.id.label_button);
        button.setOnClickListener(this);
        activity_base_titlebar_right_tv = (TextView) findViewById(R.id.activity_base_titlebar_right_tv);
        activity_base_titlebar_right_tv.setText("完成");
        // Stays hidden until the user moves a label or opens the custom-label screen.
        activity_base_titlebar_right_tv.setVisibility(View.GONE);
        activity_base_titlebar_right_tv.setOnClickListener(this);
        selected_label_text = (TextView) findViewById(R.id.selected_label_text);
        recycleview_selected = (RecyclerView) findViewById(R.id.recycleview_selected);
        // One row that scrolls sideways, so the chosen labels sit in a single strip.
        selectedmanager = new StaggeredGridLayoutManager(1, OrientationHelper.HORIZONTAL);
        recycleview_selected.setLayoutManager(selectedmanager);
        selectedAdapter = new LabelAdapter(selectedList, this, true);
        recycleview_selected.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(new LabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                activity_base_titlebar_right_tv.setVisibility(View.VISIBLE);
                // The label goes back to the end of the available list, not to its former place.
                mList.add(selectedList.get(position));
                selectedList.remove(position);
                selectedAdapter.notifyDataSetChanged();
                myAdapter.notifyDataSetChanged();
                setLabelText();
            }
        });
        mView = (RecyclerView) findViewById(R.id.recyc);
        manager = new StaggeredGridLayoutManager(5, OrientationHelper.HORIZONTAL);
        mView.setLayoutManager(manager);
        myAdapter = new LabelAdapter(mList, this, false);
        mView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new LabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // At the cap of three, the tap only shows a toast and nothing moves.
                if (selectedList.size() == 3) {
                    ToastUtil.showShort(GroupLabelActivity.this, "最多只能选择3个");
                } else {
                    activity_base_titlebar_right_tv.setVisibility(View.VISIBLE);
                    selectedList.add(mList.get(position));
                    mList.remove(position);
                    selectedAdapter.notifyDataSetChanged();
                    // Scrolls the strip to the label just appended at the end.
                    selectedmanager.scrollToPositionWithOffset(selectedList.size() - 1, 0);
                    myAdapter.notifyDataSetChanged();
                    setLabelText();
                }
            }
        })
        ;
    }

    private void setLabelText() {
        // For example, with two chosen this reads "已选择2个,还可以选择1个".
        selected_label_text.setText("已选择" + selectedList.size() + "个,还可以选择" + (3 - selectedList.size()) + "个");
    }

    @Override
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.label_button:
                if (selectedList.size() == 3) {
                    ToastUtil.showShort(GroupLabelActivity.this, "最多只能选择3个");
                } else {
                    activity_base_titlebar_right_tv.setVisibility(View.VISIBLE);
                    // Passes the current count and the cap of 3, so the custom screen knows how
                    // many slots are left.
                    CustomLabelActivity.enterCustomLabelActivity(this, "自定义标签", selectedList.size(), 3);
                }
                break;

            case R.id.activity_base_titlebar_right_tv:
                updateGpLablel();
                // finish() runs as soon as the request is sent, not after its reply comes back.
                finish();
                break;
        }
    }

    /**
     * 获取圈子所有标签
     */
    private void getAllGpLablel() {

        HttpGroupUtils.httpGetListAllGpLablel(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "获取的所有标签的结果为：" + result);
                if (result != null) {
                    labelData = GsonUtil.jsonToBean(result, LabelData.class);
                    // A code of "0000" marks success; any other code leaves both lists untouched.
                    if (labelData.getCode().equals("0000")) {  //获取数据成功
                        // If the chosen labels arrived first, they are stripped from the fetched
                        // list before it is shown.
                        if (selectedList.size() > 0) { //如果原来有选择的标签就把它加入到列表上面，并把选择标签从所有标签里面移除
                            boolean bln = false;
                            for (int t = 0; t < selectedList.size(); t++) {
                                if (labelData.getLabels().contains(selectedList.get(t).trim())) { //如果标签列表包含原来选择的标签
                                    labelData.getLabels().remove(selectedList.get(t).trim());
                                } else { //如果标签列表不包含原来选择的标签，说明是自定义标签
                                    // A chosen label missing from the full list is treated as
                                    // custom and recorded in customLabel.
                                    customLabel += selectedList.get(t).trim() + ",";
                                    bln = true;
                                }
                            }
                            if (bln) {
                                selectedAdapter.notifyDataSetChanged();
                            }
                        }
                        // Appends to mList rather than replacing it, so it runs once per screen.
                        mList.addAll(labelData.getLabels());
                        myAdapter.notifyDataSetChanged();
                    }

                } else {
                    ToastUtil.showShort(GroupLabelActivity.this, "请求圈子标签为空或者不存在");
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
     * 获取指定圈子标签
     */
    private void getMyGpLablel() {

        HttpGroupUtils.httpGetListMyGpLablel(getIntent().getStringExtra("id_group"), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "获取已选择的标签的结果为：" + result);
                if (!TextUtils.isEmpty(result)) {
                    labelData = GsonUtil.jsonToBean(result, LabelData.class);
                    if (labelData.getCode().equals("0000")) {  //获取数据成功
                        if (labelData.getLabels() != null) {
                            if (labelData.getLabels().size() > 0) {
                                // If the full list is already shown, the loop below removes each
                                // chosen label from it; otherwise the other handler does this
                                // later.
                                selectedList.addAll(labelData.getLabels());
                                for (String label : labelData.getLabels()) {
                                    mList.remove(label.trim());
                                }
                                myAdapter.notifyDataSetChanged();
                                selectedAdapter.notifyDataSetChanged();
                                setLabelText();
                            }
                        }
                    }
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
     * 更新指定圈子的标签
     */
    private void updateGpLablel() {
        // A list such as [跑步, 读书] prints as "[跑步, 读书]", and the substring removes the brackets to
        // give "跑步, 读书"; an empty list gives "".
        final String labelsText = selectedList.toString().trim();
        HttpGroupUtils.httpUpdateGpLablel(getIntent().getStringExtra("id_group"), labelsText.substring(1, labelsText.length() - 1),
                true, 5000, new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Success is judged only by whether the reply text contains "成功".
                        if (result.contains("成功")) {
                            // Posted as sticky, so a subscriber that registers later still
                            // receives the group id and the new label string.
                            EventBus.getDefault().postSticky(new UpdateEvent(6, getIntent().getStringExtra("id_group"), labelsText.substring(1, labelsText.length() - 1)));
                            finish();
                        } else {
                            ToastUtil.showShort(GroupLabelActivity.this, "更新圈子标签失败");
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        ToastUtil.showShort(GroupLabelActivity.this, "更新圈子标签失败");
                    }

                    @Override
                    public void onFinished() {

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancel, leaves the lists unchanged.
        if (resultCode == RESULT_OK) {
            // Custom labels come back joined by '#', for example "篮球#读书" gives two candidates.
            String[] labels = data.getStringExtra("label").split("#");
            int invalidCount = 0;
            boolean removedFromAll = false;
            for (int index = 0; index < labels.length; index++) {
                // Stops taking labels once three are chosen; labels skipped this way are not
                // counted as invalid.
                if (selectedList.size() == 3) {
                    break;
                } else {
                    // A label is accepted only if it is not already chosen, is non-empty, has at
                    // most 20 characters and passes isLetterDigitOrChinese.
                    if (!selectedList.contains(labels[index]) && labels[index].length() <= 20 && !labels[index].equals("") && IdentifyUtil.isLetterDigitOrChinese(labels[index])) {
                        selectedList.add(labels[index]);
                        if (mList.contains(labels[index])) {
                            mList.remove(labels[index]);
                            removedFromAll = true;
                        } else {
                            customLabel += labels[index] + ",";
                        }
                    } else {
                        invalidCount++;
                    }
                }
            }
            // Refreshes unless every candidate was rejected; for example, one bad label out of
            // three gives invalidCount 1, so the lists are refreshed.
            if (invalidCount != labels.length) {
                selectedAdapter.notifyDataSetChanged();
                selectedmanager.scrollToPositionWithOffset(selectedList.size() - 1, 0);
                if (removedFromAll) {
                    myAdapter.notifyDataSetChanged();
                }
                setLabelText();
            }
        }
    }
}

/*
 * Lets the user choose at most three labels for one group, passed in by id, and saves the choice.
 * Two lists back two RecyclerViews through LabelAdapter: mList holds labels not yet chosen, and
 * selectedList holds the chosen ones. A tap moves a label from one list to the other. On start,
 * two independent requests run: one loads every public label and one loads the group's current
 * labels. Because they race, public labels are filtered against selectedList only for labels
 * already there when that response arrives. Tapping the toolbar's right title uploads the
 * selection, posts a sticky UpdateEvent and closes the screen.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.activity.CustomLabelActivity;
import com.lannotor.eyed.home.mine.adapter.LabelAdapter;
import com.lannotor.eyed.home.mine.entity.LabelData;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectLabelActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mView;
    private StaggeredGridLayoutManager manager;
    /**
     * mList feeds the five-row grid of unchosen labels, and selectedList feeds the one-row strip
     * of chosen ones; each move removes a label from one list as it adds it to the other.
     */
    private List<String> mList;
    private List<String> selectedList;
    private TextView selected_label_text;
    private RecyclerView recycleview_selected;
    private StaggeredGridLayoutManager selectedmanager;
    private LabelAdapter myAdapter;
    private LabelAdapter selectedAdapter;
    private CustomToolBarView customToolBarView;
    private LabelData labelData;
    private static final String TAG = "SelectLabelActivity";
    /**
     * Collects every chosen label that is not in the public list, each followed by a comma; being
     * static, it keeps growing across instances of this activity.
     */
    public static String customLabel = "";

    @Override
    protected int setContentView() {

        return R.layout.activity_select_label;
    }

    @Override
    protected void initView(Bundle bundle, SharedPreferencesUtil sharedPreferencesUtil) {
        // Views and adapters must exist before the requests start, because both callbacks notify
        // the adapters.
        initView();
        getAllGpLablel();
        getMyGpLablel();
    }

    /**
     * The group's id goes in the "id_group" extra, which the group-based requests read.
     */
    public static void enterSelectLabelActivity(Context context, String gpId) {
        Intent mIntent = new Intent(context, SelectLabelActivity.class);
        mIntent.putExtra("id_group", gpId);
        context.startActivity(mIntent);
    }

    private void initView() {
        mList = new ArrayList<>();
        selectedList = new ArrayList<>();
        customToolBarView = (CustomToolBarView) findViewById(R.id.customToolBarView);
        customToolBarView.setTitle("选择标签");
        customToolBarView.setRightTvVisibility(true);
        customToolBarView.setTitleTextSize(18f);
        customToolBarView.setRightTitleTextSize(16f);
        customToolBarView.setRightTitle("完成");
        customToolBarView.setRightTitleOnClickListener(this);
        selected_label_text = (TextView) findViewById(R.id.selected_label_text);
        recycleview_selected = (RecyclerView) findViewById(R.id.recycleview_selected);
        // One horizontal row, so the chosen labels form a single strip that scrolls sideways.
        selectedmanager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        recycleview_selected.setLayoutManager(selectedmanager);
        selectedAdapter = new LabelAdapter(selectedList, this, true);
        recycleview_selected.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(new LabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The label is read and appended to the end of mList before removal, while
                // position still points at it.
                mList.add(selectedList.get(position));
                selectedList.remove(position);
                selectedAdapter.notifyDataSetChanged();
                myAdapter.notifyDataSetChanged();
                setLabelText();
            }
        });
        mView = (RecyclerView) findViewById(R.id.recycleview_all);
        manager = new StaggeredGridLayoutManager(5, LinearLayoutManager.HORIZONTAL);
        mView.setLayoutManager(manager);
        myAdapter = new LabelAdapter(mList, this, false);
        mView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new LabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Three is the selection cap; the label button, setLabelText and the custom-label
                // parsing use the same limit.
                if (selectedList.size() == 3) {
                    ToastUtil.showShort(SelectLabelActivity.this, "最多只能选择3个");
                } else {
                    selectedList.add(mList.get(position));
                    mList.remove(position);
                    selectedAdapter.notifyDataSetChanged();
                    // Scrolls the strip so the label just appended at its end is visible.
                    selectedmanager.scrollToPositionWithOffset(selectedList.size() - 1, 0);
                    myAdapter.notifyDataSetChanged();
                    setLabelText();
                }
            }
        });
    }

    private void setLabelText() {
        // With 2 chosen, this reads "已选择2个,还可以选择1个".
        selected_label_text.setText("已选择" + selectedList.size() + "个,还可以选择" + (3 - selectedList.size()) + "个");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_tool_bar_right_title:
                updateGpLablel();
                break;
            case R.id.label_button:
                if (selectedList.size() == 3) {
                    ToastUtil.showShort(this, "最多只能选择3个");
                } else {
                    // Passes the current count and the cap of 3. A RESULT_OK reply carrying a
                    // '#'-separated "label" extra is handled in onActivityResult.
                    CustomLabelActivity.enterCustomLabelActivity(this, "自定义频道", selectedList.size(), 3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取所有的公共标签
     */
    private void getAllGpLablel() {
        HttpGroupUtils.httpGetListAllGpLablel(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "获取的所有标签的结果为：" + result);
                if (result != null) {
                    labelData = GsonUtil.jsonToBean(result, LabelData.class);
                    // "0000" is the success code checked by both label requests.
                    if (labelData.getCode().equals("0000")) {
                        if (selectedList.size() > 0) {
                            boolean flag = false;
                            for (int i = 0; i < selectedList.size(); i++) {//删除已经选择的标签
                                // Chosen labels found among the public ones are removed from that
                                // list so they don't appear in both grids. Chosen labels not found
                                // there count as custom and are recorded in customLabel.
                                if (labelData.getLabels().contains(selectedList.get(i).trim())) {
                                    labelData.getLabels().remove(selectedList.get(i).trim());
                                } else {
                                    flag = true;
                                    customLabel = customLabel + selectedList.get(i).trim() + ",";
                                }
                            }
                            if (flag) {
                                selectedAdapter.notifyDataSetChanged();
                            }
                        }
                        // Whatever public labels remain after filtering are appended to the
                        // unchosen grid.
                        mList.addAll(labelData.getLabels());
                        myAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showShort(SelectLabelActivity.this, "请求圈子标签为空或者不存在");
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
     * 获取已经选中的频道
     */
    private void getMyGpLablel() {
        // The group id comes from the extra set by enterSelectLabelActivity.
        HttpGroupUtils.httpGetListMyGpLablel(getIntent().getStringExtra("id_group"), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "获取已选择的标签的结果为：" + result);
                if (!TextUtils.isEmpty(result)) {
                    labelData = GsonUtil.jsonToBean(result, LabelData.class);
                    if (labelData.getCode().equals("0000")) {
                        // A missing or empty label list leaves the current selection untouched.
                        if (labelData.getLabels() != null && labelData.getLabels().size() > 0) {
                            selectedList.addAll(labelData.getLabels());
                            selectedAdapter.notifyDataSetChanged();
                            setLabelText();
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

    private void updateGpLablel() {
        // List.toString wraps the items in brackets, so ["a", "b"] gives "[a, b]". The substring
        // call below strips the brackets, leaving "a, b". An empty list gives "[]", which becomes
        // "".
        String str = selectedList.toString().trim();
        HttpGroupUtils.httpUpdateGpLablel(getIntent().getStringExtra("id_group"), str.substring(1, str.length() - 1), true, 5000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                // Success is judged only by the response text containing "成功".
                if (result.contains("成功")) {
                          // Event code 6 carries the group id and the saved label string. The
                          // sticky post means a subscriber that registers later still receives it.
                          EventBus.getDefault().postSticky(new UpdateEvent(6, getIntent().getStringExtra("id_group"), str.substring(1, str.length() - 1)));
                    finish();
                } else {
                    ToastUtil.showShort(SelectLabelActivity.this, "标签保存失败");
                }
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.showShort(SelectLabelActivity.this, "标签保存失败");
            }

            @Override
            public void onFinished() {

            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // String.split drops trailing empty pieces, so "a#b#" gives ["a", "b"].
            String[] strings = data.getStringExtra("label").split("#");
            int num = 0;
            boolean flag = false;
            for (int i = 0; i < strings.length; i++) {
                // Stops taking pieces once three labels are chosen; any later pieces are ignored.
                if (selectedList.size() == 3) {
                    break;
                }
                // Rejected pieces are counted in num: duplicates, pieces over 20 characters, empty
                // pieces, and pieces failing IdentifyUtil.isLetterDigitOrChinese.
                if (selectedList.contains(strings[i]) || strings[i].length() > 20 || strings[i].equals("") || !IdentifyUtil.isLetterDigitOrChinese(strings[i])) {
                    num++;
                } else {
                    selectedList.add(strings[i]);
                    // A typed label that matches a public one is moved out of the unchosen grid;
                    // any other accepted label is recorded as custom.
                    if (mList.contains(strings[i])) {
                        flag = true;
                        mList.remove(strings[i]);
                    } else {
                        customLabel = customLabel + strings[i] + ",";
                    }
                }
            }
            // Refreshes unless every piece was rejected. For "x#x" with x not yet chosen, the
            // first x is added and the second counts as a duplicate, so num is 1, not 2, and the
            // views update.
            if (num != strings.length) {
                selectedAdapter.notifyDataSetChanged();
                selectedmanager.scrollToPositionWithOffset(selectedList.size() - 1, 0);
                if (flag) {
                    myAdapter.notifyDataSetChanged();
                }
                setLabelText();
            }
        }
    }
}

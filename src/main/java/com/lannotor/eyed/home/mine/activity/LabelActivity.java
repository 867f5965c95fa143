/*
 * Lets the user edit one kind of label (interest when the intent's type is 2, otherwise specialty)
 * by moving entries between a grid of available labels and a one-row strip of chosen ones. On
 * create, getData fetches the user's current labels, and only in its success callback does
 * getAllLabel fetch the full list, so the chosen labels are already known when the available list
 * is built. Labels typed on CustomLabelActivity return through onActivityResult as one
 * '#'-separated string. The title-bar text uploads the chosen list as a comma string, and a
 * success reply posts a MODIFY_LABEL event and closes the screen.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.mine.adapter.LabelAdapter;
import com.lannotor.eyed.home.mine.entity.LabelData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页
 */
public class LabelActivity extends BaseActivity {
    private static final String TAG = "LabelActivity";
    private Button button;
    private TextView selected_label_text;
    private TextView mTitleLabel;
    private TextView mContentLabel;
    private TextView activity_base_titlebar_right_tv;
    private StaggeredGridLayoutManager selectedmanager;
    /**
     * Static, so it is shared by every instance and outlives this screen. This class only appends
     * "label," entries to it, for chosen labels that are not in the server's full list.
     */
    public static String customLabel = "";

    /**
     * 2-----兴趣标签
     * 其他----特长标签
     */
    public int type;

    private List<String> mList = new ArrayList<>();

    private List<String> selectedList = new ArrayList<>();

    private RecyclerView recycleview_selected;

    private RecyclerView mView;

    /**
     * Both adapters hold the very list objects mList and selectedList, so any change to those
     * lists must be followed by notifyDataSetChanged on the matching adapter.
     */
    final LabelAdapter selectedAdapter = new LabelAdapter(selectedList, this, true);

    final LabelAdapter myAdapter = new LabelAdapter(mList, this, false);
    private List<String> allLabels;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_label);
        // A missing extra falls back to 2, the interest kind.
        type = getIntent().getIntExtra("type", 2);
        if (type == 2) {
            setContentTitle("兴趣标签");
        } else {
            setContentTitle("特长标签");
        }
        StatusBarUtils.setWindowStatusBarColor(LabelActivity.this, R.color.APP_color);
        // setLabelText in getData's callback uses views found in initView, so the reply is
        // expected to arrive after initView has run.
        getData();
        initView();
    }

    private void initView() {
        button = ((Button) findViewById(R.id.label_button));
        button.setOnClickListener(this);
        activity_base_titlebar_right_tv = ((TextView) findViewById(R.id.activity_base_titlebar_right_tv));
        activity_base_titlebar_right_tv.setText("完成");
        activity_base_titlebar_right_tv.setOnClickListener(this);

        selected_label_text = (TextView) findViewById(R.id.selected_label_text);
        mTitleLabel = (TextView) findViewById(R.id.title_label);
        mTitleLabel.setText(type == 2 ? "自定义您的兴趣标签" : "自定义您的特长标签");
        mContentLabel = (TextView) findViewById(R.id.content_label);
        mContentLabel.setText(type == 2 ? "已选择兴趣标签" : "已选择特长标签");
        setLabelText();
        recycleview_selected = (RecyclerView) findViewById(R.id.recycleview_selected);
        // A single horizontal row for the chosen labels, so each new label extends the strip
        // sideways.
        selectedmanager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recycleview_selected.setLayoutManager(selectedmanager);
        recycleview_selected.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(new LabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The label is read before remove(pos), because removing first would shift the
                // index onto a different item.
                mList.add(selectedList.get(pos));
                selectedList.remove(pos);
                selectedAdapter.notifyDataSetChanged();
                myAdapter.notifyDataSetChanged();
                setLabelText();
            }
        });
        mView = ((RecyclerView) findViewById(R.id.recyc));
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.HORIZONTAL);
        mView.setLayoutManager(manager);
        myAdapter.setOnItemClickListener(new LabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Picking from the grid stops at 5 chosen labels.
                if (selectedList.size() >= 5) {
                    ToastUtil.showShort(LabelActivity.this, "最多只能选择5个");
                    return;
                }
                selectedList.add(mList.get(pos));
                mList.remove(pos);
                selectedAdapter.notifyDataSetChanged();
                // Scrolls the strip to its last item, the label just added.
                selectedmanager.scrollToPositionWithOffset(selectedList.size() - 1, 0);
                myAdapter.notifyDataSetChanged();
                setLabelText();
            }
        });
        mView.setAdapter(myAdapter);

    }

    private void setLabelText() {
        String str = type == 2 ? "兴趣" : "特长";
        // The remaining count is taken against 10, e.g. 3 chosen interest labels shows
        // "已选择兴趣3个,还可以选择7个".
        selected_label_text.setText("已选择" + str + selectedList.size() + "个,还可以选择" + (10 - selectedList.size()) + "个");
    }

    @Override
    protected void onResumeMethod() {
        super.onResumeMethod();
    }


    /***
     * 获取全部标签
     */
    private void getAllLabel() {
        HttpMineUtils.httpRequestAllLabel(type, new OnHttpResultListener<LabelData>() {

            @Override
            public void onSuccess(LabelData result) {
                LogUtil.e(TAG, result.toString());
                // Each chosen label is trimmed and looked up in the full list. For example, chosen
                // ["a","x"] and full ["a","b"] leaves mList with ["b"] and appends "x," to
                // customLabel. Only allLabels is shrunk in the loop, so the index into
                // selectedList stays valid.
                allLabels = result.getLabels();
                if (selectedList.size() > 0) {
                    boolean isEdite = false;
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (!allLabels.contains(selectedList.get(i).trim())) {
                            customLabel = customLabel + selectedList.get(i).trim() + ",";
                            isEdite = true;
                        } else {
                            allLabels.remove(selectedList.get(i).trim());
                        }
                    }
                    if (isEdite) {
                        selectedAdapter.notifyDataSetChanged();
                    }
                }
                mList.addAll(allLabels);
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /***
     * 获取已选择的标签
     */
    private void getData() {
        HttpMineUtils.httpRequestMineLabel(new OnHttpResultListener<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                // A null or empty reply adds nothing, but the full list is still requested.
                if (strings != null && strings.size() > 0) {
                    selectedList.addAll(strings);
                    selectedAdapter.notifyDataSetChanged();
                    setLabelText();
                }
                getAllLabel();
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.label_button:
                // The custom-label screen only opens below 10 chosen labels; it is given the
                // current count and the cap of 10.
                if (selectedList.size() == 10) {
                    ToastUtil.showShort(LabelActivity.this, "最多只能选择10个");
                    return;
                }
                if (type == 2) {
                    CustomLabelActivity.enterCustomLabelActivity(this, "自定义兴趣标签", selectedList.size(), 10);
                } else {
                    CustomLabelActivity.enterCustomLabelActivity(this, "自定义特长标签", selectedList.size(), 10);
                }
                break;
            case R.id.activity_base_titlebar_right_tv:
                updateLabes();
                break;
        }
    }

    /***
     * 保存标签到服务器
     */
    private void updateLabes() {
        // List.toString gives "[a, b]", and the substring below drops the brackets to send "a, b".
        // An empty list gives "[]", which becomes an empty string.
        String strLabes = selectedList.toString().trim();
        HttpMineUtils.httpRequestUpdateLabel(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String msg) {
                // Success is judged only by the reply text containing "成功". Any other reply leaves
                // the screen open with nothing shown.
                if (msg.contains("成功")) {
                    EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MODIFY_LABEL));
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
            }
        }, strLabes.substring(1, strLabes.length() - 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // This branch only runs for RESULT_OK. String.split drops trailing empty pieces, so
            // "a#b#" yields ["a","b"]. An empty piece can still appear between two '#'.
            String labels = data.getStringExtra("label");
            String[] split = labels.split("#");
            int errorCount = 0;
            boolean isDeleted = false;
            for (int i = 0; i < split.length; i++) {
                // Once 10 labels are chosen, the remaining pieces are ignored without being
                // counted as errors.
                if (selectedList.size() == 10) {
                    break;
                }
                // A piece is rejected if it is already chosen, longer than 10 characters, empty,
                // or fails IdentifyUtil.isLetterDigitOrChinese. For example, "a#a" adds the first
                // "a" and counts the second as an error.
                if (selectedList.contains(split[i]) || split[i].length() > 10 || split[i].equals("")
                        || !IdentifyUtil.isLetterDigitOrChinese(split[i])) {
                    errorCount++;
                    continue;
                } else {
                    selectedList.add(split[i]);
                    // A typed label that already sits in the available grid is moved out of the
                    // grid instead of being counted as custom.
                    if (mList.contains(split[i])) {
                        mList.remove(split[i]);
                        isDeleted = true;
                    } else {
                        customLabel = customLabel + split[i] + ",";
                    }
                }

            }
            // The views are refreshed unless every piece was rejected. A loop that stopped early
            // at the cap also triggers the refresh. The grid adapter is only notified when a label
            // was taken out of mList.
            if (errorCount != split.length) {
                selectedAdapter.notifyDataSetChanged();
                selectedmanager.scrollToPositionWithOffset(selectedList.size() - 1, 0);
                if (isDeleted) {
                    myAdapter.notifyDataSetChanged();
                }
                setLabelText();
            }
        }
    }
}

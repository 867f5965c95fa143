/*
 * Shows one circle's campaigns as a paged list that only grows by pulling up for more, since
 * pull-to-refresh is turned off. finishCreateView sets up the list and calls refreshCampaign,
 * which goes back to page 1 and replaces the rows; onLoadmore asks for the next page and appends
 * it. Both go through httpGetData, which fetches ten rows per page, parses the JSON into
 * CampaignMyData, sets canLoadMore and reports through a LoadDataListener. The fields current,
 * canLoadMore and mGpId are shared by these paths, and while the list is empty the adapter shows a
 * loading animation, an empty message or a failure view with a reload button.
 */
package com.lannotor.eyed.home.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.widget.HeaderScrollHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.home.adapter.GroupCampaignAdapter;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.version3.common.utils.LoadDataListener;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignMyData;
import com.lannotor.eyed.version3.view.circle.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：圈子
 **/
public class CircleCampaignFragment extends BaseFragment implements OnLoadmoreListener, HeaderScrollHelper.ScrollableContainer, BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = "CircleCampaignFragment";
    /**
     * Built once in finishCreateView and reused as the adapter's empty view for the empty,
     * no-network and failed states; each state rewrites the title and image before setting it.
     */
    private DataLoadFailedView failedView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    // 圈子id
    private String mGpId;
    private GroupCampaignAdapter mAdapter;
    //当前页
    private int current = 1;
    //能否加载更多
    private boolean canLoadMore = true;

    /**
     * The id is stored under the key "gId", the same key startGetArguments reads back.
     */
    public static CircleCampaignFragment newInstance(String gpId) {
        CircleCampaignFragment f = new CircleCampaignFragment();
        Bundle args = new Bundle();
        args.putString("gId", gpId);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_group_campaign;
    }

    @Override
    protected void startGetArguments(Bundle args) {
        // Reads from getArguments() rather than the args parameter; both carry the bundle written
        // by newInstance.
        this.mGpId = getArguments().getString("gId");
    }

    @Override
    protected void finishCreateView(View view, Bundle savedInstanceState) {
        // Only load-more is enabled; a fresh first page comes from refreshCampaign, called here,
        // by the reload buttons and by the refreshCampaign(String) overload.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new GroupCampaignAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        failedView = new DataLoadFailedView(getContext());
        failedView.setVisibility(View.VISIBLE);
        // Until the first reply arrives, the empty list shows the loading animation layout; the
        // callbacks later swap in failedView.
        mAdapter.setEmptyView(R.layout.layout_load_gif);
        refreshCampaign();
    }

    /**
     * 刷新活动
     **/
    public void refreshCampaign() {
        // Page 1 and load-more must be reset before httpGetData, which reads current for the
        // request and may turn canLoadMore off from the reply.
        current = 1;
        canLoadMore = true;
        httpGetData(new LoadDataListener<List<CampaignMyData>>() {
            @Override
            public void LoadSucess(List<CampaignMyData> data) {
                // setNewData drops rows from earlier pages; for an empty page the failure view is
                // reused as an empty message without a reload button, so the loading animation is
                // not left on screen.
                mAdapter.setNewData(data);
                if (data.isEmpty()) {
                    failedView.setContentTvTitle("暂无活动~");
                    failedView.setImage(R.drawable.page_icon_free);
                    failedView.setReloadButtonVisibility(false);
                    mAdapter.setEmptyView(failedView);
                }
            }

            @Override
            public void LoadFail(Throwable e) {
                // ExceptionUtils sorts the error into one of three cases: JSON and other errors
                // share showLoadFailedView, while a network error gets its own no-network title
                // and image.
                ExceptionUtils.handleException(e, new ExceptionUtils.DealErrorListener() {
                    @Override
                    public void dealJSONException() {
                        showLoadFailedView();
                    }

                    @Override
                    public void dealNetException() {
                        failedView.setContentTvTitle(R.string.not_connect_network);
                        failedView.setImage(R.drawable.page_icon_nonetwork);
                        failedView.setReloadBtnText("重新加载");
                        failedView.setReloadBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refreshCampaign();
                            }
                        });
                        mAdapter.setEmptyView(failedView);
                    }

                    @Override
                    public void dealOtherException() {
                        showLoadFailedView();
                    }
                });
            }
        });
    }

    /**
     * Used for parse errors, unknown response codes and other failures; its reload button runs
     * refreshCampaign, which starts again from page 1.
     */
    private void showLoadFailedView() {
        failedView.setContentTvTitle("加载失败");
        failedView.setImage(R.drawable.page_icon_nonetwork);
        failedView.setReloadButtonVisibility(true);
        failedView.setReloadBtnText("重新加载");
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCampaign();
            }
        });
        mAdapter.setEmptyView(failedView);
    }

    /**
     * 刷新活动
     **/
    public void refreshCampaign(String gId) {
        // Switches to another circle and reloads from page 1; the old rows stay on screen unless
        // the new request succeeds and replaces them.
        this.mGpId = gId;
        refreshCampaign();
    }

    /**
     * 请求数据
     **/
    private void httpGetData(final LoadDataListener<List<CampaignMyData>> dataListener) {
        // Asks for page current with a page size of 10 for circle mGpId.
        HttpGroupUtils.httpGetCampaignListData(current, 10, mGpId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                // A null result calls neither LoadSucess nor LoadFail, so the list keeps what it
                // showed before; "0124" (no data) gives an empty list, and any other code or a
                // JSONException calls LoadFail.
                if (result != null) {
                    LogUtil.i(TAG, "联网获取结果：result=" + result);
                    List<CampaignMyData> campaignMyDataList = new ArrayList<>();
                    try {
                        JSONObject json = new JSONObject(result);
                        if ("0000".equals(json.getString("code"))) {
                            JSONArray jsonArray = json.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CampaignMyData campaignMyData = new CampaignMyData();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Most fields use opt* and fall back to empty text or 0, but
                                // endTime uses getLong, so a row without a usable endTime throws
                                // JSONException and the whole page goes to LoadFail.
                                campaignMyData.setId(jsonObject.optString("id"));
                                campaignMyData.setName(jsonObject.optString("title"));
                                // The cover path is appended to a fixed image host prefix.
                                campaignMyData.setIv("http://imagep.photohost.example/" + jsonObject.optString("cover"));
                                campaignMyData.setBeginTime(jsonObject.optLong("beginTime") + "");
                                campaignMyData.setEndTime(jsonObject.getLong("endTime") + "");
                                // Location is province, city and address joined with no separator;
                                // a missing part adds nothing.
                                campaignMyData.setLocation(jsonObject.optString("province") + jsonObject.optString("city") + jsonObject.optString("address"));
                                campaignMyData.setState(jsonObject.optString("strSta"));
                                campaignMyDataList.add(campaignMyData);
                            }
                            // A full page means more may follow. With 10 rows load-more stays on;
                            // with 7 rows it turns off, and the next pull-up only ends the
                            // animation.
                            canLoadMore = campaignMyDataList.size() == 10;
                            dataListener.LoadSucess(campaignMyDataList);
                        } else if ("0124".equals(json.getString("code"))) {
                            canLoadMore = false;
                            dataListener.LoadSucess(campaignMyDataList);
                        } else {
                            dataListener.LoadFail(new Exception("code=" + json.optString("code")));
                        }
                    } catch (JSONException e) {
                        dataListener.LoadFail(e);
                    }
                }

            }

            @Override
            public void onError(Throwable ex) {
                dataListener.LoadFail(ex);
                LogUtil.i(TAG, "error " + ex.toString());
            }

            @Override
            public void onFinished() {
                // Runs after either outcome and stops both the refresh and the load-more
                // animation, whichever one started the request; it skips both if the bound layout
                // field is null.
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // After a short or empty page, pulling up only ends the load-more animation and sends no
        // request.
        if (!canLoadMore) {
            refreshlayout.finishLoadmore();
            return;
        }
        // The page number goes up before the request and is rolled back if it fails, so a
        // failed page is asked for again on the next load.
        current++;
        httpGetData(new LoadDataListener<List<CampaignMyData>>() {
            @Override
            public void LoadSucess(List<CampaignMyData> data) {
                // New rows go after the rows already shown.
                mAdapter.addData(data);
            }

            @Override
            public void LoadFail(Throwable e) {
                current--;
            }
        });
    }

    @Override
    public View getScrollableView() {
        // Hands the list to HeaderScrollHelper as this fragment's scrollable view.
        return mRecyclerView;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the campaign screen with the tapped row's id and title, which httpGetData filled
        // from "id" and "title".
        CampaignMyData item = (CampaignMyData) adapter.getItem(position);
        ActionHomeNewActivity.start(getActivity(), item.getId(), item.getName());
    }
}

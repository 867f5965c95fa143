/*
 * Shows a group's album as day sections in a list, fetched twenty items at a time and extended
 * only by the load-more gesture. refreshAlbum resets the paging cursor mTime to "" and the
 * canLoadMore flag before calling httpGetData; each successful page moves mTime to the last item's
 * createTime, updates the header counts, collects image paths into mPhotoSortList and hands the
 * page to a listener. A first page is grouped by sortList, while later pages go through
 * sortLoadMore so items of the day already at the bottom join its section. Taps open the picture
 * viewer over the collected paths, or the video player.
 */
package com.lannotor.eyed.version3.view.circle.fragment;

import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.lzy.widget.HeaderScrollHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.VideoPlayerActivity;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.common.utils.LoadDataListener;
import com.lannotor.eyed.version3.view.circle.adapter.CircleAlubmAdapter;
import com.lannotor.eyed.version3.view.circle.entity.CircleAlbumData;
import com.lannotor.eyed.version3.view.circle.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleAlbumFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer,
        CircleAlubmAdapter.OnlookItemDetailListener,OnLoadmoreListener {
    @BindView(R.id.ry)
    RecyclerView ry;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private String TAG = "CircleAlbumFragment";
    private CircleAlubmAdapter adapter;
    /**
     * Group id sent with every request; set from the arguments or by refreshAlbum(String).
     */
    private String mGpId;
    /**
     * Paging cursor: "" asks for the first page; otherwise it holds the createTime of the last
     * item received.
     */
    private String mTime = "";
    /**
     * True after a full page of 20; onLoadmore skips the request once a shorter page arrives.
     */
    private boolean canLoadMore = true;
    /**
     * Inflated on the first non-empty page and added to the adapter once; later pages only rewrite
     * its text.
     */
    private View headView;
    /**
     * One view reused as the empty view for the no-data, server-message and network-error states;
     * each state sets its own title and image.
     */
    private DataLoadFailedView failedView;
    /**
     * Paths of image items (fileType "2") in load order, used as the picture viewer's gallery; a
     * first page starts it afresh.
     */
    private ArrayList<String> mPhotoSortList = new ArrayList<>();

    /**
     * Day pattern for TimeUtil.getTime; items whose createTime formats to the same string share a
     * section.
     */
    private String sdf = "yyyy/MM/dd";

    public static CircleAlbumFragment newInstance(String s){
        CircleAlbumFragment f = new CircleAlbumFragment();
        Bundle b = new Bundle();
        // Stored under "gId", the key startGetArguments reads back.
        b.putString("gId",s);
        f.setArguments(b);
        return f;
    }

    @Override
    protected void startGetArguments(Bundle bundle) {
        // Reads getArguments() rather than the bundle parameter, so the arguments must have been
        // set, as newInstance does.
        mGpId = getArguments().getString("gId");
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_album_circle;
    }

    @Override
    protected void finishCreateView(View rootView, Bundle savedInstanceState) {
        ry.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CircleAlubmAdapter();
        ry.setAdapter(adapter);
        adapter.bindToRecyclerView(ry);
        adapter.setOnlookItemDetailListener(this);
        // Pull-to-refresh is off, so after the first load only load-more or refreshAlbum fetches
        // data.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        failedView = new DataLoadFailedView(getContext());
        failedView.setVisibility(View.VISIBLE);
        // The loading layout stays as the empty view until the first response replaces it with
        // failedView or data.
        adapter.setEmptyView(R.layout.layout_load_gif);
        refreshAlbum();
    }

    /**
     * Switches the group and reloads from the first page.
     */
    public void refreshAlbum(String gpId){
        mGpId = gpId;
        refreshAlbum();
    }

    public void refreshAlbum(){
        // The empty cursor both asks for the first page and makes httpGetData clear the gallery
        // list before refilling it.
        mTime = "";
        canLoadMore = true;
        httpGetData(new LoadDataListener<List<CircleAlbumData.Photo>>() {
            @Override
            public void LoadSucess(List<CircleAlbumData.Photo> data) {
                // An empty first page shows the no-data state and clears the adapter so that
                // state's empty view appears.
                if (data.isEmpty()){
                    failedView.setContentTvTitle(getString(R.string.circle_album_fragment_no_data));
                    failedView.setImage(R.drawable.page_icon_free);
                    failedView.setReloadButtonVisibility(false);
                    adapter.setEmptyView(failedView);
                    adapter.setNewData(null);
                }else {
                    List<CircleAlbumData> albumList = sortList(data);
                    adapter.setNewData(albumList);
                }
            }

            @Override
            public void LoadFail(Throwable e) {
                // Only network errors change the screen; JSON and other errors leave the current
                // view as it is.
                ExceptionUtils.handleException(e, new ExceptionUtils.DealErrorListener() {
                    @Override
                    public void dealJSONException() {

                    }

                    @Override
                    public void dealOtherException() {

                    }

                    @Override
                    public void dealNetException() {
                        failedView.setContentTvTitle(R.string.not_connect_network);
                        failedView.setImage(R.drawable.page_icon_nonetwork);
                        failedView.setReloadBtnText(getString(R.string.circle_album_fragment_reload));
                        failedView.setReloadBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retries from the first page.
                                refreshAlbum();
                            }
                        });
                        adapter.setEmptyView(failedView);
                    }
                });
            }
        });
    }

    private void httpGetData(final LoadDataListener<List<CircleAlbumData.Photo>> loadDataListener) {
        // Requests a page of 20 for mGpId, passing the mTime cursor.
        HttpGroupUtils.httpAlbulmLists(mGpId, mTime, 20, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "result: " + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean isSuccess = "0000".equals(jsonObject.getString("code"));
                        // A code other than "0000" shows the server's msg as the empty view and
                        // never calls the listener, so no items are added.
                        if (!isSuccess) {
                            failedView.setContentTvTitle(jsonObject.getString("msg"));
                            failedView.setImage(R.drawable.page_icon_dynamics);
                            failedView.setReloadButtonVisibility(false);
                            adapter.setEmptyView(failedView);
                        } else {

                            JSONObject object = jsonObject.getJSONObject("result");
                            int countPhoto = object.getInt("countPhoto");
                            int countVideo = object.getInt("countVideo");
                            String gpPhotos = object.getString("gpPhotos");

                            // Parses the gpPhotos string as a JSON array of Photo.
                            List<CircleAlbumData.Photo> list = (List<CircleAlbumData.Photo>) GsonUtil.jsonToBean(gpPhotos, new TypeToken<List<CircleAlbumData.Photo>>() {
                            }.getType());
                            // The first page replaces what is shown, so the gallery starts afresh.
                            if ("".equals(mTime)) {
                                mPhotoSortList.clear();
                            }
                            if (!list.isEmpty()) {
                                // The last item's createTime becomes the cursor for the next
                                // request; an empty page leaves mTime unchanged.
                                mTime = list.get(list.size() - 1).getCreateTime();
                                if (headView == null) {
                                    headView = LayoutInflater.from(getActivity()).inflate(R.layout.group_albulm_headerview, null);
                                    adapter.addHeaderView(headView);
                                }
                                TextView tVHead = (TextView) headView.findViewById(R.id.content);
                                tVHead.setText(countPhoto + getString(R.string.circle_album_fragment_num_photos) + countVideo +
                                        getString(R.string.circle_album_fragment_num_video));

                                addToPhotoList(list);
                            }
                            // Only a full page allows another request; 13 items turns loading off.
                            // If the total is a multiple of 20, one extra request returns an empty
                            // list, which changes nothing on screen and sets this to false.
                            canLoadMore = list.size() == 20;
                            loadDataListener.LoadSucess(list);
                        }

                        // Reached on the success path and the non-"0000" path alike; a
                        // JSONException skips both this and the listener and only prints its stack
                        // trace.
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadmore();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i(TAG, "error: " + e);
                loadDataListener.LoadFail(e);
                if (refreshLayout != null){
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onFinished() {
                if (refreshLayout != null){
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Appends the full address of each item whose fileType is "2"; other types are left out, so
     * gallery indices count images only.
     */
    private void addToPhotoList(List<CircleAlbumData.Photo> photos){
        for (CircleAlbumData.Photo photo : photos){
            if (photo.getFileType().equals("2")){
                mPhotoSortList.add(photo.getPath());
            }
        }
    }

    /**
     * Continues grouping from the section shown last: matching-day items are appended to that
     * section's own photo list in place, and the returned list starts with that section rebuilt,
     * followed by one section per new day. Example: last section day D holding 3 items, page [D,
     * D, E]: the first two grow the list to 5; E differs, so (D, 5) is added, [E] is started and,
     * being last, (E, 1) is added, giving [D(5), E(1)]. It needs a non-empty adapter.
     */
    private List<CircleAlbumData> sortLoadMore(List<CircleAlbumData.Photo> datas){
        List<CircleAlbumData> albumList = adapter.getData() ;
        CircleAlbumData albumData = albumList.get(albumList.size() - 1);

        String albumTime = albumData.getTime();
        List<CircleAlbumData.Photo> photos = albumData.getGpPhotos();

        List<CircleAlbumData> dataList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++){
            CircleAlbumData.Photo photo = datas.get(i);
            String time = TimeUtil.getTime(photo.getCreateTime(), sdf);
            if (albumTime.equals(time)){
                photos.add(photo);
                if (i == datas.size() -1 ){
                    dataList.add(new CircleAlbumData(albumTime,photos));
                }
            }else {
                dataList.add(new CircleAlbumData(albumTime,photos));
                photos = new ArrayList<>();
                photos.add(photo);
                if (i == datas.size() -1 ){
                    dataList.add(new CircleAlbumData(time,photos));
                }
                albumTime = time;
            }
        }
        return dataList;
    }

    /**
     * Groups consecutive items by their day string, so equal days must be adjacent or one day
     * splits into several sections. Example: [D, D, E] collects D twice, then at E closes (D, 2),
     * starts [E] and, as it is the last index, adds (E, 1). A one-item page ends with one section.
     * Reading the first item needs a non-empty list, which both callers check.
     */
    private List<CircleAlbumData> sortList(List<CircleAlbumData.Photo> datas){
        List<CircleAlbumData> dataList = new ArrayList<>();
        List<CircleAlbumData.Photo> photos = new ArrayList<>();

        String time = TimeUtil.getTime(datas.get(0).getCreateTime(), sdf);
        for (int i = 0; i < datas.size(); i++){
            CircleAlbumData.Photo photo = datas.get(i);
            String itemTime = TimeUtil.getTime(photo.getCreateTime(), sdf);
            if (itemTime.equals(time)){
                photos.add(photo);
                if (i == datas.size() -1 ){
                    dataList.add(new CircleAlbumData(itemTime,photos));
                }
            }else {
                dataList.add(new CircleAlbumData(time,photos));
                photos = new ArrayList<>();
                photos.add(photo);
                if (i == datas.size() -1 ){
                    dataList.add(new CircleAlbumData(itemTime,photos));
                }
                time = itemTime;
            }
        }
        return dataList;
    }

    @Override
    public View getScrollableView() {
        return ry;
    }

    @Override
    public void lookChildPictureDetail(String path, View clickView) {
        // A path not in the gallery keeps index 0, so the viewer opens on the first image.
        int index = 0;
        for (int i = 0; i < mPhotoSortList.size(); i++){
            if (path.equals(mPhotoSortList.get(i))){
                index = i;
                break;
            }
        }

        int mCenterX = clickView.getWidth()/2;
        int mCenterY = clickView.getHeight()/2;
        // Scales the new screen up from the centre of the tapped view, starting from size 0 by 0.
        ActivityOptionsCompat option = ActivityOptionsCompat.makeScaleUpAnimation(clickView,
                mCenterX, mCenterY, 0, 0);
        ShowPictureActivity.enterShowPictureActivity(getContext(),mPhotoSortList,index,option);
    }

    @Override
    public void lookChildVideoDetail(String path) {
        VideoPlayerActivity.enterVideoPlayerActivity(getContext(), path, true);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // With no more pages the request is skipped and only the loading indicator is ended.
        if (canLoadMore){
            httpGetData(new LoadDataListener<List<CircleAlbumData.Photo>>() {
                @Override
                public void LoadSucess(List<CircleAlbumData.Photo> data) {
                    // Nothing is shown when the first page failed: this page is then the first.
                    if (!data.isEmpty() && adapter.getData().isEmpty()){
                        adapter.setNewData(sortList(data));
                    } else if (!data.isEmpty()){
                        // Passes the index of the last shown section with the list from
                        // sortLoadMore, whose first entry is that same section rebuilt with the
                        // new items; an empty page takes neither branch and changes nothing.
                        List<CircleAlbumData> dataList = sortLoadMore(data);
                        adapter.removeAdd(adapter.getData().size() - 1,dataList);
                    }
                }

                @Override
                public void LoadFail(Throwable e) {
                    // Cursor and gallery are left as they were, since httpGetData moves them only
                    // on success.
                    adapter.loadMoreFail();
                }
            });
        }else {
            refreshLayout.finishLoadmore();
        }
    }
}

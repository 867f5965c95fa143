/*
 * Shows a group's articles in a list for the group admin. onAttach reads the group id from the
 * host activity, which must be a GroupAdminAvtivity. onAttach runs before onCreateView, so the id
 * is already set when onCreateView inflates the layout and starts the article request. The
 * callback parses the JSON reply into GroupThearticleData. On code "0000" with a non-empty result
 * it puts a GroupAdminThearticleAdapter over that result list on the ListView; a null reply or any
 * other code shows a short toast.
 */
package com.lannotor.eyed.home.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.home.home.activity.GroupAdminAvtivity;
import com.lannotor.eyed.home.home.entity.GroupThearticleData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群主管理的所有群文章
 */

public class GroupAdminThearticleFragment extends Fragment {

    private static final String TAG = "GroupAdminThearticleFragment";
    private String groupId;/*群的id*/
    private ListView fragment_groupadmin_thearticle_lv;/*全部已发文章的组件*/
    private GroupAdminThearticleAdapter adapter;
    private List<String> list = new ArrayList<>();
    /**
     * Last parsed reply, replaced on each successful response.
     */
    private GroupThearticleData info;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_groupadmin_thearticle, null);
        // initView must run before the request so the ListView field is set when the callback uses
        // it.
        initView(view);
        GroupAdminThearticle();
        return view;
    }

    private void initView(View view) {
        fragment_groupadmin_thearticle_lv = (ListView) view.findViewById(R.id.fragment_groupadmin_thearticle_lv);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other kind of
        // activity.
        groupId = ((GroupAdminAvtivity) context).getGroupId();
    }

    private void GroupAdminThearticle() {
        HttpGroupUtils.httpGetGroupArticleDataFromServer(groupId, 1, 5,
                true, 5000, new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(TAG, "群文章返回的数据" + result);
                        if (result != null) {
                            info = GsonUtil.jsonToBean(result, GroupThearticleData.class);
                            // A success code with a null or empty result list leaves the ListView
                            // without an adapter and shows no toast.
                            if ("0000".equals(info.getCode())) {
                                if (info.getResult() != null && info.getResult().size() > 0) {
                                    // A new adapter is made on each success and keeps the reply's
                                    // own result list as its data.
                                    adapter = new GroupAdminThearticleAdapter(getActivity(), info.getResult());
                                    fragment_groupadmin_thearticle_lv.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.showShort(getActivity(), "获取群文章失败");
                            }
                        } else {
                            ToastUtil.showShort(getActivity(), "获取群文章失败");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }


    /**
     * 群文章列表适配器
     */
    public class GroupAdminThearticleAdapter extends BaseAdapter {
        private Context context;
        private List<GroupThearticleData.Result> list;

        public GroupAdminThearticleAdapter(Context context, List<GroupThearticleData.Result> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // The row count follows the list passed to the constructor, so it is fixed by the
            // reply that built this adapter.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids change whenever the rows shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated and tagged with a new ViewHolder, while a recycled row has
            // its earlier ViewHolder read back from its tag.
            View view = convertView;
            ViewHolder holder = new ViewHolder();
            if (view == null) {
                view = View.inflate(context, R.layout.fragment_groupadmin_thearticle_item, null);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            return view;
        }
        class ViewHolder {
            /** 图片**/
            ImageView fragment_admin_thearticle_photo_img;
            /** 标题**/
            TextView fragment_admin_thearticle_title_text;
            /** 名字**/
            TextView fragment_admin_thearticle_name_text;
            /** 时间**/
            TextView fragment_admin_thearticle_time_text;
            /** 置顶**/
            TextView fragment_admin_thearticle_top_text;
            /** 删除**/
            TextView fragment_admin_thearticle_del_text;
            /** 视频文章照片**/
            GridView fragment_admin_thearticle_photo_gv;
            /**文章内容**/
            TextView fragment_admin_thearticle_content_text;
        }
    }
    /**
     * 群内容置顶与取消置顶
     */
    private void groupContentTop() {
        // Sends the group id with the fixed values "1" and "43" and only logs the reply, so
        // nothing on screen changes.
        HttpGroupUtils.httpGetContentTopDataFromServer(groupId, "1", "43", true, 5000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "群内的置顶与取消置顶返回的数据" + result);
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}

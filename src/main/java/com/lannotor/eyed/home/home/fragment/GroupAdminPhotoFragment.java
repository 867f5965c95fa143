/*
 * Shows a grid of group photos for the group whose id the host GroupAdminAvtivity supplies in
 * onAttach. initView fills the shared list with nine placeholder entries and binds it to the inner
 * GroupAdminPhotoAdapter, which draws every cell with the same drawable whatever the entry.
 * GroupAdminPhoto requests photos through HttpGroupUtils and, on code 0000 with results, stores
 * the parsed GroupPhotoData in info and rebinds the same adapter, so the grid keeps showing the
 * placeholder list.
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
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.home.home.activity.GroupAdminAvtivity;
import com.lannotor.eyed.home.home.entity.GroupPhotoData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupAdminPhotoFragment extends Fragment {
    private static final String TAG = "GroupAdminPhotoFragment";
    private String groupId;
    private GridView fragment_groupadmin_photo_gv;
    private GroupAdminPhotoAdapter adapter;
    private List<String> list = new ArrayList<String>();
    private GroupPhotoData info;
    private TextView rightText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each call inflates a fresh view without a parent and runs initView on it.
        View view = inflater.inflate(R.layout.fragment_groupadmin_photo, null);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a GroupAdminAvtivity, or the cast throws ClassCastException; groupId is
        // read here, before onCreateView, so it is ready for the photo request.
        groupId = ((GroupAdminAvtivity) context).getGroupId();
    }

    private void initView(View view) {
        // Looked up in the activity's layout rather than this fragment's view, since the title
        // bar's right-hand TextView belongs to the activity.
        rightText = (TextView) getActivity().findViewById(R.id.activity_base_titlebar_right_tv);
        fragment_groupadmin_photo_gv = (GridView) view.findViewById(R.id.fragment_groupadmin_photo_gv);
        for (int i = 0; i < 9; i++) {
            list.add("照片");
        }
        adapter = new GroupAdminPhotoAdapter(getActivity(), list);
        fragment_groupadmin_photo_gv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    private void GroupAdminPhoto() {
        // Errors and completion are ignored; only onSuccess reacts to the reply.
        HttpGroupUtils.httpGetGroupPhotoDataFromServer(groupId, 1, 5, true, 5000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.i(TAG, "群图片返回数据为: " + data);
                if (data != null) {
                    info = GsonUtil.jsonToBean(data, GroupPhotoData.class);
                    // Calling equals on the literal makes a null code fall into the failure toast
                    // instead of throwing.
                    if ("0000".equals(info.getCode())) {
                        // Only a non-empty result rebinds the grid; info is not handed to the
                        // adapter, which still holds the placeholder list.
                        if (info.getResult() != null && info.getResult().size() > 0) {
                            fragment_groupadmin_photo_gv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showShort(getActivity(), "获取群图片失败");
                    }
                } else {
                    ToastUtil.showShort(getActivity(), "获取群图片失败");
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
     * Keeps a reference to the list it is given rather than its own copy, so changes to that list
     * appear after notifyDataSetChanged.
     */
    public class GroupAdminPhotoAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;
        private boolean mEditing;

        public GroupAdminPhotoAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        public void setEditing(boolean isEditing) {
            mEditing = isEditing;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions themselves, so they are stable only while the list order does
            // not change.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder is made on every call but replaced by the tagged one when a recycled
            // view comes in; the tag is set on first inflation, so every convertView carries its
            // holder.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.fragment_groupadmin_photo_item, null);
                holder.fragment_groupadmin_photo_item_img = (ImageView) convertView.findViewById(R.id.fragment_groupadmin_photo_item_img);
                holder.mImage = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every cell gets the same drawable; the string at position is not used.
            holder.fragment_groupadmin_photo_item_img.setImageResource(R.drawable.home_group_home);
            return convertView;
        }

        class ViewHolder {
            ImageView fragment_groupadmin_photo_item_img;
            ImageView mImage;
        }
    }
}

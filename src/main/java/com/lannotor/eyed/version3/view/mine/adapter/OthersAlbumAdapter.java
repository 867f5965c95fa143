/*
 * Supplies rows for an adapter view from OthersAlbumItem entries. Each row shows a cover image, a
 * name, an optional update label and a total count. getView reuses convertView with a ViewHolder
 * stored as its tag, so each row view is looked up by id only once. Every field is set again on
 * each call, so a recycled row never keeps the previous item's values. The list is held by
 * reference, and a null list counts as empty.
 */
package com.lannotor.eyed.version3.view.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.mine.entity.OthersAlbumData;

import java.util.List;

public class OthersAlbumAdapter extends BaseAdapter {
    private Context mContext;
    private List<OthersAlbumData.OthersAlbumItem> mDatas;

    public OthersAlbumAdapter(Context context, List<OthersAlbumData.OthersAlbumItem> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are not reached for it.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with a null parent means the layout params of the item root are not
            // applied by the inflater.
            convertView = View.inflate(mContext, R.layout.others_album_item, null);
            viewHolder = new ViewHolder();
            viewHolder.oai_cover = convertView.findViewById(R.id.oai_cover);
            viewHolder.oai_name = convertView.findViewById(R.id.oai_name);
            viewHolder.oai_updateNum = convertView.findViewById(R.id.oai_updateNum);
            viewHolder.oai_totalNum = convertView.findViewById(R.id.oai_totalNum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OthersAlbumData.OthersAlbumItem othersAlbumItem = mDatas.get(position);

        // asBitmap loads the photo as a still bitmap. The same drawable is used while loading and
        // on failure.
        GlideApp.with(mContext).asBitmap().load(othersAlbumItem.getPhoto())
                .placeholder(R.drawable.picture_loading_img)
                .error(R.drawable.picture_loading_img)
                .into(viewHolder.oai_cover);

        // A null or empty name clears the text, so a recycled view does not show an old name.
        if (!TextUtils.isEmpty(othersAlbumItem.getName()))
            viewHolder.oai_name.setText(othersAlbumItem.getName());
        else
            viewHolder.oai_name.setText("");

        // An empty update label is GONE rather than blank, so it takes no space in the row.
        if (!TextUtils.isEmpty(othersAlbumItem.getUpdateTv())) {
            viewHolder.oai_updateNum.setVisibility(View.VISIBLE);
            viewHolder.oai_updateNum.setText(othersAlbumItem.getUpdateTv());
        } else {
            viewHolder.oai_updateNum.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(othersAlbumItem.getNum()))
            viewHolder.oai_totalNum.setText(othersAlbumItem.getNum());
        else
            viewHolder.oai_totalNum.setText("");
        return convertView;
    }

    /**
     * Holds the four views found when the row was inflated; it is stored as the row's tag.
     */
    class ViewHolder {
        private ImageView oai_cover;
        private TextView oai_name;
        private TextView oai_updateNum;
        private TextView oai_totalNum;
    }
}

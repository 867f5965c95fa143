/*
 * Lists followed individuals in a BaseAdapter, each row showing an avatar, nickname and signature.
 * Taps on a row's focus area go, with the row position, to the ClickItemFocusInterface given at
 * construction. refreshData swaps in a new list and redraws.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.FocusIndividualData;

import java.util.List;

public class FocusIndividualListAdapter extends BaseAdapter {
    private List<FocusIndividualData.Result> mList;
    private Context mContext;
    private ClickItemFocusInterface mClickItemFocusInterface;

    public FocusIndividualListAdapter(Context context, List<FocusIndividualData.Result> datas,
                                      ClickItemFocusInterface clickItemFocusInterface) {
        mClickItemFocusInterface = clickItemFocusInterface;
        mContext = context;
        mList = datas;
    }


    /**
     * Replaces the list reference rather than copying into the old list, then notifies the view so
     * every row rebinds.
     */
    public void refreshData(List<FocusIndividualData.Result> datas){
        mList = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On the first use of a row view, it is inflated and its child views are cached in the
        // tag; later calls reuse that holder.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.focus_individual_listitem,
                    null);
            holder.fili_selectImg = (ImageView) convertView
                    .findViewById(R.id.fili_selectImg);
            holder.fili_coverImg = (ImageView) convertView
                    .findViewById(R.id.fili_coverImg);
            holder.fili_name = (TextView) convertView
                    .findViewById(R.id.fili_name);
            holder.fili_introduce = (TextView) convertView
                    .findViewById(R.id.fili_introduce);
            holder.mFocus = (RelativeLayout) convertView
                    .findViewById(R.id.focus_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FocusIndividualData.Result data = mList.get(position);
        // The logo value is appended to a fixed base address, and the default head image shows
        // while loading and when the load fails.
        GlideApp.with(mContext)
                .asBitmap()
                .load("http://images.photohost.example/" + data.getLogo())
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(holder.fili_coverImg);
        holder.fili_name.setText(data.getNickName());
        holder.fili_introduce.setText(data.getPersonalSignature());

        // A new listener per bind carries the current position, replacing the one from the view's
        // previous row.
        holder.mFocus.setOnClickListener(new ItemFocusClickListener(position));
        return convertView;
    }

    private class ViewHolder {
        public ImageView fili_selectImg, fili_coverImg;
        public TextView fili_name, fili_introduce;
        public RelativeLayout mFocus;
    }


    public class ItemFocusClickListener implements View.OnClickListener{
        private int mPosition;
        public ItemFocusClickListener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            // Only taps from the focus_layout view are forwarded, and only when a callback was
            // supplied.
            switch (view.getId()){
                case R.id.focus_layout:
                    if (mClickItemFocusInterface != null){
                        mClickItemFocusInterface.clickFocus(mPosition);
                    }
                    break;
            }
        }
    }


    /**
     * Callback for focus taps; it receives the adapter position of the tapped row.
     */
    public interface ClickItemFocusInterface{
        public void clickFocus(int position);
    }

}

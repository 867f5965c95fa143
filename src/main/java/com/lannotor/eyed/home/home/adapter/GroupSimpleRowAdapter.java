/*
 * Shared getView for simple rows. Subclasses supply text, and optionally a letter, image URL or
 * checked state; a null from any optional hook hides that part of the row. Every call sets every
 * part's visibility, so a recycled row never keeps another item's state.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;

import java.util.List;

/**
 * Base of the plain list rows of the group screens (item_group_simple_row): a text, and, as a row
 * needs them, an index letter heading its group, an avatar and a check mark.
 */
abstract class GroupSimpleRowAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final List<T> mList;

    GroupSimpleRowAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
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
        if (convertView == null) {
            // Rows are reused through convertView, so the layout is inflated once per row.
            convertView = View.inflate(mContext, R.layout.item_group_simple_row, null);
        }
        T item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.item_row_text)).setText(text(item));
        TextView letter = (TextView) convertView.findViewById(R.id.item_row_letter);
        String l = letter(item);
        // A heading shows when the letter differs from the previous row's letter. For the letters
        // A, A, B, rows 0 and 2 show a heading and row 1 does not, so the list must be sorted by
        // letter for each letter to head one group.
        boolean first = l != null && (position == 0 || !l.equals(letter(mList.get(position - 1))));
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(l);
        ImageView image = (ImageView) convertView.findViewById(R.id.item_row_image);
        String url = image(item);
        // Visibility depends on null alone, while loading needs a non-empty URL. Glide shows the
        // default head while the image loads and if it fails.
        image.setVisibility(url == null ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            GlideApp.with(mContext).load(url).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(image);
        }
        ImageView check = (ImageView) convertView.findViewById(R.id.item_row_check);
        Boolean checked = checked(item);
        // A null checked state hides the mark. Otherwise true uses the selected image and false
        // the unselected one.
        check.setVisibility(checked == null ? View.GONE : View.VISIBLE);
        if (checked != null) {
            check.setImageResource(checked ? R.drawable.btn_selected_h : R.drawable.btn_selected_n);
        }
        return convertView;
    }

    protected abstract String text(T item);

    protected String letter(T item) {
        return null;
    }

    protected String image(T item) {
        return null;
    }

    protected Boolean checked(T item) {
        return null;
    }
}

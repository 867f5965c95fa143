/*
 * Holds one RecyclerView list row and looks up its TextView with id item_txt once, when the holder
 * is built.
 */
package com.lannotor.eyed.home.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;

class MyViewHolder extends RecyclerView.ViewHolder {

    protected TextView text;

    protected MyViewHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.item_txt);
    }


}

/*
 * Shows the given page views through SquareBannerAdapter. Answering POSITION_NONE for every object
 * makes each notifyDataSetChanged rebuild all pages, not only the removed one.
 */
package com.lannotor.eyed.common.photo.adapter;

import android.view.View;

import com.lannotor.eyed.version3.view.communityGroup.adapter.SquareBannerAdapter;

import java.util.List;

/**
 * Pages of the delete preview: one view per picked picture, as SquareBannerAdapter shows them.
 * POSITION_NONE makes the pager rebuild its pages after one is removed from the list.
 */
public class PhotoDeleteAdapter extends SquareBannerAdapter {

    public PhotoDeleteAdapter(List<View> views) {
        super(views);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

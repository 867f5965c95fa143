package com.lannotor.eyed.home.home.adapter;

import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.AdapterView;

import com.lannotor.eyed.home.search.activity.ShowPictureActivity;

import java.util.ArrayList;

/**
 * Opens the picture viewer at the tapped image of the list it was built with.
 */
class ContentCommentAdapter$3 implements AdapterView.OnItemClickListener {
    final  ContentCommentAdapter adapter;
    final  ArrayList imgList;

    ContentCommentAdapter$3(ContentCommentAdapter adapter, ArrayList imgList) {
        this.adapter = adapter;
        this.imgList = imgList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Scales up from the centre of the tapped view, starting at 0x0 size.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
          // Uses the context of the enclosing adapter, so it needs that adapter's instance.
          ShowPictureActivity.enterShowPictureActivity(adapter.context, this.imgList, position, options);
    }
}

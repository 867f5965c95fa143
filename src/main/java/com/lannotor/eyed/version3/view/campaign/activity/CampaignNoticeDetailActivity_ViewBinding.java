/*
 * Fills the activity's four view fields by id, searching either its window's decor view or a
 * supplied root, and clears them again on unbind.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;

import pl.droidsonroids.gif.GifImageView;

public class CampaignNoticeDetailActivity_ViewBinding implements Unbinder {
    private CampaignNoticeDetailActivity target;

    @UiThread
    public CampaignNoticeDetailActivity_ViewBinding(CampaignNoticeDetailActivity target) {
        // The default root is the decor view, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CampaignNoticeDetailActivity_ViewBinding(CampaignNoticeDetailActivity target, View source) {
        this.target = target;

        // A missing id or a view of another type makes findRequiredViewAsType fail with a message
        // naming the field.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.activity_content_detail_title, "field 'mTitleBar'", CustomToolBarView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.activity_content_detail_progress, "field 'progressBar'", ProgressBar.class);
        target.mGif = Utils.findRequiredViewAsType(source, R.id.activity_content_detail_gif, "field 'mGif'", GifImageView.class);
        target.mWebViewParent = Utils.findRequiredViewAsType(source, R.id.activity_content_detail_webView_parent, "field 'mWebViewParent'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CampaignNoticeDetailActivity target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.progressBar = null;
        target.mGif = null;
        target.mWebViewParent = null;
    }
}

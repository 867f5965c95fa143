/*
 * Opens one community's notices screen on its join review tab, the tab with index 0.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;

/**
 * The requests of one community (join requests and content to review): the community's notices
 * screen, opened on its join review tab.
 */
public class ManageCommunityRequestActivity {

    /**
     * Adds nothing of its own: it passes the context and community id on with tab index 0.
     */
    public static void enterManageCommunityRequestActivity(Context context, String gpId) {
        GroupNoticeActivity.enterGroupNoticeActivity(context, gpId, 0);
    }
}

/*
 * Opens the dashboard of the communities the user created, through MineCommunityActivity.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;

/**
 * Community management from the personal page: the dashboard of the communities the user created.
 */
public class ManagementCommunityActivity {

    /**
     * Only forwards the context.
     */
    public static void enterManagementcommunityActivity(Context context) {
        MineCommunityActivity.enterMineCommunityActivity(context);
    }
}

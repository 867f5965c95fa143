/*
 * Runs in the background: it takes a download URL and a title from the start intent and passes
 * them to the shared DownLoadManager to download an APK. IntentService handles the queued intents
 * one at a time on a worker thread.
 */
package com.lannotor.eyed.version3.common.views;

import android.app.IntentService;
import android.content.Intent;

import com.lannotor.eyed.version3.common.utils.DownLoadManager;

public class DownLoadVersionService extends IntentService {

    private static String TAG = "DownLoadVersionService";

    public DownLoadVersionService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String downlaodUrl = intent.getStringExtra("downloadUrl");
        String versionName = intent.getStringExtra("title");
        DownLoadManager.getInstance().downLoadAPK(downlaodUrl, versionName, null);
    }
}

/*
 * Receives WeChat's answers to this app's requests: onCreate passes the launching intent to the
 * WeChat API, which calls back onReq or onResp, and the activity then finishes, so it never shows
 * anything. Only a successful sign-in answer is acted on, and only when activityFlag marks the
 * cash-out screen as the asker.
 */
package com.lannotor.eyed.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lannotor.eyed.home.mine.activity.WXCashOutActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Where WeChat answers sign-in and share requests. activityFlag says who asked: 1 is the
 * cash-out screen, whose sign-in code is exchanged for the user's WeChat openid.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Read and cleared by onResp, so it applies to one answer only.
     */
    public static int activityFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or failed sign-in, a non-sign-in answer, or an answer with no cash-out asker
        // is dropped.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && activityFlag == 1) {
            WXCashOutActivity.authOpenId(((SendAuth.Resp) resp).code);
        }
        // Reset after every answer, even a dropped one, so a later answer without a fresh flag is
        // ignored.
        activityFlag = 0;
    }
}

// Stand-in for WeChat's old SDK WXAPIFactory (com.tencent.mm.sdk.openapi). WeChat can't be had here:
// the API reports that WeChat is not installed, and sendReq sends nothing. Only a test may make
// WeChat present, through setPayResultForTest: then a payment answers with the given code and
// any other request is cancelled; the answer goes, as WeChat's does, to the app's
// <package>.wxapi.WXPayEntryActivity (payments) or <package>.wxapi.WXEntryActivity, whose
// handleIntent call hands it to onResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String TYPE = "wx_stand_in_type";
    private static final String ERR_CODE = "wx_stand_in_err_code";
    private static final String TRANSACTION = "wx_stand_in_transaction";
    private static Integer testPayResult;

    /** For tests only: null (the default) = WeChat not installed; else the code a payment answers. */
    public static void setPayResultForTest(Integer errCode) {
        testPayResult = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    /**
     * The checkSignature argument is ignored here, while WeChat's SDK uses it to decide whether to
     * verify the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Returns true without registering anything, while WeChat's SDK registers the app
                // id with the WeChat app.
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return testPayResult != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (testPayResult == null || req == null) {
                    return false;
                }
                // The request's fields are never checked here, so any non-null request gets true,
                // while WeChat's SDK returns false for a request that fails its argument check.
                boolean pay = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX;
                Intent intent = new Intent().setClassName(context.getPackageName(),
                        context.getPackageName() + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
                intent.putExtra(TYPE, req.getType());
                intent.putExtra(ERR_CODE, pay ? testPayResult : BaseResp.ErrCode.ERR_USER_CANCEL);
                intent.putExtra(TRANSACTION, req.transaction);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(TYPE) || handler == null) {
                    return false;
                }
                int type = intent.getIntExtra(TYPE, 0);
                BaseResp resp;
                if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    resp = new PayResp();
                } else if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    resp = new SendAuth.Resp();
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}

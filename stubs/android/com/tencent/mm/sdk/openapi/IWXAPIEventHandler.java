// Stand-in for WeChat's old SDK IWXAPIEventHandler (com.tencent.mm.sdk.openapi): what the app's
// wxapi entry activities implement to get WeChat's answers.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}

// Stand-in for WeChat's old SDK ConstantsAPI (com.tencent.mm.sdk.constants): the request/response types.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}

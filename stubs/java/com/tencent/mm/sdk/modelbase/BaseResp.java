/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: the answer
   handed to IWXAPIEventHandler.onResp. errCode 0 paid, -1 failed, -2 cancelled by the user. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    /** The command the answer belongs to; 5 is pay. */
    public abstract int getType();
}

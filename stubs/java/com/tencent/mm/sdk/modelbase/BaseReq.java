/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: the request
   base class that IWXAPI.sendReq takes. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

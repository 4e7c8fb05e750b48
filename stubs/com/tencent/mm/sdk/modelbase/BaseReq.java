// Stand-in for the WeChat SDK's BaseReq (not served by any registry): the request type IWXAPI.sendReq takes.
package com.tencent.mm.sdk.modelbase;

/**
 * Empty; the SDK's BaseReq also has transaction and getType.
 */
public abstract class BaseReq {
}

// Stand-in for the WeChat SDK's IWXAPI (not served by any registry): there is no WeChat here, so no request is sent and nothing is paid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class IWXAPI {

    /**
     * Always false, the SDK's answer for a request not sent.
     */
    public boolean sendReq(BaseReq req) {
        return false;
    }
}

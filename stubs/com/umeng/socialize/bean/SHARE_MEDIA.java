// Stand-in for UMeng share's SHARE_MEDIA (not served by any registry): the share platforms the app lists.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only five; UMeng's enum lists many more.
     */
    SINA, QQ, WEIXIN, QZONE, WEIXIN_CIRCLE
}

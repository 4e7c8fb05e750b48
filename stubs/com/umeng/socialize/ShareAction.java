// Stand-in for UMeng share's ShareAction (not served by any registry): there is no share panel here, so open() shows nothing and reports the share as cancelled.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... medias) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        if (listener != null) {
            // Called at once, inside open, with a null platform; UMeng reports the chosen
            // SHARE_MEDIA after the user acts.
            listener.onCancel(null);
        }
    }
}

// Stand-in for UMeng share's UMShareAPI (not served by any registry): no platform screen is ever opened, so there are no results to take.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Empty; UMeng hands the result to the platform that started the activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

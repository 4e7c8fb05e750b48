// Stand-in for Fresco's Fresco entry point (the served Fresco cannot start under Robolectric on SDK 35): nothing to set up, SimpleDraweeView loads by itself.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    /**
     * Empty, where Fresco builds its image pipeline here.
     */
    public static void initialize(Context context) {
    }
}

// Stand-in for the Facebook Audience Network SDK: every ad load answers "no fill".
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type {
        HEIGHT_300,
        HEIGHT_400
    }

    /**
     * No ad is ever loaded, so there is nothing to render.
     */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        return null;
    }
}

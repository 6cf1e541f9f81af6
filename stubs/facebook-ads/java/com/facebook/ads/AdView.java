// Stand-in for the Facebook Audience Network SDK: every ad load answers "no fill".
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty banner. No listener can be set on it, so its "no fill" answer goes unheard.
 */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Nothing is ever shown, so the banner takes no room.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}

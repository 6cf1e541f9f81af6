// Stand-in for the Facebook Audience Network SDK: every ad load answers "no fill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {

    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    /**
     * Posts the "no fill" error to the config's listener, as a network answer would arrive later.
     */
    public void loadAd(LoadAdConfig config) {
        final NativeAdListener listener = config.listener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        listener.onError(NativeAd.this, new AdError(1001, "No fill"));
                    }
                }
            });
        }
    }

    /**
     * A destroyed ad gives its listener no answer.
     */
    public void destroy() {
        destroyed = true;
    }

    public static class LoadAdConfig {

        private NativeAdListener listener;

        public LoadAdConfig withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }
}

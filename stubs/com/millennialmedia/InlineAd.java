// Stand-in for the Millennial Media ads SDK (com.millennialmedia); an ad network is not rebuilt: each request
// puts one plain placeholder banner in the ad container (a grey bar with the word "Ad", drawn in code, nothing
// fetched) and reports success through the listener, on the main thread.
package com.millennialmedia;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class InlineAd {

    public interface InlineListener {
        void onRequestSucceeded(InlineAd inlineAd);

        void onRequestFailed(InlineAd inlineAd, InlineErrorStatus errorStatus);

        void onClicked(InlineAd inlineAd);

        void onResize(InlineAd inlineAd, int width, int height);

        void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize);

        void onExpanded(InlineAd inlineAd);

        void onCollapsed(InlineAd inlineAd);

        void onAdLeftApplication(InlineAd inlineAd);
    }

    public static class InlineErrorStatus {
        public static final int NO_NETWORK = 1;
        public static final int LOAD_FAILED = 5;

        private final int errorCode;
        private final String description;

        public InlineErrorStatus(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return "InlineErrorStatus[" + errorCode + "]: " + description;
        }
    }

    public static class AdSize {
        public static final AdSize BANNER = new AdSize(320, 50);

        public final int width;
        public final int height;

        public AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class InlineAdMetadata {
        private AdSize adSize;

        public InlineAdMetadata setAdSize(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public AdSize getAdSize() {
            return adSize;
        }
    }

    /**
     * The placement id is kept but nothing in this stub reads it, whereas the SDK sends it with
     * each ad request.
     */
    private final String placementId;
    private final ViewGroup adContainer;
    private InlineListener listener;

    private InlineAd(String placementId, ViewGroup adContainer) {
        this.placementId = placementId;
        this.adContainer = adContainer;
    }

    public static InlineAd createInstance(String placementId, ViewGroup adContainer) throws MMException {
        if (adContainer == null) {
            throw new MMException("ad container is null");
        }
        return new InlineAd(placementId, adContainer);
    }

    public void setListener(InlineListener listener) {
        this.listener = listener;
    }

    /** Drops the listener: nothing is reported after this. */
    public void destroy() {
        listener = null;
    }

    /**
     * Unlike the SDK, this request fetches nothing and cannot fail: onRequestFailed and the click,
     * resize, expand and collapse callbacks are never called, and with no listener set no banner
     * is added.
     */
    public void request(final InlineAdMetadata metadata) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    TextView banner = new TextView(adContainer.getContext());
                    banner.setText("Ad");
                    banner.setGravity(Gravity.CENTER);
                    banner.setTextColor(Color.WHITE);
                    banner.setBackgroundColor(Color.DKGRAY);
                    float dp = adContainer.getResources().getDisplayMetrics().density;
                    adContainer.removeAllViews();
                    adContainer.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, (int) (metadata.getAdSize().height * dp));
                    listener.onRequestSucceeded(InlineAd.this);
                }
            }
        });
    }
}

// Stand-in for Xiaomi's ad SDK (an ad service, not rebuilt). A worker's load reports loaded; show puts one
// plain placeholder, a solid shape with the word "AD", into the container that it was given and reports it
// present; a rewarded video's show reports start, complete and dismissed; recycle takes the ad away.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new Worker(container, listener);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String positionId, AdType type) {
        return new Worker(null, null);
    }

    private static class Worker implements IAdWorker, IRewardVideoAdWorker {
        private final ViewGroup container;
        private MimoAdListener listener;
        private TextView ad;
        private boolean ready;

        Worker(ViewGroup container, MimoAdListener listener) {
            this.container = container;
            this.listener = listener;
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void load(String positionId) {
            load();
        }

        @Override
        public void load() {
            ready = true;
            listener.onAdLoaded(1);
        }

        @Override
        public void loadAndShow(String positionId) {
            load();
            show();
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void show() {
            if (container == null) {
                MimoRewardVideoListener video = (MimoRewardVideoListener) listener;
                video.onVideoStart();
                video.onVideoComplete();
                video.onAdDismissed();
                return;
            }
            ad = new TextView(container.getContext());
            ad.setText("AD");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(0x1e, 0x5a, 0xb4));
            container.addView(ad);
            listener.onAdPresent();
        }

        @Override
        public void recycle() {
            ready = false;
            if (ad != null) {
                container.removeView(ad);
                ad = null;
            }
        }
    }
}

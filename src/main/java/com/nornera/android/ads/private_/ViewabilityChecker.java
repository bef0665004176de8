/*
 * Scores a view's visibility for one poll, and checks whether enough visible time has built up. An
 * AdContentView whose ad is not playing scores 1 (not visible); any other view is scored by
 * ViewUtils against the required area percent.
 */
package com.nornera.android.ads.private_;

import android.view.View;

import com.nornera.android.ads.core.AdContentView;

class ViewabilityChecker {

    ViewabilityChecker() {
    }

    int visibilityScore(View view, int requiredAreaPercent) {
        int result;
        if (!isViewPlaying(view)) {
            result = 1;
        } else {
            result = ViewUtils.getVisibilityScore(view, requiredAreaPercent);
        }
        return result;
    }

    protected boolean isViewPlaying(View view) {
        boolean result = true;
        // An AdContentView only counts while its ad is playing
        if (view instanceof AdContentView) {
            AdContentView adView = (AdContentView) view;
            result = adView.isAdPlaying();
        }
        return result;
    }

    boolean isDurationReached(long durationMillis, int requiredDurationMillis) {
        // Inclusive: 1000 ms visible meets a 1000 ms requirement.
        return durationMillis >= requiredDurationMillis;
    }
}

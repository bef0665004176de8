/*
 * Measures how long one ad's view stays fully visible, using calls from a poller: onVisible while
 * the view is fully visible, onPartiallyVisible while it is partly visible, and pause when it is
 * hidden. Durations come from SystemClock.elapsedRealtime, while wall-clock stamps come from the
 * SettingsStore clock. Once enough visible time has built up, start runs a single time: it stamps
 * startMillis, tracks the ad through its AdTracker and calls the listener. release drops the ad
 * and tracker, which turns any later start into a no-op.
 */
package com.nornera.android.ads.private_;

import android.content.Context;
import android.os.SystemClock;

import com.nornera.android.ads.models.Advertisement;
import com.nornera.android.core.private_.SettingsStore;

public class ImpressionTimer {

    private Advertisement ad;
    private long startMillis; // clock time when the ad became viewable
    private long viewStartMillis; // clock time when the view was first seen
    /**
     * 0 until the view is first seen, fully or partly; set only once after that.
     */
    private long viewStartRealtime;
    /**
     * 0 whenever no fully visible stretch is open; otherwise the realtime of the last onVisible
     * call.
     */
    private long lastResumeRealtime;
    private long visibleMillis; // visible elapsed milliseconds
    private long lastVisibleMillis; // elapsed milliseconds from the first sight to the last pause
    private boolean started;
    private boolean visibilityReported; // whether the listener got its first visibility change
    private AdTracker tracker;
    private ViewabilityThreshold viewabilityConfig;
    private SettingsStore clock;
    private ViewabilityManager.ViewabilityListener listener;

    ImpressionTimer(Advertisement ad, ViewabilityThreshold viewabilityConfig, SettingsStore clock,
                    ViewabilityManager.ViewabilityListener listener) {
        this.ad = ad;
        this.startMillis = 0L;
        this.viewStartMillis = 0L;
        this.lastResumeRealtime = 0L;
        this.visibleMillis = 0L;
        this.lastVisibleMillis = 0L;
        this.started = false;
        this.visibilityReported = false;
        this.tracker = new AdTracker(ad);
        this.viewabilityConfig = viewabilityConfig;
        this.clock = clock;
        this.listener = listener;
    }

    public Advertisement getAd() {
        return ad;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getViewStartMillis() {
        return viewStartMillis;
    }

    public long getVisibleMillis() {
        return visibleMillis;
    }

    public long getLastVisibleMillis() {
        return lastVisibleMillis;
    }

    int getAreaPercent() {
        // 0 when no config was given.
        return viewabilityConfig == null ? 0 : viewabilityConfig.getViewRatioPercent();
    }

    int getRequiredDuration() {
        // Defaults when no config exists: 1000 ms, or 2000 ms for a video ad. With a config, video
        // ads use getVideoTimeMillis and everything else, including a null ad, uses
        // getViewTimeMillis.
        int result = 1_000;

        if (ad == null) {
            if (viewabilityConfig != null) {
                result = viewabilityConfig.getViewTimeMillis();
            }
        } else if (ad.isVideo()) {
            result = (viewabilityConfig == null) ? 2_000 : viewabilityConfig.getVideoTimeMillis();
        } else {
            if (viewabilityConfig != null) {
                result = viewabilityConfig.getViewTimeMillis();
            }
        }

        return result;
    }

    void start(Context context) {
        // only start once!
        if (!started && tracker != null) {
            startMillis = clock.currentTime();
            tracker.track(context);
            started = true;
            if (listener != null) {
                listener.onStarted();
            }
        }
    }

    protected void unregister(Context context) {
        // Hands this timer to the reporter with its ad. The report is skipped when the context is
        // null or the ad was already released.
        if (ad != null && context != null) {
            AdsServiceLocator.getViewabilityReporter().report(ad, this);
        }
    }

    long getElapsedVisibleMillis() {
        return visibleMillis;
    }

    /**
     * The first call in a stretch only sets the baseline and reports "visible" to the listener.
     * Each later call adds the time since the previous call. Example: calls at 1000, 1200 and 1400
     * ms add 400 ms.
     */
    void onVisible() {
        long now = SystemClock.elapsedRealtime();
        if (lastResumeRealtime > 0) {
            visibleMillis += now - lastResumeRealtime;
        } else {
            if (listener != null) {
                listener.onVisibilityChanged(true);
            }
            visibilityReported = true;
        }

        // A partial sight made earlier already set these values, so this branch runs only if the
        // view was never seen before.
        if (viewStartRealtime == 0L) {
            viewStartMillis = clock.currentTime();
            viewStartRealtime = SystemClock.elapsedRealtime();
        }
        lastResumeRealtime = now;
    }

    void onPartiallyVisible() {
        if (viewStartRealtime == 0L) {
            viewStartMillis = clock.currentTime();
            viewStartRealtime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Closes any open stretch and adds its time. lastVisibleMillis then spans from first sight to
     * now, so it includes hidden gaps.
     */
    protected void pause() {
        long now = SystemClock.elapsedRealtime();
        if (lastResumeRealtime > 0) {
            visibleMillis += now - lastResumeRealtime;
            lastVisibleMillis = now - viewStartRealtime;
            if (listener != null) {
                listener.onVisibilityChanged(false);
            }
        }
        lastResumeRealtime = 0L;

        // Before start, hiding the view throws away the time built up so far, so the required time
        // must be one unbroken visible stretch. Example: 800 of 1000 ms, then a pause, means
        // starting again from 0.
        if (!started) {
            visibleMillis = 0L;
        }

        // Makes sure the listener hears "not visible" once, even when the view was never fully
        // visible.
        if (!visibilityReported) {
            if (listener != null) {
                listener.onVisibilityChanged(false);
            }
            visibilityReported = true;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void release() {
        ad = null;
        tracker = null;
    }
}

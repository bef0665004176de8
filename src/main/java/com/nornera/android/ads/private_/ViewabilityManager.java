/*
 * Tracks ad views and drives one ImpressionTimer per ad until that timer starts. Views go into
 * visibleTrackers once attached to a window; before that they wait in pendingTrackers. A pre-draw
 * listener on the current root view schedules a poll, and each poll reschedules itself every 200
 * ms for as long as some timer is still building up visible time. Losing window focus pauses every
 * timer. stopTracking and clear pause and report each timer, then drop it from all maps and
 * release it.
 */
package com.nornera.android.ads.private_;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.nornera.android.ads.core.AdsSdkConstants;
import com.nornera.android.ads.models.Advertisement;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.SettingsStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewabilityManager {

    private static final String logTag = LogTags.forClass(ViewabilityManager.class);
    // Scheduled interval between view tracks in ms
    private final static int VIEW_POLL_MS = 200;

    private final ViewabilityChecker viewabilityChecker;
    private Logger logger;
    private AdsConfigProvider configProvider;
    private SettingsStore clock;

    /**
     * Strong references: ads and timers stay here until stopTracking or clear.
     */
    HashMap<Advertisement, ImpressionTimer> trackersByAd; // match ad with timer
    /**
     * Weak keys, so a view the UI discards leaves this map after garbage collection while its
     * timer stays in trackersByAd.
     */
    WeakHashMap<View, ImpressionTimer> visibleTrackers; // tracked views and corresponding timers
    WeakHashMap<View, ImpressionTimer> pendingTrackers; // non-attached tracked views
    WeakReference<View> rootViewRef; // current root view, for the listeners, that can be null or
                                     // recycled
    private final Handler handler; // main thread handler running the visibility polls
    ViewTreeObserver.OnPreDrawListener preDrawListener;
    ViewTreeObserver.OnWindowFocusChangeListener focusChangeListener;
    // precalculated runnable to poll visibility
    private final PollTask pollTask; // reused, since at most one poll is scheduled at a time
    /**
     * Set before posting and cleared at the start of each run, which keeps at most one pollTask in
     * the handler queue.
     */
    private boolean pollScheduled; // check if PollTask is currently scheduled

    public ViewabilityManager() {
        this(new ViewabilityChecker());
    }

    public ViewabilityManager(final ViewabilityChecker viewabilityChecker) {
        this.viewabilityChecker = viewabilityChecker;
        this.logger = AdsServiceLocator.getLogger();
        this.configProvider = AdsServiceLocator.getConfigProvider();
        this.clock = AdsServiceLocator.getClock();
        this.trackersByAd = new HashMap<>();
        this.visibleTrackers = new WeakHashMap<>();
        this.pendingTrackers = new WeakHashMap<>();
        this.rootViewRef = new WeakReference<>(null);
        this.pollTask = new PollTask();
        this.handler = new Handler(Looper.getMainLooper());
        this.pollScheduled = false;
        this.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning false on an exception cancels the current draw pass, as the pre-draw
                // contract defines.
                try {
                    scheduleCheck();
                    return true;
                } catch (Throwable throwable) {
                    logger.logError(logTag, throwable, AdsSdkConstants.MODULE);
                }
                return false;
            }
        };

        // Below API 18 this listener stays null, and both registerListeners and
        // unregisterListeners skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.focusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean isFocused) {
                    // Only focus loss acts here. On regaining focus, the next pre-draw schedules a
                    // poll that resumes the timers.
                    if (!isFocused) {
                        try {
                            for (ImpressionTimer timer : trackersByAd.values()) {
                                timer.pause();
                            }
                        } catch (Throwable throwable) {
                            logger.logError(logTag, throwable, AdsSdkConstants.MODULE);
                        }
                    }
                }
            };
        }
    }

    public void startTracking(final Advertisement ad, final View view) {
        startTracking(ad, view, null);
    }

    public void startTracking(final Advertisement ad, final View view,
                              final ViewabilityListener listener) {
        // Already tracking this ad on this view
        if (visibleTrackers.containsKey(view)
            && visibleTrackers.get(view).getAd().equals(ad)) {
            return;
        }
        // Reuse the ad's timer if there is one
        ImpressionTimer timer = trackersByAd.get(ad);
        // A timer is reused per ad, so visible time carries over when the ad moves to a new view.
        // The listener from the first call stays, and listeners passed later are ignored.
        if (timer == null) {
            timer = new ImpressionTimer(ad, configProvider.getViewabilityConfig(), clock, listener);
            trackersByAd.put(ad, timer);
        }

        if (ViewUtils.isAttachedToWindow(view)) {
            attachTracker(view, timer);
        } else {
            // the view wasn't attached to a window by the time the tracking was started
            // delay the view schedule with the OnAttachStateChangeListener
            pendingTrackers.put(view, timer);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    try {
                        // Removed first so it fires only once. If stopTracking dropped the timer
                        // meanwhile, remove returns null and nothing is attached.
                        view.removeOnAttachStateChangeListener(this);
                        ImpressionTimer timer = pendingTrackers.remove(view);
                        if (timer != null) {
                            attachTracker(view, timer);
                        }
                    } catch (Throwable throwable) {
                        logger.logError(logTag, throwable, AdsSdkConstants.MODULE);
                    }
                }
                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
        }
    }

    private void attachTracker(View view, ImpressionTimer timer) {
        final View rootView = view.getRootView();
        // Listeners sit on one root at a time: switching roots removes them from the old root
        // before adding them to the new one.
        if (!rootView.equals(rootViewRef.get())) {
            // Drop the listeners on the previous root, then remember the new root view
            unregisterListeners(rootViewRef.get(), preDrawListener, focusChangeListener);
            rootViewRef = new WeakReference<>(rootView);
            // start the listeners with the root view
            boolean listenersRegistered = registerListeners(rootView, preDrawListener, focusChangeListener);
            // When the new root has no live ViewTreeObserver, the timer starts at once, with no
            // visible time measured.
            if (!listenersRegistered) {
                timer.start(view.getContext());
            }
        }
        // A timer sits under at most one view, so its old view entry is dropped before the new one
        // is stored.
        if (visibleTrackers.containsValue(timer)) {
            visibleTrackers.values().remove(timer);
        }
        visibleTrackers.put(view, timer);
        // Starts polling now rather than waiting for the next pre-draw.
        scheduleCheck();
    }

    public void stopTracking(final Advertisement ad) {
        // The context comes from the current root view. Once that root is gone it is null, and
        // unregister then skips the report.
        ImpressionTimer timer = trackersByAd.get(ad);
        if (timer != null) {
            removeTracker(getRootContext(), timer);
        }
    }

    // Remove the tracker from all maps and release the tracker's resources
    private void removeTracker(Context context, ImpressionTimer timer) {
        // Pausing first closes any open visible stretch, so the counts handed to the reporter
        // include it.
        timer.pause();
        timer.unregister(context);
        if (visibleTrackers.containsValue(timer)) {
            visibleTrackers.values().remove(timer);
        }
        if (pendingTrackers.containsValue(timer)) {
            pendingTrackers.values().remove(timer);
        }
        // Must run before release, which sets the timer's ad to null.
        trackersByAd.remove(timer.getAd());
        timer.release();
    }

    public boolean isVisible(final Advertisement ad) {
        ImpressionTimer timer = trackersByAd.get(ad);
        // True only once the timer has started, that is after the required time was reached; false
        // for an ad never tracked or already stopped.
        return timer != null && timer.isStarted();
    }

    public void clear() {
        // unregister listeners
        unregisterListeners(rootViewRef.get(), preDrawListener, focusChangeListener);
        // After this, registerListeners adds nothing for a new root but still returns true, so
        // only tracking calls schedule polls.
        preDrawListener = null;
        focusChangeListener = null;
        Context context = getRootContext();
        // release all trackers while possibly changing collections
        for (ImpressionTimer timer : new ArrayList<>(trackersByAd.values())) {
            removeTracker(context, timer);
        }
        trackersByAd.clear();
        visibleTrackers.clear();
        pendingTrackers.clear();
    }

    private Context getRootContext() {
        View rootView = rootViewRef.get();
        return rootView != null ? rootView.getContext() : null;
    }

    private void scheduleCheck() {
        // schedule when there is at least one tracker visible
        if (!pollScheduled && !visibleTrackers.isEmpty()) {
            pollScheduled = true;
            handler.postDelayed(pollTask, VIEW_POLL_MS);
        }
    }

    class PollTask implements Runnable {
        @Override
        public void run() {
            try {
                // clear flag, to allow schedule again
                pollScheduled = false;

                boolean anyTrackerChecked = false;
                // Every entry is checked on each poll, even those whose timer has already started.
                for (Map.Entry<View, ImpressionTimer> entry : visibleTrackers.entrySet()) {
                    if (checkVisibility(entry.getKey(), entry.getValue())) {
                        anyTrackerChecked = true;
                    }
                }

                // only self reschedule if there are trackers needing further checking
                if (anyTrackerChecked) {
                    scheduleCheck();
                }
            } catch (Throwable throwable) {
                logger.logError(logTag, throwable, AdsSdkConstants.MODULE);
            }
        }

        /**
         * Returns true only for a fully visible timer that has not started and has not yet reached
         * its required time. Example with 1000 ms and 200 ms polls: the first fully visible poll
         * sets the baseline, and the fifth one after it reaches 1000 ms and starts the timer.
         */
        private boolean checkVisibility(final View view, final ImpressionTimer timer) {
            boolean result = false;

            if (view != null && timer != null) {
                // 3: visible, 2: partially visible, anything else: not visible
                int visibilityScore = viewabilityChecker.visibilityScore(view,
                    timer.getAreaPercent());
                if (visibilityScore == 3) {
                    timer.onVisible();
                    if (!timer.isStarted()) {
                        if (viewabilityChecker.isDurationReached(timer.getElapsedVisibleMillis(),
                            timer.getRequiredDuration())) {
                            timer.start(view.getContext());
                        } else {
                            result = true;
                        }
                    }
                } else if (visibilityScore == 2) {
                    // Records only the first sight; no time is added. The open stretch is not
                    // closed either, so once the view is fully visible again the partial period
                    // counts as visible time.
                    timer.onPartiallyVisible();
                } else {
                    // Scores other than 2 and 3, including the checker's 1 for a paused ad, close
                    // the stretch.
                    timer.pause();
                }
            }
            return result;
        }
    }

    public interface ViewabilityListener {

        void onStarted(); // ad tracking started, ad considered viewable

        void onVisibilityChanged(boolean isVisible); // ad was fully visible/not visible
    }

    private static boolean registerListeners(
        View rootView,
        ViewTreeObserver.OnPreDrawListener preDrawListener,
        ViewTreeObserver.OnWindowFocusChangeListener focusChangeListener) {
        // Returns false, and adds nothing, when there is no root or its observer is no longer
        // alive; a null listener is skipped without affecting the result.
        if (rootView == null) {
            return false;
        }

        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        if (!viewTreeObserver.isAlive()) {
            return false;
        }

        if (preDrawListener != null) {
            viewTreeObserver.addOnPreDrawListener(preDrawListener);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (focusChangeListener != null) {
                viewTreeObserver.addOnWindowFocusChangeListener(focusChangeListener);
            }
        }

        return true;
    }

    private static boolean unregisterListeners(
        View rootView,
        ViewTreeObserver.OnPreDrawListener preDrawListener,
        ViewTreeObserver.OnWindowFocusChangeListener focusChangeListener) {
        // Returns true only when the pre-draw listener was removed from a live observer; with no
        // root or no pre-draw listener, nothing is removed.
        if (rootView == null) {
            return false;
        }
        if (preDrawListener == null) {
            return false;
        }

        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                viewTreeObserver.removeOnWindowFocusChangeListener(focusChangeListener);
            }
            return true;
        }
        return false;
    }

}

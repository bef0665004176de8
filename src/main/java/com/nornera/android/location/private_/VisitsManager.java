/*
 * Keeps the current detection mode and prediction mode, restores them from VisitsModeStore with a
 * four-hour limit, and falls back to the settings provider or builder defaults. Subscriptions pass
 * detection results, visit data and prediction results through the FilterChain. A changed mode is
 * saved with its origin and time, then dispatched as a mode event. The lifecycle calls decide when
 * the subscriptions are registered and the modes published. Registering and publishing happen only
 * while the place categories setting allows it and the permission checker grants access.
 */
package com.nornera.android.location.private_;

import android.content.Context;
import android.os.SystemClock;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.CallbackBundle;
import com.nornera.android.core.private_.EventBase;
import com.nornera.android.core.private_.PermissionChecker;
import com.nornera.android.core.util.TimeUtils;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class VisitsManager extends LocationComponent
{

    private static final String TAG = LogTags.forClass(VisitsManager.class);

    /**
     * A stored mode whose last change is more than four hours old (14,400,000 ms) is treated as
     * expired and replaced in restoreModes.
     */
    static final long MAX_AGE_MS = TimeUnit.HOURS.toMillis(4);

    private PermissionChecker gate;
    VisitsModeStore store;
    /**
     * Computes new modes from incoming events. It is built over the same store plus a
     * VisitStateStorage.
     */
    FilterChain engine;
    DetectionMode detectionMode;
    PlaceDetectionSettings predictionMode;
    /**
     * Set by publishModes and cleared by onStop. onReady registers and publishes only while it is
     * false.
     */
    boolean subscribed;
    private CountryFilterProvider settings;
    EventSubscription<VisitsModeRequest> changeListener;
    EventSubscription<DetectionResult> detectionListener;
    EventSubscription<VisitData> visitListener;
    EventSubscription<PredictionResult> predictionListener;

    private VisitsManager(Builder builder)
    {
        super(builder.callbacks);
        AppContext.set(builder.context);
        settings = builder.settings;
        gate = builder.permissions;
        store = new VisitsModeStore(builder.context);
        engine = new FilterChain.Builder()
                .setSource(store)
                .setHelper(new VisitStateStorage(builder.context))
                .setOptions(settings)
                .setContext(builder.context)
                .build();
        // The constructor fills both modes from settings or defaults. start later replaces them
        // with the stored values through restoreModes.
        loadDetectionMode();
        loadPredictionMode();

        changeListener = new EventSubscription<>(new ErrorConsumer(this)
        {
            @Override
            public void onEvent(EventBase event)
            {
                handle((VisitsModeRequest) event);
            }

            public void handle(VisitsModeRequest event)
            {
                // Mode type 0 asks for the detection mode and any other value asks for the
                // prediction mode. The answer goes only to the requesting listener, not to every
                // subscriber.
                if (event.getModeType() == 0)
                {
                    notifyDetectionListener(event.getListenerAttributes());
                }
                else
                {
                    notifyPredictionListener(event.getListenerAttributes());
                }
            }
        });

        detectionListener = new EventSubscription<>(new ErrorConsumer(this)
        {
            @Override
            public void onEvent(EventBase event)
            {
                handle((DetectionResult) event);
            }

            public void handle(DetectionResult event)
            {
                if (event != null)
                {
                    // The number is the origin saved with a changed mode: 2 for detection results,
                    // 3 for visit data and 4 for prediction results. 1 marks values taken from the
                    // settings.
                    applyUpdate(event, 2);
                }
            }
        });

        visitListener = new EventSubscription<>(new ErrorConsumer(this)
        {
            @Override
            public void onEvent(EventBase event)
            {
                handle((VisitData) event);
            }

            public void handle(VisitData event)
            {
                if (event != null)
                {
                    applyUpdate(event, 3);
                }
            }
        });

        predictionListener = new EventSubscription<>(new ErrorConsumer(this)
        {
            @Override
            public void onEvent(EventBase event)
            {
                handle((PredictionResult) event);
            }

            public void handle(PredictionResult event)
            {
                if (event != null)
                {
                    applyUpdate(event, 4);
                }
            }
        });
    }

    @Override
    public void start()
    {
        // restoreModes runs on every start, before the enabled check, so stored modes are
        // refreshed even when the listeners stay unregistered.
        super.start();
        restoreModes();
        if (isEnabled())
        {
            registerListeners();
        }
    }

    @Override
    public void onStart()
    {
        if (isEnabled())
        {
            publishModes();
        }
    }

    @Override
    public void onReady()
    {
        if (isEnabled())
        {
            if (!subscribed)
            {
                registerListeners();
                publishModes();
            }
            // Settings values are applied only when both modes are present, and each must pass the
            // origin rule. A mode last set by an event (origin 2, 3 or 4) is therefore kept unless
            // no mode is held yet.
            if (settings.getPredictionMode() != null && settings.getDetectionMode() != null)
            {
                DetectionMode detectionMode = settings.getDetectionMode();
                PlaceDetectionSettings predictionMode = settings.getPredictionMode();
                if (shouldUpdateDetection(detectionMode, 1))
                {
                    this.detectionMode = detectionMode;
                    persistDetection(detectionMode, 1, SystemClock.elapsedRealtime());
                    dispatch(new DetectionModeEvent(this.detectionMode));
                }
                if (shouldUpdatePrediction(predictionMode, 1))
                {
                    this.predictionMode = predictionMode;
                    persistPrediction(predictionMode, 1, SystemClock.elapsedRealtime());
                    dispatch(new PredictionModeEvent(this.predictionMode));
                }
            }
        }
    }

    @Override
    public void onUpdate()
    {
    }

    @Override
    public void onStop()
    {
        // All four subscriptions are removed and subscribed is cleared before stop(), so a later
        // onReady registers and publishes again.
        eventDispatcher.unregister(VisitsModeRequest.class, changeListener);
        eventDispatcher.unregister(DetectionResult.class, detectionListener);
        eventDispatcher.unregister(VisitData.class, visitListener);
        eventDispatcher.unregister(PredictionResult.class, predictionListener);
        subscribed = false;
        stop();
    }

    private void registerListeners()
    {
        eventDispatcher.register(VisitsModeRequest.class, changeListener);
        eventDispatcher.register(DetectionResult.class, detectionListener);
        eventDispatcher.register(VisitData.class, visitListener);
        eventDispatcher.register(PredictionResult.class, predictionListener);
    }

    /**
     * Prediction is dispatched before detection. subscribed is set here, not in registerListeners.
     */
    private void publishModes()
    {
        dispatch(new PredictionModeEvent(predictionMode));
        dispatch(new DetectionModeEvent(detectionMode));
        subscribed = true;
    }

    private void restoreModes()
    {
        detectionMode = store.getDetectionMode();
        predictionMode = store.getPredictionMode();
        long mostRecentDetectionChange = store.getLastDetectionChange();
        long mostRecentPredictionChange = store.getLastPredictionChange();

        long now = SystemClock.elapsedRealtime();

        // Either check being true resets the mode below. The stored times come from
        // elapsedRealtime, which restarts at boot, so a time saved before a reboot can be later
        // than now.
        boolean expiredDetection = TimeUtils.isOlderThan(mostRecentDetectionChange, now, MAX_AGE_MS);
        boolean futureDetection = TimeUtils.isInFuture(mostRecentDetectionChange, now);

        boolean expiredPrediction = TimeUtils.isOlderThan(mostRecentPredictionChange, now, MAX_AGE_MS);
        boolean futurePrediction = TimeUtils.isInFuture(mostRecentPredictionChange, now);

        boolean resetDetectionMode = false;
        boolean resetPredictionMode = false;

        if (expiredDetection || futureDetection)
        {
            resetDetectionMode = true;
        }

        if (expiredPrediction || futurePrediction)
        {
            resetPredictionMode = true;
        }

        // A missing or reset mode takes the settings value or the default. It is saved with origin
        // 1 and the current time, so its age count starts again.
        if (detectionMode == null || resetDetectionMode)
        {
            loadDetectionMode();
            persistDetection(detectionMode, 1, now);
        }

        if (predictionMode == null || resetPredictionMode)
        {
            loadPredictionMode();
            persistPrediction(predictionMode, 1, now);
        }
    }

    private void notifyPredictionListener(EventSubscription<VisitsModeEvent> listener)
    {
        dispatch(new PredictionModeEvent(predictionMode), Collections.singleton(listener));
    }

    private void notifyDetectionListener(EventSubscription<VisitsModeEvent> listener)
    {
        dispatch(new DetectionModeEvent(detectionMode), Collections.singleton(listener));
    }

    private void applyUpdate(EventBase event, int origin)
    {
        // Both filters run on every event, each starting from the mode held now. A null result
        // fails shouldUpdate and leaves that mode unchanged.
        DetectionMode newDetectionMode = engine.applyDetectionFilter(detectionMode, event);
        PlaceDetectionSettings newPredictionMode = engine.applyPredictionFilter(predictionMode, event);

        if (shouldUpdateDetection(newDetectionMode, origin))
        {
            detectionMode = newDetectionMode;
            // The store already holds the new mode, origin and time by the time listeners receive
            // the event.
            persistDetection(detectionMode, origin, SystemClock.elapsedRealtime());
            dispatch(new DetectionModeEvent(detectionMode));
        }

        if (shouldUpdatePrediction(newPredictionMode, origin))
        {
            predictionMode = newPredictionMode;
            persistPrediction(predictionMode, origin, SystemClock.elapsedRealtime());
            dispatch(new PredictionModeEvent(predictionMode));
        }
    }

    private void persistDetection(DetectionMode mode, int origin, long now)
    {
        store.saveDetectionMode(mode);
        store.setDetectionOrigin(origin);
        store.setLastDetectionChange(now);
    }

    private void persistPrediction(PlaceDetectionSettings mode, int origin, long now)
    {
        store.savePredictionMode(mode);
        store.setPredictionOrigin(origin);
        store.setLastPredictionChange(now);
    }

    /**
     * Accepts a non-null mode when none is held yet, or when it differs from the held one and the
     * origin rule allows it. Example: the held mode came from visit data (stored origin 3) and the
     * settings offer a different one (origin 1). checkUpdateEqual is false, so nothing changes.
     * The same offer over a stored origin of 1 is accepted. An equal mode is never saved again.
     */
    private boolean shouldUpdateDetection(DetectionMode newMode, int origin)
    {
        int storedOrigin = store.getDetectionOrigin();

        // values from the settings (origin 1) only replace a mode that also came from the settings
        boolean checkUpdateEqual = origin != 1 || storedOrigin == 1;

        return newMode != null
                && (detectionMode == null || (checkUpdateEqual && !detectionMode.equals(newMode)));
    }

    private boolean shouldUpdatePrediction(PlaceDetectionSettings newMode, int origin)
    {
        int storedOrigin = store.getPredictionOrigin();

        // Same origin rule as detection, using the stored prediction origin.
        boolean checkUpdateEqual = origin != 1 || storedOrigin == 1;

        return newMode != null
                && (predictionMode == null || (checkUpdateEqual && !predictionMode.equals(newMode)));
    }

    private void loadDetectionMode()
    {
        // The settings value wins when present. Otherwise the mode is a DetectionMode built with
        // its builder's defaults.
        detectionMode = settings.getDetectionMode() != null
                ? settings.getDetectionMode()
                : new DetectionMode.Builder().build();
    }

    private void loadPredictionMode()
    {
        predictionMode = settings.getPredictionMode() != null
                ? settings.getPredictionMode()
                : new PlaceDetectionSettings.Builder().build();
    }

    private boolean isEnabled()
    {
        // A missing place categories setting counts as enabled. The permission must be granted in
        // every case.
        PlaceCategoriesSettings placeCategoriesSettings = settings.getPlaceCategoriesSettings();
        return (placeCategoriesSettings == null || placeCategoriesSettings.isEnabled()) && gate.isGranted();
    }

    /**
     * Context and callbacks are required. The manager calls methods on both the settings and the
     * permission checker, so both must be set before build.
     */
    public static class Builder
    {
        private CallbackBundle callbacks;
        private Context context;
        private CountryFilterProvider settings;
        private PermissionChecker permissions;

        public Builder(Context applicationContext, CallbackBundle callbackBundle)
        {
            context = applicationContext;
            callbacks = callbackBundle;
        }

        public Builder setSettings(CountryFilterProvider filterProvider)
        {
            settings = filterProvider;
            return this;
        }

        public Builder setPermissions(PermissionChecker permissionChecker)
        {
            permissions = permissionChecker;
            return this;
        }

        public VisitsManager build()
        {
            return new VisitsManager(this);
        }
    }
}

/*
 * Produces one EnvironmentStateEvent each time an activity-recognition callback arrives, using a
 * fallback chain. The detected activity is tried first, then the most recent cell scan, then the
 * most recent wifi statistics. Cell scans and wifi detection results come in through subscriptions
 * opened in start and are only cached. The activity request dispatched in onStart is what triggers
 * classification. onStop closes the subscriptions and drops the cached scans, so a later run does
 * not reuse old data.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.EventBase;
import com.nornera.android.core.private_.EventDispatcher;
import com.nornera.android.core.private_.TimeProvider;

import java.util.Collection;

public class LocationEventProcessor extends LocationComponent
{

    private static final String TAG = LogTags.forClass(LocationEventProcessor.class);

    /**
     * Latest wifi summary; null until the first DetectionResult arrives and again after onStop.
     */
    WifiScanStats wifiStats;

    /**
     * Latest cell scan; null until one arrives and again after onStop.
     */
    ScanEvent scanEvent;

    ActivityClassifier activityClassifier;

    ScanResultClassifier scanResultClassifier;

    WifiStatsClassifier statsClassifier;

    EventSubscription<ScanEvent> scanEventChannel;

    EventSubscription<DetectionResult> wifiScanChannel;

    EventSubscription<ActivityResult> activityChannel;

    /**
     * Read only while the processor is being built; later changes to the provider do not reach the
     * classifiers.
     */
    private CountryFilterProvider config;

    private TimeProvider timeProvider;

    /**
     * Classifies the environment state from the detected activity, the scanned cells and the wifi scan stats.
     */
    private LocationEventProcessor(Builder builder)
    {
        // initialize clients
        super(builder.sink);

        // Initialised before anything else in the constructor.
        AppContext.init(builder.context);

        config = builder.config;
        timeProvider = builder.timeProvider;

        // A null detector config from the provider is replaced with a default instance, so the
        // classifiers built below always get one.
        EnvironmentDetectorConfig environmentDetectorConfig = getEnvironmentConfig();

        // initialize strategies
        activityClassifier = new ActivityClassifier(getActivityConfidenceThreshold());
        // The outdoor range is the first argument, and ScanResultClassifier checks it first.
        scanResultClassifier = new ScanResultClassifier(environmentDetectorConfig.getOutdoorRange(),
                environmentDetectorConfig.getIndoorRange());
        statsClassifier = new WifiStatsClassifier(environmentDetectorConfig);

        // Only caches the event; receiving a scan never starts a classification by itself.
        scanEventChannel = new EventSubscription<>(new ErrorConsumer(this)
        {
            @Override
            public void onEvent(EventBase event)
            {
                handleScanEvent((ScanEvent) event);
            }

            public void handleScanEvent(ScanEvent scanEvent)
            {
                setScanEvent(scanEvent);
            }
        });

        wifiScanChannel = new EventSubscription<>(new ErrorConsumer(this)
        {
            @Override
            public void onEvent(EventBase event)
            {
                handleDetectionResult((DetectionResult) event);
            }

            public void handleDetectionResult(DetectionResult detectionResult)
            {
                setWifiStats(detectionResult);
            }
        });

        // A failed activity request goes down the same chain as an activity that could not be
        // classified, using cells and then wifi.
        activityChannel = new EventSubscription<>(new ActivityListener(this)
        {
            @Override
            public void onActivityResult(ActivityResult activityResult)
            {
                onActivityEvent(activityResult);
            }

            @Override
            public void onError(RequestError error)
            {
                onActivityUnavailable();
            }
        });
    }

    @Override
    public void start()
    {
        super.start();

        // These subscriptions are removed in onStop; they are not removed in onDestroy.
        eventDispatcher.subscribe(ScanEvent.class, scanEventChannel);
        eventDispatcher.subscribe(DetectionResult.class, wifiScanChannel);
    }

    @Override
    public void onStart()
    {
        // Classification runs only when this request's listener is called back, with either a
        // result or an error.
        dispatch(new ActivityRecognitionRequest(activityChannel));
    }

    @Override
    public void onStop()
    {
        eventDispatcher.unsubscribe(ScanEvent.class, scanEventChannel);
        eventDispatcher.unsubscribe(DetectionResult.class, wifiScanChannel);

        // Cached scans are cleared so a later start cannot classify from readings taken before the
        // stop.
        wifiStats = null;
        scanEvent = null;

        // stop() is called after the subscriptions are removed and the caches cleared.
        stop();
    }

    private int getActivityConfidenceThreshold()
    {
        // Uses 75 as the activity confidence threshold when no detection mode is configured.
        DetectionMode detectionMode = config.getDetectionMode();

        return detectionMode != null
                ? detectionMode.getActivityConfidenceThreshold()
                : 75;
    }

    private EnvironmentDetectorConfig getEnvironmentConfig()
    {
        EnvironmentDetectorConfig environmentDetectorConfig = config.getEnvironmentDetectorConfig();

        if (environmentDetectorConfig == null)
        {
            environmentDetectorConfig = new EnvironmentDetectorConfig();
        }

        return environmentDetectorConfig;
    }

    private void setScanEvent(ScanEvent event)
    {
        scanEvent = event;
    }

    /**
     * A null result keeps the previous stats. A result with an empty wifi list still replaces them
     * with a count of 0 and an average of 0.0, which WifiStatsClassifier reports as 0.
     */
    private void setWifiStats(DetectionResult scanResult)
    {
        if (scanResult != null)
        {
            wifiStats = WifiScanStats.fromScanResults(scanResult.getWifiScanResults());
        }
    }

    /**
     * A null result is handled the same way as an activity error.
     */
    private void onActivityEvent(ActivityResult activityResult)
    {
        if (activityResult != null)
        {
            classifyActivity(activityResult);
        }
        else
        {
            onActivityUnavailable();
        }
    }

    private void onActivityUnavailable()
    {
        classifyScanResults();
    }

    /**
     * If the activity classifier returns 0, the cached cell scan is tried next instead of
     * publishing an unknown state.
     */
    private void classifyActivity(ActivityResult activityResult)
    {
        DetectedActivity2 detectedActivity = activityResult.getDetectedActivity();

        int state = activityClassifier.classify(detectedActivity);

        if (isClassified(state))
        {
            publishState(new EnvironmentStateEvent(state, timeProvider.getTime()));
        }
        else
        {
            classifyScanResults();
        }
    }

    /**
     * Falls through to the wifi stats when there is no cached scan or when the strongest cell is
     * in neither signal range.
     */
    private void classifyScanResults()
    {
        ScanEvent event = scanEvent;

        if (event != null)
        {
            Collection<CellRecord> cells = event.getCells();
            int state = scanResultClassifier.classify(cells);

            if (isClassified(state))
            {
                publishState(new EnvironmentStateEvent(state, timeProvider.getTime()));
                return;
            }
        }

        classifyWifiStats();
    }

    /**
     * Always publishes, even a 0, so every activity callback ends with exactly one published
     * event.
     */
    private void classifyWifiStats()
    {
        WifiScanStats stats = wifiStats;

        // 0: unknown environment
        int state = stats != null
                ? statsClassifier.classify(stats)
                : 0;

        publishState(new EnvironmentStateEvent(state, timeProvider.getTime()));
    }

    private void publishState(EnvironmentStateEvent event)
    {
        dispatch(event);
    }

    /**
     * 0 is the shared code for an unknown environment.
     */
    private boolean isClassified(int state)
    {
        return state != 0;
    }

    @Override
    public void onDestroy()
    {
    }

    /**
     * setConfig has to be called before build, because the constructor reads the config at once.
     * setTimeProvider is needed before any state is published.
     */
    public static class Builder
    {

        private Context context;
        private EventDispatcher sink;

        private CountryFilterProvider config;
        private TimeProvider timeProvider;

        public Builder(Context context, EventDispatcher sink)
        {
            this.context = context;
            this.sink = sink;
        }

        public Builder setTimeProvider(TimeProvider timeProvider)
        {
            this.timeProvider = timeProvider;

            return this;
        }

        public Builder setConfig(CountryFilterProvider config)
        {
            this.config = config;

            return this;
        }

        public LocationEventProcessor build()
        {
            return new LocationEventProcessor(this);
        }

    }

}

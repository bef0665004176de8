/*
 * Declares the location SDK's startup as a fixed graph of InitStep tasks, built once in static
 * fields so that each step can name the steps it depends on. The main step sets up the context,
 * logging, authentication, components, event bus and wakeup job, and installs a crash handler. The
 * later steps start models, error upload, analytics, location and geofencing, and the sdk step
 * releases the start latches and times its own run. Every other step is active only while sdkStep
 * is, and runStep skips any step when no location key is set.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.CoreSdk;
import com.nornera.android.core.InitTask;
import com.nornera.android.core.errors.ErrorCategory;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.Authenticator;
import com.nornera.android.core.private_.CoreEnvironment;
import com.nornera.android.core.private_.CrashReporter;
import com.nornera.android.core.private_.SdkVersionRegistry;
import com.nornera.android.core.private_.Stopwatch;
import com.nornera.android.core.private_.TaskAction;
import com.nornera.android.core.private_.TaskExecutors;
import com.nornera.android.core.private_.Tasks;
import com.nornera.android.core.util.Validator;
import com.nornera.android.location.InLoco;
import com.nornera.android.location.InLocoOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Initializes the Location SDK.
 */
public class SdkInitializer {

    private static final String logTag = LogTags.forClass(SdkInitializer.class);

    /**
     * The module and the error category that the location SDK's own errors are filed under.
     */
    public static final String MODULE = "Location";

    public static final ErrorCategory ERROR_CATEGORY = ErrorCategory.LOCATION;

    /**
     * Static fields initialise top to bottom, so each create call may only be given steps declared
     * above it; a step declared further down would still be null here.
     */
    public static final InitStep mainStep
            = createMainStep();

    public static final InitStep configurableModelsStep
            = createConfigurableModelsStep(mainStep);

    public static final InitStep errorUploadStep
            = createErrorUploadStep(mainStep, configurableModelsStep);

    public static final InitStep analyticsStep
            = createAnalyticsStep(mainStep, configurableModelsStep);

    public static final InitStep locationStep
            = createLocationStep(mainStep, configurableModelsStep, errorUploadStep, analyticsStep);

    public static final InitStep geofencingStep
            = createGeofencingStep(mainStep, locationStep, errorUploadStep);

    /**
     * Dependency example: analytics waits on main and configurable models, geofencing waits on
     * main, location and error upload, and the sdk step waits on all six others.
     */
    public static final InitStep sdkStep
            = createSdkStep(mainStep,
            configurableModelsStep,
            errorUploadStep,
            analyticsStep,
            locationStep,
            geofencingStep);

    /**
     * A public, mutable list; getSteps builds a separate list of the same seven steps for
     * CoreEnvironment.
     */
    public static final List<InitStep> steps = new ArrayList<>(Arrays.asList(mainStep,
            configurableModelsStep,
            errorUploadStep,
            analyticsStep,
            locationStep,
            geofencingStep,
            sdkStep));

    // =============================================================================================
    // Step Declarations
    // =============================================================================================

    private static InitStep createMainStep(InitStep... dependencies) {
        return new InitStep("Location - Main", dependencies) {

            @Override
            protected void prepare(Context context, Object options) {
                setupLocation(context, (InLocoOptions) options);
            }

            @Override
            protected void perform(Context context, Object options) {
                installCrashHandler(context, (InLocoOptions) options);
            }

            //  Setup

            protected void setupLocation(Context context, InLocoOptions options) {

                // Must come first, since later calls such as isRegistered read the context back
                // through AppContext.get().
                AppContext.init(context);
                CoreSdk.setLogEnabled(options.isLogEnabled());

                DevLogger.i(context, "In Loco 4.6.1 is running");

                // A missing consent is only logged here; the location step checks consent again
                // before it starts analytics.
                if (options.isUserPrivacyConsentRequired() && !InLoco.hasGivenPrivacyConsent(context)) {
                    DevLogger.i(context, "Running with limitations because user privacy consent is required but no consent has been given yet");
                }

                // Replaces the holder's authenticator with one that holds the configured key,
                // before geofencing reads its client id.
                LocationAuthenticatorHolder.initialize(context, options.getLocationKey());
                SdkVersionRegistry.register(context, 40601);
                DefaultLocationChecker.checkManifest(context);
                DefaultLocationChecker.checkLibraryDependencies();
                LocationSdkConfig sdkConfig = new LocationSdkConfig2(context).toConfig();

                CoreEnvironment coreEnvironment = new CoreEnvironment.Builder()
                        .setContext(context)
                        .setCriticalErrorLogConfig(LogConfigs.criticalErrorLogConfig())
                        .setCriticalErrorConfig(sdkConfig.getCriticalErrorConfig())
                        .setBaseConfig(sdkConfig)
                        .setOptions(buildOptionsMap(options))
                        .setPermissionsFactory(LocationPermissionsHandler.factory())
                        .setPrivacyConsentGiven(options.hasGivenPrivacyConsent())
                        .setInitSteps(SdkInitializer.getSteps())
                        .build();

                // Registration precedes every LocationComponentsHolder call that follows, both in
                // this step and in the steps that depend on it.
                LocationComponentsImpl locationComponents = new LocationComponentsImpl(context, options, coreEnvironment);
                LocationComponentsHolder.register(locationComponents);

                //  Start features
                LocationComponentsHolder.getFeatures().start();

                // The session id comes from the current config and is set before the bus connects.
                LocationComponentsHolder.getEventBus()
                        .setSessionId(
                                LocationComponentsHolder.getConfigProvider().getCurrent().getId()
                        );
                LocationComponentsHolder.getEventBus().connect();

                LocationComponentsHolder.getJobScheduler().start();

                // Wakeup needs both the privacy control's approval and the app option; otherwise
                // the job is cancelled, so turning either one off takes effect at this init.
                if (LocationComponentsHolder.getPrivacyControl().isWakeupAvailable() && options.isBackgroundWakeupEnabled()) {
                    LocationComponentsHolder.getJobScheduler().enableWakeup();
                } else {
                    LocationComponentsHolder.getJobScheduler().disableWakeup();
                }

                // A missing id or secret ends the SDK start without throwing: sdkStep is failed
                // and the sdk latch is cancelled, the same outcome as onError below.
                if (!DefaultLocationChecker.isRegistered(AppContext.get())) {
                    DevLogger.e("Error: InLoco.init called without any id or secret");
                    sdkStep.fail();
                    CoreSdk.Latches.sdk.cancel();
                }
            }

            protected void installCrashHandler(Context context, InLocoOptions options) {
                // Uncaught exceptions that CrashReporter passes on go through this step's onError
                // and so fail the whole SDK start.
                CrashReporter.getInstance().register(context, new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable ex) {
                        onError(ex);
                    }
                });
            }

            // After the base InitStep handling, which reports the error, a failure here fails
            // sdkStep and cancels the sdk latch, since every other step depends on main.
            @Override
            protected void onError(Throwable throwable) {
                super.onError(throwable);
                sdkStep.fail();
                CoreSdk.Latches.sdk.cancel();
            }
        };
    }

    private static InitStep createConfigurableModelsStep(InitStep... dependencies) {
        return new InitStep("Location - Configurable Models", dependencies) {

            @Override
            protected void perform(Context context, Object options) {
                configureModels(context, (InLocoOptions) options);
            }

            protected void configureModels(Context context, InLocoOptions options) {
                LocationComponentsHolder.getConfigProvider().requestUpdate(null);
            }
        };
    }

    private static InitStep createErrorUploadStep(InitStep... dependencies) {
        return new InitStep("Location - Error Upload", dependencies) {

            @Override
            protected void perform(Context context, Object options) {
                uploadErrors(context, (InLocoOptions) options);
            }

            protected void uploadErrors(Context context, InLocoOptions options) {
                CoreSdk.Latches.errorUpload.release();
                LocationComponentsHolder.getLogger().uploadErrors();
            }
        };
    }

    private static InitStep createAnalyticsStep(InitStep... dependencies) {
        return new InitStep("Location - Analytics", dependencies) {

            @Override
            protected void perform(Context context, Object options) {
                startAnalytics(context, (InLocoOptions) options);
            }

            protected void startAnalytics(Context context, InLocoOptions options) {

                LocationComponentsHolder.getLocationTracker().start();
                LocationComponentsHolder.getDataCollectionStatusManager().updateStatus(options);
                // Region manager failures are reported under analyticsStep through the logger, not
                // thrown.
                LocationComponentsHolder.getRegionManager()
                        .start(new Thread.UncaughtExceptionHandler() {
                            @Override
                            public void uncaughtException(Thread thread, Throwable throwable) {
                                LocationComponentsHolder.getLogger().reportError(getTag(), throwable, analyticsStep);
                            }
                        });
                LocationComponentsHolder.getPrivacyEventTracker().start();
            }
        };
    }

    private static InitStep createLocationStep(InitStep... dependencies) {
        return new InitStep("Location - Location", dependencies) {

            @Override
            protected void perform(Context context, Object options) {
                startLocation(context, (InLocoOptions) options);
            }

            protected void startLocation(Context context, InLocoOptions options) {
                // Starts only with privacy consent given and tracking enabled locally and remotely,
                // the rule that PrivacyControl applies to every later change.
                if (options.hasGivenPrivacyConsent() && LocationComponentsHolder.getPrivacyControl().isEnabled()) {
                    LocationComponentsHolder.getAnalytics().start();
                }
            }
        };
    }

    private static InitStep createGeofencingStep(InitStep... dependencies) {
        return new InitStep("Location - Geofencing", dependencies) {

            @Override
            protected void perform(Context context, Object options) {
                startGeofencing(context, (InLocoOptions) options);
            }

            protected void startGeofencing(Context context, InLocoOptions options) {
                Authenticator locationAuthenticator = LocationAuthenticatorHolder.getAuthenticator(AppContext.get());
                // Geofencing starts only when the authenticator has a valid client id and
                // background location is enabled; otherwise it stays off for this init.
                if (Validator.clientId(locationAuthenticator) && LocationComponentsHolder.getPrivacyControl().isBackgroundLocationEnabled()) {
                    LocationComponentsHolder.getGeofence().start();
                }
            }
        };
    }

    private static InitStep createSdkStep(InitStep... dependencies) {
        return new InitStep("Location - Sdk", dependencies) {

            // The stopwatch and onMainThread belong to this single sdkStep and carry the timing
            // from beforeExecution through to onExecutionFinished.
            private final Stopwatch stopwatch
                    = new Stopwatch();

            private boolean onMainThread;

            @Override
            protected void perform(Context context, Object options) {
                startSdk(context, (InLocoOptions) options);
            }

            protected void startSdk(Context context, InLocoOptions options) {
                // The start and setup latches open before updates are requested, and the sdk latch
                // opens last, after that request or its log message.
                CoreSdk.Latches.sdkStart.release();
                CoreSdk.Latches.sdkSetup.release();
                if (LocationComponentsHolder.getPrivacyControl().isBackgroundLocationEnabled()) {
                    LocationComponentsHolder.getAnalytics().requestUpdates();
                } else {
                    DevLogger.i(context, "In order to have location updates, enable Background Location Tracking");
                }
                CoreSdk.Latches.sdk.release();
            }

            @Override
            protected void beforeExecution() {
                stopwatch.start();
                // Recorded before the step runs, so the tracked init time can say whether
                // initialisation ran on the main thread.
                onMainThread = Validator.isMainThread();
            }

            @Override
            protected void afterExecution() {
                stopwatch.stop();
            }

            @Override
            protected void onExecutionFinished() {
                // Tracking runs on a background executor with sdkStep as its exception handler, so
                // a failure there is reported through the logger rather than thrown into the init
                // path.
                Tasks.newTask()
                        .on(TaskExecutors.background())
                        .run(new TaskAction() {
                            @Override
                            public void execute() {
                                LocationComponentsHolder
                                        .getLocationTracker()
                                        .trackInitTime(stopwatch.getElapsedTime(), onMainThread);
                            }
                        })
                        .withExceptionHandler(sdkStep)
                        .submit();
            }
        };
    }

    // =============================================================================================
    // Step Class Definitions
    // =============================================================================================

    public static class InitStep
            extends InitTask
            implements Thread.UncaughtExceptionHandler {

        public InitStep(String name, InitStep... dependencies) {
            super(name, dependencies);
        }

        @Override
        public void execute(Context context, Object options) {
            // Callers must pass options of the SDK's own options type, or the cast fails.
            runStep(context, (InLocoOptions) options);
        }

        public void run(Context context) {
            InLocoOptions options = InLocoOptions.getInstance(context);
            runStep(context, options);
        }

        @Override
        public boolean isActive() {
            // sdkStep checks only its own base state, since checking sdkStep.isActive() from
            // itself would recurse without end.
            if (this.equals(sdkStep)) {
                return super.isActive();
            } else {
                return super.isActive() && sdkStep.isActive();
            }
        }

        @Override
        protected void onError(Throwable throwable) {
            // Every step's error is reported under sdkStep, while uncaughtException reports under
            // the failing step itself.
            super.onError(throwable);
            LocationComponentsHolder.getLogger().reportError(logTag, throwable, sdkStep);
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            LocationComponentsHolder.getLogger().reportError(this.getTag(), throwable, this);
        }

        public void runStep(Context context, InLocoOptions options) {
            // A null or empty key is only logged: the step does not run, and nothing is failed or
            // cancelled.
            if (Validator.isNullOrEmpty(options.getLocationKey())) {
                DevLogger.e("Error: InLoco.init called without any app id");
                return;
            }
            super.execute(context, options);
        }
    }

    // =============================================================================================
    // Utils
    // =============================================================================================

    private static Map<String, Serializable> buildOptionsMap(InLocoOptions options) {
        // The key is written under both app_id and location_app_id; a null key omits both, while
        // dev is put every time.
        Map<String, Serializable> optionsMap = new HashMap<>();
        String locationKey = options.getLocationKey();
        if (locationKey != null) {
            optionsMap.put("app_id", locationKey);
            optionsMap.put("location_app_id", locationKey);
        }
        optionsMap.put("dev", options.isDevelopmentEnvironment());
        return optionsMap;
    }

    private static List<InitTask> getSteps() {
        // Builds a fresh list on each call, typed as InitTask for CoreEnvironment.
        return new ArrayList<InitTask>(Arrays.asList(mainStep,
                configurableModelsStep,
                errorUploadStep,
                analyticsStep,
                locationStep,
                geofencingStep,
                sdkStep));
    }
}

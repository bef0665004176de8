/*
 * A mutable, null-tolerant mirror of PlaceDetectionSettings. The settings constructor copies
 * scalars, turns the numeric transit backoff into a name via toBackoffName, and wraps each
 * meaningful time and transition pair in TimeOfDay and ActivityTransitionConfig. toConfig runs the
 * reverse: it unwraps them with toData and toRecord and turns the name back into a code with
 * resolveTransitBackoff. Collections that are null stay null in toConfig, while the settings
 * constructor always creates them. JSON reading and writing is delegated to
 * PlaceDetectionConfigJson.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class PlaceDetectionConfig implements JSONMappable {

    Boolean enabled;

    Long dwellTime;

    Double transitRadius;

    String transitBackoff;

    // If the Tg module should be enabled or disabled
    Boolean tgEnabled;

    Double transitMaxRadius;

    Integer radius;

    Integer maxRadius;

    Long latency;

    Long maxLatency;

    Integer maxRuns;

    Integer expThreshold;

    List<TimeOfDay> meaningfulTimes;

    Integer responsivenessDelay;

    // If the Sg module should be enabled or disabled
    Boolean sgEnabled;

    Set<ActivityTransitionConfig> stationaryTransitions;

    Set<ActivityTransitionConfig> transitTransitions;

    Boolean activityTransitionsEnabled;

    // Determine if PA should be enabled or disabled
    Boolean paEnabled;

    Boolean wakeupAlarmEnabled;

    Long geofenceDuration;

    public PlaceDetectionConfig(){}

    /**
     * Any mapping failure propagates out of the constructor, so no half-filled instance reaches
     * the caller.
     */
    public PlaceDetectionConfig(JSONObject json) throws InvalidMappingException {
        this();
        parseFromJSON(json);
    }

    /**
     * The meaningful-times and transition collections of config are iterated directly, so they
     * must not be null. An empty collection yields an empty list or set here, never null.
     */
    public PlaceDetectionConfig(PlaceDetectionSettings config) {
        enabled = config.isEnabled();
        tgEnabled = config.isTgEnabled();
        paEnabled = config.isPaEnabled();
        dwellTime = config.getDwellTime();
        transitRadius = config.getTransitRadius();
        transitMaxRadius = config.getTransitMaxRadius();
        radius = config.getRadius();
        maxRadius = config.getMaxRadius();
        latency = config.getLatency();
        maxLatency = config.getMaxLatency();
        maxRuns = config.getMaxRuns();
        expThreshold = config.getExpThreshold();
        transitBackoff = PlaceDetectionConfig.toBackoffName(config.getTransitBackoff());
        responsivenessDelay = config.getResponsivenessDelay();
        activityTransitionsEnabled = config.isActivityTransitionsEnabled();
        sgEnabled = config.isSgEnabled();
        meaningfulTimes = new ArrayList<TimeOfDay>();
        wakeupAlarmEnabled = config.isWakeupAlarmEnabled();
        geofenceDuration = config.getGeofenceDuration();

        for (MeaningfulTimeSettings timeOfDay : config.getMeaningfulTimes()) {
            meaningfulTimes.add(new TimeOfDay(timeOfDay));
        }

        // Transition wrappers go into a HashSet, so entries that are equal under
        // ActivityTransitionConfig.equals collapse into one.
        stationaryTransitions = new HashSet<ActivityTransitionConfig>();
        for (TransitionKey pair : config.getStationaryTransitions()) {
            stationaryTransitions.add(new ActivityTransitionConfig(pair));
        }

        transitTransitions = new HashSet<ActivityTransitionConfig>();
        for (TransitionKey pair : config.getTransitTransitions()) {
            transitTransitions.add(new ActivityTransitionConfig(pair));
        }
    }

    /**
     * The meaningful-times list becomes a HashSet, so duplicates under
     * MeaningfulTimeSettings.equals are merged and list order is not kept.
     */
    public PlaceDetectionSettings toConfig(){
        Set<MeaningfulTimeSettings> meaningfulTimes = null;
        if (this.meaningfulTimes != null) {
            meaningfulTimes = new HashSet<MeaningfulTimeSettings>();
            for (TimeOfDay timeOfDay : this.meaningfulTimes) {
                meaningfulTimes.add(timeOfDay.toData());
            }
        }

        Set<TransitionKey> stationaryTrans = null;
        if (this.stationaryTransitions != null) {
            stationaryTrans = new HashSet<TransitionKey>();
            for (ActivityTransitionConfig pair : this.stationaryTransitions) {
                stationaryTrans.add(pair.toRecord());
            }
        }

        Set<TransitionKey> transitTrans = null;
        if (this.transitTransitions != null) {
            transitTrans = new HashSet<TransitionKey>();
            for (ActivityTransitionConfig pair : this.transitTransitions) {
                transitTrans.add(pair.toRecord());
            }
        }

        // A null name gives a null code, which leaves the default to the builder.
        Integer transitBackoffCode = resolveTransitBackoff();

        // Every field, null or not, is handed to the builder, and null collections are passed as
        // null rather than as empty sets.
        return new PlaceDetectionSettings.PredictionModeBuilder()
                .setEnabled(enabled)
                .setDwellTime(dwellTime)
                .setTransitRadius(transitRadius)
                .setTransitMaxRadius(transitMaxRadius)
                .setRadius(radius)
                .setMaxRadius(maxRadius)
                .setLatency(latency)
                .setMaxLatency(maxLatency)
                .setMaxRuns(maxRuns)
                .setExpThreshold(expThreshold)
                .setTransitBackoff(transitBackoffCode)
                .setMeaningfulTimes(meaningfulTimes)
                .setWakeupAlarmEnabled(wakeupAlarmEnabled)
                .setGeofenceDuration(geofenceDuration)
                .setResponsivenessDelay(responsivenessDelay)
                .setSgEnabled(sgEnabled)
                .setStationaryTransitions(stationaryTrans)
                .setTransitTransitions(transitTrans)
                .setActivityTransitionsEnabled(activityTransitionsEnabled)
                .setPaEnabled(paEnabled)
                .setTgEnabled(tgEnabled)
                .build();

    }

    // "constant" maps to 0; any other value maps to 1 (linear)
    private Integer resolveTransitBackoff() {
        Integer transitBackoffCode = null;
        // Only the exact lowercase string matches, so "Constant" and "exponential" both become 1.
        if (transitBackoff != null) {
            switch (transitBackoff) {
                case "constant":
                    transitBackoffCode = 0;
                    break;
                default:
                    transitBackoffCode = 1;
                    break;
            }
        }
        return transitBackoffCode;
    }

    /**
     * Resets every field. A following parseFromJSON then starts from a blank state, and a
     * following parseToJSON writes an empty object.
     */
    public void clear(){
        enabled = null;
        dwellTime = null;
        transitRadius = null;
        transitBackoff = null;
        tgEnabled = null;
        transitMaxRadius = null;
        radius = null;
        maxRadius = null;
        latency = null;
        maxLatency = null;
        maxRuns = null;
        expThreshold = null;
        meaningfulTimes = null;
        responsivenessDelay = null;
        sgEnabled = null;
        stationaryTransitions = null;
        transitTransitions = null;
        activityTransitionsEnabled = null;
        paEnabled = null;
        wakeupAlarmEnabled = null;
        geofenceDuration = null;
    }

    /**
     * Overwrites only the fields whose keys are present and non-null.
     */
    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException {
        PlaceDetectionConfigJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException {
        return PlaceDetectionConfigJson.toJson(this);
    }

    /**
     * Codes other than 0 and 1 are not preserved: 5 becomes "linear", which resolveTransitBackoff
     * turns back into 1.
     */
    static String toBackoffName(int code) {
        switch (code) {
            case 0:
                return "constant";

            case 1:
                return "linear";

            default:
                return "linear";
        }
    }

}

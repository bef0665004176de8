package com.nornera.android.ads.models;

import android.content.Context;

import com.nornera.android.ads.AdRequest;
import com.nornera.android.ads.AdType;
import com.nornera.android.ads.core.DevelopmentMode;
import com.nornera.android.ads.profile.ProfileRequestConfig;
import com.nornera.android.ads.profile.ProfileSerializer;
import com.nornera.android.ads.profile.UserProfile;
import com.nornera.android.core.annotations.Internal;
import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.LocaleSerializer;
import com.nornera.android.core.private_.UserAgentProvider;
import com.nornera.android.core.util.Validator;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestParams {

    public AdType adType;

    public String adUnitType;

    private int timeout;

    private TimeUnit timeUnit;

    @Internal
    private AdRequest request;

    /**
     * Defaults to a 7 second timeout.
     */
    public AdRequestParams(AdType adType, AdRequest request) {
        this(adType, request, 7, TimeUnit.SECONDS);
    }

    public AdRequestParams(AdType adType, AdRequest request, int seconds) {
        this(adType, request, seconds, TimeUnit.SECONDS);
    }

    public AdRequestParams(AdType adType, AdRequest request, int timeout, TimeUnit timeUnit) {
        // adType must be non-null here. Only the String constructor accepts a null adType.
        this(adType.getAdUnitType(), adType, request, timeout, timeUnit);
    }

    public AdRequestParams(String adUnitType, AdRequest request, int seconds) {
        this(adUnitType, null, request, seconds, TimeUnit.SECONDS);
    }

    public AdRequestParams(String adUnitType, AdType adType, AdRequest request, int timeout, TimeUnit timeUnit) {
        this.adUnitType = adUnitType;
        this.adType = adType;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
        // After construction request is never null, so the later null checks always pass.
        if(request == null) request = new AdRequest();
        this.request = request;
    }

    public JSONObject buildRequestParams(Context context, ProfileRequestConfig profileRequestConfig) throws InvalidMappingException {

        JSONObject json = null;
        try {

            json = ProfileSerializer.toJSON(context, profileRequestConfig.getRequestFields());
            json.putOpt("user_agent", UserAgentProvider.getUserAgent(context));

            // A valid profile on the request wins. Otherwise the saved profile is tried. With
            // neither valid, no user_profile key is sent. tagged_child is only sent along with the
            // profile section.
            if (profileRequestConfig.includesUserProfile() && this.request != null) {
                UserProfile userProfile = this.request.getUserProfile();
                if (userProfile != null && userProfile.isValid()) {
                    json.put("user_profile", userProfile.parseToJSON());
                } else {
                    userProfile = UserProfile.getSavedProfile(context);
                    if (userProfile != null && userProfile.isValid()) {
                        json.put("user_profile", userProfile.parseToJSON());
                    }
                }
                json.put("tagged_child", request.getTaggedForChildren());
            }

            json.put("ad_unit_type", this.adUnitType);

            // adUnitType must be non-null. unit_size is sent only for banners with a known,
            // non-smart adType.
            if (adUnitType.equals("banner") && adType != null && !adType.equals(AdType.SMART_BANNER)) {
                json.put("unit_size", adType.getSize(context).parseToJSON());
            }

            if (request != null) {
                json.putOpt("mediation_request_agent", request.getRequestAgent());

                if (request.getLocale() != null) {
                    LocaleSerializer.putLocale(request.getLocale(), json);
                }

                // The flag is written only when true.
                if (request.isNativeListConfigEnabled()) {
                    json.putOpt("native_list_config_enabled", request.isNativeListConfigEnabled());
                }
            }

            json.putOpt("development_params", buildDevelopmentParams(context));

        } catch (JSONException e) {
            throw new InvalidMappingException("AdRequestParam json parser has failed", e);
        }

        return json;
    }

    /**
     * A creative id forces development to false. That override must run after the initial
     * development flag is put.
     */
    private JSONObject buildDevelopmentParams(Context context) throws JSONException {

        JSONObject json = new JSONObject();
        json.putOpt("development", DevelopmentMode.isEnabled(context));

        if (!Validator.isNullOrEmpty(this.request.getTestHtml())) {
            json.put("test_html", this.request.getTestHtml());
        }
        // A test creative always overrides the development flag
        if (this.request.getCreativeId() != null) {
            json.putOpt("test_creative_id", this.request.getCreativeId());
            json.putOpt("development", false);
        }

        return json;
    }

    /**
     * The value is in getTimeUnit() units, not necessarily seconds.
     */
    public long getTimeout() {
        return this.timeout;
    }

    public String getAdUnitType() {
        return this.adUnitType;
    }

    public TimeUnit getTimeUnit() {
        return this.timeUnit;
    }

    public String getAdUnitId() {
        return this.request != null ? this.request.getAdUnitId() : null;
    }

}

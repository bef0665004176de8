package com.nornera.android.ads.models;

import android.content.res.Configuration;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.private_.Size;
import com.nornera.android.core.util.JsonUtils;
import com.nornera.android.core.util.Serializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base ad model mapped to and from the ad JSON. Subclasses extend parseFromJSON and parseToJSON by
 * calling super first.
 */
public abstract class Advertisement implements JSONMappable {

  private static final long serialVersionUID = 1692143295088426602L;

  private String adId;

  private String creativeId;

  private String adUnitType;

  private HashMap<String, String> clickDestinationUrls;
  private HashMap<String, String> deeplinkUrls;

  private String registerViewabilityUrl;
  private Set<String> registerViewabilityUrls;
  private Set<String> registerPageViewUrls;
  private String registerClickUrl;
  private String backToApplicationUrl;

  private String adRequestId;

  private boolean useExternalBrowser;
  private boolean miniBrowserOverviewMode;

  private boolean responsive;

  private int screenOrientation;

  public Size size;

  private long timestamp;

  public Advertisement() {
  }

  /**
   * adUnitType is set before parsing. The overridable parseFromJSON runs before subclass field
   * initializers.
   */
  protected Advertisement(JSONObject jsonObject, String adUnitType) throws InvalidMappingException {
    this.adUnitType = adUnitType;
    parseFromJSON(jsonObject);
  }

  @Override
  public void parseFromJSON(JSONObject json) throws InvalidMappingException {

    try {

      // Absent keys leave fields at null, false or 0. A present key of the wrong type fails the
      // whole parse as InvalidMappingException.
      if (json.has("campaign_id"))
        adId = json.getString("campaign_id");

      if (json.has("creative_id"))
        creativeId = json.getString("creative_id");

      if (json.has("size"))
        size = new Size(json.getJSONObject("size"));

      if (json.has("responsive"))
        responsive = json.getBoolean("responsive");

      // Any value other than portrait or landscape becomes ORIENTATION_UNDEFINED. An absent key
      // leaves 0, which is the same value.
      if (json.has("orientation")) {

        int orientation = json.getInt("orientation");

        switch (orientation) {
          case Configuration.ORIENTATION_PORTRAIT:
            screenOrientation = Configuration.ORIENTATION_PORTRAIT;
            break;
          case Configuration.ORIENTATION_LANDSCAPE:
            screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
            break;
          default:
            screenOrientation = Configuration.ORIENTATION_UNDEFINED;
            break;
        }
      }

      if (json.has("click_destination_urls"))
        clickDestinationUrls =
            new HashMap<>(JsonUtils.toStringMap(json.getJSONObject("click_destination_urls")));

      if (json.has("deeplink_urls"))
        deeplinkUrls = new HashMap<>(JsonUtils.toStringMap(json.getJSONObject("deeplink_urls")));

      if (json.has("viewability_url"))
        registerViewabilityUrl = json.getString("viewability_url");

      // Stored as a set: duplicate URLs collapse and array order is lost.
      if (json.has("viewability_urls")) {
        registerViewabilityUrls = new HashSet<String>();
        JSONArray array = json.getJSONArray("viewability_urls");
        for (int i = 0; i < array.length(); i++) {
          registerViewabilityUrls.add(array.getString(i));
        }
      }

      if (json.has("page_view_urls")) {
        registerPageViewUrls = new HashSet<String>();
        JSONArray array = json.getJSONArray("page_view_urls");
        for (int i = 0; i < array.length(); i++) {
          registerPageViewUrls.add(array.getString(i));
        }
      }

      if (json.has("click_url"))
        registerClickUrl = json.getString("click_url");

      if (json.has("back_to_application_url"))
        this.backToApplicationUrl = json.getString("back_to_application_url");

      // Absent use_external_browser means true. Absent overview_mode means false.
      this.useExternalBrowser = json.optBoolean("use_external_browser", true);

      this.miniBrowserOverviewMode = json.optBoolean("overview_mode", false);

      this.adRequestId = json.optString("ad_request_id", null);

    } catch (JSONException e) {
      throw new InvalidMappingException(
              "Invalid JSONMapping for Advertisement",
              e);
    }
  }

  /**
   * timestamp and adUnitType are not written. A parsed copy gets them only through setTimestamp
   * and the constructor argument.
   */
  @Override
  public JSONObject parseToJSON() {

    JSONObject json = new JSONObject();

    try {

      if (this.adId != null)
        json.put("campaign_id", this.adId);

      if (this.creativeId != null)
        json.put("creative_id", this.creativeId);

      if (this.size != null) json.put("size", this.size.parseToJSON());

      // responsive and orientation are always written, even at their defaults.
      json.put("responsive", this.responsive);

      json.put("orientation", this.screenOrientation);

      if (this.clickDestinationUrls != null)
        json.put("click_destination_urls", new JSONObject(this.clickDestinationUrls));

      if (this.deeplinkUrls != null)
        json.put("deeplink_urls", new JSONObject(this.deeplinkUrls));

      if (this.registerViewabilityUrl != null)
        json.put("viewability_url", this.registerViewabilityUrl);

      // An empty set is skipped, so it reads back as null.
      if (this.registerViewabilityUrls != null && !this.registerViewabilityUrls.isEmpty()) {
        JSONArray array = new JSONArray();
        Iterator<String> iterator = this.registerViewabilityUrls.iterator();
        while (iterator.hasNext()) {
          array.put(iterator.next());
        }
        json.put("viewability_urls", array);
      }

      if (this.registerPageViewUrls != null && !this.registerPageViewUrls.isEmpty()) {
        JSONArray array = new JSONArray();
        Iterator<String> iterator = this.registerPageViewUrls.iterator();
        while (iterator.hasNext()) {
          array.put(iterator.next());
        }
        json.put("page_view_urls", array);
      }

      if (this.registerClickUrl != null)
        json.put("click_url", this.registerClickUrl);

      if (this.backToApplicationUrl != null)
        json.put("back_to_application_url", this.backToApplicationUrl);

      // Only values that differ from the parsing defaults are written
      if (!this.useExternalBrowser)
        json.put("use_external_browser", this.useExternalBrowser);

      if (this.miniBrowserOverviewMode)
        json.put("overview_mode", this.miniBrowserOverviewMode);

      if (this.adRequestId != null) json.put("ad_request_id", this.adRequestId);

    } catch (JSONException e) {
    }

    return json;
  }

  public abstract String getAdContentType();

  public abstract boolean isVideo();

  public String getAdUnitType() {
    return adUnitType;
  }

  public Size getSize() {
    return size;
  }

  public String getBackToApplicationUrl() {
    return backToApplicationUrl;
  }

  public void setBackToApplicationUrl(String backToApplicationUrl) {
    this.backToApplicationUrl = backToApplicationUrl;
  }

  public String getRegisterClickUrl() {
    return registerClickUrl;
  }

  public void setRegisterClickUrl(String registerClickUrl) {
    this.registerClickUrl = registerClickUrl;
  }

  public String getRegisterViewabilityUrl() {
    return registerViewabilityUrl;
  }

  public void setRegisterViewabilityUrl(String registerViewabilityUrl) {
    this.registerViewabilityUrl = registerViewabilityUrl;
  }

  public Set<String> getRegisterViewabilityUrls() {
    return registerViewabilityUrls;
  }

  public void setRegisterViewabilityUrls(Set<String> registerViewabilityUrls) {
    this.registerViewabilityUrls = registerViewabilityUrls;
  }

  public Set<String> getRegisterPageViewUrls() {
    return registerPageViewUrls;
  }

  public void setRegisterPageViewUrls(Set<String> registerPageViewUrls) {
    this.registerPageViewUrls = registerPageViewUrls;
  }

  public String getAdId() {
    return adId;
  }

  public void setAdId(String adId) {
    this.adId = adId;
  }

  public String getCreativeId() {
    return creativeId;
  }

  public void setCreativeId(String creativeId) {
    this.creativeId = creativeId;
  }

  public HashMap<String, String> getDeeplinkUrls() {
    return this.deeplinkUrls;
  }

  public HashMap<String, String> getClickDestinationUrls() {
    return this.clickDestinationUrls;
  }

  public String getContentUrl(String id) {
    return getUrlFromHash(this.clickDestinationUrls, id);
  }

  public String getFirstContentUrlKey() {
    return getFirstKeyFromHash(this.clickDestinationUrls);
  }

  public String getFirstContentUrl() {
    return getFirstUrlFromHash(this.clickDestinationUrls);
  }

  public String getDeeplinkUrl(String id) {
    return getUrlFromHash(this.deeplinkUrls, id);
  }

  public String getFirstDeeplinkUrl() {
    return getFirstUrlFromHash(this.deeplinkUrls);
  }

  public boolean isResponsive() {
    return responsive;
  }

  public int getScreenOrientation() {
    return screenOrientation;
  }

  /**
   * "First" follows HashMap iteration order, not JSON order. Null gives null. An empty map throws
   * NoSuchElementException from next().
   */
  private String getFirstKeyFromHash(HashMap<String, String> hashMap) {
    if (hashMap != null) {
      return hashMap.keySet().iterator().next();
    }
    return null;
  }

  /**
   * Same ordering and empty-map behaviour as getFirstKeyFromHash.
   */
  private String getFirstUrlFromHash(HashMap<String, String> hashMap) {
    if (hashMap != null) {
      return hashMap.get(hashMap.keySet().iterator().next());
    }
    return null;
  }

  private String getUrlFromHash(HashMap<String, String> hashMap, String id) {
    if (hashMap != null) {
      return hashMap.get(id);
    }
    return null;
  }

  public byte[] toBytes() throws InvalidMappingException {
    return Serializer.serialize(this);
  }

  public String getAdRequestId() {
    return adRequestId;
  }

  public void setAdRequestId(String adRequestId) {
    this.adRequestId = adRequestId;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public boolean shouldUseExternalBrowser() {
    return useExternalBrowser;
  }

  public boolean isOverviewModeEnabled() {
    return miniBrowserOverviewMode;
  }

  public void setUseExternalBrowser(boolean useExternalBrowser) {
    this.useExternalBrowser = useExternalBrowser;
  }

  public void setOverviewModeEnabled(boolean miniBrowserOverviewMode) {
    this.miniBrowserOverviewMode = miniBrowserOverviewMode;
  }

  @Override
  public String toString() {
    return "Ad [AdId:" + getAdId() + "], [ContentType:" + getAdContentType() + " ]";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Advertisement that = (Advertisement) o;
    if (adRequestId != null ? !adRequestId.equals(that.adRequestId) : that
            .adRequestId != null) {
      return false;
    }
    if (timestamp != that.timestamp) {
      return false;
    }
    if (responsive != that.responsive) {
      return false;
    }
    if (screenOrientation != that.screenOrientation) {
      return false;
    }
    if (useExternalBrowser != that.useExternalBrowser) {
      return false;
    }
    if (miniBrowserOverviewMode != that.miniBrowserOverviewMode) {
      return false;
    }
    if (adId != null ? !adId.equals(that.adId) : that.adId != null) {
      return false;
    }
    if (creativeId != null ? !creativeId.equals(that.creativeId) : that.creativeId != null) {
      return false;
    }
    if (adUnitType != null ? !adUnitType.equals(that.adUnitType) : that.adUnitType != null) {
      return false;
    }
    if (size != null ? !size.equals(that.size) : that.size != null) {
      return false;
    }
    if (clickDestinationUrls != null ? !clickDestinationUrls
            .equals(that.clickDestinationUrls) : that
            .clickDestinationUrls != null) {
      return false;
    }
    if (deeplinkUrls != null ? !deeplinkUrls.equals(that.deeplinkUrls) : that.deeplinkUrls != null) {
      return false;
    }
    if (registerViewabilityUrl != null ? !registerViewabilityUrl.equals(that.registerViewabilityUrl) : that.registerViewabilityUrl != null) {
      return false;
    }
    if (registerViewabilityUrls != null ? !registerViewabilityUrls.equals(that.registerViewabilityUrls) : that.registerViewabilityUrls != null) {
      return false;
    }
    if (registerPageViewUrls != null ? !registerPageViewUrls.equals(that.registerPageViewUrls) : that.registerPageViewUrls != null) {
      return false;
    }
    if (registerClickUrl != null ? !registerClickUrl.equals(that.registerClickUrl) : that.registerClickUrl != null) {
      return false;
    }
    return !(backToApplicationUrl != null ? !backToApplicationUrl
            .equals(that.backToApplicationUrl) : that
            .backToApplicationUrl != null);
  }

  @Override
  public int hashCode() {
    // Uses a subset of the fields compared in equals, so equal ads always hash alike.
    int result = adId != null ? adId.hashCode() : 0;
    result = 31 * result + (creativeId != null ? creativeId.hashCode() : 0);
    // Equal ads share a class, so they return the same content type here.
    result = 31 * result + getAdContentType().hashCode();
    result = 31 * result + (clickDestinationUrls != null ? clickDestinationUrls.hashCode() : 0);
    result = 31 * result + (deeplinkUrls != null ? deeplinkUrls.hashCode() : 0);
    result = 31 * result + (registerViewabilityUrl != null ? registerViewabilityUrl.hashCode() : 0);
    result = 31 * result + (registerViewabilityUrls != null ? registerViewabilityUrls.hashCode() : 0);
    result = 31 * result + (registerPageViewUrls != null ? registerPageViewUrls.hashCode() : 0);
    result = 31 * result + (registerClickUrl != null ? registerClickUrl.hashCode() : 0);
    result = 31 * result + (backToApplicationUrl != null ? backToApplicationUrl.hashCode() : 0);
    result = 31 * result + (adRequestId != null ? adRequestId.hashCode() : 0);
    // Folds the 64-bit timestamp into 32 bits by XOR of its halves.
    result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
    return result;
  }
}

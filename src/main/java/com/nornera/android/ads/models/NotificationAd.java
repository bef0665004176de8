package com.nornera.android.ads.models;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification ad. Fields are filled from the ad JSON while the Advertisement constructor runs, so
 * none of them may have an initializer: it would run afterwards and overwrite the parsed value.
 */
public class NotificationAd extends Advertisement {

  private static final long serialVersionUID = 5383736211745408229L;

  private String htmlUrl;

  private String html;

  private String title;

  private String description;

  private boolean vibrationEnabled;

  private boolean soundEnabled;

  private String iconUrl;

  private String imageUrl;

  public NotificationAd(JSONObject jsonObject) throws InvalidMappingException {
    super(jsonObject, "notification");
  }

  @Override
  public void parseFromJSON(JSONObject jsonObject) throws InvalidMappingException {
    super.parseFromJSON(jsonObject);
    this.title = jsonObject.optString("title", null);
    this.description = jsonObject.optString("description", null);
    this.htmlUrl = jsonObject.optString("html_url", null);
    // If markup cannot be read, html stays null and the rest of the ad still parses.
    try {
      if (jsonObject.has("markup")) {
        this.html = jsonObject.getString("markup");
      }
    } catch (JSONException ignore) {
    }
    // Sound and vibration default to on when the keys are absent.
    this.soundEnabled = jsonObject.optBoolean("sound_enabled", true);
    this.vibrationEnabled = jsonObject.optBoolean("vibration_enabled", true);
    this.iconUrl = jsonObject.optString("icon_url", null);
    this.imageUrl = jsonObject.optString("image_url", null);
    // Without an icon, the image is used as the icon instead
    if (this.iconUrl == null) {
      this.iconUrl = this.imageUrl;
      this.imageUrl = null;
    }
  }

  @Override
  public JSONObject parseToJSON() {
    JSONObject jsonObject = super.parseToJSON();
    try {
      jsonObject.putOpt("title", this.title);
      jsonObject.putOpt("description", this.description);
      jsonObject.putOpt("icon_url", this.iconUrl);
      jsonObject.putOpt("image_url", this.imageUrl);
      jsonObject.putOpt("html_url", this.htmlUrl);
      if (html != null) {
        jsonObject.put("markup", html);
      }
      jsonObject.putOpt("sound_enabled", this.soundEnabled);
      jsonObject.putOpt("vibration_enabled", this.vibrationEnabled);
    } catch (Exception ignore) {
    }
    return jsonObject;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public String getHtmlUrl() {
    return htmlUrl;
  }

  public String getHtml() {
    return html;
  }

  public boolean isSoundEnabled() {
    return soundEnabled;
  }

  public boolean isVibrationEnabled() {
    return vibrationEnabled;
  }

  @Override
  public String getAdContentType() {
    return "notification";
  }

  @Override
  public boolean isVideo() {
    return false;
  }
}

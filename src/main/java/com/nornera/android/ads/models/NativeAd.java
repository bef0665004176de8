package com.nornera.android.ads.models;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad whose content is delivered as separate text, image and rating fields.
 */
public class NativeAd extends Advertisement {

  private String title;

  private String description;

  private String highlightText;

  private String iconUrl;

  private String imageUrl;

  private String callToAction;

  private String expirationText;

  /**
   * Boxed so that a missing rating stays null instead of reading as 0.
   */
  private Double rating;

  public NativeAd() {
  }

  public NativeAd(JSONObject jsonObject) throws InvalidMappingException {
    super(jsonObject, "native");
  }

  @Override
  public void parseFromJSON(JSONObject json) throws InvalidMappingException {

    super.parseFromJSON(json);

    try {

      // An explicit JSON null is skipped, leaving the field null, the same as an absent key.
      if (json.has("title") && !json.isNull("title"))
        title = json.getString("title");

      if (json.has("description") && !json.isNull("description"))
        description = json.getString("description");

      if (json.has("highlight_text") && !json.isNull("highlight_text"))
        highlightText = json.getString("highlight_text");

      if (json.has("icon_url") && !json.isNull("icon_url"))
        iconUrl = json.getString("icon_url");

      if (json.has("image_url") && !json.isNull("image_url"))
        imageUrl = json.getString("image_url");

      if (json.has("call_to_action") && !json.isNull("call_to_action"))
        callToAction = json.getString("call_to_action");

      if (json.has("expiration_text") && !json.isNull("expiration_text"))
        expirationText = json.getString("expiration_text");

      // Unlike the text fields, a JSON null rating is not skipped. getDouble then throws and the
      // whole parse fails.
      if (json.has("rating"))
        rating = json.getDouble("rating");

    } catch (JSONException e) {
      throw new InvalidMappingException("Invalid JSONMapping for Advertisement", e);
    }
  }

  /**
   * Null fields are omitted, so a reparse leaves them null.
   */
  @Override
  public JSONObject parseToJSON() {

    JSONObject json = super.parseToJSON();

    try {

      if (title != null)
        json.put("title", title);

      if (description != null)
        json.put("description", description);

      if (highlightText != null)
        json.put("highlight_text", highlightText);

      if (iconUrl != null)
        json.put("icon_url", iconUrl);

      if (imageUrl != null)
        json.put("image_url", imageUrl);

      if (callToAction != null)
        json.put("call_to_action", callToAction);

      if (expirationText != null)
        json.put("expiration_text", expirationText);

      if (rating != null)
        json.put("rating", rating);
    } catch (JSONException e) {
    }
    return json;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getHighlightText() {
    return highlightText;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getCallToAction() {
    return callToAction;
  }

  public String getExpirationText() {
    return expirationText;
  }

  public Double getRating() {
    return rating;
  }

  @Override
  public String getAdContentType() {
    return "native";
  }

  @Override
  public boolean isVideo() {
    return false;
  }
}

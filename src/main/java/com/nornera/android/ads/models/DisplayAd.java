package com.nornera.android.ads.models;

import com.nornera.android.ads.util.MarkupUtils;
import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad whose creative is an HTML markup string.
 */
public class DisplayAd extends Advertisement {

  public String markup;

  /**
   * Leaves all fields unset. Nothing is parsed.
   */
  public DisplayAd() {
  }

  public DisplayAd(JSONObject jsonObject, String adUnitType) throws InvalidMappingException {
    super(jsonObject, adUnitType);
  }

  @Override
  public void parseFromJSON(JSONObject json) throws InvalidMappingException {

    super.parseFromJSON(json);


    try {

      // An absent key leaves markup null.
      if (json.has("markup"))
        markup = json.getString("markup");

    } catch (JSONException e) {
      // The original exception is not attached as cause. Only its stack trace is copied.
      InvalidMappingException adException =
              new InvalidMappingException("Invalid JSONMapping for Advertisement");
      adException.setStackTrace(e.getStackTrace());
      throw adException;
    }
  }

  @Override
  public JSONObject parseToJSON() {

    JSONObject json = super.parseToJSON();

    try {

      if (this.markup != null)
        json.put("markup", this.markup);

    } catch (Exception e) {
    }

    return json;
  }

  public String getMarkup() {
    return this.markup;
  }

  public boolean isMarkupValid() {
    return MarkupUtils.isValid(this.markup);
  }

  @Override
  public String getAdContentType() {
    return "display";
  }

  @Override
  public boolean isVideo() {
    return false;
  }
}

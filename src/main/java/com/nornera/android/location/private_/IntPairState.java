package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

/**
 * Storable form of a TransitionKey, turned back into one with toTransitionKey. A bare instance
 * holds 0 for both values until it is parsed.
 */
public class IntPairState implements JSONMappable {

  int first;
  int second;

  public IntPairState() {
  }

  public IntPairState(JSONObject json) throws InvalidMappingException {
    this();
    parseFromJSON(json);
  }

  public IntPairState(TransitionKey pair) {
    first = pair.getActivityType();
    second = pair.getTransitionType();
  }

  public TransitionKey toTransitionKey() {
    return new TransitionKey(first, second);
  }

  @Override public void parseFromJSON(JSONObject json) throws InvalidMappingException {
    IntPairStateJson.fromJson(this, json);
  }

  @Override public JSONObject parseToJSON() throws InvalidMappingException {
    return IntPairStateJson.toJson(this);
  }
}

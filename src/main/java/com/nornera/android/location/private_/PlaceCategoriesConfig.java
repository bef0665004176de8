/*
 * A mutable holder that mirrors PlaceCategoriesSettings with boxed, nullable fields, so "unset"
 * can be represented. It is filled from a settings object, from JSON through
 * PlaceCategoriesConfigJson, or left empty. toConfig hands every field, null or not, to the
 * settings builder.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import java.util.List;

import org.json.JSONObject;

public class PlaceCategoriesConfig implements JSONMappable {

    // Whether the module is enabled or not
    Boolean enabled;

    Float groceryStoresSimilarity;

    List<String> groceryNames;

    Integer homeWorkRadius;

    Long homeWorkLatency;

    Long shoppingMallsLatency;

    List<String> shoppingNames;

    Double velocityThreshold;

    public PlaceCategoriesConfig(){}

    /**
     * The name lists are assigned as the getters return them, and this constructor makes no copy
     * of them.
     */
    public PlaceCategoriesConfig(PlaceCategoriesSettings config) {
        enabled = config.isEnabled();
        groceryStoresSimilarity = config.getGroceryStoresSimilarity();
        groceryNames = config.getGroceryNames();
        homeWorkRadius = config.getHomeWorkRadius();
        homeWorkLatency = config.getHomeWorkLatency();
        shoppingMallsLatency = config.getShoppingMallsLatency();
        shoppingNames = config.getShoppingNames();
        velocityThreshold = config.getVelocityThreshold();
    }

    public PlaceCategoriesSettings toConfig(){
        return new PlaceCategoriesSettings.PlaceCategoriesSettingsBuilder()
                .setEnabled(enabled)
                .setHomeWorkRadius(homeWorkRadius)
                .setHomeWorkLatency(homeWorkLatency)
                .setShoppingMallsLatency(shoppingMallsLatency)
                .setGroceryStoresSimilarity(groceryStoresSimilarity)
                .setShoppingNames(shoppingNames)
                .setGroceryNames(groceryNames)
                .setVelocityThreshold(velocityThreshold)
                .build();
    }

    /**
     * After clear, parseToJSON yields an empty object, because org.json drops keys put with a null
     * value and the list keys are written only when the lists are non-null.
     */
    public void clear(){
        enabled = null;
        groceryStoresSimilarity = null;
        groceryNames = null;
        homeWorkRadius = null;
        homeWorkLatency = null;
        shoppingMallsLatency = null;
        shoppingNames = null;
        velocityThreshold = null;
    }

    /**
     * Only keys that are present and non-null are assigned, so call clear first when the result
     * must not keep earlier values.
     */
    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException {
        PlaceCategoriesConfigJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException {
        return PlaceCategoriesConfigJson.toJson(this);
    }

}

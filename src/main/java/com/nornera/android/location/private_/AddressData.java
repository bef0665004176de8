/*
 * Holds a postal address in package-visible string fields, so AddressJson can read and write them
 * directly, and converts between that form and SerializableAddress. The model constructor copies
 * each field and turns the Locale into a string with LocaleConverter, and toModel reverses this.
 * The JSONMappable methods delegate to AddressJson, so a model goes to AddressData, then to JSON
 * and back along the same path.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.private_.LocaleConverter;
import com.nornera.android.location.models.SerializableAddress;

import org.json.JSONObject;

public class AddressData implements JSONMappable
{
    String countryCode;
    String countryName;
    String adminArea;
    String subAdminArea;
    String locality;
    String subLocality;
    String thoroughfare;
    String subThoroughfare;
    String postalCode;
    String locale;

    /**
     * Empty instance for parseFromJSON to fill; any field the JSON lacks stays null.
     */
    public AddressData()
    {
    }

    public AddressData(SerializableAddress model)
    {
        this.countryCode = model.getCountryCode();
        this.countryName = model.getCountryName();
        this.adminArea = model.getAdminArea();
        this.subAdminArea = model.getSubAdminArea();
        this.locality = model.getLocality();
        this.subLocality = model.getSubLocality();
        this.thoroughfare = model.getThoroughfare();
        this.subThoroughfare = model.getSubThoroughfare();
        this.postalCode = model.getPostalCode();
        this.locale = LocaleConverter.fromLocale(model.getLocale());
    }

    public SerializableAddress toModel()
    {
        SerializableAddress model = new SerializableAddress();

        model.setCountryCode(countryCode);
        model.setCountryName(countryName);
        model.setAdminArea(adminArea);
        model.setSubAdminArea(subAdminArea);
        model.setLocality(locality);
        model.setSubLocality(subLocality);
        model.setThoroughfare(thoroughfare);
        model.setSubThoroughfare(subThoroughfare);
        model.setPostalCode(postalCode);
        model.setLocale(LocaleConverter.toLocale(locale));

        return model;
    }

    @Override
    public void parseFromJSON(JSONObject json)
            throws InvalidMappingException
    {
        // Fills only the fields whose keys are present and non-null, so parsing into an already
        // populated instance keeps the other values.
        AddressJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
            throws InvalidMappingException
    {
        return AddressJson.toJson(this);
    }
}

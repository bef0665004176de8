/*
 * Carries one Bluetooth scan result in package-visible fields that BluetoothResultJson reads and
 * writes. It converts to and from BluetoothResult through the model's getters and Builder.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

public class BluetoothResultData implements JSONMappable
{

    String macAddress;
    /**
     * rssi is a primitive and defaults to 0 when never set. major and minor are boxed, so an
     * absent value stays null through the round trip.
     */
    int rssi;
    String name;
    String uuid;
    Integer major;
    Integer minor;

    public BluetoothResultData()
    {
    }

    public BluetoothResultData(BluetoothResult model)
    {
        this.macAddress = model.getMacAddress();
        this.rssi = model.getRssi();
        this.name = model.getName();
        this.uuid = model.getUuid();
        this.major = model.getMajor();
        this.minor = model.getMinor();
    }

    public BluetoothResult toModel()
    {
        return new BluetoothResult.Builder()
                .setMacAddress(macAddress)
                .setRssi(rssi)
                .setName(name)
                .setUuid(uuid)
                .setMajor(major)
                .setMinor(minor)
                .build();
    }

    @Override
    public void parseFromJSON(JSONObject json)
            throws InvalidMappingException
    {
        BluetoothResultJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
            throws InvalidMappingException
    {
        return BluetoothResultJson.toJson(this);
    }
}

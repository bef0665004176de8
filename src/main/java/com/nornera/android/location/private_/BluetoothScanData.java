/*
 * Holds a timestamped collection of BluetoothResultData and converts it to and from BluetoothScan,
 * delegating JSON work to BluetoothScanJson. Each result is mapped on its own through
 * BluetoothResultData, so this class only manages the list and the timestamp.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public class BluetoothScanData implements JSONMappable
{

    Collection<BluetoothResultData> results;
    long timestamp;

    public BluetoothScanData()
    {
    }

    public BluetoothScanData(BluetoothScan scan)
    {
        results = new ArrayList<BluetoothResultData>();
        for (BluetoothResult model : scan.getResults())
        {
            // Null entries in the scan are dropped here, so the data can hold fewer results than
            // the model did.
            if (model != null)
            {
                results.add(new BluetoothResultData(model));
            }
        }

        this.timestamp = scan.getTimestamp();
    }

    public BluetoothScan toModel()
    {
        // results is null after parseFromJSON when the JSON had no "bt_results". It is replaced
        // here by an empty list, which also changes this instance, so the model always receives a
        // non-null collection.
        if (this.results == null)
        {
            this.results = new ArrayList<BluetoothResultData>();
        }

        Collection<BluetoothResult> mappedResults = new ArrayList<BluetoothResult>();
        for (BluetoothResultData result : this.results)
        {
            mappedResults.add(result.toModel());
        }
        return new BluetoothScan(mappedResults, this.timestamp);
    }

    @Override
    public void parseFromJSON(JSONObject json)
            throws InvalidMappingException
    {
        BluetoothScanJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
            throws InvalidMappingException
    {
        return BluetoothScanJson.toJson(this);
    }

}

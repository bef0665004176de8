/*
 * Collects everything recorded for one visit event: lists of Wi-Fi, GPS, cell and Bluetooth scans,
 * a set of metadata entries, and the event's time zone, type, two timestamps and visit id. It
 * converts a VisitEvent into this form one scan at a time, using each scan type's conversion
 * constructor. It builds a VisitEvent back through VisitEvent.Builder, calling each scan type's
 * conversion method. JSON goes through VisitRecordJsonMapper, which in turn calls the JSON methods
 * of each nested type.
 */
package com.nornera.android.location.private_;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

public class VisitRecord implements JSONMappable
{
    List<WifiScan> wifiScans;
    List<LocationFixData> gpsScans;
    List<CellScan> mobileScans;
    List<BluetoothScanData> btScans;
    String timeZone;
    String eventType;
    long eventTs;
    long detectionTs;
    String visitId;
    Set<MetadataEntry> metadata;


    /**
     * All collections start empty, so a record parsed from JSON that lacks a list key still
     * converts without null lists.
     */
    public VisitRecord(){
        super();
        this.wifiScans = new ArrayList<>();
        this.gpsScans = new ArrayList<>();
        this.mobileScans = new ArrayList<>();
        this.btScans = new ArrayList<>();
        this.metadata = new HashSet<>();
    }

    /**
     * this() runs first, so any key missing from the JSON leaves an empty collection in place.
     * Malformed JSON comes out of this constructor as InvalidMappingException.
     */
    public VisitRecord(JSONObject object) throws InvalidMappingException
    {
        this();
        this.parseFromJSON(object);
    }

    /**
     * This constructor does not call this(). Instead every collection field is assigned below from
     * a newly built list or set, and each is filled completely before it is stored.
     */
    public VisitRecord(VisitEvent visitEvent){
        List<WifiScan> wifiScans = new ArrayList<>();
        List<LocationFixData> locationFixDatas = new ArrayList<>();
        List<CellScan> cellScans = new ArrayList<>();
        List<BluetoothScanData> bluetoothScans = new ArrayList<>();
        Set<MetadataEntry> metadataEntries = new HashSet<>();
        // Each element is converted by the matching type's constructor, and the lists keep the
        // event's iteration order.
        for(WifiScanData wifiScanData: visitEvent.getWifiScanList()){
            wifiScans.add(new WifiScan(wifiScanData));
        }
        for(LocationData locationData: visitEvent.getGpsScanList()){
            locationFixDatas.add(new LocationFixData(locationData));
        }
        for(CellScanData cellScanData : visitEvent.getMobileNetworkScanList()){
            cellScans.add(new CellScan(cellScanData));
        }
        for(BluetoothScan bluetoothScan : visitEvent.getBluetoothScanList()){
            bluetoothScans.add(new BluetoothScanData(bluetoothScan)) ;
        }
        for(MetadataPair metadataPair: visitEvent.getMetadataEntrySet()){
            metadataEntries.add(new MetadataEntry(metadataPair));
        }

        this.wifiScans = wifiScans;
        this.gpsScans = locationFixDatas;
        this.mobileScans = cellScans;
        this.btScans = bluetoothScans;
        this.metadata = metadataEntries;
        this.timeZone = visitEvent.getEventTimeZone();
        this.eventType = visitEvent.getEventType();
        this.eventTs = visitEvent.getEventTimestamp();
        this.detectionTs = visitEvent.getDetectionTimestamp();
        this.visitId = visitEvent.getVisitId();
    }

    /**
     * Each list is converted back one element at a time through the element's own conversion
     * method. Metadata entries whose toMetadataPair returns null, because key or value is null,
     * are left out.
     */
    public VisitEvent toVisitData(){
        List<WifiScanData> wifiScanData = new ArrayList<>();
        List<LocationData> locationData = new ArrayList<>();
        List<CellScanData> cellScans = new ArrayList<>();
        List<BluetoothScan> bluetoothScans = new ArrayList<>();
        Set<MetadataPair> metadata = new HashSet<>();
        for(WifiScan wifiScan: this.wifiScans){
            wifiScanData.add(wifiScan.toWifiScanData());
        }
        for(LocationFixData locationFixData: this.gpsScans){
            locationData.add(locationFixData.toModel());
        }
        for(CellScan cellScan : this.mobileScans){
            cellScans.add(cellScan.toCellScanData());
        }
        for(BluetoothScanData bluetoothScanData : this.btScans){
            bluetoothScans.add(bluetoothScanData.toModel());
        }
        for(MetadataEntry metadataEntry: this.metadata){
            MetadataPair metadataPair = metadataEntry.toMetadataPair();
            if(metadataPair != null) {
                metadata.add(metadataPair);
            }
        }
        // The builder receives all ten values as they are, and nothing is checked here.
        return new VisitEvent.Builder()
                .setWifiScanList(wifiScanData)
                .setGpsScanList(locationData)
                .setMobileNetworkScanList(cellScans)
                .setBluetoothScanList(bluetoothScans)
                .setMetadataEntrySet(metadata)
                .setEventTimestamp(this.eventTs)
                .setDetectionTimestamp(this.detectionTs)
                .setEventTimeZone(this.timeZone)
                .setEventType(this.eventType)
                .setVisitId(this.visitId)
                .build();
    }

    @Override
    public void parseFromJSON( JSONObject json ) throws InvalidMappingException
    {
        VisitRecordJsonMapper.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws  InvalidMappingException
    {
        return VisitRecordJsonMapper.toJson(this);
    }
}

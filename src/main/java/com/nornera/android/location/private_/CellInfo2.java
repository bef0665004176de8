/*
 * Holds one cell-tower measurement and converts it to and from a CellRecord and to and from JSON.
 * The network type is a lowercase name ("gsm", "lte", "wcdma") here and a numeric code on
 * CellRecord, so the two switch statements below must map the same pairs. JSON work is handed to
 * CellInfoJsonMapper, which reads and writes these package-private fields directly.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

public class CellInfo2 implements JSONMappable
{
    /**
     * Null when the record's numeric type is not 1, 2 or 3, or when the object came from the
     * no-argument constructor and has not been parsed yet.
     */
    String networkType;
    int cellId;
    int areaCode;
    int signalStrength;
    int mcc;
    int mnc;


    public CellInfo2(){
        super();
    }

    public CellInfo2(CellRecord cellRecord){
        this();
        // CellRecord network type codes: 1 = GSM, 2 = LTE, 3 = WCDMA
        switch (cellRecord.getNetworkType()){
            case 1:
                this.networkType = "gsm";
                break;
            case 2:
                this.networkType = "lte";
                break;
            case 3:
                this.networkType = "wcdma";
                break;
        }
        this.cellId = cellRecord.getCellId();
        this.areaCode = cellRecord.getAreaCode();
        this.signalStrength = cellRecord.getSignalStrength();
        this.mcc = cellRecord.getMcc();
        this.mnc = cellRecord.getMnc();
    }

    public CellRecord toCellRecord(){
        CellRecord cellRecord = new CellRecord();
        // The null check is needed because a switch on a null String throws NullPointerException.
        // With null or an unknown name, the record's network type is never set.
        if(this.networkType != null){
            switch (this.networkType){
                case "gsm":
                    cellRecord.setNetworkType(1);
                    break;
                case "lte":
                    cellRecord.setNetworkType(2);
                    break;
                case "wcdma":
                    cellRecord.setNetworkType(3);
                    break;
            }
        }
        cellRecord.setCellId(cellId);
        cellRecord.setAreaCode(areaCode);
        cellRecord.setSignalStrength(signalStrength);
        cellRecord.setMcc(mcc);
        cellRecord.setMnc(mnc);
        return cellRecord;
    }

    @Override
    public void parseFromJSON( JSONObject json ) throws InvalidMappingException
    {
        CellInfoJsonMapper.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws  InvalidMappingException
    {
        return CellInfoJsonMapper.toJson(this);
    }
}

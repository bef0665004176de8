/*
 * Wraps one cell scan, which is a collection of CellInfo2 entries plus the scan's timestamp. It
 * converts to and from CellScanData and hands JSON to CellScanJsonMapper. Each cell is converted
 * through CellInfo2.
 */
package com.nornera.android.location.private_;

import java.util.ArrayList;
import java.util.Collection;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

public class CellScan implements JSONMappable
{
    Collection<CellInfo2> cells;
    long timestamp;


    public CellScan(){
        super();
    }

    public CellScan(CellScanData cellScanData){
        this();
        this.cells = new ArrayList<>();
        for(CellRecord cellRecord : cellScanData.getCells()){
            // Null records are skipped, so three records with one null give two cells.
            if(cellRecord != null) {
                this.cells.add(new CellInfo2(cellRecord));
            }
        }
        this.timestamp = cellScanData.getTimestamp();
    }

    public CellScanData toCellScanData(){
        // A scan parsed from JSON without "network_info" has null cells. This line replaces that
        // with an empty list on the object itself, so the result carries no cells.
        if(this.cells == null){
            this.cells = new ArrayList<>();
        }
        Collection<CellRecord> cells = new ArrayList<>();
        for(CellInfo2 cell : this.cells){
            cells.add(cell.toCellRecord());
        }
        return new CellScanData(cells,this.timestamp);
    }

    @Override
    public void parseFromJSON( JSONObject json ) throws InvalidMappingException
    {
        CellScanJsonMapper.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws  InvalidMappingException
    {
        return CellScanJsonMapper.toJson(this);
    }
}

package com.nornera.android.location.private_;

import com.nornera.android.core.private_.SignalRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Classifies the environment from the single strongest cell in a scan. That cell's signal level is
 * tested against the outdoor range first, so a level inside both ranges counts as outdoor.
 */
public class ScanResultClassifier
{

    private SignalRange outdoorRange;
    private SignalRange indoorRange;

    public ScanResultClassifier(SignalRange outdoorRange, SignalRange indoorRange)
    {
        this.outdoorRange = outdoorRange;
        this.indoorRange = indoorRange;
    }

    public int classify(Collection<CellRecord> records)
    {
        // A null or empty collection skips to 0.
        if (records != null && !records.isEmpty())
        {
            // Sorts a copy so the caller's collection keeps its order.
            List<CellRecord> recentCells = new ArrayList<>(records);

            // strongest signal first
            Collections.sort(recentCells, new Comparator<CellRecord>()
            {
                @Override
                public int compare(CellRecord firstCell, CellRecord secondCell)
                {
                    // Sorts in descending order. For example, levels -95 and -70 are ordered -70
                    // then -95, so -70 is the one tested.
                    return secondCell.getSignalLevel() - firstCell.getSignalLevel();
                }
            });

            CellRecord first = recentCells.get(0);

            if (outdoorRange.contains(first.getSignalLevel()))
            {
                // outdoor
                return 2;
            }
            else if (indoorRange.contains(first.getSignalLevel()))
            {
                // indoor
                return 1;
            }
        }

        // unknown
        return 0;
    }

}

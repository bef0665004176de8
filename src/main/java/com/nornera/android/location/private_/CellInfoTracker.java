/*
 * Tracks nearby cell towers and the network connection, and turns each into an event that is both
 * dispatched through the tracker's dispatcher and handed to the TrackerEventListener. The Builder
 * gathers the collaborators, and the constructor wires a ConnectivityListener for the monitor and
 * an EventReceiver for ConnectivityEvent, both of which route into onConnectivityChanged. start()
 * subscribes and registers those two hooks. onStart publishes a first cell snapshot and the
 * current connection, and onStop publishes a last snapshot, removes the hooks and clears
 * currentState. Each connection event is compared with currentState, so only real changes are
 * timestamped and published.
 */
package com.nornera.android.location.private_;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.ComponentSettings;
import com.nornera.android.core.private_.EventBase;
import com.nornera.android.core.private_.TimeProvider;
import com.nornera.android.core.profile.Device;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class CellInfoTracker extends TrackerBase
{

    private static final String logTag = LogTags.forClass(CellInfoTracker.class);

    /**
     * The Builder setters are all optional, but scanning, connection handling and start() call
     * each of these collaborators without a null check.
     */
    private ConnectivityMonitor connectivityMonitor;
    private WifiInfoProvider wifiInfoProvider;
    private LocationSettings locationSettings;
    private TimeProvider timeProvider;
    /**
     * Receives every cell and connection event that is also dispatched; updateConnectionState and
     * publishCellInfos dereference it directly.
     */
    private TrackerEventListener listener;

    /**
     * Created once in the constructor, because unregister in onStop must be given the same
     * instance that start() registered.
     */
    ConnectivityListener connectivityListener;
    /**
     * Kept in a field so that onStop can unsubscribe the same receiver that start() subscribed.
     */
    EventReceiver<ConnectivityEvent> eventListener;
    /**
     * Last published connection state; it is null before the first publish and again after onStop,
     * and isSameAs(null) is false, so the next event then counts as a change.
     */
    NetworkConnectionEvent currentState;

    // =============================================================================================
    // Builder
    // =============================================================================================

    static public class Builder
    {

        private Context context;
        private ComponentSettings settings;
        private TimeProvider timeProvider;
        private TrackerEventListener listener;
        private WifiInfoProvider wifiInfoProvider;
        private LocationSettings locationSettings;
        private ConnectivityMonitor connectivityMonitor;

        public Builder(Context context, ComponentSettings settings){
            this.context = context;
            this.settings = settings;
        }

        public Builder setTimeProvider(TimeProvider timeProvider) {
            this.timeProvider = timeProvider;
            return this;
        }

        public Builder setListener(TrackerEventListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setWifiInfoProvider(WifiInfoProvider wifiInfoProvider) {
            this.wifiInfoProvider = wifiInfoProvider;
            return this;
        }

        public Builder setLocationSettings(LocationSettings locationSettings) {
            this.locationSettings = locationSettings;
            return this;
        }

        public Builder setConnectivityMonitor(ConnectivityMonitor connectivityMonitor){
            this.connectivityMonitor = connectivityMonitor;
            return this;
        }

        /**
         * Does no validation, so any collaborator that was not set stays null in the tracker.
         */
        public CellInfoTracker build(){
            return new CellInfoTracker(this);
        }

    }

    CellInfoTracker(Builder builder){
        super(builder.settings);
        // Initialised here because createConnectionState, collectCellInfos and isLocationEnabled
        // read the context later through AppContext.get() rather than from a field.
        AppContext.init(builder.context);
        this.listener = builder.listener;
        this.wifiInfoProvider = builder.wifiInfoProvider;
        this.connectivityMonitor = builder.connectivityMonitor;
        this.locationSettings = builder.locationSettings;
        this.timeProvider = builder.timeProvider;

        // Both connectivity sources end in onConnectivityChanged; when the monitor and the event
        // bus report the same change, updateConnectionState publishes it once.
        this.connectivityListener = new ConnectivityListener()
        {

            @Override
            public void onChanged(boolean isOn)
            {
                onConnectivityChanged(isOn);
            }
        };

        this.eventListener = new EventReceiver<>(new EventListenerAdapter(this)
        {

            @Override
            public void onEvent(EventBase event)
            {
                // The cast holds because start() subscribes this receiver only for
                // ConnectivityEvent.
                onConnectivityEvent((ConnectivityEvent) event);
            }

            public void onConnectivityEvent(ConnectivityEvent event)
            {
                CellInfoTracker.this.onConnectivityChanged(event.isConnected());
            }
        });

    }

    // =============================================================================================
    // Parent
    // =============================================================================================

    @Override
    public void start()
    {
        super.start();
        eventDispatcher.subscribe(ConnectivityEvent.class, eventListener);
        // Monitor callbacks are delivered on the handler of this tracker's own dispatcher channel,
        // which is looked up by getName().
        connectivityMonitor.register(connectivityListener, eventDispatcher.getChannel(getName()).getHandler());
    }

    @Override
    public void onStart()
    {
        // If scanning is disabled or fails, the scan result carries no event and publishCellInfos
        // publishes nothing.
        publishCellInfos(buildScanResult().getCellInfos());
        // A null active network still yields an event, the default one with no connection (1) and
        // unknown state (5), whereas onConnectivityChanged skips a null network.
        NetworkConnectionEvent state = createConnectionState(connectivityMonitor.getActiveNetwork());
        updateConnectionState(state);
    }

    @Override
    public void onStop()
    {
        // The final snapshot is published before the hooks are removed and the state is cleared.
        publishCellInfos(buildScanResult().getCellInfos());
        connectivityMonitor.unregister(connectivityListener);
        eventDispatcher.unsubscribe(ConnectivityEvent.class, eventListener);
        // Clearing the state means that a restart republishes the connection even if it has not
        // changed.
        currentState = null;
        stop();
    }

    @Override
    public void onUpdate()
    {
        connectivityMonitor.unregister(connectivityListener);
    }

    // =============================================================================================
    // Utils
    // =============================================================================================

    /**
     * Create a connection state based on the network.
     *
     * @param state The current network state or null.
     * @return The resultant connection state
     */
    NetworkConnectionEvent createConnectionState(NetworkState state)
    {
        NetworkConnectionEvent connectionEvent;
        // For wifi (2), SSID and link speed come from the provider, falling back to null and 0
        // when it has no details; for mobile (3), the subtype and the carrier names read through
        // TelephonyManager are added; any other type keeps only type and state.
        if (state == null)
        {
            connectionEvent = new NetworkConnectionEvent();
        }
        else if (state.getType() == 2)
        {
            WifiDetails wifiDetails = wifiInfoProvider.getWifiInfo();
            String ssid = null;
            int linkSpeed = 0;
            if (wifiDetails != null)
            {
                ssid = wifiDetails.getSsid();
                linkSpeed = wifiDetails.getLinkSpeed();
            }
            connectionEvent = NetworkConnectionEvent.ofWifi(state.getState(), ssid, linkSpeed);
        }
        else if (state.getType() == 3)
        {
            String type = state.getSubtype();
            TelephonyManager tm = (TelephonyManager) AppContext.get().getSystemService(Context.TELEPHONY_SERVICE);
            List<String> carriers = Device.getNetworkCarrierName(tm);
            connectionEvent = NetworkConnectionEvent.ofMobile(state.getState(), type, carriers);
        }
        else
        {
            connectionEvent = NetworkConnectionEvent.of(state.getType(), state.getState());
        }
        return connectionEvent;
    }

    private void updateConnectionState(NetworkConnectionEvent connectionEvent)
    {
        // Skips null and any event that matches currentState apart from the timestamp; for
        // example, two wifi callbacks with the same SSID and link speed publish once, and a
        // changed link speed publishes again. Only events that pass get a timestamp, and
        // currentState is replaced before dispatch.
        if (connectionEvent != null && !connectionEvent.isSameAs(currentState))
        {
            connectionEvent.setTimestamp(timeProvider.currentTimeMillis());
            currentState = connectionEvent;
            this.dispatch(connectionEvent);
            listener.onNetworkConnectionEvent(connectionEvent);
        }
    }

    private void publishCellInfos(CellInfoEvent cellInfos)
    {
        // A null event means the scan was disabled or failed; the error is dropped here, while
        // requestCellInfo passes it on.
        if (cellInfos != null)
        {
            this.dispatch(cellInfos);
            listener.onCellInfoEvent(cellInfos);
        }
    }

    /**
     * Get the next expected state of connectivity: disconnected for the last known connection
     * type, or unknown if there was no connection.
     */
    private NetworkConnectionEvent nextConnectionState()
    {
        // Example: if currentState is wifi (2), this returns type 2 with state 7 (disconnected);
        // if there is no currentState or it is type 1, it returns type 1 with state 5 (unknown).
        int state = 5;
        int type = 1;
        if (currentState != null)
        {
            type = currentState.getConnectionType();
        }
        if (type != 1)
        {
            state = 7;
        }
        return NetworkConnectionEvent.of(type, state);
    }

    // =============================================================================================
    // Scan methods
    // =============================================================================================

    class ScanResult
    {

        /**
         * buildScanResult sets either cellInfos or error and leaves the other one null.
         */
        private CellInfoEvent cellInfos;
        private ComponentError error;

        ScanResult(CellInfoEvent cellInfos, ComponentError error)
        {
            this.cellInfos = cellInfos;
            this.error = error;
        }

        CellInfoEvent getCellInfos()
        {
            return cellInfos;
        }

        ComponentError getError()
        {
            return error;
        }
    }

    /**
     * Builds a new cell information event
     *
     * @return CellInfos if there is no error
     */
    private ScanResult buildScanResult()
    {
        // A scan that is not allowed is reported as disabled, and a scan that yields no list is
        // reported as failed; a scan that finds no valid cells still succeeds with an empty
        // collection.
        if (this.canScanCells())
        {
            Collection<CellRecord> cellInfos = this.collectCellInfos();
            if (cellInfos != null)
            {
                return new ScanResult(new CellInfoEvent(cellInfos, timeProvider.currentTimeMillis()), null);
            }
            else
            {
                return new ScanResult(null, ComponentError.failed(10));
            }
        }
        else
        {
            return new ScanResult(null, ComponentError.disabled(10));
        }
    }

    /**
     * Get the cell information.
     *
     * @return All {@link CellRecord}s in a set, or {@code null} if there was any error while building
     * the set.
     */
    protected Collection<CellRecord> collectCellInfos()
    {
        Context context = AppContext.get();

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null list from getAllCellInfo both return null, which
        // buildScanResult reports as a failed scan.
        if (tm == null)
        {
            return null;
        }

        List<CellInfo> cellInfos = tm.getAllCellInfo();
        if (cellInfos == null)
        {
            return null;
        }

        // The HashSet drops records that CellRecord's equals and hashCode treat as duplicates.
        Collection<CellRecord> cellRecords = new HashSet<>();

        for (CellInfo cellInfo : cellInfos)
        {
            // Cell types other than GSM, LTE and WCDMA leave cellRecord null and are skipped, as
            // are records that report themselves invalid.
            CellRecord cellRecord = null;
            if (cellInfo instanceof CellInfoGsm)
            {
                cellRecord = new CellRecord((CellInfoGsm) cellInfo);
            }
            else if (cellInfo instanceof CellInfoLte)
            {
                cellRecord = new CellRecord((CellInfoLte) cellInfo);
            }
            else if (cellInfo instanceof CellInfoWcdma)
            {
                cellRecord = new CellRecord((CellInfoWcdma) cellInfo);
            }

            if (cellRecord != null && cellRecord.isValid())
            {
                cellRecords.add(cellRecord);
            }
        }

        return cellRecords;
    }

    /**
     * Reports only whether location permission is granted, as DefaultLocationChecker checks it.
     */
    protected boolean isLocationEnabled()
    {
        return DefaultLocationChecker.isLocationPermissionGranted(AppContext.get());
    }

    private boolean canScanCells()
    {
        // CellInfo and its GSM, LTE and WCDMA subclasses exist from API 17 (JELLY_BEAN_MR1), so
        // older devices count as disabled; the permission and setting checks run only after the
        // version check passes.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && isLocationEnabled()
                && locationSettings.isCellScanEnabled();
    }

    private void onConnectivityChanged(final boolean isOn)
    {
        // The work is posted, not run inline. When the connection is reported on, a null active
        // network publishes nothing; when it is reported off, the disconnect derived from the last
        // known type is published.
        postIfActive(new Runnable()
        {
            @Override
            public void run()
            {
                NetworkConnectionEvent state = null;
                if (!isOn)
                {
                    state = nextConnectionState();
                }
                else
                {
                    NetworkState activeNetwork = connectivityMonitor.getActiveNetwork();
                    if (activeNetwork != null)
                    {
                        state = createConnectionState(activeNetwork);
                    }
                }
                if (state != null)
                {
                    updateConnectionState(state);
                }
            }
        });
    }

    /**
     * Answers a single caller: the cell event or the scan error is dispatched only to the given
     * callback, and the listener hears about successful scans only.
     */
    private void requestCellInfo(EventReceiver<CellInfoEvent> callback)
    {
        ScanResult scanResult = buildScanResult();
        if (scanResult.getCellInfos() != null)
        {
            this.dispatch(scanResult.getCellInfos(), Collections.singletonList(callback));
            listener.onCellInfoEvent(scanResult.getCellInfos());
        }
        else
        {
            this.dispatch(scanResult.getError(), Collections.singletonList(callback));
        }
    }

}

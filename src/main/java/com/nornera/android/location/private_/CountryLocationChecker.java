/*
 * Watches location updates and sets the stored limited-mode flag from the country of the resolved
 * address. Once started, it takes the first location it gets, either from the event stream or as
 * the last known location when ready. It resolves that location to an address on a background
 * thread and checks the address's country code against the allowed set. A change is saved in
 * LimitedModeStore, dispatched as a LimitedModeEvent and reported to the privacy state manager. A
 * counter of pending lookups lets onStop put off stopping until every lookup in flight has
 * returned.
 */
package com.nornera.android.location.private_;

import android.content.Context;
import android.location.Location;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.CountryFilter;
import com.nornera.android.core.private_.FailureCallback;
import com.nornera.android.core.private_.PrivacyStateManager;
import com.nornera.android.core.private_.SuccessCallback;
import com.nornera.android.core.private_.TaskCallable;
import com.nornera.android.core.private_.TaskExecutors;
import com.nornera.android.core.private_.TaskRunner;
import com.nornera.android.core.private_.TaskScheduler;
import com.nornera.android.location.AddressResolver;
import com.nornera.android.location.models.SerializableAddress;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class CountryLocationChecker extends LocationComponent
{
    private static final String TAG = LogTags.forClass(CountryLocationChecker.class);

    /**
     * Collects the collaborators for the checker. build does not check that the setters were
     * called, yet resolveAddress and onAddress use every one of them, so each must be set before
     * the checker handles a location.
     */
    public static class Builder
    {
        private Context context;
        private TaskScheduler scheduler;
        private AddressResolver locationResolver;
        private LocationCallback2 restrictionHandler;
        private CountryFilterProvider countryFilterProvider;
        private PrivacyStateManager privacyEventTracker;

        public Builder(Context context, TaskScheduler scheduler)
        {
            this.context = context;
            this.scheduler = scheduler;
        }

        public Builder setLocationResolver(AddressResolver locationResolver)
        {
            this.locationResolver = locationResolver;
            return this;
        }

        public Builder setRestrictionHandler(LocationCallback2 restrictionHandler)
        {
            this.restrictionHandler = restrictionHandler;
            return this;
        }

        public Builder setCountryFilterProvider(CountryFilterProvider countryFilterProvider)
        {
            this.countryFilterProvider = countryFilterProvider;
            return this;
        }

        public Builder setPrivacyEventTracker(PrivacyStateManager privacyEventTracker)
        {
            this.privacyEventTracker = privacyEventTracker;
            return this;
        }

        public CountryLocationChecker build()
        {
            return new CountryLocationChecker(this);
        }
    }

    /**
     * Counts address lookups that have started but not finished. It goes up before a lookup is
     * submitted and down in both its success and failure callbacks, so it is zero only once every
     * lookup has reported back.
     */
    private AtomicInteger pendingCount;
    LimitedModeStore limitedModeStore;
    private AddressResolver locationResolver;
    private LocationCallback2 restrictionHandler;
    private CountryFilterProvider countryFilterProvider;
    private PrivacyStateManager privacyEventTracker;
    /**
     * True when the last resolved country was in the allowed set; it mirrors the stored
     * limited-mode flag and is compared with each new result so events fire only on a change.
     */
    boolean inCountry;
    EventSubscription<LocationUpdateEvent> locationSubscriber;
    /**
     * The location being resolved in this run; null means none has arrived yet or the component
     * has stopped. While it is set, further locations are ignored, so a run resolves at most one
     * location.
     */
    Location lastLocation;

    private CountryLocationChecker(Builder builder)
    {
        super(builder.scheduler);
        // Sets the shared application context before LimitedModeStore is built, because the store
        // opens its preferences through AppContext.
        AppContext.set(builder.context);

        pendingCount = new AtomicInteger();
        limitedModeStore = new LimitedModeStore(builder.context);

        locationResolver = builder.locationResolver;
        restrictionHandler = builder.restrictionHandler;
        countryFilterProvider = builder.countryFilterProvider;
        privacyEventTracker = builder.privacyEventTracker;

        // Forwards each LocationUpdateEvent to onLocation; subscription errors are dropped.
        locationSubscriber = new EventSubscription<>(new ObserverCallback<LocationUpdateEvent>(this)
        {
            @Override
            public void onEvent(LocationUpdateEvent event)
            {
                onLocation(event.getLocation());
            }

            @Override
            public void onError(SubscriptionError error)
            {
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        eventDispatcher.subscribe(LocationUpdateEvent.class, locationSubscriber);
        // Loads the saved flag so a country change is measured against the previous result rather
        // than a default.
        inCountry = limitedModeStore.isLimitedMode();
    }

    @Override
    public void onReady()
    {
        // Falls back to the last known location when no update has arrived yet; onLocation ignores
        // a null result.
        if (lastLocation == null)
        {
            onLocation(LocationUpdates.getLastLocation(locationSubscriber));
        }
    }

    @Override
    public void onUpdate()
    {
        // noop
    }

    @Override
    public void onRelease()
    {
        // noop
    }

    @Override
    public void onStop()
    {
        // Clearing lastLocation makes onAddress ignore results that arrive later. With no lookups
        // pending, the component stops now; otherwise onLookupFinished stops it after the last lookup
        // completes.
        lastLocation = null;
        eventDispatcher.unsubscribe(LocationUpdateEvent.class, locationSubscriber);

        if (pendingCount.get() == 0)
        {
            lastLocation = null;
            stop();
        }
    }

    private void onLookupFinished()
    {
        // Only the lookup that brings the count to zero schedules the stop check, and the check is
        // posted rather than run in the callback. It stops only when isStopped() reports true, so
        // a lookup that finishes while the component is still running leaves it running.
        if (pendingCount.decrementAndGet() == 0)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (isStopped())
                    {
                        lastLocation = null;
                        stop();
                    }
                }
            });
        }
    }

    private void onLocation(Location location)
    {
        // Requires a non-null location and no lookup yet in this run; for example, when two
        // updates arrive, only the first is resolved.
        if (location != null && lastLocation == null)
        {
            lastLocation = location;
            resolveAddress(location);
        }
    }

    private void resolveAddress(final Location location)
    {
        // Counted before the task starts, so an onStop that sees a non-zero count leaves the stop
        // to onLookupFinished.
        pendingCount.incrementAndGet();
        TaskRunner.builder()
                .executeOn(TaskExecutors.background())
                .withCallable(new TaskCallable()
                {
                    @Override
                    public Object call() throws Throwable
                    {
                        return resolve();
                    }

                    public SerializableAddress resolve()
                    {
                        return locationResolver.resolve( location.getLatitude(), location.getLongitude() );
                    }
                })
                .onSuccess(new SuccessCallback<SerializableAddress>()
                {
                    @Override
                    public void onSuccess(SerializableAddress address)
                    {
                        // The count drops before the address is handled; onAddress then posts its
                        // work, and its own lastLocation check discards the result if onStop has
                        // cleared it.
                        onLookupFinished();
                        onAddress(address);
                    }

                })
                .onFailure(new FailureCallback()
                {
                    @Override
                    public void onFailure(Throwable e)
                    {
                        onLookupFinished();
                        // Lookup errors go to uncaughtException with the thread that runs this
                        // callback; no address is handled, so the limited-mode flag stays as it
                        // was.
                        uncaughtException( Thread.currentThread(), e );
                    }
                })
                .start();
    }

    private void onAddress(SerializableAddress address)
    {
        final SerializableAddress finalAddress = address;
        postIfActive(new Runnable()
        {
            @Override
            public void run()
            {
                // Skips results that arrive after onStop cleared lastLocation, and lookups that
                // returned no address.
                if (lastLocation == null || finalAddress == null)
                {
                    return;
                }

                // handle country change
                boolean nextInCountry = getAllowedCountries().contains(finalAddress.getCountryCode());
                // Acts only on a change. For example, a stored false and a country code in the
                // allowed set give true, so the flag is saved, LimitedModeEvent(true) is
                // dispatched and the tracker is told; the same country again changes nothing.
                if (nextInCountry != inCountry)
                {
                    inCountry = nextInCountry;

                    limitedModeStore.setLimitedMode(inCountry);
                    dispatch(new LimitedModeEvent(inCountry));

                    privacyEventTracker.onLimitedModeChanged(inCountry);

                    // The restriction handler hears only of moves out of the allowed set, with the
                    // location and the address that caused the move.
                    if (!inCountry)
                    {
                        restrictionHandler.onAddressResolved(lastLocation, finalAddress);
                    }
                }
            }
        });
    }

    private Set<String> getAllowedCountries()
    {
        // Uses the provider's countries only when both the filter and its set are non-null;
        // otherwise DEFAULT_COUNTRIES, so a provider returning null yields the default set.
        CountryFilter filter = countryFilterProvider.getCountryFilter();
        if (filter != null && filter.getCountries() != null)
        {
            return filter.getCountries();
        }

        return CountryFilter.DEFAULT_COUNTRIES;
    }
}

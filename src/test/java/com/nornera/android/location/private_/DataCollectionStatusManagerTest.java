/*
 * Checks that DataCollectionStatusManager reports a status only when it changes. Its three
 * collaborators are dynamic proxies that share one handler and one report list. The test flips
 * remoteOptOut between updateStatus calls to change what the config proxy answers.
 */
package com.nornera.android.location.private_;

import static org.junit.Assert.assertEquals;

import com.nornera.android.location.InLocoOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionStatusManagerTest
{
    /**
     * Each proxy call reads this field, so changing it between updateStatus calls changes the next
     * answer.
     */
    private boolean remoteOptOut = true;

    @SuppressWarnings("unchecked")
    private <T> T answering( Class<T> type, List<String> reported )
    {
        return (T) Proxy.newProxyInstance( getClass().getClassLoader(), new Class<?>[]{ type },
            ( proxy, method, args ) -> {
                // Methods are matched by name alone, so isRemoteOptOut and isEnabled get the same
                // answer from whichever proxy is called.
                switch( method.getName() )
                {
                    case "isRemoteOptOut":
                        return remoteOptOut;
                    case "isEnabled":
                        return true;
                    case "onDataCollectionDisabledEvent":
                        // Records the status of each disabled event that the callback proxy
                        // receives.
                        reported.add( ( (DataCollectionDisabledEvent) args[0] ).getStatus() );
                }
                return null;
            } );
    }

    @Test
    public void aStatusIsReportedOnceWhileItStaysTheSameAndAgainWhenItChanges()
    {
        List<String> reported = new ArrayList<>();
        DataCollectionStatusManager manager = new DataCollectionStatusManager( RuntimeEnvironment.getApplication(),
            answering( LocationCallback2.class, reported ),
            answering( ConfigProvider.class, reported ),
            answering( PrivacyControl.class, reported ) );
        // A host that needs no privacy consent: the defaults.
        InLocoOptions options = new InLocoOptions();

        manager.updateStatus( options );
        manager.updateStatus( options );
        remoteOptOut = false;
        manager.updateStatus( options );
        manager.updateStatus( options );

        // Four calls give two reports: calls one and two report remote_opt_out once, and calls
        // three and four report opt_in once.
        assertEquals( List.of( "remote_opt_out", "opt_in" ), reported );
    }
}

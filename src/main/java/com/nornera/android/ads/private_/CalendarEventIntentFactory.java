/*
 * Builds an Intent that opens the calendar's insert screen prefilled from a CalendarEvent, copying
 * each optional field only when it is set.
 */
package com.nornera.android.ads.private_;

import android.content.Intent;
import android.provider.CalendarContract;

public final class CalendarEventIntentFactory
{
  public static Intent createInsertIntent( CalendarEvent calendarEvent )
  {
    Intent intent = new Intent( Intent.ACTION_INSERT )
        .setData( CalendarContract.Events.CONTENT_URI );
    // NEW_TASK lets the intent be started from a non-Activity context. NO_HISTORY keeps the
    // calendar screen out of the back stack once the user leaves it.
    intent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK );

    // A null event still yields a usable insert intent with no prefilled fields.
    if( calendarEvent != null )
    {
      // The begin date is read without a null check, so it must be set whenever an event is
      // passed.
      intent.putExtra( CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarEvent.getBeginDate().getTime() );

      if( calendarEvent.getEndDate() != null )
      {
        intent.putExtra( CalendarContract.EXTRA_EVENT_END_TIME, calendarEvent.getEndDate().getTime() );
      }

      if( calendarEvent.getTitle() != null )
      {
        intent.putExtra( CalendarContract.Events.TITLE, calendarEvent.getTitle() );
      }

      if( calendarEvent.getDescription() != null )
      {
        intent.putExtra( CalendarContract.Events.DESCRIPTION, calendarEvent.getDescription() );
      }

      if( calendarEvent.getLocation() != null )
      {
        intent.putExtra( CalendarContract.Events.EVENT_LOCATION, calendarEvent.getLocation() );
      }

      if( calendarEvent.getStatus() != null )
      {
        intent.putExtra( CalendarContract.Events.STATUS, calendarEvent.getStatus() );
      }

      // Only the exact string "opaque" maps to busy; any other value, for example "transparent" or
      // "OPAQUE", maps to free.
      if( calendarEvent.getAvailability() != null )
      {
        intent.putExtra( CalendarContract.Events.AVAILABILITY,
                         calendarEvent.getAvailability().equals( "opaque" ) ?
                             CalendarContract.Events.AVAILABILITY_BUSY
                             :
                             CalendarContract.Events.AVAILABILITY_FREE );
      }

      // The repeat rule and its exception dates are both built from the same recurrence object.
      if( calendarEvent.getRecurrence() != null )
      {
        intent.putExtra( CalendarContract.Events.RRULE,
                         RecurrenceRuleBuilder.build( calendarEvent.getRecurrence() ) );
        intent.putExtra( CalendarContract.Events.EXDATE,
                         ExceptionDateBuilder.build( calendarEvent.getRecurrence() ) );
      }
    }

    return intent;
  }
}

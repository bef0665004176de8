/*
 * Static checks for the ads SDK. Setup and manifest checks look up the registered client and the
 * declared activities and receivers. Content checks reject malformed ad models and native ad
 * layouts. Each model validator runs validateAdBase for the fields every ad carries, adds
 * type-specific rules, and rethrows failures from its checks as an AdvertisementException. Setup
 * problems are thrown, while missing activities and receivers are only logged or reported, so
 * those methods return normally. No state is kept and every method is static.
 */
package com.nornera.android.ads.private_;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornera.android.ads.AdActivity;
import com.nornera.android.ads.AdManager;
import com.nornera.android.ads.AdReceiver;
import com.nornera.android.ads.AdView;
import com.nornera.android.ads.R;
import com.nornera.android.ads.VideoAdActivity;
import com.nornera.android.ads.core.AdsClientRegistry;
import com.nornera.android.ads.core.AdsRuntime;
import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.ads.exception.AdvertisementRequestException;
import com.nornera.android.ads.models.Advertisement;
import com.nornera.android.ads.models.DisplayAd;
import com.nornera.android.ads.models.NativeAd;
import com.nornera.android.ads.models.NotificationAd;
import com.nornera.android.ads.models.VideoAd;
import com.nornera.android.ads.nativeads.NativeAdViewMapper;
import com.nornera.android.ads.util.LocationSdkUtils;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.private_.ApplicationNotRegisteredException;
import com.nornera.android.core.private_.InvalidSdkVersionException;
import com.nornera.android.core.util.Validator;
import com.nornera.android.location.InLocoPrivate;

public final class AdValidator
{
  /**
   * Runs the version check before the registration check, so a version failure is reported first.
   * Throws ApplicationNotRegisteredException when the client info stored for this context does not
   * pass Validator.clientId.
   */
  public static void validateSdkSetup( Context context )
      throws InvalidSdkVersionException, ApplicationNotRegisteredException
  {
    Validator.sdkVersion();
    if( !isClientRegistered( context ) )
    {
      throw new ApplicationNotRegisteredException( "You must register your application for ads before using this service" );
    }
  }

  public static boolean isClientRegistered( Context context )
  {
    return Validator.clientId( AdsClientRegistry.getClientInfo( context ) );
  }

  /**
   * Never throws: a RuntimeException from the lookup is treated as "not declared". A missing
   * AdActivity is reported to AdsRuntime.errors and logged as an error. A missing VideoAdActivity
   * only logs a warning, because its message says only video ads are affected.
   */
  public static void checkRequiredActivities( Context context )
  {
    try
    {
      Validator.isActivityRegistered( context, AdActivity.class );
    }
    catch( RuntimeException e )
    {
      AdsRuntime.errors.onMissingAdActivity();
      DevLogger.e( "Missing required Activity: " + AdActivity.class.getName() +
                       ". Have you declared the AdActivity in your AndroidManifest file?" );
    }

    try
    {
      Validator.isActivityRegistered( context, VideoAdActivity.class );
    }
    catch( RuntimeException e )
    {
      DevLogger.w( "Missing activity: " + VideoAdActivity.class.getName() +
                       ". Have you declared the activity in your AndroidManifest file? " +
                       "Video ads will not work." );
    }
  }

  /**
   * checkCallingOrSelfPermission grants the permission if either the calling process or this app
   * holds VIBRATE.
   */
  public static boolean hasVibratePermission( Context context )
  {
    int permissionState =
        context.checkCallingOrSelfPermission( android.Manifest.permission.VIBRATE );
    return permissionState == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Returns true only when the location SDK is available and both the location receiver and
   * AdReceiver are declared. A missing boot-completed permission is logged but does not change the
   * result. For example, with neither receiver declared, both errors are logged and false is
   * returned.
   */
  public static boolean checkLocationAndBootReceivers( Context context )
  {
    if( LocationSdkUtils.isLocationSdkAvailable() )
    {
      // Both receiver lookups and the permission check run before any result is chosen, so a
      // single call logs every missing piece.
      boolean hasLocationReceiver = InLocoPrivate.hasLocationReceiver( context );
      boolean hasAdReceiver =
          Validator.isReceiverRegistered( context, AdReceiver.class, null );
      if( !InLocoPrivate.hasBootCompletedPermission( context ) )
      {
        DevLogger.e(
            "You must enable the RECEIVE_BOOT_COMPLETED permission in your AndroidManifest file" );
      }

      if( hasLocationReceiver && hasAdReceiver )
      {
        return true;
      }
      else if( !hasLocationReceiver )
      {
        DevLogger.e(
            "LocationReceiver receiver not found. Did you declare it in your AndroidManifest file?" );
      }
      if( !hasAdReceiver )
      {
        DevLogger.e(
            "AdReceiver receiver not found. Did you declare it in your AndroidManifest file?" );
      }
    }
    else
    {
      DevLogger.w( "In order to use Notification Ads, you have to add the In Loco Location SDK " +
                       "as a dependency as well." );
    }

    return false;
  }

  /**
   * Only Validator.manifest can raise here, because checkRequiredActivities reports its findings
   * without throwing.
   */
  public static void validateManifest( Context context )
  {
    Validator.manifest( context );
    checkRequiredActivities( context );
  }

  /**
   * Requires the base fields, content type "native", a non-empty title, and a valid URL for at
   * least one of icon and image. For example, an ad with a broken icon URL but a valid image URL
   * passes.
   */
  public static void validateNativeAd( NativeAd nativeAd ) throws AdvertisementException
  {
    try
    {
      validateAdBase( nativeAd );

      // The content type is compared with a literal string, so any other value, such as "display"
      // on a NativeAd, is rejected.
      if( !nativeAd.getAdContentType().equals( "native" ) )
      {
        throw new IllegalArgumentException( "NativeAd AdContentType" );
      }
      Validator.notNullNorEmpty( nativeAd.getTitle(), "Native ad title" );
      if( !( Validator.isValidUrl( nativeAd.getIconUrl() ) || Validator
          .isValidUrl( nativeAd.getImageUrl() ) ) )
      {
        throw new IllegalArgumentException( "Native ad image or icon." );
      }
    }
    catch( IllegalArgumentException | NullPointerException e )
    {
      // e.toString() keeps the original exception class name in the message, and the original
      // exception is also attached as the cause.
      throw new AdvertisementException( "Invalid native ad validation: " + e.toString(), e );
    }
  }

  /**
   * Requires only the base fields, content type "notification" and a non-empty title.
   */
  public static void validateNotificationAd( NotificationAd notificationAd )
      throws AdvertisementException
  {
    try
    {
      validateAdBase( notificationAd );

      if( !notificationAd.getAdContentType().equals( "notification" ) )
      {
        throw new IllegalArgumentException( "NotificationAd AdContentType" );
      }

      Validator.notNullNorEmpty( notificationAd.getTitle(), "Ad title" );
    }
    catch( IllegalArgumentException | NullPointerException e )
    {
      throw new AdvertisementException(
          "Invalid notification ad validation: " + e.toString(), e );
    }
  }

  /**
   * Requires the base fields, content type "display", non-empty markup and a size.
   */
  public static void validateDisplayAd( DisplayAd displayAd ) throws AdvertisementException
  {
    try
    {
      validateAdBase( displayAd );

      if( !displayAd.getAdContentType().equals( "display" ) )
      {
        throw new IllegalArgumentException( "DisplayAd AdContentType" );
      }

      Validator.notNullNorEmpty( displayAd.getMarkup(), "DisplayAd html" );
      Validator.notNull( displayAd.getSize(), "Ad size" );
    }
    catch( IllegalArgumentException | NullPointerException e )
    {
      throw new AdvertisementException( "Invalid display ad validation: " + e.toString(), e );
    }
  }

  /**
   * Video ads also need VideoAdActivity declared in the manifest. This method catches every
   * RuntimeException, not just two types, so a failure from the activity lookup is wrapped in
   * AdvertisementException too.
   */
  public static void validateVideoAd( Context context, VideoAd videoAd )
      throws AdvertisementException
  {
    try
    {
      validateAdBase( videoAd );

      if( !videoAd.getAdContentType().equals( "video" ) )
      {
        throw new IllegalArgumentException( "VideoAd AdContentType" );
      }

      Validator.isActivityRegistered( context, VideoAdActivity.class );
      Validator.notNull( videoAd.getSize(), "Ad size" );
      Validator.isValidUrl( videoAd.getVideoUrl(), "VideoAd video url" );
      Validator.notNull( videoAd.getTimeToSkip(), "VideoAd time to skip" );

      // Pre-roll and post-roll markup are optional: null passes, but an empty string is rejected.
      String preRollMarkup = videoAd.getPreRollMarkup();
      if( preRollMarkup != null )
      {
        Validator.notEmpty( preRollMarkup, "VideoAd pre roll markup" );
      }

      String postRollMarkup = videoAd.getPostRollMarkup();
      if( postRollMarkup != null )
      {
        Validator.notEmpty( postRollMarkup, "VideoAd post roll markup" );
      }

      // The banner as a whole is optional, but once it is present its icon URL and all three text
      // fields are required.
      VideoBannerInfo bannerInfo = videoAd.getBanner();
      if( bannerInfo != null )
      {
        Validator.isValidUrl( bannerInfo.getIconUrl(), "VideoAd banner icon url" );
        Validator.notNullNorEmpty( bannerInfo.getCallToAction(), "VideoAd banner call to action" );
        Validator.notNullNorEmpty( bannerInfo.getDescription(), "VideoAd banner description" );
        Validator.notNullNorEmpty( bannerInfo.getTitle(), "VideoAd banner title" );
      }

      // Presence is checked before the sign test, so a duration of 0 or -1 fails with the explicit
      // message below.
      Validator.notNull( videoAd.getVideoDuration(), "VideoAd video duration" );
      if( videoAd.getVideoDuration() <= 0 )
      {
        throw new IllegalArgumentException( "Video duration must be greater than zero" );
      }
    }
    catch( RuntimeException e )
    {
      throw new AdvertisementException( "Invalid video ad validation: " + e.toString(), e );
    }
  }

  /**
   * Has no try block, so callers receive the raw runtime exception; the four model validators call
   * it inside their own try blocks. The ad itself is checked ahead of the getter calls. Each URL
   * field must be both non-empty and a valid URL.
   */
  public static void validateAdBase( Advertisement ad )
  {
    Validator.notNull( ad, "Ad" );
    Validator.notNullNorEmpty( ad.getAdId(), "Ad id" );
    Validator.notNullNorEmpty( ad.getRegisterViewabilityUrl(), "Ad viewability url" );
    Validator.isValidUrl( ad.getRegisterViewabilityUrl(), "Ad viewability url" );
    Validator.notNullNorEmpty( ad.getRegisterClickUrl(), "Ad register click url" );
    Validator.isValidUrl( ad.getRegisterClickUrl(), "Ad register click url" );
    Validator.notNullNorEmpty( ad.getBackToApplicationUrl(),
                               "Ad back to application url" );
    Validator.isValidUrl( ad.getBackToApplicationUrl(), "Ad back to application url" );
    Validator.notNull( ad.getAdUnitType(), "Ad unit type" );
    Validator.notNull( ad.getAdContentType(), "Ad content type" );
  }

  /**
   * Native views must also pass the layout check in validateNativeAdView, display views need
   * nothing more, and any other type is rejected. Failures are rethrown as
   * AdvertisementRequestException.
   */
  public static void validateAdView( AdView adView ) throws AdvertisementException
  {
    try
    {
      Validator.notNull( adView, "Advertisement View" );
      Validator.notNull( adView.getType(), "AdType" );
      if( adView.getType().isNative() )
      {
        validateNativeAdView( adView );
      }
      else if( !adView.getType().isDisplay() )
      {
        throw new IllegalArgumentException( "Invalid advertisement type received" );
      }
    }
    catch( IllegalArgumentException | NullPointerException e )
    {
      throw new AdvertisementRequestException( "Advertisement request has failed: " +
                                                    e.toString(), e );
    }
  }

  /**
   * Only display and native types are accepted. adManager itself is not null-checked, so a null
   * manager raises a NullPointerException, which is wrapped like the other failures.
   */
  public static void validateAdManager( AdManager adManager ) throws AdvertisementException
  {
    try
    {
      Validator.notNull( adManager.getType(), "AdType" );
      if( !( adManager.getType().isDisplay() || adManager.getType().isNative() ) )
      {
        throw new IllegalArgumentException( "Invalid advertisement type received" );
      }
    }
    catch( IllegalArgumentException | NullPointerException e )
    {
      throw new AdvertisementRequestException( "Advertisement request has failed: " +
                                                    e.toString(), e );
    }
  }

  /**
   * Works on the fixed ilm_* ids. The title view and at least one of image or icon must exist, and
   * then each listed view that is present must have the expected widget type. Absent optional
   * views pass, because the type checks accept null.
   */
  static void validateNativeAdView( View nativeAdView )
      throws AdvertisementException
  {
    try
    {
      if( nativeAdView.findViewById( R.id.ilm_title ) == null )
      {
        throw new IllegalArgumentException( "'Title' is required" );
      }
      // The check fails only when both views are missing; either one alone is enough.
      if( nativeAdView.findViewById( R.id.ilm_image ) == null
              && nativeAdView.findViewById( R.id.ilm_icon ) == null )
      {
        throw new IllegalArgumentException( "'Image' or 'Icon' is required" );
      }

      // Type checks accept subclasses. For example, a Button used as the call to action passes
      // because Button extends TextView, while a LinearLayout there fails.
      checkTextView( nativeAdView.findViewById( R.id.ilm_call_to_action ),
                     "'Call to Action' must extend from TextView" );
      checkTextView( nativeAdView.findViewById( R.id.ilm_title ),
                     "'Title' must be a TextView" );
      checkTextView( nativeAdView.findViewById( R.id.ilm_description ),
                     "'Description' must be a TextView" );
      checkTextView( nativeAdView.findViewById( R.id.ilm_highlight ),
                     "'Highlight' must be a TextView" );
      checkTextView( nativeAdView.findViewById( R.id.ilm_expiration ),
                     "'Expiration' must be a TextView" );

      checkImageView( nativeAdView.findViewById( R.id.ilm_image ),
                      "'Image' must be a ImageView" );
      checkImageView( nativeAdView.findViewById( R.id.ilm_icon ),
                      "'Icon' must be a ImageView" );
    }
    catch( IllegalArgumentException | NullPointerException e )
    {
      throw new AdvertisementException( "Invalid Native AdView: " + e.toString(), e );
    }
  }

  /**
   * Applies the same rules as validateNativeAdView, but takes every id from the mapper, so a
   * layout can use its own view ids.
   */
  public static void validateNativeAdViewWithMapper( View nativeAdView, NativeAdViewMapper mapper )
      throws AdvertisementException
  {
    try
    {
      if( nativeAdView.findViewById( mapper.getTitleId() ) == null )
      {
        throw new IllegalArgumentException( "'Title' is required" );
      }
      if( nativeAdView.findViewById( mapper.getImageId() ) == null &&
          nativeAdView.findViewById( mapper.getIconId() ) == null )
      {
        throw new IllegalArgumentException( "'Image' or 'Icon' is required" );
      }

      checkTextView( nativeAdView.findViewById( mapper.getCallToActionId() ),
                     "'Call to Action' must extend from TextView" );
      checkTextView( nativeAdView.findViewById( mapper.getTitleId() ),
                     "'Title' must be a TextView" );
      checkTextView( nativeAdView.findViewById( mapper.getDescriptionId() ),
                     "'Description' must be a TextView" );
      checkTextView( nativeAdView.findViewById( mapper.getHighlightTextId() ),
                     "'Highlight' must be a TextView" );
      checkTextView( nativeAdView.findViewById( mapper.getExpirationTextId() ),
                     "'Expiration' must be a TextView" );

      checkImageView( nativeAdView.findViewById( mapper.getImageId() ),
                      "'Image' must be a ImageView" );
      checkImageView( nativeAdView.findViewById( mapper.getIconId() ),
                      "'Icon' must be a ImageView" );
    }
    catch( IllegalArgumentException | NullPointerException e )
    {
      throw new AdvertisementException( "Invalid Native Ad View: " + e.toString(), e );
    }
  }

  /**
   * Null counts as valid, so optional views can be left out of the layout; only a non-null view
   * that is not an ImageView throws. An ImageButton passes because it extends ImageView.
   */
  private static void checkImageView( View view, String message )
  {
    if( view != null && !( view instanceof ImageView ) )
    {
      throw new IllegalArgumentException( "Invalid image view type." + message +
                                              " must be a subclass of " +
                                              ImageView.class.getCanonicalName() );
    }
  }

  /**
   * Uses the same null-tolerant rule as checkImageView, for TextView and its subclasses such as
   * Button or EditText.
   */
  private static void checkTextView( View view, String message )
  {
    if( view != null && !( view instanceof TextView ) )
    {
      throw new IllegalArgumentException( "Invalid text view type." + message +
                                              " must be a subclass of " +
                                              TextView.class.getCanonicalName() );
    }
  }
}

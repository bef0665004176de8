/*
 * Creates a ListProfile with permissions and a LocationSettings describing Google Play services
 * support, using values gathered by its builder. The constructor stores the builder's context in
 * the static AppContext, and both methods read it from there rather than from a field. A later
 * AppContext.set from elsewhere therefore changes what this factory uses.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.private_.CoreConfig;
import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.util.PlayServicesUtils;
import com.nornera.android.core.util.SystemUtils;

public class ProfileFactory {

  private final String appKey;
  private final PreferencesStore storage;
  private final SystemUtils utils;
  private final CoreConfig config;

  public ProfileFactory(ProfileFactoryBuilder builder) {

    AppContext.set(builder.context);

    this.appKey = builder.appKey;
    this.storage = builder.storage;
    this.utils = builder.utils;
    this.config = builder.config;
  }

  public ListProfile createProfile() {

    // Each call builds a new AppPermissionsProfile and runs a full collection; nothing is cached
    // between calls.
    return new AppPermissionsProfile(appKey, storage, utils, config).getProfile(AppContext.get());
  }

  public LocationSettings buildCapabilities() {

    boolean hasPlayAds = PlayServicesUtils.hasPlayAds(AppContext.get());
    boolean hasPlayLocation = PlayServicesUtils.hasPlayLocation(AppContext.get());
    boolean hasPlayServices = PlayServicesUtils.hasPlayServices(AppContext.get());
    int playServicesVersion = PlayServicesUtils.getPlayServicesVersion(AppContext.get());

    // The constructor takes the version first, then ads, location and services, an order unlike
    // the lines above, so reordering these arguments would swap booleans without a compile error.
    return new LocationSettings(playServicesVersion, hasPlayAds, hasPlayLocation, hasPlayServices);
  }

  /**
   * The builder checks nothing; a setter left uncalled passes null into the factory, and build can
   * be called repeatedly.
   */
  public static class ProfileFactoryBuilder {

    private String appKey;
    private Context context;
    private PreferencesStore storage;
    private SystemUtils utils;
    private CoreConfig config;

    public ProfileFactoryBuilder setContext(Context context) {
      this.context = context;

      return this;
    }

    public ProfileFactoryBuilder setAppKey(String appKey) {
      this.appKey = appKey;

      return this;
    }

    public ProfileFactoryBuilder setStorage(PreferencesStore storage) {
      this.storage = storage;

      return this;
    }

    public ProfileFactoryBuilder setUtils(SystemUtils utils) {
      this.utils = utils;

      return this;
    }

    public ProfileFactoryBuilder setConfig(CoreConfig config) {
      this.config = config;

      return this;
    }

    public ProfileFactory build() {
      return new ProfileFactory(this);
    }
  }
}

/*
 * Builds a ListProfile from the shared profile collection and adds the app's permissions to it.
 * getProfile first lets the superclass collect the base profile, then fills the requested
 * permission list from the package manager, then derives the enabled subset from that list. The
 * last two steps must keep this order, because the second reads what the first wrote.
 */
package com.nornera.android.location.private_;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.CoreConfig;
import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.profile.Profile;
import com.nornera.android.core.profile.ProfileProvider;
import com.nornera.android.core.util.SystemUtils;
import com.nornera.android.core.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class AppPermissionsProfile extends ProfileProvider {

  private static final String LOG_TAG = LogTags.forClass(AppPermissionsProfile.class);

  /**
   * Serves the ProfileProvider contract by running the same collection as getProfile.
   */
  @Override public Profile provideProfile(Context context) {
    return getProfile(context);
  }

  AppPermissionsProfile(String key, PreferencesStore storage, SystemUtils utils, CoreConfig coreConfig) {
    // The profile class set here is ListProfile, which is what lets getProfile cast the result of
    // collectProfile.
    super(new ProfileProvider.Builder<>().setProfileClass(ListProfile.class)
        .setAppKey(key)
        .setStorage(storage)
        .setUtils(utils)
        .setConfig(coreConfig));
  }

  public ListProfile getProfile(Context context) {

    ListProfile profile = (ListProfile) super.collectProfile(context);

    addRequestedPermissions(context, profile);
    addRuntimePermissions(context, profile);

    return profile;
  }

  private void addRequestedPermissions(Context context, ListProfile listProfile) {

    // The list is replaced before the lookup, so a failed lookup or a package with no requested
    // permissions still leaves an empty list rather than null or earlier entries.
    listProfile.setPermissions(new ArrayList<String>());

    try {

      PackageInfo packageInfo =
          context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

      if (packageInfo.requestedPermissions != null) {
        Collections.addAll(listProfile.getPermissions(), packageInfo.requestedPermissions);
      }
    } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
    }
  }

  private void addRuntimePermissions(Context context, ListProfile listProfile) {

    // Keeps only the requested names that Validator reports as enabled; being a set, a name listed
    // twice in the manifest appears once.
    listProfile.setRuntimePermissions(new HashSet<String>());

    if (listProfile.getPermissions() != null) {
      for (String item : listProfile.getPermissions()) {
        if (Validator.isPermissionEnabled(context, item)) {
          listProfile.getRuntimePermissions().add(item);
        }
      }
    }
  }
}

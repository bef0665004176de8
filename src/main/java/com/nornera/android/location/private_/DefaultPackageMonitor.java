/*
 * Reads the installed package names, stores them in preferences and answers whether that saved
 * list is old or differs from the current one. getInstalledPackages is the only public method that
 * writes: it saves the names and the check time, then returns an encoded copy. isStale reads only
 * the saved time, and hasPackagesChanged compares the saved names with a fresh query without
 * saving anything. Every read and write goes through one preferences file reached through the
 * shared AppContext, which the constructor sets.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.private_.StringSetCipher;
import com.nornera.android.core.profile.Device;
import com.nornera.android.core.util.EqualityUtils;
import com.nornera.android.core.util.StringSetEncoder;

import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Set;

/**
 * Contains methods related to the installed packages
 */

public class DefaultPackageMonitor implements PackageMonitor {

  private static final String LOG_TAG = LogTags.forClass(PackageMonitor.class);

  public DefaultPackageMonitor(Context context) {
    AppContext.set(context);
  }

  /**
   * Synchronized so that the stored names and check time of one call are not interleaved with
   * another call on this instance; a null query result skips both writes and returns null.
   */
  @Override
  public synchronized PackageSnapshot getInstalledPackages(boolean includeSystem,
      boolean includeDisabled) {

    Set<String> packageNames = queryPackages(includeSystem, includeDisabled);

    if (packageNames != null) {

      storePackages(packageNames);
      setLastCheckTime(System.currentTimeMillis());

      Set<String> encodedPackageNames = new HashSet<>();
      // The snapshot holds encoded names, while storePackages keeps the plain names in encrypted
      // or encoded form, so callers get a different form from the stored one.
      StringSetEncoder.encode(packageNames, encodedPackageNames);

      return new PackageSnapshot(encodedPackageNames);
    }

    return null;
  }

  @Override
  public boolean isStale(long elapsedTime) {
    // With nothing saved the time reads 0, so almost any elapsedTime counts as stale; e.g. saved
    // 1,000,000, now 1,060,000, elapsedTime 60,000 gives 60,000 >= 60,000, so stale.
    return (System.currentTimeMillis() - getLastCheckTime() >= elapsedTime);
  }

  @Override
  public boolean hasPackagesChanged(boolean includeSystem, boolean includeDisabled) {
    // Compares decoded plain names with a fresh query; neither side is written back, so repeated
    // calls keep reporting a change until getInstalledPackages runs.
    return !EqualityUtils.areEqual(getStoredPackages(), queryPackages(includeSystem,
        includeDisabled));
  }

  // Package Monitor SharedPreferences KEYS

  static final String LAST_CHECK_KEY = "p3mra5t6sgehmjictkdoaiuorl3pyu8tdsharld";
  static final String STORED_PACKAGES_KEY = "1sae$mdaaNde&gda2kgc6a4Pddnell9lka7thsgnsI";
  static final String STORED_FORMAT_KEY = "ac4rgty56p6d6ytreyhnbab9l4esd";

  long getLastCheckTime() {
    return getPrefs().getLong(LAST_CHECK_KEY, 0L);
  }

  void setLastCheckTime(long time) {
    getPrefs().putLong(LAST_CHECK_KEY, time).apply();
  }

  Set<String> getStoredPackages() {

    PreferencesStore.Preferences prefs = getPrefs();

    // A missing key returns null rather than an empty set, so callers can tell a list that was
    // never saved from an empty one.
    Set<String> encryptedPackages = prefs.getStringSet(STORED_PACKAGES_KEY, null);
    if (encryptedPackages == null) {
      return null;
    }
    Set<String> decryptedPackages = new HashSet<>();
    // 1: encrypted, 2: encoded as a fallback
    int format = prefs.getInt(STORED_FORMAT_KEY, 1);
    // A missing format key is read as 1; a format other than 1 or 2 matches no case and returns
    // the empty set.
    switch (format) {
      case 1:
        try {
          // A GeneralSecurityException is swallowed, so a failed decryption returns
          // decryptedPackages with whatever it holds, not null.
          StringSetCipher.decrypt(encryptedPackages, decryptedPackages);
        } catch (GeneralSecurityException ignored) {
        }
        break;
      case 2:
        StringSetEncoder.decode(encryptedPackages, decryptedPackages);
        break;
    }
    return decryptedPackages;
  }

  void storePackages(Set<String> packages) {

    int format;
    Set<String> encryptedPackages = new HashSet<>();
    // Any exception from encryption switches to encoding, and the format number saved alongside
    // tells getStoredPackages which path to undo.
    try {
      StringSetCipher.encrypt(packages, encryptedPackages);
      format = 1;
    } catch (Exception e) {
      StringSetEncoder.encode(packages, encryptedPackages);
      format = 2;
    }
    getPrefs().putStringSet(STORED_PACKAGES_KEY, encryptedPackages)
        .putInt(STORED_FORMAT_KEY, format)
        .apply();
  }

  private Set<String> queryPackages(boolean includeSystem, boolean includeDisabled) {
    return Device.getInstalledPackageNames(AppContext.get(), includeSystem, includeDisabled);
  }

  private PreferencesStore.Preferences getPrefs() {
    return PreferencesStore.getInstance(AppContext.get()).open("rdekg1aun5ayM7a5tgafDmr4evsaU");
  }
}

/*
 * Encrypts and decrypts string sets one element at a time with AES-GCM. The key is created once in
 * the Android key store and found again by alias on later calls. Both methods add to a
 * caller-supplied output set and fetch the key on each call.
 */
package com.nornera.android.core.private_;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts each string of a set with an AES key kept in the Android key store. Each value is
 * stored as Base64 of its 12-byte IV followed by the ciphertext. Where the key store is missing,
 * every call throws a GeneralSecurityException.
 */
public final class StringSetCipher
{
  private static final String KEY_STORE = "AndroidKeyStore";
  private static final String KEY_ALIAS = "com.nornera.android.core.StringSetCipher";
  private static final String TRANSFORMATION = "AES/GCM/NoPadding";
  private static final int IV_LENGTH = 12;

  private StringSetCipher()
  {
  }

  /**
   * Results are added to encrypted, and values already there stay. A failure partway leaves the
   * values done so far in the output.
   */
  public static void encrypt( Set<String> values, Set<String> encrypted ) throws GeneralSecurityException
  {
    SecretKey key = getKey();
    for( String value : values )
    {
      // A new cipher per value, so each value gets its own IV from the key store when the cipher
      // is initialised.
      Cipher cipher = Cipher.getInstance( TRANSFORMATION );
      cipher.init( Cipher.ENCRYPT_MODE, key );
      byte[] iv = cipher.getIV();
      byte[] data = cipher.doFinal( value.getBytes( StandardCharsets.UTF_8 ) );
      // Copies the IV first, then appends the ciphertext, which carries the GCM tag at its end.
      byte[] all = Arrays.copyOf( iv, iv.length + data.length );
      System.arraycopy( data, 0, all, iv.length, data.length );
      encrypted.add( Base64.encodeToString( all, Base64.NO_WRAP ) );
    }
  }

  public static void decrypt( Set<String> encrypted, Set<String> values ) throws GeneralSecurityException
  {
    SecretKey key = getKey();
    for( String value : encrypted )
    {
      byte[] all = Base64.decode( value, Base64.NO_WRAP );
      Cipher cipher = Cipher.getInstance( TRANSFORMATION );
      // Treats the first IV_LENGTH bytes as the IV and expects a 128-bit tag, matching the layout
      // that encrypt writes.
      cipher.init( Cipher.DECRYPT_MODE, key, new GCMParameterSpec( 128, all, 0, IV_LENGTH ) );
      // A changed value, or one made under another key, fails the tag check and throws
      // AEADBadTagException.
      values.add( new String( cipher.doFinal( all, IV_LENGTH, all.length - IV_LENGTH ), StandardCharsets.UTF_8 ) );
    }
  }

  private static SecretKey getKey() throws GeneralSecurityException
  {
    try
    {
      KeyStore keyStore = KeyStore.getInstance( KEY_STORE );
      // The Android key store must be loaded before use; it takes no stream or password.
      keyStore.load( null );
      if( keyStore.containsAlias( KEY_ALIAS ) )
      {
        // Later calls reuse the key created by the first one.
        return (SecretKey) keyStore.getKey( KEY_ALIAS, null );
      }
      KeyGenerator generator = KeyGenerator.getInstance( KeyProperties.KEY_ALGORITHM_AES, KEY_STORE );
      // The key is limited to GCM with no padding, so it cannot be used with another mode.
      generator.init( new KeyGenParameterSpec.Builder( KEY_ALIAS,
          KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT )
          .setBlockModes( KeyProperties.BLOCK_MODE_GCM )
          .setEncryptionPaddings( KeyProperties.ENCRYPTION_PADDING_NONE )
          .build() );
      return generator.generateKey();
    }
    catch( java.io.IOException e )
    {
      // Keeps GeneralSecurityException as the only checked exception of the public methods.
      throw new GeneralSecurityException( e );
    }
  }
}

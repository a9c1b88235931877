/*
 * Keeps one process-wide wrapper around SecBoxCipher.getInstance(), built when SingletonHolder is
 * first used, as getInstance does. It forwards key generation and text or map encryption to that
 * cipher, and version queries to the SecBoxCipher class. Encryption takes the public key as bytes,
 * and SecBoxCipherException reaches callers unchanged.
 */
package com.vivo.mobilead.util;

import com.vivo.secboxsdk.SecBoxCipher;
import com.vivo.secboxsdk.SecBoxCipherException;

import java.util.Map;

public class SecBoxCipherWrapper {

  private SecBoxCipher cipher = null;

  public static class SingletonHolder {
    public static final SecBoxCipherWrapper INSTANCE = new SecBoxCipherWrapper();
  }

  public static SecBoxCipherWrapper getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private SecBoxCipherWrapper() {
    cipher = SecBoxCipher.getInstance();
  }

  public byte[] getKeyBytes() throws SecBoxCipherException {
    return cipher.generateKey();
  }

  public int getSdkVersion() {
    return SecBoxCipher.getVersionCode();
  }

  public String getSdkName() {
    return SecBoxCipher.getVersionName();
  }

  public String encryptString(String input, byte[] publicKey) throws SecBoxCipherException {
    return cipher.encryptText(input, publicKey);
  }

  public Map<String, String> encryptMap(Map<String, String> paramMap, byte[] publicKey)
      throws SecBoxCipherException {
    return cipher.encryptMapPublic(paramMap, publicKey);
  }
}

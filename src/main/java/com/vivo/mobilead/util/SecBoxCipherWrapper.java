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
    cipher = SecBoxCipher.b();
  }

  public byte[] getKeyBytes() throws SecBoxCipherException {
    return cipher.a();
  }

  public int getSdkVersion() {
    return SecBoxCipher.d();
  }

  public String getSdkName() {
    return SecBoxCipher.c();
  }

  public String encryptString(String input, byte[] publicKey) throws SecBoxCipherException {
    return cipher.f(input, publicKey);
  }

  public Map<String, String> encryptMap(Map<String, String> paramMap, byte[] publicKey)
      throws SecBoxCipherException {
    return cipher.b(paramMap, publicKey);
  }
}

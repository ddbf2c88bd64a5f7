package com.tencent.ysdk.shell.libware.encrypt;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {

  public static final String DEFAULT_ALGORITHM = "AES/CBC/PKCS5Padding";

  private AESHelper() {
  }

  /**
   * Uses AES/CBC/PKCS5Padding, so the output is padded to a multiple of 16 bytes, one to 16 bytes
   * longer than the input.
   */
  public static byte[] encrypt(byte[] key, byte[] iv, byte[] val)
      throws Exception {
    return encrypt(key, iv, val, DEFAULT_ALGORITHM);
  }

  public static byte[] encrypt(byte[] key, byte[] iv, byte[] val,
      String encryptAlgorithm) throws Exception {
    // fails early if the transformation is not known
    Cipher.getMaxAllowedKeyLength(encryptAlgorithm);
    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
    Cipher cipher = Cipher.getInstance(encryptAlgorithm);
    IvParameterSpec ivps = new IvParameterSpec(iv);
    // With CBC the iv must be 16 bytes and the key 16, 24 or 32 bytes, or init throws.
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivps);
    return cipher.doFinal(val);
  }

  public static byte[] decrypt(byte[] key, byte[] iv, byte[] val)
      throws Exception {
    return decrypt(key, iv, val, DEFAULT_ALGORITHM);
  }

  public static byte[] decrypt(byte[] key, byte[] iv, byte[] val,
      String encryptAlgorithm) throws Exception {
    // fails early if the transformation is not known
    Cipher.getMaxAllowedKeyLength(encryptAlgorithm);
    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
    Cipher cipher = Cipher.getInstance(encryptAlgorithm);
    IvParameterSpec ivps = new IvParameterSpec(iv);
    // Key, iv and algorithm must match the ones used to encrypt, or doFinal throws on bad padding.
    cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivps);
    return cipher.doFinal(val);
  }
}

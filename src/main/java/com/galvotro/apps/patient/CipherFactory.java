package com.galvotro.apps.patient;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the AES/CTR cipher of the backup file. In CTR mode encrypting and decrypting are the
 * same operation, so one cipher serves backup, restore and migration. Arguments: the key
 * material; an IV seed, whose MD5 is the initial counter ("" means the default all-zero counter);
 * a salt put before the key material ("" means none). The AES key is the first 16 bytes of the
 * SHA-256 of salt and key.
 */
final class CipherFactory {
    final String key;
    final String ivSeed;
    final String salt;

    CipherFactory(String key, String ivSeed, String salt) {
        this.key = key;
        this.ivSeed = ivSeed;
        this.salt = salt;
    }

    Cipher createCipher() throws GeneralSecurityException, IOException {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest((salt + key).getBytes("UTF-8"));
        byte[] iv = "".equals(ivSeed) ? new byte[16] : MessageDigest.getInstance("MD5").digest(ivSeed.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}

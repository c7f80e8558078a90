package com.melverio.ToiletPaper2;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Format of Save.data: a random 16-byte IV, the UTF-8 text encrypted with AES/CBC, then an
 * HmacSHA256 tag over IV and cipher text. SHA-256 of the device key gives both keys (first
 * half AES, second half HMAC), so a key of any length works. A save made under another key,
 * or damaged or cut short, fails the tag and decodes to null.
 */
public class DataEnription {

    private static final int IV_LEN = 16;
    private static final int MAC_LEN = 32;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] encode(byte[] key, String plain) {
        try {
            byte[] iv = new byte[IV_LEN];
            new SecureRandom().nextBytes(iv);
            byte[] body = cipher(key, Cipher.ENCRYPT_MODE, iv).doFinal(plain.getBytes(UTF8));
            byte[] out = new byte[IV_LEN + body.length + MAC_LEN];
            System.arraycopy(iv, 0, out, 0, IV_LEN);
            System.arraycopy(body, 0, out, IV_LEN, body.length);
            Mac mac = mac(key);
            mac.update(out, 0, IV_LEN + body.length);
            mac.doFinal(out, IV_LEN + body.length);
            return out;
        } catch (GeneralSecurityException e) {
            // AES, SHA-256 and HmacSHA256 are always present.
            throw new IllegalStateException(e);
        }
    }

    public static String decode(byte[] key, byte[] buf, int off, int len) {
        // At least the IV, one cipher block and the tag.
        if (len < IV_LEN + 16 + MAC_LEN) {
            return null;
        }
        int bodyLen = len - IV_LEN - MAC_LEN;
        try {
            Mac mac = mac(key);
            mac.update(buf, off, IV_LEN + bodyLen);
            byte[] tag = Arrays.copyOfRange(buf, off + IV_LEN + bodyLen, off + len);
            if (!MessageDigest.isEqual(mac.doFinal(), tag)) {
                return null;
            }
            byte[] iv = Arrays.copyOfRange(buf, off, off + IV_LEN);
            return new String(cipher(key, Cipher.DECRYPT_MODE, iv).doFinal(buf, off + IV_LEN, bodyLen), UTF8);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static Cipher cipher(byte[] key, int mode, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest(key), 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static Mac mac(byte[] key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(digest(key), 16, 16, "HmacSHA256"));
        return mac;
    }

    private static byte[] digest(byte[] key) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(key);
    }
}

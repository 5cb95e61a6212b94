/*
 * Encrypts and decrypts strings with AES-GCM under a single key built once, at class load, from
 * the application's key seed. encrypt produces the Base64 IV, then a ']' separator, then the
 * Base64 ciphertext. decrypt splits that text at the first ']' to get both parts back. Null passes
 * through as null, and any failure returns a fixed sentinel string instead of throwing.
 */
package app.photo;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import galsalor.android.echeck.ECheckApplication;

public final class AesCipher {
    public static final SecretKeySpec key;

    static {
        // The seed is padded with 'o' up to 16 characters and then cut to 16. For example, a
        // 10-character seed gains six 'o's.
        StringBuilder sb = new StringBuilder(ECheckApplication.appInfo.keySeed);
        while (sb.length() < 16) {
            sb.append("o");
        }
        key = new SecretKeySpec(sb.substring(0, 16).getBytes(), "AES/GCM/NoPadding");
    }

    public static String encrypt(String password) {
        if (password == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            String iv = Base64.encodeToString(cipher.getIV(), 11) + "]";
            return iv + Base64.encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)), 11);
        } catch (Exception e) {
            return "erreurcodage";
        }
    }

    public static String decrypt(String password) {
        if (password == null) {
            return null;
        }
        try {
            // The limit of 2 keeps any later ']' inside the ciphertext part; input with no ']'
            // gives one part, so parts[1] throws and the sentinel is returned.
            String[] parts = password.split("]", 2);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(parts[0], 11)));
            return new String(cipher.doFinal(Base64.decode(parts[1], 11)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "erreurdecodage";
        }
    }
}

package com.g.a.a;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the encrypted-preferences library's key derivation: a 256-bit AES key derived with
 * PBKDF2 (HMAC-SHA1) from a password and a salt.
 */
public class a_2 {

    public static c_2 a(String password, String salt, int iterations) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), iterations, 256);
        byte[] bytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new c_2(new SecretKeySpec(bytes, "AES"));
    }

    /**
     * The derived key.
     */
    public static class c_2 {
        private final SecretKey key;

        public c_2(SecretKey key) {
            this.key = key;
        }

        public SecretKey getKey() {
            return key;
        }
    }
}

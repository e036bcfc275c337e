package net.renvonia.common.util;

import androidx.appcompat.widget.h_2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex MD5 of a text, as the program computes it for the control password (h_2.toHex of the digest).
 */
public class MD5EncryptUtils {

    public static String encrypt(String text) {
        try {
            return h_2.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

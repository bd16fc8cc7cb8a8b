package com.cyrotec.app.mass.util;

// SKELETON: to be written
public class AESToolsUtil {
    public static String decrypt(String data) {
        return null;
    }
}

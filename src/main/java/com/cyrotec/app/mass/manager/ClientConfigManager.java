package com.cyrotec.app.mass.manager;

// SKELETON: to be written
public class ClientConfigManager {
    public static String getYMT_TEL() {
        return "";
    }
}

package com.cyrotec.app.fetchers.api;

// SKELETON: to be written
public class APIManager {
    public void fetch(IAPIRequest request, IAPICallback callback) {
    }
}

package com.cyrotec.app.fetchers.api;

/**
 * A request that the API manager sends.
 */
public interface IAPIRequest {
}

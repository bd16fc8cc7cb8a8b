package com.cyrotec.app.fetchers.api;

/**
 * The source tag of the page flow under way, if any.
 */
public class SourceTagLinker {
    private static String currentSourceTag;

    public static String getCurrentSourceTag() {
        return currentSourceTag;
    }
}

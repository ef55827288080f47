/*
 * Holds the application key and id as shared string constants.
 */
package com.example.dadasubway.json;

public class AppKeys {
    public static final String appKey = "YOUR_APP_KEY";
    public static final String appId = "YOUR_APP_ID";
}

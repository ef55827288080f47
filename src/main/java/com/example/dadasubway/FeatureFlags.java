/*
 * Holds one static boolean flag, fixed as false at compile time.
 */
package com.example.dadasubway;

public final class FeatureFlags {
    public static final boolean YOLO_BLING = false;
}

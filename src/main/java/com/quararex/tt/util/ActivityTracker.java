package com.quararex.tt.util;

public class ActivityTracker extends ActivityUtils {
}

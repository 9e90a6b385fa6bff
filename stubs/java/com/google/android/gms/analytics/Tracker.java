// Stand-in for Google Play services' Tracker: it records nothing and sends nothing.
package com.google.android.gms.analytics;

public class Tracker {

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}

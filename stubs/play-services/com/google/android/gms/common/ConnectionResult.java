/*
 * Stand-in for Google Play services' ConnectionResult (stubs/, see README): only the constant the
 * app reads. The phone's Play services program is not rebuilt here.
 */

package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}

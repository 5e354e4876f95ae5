/*
 * Stand-in for Google Play services' Api (stubs/, see README): a token naming the API a client
 * asks for.
 */

package com.google.android.gms.common.api;

public final class Api {
}

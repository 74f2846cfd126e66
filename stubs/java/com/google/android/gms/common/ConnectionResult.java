// Stand-in for Google Play services' ConnectionResult: what a failed GoogleApiClient connection reports (this stand-in never fails).
package com.google.android.gms.common;

public class ConnectionResult {
}

/*
 * Stand-in for Google Play services (served only as an Android archive): the services are
 * missing on the device.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}

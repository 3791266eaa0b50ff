/*
 * Stand-in for Google Play services (served only as an Android archive): the services need an
 * update the user can make.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}

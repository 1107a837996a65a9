// Stand-in for Google Play services (the Play services app is not on this host): an API a client asks for.
package com.google.android.gms.common.api;

public final class Api {
}

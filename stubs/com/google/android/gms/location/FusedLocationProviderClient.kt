// Stand-in for play-services-location's FusedLocationProviderClient: hands on to Android's
// LocationManager.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient internal constructor(private val context: Context) {

    /**
     * The last known location of the first provider that has one (GPS, network, fused, passive),
     * or null; fails with SecurityException without a location permission.
     */
    val lastLocation: Task<Location>
        get() = try {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val providers = manager.allProviders
            Tasks.forResult(PROVIDERS.filter { it in providers }.firstNotNullOfOrNull { manager.getLastKnownLocation(it) })
        } catch (e: SecurityException) {
            Tasks.forException(e)
        }

    private companion object {
        val PROVIDERS = listOf(
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused", LocationManager.PASSIVE_PROVIDER,
        )
    }
}

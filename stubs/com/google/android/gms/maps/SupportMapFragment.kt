// Stand-in for play-services-maps' SupportMapFragment, whose map needs Google Play services: a
// plain fragment that the app can add and hide.
package com.google.android.gms.maps

import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {
    companion object {
        @JvmStatic fun newInstance(): SupportMapFragment = SupportMapFragment()
    }
}

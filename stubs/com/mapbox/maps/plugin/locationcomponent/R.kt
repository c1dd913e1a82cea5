// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin.locationcomponent

/** The SDK's own puck outline is not here; the app's puck shadow stands in for it. */
object R {
    object drawable {
        @JvmField
        var mapbox_user_stroke_icon: Int = com.dorlebex.maps.R.drawable.puck_shadow
    }
}

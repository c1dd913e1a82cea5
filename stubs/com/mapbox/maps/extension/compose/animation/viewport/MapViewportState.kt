// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.extension.compose.animation.viewport

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap

/** Holds the camera wanted for a composed map and moves that map's camera when it is set. */
class MapViewportState {
    var cameraOptions: CameraOptions = CameraOptions.Builder().build()
        private set
    internal var map: MapboxMap? = null
        set(value) {
            if (field !== value) value?.setCamera(cameraOptions)
            field = value
        }

    fun setCameraOptions(cameraOptions: CameraOptions) {
        this.cameraOptions = cameraOptions
        map?.setCamera(cameraOptions)
    }

    fun setCameraOptions(block: CameraOptions.Builder.() -> Unit) =
        setCameraOptions(CameraOptions.Builder().apply(block).build())
}

@Composable
fun rememberMapViewportState(init: MapViewportState.() -> Unit = {}): MapViewportState =
    remember { MapViewportState().apply(init) }

// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.plugin.animation

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap

/** Jumps straight to the camera; nothing is animated. */
fun MapboxMap.flyTo(cameraOptions: CameraOptions) = setCamera(cameraOptions)

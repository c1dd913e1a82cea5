// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps

import android.content.Context
import com.mapbox.geojson.Point

/**
 * This class holds only center, zoom and pitch; the real options also carry bearing, padding and
 * anchor, and the real CameraState also keeps bearing and padding.
 */
class CameraOptions private constructor(val center: Point?, val zoom: Double?, val pitch: Double?) {
    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null
        private var pitch: Double? = null
        fun center(center: Point?) = apply { this.center = center }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun build() = CameraOptions(center, zoom, pitch)
    }
}

/** Where the camera of a [MapboxMap] is now. */
data class CameraState(val center: Point, val zoom: Double, val pitch: Double)

class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

enum class ViewportMode { DEFAULT }

class MapOptions private constructor(val viewportMode: ViewportMode) {
    class Builder {
        private var viewportMode = ViewportMode.DEFAULT
        fun viewportMode(viewportMode: ViewportMode) = apply { this.viewportMode = viewportMode }
        fun build() = MapOptions(viewportMode)
    }
}

class MapInitOptions(
    val context: Context,
    val mapOptions: MapOptions = MapOptions.Builder().build(),
    val cameraOptions: CameraOptions? = null,
    val styleUri: String? = null,
)

class ImageHolder private constructor(val drawableId: Int) {
    companion object {
        @JvmStatic
        fun from(drawableId: Int) = ImageHolder(drawableId)
    }
}

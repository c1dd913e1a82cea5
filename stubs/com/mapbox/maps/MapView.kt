// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.sin

/** A plain grey view; it keeps a [MapboxMap] and its plugins but renders no map. */
class MapView(context: Context, mapInitOptions: MapInitOptions) : FrameLayout(context) {
    @get:JvmName("mapboxMap")
    val mapboxMap = MapboxMap(this, mapInitOptions)

    fun getMapboxMap(): MapboxMap = mapboxMap

    internal val plugins = HashMap<Class<*>, Any>()

    init {
        setBackgroundColor(Color.LTGRAY)
    }
}

/** The plugin of type [T] of this view, made on first use. */
internal inline fun <reified T : Any> MapView.pluginOf(create: () -> T): T =
    plugins.getOrPut(T::class.java, create) as T

class MapboxMap internal constructor(internal val mapView: MapView, options: MapInitOptions) {
    var cameraState = CameraState(Point.fromLngLat(0.0, 0.0), 0.0, 0.0)
        private set
    private val style = Style(options.styleUri)

    init {
        options.cameraOptions?.let { setCamera(it) }
    }

    /** Moves the camera; what the options leave out stays as it was. */
    fun setCamera(cameraOptions: CameraOptions) {
        // Values are kept as given; the real map clamps zoom and pitch to its bounds.
        cameraState = CameraState(
            cameraOptions.center ?: cameraState.center,
            cameraOptions.zoom ?: cameraState.zoom,
            cameraOptions.pitch ?: cameraState.pitch,
        )
    }

    /** The style is taken as loaded at once. */
    fun getStyle(): Style? = style

    /**
     * Centres on the middle of the points' bounding box; the zoom fits that box, less [padding],
     * into the view (512 px world tiles), or is left out while the view has no size.
     */
    fun cameraForCoordinates(
        coordinates: List<Point>,
        padding: EdgeInsets = EdgeInsets(0.0, 0.0, 0.0, 0.0),
        bearing: Double? = null,
        pitch: Double? = null,
    ): CameraOptions {
        if (coordinates.isEmpty()) return CameraOptions.Builder().pitch(pitch).build()
        val lngs = coordinates.map { it.longitude() }
        val lats = coordinates.map { it.latitude() }
        val center = Point.fromLngLat((lngs.min() + lngs.max()) / 2, (lats.min() + lats.max()) / 2)
        val ys = lats.map { val s = sin(it * PI / 180); ln((1 + s) / (1 - s)) / (4 * PI) }
        val width = mapView.width - padding.left - padding.right
        val height = mapView.height - padding.top - padding.bottom
        val zoom = if (width <= 0 || height <= 0) null else min(
            log2(width * 360 / (512 * (lngs.max() - lngs.min()))),
            log2(height / (512 * (ys.max() - ys.min()))),
        ).coerceAtMost(22.0)
        // The bearing argument is ignored and no bearing is returned; the real map fits the box
        // for the given bearing and pitch.
        return CameraOptions.Builder().center(center).zoom(zoom).pitch(pitch).build()
    }
}

/** Keeps the sources and layers added, by id. */
class Style internal constructor(val styleUri: String?) {
    internal val sources = LinkedHashMap<String, Source>()
    internal val layers = LinkedHashMap<String, Layer>()
}

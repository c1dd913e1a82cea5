/*
 * Shows a Mapbox map with the user's location puck and draws the walk's recorded route as a blue
 * line. The map view is built once in the AndroidView factory and kept in a local variable; the
 * center callback, puck listener and timer reach it through that variable. The view model's
 * tracking flag decides whether the camera follows the puck, and any pan gesture clears it. A
 * one-second timer redraws the route from the repository's locations and periodically sends the
 * total distance and points to onUpdate. The timer is cancelled when the composable leaves
 * composition.
 */
package com.dorlebex.maps.composables

import android.location.Location
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.common.MapboxOptions
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.ImageHolder
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.expressions.dsl.generated.interpolate
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.extension.style.utils.ColorUtils
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.addOnMoveListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import com.dorlebex.location.repo.LocationRepo
import com.dorlebex.maps.R
import com.dorlebex.maps.composables.vm.TrackingMapViewModel
import com.dorlebex.model.activity.Coordinate
import java.util.Timer
import java.util.TimerTask

@Composable
fun TrackingMap(
    modifier: Modifier = Modifier,
    onUpdate: (WalkUpdate) -> Unit,
    locationRepo: LocationRepo,
    trackingMapViewModel: TrackingMapViewModel,
) {

    val context = LocalContext.current
    // Stays null until the factory below runs, so every caller reaches the map through safe calls
    // and does nothing before then.
    var mapView: MapView? = null

    val trackingUserState by trackingMapViewModel.trackingUserState.collectAsState()
    val walkCoordinates by locationRepo.walkLocationsFlow.collectAsState()

    LaunchedEffect(Unit) {

        // Flies to the newest recorded location at zoom 18; with no locations recorded yet, it
        // does nothing.
        trackingMapViewModel.centerListener = {
            if (walkCoordinates.isNotEmpty()) mapView?.getMapboxMap()?.flyTo(
                CameraOptions.Builder().center(
                    Point.fromLngLat(
                        walkCoordinates.last().longitude,
                        walkCoordinates.last().latitude
                    )
                ).zoom(18.0).build()
            )
        }
    }

    // Keeps the camera centered on the puck at zoom 18 only while the user-tracking state is true.
    val onIndicatorPositionChangedListener = OnIndicatorPositionChangedListener {
        if (trackingUserState) {
            mapView?.getMapboxMap()?.setCamera(
                CameraOptions.Builder().center(it).zoom(18.0).build()
            )
        }
    }

    val onMoveListener = object : OnMoveListener {
        override fun onMoveBegin(detector: MoveGestureDetector) {
            // Any pan by the user stops the camera from following the puck until the view model
            // turns tracking back on.
            trackingMapViewModel.updateUserTracking(false)
        }

        override fun onMove(detector: MoveGestureDetector) = false

        override fun onMoveEnd(detector: MoveGestureDetector) = Unit
    }


    // Redraws the route every second and reports progress every ten seconds
    var ticks = 0
    DisposableEffect(Unit) {
        val timer = Timer()
        // The first run is immediate, then one run every 1000 ms on the Timer's own background
        // thread.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // The first run makes ticks 1, so the first report comes on the tenth run, about 9
                // s after start, and then every 10 s.
                ticks++
                (context as? FragmentActivity)?.runOnUiThread {
                    updatePolyline(walkCoordinates.map {
                        Point.fromLngLat(
                            it.longitude,
                            it.latitude
                        )
                    }, mapView)
                }
                if (ticks % 10 == 0) {
                    // Runs on the timer thread, not the UI thread, so onUpdate must tolerate being
                    // called from a background thread.
                    onUpdate(
                        WalkUpdate(
                            calculateTotalDistance(walkCoordinates),
                            walkCoordinates.map { Coordinate(it.latitude, it.longitude) }
                        )
                    )
                }
            }

        }, 0, 1000)
        // Stops further runs once the composable is removed, so the timer does not outlive the
        // map.
        onDispose { timer.cancel() }
    }


    // The factory runs when the view is created; it sets the access token before building the
    // MapView.
    AndroidView(
        factory = {

            MapboxOptions.accessToken = context.getString(R.string.mapbox_access_token)

            val cameraPos = CameraOptions.Builder()
                .pitch(0.0)
                .zoom(18.0)
                .build()

            val mapOptions = MapOptions.Builder()
                .build()

            val mapInitOptions = MapInitOptions(
                context = context,
                mapOptions = mapOptions,
                cameraOptions = cameraPos,
                styleUri = "mapbox://styles/example-user/example-style-id"
            )

            MapView(context, mapInitOptions).apply {
                gestures.pitchEnabled = false
                compass.visibility = false
                scalebar.enabled = false
                logo.enabled = false
                attribution.enabled = false
                // Publishing the view here is what lets the center callback, the puck listener and
                // the timer reach the map.
                mapView = this
                location.apply {
                    updateSettings {
                        this.enabled = true
                        this.pulsingEnabled = true
                        this.pulsingColor = ContextCompat.getColor(context, R.color.white)
                        this.pulsingMaxRadius = 80f
                        this.locationPuck = LocationPuck2D(
                            topImage = ImageHolder.from(R.drawable.puck),
                            bearingImage = null,
                            shadowImage = ImageHolder.from(com.mapbox.maps.plugin.locationcomponent.R.drawable.mapbox_user_stroke_icon),
                            scaleExpression = interpolate {
                                linear()
                                zoom()
                                stop {
                                    literal(0.0)
                                    literal(0.6)
                                }
                                stop {
                                    literal(20.0)
                                    literal(1.0)
                                }
                            }.toJson()
                        )
                    }
                    // Feeds every puck position change to the follow listener above.
                    addOnIndicatorPositionChangedListener(onIndicatorPositionChangedListener)
                }
                mapboxMap.addOnMoveListener(onMoveListener)
            }
        }, modifier = modifier
    )

}

/**
 * Creates source "s" and layer "l" on the first call and only replaces the line geometry after
 * that. If the style is not loaded yet, it draws nothing.
 */
private fun updatePolyline(points: List<Point>, mapView: MapView?) {
    mapView?.getMapboxMap()?.getStyle()?.let { style ->
        if (style.getSource("s") == null) {
            style.addSource(
                geoJsonSource("s") {
                    this.geometry(LineString.fromLngLats(points))
                }
            )
        } else {
            style.getSourceAs<GeoJsonSource>("s")?.geometry(LineString.fromLngLats(points))
        }

        // The layer reads source "s", so the source is added or updated first.
        if (style.getLayer("l") == null) {
            style.addLayer(
                lineLayer("l", "s") {
                    this.lineColor(ColorUtils.colorToRgbaString(Color(0xFF0038FF).toArgb()))
                    this.lineWidth(10.0)
                }
            )
        }
    }
}

/**
 * Adds up the lengths between each pair of consecutive points, so 3 points give 2 legs. Empty or
 * single-point lists give 0.0. The sum is taken in Float and then widened to Double.
 */
private fun calculateTotalDistance(points: List<Location>): Double {
    return points.mapIndexed { index, point ->
        if (index != 0) {
            distanceBetween(points[index - 1], point)
        } else 0.0f
    }.sum().toDouble()
}

/**
 * Location.distanceBetween writes the distance in meters into dis[0]. A one-element array is
 * enough because only the distance is read.
 */
private fun distanceBetween(first: Location, second: Location): Float {
    val dis = FloatArray(1)
    Location.distanceBetween(
        first.latitude,
        first.longitude,
        second.latitude,
        second.longitude,
        dis
    )
    return dis[0]
}

/*
 * Renders a non-interactive Mapbox map that fades in and draws an activity's walk route as one
 * polyline fitted to the view. The activity's coordinates become a list of points held in state,
 * refreshed when the activity changes, and nothing is drawn while that list is empty. Map
 * decorations and gestures are switched off, and a tap is forwarded to the optional callback. Once
 * the map view has a nonzero size, the camera is fitted to the points and the route is redrawn
 * through one annotation manager kept across recompositions.
 */
package com.dorlebex.maps.composables

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import com.mapbox.common.MapboxOptions
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapOptions
import com.mapbox.maps.ViewportMode
import com.mapbox.maps.extension.compose.MapEffect
import com.mapbox.maps.extension.compose.MapboxMap
import com.mapbox.maps.extension.compose.animation.viewport.rememberMapViewportState
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPolylineAnnotationManager
import com.mapbox.maps.plugin.attribution.generated.AttributionSettings
import com.mapbox.maps.plugin.compass.generated.CompassSettings
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.generated.GesturesSettings
import com.mapbox.maps.plugin.logo.generated.LogoSettings
import com.mapbox.maps.plugin.scalebar.generated.ScaleBarSettings
import com.dorlebex.maps.R
import com.dorlebex.model.activity.WalkiesActivity
import kotlinx.coroutines.delay

/**
 * lineColor is a color string handed unchanged to the polyline's line color, and onClick may be
 * null, in which case taps are still consumed.
 */
@Composable
fun StaticMap(
    modifier: Modifier,
    activity: WalkiesActivity,
    lineColor: String = "#0038FF",
    onClick: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // The remembered state has no key, so it keeps its first list when a new activity arrives; the
    // effect keyed on the activity below replaces it, while the initial value lets the first
    // composition draw without waiting for that effect.
    val pointsList = remember {
        mutableStateOf(activity.walkCoordinates.map { Point.fromLngLat(it.lng, it.lat) })
    }
    // The global access token is assigned on every recomposition, and always before MapboxMap is
    // composed further down.
    MapboxOptions.accessToken = context.getString(R.string.mapbox_access_token)
    LaunchedEffect(activity) {
        pointsList.value = activity.walkCoordinates.map { Point.fromLngLat(it.lng, it.lat) }
    }

    // Animation State
    val visible = remember {
        // Opacity starts at 0 and the effect keyed on Unit runs once per entry into composition,
        // so the map fades to full opacity about 500 ms after appearing, with animateFloatAsState
        // smoothing the change.
        mutableStateOf(0f)
    }

    LaunchedEffect(Unit) {
        delay(500)
        visible.value = 1f
    }

    // With no points there is nothing to fit the camera to, so neither the map nor its fade is
    // composed.
    if (pointsList.value.isNotEmpty()) {
        val mapViewportState = rememberMapViewportState {
            setCameraOptions {
                CameraOptions.Builder().pitch(0.0).build()
            }
        }

        val alpha = animateFloatAsState(targetValue = visible.value, label = "")

        Box(
            modifier = modifier.alpha(alpha.value),
            contentAlignment = Alignment.TopStart,
        ) {
            // Keyed on onClick so a new callback replaces the listener; returning true marks every
            // tap as handled.
            val onMapClick = remember(onClick) {
                OnMapClickListener {
                    onClick?.invoke()
                    true
                }
            }
            // Held in remembered state so every run of the map effect below reuses one manager
            // instead of creating another.
            val polylineManagerHolder = remember { mutableStateOf<PolylineAnnotationManager?>(null) }
            val logoSettings = LogoSettings {
                enabled = false
            }

            val scaleBarSettings = ScaleBarSettings { enabled = false }

            val compassSettings = CompassSettings { enabled = false }

            val attributionSettings = AttributionSettings { enabled = false }

            // With every gesture disabled the camera only moves when the effect sets it, and taps
            // still reach the click listener.
            val gesturesSettings = GesturesSettings {
                pitchEnabled = false
                doubleTapToZoomInEnabled = false
                quickZoomEnabled = false
                isDoubleTouchToZoomOutEnabled = false
                pinchScrollEnabled = false
                rotateEnabled = false
                scrollEnabled = false
                pinchToZoomEnabled = false
            }
            MapboxMap(
                modifier = modifier,
                mapViewportState = mapViewportState,
                onMapClickListener = onMapClick,
                scaleBar = scaleBarSettings,
                compass = compassSettings,
                attribution = attributionSettings,
                logo = logoSettings,
                gesturesSettings = gesturesSettings,
                mapInitOptionsFactory = {
                    val optionsCameraOptions = CameraOptions.Builder().pitch(0.0).build()

                    val options = MapOptions.Builder().viewportMode(ViewportMode.DEFAULT).build()
                    MapInitOptions(
                        context = it,
                        mapOptions = options,
                        cameraOptions = optionsCameraOptions,
                        styleUri = "mapbox://styles/sample-account/ckstyleplaceholder0000"
                    )
                },
            ) {
                // Keyed on the point list, so a new route restarts this block, cancelling any wait
                // still in progress and refitting and redrawing.
                MapEffect(pointsList.value) { mapView ->

                    // Wait until the map view has been laid out before fitting the bounds
                    while (mapView.width == 0 || mapView.height == 0) {
                        delay(100)
                    }
                    delay(200)

                    // Computes a camera that frames all route points with 20 pixels of padding on
                    // each side at zero pitch; this needs the real view size, hence the wait
                    // above.
                    val bounds = mapView.mapboxMap.cameraForCoordinates(
                        pointsList.value, EdgeInsets(20.0, 20.0, 20.0, 20.0),
                        pitch = 0.0
                    )
                    mapViewportState.setCameraOptions(bounds)

                    // The first run creates the manager and stores it in the holder; later runs
                    // take it from there.
                    val polylineAnnotationManager = polylineManagerHolder.value
                        ?: mapView.annotations.createPolylineAnnotationManager().also { polylineManagerHolder.value = it }
                    val polylineAnnotationOptions: PolylineAnnotationOptions = PolylineAnnotationOptions()
                        .withPoints(pointsList.value)
                        .withLineColor(lineColor)
                        .withLineWidth(10.0)

                    // One annotation manager is reused across runs, so its earlier lines are
                    // cleared before the single polyline is drawn.
                    polylineAnnotationManager.deleteAll()
                    polylineAnnotationManager.create(polylineAnnotationOptions)
                }
            }
        }
    }
}

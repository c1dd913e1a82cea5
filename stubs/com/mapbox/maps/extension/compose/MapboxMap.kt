// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.maps.extension.compose

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.compose.animation.viewport.MapViewportState
import com.mapbox.maps.extension.compose.animation.viewport.rememberMapViewportState
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.attribution.generated.AttributionSettings
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.compass.generated.CompassSettings
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.gestures.generated.GesturesSettings
import com.mapbox.maps.plugin.logo.generated.LogoSettings
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.generated.ScaleBarSettings
import com.mapbox.maps.plugin.scalebar.scalebar
import kotlinx.coroutines.CoroutineScope

private val LocalMapView = staticCompositionLocalOf<MapView> { error("MapEffect outside MapboxMap") }

/**
 * Hosts a [MapView] made by [mapInitOptionsFactory], passes the settings on to its plugins and
 * runs the [MapEffect]s of [content] with it. A click on the view reports the camera centre.
 */
@Composable
fun MapboxMap(
    modifier: Modifier = Modifier,
    mapViewportState: MapViewportState = rememberMapViewportState(),
    onMapClickListener: OnMapClickListener? = null,
    scaleBar: ScaleBarSettings = ScaleBarSettings(),
    compass: CompassSettings = CompassSettings(),
    attribution: AttributionSettings = AttributionSettings(),
    logo: LogoSettings = LogoSettings(),
    gesturesSettings: GesturesSettings = GesturesSettings(),
    mapInitOptionsFactory: (Context) -> MapInitOptions = { MapInitOptions(it) },
    content: @Composable () -> Unit = {},
) {
    val mapView = remember { mutableStateOf<MapView?>(null) }
    AndroidView(factory = { MapView(it, mapInitOptionsFactory(it)) }, modifier = modifier, update = {
        it.scalebar.enabled = scaleBar.enabled
        it.compass.enabled = compass.enabled
        it.attribution.enabled = attribution.enabled
        it.logo.enabled = logo.enabled
        it.gestures.settings = gesturesSettings
        it.setOnClickListener { view -> onMapClickListener?.onMapClick((view as MapView).mapboxMap.cameraState.center) }
        mapViewportState.map = it.mapboxMap
        if (mapView.value !== it) mapView.value = it
    })
    // The content, and so its MapEffects, comes once the view exists.
    mapView.value?.let { CompositionLocalProvider(LocalMapView provides it, content = content) }
}

/** Runs [block] with the map's view whenever [key1] changes. */
@Composable
fun MapEffect(key1: Any?, block: suspend CoroutineScope.(MapView) -> Unit) {
    val mapView = LocalMapView.current
    LaunchedEffect(key1, mapView) { block(mapView) }
}

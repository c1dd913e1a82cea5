// Stands in for the Mapbox Maps SDK (not served here); it draws nothing.
package com.mapbox.android.gestures

/** Nothing detects gestures here; a test may make one to call an OnMoveListener. */
class MoveGestureDetector

package com.dorlebex.walkies.utils.permissions

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import java.util.UUID

/**
 * Runtime permission requests from any code that holds a Context inside the activity. Permissions
 * already held call onPermissionGranted at once; otherwise the system prompt is shown through the
 * activity's result registry, and the answer calls one of the two callbacks.
 */
object PermissionsUtils {

    fun requestCameraAccess(
        context: Context,
        onPermissionDenied: () -> Unit,
        onPermissionGranted: () -> Unit
    ) = request(context, arrayOf(Manifest.permission.CAMERA), onPermissionDenied, onPermissionGranted)

    fun requestLocationPermissions(
        context: Context,
        onPermissionDenied: () -> Unit,
        onPermissionGranted: () -> Unit
    ) = request(
        context,
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        onPermissionDenied,
        onPermissionGranted
    )

    /**
     * Notifications need no runtime permission before Android 13.
     */
    fun requestPushNotificationsPermission(
        context: Context,
        onPermissionDenied: () -> Unit,
        onPermissionGranted: () -> Unit
    ) = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) onPermissionGranted()
    else request(context, arrayOf(Manifest.permission.POST_NOTIFICATIONS), onPermissionDenied, onPermissionGranted)

    private fun request(
        context: Context,
        permissions: Array<String>,
        onPermissionDenied: () -> Unit,
        onPermissionGranted: () -> Unit
    ) {
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            return onPermissionGranted()
        }
        val activity = context.findActivity() ?: return onPermissionDenied()
        // A one-off registration, removed again once the answer arrives.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "permissions-${UUID.randomUUID()}",
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            if (result.isNotEmpty() && result.values.all { it }) onPermissionGranted() else onPermissionDenied()
        }
        launcher.launch(permissions)
    }

    private tailrec fun Context.findActivity(): ComponentActivity? = when (this) {
        is ComponentActivity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}

/*
 * Lets any Context send ACTION_START or ACTION_STOP to LocationService through startService, so
 * each call moves its listener count by one; the receiver must be a ComponentActivity, because it
 * is cast to one first.
 */
@file:JvmName("LocationServiceKt")

package com.dorlebex.location.service

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity

fun Context.startLocationService() {

    Intent(this, LocationService::class.java).apply {
        action = LocationService.ACTION_START
        (this@startLocationService as ComponentActivity).startService(this)
    }
}

fun Context.stopLocationService() {

    Intent(this, LocationService::class.java).apply {
        action = LocationService.ACTION_STOP
        (this@stopLocationService as ComponentActivity).startService(this)
    }
}

/*
 * Holds one walk's record of pets, route points, staff, media, notes, weather, timing and
 * distance. Since every parameter has a default, Kotlin also generates a no-argument constructor,
 * which mappers such as Firestore's require.
 */
package com.dorlebex.model.activity

import com.google.firebase.Timestamp
import com.dorlebex.model.ActivityType
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.Video
import java.io.Serializable

/**
 * A default-built instance reads as an ongoing walk that started when the object was created.
 */
data class WalkiesActivity(
    val id: String = "",
    val type: ActivityType? = null,
    val dogs: List<Pet> = emptyList(),
    val walkCoordinates: List<Coordinate> = emptyList(),
    val companyID: String = "",
    val active: Boolean = true,
    val distance: Double = 0.0,
    val startTime: Timestamp = Timestamp.now(),
    val endTime: Timestamp? = null,
    val duration: Int = 0,
    val teamMembers: List<TeamMember> = emptyList(),
    val disableLiveTracking: Boolean = false,
    val notes: String? = null,
    val walkImages : List<String> = emptyList(),
    val walkVideos: List<Video>  = emptyList(),
    val weather: Weather? = null
) : Serializable

/*
 * Records one timestamped update whose raw type string converts through toPetSittingUpdateType;
 * nullable fields carry note, media, walk or taxi data.
 */
package com.dorlebex.model.activity

import com.google.firebase.Timestamp

data class Update(
    val notes: String? = null,
    val time: Timestamp = Timestamp.now(),
    val type: String? = null,

    val picture: String? = null,
    val video: PetVideo? = null,

    val walk: WalkiesActivity? = null,
    val taxi: WalkiesActivity? = null
)

/*
 * Lists the two media kinds, photo and video, that a delete can target.
 */
package com.dorlebex.walkies.features.activities.walk

internal enum class DeleteType { PHOTO, VIDEO }

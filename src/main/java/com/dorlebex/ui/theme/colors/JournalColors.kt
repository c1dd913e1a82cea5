/*
 * Defines a fixed color palette as a data class that implements AppColors. Each property's default
 * is a literal passed to Compose's Color, written as 0xAARRGGBB. Callers get the palette by
 * constructing it and can replace any single entry with a named argument or copy(), without
 * touching the rest.
 */
package com.dorlebex.ui.theme.colors

import androidx.compose.ui.graphics.Color

/**
 * Each default is its own literal, so matching values are not linked. For example, primary,
 * navigationBarSelected and googleButtonTextColor all hold 0xFFA940AA, and changing one leaves the
 * others as they are. The same goes for backgroundDefault and backgroundMedium, and for
 * activityDropIn and activityCheckIn. The leading byte is alpha: 0xFF is fully opaque, while
 * navigationBarNotSelected uses 0x66, so it is partly transparent and blends with whatever is
 * drawn beneath it. Because this is a data class, two instances are equal when every color
 * matches.
 */
data class JournalColors(
    override val primary: Color = Color(0xFFA940AA),
    override val secondary: Color = Color(0xFF1AE0B3),
    override val positive: Color = Color(0xFF3CCEAD),
    override val danger: Color = Color(0xFFCF011A),
    override val statusSuccess: Color = Color(0xFF00CA81),
    override val callout: Color = Color(0xFFFF7E00),
    override val brandBlue: Color = Color(0xFF0038FF),

    //  BACKGROUND
    override val backgroundDefault: Color = Color(0xFFFFEDFF),
    override val backgroundLight: Color = Color(0xFFF6F8F9),
    override val backgroundMedium: Color = Color(0xFFFFEDFF),
    override val backgroundDark: Color = Color(0xFFEDEEF1),
    override val backgroundSelected: Color = Color(0xFFE8DEF8),
    override val backgroundCallout: Color = Color(0xFFFFF2E5),
    override val backgroundSuccess: Color = Color(0xFFCCF4E6),
    override val backgroundDanger: Color = Color(0xFFFAE6E8),

    //  DIVIDER
    override val dividerDark: Color = Color(0xFF777595),
    override val dividerLight: Color = Color(0xFFE6E6E6),

    //  TEXT
    override val textPrimary: Color = Color(0xFF000000),
    override val textSecondary: Color = Color(0xFF777595),

    //  NAVIGATION BAR
    override val navigationBarSelected: Color = Color(0xFFA940AA),
    override val navigationBarNotSelected: Color = Color(0x662E2C5D),

    //  Activity Colors
    override val activityDropIn: Color = Color(0xFFA83FA9),
    override val activityDaycare: Color = Color(0xFFE5B310),
    override val activityWalk: Color = Color(0xFF1AE0B3),
    override val activityTaxi: Color = Color(0xFFE6CF23),
    override val activityBoarding: Color = Color(0xFF26E549),
    override val activityTraining: Color = Color(0xFFFB6E6E),
    override val activityOvernight: Color = Color(0xFF1D057D),
    override val activityCheckIn: Color = Color(0xFFA83FA9),
    override val activityTravelLog: Color = Color(0xFF489467),
    override val activityHomeSitting: Color = Color(0xFFAB85D0),
    override val activityGrooming: Color = Color(0xFFB55C98),
    override val activityMeetAndGreet: Color = Color(0xFF40AA5C),

    //  Announcement
    override val announcement: Color = Color(0xFFF37413),

    //  Journal Update Colors
    override val updatesWater: Color = Color(0xFF7F7FFF),
    override val updatesSupplement: Color = Color(0xFFFFA06A),
    override val updatesPoop: Color = Color(0xFF8C6D62),
    override val updatesPee: Color = Color(0xFFE7DC61),

    override val updatePackage: Color = Color(0xFFBD7E4A),
    override val updatePicture: Color = Color(0xFFF6782C),
    override val updateTreat: Color = Color(0xFFFF83C0),
    override val updateMedication: Color = Color(0xFF9B4FAA),
    override val updateMail: Color = Color(0xFF8598FF),
    override val updatePlants: Color = Color(0xFF3CCE46),
    override val updateTrash: Color = Color(0xFF3CAE2C),
    override val updateClean: Color = Color(0xFFD3E513),
    override val updateBathed: Color = Color(0xFF4278FF),
    override val updateDrying: Color = Color(0xFF429BFF),
    override val updateNails: Color = Color(0xFFC6A92E),
    override val updateHairCut: Color = Color(0xFFAA7663),

    override val googleButtonTextColor: Color = Color(0xFFA940AA)
): AppColors

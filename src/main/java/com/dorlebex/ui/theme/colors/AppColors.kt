/*
 * Lists every named color a theme must supply, grouped by role: status, text, background, brand,
 * navigation, divider, activity kind and update kind. Composables read these colors through
 * WalkiesTheme.colors.
 */
package com.dorlebex.ui.theme.colors

import androidx.compose.ui.graphics.Color

interface AppColors {

    val positive: Color
    val danger: Color
    val callout: Color
    val announcement: Color

    val textPrimary: Color
    val textSecondary: Color

    val backgroundDefault: Color
    val backgroundDark: Color
    val backgroundLight: Color
    val backgroundMedium: Color
    val backgroundSelected: Color
    val backgroundDanger: Color
    val backgroundSuccess: Color
    val backgroundCallout: Color

    /**
     * This is kept separate from backgroundSuccess, so a theme can give success text or icons a
     * different color from a success background.
     */
    val statusSuccess: Color

    val primary: Color
    val brandBlue: Color
    val secondary: Color

    val googleButtonTextColor: Color

    val navigationBarNotSelected: Color
    val navigationBarSelected: Color

    val dividerDark: Color
    val dividerLight: Color

    /**
     * There is one color per activity kind, so adding a kind here forces every implementing theme
     * to define it.
     */
    val activityWalk: Color
    val activityMeetAndGreet: Color
    val activityDaycare: Color
    val activityHomeSitting: Color
    val activityDropIn: Color
    val activityOvernight: Color
    val activityBoarding: Color
    val activityTraining: Color
    val activityTravelLog: Color
    val activityTaxi: Color
    val activityGrooming: Color
    val activityCheckIn: Color

    /**
     * The names use both the updates- and update- prefixes, so check the exact spelling when
     * implementing or reading one.
     */
    val updatesPee: Color
    val updateMail: Color
    val updatePlants: Color
    val updateTrash: Color
    val updateDrying: Color
    val updateClean: Color
    val updateTreat: Color
    val updatePicture: Color
    val updatePackage: Color
    val updateBathed: Color
    val updateNails: Color
    val updateHairCut: Color
    val updatesPoop: Color
    val updatesWater: Color
    val updatesSupplement: Color
    val updateMedication: Color
}

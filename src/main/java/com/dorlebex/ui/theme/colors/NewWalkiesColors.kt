/*
 * Supplies one palette as a data class whose every property overrides a member of AppColors and
 * carries a default, so a constructor call with no arguments yields the full set. Callers can
 * derive a variant with copy, changing only the colors they name, and data class equality compares
 * every color. Each value is a fixed Compose Color built from a 32-bit ARGB literal, and no
 * property is computed from another.
 */
package com.dorlebex.ui.theme.colors

import androidx.compose.ui.graphics.Color

/**
 * Each hex literal reads as alpha, red, green and blue bytes, so a leading ff means fully opaque;
 * navigationBarNotSelected starts with 66, giving alpha 0x66 = 102 of 255, about 40 percent.
 * Several defaults repeat one literal instead of referring to each other: primary,
 * navigationBarSelected and brandBlue share 0xff0038ff, activityDropIn and activityCheckIn share
 * 0xffa83fa9, and dividerDark and textSecondary share 0xff777595. Editing one of these leaves the
 * others unchanged unless they are edited too.
 */
data class NewWalkiesColors(
    override val primary: Color = Color(0xff0038ff),
    override val secondary: Color = Color(0xff07c79c),
    override val positive: Color = Color(0xff3ccead),
    override val danger: Color = Color(0xffcf011a),
    override val statusSuccess: Color = Color(0xff00ca81),
    override val callout: Color = Color(0xffff7e00),
    override val backgroundDefault: Color = Color(0xffffffff),
    override val backgroundLight: Color = Color(0xfff6f8f9),
    override val backgroundMedium: Color = Color(0xfff9faff),
    override val backgroundDark: Color = Color(0xffedeef1),
    override val backgroundSelected: Color = Color(0xffeaeeff),
    override val backgroundCallout: Color = Color(0xfffff2e5),
    override val backgroundSuccess: Color = Color(0xffccf4e6),
    override val backgroundDanger: Color = Color(0xfffae6e8),
    override val dividerDark: Color = Color(0xff777595),
    override val dividerLight: Color = Color(0xffe6e6e6),
    override val textPrimary: Color = Color.Black,
    override val textSecondary: Color = Color(0xff777595),
    override val navigationBarSelected: Color = Color(0xff0038ff),
    override val navigationBarNotSelected: Color = Color(0x662e2c5d),
    override val brandBlue: Color = Color(0xff0038ff),
    override val activityDropIn: Color = Color(0xffa83fa9),
    override val activityDaycare: Color = Color(0xffe5b310),
    override val activityWalk: Color = Color(0xff1ae0b3),
    override val activityTaxi: Color = Color(0xffe6cf23),
    override val activityBoarding: Color = Color(0xff26e549),
    override val activityTraining: Color = Color(0xfffb6e6e),
    override val activityOvernight: Color = Color(0xff1d057d),
    override val activityCheckIn: Color = Color(0xffa83fa9),
    override val activityTravelLog: Color = Color(0xff489467),
    override val activityHomeSitting: Color = Color(0xffab85d0),
    override val activityGrooming: Color = Color(0xffb55c98),
    override val activityMeetAndGreet: Color = Color(0xff40aa5c),
    override val announcement: Color = Color(0xfff37413),
    override val updatesWater: Color = Color(0xff7f7fff),
    override val updatesSupplement: Color = Color(0xffffa06a),
    override val updatesPoop: Color = Color(0xff8c6d62),
    override val updatesPee: Color = Color(0xffe7dc61),
    override val updatePackage: Color = Color(0xffbd7e4a),
    override val updatePicture: Color = Color(0xfff6782c),
    override val updateTreat: Color = Color(0xffff83c0),
    override val updateMedication: Color = Color(0xff9b4faa),
    override val updateMail: Color = Color(0xff8598ff),
    override val updatePlants: Color = Color(0xff3cce46),
    override val updateTrash: Color = Color(0xff3cae2c),
    override val updateClean: Color = Color(0xffd3e513),
    override val updateBathed: Color = Color(0xff4278ff),
    override val updateDrying: Color = Color(0xff429bff),
    override val updateNails: Color = Color(0xffc6a92e),
    override val updateHairCut: Color = Color(0xffaa7663),
    override val googleButtonTextColor: Color = Color(0xfffbbc05)
): AppColors

/*
 * Return copies of a TextStyle with only the weight set to SemiBold, or only the colour set to
 * WalkiesColors.TEXT_BLACK54.
 */
package com.dorlebex.ui.extensions

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.dorlebex.ui.theme.WalkiesColors

fun TextStyle.semiBold(): TextStyle = copy(fontWeight = FontWeight.SemiBold)

fun TextStyle.black54(): TextStyle = copy(color = WalkiesColors.TEXT_BLACK54)

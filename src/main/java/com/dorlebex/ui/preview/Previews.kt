package com.dorlebex.ui.preview

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/**
 * One IDE preview on a white background.
 */
@Preview(showBackground = true)
annotation class WalkiesPreview

/**
 * The same preview in light and in dark mode.
 */
@Preview(name = "Light", showBackground = true)
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class ThemePreviews

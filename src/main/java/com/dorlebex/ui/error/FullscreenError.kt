/*
 * Shows a fixed error message in a box filling all available space.
 */
package com.dorlebex.ui.error

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun FullscreenError() {
    Box(Modifier.fillMaxSize()) {
        // Box's default alignment puts this text in the top-start corner.
        Text(text = "An error has occurred")
    }
}

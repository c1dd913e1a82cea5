/*
 * Adapts a placeholder string into a VisualTransformation by passing each filter call to
 * PlaceholderFilter with the entered text.
 */
package com.dorlebex.ui.textfield

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class PlaceholderTransformation(val placeholder: String) : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        return PlaceholderFilter(text, placeholder)
    }
}

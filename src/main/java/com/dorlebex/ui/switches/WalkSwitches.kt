/*
 * Stacks four LabelledSwitch rows, each bound to one Boolean and its change callback, in the order
 * food, treat, water, medication.
 */
package com.dorlebex.ui.switches

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * The four things a pet may have had on a walk, one labelled switch each.
 */
@Composable
fun WalkSwitches(
    food: Boolean,
    treat: Boolean,
    water: Boolean,
    medication: Boolean,
    onFoodChange: (Boolean) -> Unit,
    onTreatChange: (Boolean) -> Unit,
    onWaterChange: (Boolean) -> Unit,
    onMedicationChange: (Boolean) -> Unit,
) {
    // Built once and reused, so every row spans the full width with the same large side inset.
    val rowModifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = WalkiesTheme.dimens.large)
    Column {
        // The labels are literal English strings, unlike the resource titles EditablePetCard gives
        // its steppers.
        LabelledSwitch(modifier = rowModifier, checked = food, label = "Food", onCheckChanged = onFoodChange)
        LabelledSwitch(modifier = rowModifier, checked = treat, label = "Treat", onCheckChanged = onTreatChange)
        LabelledSwitch(modifier = rowModifier, checked = water, label = "Water", onCheckChanged = onWaterChange)
        LabelledSwitch(modifier = rowModifier, checked = medication, label = "Medication", onCheckChanged = onMedicationChange)
    }
}

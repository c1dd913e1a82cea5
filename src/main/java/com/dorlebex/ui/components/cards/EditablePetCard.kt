/*
 * Stacks four sections in one column: a photo-and-name header, pee and poop steppers side by side,
 * WalkSwitches, and a notes field. Each control is wired to one value in data and its matching
 * callback, for example pees with peesChanged and notes with noteChanged, and the card remembers
 * nothing itself.
 */
package com.dorlebex.ui.components.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.R
import com.dorlebex.ui.components.RoundImage
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.stepper.StepperColumn
import com.dorlebex.ui.switches.WalkSwitches
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * A pet's photo and names, steppers for pees and poops, switches for food, treat, water and
 * medication, and a notes field. Every value shown comes from data, so each change must come back
 * through it.
 */
@Composable
fun EditablePetCard(
    modifier: Modifier = Modifier,
    data: EditablePetCardData,
) {
    FlatRoundedCard(modifier = modifier) {
        // Only vertical padding is set here: each section sets its own horizontal inset, and
        // WalkSwitches already pads its rows, so padding this column would double it.
        Column(modifier = Modifier.padding(vertical = WalkiesTheme.dimens.large)) {
            Row(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // initial is the title's first character uppercased, e.g. "rex" gives "R"; an
                // empty title gives an empty string.
                RoundImage(
                    modifier = Modifier.size(48.dp),
                    url = data.photoUrl,
                    initial = data.title.take(1).uppercase()
                )
                SpaceW(width = WalkiesTheme.dimens.medium)
                Column {
                    Text(text = data.title, style = WalkiesTheme.typography.titleRegular)
                    Text(
                        text = data.subtitle,
                        style = WalkiesTheme.typography.paragraphSmall.copy(color = WalkiesTheme.colors.textSecondary)
                    )
                }
            }
            // SpaceH with no argument uses its default height, repeated between each section.
            SpaceH()
            // Both steppers take weight(1f), so after the large gap between them each gets exactly
            // half of the full-width row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = WalkiesTheme.dimens.large),
                horizontalArrangement = Arrangement.spacedBy(WalkiesTheme.dimens.large)
            ) {
                StepperColumn(
                    modifier = Modifier.weight(1f),
                    title = stringResource(id = R.string.pees),
                    value = data.pees,
                    onChanged = data.peesChanged
                )
                StepperColumn(
                    modifier = Modifier.weight(1f),
                    title = stringResource(id = R.string.poops),
                    value = data.poops,
                    onChanged = data.poopsChanged
                )
            }
            SpaceH()
            // No modifier is passed: WalkSwitches applies the full width and the large side inset
            // to each switch row itself.
            WalkSwitches(
                food = data.food,
                treat = data.treat,
                water = data.water,
                medication = data.medication,
                onFoodChange = data.foodChanged,
                onTreatChange = data.treatChanged,
                onWaterChange = data.waterChanged,
                onMedicationChange = data.medicationChanged
            )
            SpaceH()
            // singleLine = false lets long notes wrap onto several lines instead of scrolling
            // sideways.
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                value = data.notes,
                onValueChanged = data.noteChanged,
                label = stringResource(id = R.string.text_notes),
                singleLine = false
            )
        }
    }
}

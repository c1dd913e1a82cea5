/*
 * Shows a bottom sheet of five fixed home-care actions, stacked top to bottom in the order they
 * are declared. Each option pairs an icon with a title. A tap builds an Update whose notes match
 * the title, whose time is the moment of the tap, and whose type is the string value of the
 * option's PetSittingUpdateType. That Update goes to onUpdate with an empty string as the pair's
 * first element.
 */
package com.dorlebex.walkies.features.activities.dropin.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.google.firebase.Timestamp
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.Update
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.theme.WalkiesTheme

@Composable
fun DropInBottomSheetLevelHome(
    onUpdate: (Pair<String, Update>) -> Unit,
    onBackPressed: () -> Unit
) {
    // The column is left-aligned and starts at the top, with the theme's medium background, so the
    // options read as a plain top-down list.
    Column(
        modifier = Modifier
            .background(WalkiesTheme.colors.backgroundMedium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The icon and the type string both come from the same PetSittingUpdateType entry, and the
        // notes repeat the title, so a change to one option must change these values together.
        // Timestamp.now() runs inside onClick, so the time is taken when the user taps, not when
        // the sheet is composed.
        SheetOption(
            SheetOptionData(
                icon = PetSittingUpdateType.mail.icon(),
                title = "Brought mail in",
                onClick = {
                    onUpdate(
                        Pair(
                            "",
                            Update(
                                notes = "Brought mail in",
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.mail.stringValue
                            )
                        )
                    )
                }
            )
        )

        // Same pattern as the mail option, using the packages type. Every option in this sheet
        // passes an empty string as the pair's first element.
        SheetOption(
            SheetOptionData(
                icon = PetSittingUpdateType.packages.icon(),
                title = "Brought packages in",
                onClick = {
                    onUpdate(
                        Pair(
                            "",
                            Update(
                                notes = "Brought packages in",
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.packages.stringValue
                            )
                        )
                    )
                }
            )
        )

        // Same pattern as the other options, using the plants type for the icon and the type
        // string.
        SheetOption(
            SheetOptionData(
                icon = PetSittingUpdateType.plants.icon(),
                title = "Watered plants",
                onClick = {
                    onUpdate(
                        Pair(
                            "",
                            Update(
                                notes = "Watered plants",
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.plants.stringValue
                            )
                        )
                    )
                }
            )
        )

        // Same pattern as the other options, using the trash type. Its notes text must stay
        // identical to its title.
        SheetOption(
            SheetOptionData(
                icon = PetSittingUpdateType.trash.icon(),
                title = "Sorted trash",
                onClick = {
                    onUpdate(
                        Pair(
                            "",
                            Update(
                                notes = "Sorted trash",
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.trash.stringValue
                            )
                        )
                    )
                }
            )
        )

        // This is the last action option, using the clean type; a new action added below it
        // appears after it in the sheet.
        SheetOption(
            SheetOptionData(
                icon = PetSittingUpdateType.clean.icon(),
                title = "Cleaned home",
                onClick = {
                    onUpdate(
                        Pair(
                            "",
                            Update(
                                notes = "Cleaned home",
                                time = Timestamp.now(),
                                type = PetSittingUpdateType.clean.stringValue
                            )
                        )
                    )
                }
            )
        )

        // The trailing spacer comes after every option, so it always sits at the bottom of the
        // column.
        SafeNavBarSpace()
    }
}

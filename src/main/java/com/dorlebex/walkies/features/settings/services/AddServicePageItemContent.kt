/*
 * Renders the form for adding a service and turns each edit into a new Service handed to the view
 * model. Every field reads from serviceState. Each change handler copies the current service with
 * one field replaced and passes the copy to viewModel.updateService. Price is the exception: it is
 * shown from amountState as a string and sent through viewModel.updateAmount. The Type and Clients
 * fields ignore typed input, and their icons either raise showBottomSheetState or navigate to the
 * client picker.
 */
package com.dorlebex.walkies.features.settings.services

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDropDown
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.toServiceType
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.components.switch_.WalkiesSwitch
import com.dorlebex.ui.extensions.title
import com.dorlebex.ui.segmented.SegmentedControl
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.clients.formatNames
import com.dorlebex.walkies.features.settings.services.vm.AddServicePageViewModel
import com.dorlebex.walkies.utils.AppRepository

/**
 * Keeps no state of its own. The caller supplies the view model, the observed service and amount,
 * the repository whose navController is used for navigation, and the flag that Type's icon sets to
 * true.
 */
internal class AddServicePageItemContent(
    private val viewModel: AddServicePageViewModel,
    private val serviceState: State<Service>,
    private val appRepository: AppRepository,
    private val showBottomSheetState: MutableState<Boolean>,
    private val amountState: State<String>
) {

    /**
     * Declared on LazyItemScope so it can be called inside a lazy list item. Reading
     * serviceState.value here makes the form recompose whenever the service changes.
     */
    @Composable
    fun LazyItemScope.Content() {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = WalkiesTheme.dimens.large,
                    vertical = 0.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Type is chosen from the bottom sheet, not typed in
            WalkiesTextField(
                value = serviceState.value.type.toServiceType().title(),
                onValueChanged = {},
                label = "Type",
                onTrailingIconClick = { showBottomSheetState.value = true },
                trailingIcon = Icons.Rounded.ArrowDropDown
            )
            SpaceH(32.dp)
            Text(
                text = "Billed",
                modifier = Modifier.padding(start = WalkiesTheme.dimens.large),
                style = WalkiesTheme.typography.titleSmall
            )
            SpaceH(height = 4.dp)
            // Only the exact string "perService" selects index 0. So "perDay", null or any other
            // cadence shows Per Day (index 1).
            SegmentedControl(
                initialSelection = if (serviceState.value.cadence != "perService") 1 else 0,
                items = listOf("Per Service", "Per Day"),
                onChanged = { it: Int ->
                    it.updateCadence()
                }
            )
            SpaceH(32.dp)
            WalkiesTextField(
                value = serviceState.value.title,
                onValueChanged = { it: String ->
                    it.updateName()
                },
                label = "Name",
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next,
                capitalization = KeyboardCapitalization.Words
            )
            SpaceH(32.dp)
            WalkiesTextField(
                value = serviceState.value.description ?: "",
                onValueChanged = { input: String ->
                    input.updateDescription()
                },
                label = "Description",
                imeAction = ImeAction.Next
            )
            SpaceH(32.dp)
            // The price text is kept exactly as typed in amountState and is not copied into the
            // Service here.
            WalkiesTextField(
                value = amountState.value,
                onValueChanged = { it: String -> viewModel.updateAmount(it) },
                label = "Price",
                currencyField = true,
                keyboardType = KeyboardType.Decimal,
                imeAction = ImeAction.Next
            )
            SpaceH(32.dp)
            // Display goes through convertFromMins with the service type, and updateDuration goes
            // back through convertToMins with the same type. The label takes its unit text from
            // that type too.
            WalkiesTextField(
                value = convertFromMins(
                    serviceState.value.duration,
                    type = serviceState.value.type.toServiceType()
                ),
                onValueChanged = { input: String ->
                    input.updateDuration()
                },
                label = "Duration (${serviceState.value.type.toServiceType().durationLabel()})",
                keyboardType = KeyboardType.NumberPassword,
                imeAction = ImeAction.Next
            )
            // The Clients icon navigates to the "select_clients" route only when
            // appRepository.navController is non-null; otherwise a tap does nothing.
            SpaceH(32.dp)
            // Shows the single client's name, or a count when several are selected
            WalkiesTextField(
                value = when {
                    (serviceState.value.customers ?: emptyList()).size == 1 -> {
                        // The !! is reached only after the size check, which treats a null list as
                        // empty, has found exactly one entry. For example, three customers read "3
                        // clients", and none or null show an empty field.
                        serviceState.value.customers!!.first().formatNames()
                    }

                    (serviceState.value.customers
                        ?: emptyList()).size > 1 -> "${(serviceState.value.customers
                        ?: emptyList()).size} clients"

                    else -> ""
                },
                onValueChanged = {},
                label = "Clients",
                onTrailingIconClick = { appRepository.navController?.navigate("select_clients") },
                trailingIcon = Icons.Rounded.ArrowDropDown
            )
        }
        // These sit outside the padded Column, so its horizontal padding does not apply to the
        // spacer, the Private card or the final 160 dp space.
        SpaceH(32.dp)
        // The trailing slot builds AddServicePagePrivateContent with the same view model and
        // service state, so the switch edits the same Service as the fields above.
        IconCard(
            trailing = {
                AddServicePagePrivateContent(viewModel = viewModel, serviceState = serviceState).Content()
            },
            title = "Private",
            subtitle = "Make a service private if you don’t want your clients to be able to book it."
        )
        SpaceH(160.dp)
    }

    /**
     * Maps the segment index back to the stored string: 0 becomes "perService" and any other index
     * becomes "perDay". This is the inverse of the initialSelection rule.
     */
    private fun Int.updateCadence() {
        // serviceState.value is read when the handler runs, not when the lambda was built. The
        // copy therefore starts from the latest service and keeps edits made in other fields.
        viewModel.updateService(
            serviceState.value.copy(
                cadence = if (this == 0) "perService" else "perDay"
            )
        )
    }

    private fun String.updateName() {
        viewModel.updateService(
            serviceState.value.copy(
                title = this
            )
        )
    }

    /**
     * Clearing the field stores an empty string rather than null, although a null description is
     * also shown as an empty field.
     */
    private fun String.updateDescription() {
        viewModel.updateService(
            serviceState.value.copy(
                description = this
            )
        )
    }

    // An empty input clears the duration
    private fun String.updateDuration() {
        if (isEmpty()) {
            viewModel.updateService(
                serviceState.value.copy(
                    duration = null
                )
            )
        } else {
            // Non-empty text is converted with the service's current type, matching the
            // convertFromMins call used for display.
            viewModel.updateService(
                serviceState.value.copy(
                    duration = convertToMins(
                        value = this,
                        type = serviceState.value.type.toServiceType()
                    )
                )
            )
        }
    }
}

/**
 * The switch beside "Private": a hidden service cannot be booked by clients.
 */
internal class AddServicePagePrivateContent(
    private val viewModel: AddServicePageViewModel,
    private val serviceState: State<Service>
) {

    @Composable
    fun Content() {
        // checked mirrors hidden. Each toggle copies the current service with only hidden changed.
        WalkiesSwitch(
            checked = serviceState.value.hidden,
            onCheckChanged = { viewModel.updateService(serviceState.value.copy(hidden = it)) }
        )
    }
}

/*
 * Shows a form for editing the discount, travel and tip amounts held in a view model, and closes
 * it on request. The three text fields read the model's flows through collectAsState and send
 * every edit back through the model's update methods, so the model owns the values and this screen
 * only mirrors them. The Done button closes the screen only when validateInputs returns true, and
 * shows a toast otherwise. The back arrow closes the screen without validating. Both paths
 * navigate through the repository's nullable navController.
 */
package com.dorlebex.walkies.features.home.appointments.details.pages

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.appointments.details.pages.vm.DiscountTravelTipViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Koin supplies the model and repository by default, so callers and previews can pass their own.
 */
@Composable
fun DiscountTravelTipPage(
    model: DiscountTravelTipViewModel = koinViewModel(),
    repository: AppRepository = koinInject()
) {
    val context = LocalContext.current
    // The same scroll behavior goes to the Scaffold's nestedScroll and to the app bar, which lets
    // the pinned bar react to content scrolling.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())

    // Each value is collected as state, so every emission from the model recomposes the fields. A
    // null value is shown as an empty field.
    val discountPrice by model.discountPrice.collectAsState()
    val travelPrice by model.travelPrice.collectAsState()
    val tipPrice by model.tipPrice.collectAsState()

    val containerModifier = Modifier
        .fillMaxSize()

    // imePadding shifts the content and the FAB above the soft keyboard while a field is focused.
    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(),
        topBar = {
            WalkiesSmallAppBar(
                title = "Discount, Travel, & Tip",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = {
                        repository.navController?.popBackStack()
                    },
                ),
                actions = emptyList(),
                scrollBehavior = scrollBehavior,
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                title = "Done",
                icon = Icons.Rounded.Check,
                onClick = {
                    if(model.validateInputs()) {
                        // If navController is null, the tap neither navigates nor shows the toast.
                        repository.navController?.popBackStack()
                    }else{
                        // The context is taken from LocalContext during composition and reused
                        // inside the click lambda.
                        Toast.makeText(
                            context,
                            "Please enter valid amounts",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                },
            )
        }
    ) {
        // Only the top inset of the Scaffold padding is applied here, so the app bar does not
        // cover the first field.
        val containerData = containerModifier
            .background(Color.White)
            .padding(top = it.calculateTopPadding())
            .padding(
                horizontal = WalkiesTheme.dimens.large,
            )

        Column(
            modifier = containerData,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SpaceH()

            // The raw text goes straight to the model on each keystroke and is not parsed here.
            // KeyboardType.Decimal only picks the keyboard and does not block other characters, so
            // validity is checked only when Done is pressed.
            WalkiesTextField(
                value = discountPrice ?: "",
                onValueChanged = {
                    model.updateDiscountPrice(it)
                },
                label = "Discount",
                singleLine = true,
                keyboardType = KeyboardType.Decimal
            )
            SpaceH(32.dp)

            WalkiesTextField(
                value = travelPrice ?: "",
                onValueChanged = {
                    model.updateTravelPrice(it)
                },
                label = "Travel",
                singleLine = true,
                keyboardType = KeyboardType.Decimal
            )
            SpaceH(32.dp)

            WalkiesTextField(
                value = tipPrice ?: "",
                onValueChanged = {
                    model.updateTipPrice(it)
                },
                label = "Tip",
                singleLine = true,
                keyboardType = KeyboardType.Decimal
            )

            // The large trailing gap keeps the last field from ending flush at the bottom of the
            // column, where the FAB is drawn.
            SpaceH(160.dp)
        }
    }
}

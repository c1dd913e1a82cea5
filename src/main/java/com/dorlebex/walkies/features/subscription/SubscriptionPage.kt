package com.dorlebex.walkies.features.subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.components.buttons.WalkiesPrimaryButton
import com.dorlebex.ui.components.buttons.WalkiesInlineButton
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.segmented.SegmentedControl
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.subscription.vm.SubscriptionPageViewModel
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Plus and Pro on two pages. The offers come from the store through the view model; until they
 * load, the price reads as a dash and the buy buttons start nothing.
 */
@Composable
fun SubscriptionPage(
    model: SubscriptionPageViewModel = koinViewModel(),
    repository: AppRepository = koinInject()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val pagerState = rememberPagerState { 2 }
    val plus = model.plusSubscription.collectAsState()
    val pro = model.proSubscriptions.collectAsState()
    val selectedTier = model.selectedTier.collectAsState()
    val loading = model.loading.collectAsState()
    val showFreeTrial = model.showFreeTrial.collectAsState()
    val showBottomSheet = remember { mutableStateOf(false) }
    val bottomSheetType = remember { mutableStateOf(SubscriptionBottomSheetType.TEAM_SIZE) }
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    LaunchedEffect(Unit) { model.getSubscriptions() }

    if (showBottomSheet.value) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet.value = false },
            sheetState = bottomSheetState,
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(0) }
        ) {
            with(SubscriptionBottomSheetContent(bottomSheetType, pro, scope, bottomSheetState, model, showBottomSheet)) { Content() }
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(WalkiesTheme.colors.primary)
            .statusBarsPadding()
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { repository.navController?.popBackStack() }, content = ComposableSingletonsSubscriptonPageKt.lambda2)
            Spacer(Modifier.weight(1f))
            // Asks the store for the offers again.
            IconButton(onClick = { model.getSubscriptions() }, content = ComposableSingletonsSubscriptonPageKt.lambda3)
        }
        SegmentedControl(
            initialSelection = pagerState.currentPage,
            onChanged = { scope.launch { ScrollToPageEffect(pagerState, it).scroll() } },
            items = listOf("Plus", "Pro"),
            // A darker shade of the page's blue, so the white label stays readable on the selected segment.
            selectedColor = Color.Black.copy(alpha = 0.25f),
            textColor = Color.White
        )
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = WalkiesTheme.dimens.large),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ComposableSingletonsSubscriptonPageKt.lambda1()
                Text(
                    text = if (page == 0) "Walkies Plus" else "Walkies PRO",
                    style = WalkiesTheme.typography.titleHuge,
                    color = Color.White
                )
                SpaceH()
                Text(
                    text = if (page == 0) plus.value.data?.price ?: "-"
                    else pro.value.data?.getOrNull(selectedTier.value)?.price ?: "-",
                    style = WalkiesTheme.typography.titleVeryLarge,
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
                SpaceH()
                if (page == 0 && showFreeTrial.value) {
                    if (pagerState.currentPage == 0) ComposableSingletonsSubscriptonPageKt.lambda4()
                    else ComposableSingletonsSubscriptonPageKt.lambda5()
                }
                if (page == 1) {
                    WalkiesInlineButton(
                        title = pro.value.data?.getOrNull(selectedTier.value)?.title ?: "Team size",
                        onClick = {
                            bottomSheetType.value = SubscriptionBottomSheetType.TEAM_SIZE
                            showBottomSheet.value = true
                        }
                    )
                }
            }
        }
        WalkiesPrimaryButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
            title = "Subscribe",
            containerColor = Color.White,
            contentColor = WalkiesTheme.colors.primary
        ) {
            if (pagerState.currentPage == 0) model.startPlusPurchase(context) else model.startProPurchase(context)
        }
        SafeNavBarSpace()
    }
    if (loading.value) FullscreenLoading(Color.Transparent, Color.White)
}

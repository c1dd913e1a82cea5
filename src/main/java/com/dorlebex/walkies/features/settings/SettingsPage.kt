/*
 * Builds the settings screen: a scaffold whose collapsing top bar hosts a segmented control, above
 * a horizontal pager whose pages are drawn by SettingsPagerContent. The one piece of shared state
 * is the nullable bottom-sheet type held in SettingsPage. Pages set it through a showBottomSheet
 * callback, which opens a modal sheet, and dismissing the sheet sets it back to null.
 * PersonalContent navigates to the information screen or asks for the legal or sign-out sheet.
 * SupportContent opens Intercom screens and runs a database action when its version label is
 * long-pressed.
 */
package com.dorlebex.walkies.features.settings

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ChatBubbleOutline
import androidx.compose.material.icons.rounded.Gavel
import androidx.compose.material.icons.rounded.Logout
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.QuestionMark
import androidx.compose.material.icons.rounded.RecordVoiceOver
import androidx.compose.material.icons.rounded.StarBorder
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.card.ListCard
import com.dorlebex.ui.card.ListCardItem
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.room.AppDatabase
import com.dorlebex.walkies.utils.AppRepository
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.IntercomSpace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * Repository and database default to Koin injection, so callers normally pass nothing; both are
 * handed down to the pages and the sheet content.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun SettingsPage(
    repository: AppRepository = koinInject(),
    database: AppDatabase = koinInject()
) {

    // Null means no sheet is shown; any non-null value composes the modal sheet below, and the
    // same holder is passed into the sheet content.
    val bottomSheetType = remember { mutableStateOf<SettingsBottomSheetType?>(null) }
    val context = LocalContext.current
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val coroutineScope = rememberCoroutineScope()
    val handler = LocalUriHandler.current
    val topAppBarState = rememberTopAppBarState()
    val behavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(topAppBarState)
    // Collecting the role as state makes the segmented control and the pages recompose when the
    // repository's role changes.
    val teamMemberRole = repository.teamMemberRole.collectAsState()
    // The pager calls this lambda for its page count, so it reads the role's current value
    // directly; teamMember gives 2 pages (indices 0 and 1), and any other role gives 3.
    val pageCount = { if (repository.teamMemberRole.value == TeamMemberRole.teamMember) 2 else 3 }
    // Starts on page 1 with zero offset: that is the last page when there are 2 pages and the
    // middle page when there are 3.
    val pagerState = rememberPagerState(1, 0f, pageCount = pageCount)
    // This scope is given to the segmented control and to the sheet content, alongside
    // coroutineScope, so they can launch work tied to this composition.
    val scope = rememberCoroutineScope()

    // The sheet stays in the composition only while a type is set; onDismissRequest clears the
    // type, which removes it again.
    if (bottomSheetType.value != null) {
        ModalBottomSheet(
            onDismissRequest = { bottomSheetType.value = null },
            sheetState = sheetState,
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(0.dp) }
        ) {
            // The sheet content receives the sheet state, both scopes, the URI handler, the
            // repository and the type holder, so it can read which type was requested and change
            // that state itself.
            SettingsBottomSheetContent(coroutineScope, sheetState, handler, scope, repository, bottomSheetType)
        }
    }

    // The nested-scroll connection passes page scrolling to the exit-until-collapsed behavior, so
    // the top bar shrinks as content scrolls up.
    Scaffold(
        modifier = Modifier.nestedScroll(behavior.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = "Settings",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(Icons.Rounded.ArrowBack, onClick = {
                    repository.navController?.popBackStack()
                }),
                actions = emptyList(),
                scrollBehavior = behavior,
            ) {
                // The control shares pagerState with the pager below, so a tap on a segment and a
                // swipe move the same page index; the role lets it match the 2- or 3-page count.
                SettingsSegmentedControlContent(
                    pagerState = pagerState,
                    scope = scope,
                    teamMemberRole = teamMemberRole.value
                )
            }
        }, containerColor = WalkiesTheme.colors.backgroundLight
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // Each page index is passed to SettingsPagerContent with the role, context and
            // database, plus a callback that stores the requested sheet type.
            HorizontalPager(
                state = pagerState,
            ) { index ->
                SettingsPagerContent(
                    index,
                    teamMemberRole.value,
                    context,
                    database,
                    showBottomSheet = { bottomSheetType.value = it }
                )
            }
        }
    }
}

/**
 * Lists the personal options in two cards; only the information item navigates directly, and the
 * other two items report a sheet type to the caller.
 */
@Composable
fun PersonalContent(
    repository: AppRepository = koinInject(),
    showBottomSheet: (SettingsBottomSheetType) -> Unit
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(WalkiesTheme.colors.backgroundLight)
            .padding(vertical = 16.dp)
    ) {
        // navController is nullable; when it is null the safe call skips navigation and the click
        // does nothing.
        ListCard(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
            items = listOf(
                ListCardItem(
                    vector = Icons.Rounded.Person,
                    title = "Your information",
                    onClick = {
                        repository.navController?.navigate("your_information")
                    }
                ),
            )
        )
        // Puts vertical space between the navigation card and the legal and sign-out card.
        SpaceH()
        // Neither item navigates. Each passes a SettingsBottomSheetType to showBottomSheet, and
        // SettingsPage turns that into an open modal sheet.
        ListCard(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
            items = listOf(
                ListCardItem(
                    vector = Icons.Rounded.Gavel,
                    title = "Legal",
                    onClick = { showBottomSheet(SettingsBottomSheetType.LEGAL)}
                ),
                ListCardItem(
                    vector = Icons.Rounded.Logout,
                    title = "Sign out",
                    onClick = { showBottomSheet(SettingsBottomSheetType.SIGN_OUT)}
                )
            )
        )
    }
}

/**
 * Shows Intercom support entries and a version label; combinedClickable requires the foundation
 * opt-in.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SupportContent(
    context: Context,
    appDatabase: AppDatabase
) {

    val coroutineScope = rememberCoroutineScope()

    Column(
        Modifier
            .fillMaxSize()
            .background(WalkiesTheme.colors.backgroundLight)
            .padding(vertical = 16.dp)
    ) {

        // Chat and help center open Intercom screens, while the two composer items open a new
        // message prefilled with their prefix text.
        ListCard(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
            items = listOf(
                ListCardItem(
                    vector = Icons.Rounded.ChatBubbleOutline,
                    title = "Chat with us",
                    onClick = {
                        Intercom.client().present()
                    }
                ),
                ListCardItem(
                    vector = Icons.Rounded.StarBorder,
                    title = "Feature request",
                    onClick = {
                        Intercom.client().displayMessageComposer("⭐️ Feature request: ")
                    }
                ),
                ListCardItem(
                    vector = Icons.Rounded.RecordVoiceOver,
                    title = "Feedback",
                    onClick = {
                        Intercom.client().displayMessageComposer("👍👎 Feedback: ")
                    }
                ),
                ListCardItem(
                    vector = Icons.Rounded.QuestionMark,
                    title = "Help center",
                    onClick = {
                        Intercom.client().present(space = IntercomSpace.HelpCenter)
                    }
                )
            )
        )

        // The version shown is a fixed string in this text, not read from the package.
        Text(
            text = "App version: 1.12.0",
            modifier = Modifier
                .padding(
                    horizontal = WalkiesTheme.dimens.large,
                    vertical = WalkiesTheme.dimens.xLarge
                )
                .fillMaxWidth()
                .combinedClickable (
                    onClick = {
                    },
                    // Long-pressing the version label clears the local database
                    onLongClick = {
                        coroutineScope.launch(Dispatchers.IO) {
                            // Runs on the IO dispatcher so the database work stays off the main
                            // thread; the delete action is built from appDatabase and then invoked
                            // with this coroutine's scope.
                            SupportContentDeleteAction(appDatabase)(this)
                        }
                    }
                ),
            textAlign = TextAlign.Center,
            style = WalkiesTheme.typography.paragraphVerySmall,
        )
    }
}

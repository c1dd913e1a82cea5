/*
 * Builds the small white app bar for the sitting details screen, with the tab row as its content.
 * The constructor gathers every state and helper that the actions and tabs need. Invoking the
 * instance assembles a back action, an optional upload-queue action, a share action and a delete
 * action. The showUploadIcon value is read on each composition, so flipping it adds or removes the
 * upload action. Share and delete only act on state they can reach here: share needs loaded
 * activity data, and delete only raises showDeleteDialog.
 */
package com.dorlebex.walkies.features.complete.composables.details

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.dorlebex.core.link.ShareUtils
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.firestore.Company
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.walkies.features.activities.dropin.model.DropInBottomSheetType
import com.dorlebex.walkies.features.complete.composables.details.vm.SittingDetailsScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
internal class SittingDetailsTopBarContent(
    private val appBarTitle: String?,
    private val appRepository: AppRepository,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val activityState: State<NetworkResponse<PetsActivity>>,
    private val context: Context,
    private val activityType: ActivityType,
    private val showUploadIcon: MutableState<Boolean>,
    private val showDeleteDialog: MutableState<Boolean>,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val id: String,
    private val viewModel: SittingDetailsScreenViewModel,
    private val company: State<Company?>,
    private val bottomSheetType: MutableState<DropInBottomSheetType?>,
) {
    @Composable
    operator fun invoke() {
        // The title falls back to "Details" when appBarTitle is null.
        WalkiesSmallAppBar(
            title = appBarTitle ?: "Details",
            containerColor = Color.White,
            navAction = WalkiesAppBarAction(
                icon = Icons.Rounded.ArrowBack,
                onClick = { appRepository.navController?.popBackStack() }
            ),
            actions = buildList {
                // The actions list is rebuilt on every composition. It holds the upload action
                // only while the flag is true, then share, then delete, in that order.
                if (showUploadIcon.value) {
                    add(
                        WalkiesAppBarAction(
                            icon = null,
                            composable = {
                                AnimatedContent(targetState = true) {
                                    ComposableSingletonsSittingDetailsViewKt.uploadIcon()
                                }
                            },
                            onClick = { appRepository.navController?.navigate("upload_queue") }
                        )
                    )
                }
                add(
                    WalkiesAppBarAction(
                        icon = Icons.Outlined.Share,
                        onClick = {
                            activityState.value.data?.let {
                                ShareUtils.share(
                                    context = context,
                                    activityType = activityType,
                                    documentId = it.id,
                                )
                            }
                        })
                )
                add(
                    WalkiesAppBarAction(
                        icon = Icons.Rounded.Delete,
                        onClick = { showDeleteDialog.value = true }
                    )
                )
            },
            scrollBehavior = scrollBehavior,
            content = {
                SittingDetailsTabsContent(
                    pagerState = pagerState,
                    scope = scope,
                    repository = appRepository,
                    activityType = activityType,
                    id = id,
                    viewModel = viewModel,
                    company = company,
                    bottomSheetType = bottomSheetType
                )()
            }
        )
    }
}

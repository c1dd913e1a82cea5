package com.dorlebex.walkies.features.settings

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.walkies.features.settings.composables.CompanyContent
import com.dorlebex.walkies.room.AppDatabase

/**
 * Page indices must follow the label order in SettingsSegmentedControlContent.
 */
@OptIn(ExperimentalFoundationApi::class)
private class SettingsPagerContent(
    private val teamMemberRole: State<TeamMemberRole>,
    private val context: Context,
    private val appDatabase: AppDatabase,
    private val bottomSheetType: MutableState<SettingsBottomSheetType>
) : @Composable (PagerScope.(page: Int) -> Unit) {
    @Composable
    override fun invoke(
        pagerScope: PagerScope,
        page: Int
    ) {
        when (page) {
            0 -> {
                PersonalContent {
                    // The personal page only reports which bottom sheet to open; this shared state
                    // holds that choice.
                    bottomSheetType.value = it
                }
            }
            // Page 1 depends on the role, matching the two-label list shown to team members.
            1 -> {
                // Team members have no company page, so the second page is support
                if (teamMemberRole.value == TeamMemberRole.teamMember) {
                    SupportContent(
                        context,
                        appDatabase
                    )
                } else {
                    CompanyContent()
                }
            }
            else -> {
                SupportContent(
                    context,
                    appDatabase
                )
            }
        }
    }
}

package com.dorlebex.walkies.features.settings

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.Composable
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.walkies.features.settings.composables.CompanyContent
import com.dorlebex.walkies.room.AppDatabase

/**
 * Page indices must follow the label order in SettingsSegmentedControlContent.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun SettingsPagerContent(
    page: Int,
    teamMemberRole: TeamMemberRole?,
    context: Context,
    appDatabase: AppDatabase,
    showBottomSheet: (SettingsBottomSheetType) -> Unit
) {
    when (page) {
        0 -> {
            PersonalContent {
                // The personal page only reports which bottom sheet to open; the caller's
                // state holds that choice.
                showBottomSheet(it)
            }
        }
        // Page 1 depends on the role, matching the two-label list shown to team members.
        1 -> {
            // Team members have no company page, so the second page is support
            if (teamMemberRole == TeamMemberRole.teamMember) {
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

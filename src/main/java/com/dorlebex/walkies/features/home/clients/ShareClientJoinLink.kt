/*
 * Asks the view model for a join link and shares it; if createJoinLink returns null, an error
 * snackbar is shown instead.
 */
package com.dorlebex.walkies.features.home.clients

import android.content.Context
import com.dorlebex.core.link.ShareUtils
import com.dorlebex.walkies.features.home.clients.vm.ClientsScreenViewModel
import com.dorlebex.walkies.utils.AppRepository

suspend fun shareClientJoinLink(
    viewModel: ClientsScreenViewModel,
    context: Context,
    appRepository: AppRepository,
) {
    viewModel.createJoinLink()?.let { link ->
        ShareUtils.shareJoinLink(context, link)
    } ?: appRepository.showSnackbar("Error creating link")
}

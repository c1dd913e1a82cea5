/*
 * Backs the inbox screen by exposing live streams of conversations and appointment requests from
 * the Firestore repo. While the view model lives, it writes an unread count, computed from each
 * emitted conversation list, into the shared app repository. Customers load only on demand,
 * through a state flow that starts as Loading. Push tokens are registered only for a user who
 * loads and does not already list the token.
 */
package com.dorlebex.walkies.features.home.inbox.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.Conversation
import com.dorlebex.model.firestore.Customer
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.features.home.inbox.unreadCount
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class InboxScreenViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val appRepository: AppRepository
) : ViewModel() {

    val conversations: Flow<List<Conversation>> = firestoreRepo.listenToConversations()
    val requests: Flow<List<Appointment>> = firestoreRepo.listenToRequests()

    init {
        viewModelScope.launch {
            // This collection runs until viewModelScope is cancelled, and each new list replaces
            // the count held by the app repository.
            conversations.collect {
                appRepository.updateInboxUnreadCount(it.unreadCount())
            }
        }
    }

    private val _customersState =
        MutableStateFlow<NetworkResponse<List<Customer>>>(NetworkResponse.Loading())
    val customersState: StateFlow<NetworkResponse<List<Customer>>> = _customersState

    fun getCustomers() {
        viewModelScope.launch {
            _customersState.value = firestoreRepo.getCustomers()
            // Whatever response the repo returned is passed on unchanged.
            appRepository.updateCustomersState(_customersState.value)

        }
    }

    fun addPushToken(token: String) {
        viewModelScope.launch {
            val user = firestoreRepo.getUser().data
            if (user != null) {
                // A null token list counts as empty, so the token is then written to both the user
                // and the team member.
                val pushTokens = user.pushTokens ?: emptyList()
                if (!pushTokens.contains(token)) {
                    firestoreRepo.addPushToken(token)
                    firestoreRepo.addPushTokenToTeamMember(token)
                }
            }
        }
    }
}

/*
 * Backs the inbox conversation screen with data and actions from the Firestore repo. Conversations
 * and per-conversation messages come from repo listeners, while the draft text sits in a
 * StateFlow. sendMessage reads the draft and the cached customer list from the app repository,
 * then clears the draft. Delete and mark-read calls go straight to the repo.
 */
package com.dorlebex.walkies.features.home.inbox.conversation.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Conversation
import com.dorlebex.model.firestore.Message
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class InboxConversationViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val appRepository: AppRepository
) : ViewModel() {
    /**
     * Built once when the ViewModel is created, so every collector shares the same stream.
     */
    val conversations = firestoreRepo.listenToConversations()
    /**
     * Each call asks the repo for a fresh message stream.
     */
    fun listenToMessages(conversationId: String) =
        firestoreRepo.listenToMessages(conversationId = conversationId)

    private val _messageToSend = MutableStateFlow("")
    val messageToSend: StateFlow<String> = _messageToSend

    fun updateMessageToSend(message: String) {
        _messageToSend.value = message
    }

    /**
     * Returns without sending, and keeps the draft, if customers are not loaded or none matches
     * customerId. The conversation id passed to the repo is the customer id.
     */
    fun sendMessage(customerId: String) {
        val customers =
            appRepository.customersState.value.data ?: return

        val customer = customers.find { customer -> customer.id == customerId } ?: return

        firestoreRepo.addMessage(
            conversationId = customerId,
            message = Message(message = messageToSend.value),
            customer = customer
        )

        // The draft is cleared only after addMessage has been called.
        _messageToSend.value = ""

    }

    fun deleteConversation(conversationId: String) {
        firestoreRepo.deleteConversation(conversationId = conversationId)
    }

    fun deleteMessage(conversationId: String, messageId: String) {
        firestoreRepo.deleteMessage(conversationId = conversationId, messageId = messageId)
    }

    fun markConversationRead(conversation: Conversation?) {
        // A null conversation is ignored. The launched call is cancelled when the ViewModel is
        // cleared.
        conversation ?: return
        viewModelScope.launch {
            // Failures to mark the conversation as read are ignored.
            try {
                firestoreRepo.markConversationRead(conversation = conversation)
            } catch (_: Exception) {
            }
        }
    }

}

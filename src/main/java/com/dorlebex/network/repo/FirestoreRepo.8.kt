package com.dorlebex.network.repo

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.dataObjects
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.CompanyNotificationSettings
import com.dorlebex.model.firestore.Conversation
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.Message
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.User
import com.dorlebex.network.NetworkResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.tasks.await

// Reads and writes Firestore data for the signed-in user's company.
class FirestoreRepo {
    private var user: User? = null

    /**
     * Recomputes paid state from the payments left after removing paymentId; if no payment has
     * that id the list is unchanged and the invoice is still rewritten. Returns without calling
     * onComplete when no user is set.
     */
    suspend fun deletePayment(paymentId: String, invoice: Invoice, onComplete: () -> Unit) {
        val user = user ?: return
        val payments = invoice.payments.toMutableList().apply { removeIf { it.id == paymentId } }
        val newInvoice: Invoice = invoice.copy(
            payments = payments,
        ).let {
            // Derived from the updated copy so totals reflect the removal. Example: payments of 30
            // and 20 against 50 due, remove the 20, total 30 < 50, so isPaid is false and paidDate
            // is null.
            it.copy(
                isPaid = it.payments.total() >= it.amountDue(),
                paidDate = if (it.payments.total() >= it.amountDue()) Timestamp.now() else null,
                amountPaid = it.payments.total(),
            )
        }
        val companyID = user.companyID

        // set replaces the whole invoice document with newInvoice, so fields not carried on
        // Invoice are dropped.
        FirebaseFirestore
            .getInstance()
            .document("companies/$companyID/invoices/${invoice.id}")
            .set(newInvoice).await()

        // Runs only after the write resolves; if the write fails, await throws and onComplete is
        // skipped.
        onComplete()
    }

    /**
     * An empty flow is returned when there is no user or the company id is empty, so callers never
     * listen on a path with a blank company segment.
     */
    fun listenToConversations(): Flow<List<Conversation>> =
        if (
            (
                user?.companyID ?: ""
            ).isNotEmpty()
        ) {
            user?.let {
                FirebaseFirestore
                    .getInstance()
                    .collection("companies/${it.companyID}/conversations")
                    .dataObjects<Conversation>()
            } ?: emptyFlow()
        } else {
            emptyFlow()
        }

    /**
     * Unlike the conversation listener this only checks for a user, not an empty company id.
     * Newest first, capped at 50 messages.
     */
    fun listenToMessages(conversationId: String): Flow<List<Message>> =
        user?.let {
            FirebaseFirestore
                .getInstance()
                .collection("companies/${it.companyID}/conversations/$conversationId/messages")
                .orderBy("sentDate", Query.Direction.DESCENDING)
                .limit(50)
                .dataObjects<Message>()
        } ?: emptyFlow()

    fun addMessage(
        conversationId: String,
        message: Message,
        customer: Customer,
    ) {
        // Returns without writing when there is no user.
        val companyID = user?.companyID ?: return
        // document() only generates a local id here, so the message's own id field matches its
        // document id.
        val newMessageRef = FirebaseFirestore
            .getInstance()
            .collection("companies/$companyID/conversations/$conversationId/messages")
            .document()

        // Outgoing messages are from the company, so they are stored already read and carry no
        // customer sender.
        val newMessage = message.copy(
            id = newMessageRef.id,
            companyID = companyID,
            customerID = customer.id,
            sentDate = com.google.firebase.Timestamp.now(),
            isRead = true,
            isFromCustomer = false,
            readDate = com.google.firebase.Timestamp.now(),
            senderCustomerID = null,
            senderCompanyID = companyID,
            firstName = customer.firstName,
            lastName = customer.lastName,
            secondaryFirstName = customer.secondaryFirstName,
            secondaryLastName = customer.secondaryLastName,
        )

        // Neither write is awaited, and they are not batched; the message can land without the
        // counter reset or the reverse.
        FirebaseFirestore
            .getInstance()
            .collection("companies/$companyID/conversations/$conversationId/messages")
            .document(newMessageRef.id)
            .set(newMessage)

        // Replying resets the customer's unread count for this conversation; update fails if the
        // conversation document does not exist.
        FirebaseFirestore
            .getInstance()
            .document("companies/$companyID/conversations/$conversationId")
            .update("unreadCustomerMessageCount", 0)
    }

    fun deleteConversation(conversationId: String) {
        user?.let {
            FirebaseFirestore
                .getInstance()
                .document("companies/${it.companyID}/conversations/$conversationId")
                .delete()
        }
    }

    /**
     * Listens only to events whose status is "requested"; same empty-company guard as the
     * conversation listener.
     */
    fun listenToRequests(): Flow<List<Appointment>> =
        if (
            (
                user?.companyID ?: ""
            ).isNotEmpty()
        ) {
            user?.let {
                FirebaseFirestore
                    .getInstance()
                    .collection("companies/${it.companyID}/events")
                    .whereEqualTo("status", "requested")
                    .dataObjects<Appointment>()
            } ?: emptyFlow()
        } else {
            emptyFlow()
        }

    /**
     * set overwrites the whole event with the accepted copy; hasRepeats is false when repeats is
     * null or empty.
     */
    fun acceptAppointment(appointment: Appointment) {
        user?.let {
            FirebaseFirestore
                .getInstance()
                .collection("companies/${it.companyID}/events")
                .document(appointment.id)
                .set(
                    appointment.copy(
                        isAccepted = true,
                        status = "confirmed",
                        hasRepeats = appointment.repeats?.isNotEmpty() ?: false,
                    ),
                )
        }
    }

    /**
     * update touches only these three fields; updateAll is true when the appointment has any
     * repeats.
     */
    fun declineAppointment(appointment: Appointment) {
        user?.let {
            FirebaseFirestore
                .getInstance()
                .collection("companies/${it.companyID}/events")
                .document(appointment.id)
                .update(
                    mapOf(
                        "status" to "declined",
                        "notifyCustomers" to true,
                        "updateAll" to ((appointment.repeats?.size ?: 0) > 0),
                    ),
                )
        }
    }

    fun deleteMessage(
        conversationId: String,
        messageId: String,
    ) {
        user?.let {
            FirebaseFirestore
                .getInstance()
                .document("companies/${it.companyID}/conversations/$conversationId/messages/$messageId")
                .delete()
        }
    }

    /**
     * arrayUnion adds the token only if it is not already in the list, so repeated calls do not
     * duplicate it.
     */
    fun addPushToken(token: String) {
        FirebaseAuth.getInstance().currentUser?.let { firUser ->
            firUser.uid?.let { userID ->
                FirebaseFirestore.getInstance().document("users/$userID/information/basic").update("pushTokens", com.google.firebase.firestore.FieldValue.arrayUnion(token))
            }
        }
    }

    /**
     * Needs both an auth user and a loaded company user; silently does nothing otherwise.
     */
    fun addPushTokenToTeamMember(token: String) {
        FirebaseAuth.getInstance().currentUser?.let { firUser ->
            firUser.uid?.let { userID ->
                user?.let {
                    FirebaseFirestore.getInstance().document("companies/${it.companyID}/team/$userID").update("pushTokens", com.google.firebase.firestore.FieldValue.arrayUnion(token))
                }
            }
        }
    }

    fun deleteInvoice(invoiceId: String) {
        user?.let {
            FirebaseFirestore
                .getInstance()
                .document("companies/${it.companyID}/invoices/$invoiceId")
                .delete()
        }
    }

    /**
     * The conversation document is addressed by customerID, not by a separate conversation id.
     */
    suspend fun markConversationRead(conversation: Conversation) {
        val conversation =
            conversation.copy(
                unreadCount = 0,
                lastMessage =
                conversation.lastMessage?.copy(
                    isRead = true,
                ),
            )

        user?.let {
            // set replaces the stored conversation with this local copy, so fields changed
            // elsewhere since it was read are overwritten.
            FirebaseFirestore
                .getInstance()
                .document("companies/${it.companyID}/conversations/${conversation.customerID}")
                .set(conversation)
                .addOnFailureListener {
                }
                .addOnSuccessListener {
                }
        }
    }

    fun dropOffPets(
        pets: List<Pet>,
        onComplete: () -> Unit,
    ) {
        // Updates for all pets commit together in one batch, so either all inPack flags change or
        // none do.
        user?.let { user ->
            val batch = FirebaseFirestore.getInstance().batch()
            pets.forEach { pet ->
                val petRef = FirebaseFirestore.getInstance().document("companies/${user.companyID}/dogs/${pet.id}")
                batch.update(petRef, "inPack", false)
            }
            // commit is not awaited, so onComplete runs before the batch is confirmed and also
            // when it later fails.
            batch.commit()
            onComplete()
        }
    }

    fun pickUpPets(
        pets: List<Pet>,
        onComplete: () -> Unit,
    ) {
        user?.let { user ->
            val batch = FirebaseFirestore.getInstance().batch()
            pets.forEach { pet ->
                val petRef = FirebaseFirestore.getInstance().document("companies/${user.companyID}/dogs/${pet.id}")
                batch.update(petRef, "inPack", true)
            }
            batch.commit()
            onComplete()
        }
    }

    /**
     * A missing settings document yields default settings as Success; an existing document that
     * cannot be mapped yields Failure.
     */
    suspend fun getCompanyNotificationSettings(): NetworkResponse<CompanyNotificationSettings> =
        user?.let {
            val docRef =
                FirebaseFirestore.getInstance()
                    .document("companies/${it.companyID}/information/notificationSettings")

            val document = docRef.safeGetAwait()

            if (document != null && document.exists()) {
                document.toObject(CompanyNotificationSettings::class.java)?.let {
                    NetworkResponse.Success(it)
                } ?: NetworkResponse.Failure("")
            } else {
                NetworkResponse.Success(
                    CompanyNotificationSettings(
                    ),
                )
            }
        } ?: NetworkResponse.Failure("User is null")

    fun saveNotificationSettings(settings: CompanyNotificationSettings) {
        // set replaces the whole settings document with the given object.
        user?.let {
            FirebaseFirestore
                .getInstance()
                .document("companies/${it.companyID}/information/notificationSettings")
                .set(settings)
        }
    }
}

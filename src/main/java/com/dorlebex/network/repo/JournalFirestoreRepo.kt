/*
 * Firestore and Firebase Auth repository for the customer side of the app. It signs the user in,
 * loads their profile from "customers/{uid}" and caches it in `user`. It then builds most
 * company-scoped paths ("companies/{linkedCompanyID}/...") from that cached profile. `user` must
 * be filled through initialSetup, login or signUp before the rest is useful; until then those
 * methods return empty flows or Failure responses, or do nothing. Reads come as callbacks,
 * suspending awaits or dataObjects flows that re-emit on every snapshot change, and many writes
 * are started without waiting for their Task.
 */
package com.dorlebex.network.repo

import android.net.Uri
import com.google.firebase.Timestamp
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.dataObjects
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.ActivityNotification
import com.dorlebex.model.firestore.Announcement
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.AppointmentStatus
import com.dorlebex.model.firestore.Contract
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.JournalSettings
import com.dorlebex.model.firestore.Message
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.Walker
import com.dorlebex.model.firestore.WalkiesUser
import com.dorlebex.model.ui.InvoicesTab
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.joint.JointFirestoreHelper
import java.util.TimeZone
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await

/**
 * Determines which name to use as primary depending on the
 * customer's ownership number.
 */
fun Customer.primaryUser(ownerNumber: Int?): String {
    // Owner number 1 picks the primary names; 2, null or any other value picks the secondary pair.
    // For example, ownerNumber 2 gives "$secondaryFirstName $secondaryLastName", and a null name
    // field is interpolated as the text "null".
    return if (ownerNumber == 1) "$firstName $lastName"
    else "$secondaryFirstName $secondaryLastName"
}

@Suppress("PropertyName")
class JournalFirestoreRepo {

    var firebaseUserId: String? = null
    /**
     * Cached customer profile, set by getUser and createUser and rewritten by unlink; the company
     * and customer IDs in most document paths below come from this object.
     */
    var user: WalkiesUser? = null
    /**
     * Company-side customer record, filled by getUserAndCompanyUser and read by setLinked,
     * signContract and unlink.
     */
    var companyUser: Customer? = null
    /**
     * Filled only by getJournalSettings.
     */
    var settings: JournalSettings? = null
    var pendingConnection: PendingConnection? = null
    var pendingLinkConnection: PendingLinkConnection? = null
    /**
     * Tells a failed profile read apart from a missing profile document, so getUserAndCompanyUser
     * does not create a new profile after a network error.
     */
    private var userReadFailed = false

    /**
     * Runs two writes in sequence: first the profile document, then the "basic" information
     * document. The handler reports false if there is no signed-in account or if either write
     * fails.
     */
    fun createUser(handler: (Boolean, WalkiesUser?) -> Unit) {
        val user = Firebase.auth.currentUser

        if (user == null) {
            handler(false, null)
            return
        }

        // Starts the profile from the Auth uid and the current time, with every other field set to
        // false or null.
        val walkiesUser = WalkiesUser(user.uid, false, null, null, null, Timestamp.now())

        Firebase.firestore
            .collection("customers")
            .document(user.uid)
            .set(walkiesUser)
            .addOnSuccessListener {
                // The basic record copies photo URL, email and display name from the Auth account.
                val basic = Walker(
                    user.uid,
                    null,
                    user.photoUrl?.toString(),
                    user.email,
                    user.displayName,
                    journal = true
                )

                Firebase.firestore
                    .collection("users/${user.uid}/information")
                    .document("basic")
                    .set(basic)
                    .addOnSuccessListener {
                        // The profile is cached only after both writes succeed, so a failure at
                        // either step leaves `user` unchanged.
                        this.user = walkiesUser
                        handler(true, this.user)
                    }
                    .addOnFailureListener {
                        handler(false, null)
                    }
            }
            .addOnFailureListener {
                handler(false, null)
            }
    }

    /**
     * Has three outcomes. A linked profile also loads the company customer record, an unlinked
     * profile returns the user alone, and a missing profile is created on the spot.
     */
    fun getUserAndCompanyUser(handler: (WalkiesUser?, Customer?) -> Unit) {
        getUser { user ->
            if (user != null) {
                // The company record is fetched only when both link IDs are present.
                if (user.linkedCompanyID != null && user.linkedCustomerID != null) {
                    getCompanyUser(user.linkedCompanyID, user.linkedCustomerID) { customer ->
                        if (customer == null) {
                            // A linked profile whose customer record cannot be read reports both
                            // values as null, not the user alone.
                            handler(null, null)
                        } else {
                            this.companyUser = customer
                            handler(user, customer)
                        }
                    }
                } else {
                    // Unlinked profile: only the user is returned.
                    handler(user, null)
                }
            } else if (userReadFailed) {
                // The read failed, so both values are reported as null and nothing is written.
                handler(null, null)
            } else {
                // A missing profile leads to creating a fresh profile; a failed read creates
                // nothing, so existing link data is kept.
                createUser { _, newUser ->
                    handler(newUser, null)
                }
            }
        }
    }

    /**
     * Null arguments fall back to the cached profile's link IDs. toObject returns null for a
     * document that does not exist, so the handler gets null in that case too.
     */
    private fun getCompanyUser(
        companyID: String?,
        customerID: String?,
        handler: (Customer?) -> Unit
    ) {
        Firebase.firestore
            .collection("companies/${companyID ?: user?.linkedCompanyID}/customers")
            .document(customerID ?: user?.linkedCustomerID.toString())
            .get()
            .addOnSuccessListener {
                handler(it.toObject(Customer::class.java))
            }
            .addOnFailureListener {
                handler(null)
            }
    }

    /**
     * Reads the profile keyed by the Auth uid. Success caches the result, which is null when the
     * document does not exist, and clears userReadFailed; failure sets the flag.
     */
    private fun getUser(handler: (WalkiesUser?) -> Unit) {
        val user = Firebase.auth.currentUser
        if (user == null) {
            handler(null)
            return
        }

        Firebase.firestore
            .collection("customers")
            .document(user.uid)
            .get()
            .addOnSuccessListener { snapshot ->
                val walkiesUser = snapshot.toObject(WalkiesUser::class.java)
                this.user = walkiesUser
                userReadFailed = false
                handler(walkiesUser)
            }.addOnFailureListener {
                userReadFailed = true
                handler(null)
            }
    }

    /**
     * setLinked and getJournalSettings read `user` and `companyUser`, so they are started only
     * inside this callback, after those fields are set. Their results are ignored. The boolean is
     * true only when both the profile and the company record were found.
     */
    fun initialSetup(handler: (WalkiesUser?, Boolean) -> Unit) {
        getUserAndCompanyUser { user, customer ->
            setLinked { }
            getJournalSettings { }
            handler(user, user != null && customer != null)
        }
    }

    /**
     * For a brand-new Auth account, the flag passed on is createUser's success. For an existing
     * account it is always true, even when no profile was returned. A failed sign-in gives (null,
     * false).
     */
    fun login(credential: AuthCredential, handler: (WalkiesUser?, Boolean) -> Unit) {
        Firebase.auth.signInWithCredential(credential)
            .addOnSuccessListener { authResult ->
                if (authResult.additionalUserInfo?.isNewUser == true) {
                    createUser { isNewUser, user ->
                        handler(user, isNewUser)
                    }
                } else {
                    getUserAndCompanyUser { user, _ ->
                        handler(user, true)
                    }
                }
            }
            .addOnFailureListener {
                handler(null, false)
            }
    }

    /**
     * Follows the same branching as login, after creating an email and password account.
     */
    fun signUp(email: String, password: String, handler: (WalkiesUser?, Boolean) -> Unit) {
        Firebase.auth.createUserWithEmailAndPassword(email, password)
            .addOnSuccessListener { authResult ->
                if (authResult.additionalUserInfo?.isNewUser == true) {
                    createUser { isNewUser, user ->
                        handler(user, isNewUser)
                    }
                } else {
                    getUserAndCompanyUser { user, _ ->
                        handler(user, true)
                    }
                }
            }
            .addOnFailureListener {
                handler(null, false)
            }
    }

    /**
     * Runs only when the cached profile has a company, and caches the settings on success.
     */
    private fun getJournalSettings(handler: (JournalSettings?) -> Unit) {
        if (user?.linkedCompanyID != null) {

            Firebase.firestore
                .collection("companies/${user!!.linkedCompanyID}/information")
                .document("journalSettings")
                .get()
                .addOnSuccessListener {
                    val settings = it.toObject(JournalSettings::class.java)
                    this.settings = settings
                    handler(settings)
                }.addOnFailureListener {
                    handler(null)
                }
        }
    }

    /**
     * Owner number 1 merges "linked", 2 merges "secondaryLinked", and any other number merges an
     * empty map. The merge option keeps every other field of the customer record.
     */
    private fun setLinked(handler: (Boolean) -> Unit) {
        if (user != null && companyUser != null) {
            val map = mutableMapOf<String, Any?>()
            if (user!!.ownerNumber == 1) {
                map["linked"] = true
            } else if (user!!.ownerNumber == 2) {
                map["secondaryLinked"] = true
            }

            try {
                Firebase.firestore
                    .collection("companies/${user!!.linkedCompanyID}/customers")
                    .document(user!!.linkedCustomerID.orEmpty())
                    .set(map, SetOptions.merge())
                    .addOnSuccessListener {
                        handler(true)
                    }
                    .addOnFailureListener {
                        handler(false)
                    }
            } catch (_: Exception) { }
        }
    }

    /**
     * Listens to the newest 50 messages of this customer's conversation, ordered by sentDate
     * descending, and re-emits whenever they change.
     */
    fun listenToMessages(): Flow<List<Message>> {
        return if (user != null) {
            Firebase.firestore
                .collection("companies/${user!!.linkedCompanyID}/conversations/${user!!.linkedCustomerID}/messages")
                .orderBy("sentDate", Query.Direction.DESCENDING)
                .limit(50)
                .dataObjects<Message>()
        } else {
            emptyFlow()
        }
    }

    /**
     * The query itself lives in JointFirestoreHelper. A null snapshot is wrapped as Success(null),
     * not as a Failure.
     */
    suspend fun getInvoicesForTab(tab: InvoicesTab): NetworkResponse<List<Invoice>> {
        if (user == null) {
            return NetworkResponse.Failure("User is null")
        }
        val invoices = JointFirestoreHelper.getInvoicesForTab(
            tab,
            user!!.linkedCompanyID,
            user!!.linkedCustomerID
        )
        return NetworkResponse.Success(invoices?.toObjects(Invoice::class.java))
    }

    /**
     * Only the company ID is passed on; the invoice is looked up by ID within that company.
     */
    suspend fun getInvoice(invoiceId: String): NetworkResponse<Invoice> {
        if (user == null) {
            return NetworkResponse.Failure("User is null")
        }
        return JointFirestoreHelper.getInvoice(invoiceId, user!!.linkedCompanyID)
    }

    /**
     * Listens to a single invoice document; each snapshot is decoded, and a missing document comes
     * through as null.
     */
    fun watchInvoice(invoiceId: String): Flow<Invoice?> {
        if (user == null) {
            return emptyFlow()
        }
        return if (user!!.linkedCompanyID != null) {
            Firebase.firestore
                .document("companies/${user!!.linkedCompanyID}/invoices/${invoiceId}")
                .dataObjects<Invoice>()
        } else {
            emptyFlow()
        }
    }

    /**
     * Has three distinct Failure messages: no cached user, missing link IDs, and an unreadable or
     * undecodable document.
     */
    suspend fun getCustomer(): NetworkResponse<Customer> {
        if (user == null) {
            return NetworkResponse.Failure("User is null")
        }
        return if (user!!.linkedCompanyID == null || user!!.linkedCustomerID == null) {
            NetworkResponse.Failure("Customer details are null")
        } else {
            val doc = Firebase.firestore
                .collection("companies/${user!!.linkedCompanyID}/customers")
                .document(user!!.linkedCustomerID!!)

            when (val data = doc.safeGetAwait()) {
                // A null read and a document that decodes to null both end as the same "Customer
                // is null" failure.
                null -> {
                    NetworkResponse.Failure("Customer is null")
                }
                else -> {
                    val customer = data.toObject(Customer::class.java)
                    if (customer != null) {
                        NetworkResponse.Success(customer)
                    } else {
                        NetworkResponse.Failure("Customer is null")
                    }
                }
            }
        }
    }

    /**
     * Overwrites the whole customer record with set and no merge, and suspends until the write
     * finishes. It returns quietly when the profile is not linked.
     */
    suspend fun updateCustomer(customer: Customer) {
        if (user == null) {
            return
        }
        if (user!!.linkedCompanyID != null && user!!.linkedCustomerID != null) {
            Firebase.firestore
                .collection("companies/${user!!.linkedCompanyID}/customers")
                .document(user!!.linkedCustomerID!!)
                .set(customer)
                .await()
        }
    }

    fun addMessage(message: Message, customer: Customer) {
        if (user != null) {
            if (user!!.linkedCompanyID != null && user!!.linkedCustomerID != null) {
                // document() with no ID reserves a new random ID, so the stored message can carry
                // its own ID.
                val reference = Firebase.firestore
                    .collection("companies/${user!!.linkedCompanyID}/conversations/${user!!.linkedCustomerID}/messages")
                    .document()

                // Forces the sender, company and customer fields from the linked profile. It marks
                // the message as read by the customer, clears companyReadDate and copies both
                // owners' names from the given customer.
                val customerMessage = message.copy(
                    id = reference.id,
                    companyID = user!!.linkedCompanyID!!,
                    customerID = user!!.linkedCustomerID!!,
                    sentDate = Timestamp.now(),
                    customerRead = true,
                    customerReadDate = Timestamp.now(),
                    companyReadDate = null,
                    senderID = user!!.linkedCustomerID!!,
                    customerFirstName = customer.firstName,
                    customerLastName = customer.lastName,
                    secondaryCustomerFirstName = customer.secondaryFirstName,
                    secondaryCustomerLastName = customer.secondaryLastName
                )

                // Writes the message at the reserved ID, without waiting for the write.
                Firebase.firestore
                    .collection("companies/${user!!.linkedCompanyID!!}/conversations/${user!!.linkedCustomerID}/messages")
                    .document(reference.id)
                    .set(customerMessage)

                // Resets the conversation's unread counter to 0; update fails if the conversation
                // document does not exist yet.
                Firebase.firestore
                    .document("companies/${user!!.linkedCompanyID}/conversations/${user!!.linkedCustomerID}")
                    .update("unreadCustomerMessageCount", 0)
            }
        }
    }

    /**
     * Deletes the message from the linked customer's conversation without waiting for the result.
     */
    fun deleteMessage(messageId: String) {
        if (user != null) {
            Firebase.firestore
                .document("companies/${user!!.linkedCompanyID}/conversations/${user!!.linkedCustomerID}/messages/${messageId}")
                .delete()
        }
    }

    /**
     * Listens to this customer's events whose status is requested, ordered by ascending startDate.
     */
    fun getRequestedAppointments(): Flow<List<Appointment>> {
        return if (user != null) {
            if (user!!.linkedCompanyID != null && user!!.linkedCustomerID != null) {
                Firebase.firestore.collection("companies")
                    .document(user!!.linkedCompanyID!!)
                    .collection("events")
                    .whereArrayContains("customerIDs", user!!.linkedCustomerID.orEmpty())
                    .whereEqualTo("status", AppointmentStatus.requested)
                    .orderBy("startDate")
                    .dataObjects<Appointment>()
            } else {
                emptyFlow()
            }
        } else {
            emptyFlow()
        }
    }

    /**
     * The month flag selects the date window. With true, the range is the start to the end of the
     * month containing `from`; with false, it runs from one month before `from` to one month
     * after. Results are then filtered by customer and status name and passed through
     * mapAppointments with the same month and from.
     */
    fun getAppointments(
        status: AppointmentStatus,
        from: Timestamp,
        month: Boolean
    ): Flow<List<Appointment>> {
        return if (user != null) {
            if (user!!.linkedCompanyID != null) {
                val flow = Firebase.firestore.collection("companies")
                    .document(user!!.linkedCompanyID!!)
                    .collection("events")
                    .let {
                        if (month) {
                            it.whereGreaterThanOrEqualTo(
                                "startDate",
                                from.startOfMonth()
                            ).whereLessThanOrEqualTo(
                                "startDate",
                                from.endOfMonth()
                            )
                        } else {
                            it.whereGreaterThanOrEqualTo(
                                "startDate",
                                from.subtractOneMonth()
                            ).whereLessThanOrEqualTo(
                                "startDate",
                                from.addOneMonth()
                            )
                        }
                    }
                    .whereArrayContains("customerIDs", user!!.linkedCustomerID.orEmpty())
                    .whereEqualTo("status", status.name)
                    .orderBy("startDate")
                    .dataObjects<Appointment>()

                // Every snapshot emission is post-processed before it reaches the collector.
                flow.map { appointments -> appointments.mapAppointments(month, from) }
            } else {
                emptyFlow()
            }
        } else {
            emptyFlow()
        }
    }

    /**
     * Listens to all of the company's announcements, with no order or limit.
     */
    fun listenToAnnouncements(): Flow<List<Announcement>> {
        return if (user != null) {
            Firebase.firestore
                .collection("companies/${user!!.linkedCompanyID}/announcements")
                .dataObjects<Announcement>()
        } else {
            emptyFlow()
        }
    }

    /**
     * A null read is reported as an empty Success, not as a Failure.
     */
    suspend fun getAnnouncements(): NetworkResponse<List<Announcement>> {
        if (user == null) {
            return NetworkResponse.Failure("User is null")
        }
        val doc =
            Firebase.firestore.collection("companies/${user!!.linkedCompanyID}/announcements")

        return when (val data = doc.safeGetAwait()) {
            null -> {
                NetworkResponse.Success(emptyList())
            }
            else -> {
                val announcements = data.toObjects(Announcement::class.java)
                if (announcements != null) {
                    // Sorting ascending and then reversing gives newest first: createdDate t1 < t2
                    // < t3 comes out as t3, t2, t1.
                    NetworkResponse.Success(
                        announcements.sortedBy { it.createdDate }.reversed()
                    )
                } else {
                    NetworkResponse.Success(emptyList())
                }
            }
        }
    }

    /**
     * Reads the linked customer's "dogs" subcollection; a null read gives an empty list.
     */
    suspend fun getPets(): NetworkResponse<List<Pet>> {
        if (user == null) {
            return NetworkResponse.Failure("User is null")
        }
        val doc =
            Firebase.firestore.collection("companies/${user!!.linkedCompanyID}/customers/${user!!.linkedCustomerID}/dogs")

        return when (val data = doc.safeGetAwait()) {
            null -> {
                NetworkResponse.Success(emptyList())
            }
            else -> {
                val pets = data.toObjects(Pet::class.java)
                NetworkResponse.Success(pets ?: emptyList())
            }
        }
    }

    /**
     * Fails both when the read yields null and when the document does not decode to a Pet.
     */
    suspend fun getPet(id: String): NetworkResponse<Pet> {
        if (user == null) {
            return NetworkResponse.Failure("User is null")
        }
        val doc =
            Firebase.firestore.document("companies/${user!!.linkedCompanyID}/customers/${user!!.linkedCustomerID}/dogs/${id}")

        return when (val data = doc.safeGetAwait()) {
            null -> {
                NetworkResponse.Failure("Pet is null")
            }
            else -> {
                val pet = data.toObject(Pet::class.java)
                if (pet != null) {
                    NetworkResponse.Success(pet)
                } else {
                    NetworkResponse.Failure("Pet is null")
                }
            }
        }
    }

    /**
     * Keeps three copies of the pet in step: the company-wide "dogs" collection, the customer's
     * "dogs" subcollection, and the "pets" array embedded in the customer record.
     */
    suspend fun updatePet(customerId: String, pet: Pet) {
        if (user == null) {
            return
        }

        if (user!!.linkedCompanyID != null) {
           Firebase.firestore.collection("companies").document(user!!.linkedCompanyID!!).collection("dogs").document(pet.id).set(pet)
        }

        Firebase.firestore.collection("companies").document(user!!.linkedCompanyID!!)
            .collection("customers").document(customerId)
            .collection("dogs").document(pet.id)
            .set(pet)

        // The array is rebuilt from the linked customer's record as read by getCustomer. For
        // example, pets [a, b] with an updated b becomes [a, b'], while a pet missing from the
        // array is not added.
        val customer = getCustomer().data?.let {
            it.copy(pets = it.pets.map { oldPet ->
                if (oldPet.id == pet.id) {
                    pet
                } else {
                    oldPet
                }
            })
        }

        if (customer != null) {
            // Only the "pets" field is replaced; the other fields of the customer record stay as
            // they are.
            Firebase.firestore.collection("companies")
                .document(user!!.linkedCompanyID!!)
                .collection("customers").document(customerId)
                .update("pets", customer.pets)
        }
    }

    suspend fun createPet(customerId: String, pet: Pet) {
        if (user == null) {
            return
        }

        if (user!!.linkedCompanyID != null) {
            // Reserves the ID in the company-wide collection so that both copies and the array
            // entry share one ID.
            val data = Firebase.firestore.collection("companies")
                .document(user!!.linkedCompanyID!!)
                .collection("dogs").document()

            val value = pet.copy(id = data.id)
            data.set(value)

                Firebase.firestore.collection("companies")
                    .document(user!!.linkedCompanyID!!)
                    .collection("customers").document(customerId)
                    .collection("dogs").document(data.id).set(value)

                // arrayUnion appends the pet only if no equal element is already in the array.
                Firebase.firestore.collection("companies")
                    .document(user!!.linkedCompanyID!!)
                    .collection("customers").document(customerId)
                    .update("pets", FieldValue.arrayUnion(value))
        }
    }

    /**
     * Fails both when the read yields null and when the event does not decode.
     */
    suspend fun getAppointment(id: String): NetworkResponse<Appointment> {
        if (user == null) {
            return NetworkResponse.Failure("User is null")
        }

        val doc =
            Firebase.firestore.document("companies/${user!!.linkedCompanyID}/events/${id}")

        return when (val data = doc.safeGetAwait()) {
            null -> {
                NetworkResponse.Failure("Appointment is Null")
            }
            else -> {
                val appointment = data.toObject(Appointment::class.java)
                if (appointment != null) {
                    NetworkResponse.Success(appointment)
                } else {
                    NetworkResponse.Failure("Appointment is Null")
                }
            }
        }
    }

    /**
     * Both link IDs must be present, although only the company ID is used in the path.
     */
    suspend fun getWalk(id: String): NetworkResponse<WalkiesActivity> {
        if (user == null) {
            return NetworkResponse.Failure("user is null")
        }
        if (user!!.linkedCompanyID == null || user!!.linkedCustomerID == null) {
            return NetworkResponse.Failure("company or customer id is null")
        }
        val doc =
            Firebase.firestore.document("companies/${user!!.linkedCompanyID!!}/walks/${id}")

        return when (val data = doc.safeGetAwait()) {
            null -> {
                NetworkResponse.Failure("walk is null")
            }
            else -> {
                val walk = data.toObject(WalkiesActivity::class.java)
                if (walk != null) {
                    NetworkResponse.Success(walk)
                } else {
                    NetworkResponse.Failure("walk is null")
                }
            }
        }
    }

    /**
     * Returns the decoded taxi, or null in every failure case, not a NetworkResponse.
     */
    suspend fun getTaxi(id: String): WalkiesActivity? {
        if (user == null) {
            return null
        }
        if (user!!.linkedCompanyID == null || user!!.linkedCustomerID == null) {
            return null
        }
        val doc =
            Firebase.firestore.document("companies/${user!!.linkedCompanyID!!}/taxis/${id}")

        return doc.safeGetAwait()?.toObject(WalkiesActivity::class.java)
    }

    /**
     * Sittings are stored in the company's "boarding" collection.
     */
    suspend fun getSitting(id: String): NetworkResponse<PetsActivity> {
        if (user == null) {
            return NetworkResponse.Failure("User is null")
        }
        if (user!!.linkedCompanyID == null || user!!.linkedCustomerID == null) {
            return NetworkResponse.Failure("customer or company is null")
        }
        val doc =
            Firebase.firestore.document("companies/${user!!.linkedCompanyID!!}/boarding/${id}")

        return when (val data = doc.safeGetAwait()) {
            null -> {
                NetworkResponse.Failure("Activity is null")
            }
            else -> {
                val sitting = data.toObject(PetsActivity::class.java)
                if (sitting != null) {
                    NetworkResponse.Success(sitting)
                } else {
                    NetworkResponse.Failure("Activity is null")
                }
            }
        }
    }

    /**
     * Newest first by createdDate, capped at 20 entries when `customer` is true and at 100
     * otherwise.
     */
    fun listenToNotifications(customer: Boolean): Flow<List<ActivityNotification>> {
        if (user == null) {
            return emptyFlow()
        }

        if (user!!.linkedCompanyID != null && user!!.linkedCustomerID != null) {
            return Firebase.firestore
                .collection("companies/${user!!.linkedCompanyID}/activity")
                .whereEqualTo("customerID", user!!.linkedCustomerID!!)
                .orderBy("createdDate", Query.Direction.DESCENDING)
                .limit(if (customer) 20 else 100)
                .dataObjects<ActivityNotification>()
        } else {
            return emptyFlow()
        }
    }

    fun markNotificationsRead(notifications: List<ActivityNotification>) {
        if (user != null) {
            if (user!!.linkedCompanyID != null && user!!.linkedCustomerID != null) {
                // A batch commits all updates together or none; if any listed document is missing,
                // the whole commit fails.
                val batch = Firebase.firestore.batch()
                notifications.forEach {
                    val doc =
                        Firebase.firestore
                            .document("companies/${user!!.linkedCompanyID}/activity/${it.id}")
                    batch.update(doc, "read", true)
                }
                batch.commit()
            }
        }
    }

    /**
     * Single-document version of markNotificationsRead, guarded only by a cached user.
     */
    fun markNotificationAsRead(id: String) {
        if (user != null) {
            Firebase.firestore.document("companies/${user!!.linkedCompanyID}/activity/${id}")
                .update("read", true)
        }
    }

    /**
     * Emits the decoded walk, or null while the document is missing, on every snapshot change.
     */
    fun listenToWalk(id: String): Flow<WalkiesActivity?> {
        if (user != null) {
            if (user!!.linkedCompanyID != null && user!!.linkedCustomerID != null) {
                return Firebase.firestore
                    .document("companies/${user!!.linkedCompanyID!!}/walks/${id}")
                    .dataObjects<WalkiesActivity>()
            } else {
                return emptyFlow()
            }
        } else {
            return emptyFlow()
        }
    }

    /**
     * Same as listenToWalk, but reads the "taxis" collection.
     */
    fun listenToTaxi(id: String): Flow<WalkiesActivity?> {
        if (user != null) {
            if (user!!.linkedCompanyID != null && user!!.linkedCustomerID != null) {
                return Firebase.firestore
                    .document("companies/${user!!.linkedCompanyID!!}/taxis/${id}")
                    .dataObjects<WalkiesActivity>()
            } else {
                return emptyFlow()
            }
        } else {
            return emptyFlow()
        }
    }

    /**
     * Same pattern, reading the "boarding" collection as PetsActivity.
     */
    fun listenToSitting(id: String): Flow<PetsActivity?> {
        if (user != null) {
            if (user!!.linkedCompanyID != null && user!!.linkedCustomerID != null) {
                return Firebase.firestore
                    .document("companies/${user!!.linkedCompanyID!!}/boarding/${id}")
                    .dataObjects<PetsActivity>()
            } else {
                return emptyFlow()
            }
        } else {
            return emptyFlow()
        }
    }

    suspend fun getWalks(
        ids: List<String>,
    ): NetworkResponse<List<WalkiesActivity>> {
        // Checked first because Firestore rejects an "in" filter with an empty list.
        if (ids.isEmpty()) {
            return NetworkResponse.Success(emptyList())
        }
        if (user == null) {
            return NetworkResponse.Failure("user is null")
        }
        if (user!!.linkedCompanyID == null || user!!.linkedCustomerID == null) {
            return NetworkResponse.Failure("company or customer is null")
        }

        // Only the first 20 IDs are queried and at most 20 walks are returned, sorted by ascending
        // startTime.
        val walks = Firebase.firestore
            .collection("companies/${user!!.linkedCompanyID!!}/walks")
            .whereIn("id", ids.take(20))
            .limit(20)
            .safeGetAwait()
            ?.toObjects(WalkiesActivity::class.java)
            .orEmpty()
            .sortedBy { it.startTime }

        return NetworkResponse.Success(walks)
    }

    suspend fun getTaxis(
        ids: List<String>,
    ): NetworkResponse<List<WalkiesActivity>> {
        if (ids.isEmpty()) {
            return NetworkResponse.Success(emptyList())
        }
        if (user == null) {
            return NetworkResponse.Failure("user is null")
        }
        if (user!!.linkedCompanyID == null || user!!.linkedCustomerID == null) {
            return NetworkResponse.Failure("company or customer is null")
        }

        // Unlike getWalks, every ID is passed to the filter and the limit is 200.
        val taxis = Firebase.firestore
            .collection("companies/${user!!.linkedCompanyID!!}/taxis")
            .whereIn("id", ids)
            .limit(200)
            .safeGetAwait()
            ?.toObjects(WalkiesActivity::class.java)
            .orEmpty()
            .sortedBy { it.startTime }

        return NetworkResponse.Success(taxis)
    }

    suspend fun getSittings(
        ids: List<String>,
    ): NetworkResponse<List<PetsActivity>> {
        if (ids.isEmpty()) {
            return NetworkResponse.Success(emptyList())
        }
        if (user == null) {
            return NetworkResponse.Failure("user is null")
        }
        if (user!!.linkedCompanyID == null || user!!.linkedCustomerID == null) {
            return NetworkResponse.Failure("company or customer is null")
        }

        val sittings = Firebase.firestore
            .collection("companies/${user!!.linkedCompanyID!!}/boarding")
            .whereIn("id", ids)
            .limit(200)
            .safeGetAwait()
            ?.toObjects(PetsActivity::class.java)
            .orEmpty()

        // Sorted by ascending startTime once the list is decoded.
        return NetworkResponse.Success(sittings.sortedBy { it.startTime })
    }

    /**
     * Keyed by the Auth uid, not the cached profile, so it works before getUser has run. It emits
     * null while the profile document does not exist.
     */
    fun listenToUser(): Flow<WalkiesUser?> {
        val user = Firebase.auth.currentUser
        if (user?.uid == null) {
            return emptyFlow()
        }
        return Firebase.firestore
            .collection("customers")
            .document(user.uid)
            .dataObjects<WalkiesUser>()
    }

    /**
     * Deletes the customer's copy, then the company-wide copy, waiting for each in turn. It then
     * rewrites the embedded array from the given customer's pets minus this one. Paths use
     * pet.customerID, not the cached link ID.
     */
    suspend fun deletePet(pet: Pet, customer: Customer?) {
        if (user == null || user!!.linkedCompanyID == null) {
            return
        }
        Firebase.firestore.collection("companies").document(user!!.linkedCompanyID!!)
            .collection("customers").document(pet.customerID)
            .collection("dogs").document(pet.id).delete().await()

        Firebase.firestore.collection("companies").document(user!!.linkedCompanyID!!)
            .collection("dogs").document(pet.id).delete().await()

        if (customer != null) {
            Firebase.firestore.collection("companies")
                .document(user!!.linkedCompanyID!!)
                .collection("customers").document(pet.customerID)
                .update("pets", customer.pets.filter { it.id != pet.id })
        }
    }

    fun unlink(handler: (Boolean) -> Unit) {
        if (user == null) {
            return
        }

        // Captured before the copy below sets both IDs to null, because the company-side write
        // still needs them.
        val companyID = user!!.linkedCompanyID
        val customerID = user!!.linkedCustomerID

        // The cached profile loses its link before the write is confirmed, so a failed write still
        // leaves memory unlinked.
        user = user!!.copy(
            linked = false,
            linkedCompanyID = null,
            linkedCustomerID = null
        )
        // Overwrites the whole profile document with the unlinked copy.
        Firebase.firestore
            .collection("customers")
            .document(Firebase.auth.currentUser?.uid.orEmpty())
            .set(user!!)
            .addOnSuccessListener {
                // Owner number 1 clears "linked"; every other value clears "secondaryLinked".
                if (user!!.ownerNumber == 1) {
                    companyUser = companyUser?.copy(linked = false)
                } else {
                    companyUser = companyUser?.copy(secondaryLinked = false)
                }
                if (companyUser != null) {
                    // Only the owner's link flag is merged, so every other field of the stored
                    // record is kept.
                    Firebase.firestore
                        .collection("companies/${companyID}/customers")
                        .document(customerID.orEmpty())
                        .set(
                            mapOf((if (user!!.ownerNumber == 1) "linked" else "secondaryLinked") to false),
                            SetOptions.merge()
                        )
                        .addOnSuccessListener {
                            handler(true)
                        }
                        .addOnFailureListener {
                            handler(false)
                        }
                }
            }
            .addOnFailureListener {
                handler(false)
            }
    }

    /**
     * Returns this customer's contracts, oldest first by createdDate.
     */
    suspend fun getContacts(): NetworkResponse<List<Contract>> {
        if (user == null) {
            return NetworkResponse.Failure("user is null")
        }
        if (user!!.linkedCompanyID == null || user!!.linkedCustomerID == null) {
            return NetworkResponse.Failure("company or customer is null")
        }

        val contracts = Firebase.firestore
            .collection("companies/${user!!.linkedCompanyID!!}/contracts")
            .whereEqualTo("customerID", user!!.linkedCustomerID!!)
            .safeGetAwait()
            ?.toObjects(Contract::class.java)
            .orEmpty()
            .sortedBy { it.createdDate }

        return NetworkResponse.Success(contracts)
    }

    suspend fun getContact(id: String): NetworkResponse<Contract?> {
        if (user == null) {
            return NetworkResponse.Failure("user is null")
        }
        if (user!!.linkedCompanyID == null || user!!.linkedCustomerID == null) {
            return NetworkResponse.Failure("company or customer is null")
        }

        // A missing document or null read gives Success(null), not a Failure.
        val document = Firebase.firestore
            .document("companies/${user!!.linkedCompanyID!!}/contracts/${id}")
            .safeGetAwait()
            ?.toObject(Contract::class.java)

        return NetworkResponse.Success(document)
    }

    fun signContract(contractId: String, onSuccess: () -> Unit) {
        if (user != null) {
            // Requires a loaded company record, because signedBy is taken from its names.
            if (user!!.linkedCompanyID != null && user!!.linkedCustomerID != null && companyUser != null) {
                // Sets three fields in one update. For ownerNumber 1, signedBy becomes "$firstName
                // $lastName" from the company record.
                Firebase.firestore
                    .document("companies/${user!!.linkedCompanyID!!}/contracts/${contractId}")
                    .update(
                        "signed",
                        true,
                        "signedBy",
                        companyUser!!.primaryUser(user!!.ownerNumber),
                        "signedDate",
                        Timestamp.now()
                    ).addOnSuccessListener {
                        onSuccess()
                    }.addOnFailureListener {

                    }
            }
        }
    }

    suspend fun getServices(): NetworkResponse<List<Service>> {
        if (user == null) {
            return NetworkResponse.Failure("User is null")
        }
        if (user!!.linkedCompanyID == null) {
            return NetworkResponse.Failure("Company is null")
        }
        val collection = Firebase.firestore
            .collection("companies/${user!!.linkedCompanyID!!}/services")

        // Hidden services are dropped; services limited to specific customers are kept only for this customer
        val services = collection.safeGetAwait()?.toObjects(Service::class.java)
            ?.filterNot { it.hidden }?.filter {
                // Example: a service with no customer list is kept. One limited to customers [A,
                // B] is kept only when the linked customer ID is A or B.
                when {
                    it.customers.orEmpty().isEmpty() -> {
                        true
                    }

                    else -> {
                        it.customers?.find { customer ->
                            customer.id == user!!.linkedCustomerID
                        } != null
                    }
                }
            }
        // Null only when the collection read yields null.
        return if (services != null) {
            NetworkResponse.Success(services)
        } else {
            NetworkResponse.Failure("Services are null")
        }
    }

    suspend fun checkExists(url: String): Boolean {
        // The fixed scheme lets Uri split the input. For example, "walk/abc" has host "walk" and
        // first path segment "abc", which maps to "companies/{company}/walks/abc".
        val uri = Uri.parse("walkiesjournal://$url")
        if (user == null) {
            return false
        }
        if (user!!.linkedCompanyID == null || user!!.linkedCustomerID == null) {
            return false
        }
        // Each supported host maps to one company collection; the first path segment is the
        // document ID.
        val path = when (uri.host) {
            "walk" -> "companies/${user!!.linkedCompanyID!!}/walks/${uri.pathSegments[0]}"
            "taxi" -> "companies/${user!!.linkedCompanyID!!}/taxis/${uri.pathSegments[0]}"
            "boarding" ->
                "companies/${user!!.linkedCompanyID!!}/boarding/${uri.pathSegments[0]}"

            "contract" -> "companies/${user!!.linkedCompanyID!!}/contracts/${uri.pathSegments[0]}"
            "invoice" -> "companies/${user!!.linkedCompanyID!!}/invoices/${uri.pathSegments[0]}"
            "announcement" -> "companies/${user!!.linkedCompanyID!!}/announcements/${uri.pathSegments[0]}"
            "appointment" -> "companies/${user!!.linkedCompanyID!!}/events/${uri.pathSegments[0]}"
            else -> {
                // An unknown host returns false without any read.
                return false
            }
        }
        return documentExists(path)
    }

    /**
     * A null read counts as not existing, the same as a missing document.
     */
    private suspend fun documentExists(documentPath: String): Boolean {
        val doc = Firebase.firestore.document(documentPath).safeGetAwait()
        return doc?.exists() == true
    }

    fun saveAppointment(
        appointment: Appointment,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        if (user != null) {
            if (user!!.linkedCompanyID != null && user!!.linkedCustomerID != null) {
                // Reserves the event ID so the stored appointment carries its own ID.
                val dataReference = Firebase.firestore
                    .collection("companies")
                    .document(user!!.linkedCompanyID!!)
                    .collection("events")
                    .document()

                // Forces requested status, the linked company and a single-customer list. Null
                // amounts become 0.0, null lists become empty, and the device's default time zone
                // ID is recorded.
                val value = appointment.copy(
                    id = dataReference.id,
                    companyID = user!!.linkedCompanyID!!,
                    status = AppointmentStatus.requested.toString(),
                    customerIDs = listOf(user!!.linkedCustomerID!!),
                    service = appointment.service,
                    additionalServices = appointment.additionalServices.orEmpty(),
                    discountAmount = appointment.discountAmount?.toDouble() ?: 0.0,
                    travelAmount = appointment.travelAmount?.toDouble() ?: 0.0,
                    tipAmount = appointment.tipAmount?.toDouble() ?: 0.0,
                    repeats = appointment.repeats.orEmpty(),
                    timezone = TimeZone.getDefault().id
                )
                dataReference.set(value)
                    .addOnSuccessListener {
                        onSuccess()
                    }
                    .addOnFailureListener {
                        onFailure()
                    }
            }
        }
    }

    /**
     * Writes to the top-level "users/{uid}" document. A cached profile is required, although the
     * key is the Auth uid, and update fails if that document is missing.
     */
    fun updateLastActive() {
        if (user != null) {
            Firebase.auth.currentUser?.let { auth ->
                Firebase.firestore.collection("users")
                    .document(auth.uid).update("lastActive", Timestamp.now())
            }
        }
    }

    fun markAllAsRead(messages: List<Message>) {
        val batch = Firebase.firestore.batch()
        messages.forEach {
            // Paths come from each message's own company and customer IDs, not from the cached
            // profile.
            val doc =
                Firebase.firestore.document("companies/${it.companyID}/conversations/${it.customerID}/messages/${it.id}")
            // Each message gets its own Timestamp.now(), and all updates commit together in one
            // batch.
            batch.update(doc, "customerRead", true, "customerReadDate", Timestamp.now())
        }
        batch.commit()
    }

    /**
     * Writes into the given company, not the linked one, and needs only a cached user. It reserves
     * an ID, stores the customer with that ID and returns it; any exception from the write becomes
     * a Failure carrying its message.
     */
    suspend fun createCustomer(customer: Customer, companyId: String): NetworkResponse<String> {
        if (user != null) {
            return try {
                val docRef = Firebase.firestore.collection("companies")
                    .document(companyId).collection("customers").document()
                Firebase.firestore.collection("companies").document(companyId)
                    .collection("customers").document(docRef.id)
                    .set(
                        customer.copy(id = docRef.id)
                    ).await()
                NetworkResponse.Success(docRef.id)
            } catch (e: Exception) {
                NetworkResponse.Failure(e.message.orEmpty())
            }
        }
        return NetworkResponse.Failure("User is null")
    }
}

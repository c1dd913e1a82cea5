/*
 * Gives the app one entry point to Firestore for the signed-in account. Setting firebaseUserId
 * loads that account's profile into user and the local cache, and the company-scoped methods read
 * user.companyID to build paths under companies/{id}. Reads come in two forms: live Flows from
 * dataObjects, and one-shot suspend fetches that wrap results in NetworkResponse. Writes go
 * straight to documents, often without being awaited. Several list reads call getTeamMembers to
 * find the caller's role, and for any role other than admin they keep only the items that list the
 * caller. Because the setter replaces user asynchronously, calls made before the profile arrives
 * see the cached or previous user.
 */
package com.dorlebex.network.repo

import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.dataObjects
import com.google.firebase.firestore.ktx.toObject
import com.google.firebase.firestore.ktx.toObjects
import com.google.firebase.ktx.Firebase
import com.dorlebex.core.SafeCurrency
import com.dorlebex.model.ActivityType
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.Update
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.AppointmentStatus
import com.dorlebex.model.firestore.Company
import com.dorlebex.model.firestore.CompanyInformation
import com.dorlebex.model.firestore.CompanyNotificationSettings
import com.dorlebex.model.firestore.Conversation
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.InvoicePayment
import com.dorlebex.model.firestore.Message
import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.ProfileSettings
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.SubscriptionStatus
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.model.firestore.User
import com.dorlebex.model.firestore.Video
import com.dorlebex.model.firestore.Walker
import com.dorlebex.model.firestore.stringValue
import com.dorlebex.model.firestore.stringify
import com.dorlebex.model.ui.InvoicesTab
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.joint.JointFirestoreHelper
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.tasks.await
import org.joda.time.DateTime

/**
 * localStorageRepo supplies the starting user, receives each profile the setter fetches, and backs
 * getTeamMembers when a team read yields nothing.
 */
class FirestoreRepo(private val localStorageRepo: LocalStorageRepo) {
    /**
     * Each assignment starts a fresh profile fetch, even when the same id is set again.
     * addUserToCompany relies on this to reload user after the user joins a company.
     */
    var firebaseUserId: String? = null
        set(value) {
            // The field and listeners are updated before the network call starts. Methods that
            // compare ids with firebaseUserId therefore see the new id at once, while user still
            // holds the previous profile until the success listener runs.
            field = value
            listeners.userId = value
            // The fetch is callback based and not awaited, so the setter returns before user is
            // replaced.
            FirebaseFirestore.getInstance().document("users/$value/information/basic").get()
                .addOnSuccessListener { res ->
                    // No profile for this id (signed out, or an account not set up yet): the
                    // previous account's user and cache are dropped.
                    if (!res.exists()) { user = null; localStorageRepo.clearUser() }
                    res.toObject(User::class.java)?.let { fetchedUser ->
                        user = fetchedUser
                        // The cache is written only after a successful fetch whose document maps
                        // to a User.
                        localStorageRepo.storeUser(fetchedUser)
                        // Both lastActive writes are fire-and-forget. Firestore's update fails on
                        // a document that does not exist, so neither write creates the top-level
                        // user document or the company document.
                        FirebaseFirestore.getInstance().document("users/$value").update("lastActive", Timestamp.now())
                        fetchedUser.companyID?.let { companyID ->
                            FirebaseFirestore.getInstance().document("companies/$companyID")
                                .update("lastActive", Timestamp.now())
                        }
                    }
                }
                .addOnFailureListener {
                    // Only a failure of the profile read is recorded here. The lastActive updates
                    // attach no listeners of their own.
                    Firebase.crashlytics.recordException(it)
                }
        }

    /**
     * Receives every new firebaseUserId from the setter, before the profile fetch begins.
     */
    val listeners = FirestoreListeners()

    /**
     * Starts from the locally cached profile, so company-scoped calls can run before the first
     * fetch. Only this class can replace it, through the setter's listener or through getUser.
     */
    var user: User? = localStorageRepo.getUser()
        private set

    /**
     * Reads the same users/{id}/information/basic document as the setter, but awaits it. A missing
     * document, or a null result from safeGetAwait, still gives Success with null data. Failure
     * comes only when no firebaseUserId is set. Unlike the setter, it neither writes the local
     * cache nor clears user when the document is missing.
     */
    suspend fun getUser(): NetworkResponse<User> = firebaseUserId?.let { userId ->
        val ref = FirebaseFirestore.getInstance()
            .collection("users")
            .document(userId)
            .collection("information")
            .document("basic")

        val user = ref.safeGetAwait()?.toObject(User::class.java)
        // Kept as the repo's user as well, so company-scoped calls made straight after (the
        // loader's) see this account rather than the one the setter's listener has not replaced yet.
        user?.let { this.user = it }
        return NetworkResponse.Success(user)
    } ?: NetworkResponse.Failure("Firebase user is null")

    /**
     * A null or empty companyID yields emptyFlow, which completes without emitting. Collectors
     * therefore get no value at all, whereas watchWalks and the other watchers emit one empty list
     * in that case. companyID is read once, when the method is called, so after a company change a
     * new call is needed.
     */
    fun listenToTeam(): Flow<List<TeamMember>> {
        if (user?.companyID.isNullOrEmpty())
            return emptyFlow()

        user?.companyID?.let { companyId ->
            val ref = FirebaseFirestore.getInstance()
                .collection("companies/${companyId}/team")
            // Each snapshot of the team collection is mapped to a list and emitted again on every
            // change while the flow is collected.
            return ref.dataObjects()
        } ?: return emptyFlow()
    }

    /**
     * Writes the name to both the profile document and the top-level users document. The updates
     * return Tasks that are not awaited, so the try only surrounds building and starting the
     * calls, and the method returns before either write finishes. user is not changed, so the
     * in-memory profile keeps the old name until the next fetch.
     */
    fun updateUserName(name: String) {
        firebaseUserId?.let { userId ->
            try {
                FirebaseFirestore.getInstance().collection("users")
                    .document(userId).collection("information")
                    .document("basic")
                    .update("name", name)

                FirebaseFirestore.getInstance().collection("users")
                    .document(userId)
                    .update("name", name)

            } catch (e: Exception) {
                Firebase.crashlytics.recordException(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Team documents are keyed by user id, so the signed-in member's entry is
     * companies/{companyID}/team/{firebaseUserId}. Nothing is written when either id is null, and
     * the update is not awaited.
     */
    fun updateTeamMemberName(name: String) {
        firebaseUserId?.let { userId ->
            user?.companyID?.let { companyId ->
                FirebaseFirestore.getInstance().collection("companies")
                    .document(companyId).collection("team")
                    .document(userId)
                    .update("name", name)
            }
        }
    }

    /**
     * Same two-document write as updateUserName, for the picture field; neither write is awaited.
     */
    fun updateUserPhotoUrl(url: String) {
        firebaseUserId?.let { userId ->
            try {
                FirebaseFirestore.getInstance().collection("users")
                    .document(userId).collection("information")
                    .document("basic")
                    .update("picture", url)

                FirebaseFirestore.getInstance().collection("users")
                    .document(userId)
                    .update("picture", url)

            } catch (e: Exception) {
                Firebase.crashlytics.recordException(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Updates the picture of the signed-in member's team entry. It does nothing when either id is
     * null.
     */
    fun updateTeamMemberPhotoUrl(photoUrl: String) {
        firebaseUserId?.let { userId ->
            user?.companyID?.let { companyId ->
                FirebaseFirestore.getInstance().collection("companies")
                    .document(companyId).collection("team")
                    .document(userId)
                    .update("picture", photoUrl)
            }
        }
    }

    /**
     * Live list of the company's walks that have active set to true, newest startTime first.
     * Unlike getWalks there is no limit and no role filter, so every active walk is emitted to
     * every caller. Firestore needs a composite index to combine an equality filter on active with
     * ordering on startTime.
     */
    fun watchWalks(): Flow<List<WalkiesActivity>> = user?.companyID?.let { companyId ->
        val ref = FirebaseFirestore
            .getInstance()
            .collection("companies")
            .document(companyId)
            .collection("walks")
            .orderBy("startTime", Query.Direction.DESCENDING)
            .whereEqualTo("active", true)

        return ref.dataObjects()
    } ?: flowOf(listOf())

    /**
     * Same query shape as watchWalks, against the taxis collection.
     */
    fun watchTaxis(): Flow<List<WalkiesActivity>> = user?.companyID?.let { companyId ->
        val ref = FirebaseFirestore
            .getInstance()
            .collection("companies")
            .document(companyId)
            .collection("taxis")
            .orderBy("startTime", Query.Direction.DESCENDING)
            .whereEqualTo("active", true)

        return ref.dataObjects()
    } ?: flowOf(listOf())

    /**
     * Same query shape as watchWalks, against the boarding collection, mapped to PetsActivity.
     */
    fun watchSittings(): Flow<List<PetsActivity>> = user?.companyID?.let { companyId ->
        val ref = FirebaseFirestore
            .getInstance()
            .collection("companies")
            .document(companyId)
            .collection("boarding")
            .orderBy("startTime", Query.Direction.DESCENDING)
            .whereEqualTo("active", true)

        return ref.dataObjects()
    } ?: flowOf(listOf())

    /**
     * Checks only that user is non-null, and builds the path from user.companyID by string
     * interpolation. It emits every pet in the company dogs collection, unordered.
     */
    fun watchDogs(): Flow<List<Pet>> = user?.let { user ->
        val ref = FirebaseFirestore
            .getInstance()
            .collection("companies/${user.companyID}/dogs")

        return ref.dataObjects()
    } ?: flowOf(listOf())

    /**
     * Fetches the 200 most recent walks by startTime, then narrows them by role. An admin sees all
     * of them; anyone else sees only the walks whose teamMembers include their id. For example, if
     * 200 walks come back and a non-admin is listed on 3, Success holds those 3. A member missing
     * from the team, or a failed team fetch, counts as non-admin. A null fetch result gives
     * Success with null data.
     */
    suspend fun getWalks(): NetworkResponse<List<WalkiesActivity>> {
        return try {
            val currentUser = user ?: return NetworkResponse.Failure("currentUser is null")
            currentUser.companyID?.let{ companyId ->
                val ref = FirebaseFirestore
                    .getInstance()
                    .collection("companies")
                    .document(companyId)
                    .collection("walks")
                    .orderBy("startTime", Query.Direction.DESCENDING)
                    .limit(200)

                val networkResult = ref.safeGetAwait()
                val snapshot: QuerySnapshot? = networkResult
                val walks = snapshot?.toObjects<WalkiesActivity>()

                // A second network read on every call. A Failure here is not passed on; it only
                // makes the caller count as non-admin.
                val teamRes = getTeamMembers()
                val currentTeamMember = teamRes.data?.find {
                    it.id == firebaseUserId
                }

                // Role is compared as a string with admin's stringify() form, which is the same
                // form addUserToCompany and updateTeamMemberRole write.
                val isAdmin = currentTeamMember?.role == TeamMemberRole.admin.stringify()

                if(isAdmin) {
                    return NetworkResponse.Success(walks)
                }else{
                    // Non-admins only see the walks they are assigned to
                    val assignedWalks = walks?.filter {
                        // Compares the id of each TeamMember attached to the walk, so a walk with
                        // no team members is never shown to a non-admin.
                        it.teamMembers.any {
                            it.id == firebaseUserId
                        }
                    }

                    return NetworkResponse.Success(assignedWalks)
                }
            }?: NetworkResponse.Failure("companyID is null")

        } catch (e: Exception) {
            Firebase.crashlytics.recordException(e)
            NetworkResponse.Failure(e.message ?: "")
        }
    }

    /**
     * Same flow as getWalks, against the taxis collection: the latest 200 by startTime, all of
     * them for an admin, and for anyone else only the taxis whose teamMembers include their id.
     */
    suspend fun getTaxis(): NetworkResponse<List<WalkiesActivity>> {
        return try {
            val currentUser = user ?: return NetworkResponse.Failure("currentUser is null")

            val companyID = currentUser.companyID ?: return NetworkResponse.Failure("companyID is null")

            val taxisQuery = FirebaseFirestore.getInstance()
                .collection("companies")
                .document(companyID)
                .collection("taxis")
                .orderBy("startTime", Query.Direction.DESCENDING)
                .limit(200)
            val taxis = taxisQuery.safeGetAwait()?.toObjects(WalkiesActivity::class.java)

            // Filter the taxis
            val response = getTeamMembers()
            val teamMembers = response.data
            val userAsTeamMember = teamMembers?.firstOrNull { it.id == firebaseUserId }
            if (userAsTeamMember?.role == TeamMemberRole.admin.stringify()) {
                NetworkResponse.Success(taxis)
            } else {
                val filteredTaxis = taxis?.filter { taxi ->
                    taxi.teamMembers.any { it.id == firebaseUserId }
                }
                NetworkResponse.Success(filteredTaxis)
            }
        } catch (ex: Exception) {
            Firebase.crashlytics.recordException(ex)
            NetworkResponse.Failure(ex.message ?: "")
        }
    }

    /**
     * Same flow as getWalks, against the boarding collection, producing PetsActivity items.
     */
    suspend fun getSittings(): NetworkResponse<List<PetsActivity>> {
        return try {
            val currentUser = user ?: return NetworkResponse.Failure("currentUser is null")

            val companyID = currentUser.companyID ?: return NetworkResponse.Failure("currentUser is null")

            val sittingsQuery = FirebaseFirestore.getInstance()
                .collection("companies")
                .document(companyID)
                .collection("boarding")
                .orderBy("startTime", Query.Direction.DESCENDING)
                .limit(200)
            val sittings = sittingsQuery.safeGetAwait()?.toObjects(PetsActivity::class.java)

            // Filter the sittings
            val response = getTeamMembers()
            val teamMembers = response.data
            val userAsTeamMember = teamMembers?.firstOrNull { it.id == firebaseUserId }
            if (userAsTeamMember?.role == TeamMemberRole.admin.stringify()) {
                NetworkResponse.Success(sittings)
            } else {
                val filteredSittings = sittings?.filter { sitting ->
                    sitting.teamMembers.any { it.id == firebaseUserId }
                }
                NetworkResponse.Success(filteredSittings)
            }
        } catch (ex: Exception) {
            Firebase.crashlytics.recordException(ex)
            NetworkResponse.Failure(ex.message ?: "")
        }
    }

    /**
     * One-shot read of the company's flat dogs collection, with no ordering, limit or role filter.
     * A null fetch result becomes Success with null data, and no try surrounds this read.
     */
    suspend fun getPets(): NetworkResponse<List<Pet>> {
        val currentUser = user ?: return NetworkResponse.Failure("User is null")

        val companyID = currentUser.companyID ?: return NetworkResponse.Failure("companyID is null")

        val petsQuery = FirebaseFirestore.getInstance().collection("companies").document(companyID).collection("dogs")
        val pets: List<Pet>? = petsQuery.safeGetAwait()?.toObjects(Pet::class.java)

        return NetworkResponse.Success(pets)
    }

    /**
     * Suspend only in its signature. It builds the query and returns a cold flow that starts
     * listening when collected. Firestore's orderBy leaves out documents that lack firstName.
     */
    suspend fun listenToCustomers(): Flow<List<Customer>> {

        val companyID = user?.companyID ?: return emptyFlow()

        val customersQuery = FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyID)
            .collection("customers")
            .orderBy("firstName", Query.Direction.ASCENDING)

        return customersQuery.dataObjects<Customer>()
    }

    /**
     * Same query as listenToCustomers, read once. Customers come back sorted by firstName, and
     * documents without that field are left out.
     */
    suspend fun getCustomers(): NetworkResponse<List<Customer>> {
        val currentUser = user ?: return NetworkResponse.Failure("user is null")

        val companyID = currentUser.companyID ?: return NetworkResponse.Failure("companyID is null")

        val customersQuery = FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyID)
            .collection("customers")
            .orderBy("firstName", Query.Direction.ASCENDING)

        val customers = customersQuery.safeGetAwait()?.toObjects(Customer::class.java)

        return NetworkResponse.Success(customers)
    }

    /**
     * Returns null when there is no company, when the document is missing, or when the fetch
     * result is null; callers cannot tell these cases apart.
     */
    suspend fun getWalk(id: String): WalkiesActivity? {
        val companyID = user?.companyID ?: return null
        val walkRef = FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("walks")
            .document(id)
        val documentRef = walkRef.safeGetAwait()?.toObject(WalkiesActivity::class.java)
        return documentRef
    }

    /**
     * Unlike getWalk and getTaxi, a missing or unmapped document is reported as Failure rather
     * than null.
     */
    suspend fun getSitting(id: String): NetworkResponse<PetsActivity> {
        val user = user
            ?: return NetworkResponse.Failure("currentUser is null")
        val companyID = user.companyID
            ?: return NetworkResponse.Failure("companyID is null")

        val docRef = FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("boarding")
            .document(id)

        val sitting = docRef.safeGetAwait()
        val sittingObject = sitting?.toObject(PetsActivity::class.java)

        return if (sittingObject != null) {
            NetworkResponse.Success(sittingObject)
        } else {
            NetworkResponse.Failure("Object is null")
        }
    }

    /**
     * Returns null when there is no company or when the document cannot be read or mapped.
     */
    suspend fun getTaxi(id: String): WalkiesActivity? {
        val companyID = user?.companyID
            ?: return null

        val docRef = FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("taxis")
            .document(id)

        val doc = docRef.safeGetAwait()
        return doc?.toObject(WalkiesActivity::class.java)
    }

    /**
     * activityType picks the collection: taxi deletes from taxis, and any other type deletes from
     * walks. Although the function is suspend, the delete is not awaited.
     */
    suspend fun deleteWalk(id: String, activityType: ActivityType = ActivityType.walk) {
        val companyID = user?.companyID
            ?: return

        FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection(if (activityType == ActivityType.taxi) "taxis" else "walks")
            .document(id)
            .delete()
    }

    /**
     * Deletes the boarding document. The delete is not awaited, and nothing happens when there is
     * no company.
     */
    suspend fun deleteSittingActivity(id: String) {
        val companyID = user?.companyID
            ?: return

        FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("boarding")
            .document(id)
            .delete()
    }

    /**
     * Also used by updatePet to re-read the customer's stored pets array.
     */
    suspend fun getCustomer(id: String): Customer? {
        val companyID = user?.companyID
            ?: return null

        val docRef = FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("customers")
            .document(id)

        val doc = docRef.safeGetAwait()
        return doc?.toObject(Customer::class.java)
    }

    /**
     * set replaces the whole customer document keyed by customer.id, so stored fields absent from
     * the object are dropped. The write is not awaited.
     */
    suspend fun updateCustomer(customer: Customer) {
        val companyID = user?.companyID
            ?: return

        FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("customers")
            .document(customer.id)
            .set(customer)
    }

    /**
     * document().id only generates an id locally, without writing. The id is then stamped into the
     * copy so that the stored id field matches the document key. Any id already on customer is
     * ignored.
     */
    suspend fun createCustomer(customer: Customer) {
        val companyID = user?.companyID
            ?: return

        val customerID = FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyID)
            .collection("customers").document().id

        FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("customers")
            .document(customerID)
            .set(customer.copy(id = customerID))
    }

    /**
     * A null or empty companyID gives Failure("Company ID is Empty") before the inner null checks
     * run. A successful read replaces the locally stored team. When the read yields null, the last
     * stored team is returned as Success instead. getWalks, getTaxis, getSittings and
     * getAppointments call this to resolve the caller's role.
     */
    suspend fun getTeamMembers(): NetworkResponse<List<TeamMember>> {
        try {
            val companyID = user?.companyID
            if((companyID ?: "").isNotEmpty()) {
                val user = user
                    ?: return NetworkResponse.Failure("User is null")
                val companyID = user.companyID
                    ?: return NetworkResponse.Failure("companyID is null")

                val docRef = FirebaseFirestore.getInstance().collection("companies")
                    .document(companyID)
                    .collection("team")

                val value = docRef.safeGetAwait()

                val teamMembers = value?.toObjects(TeamMember::class.java)
                return if (teamMembers != null) {
                    localStorageRepo.storeTeamMembers(teamMembers)
                    NetworkResponse.Success(teamMembers)
                } else {
                    // Fall back to the locally stored team when nothing was fetched
                    NetworkResponse.Success(localStorageRepo.getTeamMembers())
                }
            } else {
                return NetworkResponse.Failure("Company ID is Empty")
            }
        } catch (e: java.lang.Exception) {
            return NetworkResponse.Failure(e.message ?: "")
        }

    }

    /**
     * Awaits the role update, so onComplete runs only after the write is acknowledged. A failed
     * update throws out of the method and onComplete is skipped. When there is no company, nothing
     * is written and onComplete is not called.
     */
    suspend fun updateTeamMemberRole(
        teamMemberId: String,
        role: TeamMemberRole,
        onComplete: () -> Unit
    ) {
        val companyID = user?.companyID
            ?: return

        FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("team")
            .document(teamMemberId)
            .update("role", role.stringify())
            .await()

        onComplete()
    }

    /**
     * Runs three awaited steps in order: it deletes the team entry, then removes companyID from
     * the member's profile document, then from their top-level users document. set with merge and
     * FieldValue.delete removes just that field and, unlike update, does not require the document
     * to exist. A throw at any step stops the later steps and onComplete.
     */
    suspend fun removeTeamMember(
        teamMember: TeamMember,
        onComplete: () -> Unit
    ) {
        val companyID = user?.companyID
            ?: return

        FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("team")
            .document(teamMember.id)
            .delete()
            .await()

        // Clear the member's company link in both of their user documents
        FirebaseFirestore.getInstance().collection("users")
            .document(teamMember.id)
            .collection("information").document("basic")
            .set(mapOf("companyID" to FieldValue.delete()), SetOptions.merge())
            .await()

        FirebaseFirestore.getInstance().collection("users")
            .document(teamMember.id)
            .set(mapOf("companyID" to FieldValue.delete()), SetOptions.merge())
            .await()

        onComplete()
    }

    /**
     * Builds the activity without storing it; saveActivity is what writes it. The id is generated
     * locally from the collection chosen by type, and startTime is now. teamMembers is narrowed to
     * the signed-in member. If firebaseUserId is not among them, the activity has no team members,
     * and getWalks will not show it to non-admins. Throws when there is no user or no company.
     */
    suspend fun createWalkiesActivity(
        type: ActivityType,
        pets: List<Pet>,
        teamMembers: List<TeamMember>
    ): WalkiesActivity {
        val user = user ?: throw RuntimeException("user is null")
        val companyID = user.companyID ?: throw RuntimeException("user is null")
        val collectionName = when (type) {
            ActivityType.walk -> "walks"
            ActivityType.taxi -> "taxis"
            else -> ""
        }
        val activityId = FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection(collectionName)
            .document().id
        val startTime = Timestamp.now()
        // Only the signed-in team member is attached to a new activity
        val me = teamMembers.filter { it.id == firebaseUserId }
        return WalkiesActivity(activityId, type, pets, companyID = companyID, startTime = startTime, teamMembers = me)
    }

    /**
     * Builds a boarding activity without storing it, with a locally generated id and startTime
     * now; savePetsActivity writes it. As with createWalkiesActivity, only the signed-in member is
     * attached, and it throws when there is no user or no company.
     */
    suspend fun createPetsActivity(
        type: ActivityType,
        pets: List<Pet>,
        teamMembers: List<TeamMember>
    ): PetsActivity {
        val user = user ?: throw RuntimeException("user is null")
        val companyID = user.companyID ?: throw RuntimeException("user is null")
        val activityId = FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("boarding")
            .document().id
        val startTime = Timestamp.now()
        // Only the signed-in team member is attached to a new activity
        val me = teamMembers.filter { it.id == firebaseUserId }
        return PetsActivity(
            id = activityId,
            type = type,
            companyID = companyID,
            pets = pets,
            teamMembers = me,
            startTime = startTime,
        )
    }


    /**
     * Overwrites the whole document at activity.id, in walks or taxis depending on activity.type.
     * The write is started without being awaited, and nothing is written when there is no company.
     */
    suspend fun saveActivity(activity: WalkiesActivity) {
        val collectionName = when (activity.type) {
            ActivityType.walk -> "walks"
            ActivityType.taxi -> "taxis"
            else -> ""
        }

        user?.companyID?.let {
            FirebaseFirestore.getInstance().collection("companies")
                .document(it)
                .collection(collectionName)
                .document(activity.id)
                .set(activity)
        }

    }

    /**
     * Overwrites the whole boarding document at activity.id; the write is not awaited.
     */
    suspend fun savePetsActivity(activity: PetsActivity) {
        user?.companyID?.let {
            FirebaseFirestore.getInstance().collection("companies")
                .document(it)
                .collection("boarding")
                .document(activity.id)
                .set(activity)
        }

    }

    /**
     * Ends the activity by writing a copy with active set to false and endTime set to now,
     * replacing the stored document. Once written, it drops out of watchWalks or watchTaxis,
     * because those filter on active. The passed object itself is unchanged.
     */
    suspend fun completeActivity(activity: WalkiesActivity) {
        val endedActivity = activity.copy(active = false, endTime = Timestamp.now())
        val collectionName = when (activity.type) {
            ActivityType.walk -> "walks"
            ActivityType.taxi -> "taxis"
            else -> ""
        }

        user?.companyID?.let {
            FirebaseFirestore.getInstance().collection("companies")
                .document(it)
                .collection(collectionName)
                .document(activity.id)
                .set(endedActivity)
        }

    }

    /**
     * arrayUnion appends url only if it is not already present, so adding the same url twice
     * stores it once. Both walks and taxis use the walkImages field.
     */
    suspend fun addPhotoToActivity(activityId: String, activityType: ActivityType, url: String) {
        val collectionName = when (activityType) {
            ActivityType.walk -> "walks"
            ActivityType.taxi -> "taxis"
            else -> ""
        }
        user?.companyID?.let {
            FirebaseFirestore.getInstance().collection("companies")
                .document(it)
                .collection(collectionName)
                .document(activityId)
                .update("walkImages", FieldValue.arrayUnion(url))
        }

    }

    /**
     * Keeps three copies of the pet in step: the company-wide dogs document, the customer's dogs
     * subcollection, and the pets array on the customer document. The array is rebuilt from a
     * fresh getCustomer read by swapping the entry with the same id; for example, pets [a, b] and
     * a new b' with b's id gives [a, b']. A pet missing from the array is not added. None of the
     * writes is awaited.
     */
    suspend fun updatePet(customerId: String, pet: Pet) {
        val companyId = user?.companyID ?: return

        FirebaseFirestore.getInstance().collection("companies")
            .document(companyId).collection("dogs").document(pet.id)
            .set(pet)

        FirebaseFirestore.getInstance().collection("companies")
            .document(companyId)
            .collection("customers").document(customerId)
            .collection("dogs")
            .document(pet.id)
            .set(pet)

        // If the customer cannot be read, the method returns after the two document writes and
        // leaves the pets array as stored.
        val customer = getCustomer(customerId) ?: return
        val pets = customer.pets.map {
            if (it.id == pet.id) {
                return@map pet
            } else {
                return@map it
            }
        }
        val updatedCustomer = customer.copy(pets = pets)
        FirebaseFirestore.getInstance().collection("companies")
            .document(companyId)
            .collection("customers").document(customerId)
            .update("pets", updatedCustomer.pets)
    }

    /**
     * The id is generated from the company dogs collection and reused for the customer
     * subcollection, so both copies share one key. arrayUnion compares whole values, so it does
     * not add a pet equal to one already in the array. None of the three writes is awaited.
     */
    suspend fun createPet(customerId: String, pet: Pet) {
        val companyId = user?.companyID ?: return
        val newPetRef = FirebaseFirestore.getInstance().collection("companies")
            .document(companyId).collection("dogs").document()
        val newPet = pet.copy(id = newPetRef.id)
        newPetRef.set(newPet)

        FirebaseFirestore.getInstance().collection("companies")
            .document(companyId)
            .collection("customers").document(customerId)
            .collection("dogs")
            .document(newPetRef.id)
            .set(newPet)

        FirebaseFirestore.getInstance().collection("companies")
            .document(companyId)
            .collection("customers").document(customerId)
            .update("pets", FieldValue.arrayUnion(newPet))
    }


    /**
     * With an invite company id, the user joins that company as a teamMember. Otherwise a new
     * company is created and the user becomes its admin. The method returns without calling either
     * callback when firebaseUserId is null. An exception from createCompany propagates to the
     * caller, whereas failures inside addUserToCompany are caught and reported through onFailure.
     */
    suspend fun initialAccountSetup(
        teamInviteCompanyId: String?,
        name: String?,
        email: String?,
        photoUrl: String?,
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        val userId = firebaseUserId ?: return

        if (teamInviteCompanyId != null) {
            addUserToCompany(
                userId = userId,
                companyId = teamInviteCompanyId,
                onSuccess = onSuccess,
                onFailure = onFailure,
                name = name,
                email = email,
                photoUrl = photoUrl,
                role = TeamMemberRole.teamMember
            )
        } else {
            val companyId = createCompany()
            addUserToCompany(
                userId = userId,
                companyId = companyId,
                onSuccess = onSuccess,
                onFailure = onFailure,
                name = name,
                email = email,
                photoUrl = photoUrl,
                role = TeamMemberRole.admin
            )
        }
    }

    /**
     * Reads the basic information document that createCompany seeds. A missing or unmapped
     * document is reported as Failure.
     */
    suspend fun getCompanyInformation(): NetworkResponse<CompanyInformation> {
        val user = user ?: return NetworkResponse.Failure("User is null")
        val companyId = user.companyID ?: return NetworkResponse.Failure("companyID is null")
        val docRef = FirebaseFirestore.getInstance().collection("companies")
            .document(companyId)
            .collection("information")
            .document("basic")

        val snapshot = docRef.safeGetAwait()
        val companyInfo = snapshot?.toObject(CompanyInformation::class.java)
        return if (companyInfo != null) {
            NetworkResponse.Success(companyInfo)
        } else {
            NetworkResponse.Failure("Company is null")
        }
    }

    /**
     * set replaces the whole basic document, so fields other writers store there, such as the
     * payment details from updateCompanyPaymentInfo, survive only if companyInformation carries
     * them. The write is not awaited.
     */
    fun updateCompanyInfo(companyInformation: CompanyInformation) {
        user?.companyID?.let {
            val docRef =
                FirebaseFirestore.getInstance().collection("companies")
                    .document(it)
                    .collection("information")
                    .document("basic")
            docRef.set(companyInformation)
        }
    }

    /**
     * Writes only the company's information subdocuments; the companies/{id} document itself is
     * not created here. Country and currency come from the device's default locale, the currency
     * code through SafeCurrency. That write is awaited before the default notification settings
     * are written, which is not awaited. Returns the locally generated id.
     */
    private suspend fun createCompany(): String{
        val companyId = FirebaseFirestore.getInstance()
            .collection("companies")
            .document().id

        val companyRef = FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyId).collection("information")
            .document("basic")
        val countryCode = Locale.getDefault().country
        val currencyCode = SafeCurrency.getInstance(Locale.getDefault()).currencyCode
        companyRef.set(
            CompanyInformation(
                country = countryCode,
                currency = currencyCode,
                profileSettings = ProfileSettings(),
                lastActive = Timestamp.now()
            )

        ).await()

        FirebaseFirestore.getInstance()
            .document("companies/${companyId}/information/notificationSettings")
            .set(
                CompanyNotificationSettings()
            )

        return companyId
    }

    /**
     * Writes the team entry keyed by userId, then the profile document, awaiting each write. The
     * profile is written as a Walker at the same path that the setter and getUser read as User.
     * Reassigning firebaseUserId comes last. Any throw before that skips the reload and goes to
     * onFailure.
     */
    private suspend fun addUserToCompany(
        userId: String,
        companyId: String,
        name: String?,
        email: String?,
        photoUrl: String?,
        role: TeamMemberRole,
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        try {
            val teamMember = FirebaseFirestore.getInstance()
                .collection("companies/$companyId/team")
                .document(userId)
            teamMember.set(
                TeamMember(
                    id = userId,
                    email = email,
                    name = name ?: "",
                    picture = photoUrl,
                    role = role.stringify(),
                    active = true
                )
            ).await()

            val userInfo = FirebaseFirestore.getInstance()
                .collection("users/$userId/information")
                .document("basic")
            userInfo.set(
                Walker(
                    id = userId,
                    companyID = companyId,
                    // Read back as User, whose picture is never null: no photo is stored as "".
                    picture = photoUrl ?: "",
                    email = email,
                    name = name,
                    lastActive = Timestamp.now()
                )
            ).await()
            // Reloads the profile, so user now carries the company joined here.
            firebaseUserId = userId
            // Runs as soon as the setter has started its fetch, which is not awaited, so at this
            // point user may not yet hold the newly joined company.
            onSuccess.invoke()

        } catch (error: Exception){
            Firebase.crashlytics.recordException(error)
            onFailure.invoke(error.message ?: "Unknown Error")
        }

    }

    /**
     * Filters events by a startDate range, then by status and ordering. With month true, the range
     * is from.startOfMonth() to from.endOfMonth(), and everything in it is kept. With month false,
     * the wider window from.subtractOneMonth() to from.addOneMonth() is fetched, then narrowed to
     * appointments whose day span contains from. For example, with from at noon, an appointment
     * from 09:00 that day to 10:00 the next day is kept, while one that ended the day before is
     * dropped.
     */
    suspend fun getAppointments(status: AppointmentStatus, from: Timestamp, month: Boolean): NetworkResponse<List<Appointment>?> {

        val currentUser = this.user
            ?: return NetworkResponse.Failure("currentUser is null")

        val companyId = currentUser.companyID
            ?: return NetworkResponse.Failure("companyID is null")

        val startDate = if (month) {
            val startFrom = from.startOfMonth()
            val endTo = from.endOfMonth()
            FirebaseFirestore.getInstance()
                .collection("companies")
                .document(companyId)
                .collection("events")
                .whereGreaterThanOrEqualTo("startDate", startFrom)
                .whereLessThanOrEqualTo("startDate", endTo)
        } else {
            FirebaseFirestore.getInstance()
                .collection("companies")
                .document(companyId)
                .collection("events")
                .whereGreaterThanOrEqualTo("startDate", from.subtractOneMonth())
                .whereLessThanOrEqualTo("startDate", from.addOneMonth())
        }
               
        // status is matched against the enum's name. The range filter, the equality filter and
        // orderBy on startDate together need a composite index in Firestore.
        val appointments = startDate
            .whereEqualTo("status", status.name)
            .orderBy("startDate")
            .safeGetAwait()
            ?.toObjects(Appointment::class.java)

        // Resolves the caller's role the same way getWalks does. A missing member, or a failed
        // team read, falls into the non-admin branch.
        val mappedMember = getTeamMembers().data?.firstOrNull { it.id == firebaseUserId }
        val userRole = mappedMember?.role

        // Non-admins only see appointments they are assigned to
        val filteredAppointments = when (userRole) {
            TeamMemberRole.admin.stringify() -> appointments

            else -> appointments?.filter { appointment ->
                appointment.teamMembers?.any { member -> member.id == firebaseUserId } == true
            }
        }

        // month short-circuits the day check, so in month mode every appointment that matched the
        // status and passed the role filter is returned.
        val mappedAppointments = filteredAppointments?.filter {
            month || (from >= it.startDate.startOfTheDay()) && (from <= it.endDate.endOfTheDay())
        }
        return NetworkResponse.Success(mappedAppointments)
    }

    /**
     * Appends a Video built from the two urls to walkVideos. arrayUnion skips a Video equal to one
     * already present. The update is not awaited.
     */
    suspend fun addVideoToActivity(activityId: String, activityType: ActivityType, thumnailUrl: String?, videoUrl: String){
        val activityCollection = when (activityType){
            ActivityType.taxi -> "taxis"
            ActivityType.walk -> "walks"
            else -> ""
        }
        val companyId = user?.companyID ?: return
        FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyId)
            .collection(activityCollection)
            .document(activityId)
            .update(
                "walkVideos",
                FieldValue.arrayUnion(Video(thumnailUrl, videoUrl))
            )
    }

    /**
     * Unlike getSittings, this read has no limit, no ordering and no role filter. A null fetch
     * result becomes Success with null data.
     */
    suspend fun getActiveSittings(): NetworkResponse<List<PetsActivity>> {
        val currentUser = this.user ?: return NetworkResponse.Failure("currentUser is null")
        val companyId = currentUser.companyID ?: return NetworkResponse.Failure("companyID is null")
        val boardingActivities = FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyId)
            .collection("boarding")
            .whereEqualTo("active", true)
            .safeGetAwait()
            ?.toObjects(PetsActivity::class.java)

        return NetworkResponse.Success(data = boardingActivities)
    }

    /**
     * Records a walk inside the sitting's updates array, tagged with the walk update type. The
     * whole activity is embedded rather than referenced, and the update is not awaited.
     */
    suspend fun addWalkToSitting(sittingId: String, activity: WalkiesActivity){
        val companyId = this.user?.companyID ?: return
            FirebaseFirestore.getInstance()
                .collection("companies")
                .document(companyId)
                .collection("boarding")
                .document(sittingId)
                .update(
                    "updates",
                    FieldValue.arrayUnion(
                        Update(
                            type = PetSittingUpdateType.walk.stringValue,
                            walk = activity
                        )
                    )
                )
    }

    /**
     * Adds activityId to the event's activityIDs and sets started to true in a single update.
     * onSuccess runs from the Task's success listener, so it is not called on failure or when
     * there is no company, and the suspend function returns before it runs.
     */
    suspend fun markAppointmentStarted(appointmentId: String, activityId: String, onSuccess: () -> Unit){
        val companyId = this.user?.companyID ?: return
        FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyId)
            .collection("events")
            .document(appointmentId)
            .update(
                "activityIDs",
                FieldValue.arrayUnion(activityId),
                "started",
                true
            )
            .addOnSuccessListener {
                onSuccess.invoke()
            }
    }

    // Operations on the company, its subscription, customers, pets, appointments and services.
    suspend fun getCompany(): NetworkResponse<Company> {
        // A missing company document, or a null fetch result, still gives Success with null data.
        val user = user ?: return NetworkResponse.Failure("user is null")
        val companyId = user.companyID ?: return NetworkResponse.Failure("companyID is null")

        val company = FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyId)
            .safeGetAwait()
            ?.toObject<Company>()

        return NetworkResponse.Success(company)
    }

    /**
     * Watches the company root document. On a document reference, dataObjects emits the mapped
     * Company, or null, for each snapshot. When companyID is null or empty, flowOf() with no
     * values is returned, and it completes without emitting.
     */
    fun watchSubscription(): Flow<Company?> = run {
        val companyId = user?.companyID
        val collectionReference = companyId?.takeIf { it.isNotEmpty() }?.let { id ->
            FirebaseFirestore.getInstance()
                .collection("companies")
                .document(id)
        }
        collectionReference?.dataObjects<Company>()
    } ?: flowOf()

    /**
     * Deletes the customer document, then each pet in the passed customer's pets array from the
     * company dogs collection, one at a time, each delete awaited. A failing delete throws and
     * stops the remaining deletes.
     */
    suspend fun deleteCustomer(customer: Customer) {
        val companyId = user?.companyID ?: return
        FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyId)
            .collection("customers")
            .document(customer.id)
            .delete()
            .await()

        customer.pets.forEach { pet ->
            FirebaseFirestore.getInstance()
                .collection("companies")
                .document(companyId)
                .collection("dogs")
                .document(pet.id)
                .delete()
                .await()
        }
    }

    /**
     * Removes the pet from the dogs subcollection of pet.customerID, then from the company dogs
     * collection, and finally rewrites customer.pets without it. The array comes from the passed
     * customer, so its other entries overwrite what is stored; for example, pets [a, b, c] with b
     * deleted writes [a, c]. The first two deletes are awaited, the array update is not.
     */
    suspend fun deletePet(pet: Pet, customer: Customer) {
        val companyId = user?.companyID ?: return
        FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyId)
            .collection("customers")
            .document(pet.customerID)
            .collection("dogs")
            .document(pet.id)
            .delete()
            .await()

        FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyId)
            .collection("dogs")
            .document(pet.id)
            .delete()
            .await()

        FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyId)
            .collection("customers")
            .document(customer.id)
            .update("pets", customer.pets.filter { it.id != pet.id })
    }

    /**
     * A missing or unmapped event is reported as Failure with a generic message.
     */
    suspend fun getAppointment(appointmentId: String): NetworkResponse<Appointment> {
        val user = user ?: return NetworkResponse.Failure("user is null")
        val companyID = user.companyID ?: return NetworkResponse.Failure("companyID is null")
        val appointmentReference = FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyID)
            .collection("events")
            .document(appointmentId)

        val appointmentSnapshot = appointmentReference.safeGetAwait()
        val appointment = appointmentSnapshot?.toObject<Appointment>()

        return if (appointment != null) {
            NetworkResponse.Success(appointment)
        } else {
            NetworkResponse.Failure("an error has occurred")
        }
    }

    /**
     * Writes the order id and the status string on the company root document in a single update; a
     * null orderId is stored as null. await rethrows a failure after the failure listener has
     * logged it.
     */
    suspend fun updateSubscriptionStatus(
        subscriptionStatus: SubscriptionStatus,
        orderId: String?
    ) {
        Log.d("IAP_", "OrderId: $orderId")
        Log.d("IAP_", "SubscriptionStatus: $subscriptionStatus")
        val companyID = user?.companyID ?: return
        FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyID)
            .update(
                "googleTransactionID", orderId,
                "subscriptionStatus", subscriptionStatus.stringValue()
            )
            .addOnSuccessListener {
                Log.d("IAP_", "Updated status success")
            }
            .addOnFailureListener {
                Log.d("IAP_", "Updated status failure")
                Log.d("IAP_", "Error ${it.message}")
            }
            .await()
    }

    /**
     * Sorted locally by position after the read, rather than with a query orderBy, so no document
     * is left out for lacking the field.
     */
    suspend fun getServices(): NetworkResponse<List<Service>> {
        val user = user ?: return NetworkResponse.Failure("User is null")
        val companyID = user.companyID
            ?: return NetworkResponse.Failure("companyID is null")

        val collectionReference =
            FirebaseFirestore.getInstance().collection("companies/$companyID/services")

        val response =
            collectionReference
                .safeGetAwait()
                ?.toObjects<Service>()
                ?.sortedBy { it.position }

        return NetworkResponse.Success(response)
    }

    /**
     * Writes every given service in one batch with set, so the batch either applies all of them or
     * none. Positions are stored exactly as they are on the objects. commit is not awaited, so
     * onComplete runs before the batch is acknowledged. Without a user, nothing is written and
     * onComplete is not called.
     */
    suspend fun updateServiceOrder(services: List<Service>, onComplete: (() -> Unit)? = null) {
        val user = user ?: return
        val batch = FirebaseFirestore.getInstance().batch()

        for (service in services) {
            val docRef =
                FirebaseFirestore.getInstance().document("companies/${user.companyID}/services/${service.id}")
            batch.set(docRef, service)
        }

        batch.commit()
        onComplete?.invoke()
    }

    /**
     * onError covers only a missing user. A failed delete throws from await, and then neither
     * callback runs.
     */
    suspend fun deleteService(id: String, onComplete: () -> Unit, onError: () -> Unit) {
        val user = user
        if (user == null) {
            onError()
            return
        }
        FirebaseFirestore.getInstance()
            .document("companies/${user.companyID}/services/$id")
            .delete()
            .await()
        onComplete()
    }

    /**
     * Generates a service id locally, without writing. onComplete is not called when there is no
     * user or no company.
     */
    fun getNewServiceId(onComplete: (String) -> Unit) {
        val user = user ?: return
        val companyID = user.companyID ?: return
        val id = FirebaseFirestore.getInstance().collection("companies/$companyID/services").document().id
        onComplete(id)
    }

    /**
     * Returns null when there is no user, no company, or no readable document.
     */
    suspend fun getService(serviceId: String): Service? {
        val user = user ?: return null
        val companyID = user.companyID ?: return null
        val service = FirebaseFirestore.getInstance().document("companies/${companyID}/services/${serviceId}")
            .safeGetAwait()?.toObject(Service::class.java)
        return service
    }

    suspend fun updateAppointment(appointment: Appointment, onComplete: () -> Unit) {
        val user = user ?: return
        val companyID = user.companyID ?: return
        // An empty id marks a new appointment; a fresh document id is generated locally and used
        // as its id.
        val photoID = if (appointment.id.isEmpty()) {
            //brand new appointment
            val id = FirebaseFirestore.getInstance().collection("companies/$companyID/events").document().id
            id
        } else
            appointment.id
        // Status is forced to "confirmed" only for a new appointment; an existing one keeps its
        // status. The device's current time zone overwrites timezone on every save.
        val data =
            appointment.copy(id = photoID, status = if (appointment.id.isEmpty()) "confirmed" else appointment.status, timezone = TimeZone.getDefault().id)
        // photoID holds the event's document id, whether it was new or existing. set replaces the
        // whole event, and it is awaited before onComplete.
        FirebaseFirestore.getInstance().document("companies/${companyID}/events/${photoID}")
            .set(
                data
            )
            .await()
        onComplete()
    }

    /**
     * Delegates to JointFirestoreHelper, passing user.companyID, which may be null at this point.
     */
    suspend fun getInvoice(invoiceId: String): NetworkResponse<Invoice> {
        val user = user ?: return NetworkResponse.Failure("User is null")
        return JointFirestoreHelper.getInvoice(invoiceId, user.companyID)
    }

    /**
     * Maps the helper's result with toObjects. A null result becomes Success with null data.
     */
    suspend fun getInvoicesForTab(tab: InvoicesTab): NetworkResponse<List<Invoice>> {
        val user = user ?: return NetworkResponse.Failure("User is null")
        val invoices = JointFirestoreHelper.getInvoicesForTab(tab, user.companyID, null)?.toObjects(Invoice::class.java)

        return NetworkResponse.Success(invoices)
    }

    suspend fun updateCompanyPaymentInfo(paymentMethod: PaymentMethod, info: String, info2: String? = null, onComplete: () -> Unit) {
        val dataMap = mutableMapOf<String, Any?>(
            "preferredPaymentMethod" to paymentMethod.stringValue()
        )

        when (paymentMethod) {
            PaymentMethod.cash -> {

            }
            PaymentMethod.transfer -> {
                dataMap["bankTransfer"] = mapOf(
                    "accountNumber" to info,
                    "routingNumber" to info2,
                )
            }
            PaymentMethod.cheque -> {
                dataMap["chequeTitle"] = info
            }
            PaymentMethod.cashApp -> {
                dataMap["cashAppURL"] = info
            }
            PaymentMethod.paypal -> {
                dataMap["paypalURL"] = info.replace("@", "").replace(" ", "")
            }
            PaymentMethod.zelle -> {
                dataMap["zelleInformation"] = info
            }
            PaymentMethod.venmo -> {
                dataMap["venmoURL"] = info.replace("@", "").replace(" ", "")
            }
            PaymentMethod.link -> {

            }
            PaymentMethod.other -> {
                dataMap["otherService"] = info
            }
        }
        // The map is built before this check, so without a user nothing is written and onComplete
        // is not called. update changes only the listed fields, and details saved earlier for
        // other methods stay, while bankTransfer is replaced as a whole map.
        val user = user ?: return
        val companyId = user.companyID
        FirebaseFirestore.getInstance()
            .document("companies/${companyId}/information/basic")
            .update(
                dataMap
            ).await()
        onComplete()
    }

    /**
     * Writes a copy carrying the generated id, the company id, a fresh random reference and the
     * device locale's country; any values the caller set for these four fields are overwritten.
     * The write is awaited before onComplete.
     */
    suspend fun addInvoice(invoice: Invoice, onComplete: () -> Unit) {
        val user = user ?: return
        val companyID = user.companyID ?: return
        val docRef = FirebaseFirestore.getInstance().collection("companies/$companyID/invoices").document()
        val data =
            invoice.copy(
                id = docRef.id,
                companyID = companyID,
                reference = referenceNumber(),
                country = Locale.getDefault().country,
            )
        FirebaseFirestore.getInstance().collection("companies/$companyID/invoices")
            .document(docRef.id)
            .set(
                data
            )
            .await()
        onComplete()
    }

    /**
     * Produces ten characters, because (0..9) has ten values, each picked uniformly from 62
     * letters and digits using Kotlin's default Random. Nothing here checks the result against
     * references already in use.
     */
    private fun referenceNumber(): String {
        val allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        return (0..9)
            .map { allowedChars.random() }
            .joinToString("")
    }

    /**
     * Replaces the whole invoice document with the given object. Unlike addPayment and
     * deletePayment, paid and amountPaid are stored exactly as given.
     */
    suspend fun saveInvoice(invoice: Invoice) {
        val user = user ?: return
        val companyID = user.companyID
        FirebaseFirestore.getInstance()
            .document("companies/$companyID/invoices/${invoice.id}")
            .set(invoice)
            .await()
    }

    /**
     * Appends the payment to a copy of the list and sets paid to true only when amountDue()
     * returns exactly 0; any other value leaves paid as it was on the passed invoice. amountPaid
     * and datePaid are not changed here. The whole document is replaced and awaited before
     * onComplete.
     */
    suspend fun addPayment(invoice: Invoice, payment: InvoicePayment, onComplete: () -> Unit) {
        val user = user ?: return
        val payments = invoice.payments.toMutableList()
        payments.add(payment)
        var newInvoice = invoice.copy(
            payments = payments,
        )
        if (newInvoice.amountDue() == 0) {
            newInvoice = newInvoice.copy(
                paid = true,
            )
        }
        FirebaseFirestore.getInstance()
            .document("companies/${user.companyID}/invoices/${invoice.id}")
            .set(
                newInvoice
            ).await()
        onComplete()
    }

    // Reads and writes Firestore data for the signed-in user's company.
    suspend fun deletePayment(paymentId: String, invoice: Invoice, onComplete: () -> Unit) {
        val user = user ?: return
        // removeIf drops every payment with that id. An unknown id leaves the list as it was, but
        // the invoice is still rewritten and datePaid is reset to now or to null.
        val payments = invoice.payments.toMutableList().apply { removeIf { it.id == paymentId } }
        val newInvoice: Invoice = invoice.copy(
            payments = payments,
        ).let {
            // Derived from the updated copy so totals reflect the removal. Example: payments of 30
            // and 20 against 50 due, remove the 20, total 30 < 50, so paid is false and datePaid
            // is null.
            it.copy(
                paid = it.payments.total() >= it.amount,
                datePaid = if (it.payments.total() >= it.amount) Timestamp.now() else null,
                amountPaid = it.payments.total(),
            )
        }
        val companyID = user.companyID

        FirebaseFirestore
            .getInstance()
            .document("companies/$companyID/invoices/${invoice.id}")
            .set(newInvoice).await()

        onComplete()
    }

    /**
     * Emits an empty flow when the company id is null or empty. Otherwise it emits every
     * conversation of the company, unordered.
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
     * Emits the 50 newest messages by sentDate, newest first. There is no companyID check, so only
     * a null user leads to the empty flow.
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

    /**
     * Writes a message sent by the company. Its id, sender (the company id), timestamps and
     * customer names are filled in here, and it is marked as read by the company at the moment it
     * is sent. Then unreadCustomerMessageCount is set to 0 on the conversation, an update that
     * fails if that document does not exist. Neither write is awaited.
     */
    fun addMessage(
        conversationId: String,
        message: Message,
        customer: Customer,
    ) {
        val companyID = user?.companyID ?: return
        val newMessageRef = FirebaseFirestore
            .getInstance()
            .collection("companies/$companyID/conversations/$conversationId/messages")
            .document()

        val newMessage = message.copy(
            id = newMessageRef.id,
            companyID = companyID,
            customerID = customer.id,
            sentDate = com.google.firebase.Timestamp.now(),
            companyRead = true,
            companyReadDate = com.google.firebase.Timestamp.now(),
            senderID = companyID,
            customerFirstName = customer.firstName,
            customerLastName = customer.lastName,
            secondaryCustomerFirstName = customer.secondaryFirstName,
            secondaryCustomerLastName = customer.secondaryLastName,
        )

        FirebaseFirestore
            .getInstance()
            .collection("companies/$companyID/conversations/$conversationId/messages")
            .document(newMessageRef.id)
            .set(newMessage)

        FirebaseFirestore
            .getInstance()
            .document("companies/$companyID/conversations/$conversationId")
            .update("unreadCustomerMessageCount", 0)
    }

    /**
     * Deletes only the conversation document. A Firestore delete leaves its messages subcollection
     * in place.
     */
    fun deleteConversation(conversationId: String) {
        user?.let {
            FirebaseFirestore
                .getInstance()
                .document("companies/${it.companyID}/conversations/$conversationId")
                .delete()
        }
    }

    /**
     * Emits events whose status is the literal string requested. Once acceptAppointment or
     * declineAppointment changes the status, the event leaves this flow.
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
     * set overwrites the whole event with the accepted copy; updateAll is false when repeats is
     * null or empty.
     */
    fun acceptAppointment(appointment: Appointment) {
        // The write is not awaited. notifyCustomers keeps whatever value the passed appointment
        // holds, because the whole object is written.
        user?.let {
            FirebaseFirestore
                .getInstance()
                .collection("companies/${it.companyID}/events")
                .document(appointment.id)
                .set(
                    appointment.copy(
                        status = "confirmed",
                        updateAll = appointment.repeats?.isNotEmpty() ?: false,
                    ),
                )
        }
    }

    /**
     * update changes only status, notifyCustomers and updateAll, and leaves the rest of the event
     * as stored. updateAll is true when repeats has at least one entry, the same rule
     * acceptAppointment uses.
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

    /**
     * Deletes a single message document; the write is not awaited.
     */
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
     * Uses the FirebaseAuth current user rather than firebaseUserId, so it works without a loaded
     * profile. arrayUnion keeps one copy of each token across repeated calls. update fails if the
     * profile document does not exist.
     */
    fun addPushToken(token: String) {
        FirebaseAuth.getInstance().currentUser?.let { firUser ->
            firUser.uid?.let { userID ->
                FirebaseFirestore.getInstance().document("users/$userID/information/basic").update("pushTokens", com.google.firebase.firestore.FieldValue.arrayUnion(token))
            }
        }
    }

    /**
     * Needs both a signed-in FirebaseAuth user and a loaded user, because the team path comes from
     * user.companyID.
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

    /**
     * Deletes the invoice document; the write is not awaited.
     */
    fun deleteInvoice(invoiceId: String) {
        user?.let {
            FirebaseFirestore
                .getInstance()
                .document("companies/${it.companyID}/invoices/$invoiceId")
                .delete()
        }
    }

    /**
     * The path uses conversation.customerID as the conversation's document id. set writes the full
     * copy, with unreadCustomerMessageCount set to 0 and the last message, if any, flagged
     * companyRead. The attached listeners are empty, so the outcome is not reported.
     */
    suspend fun markConversationRead(conversation: Conversation) {
        val conversation =
            conversation.copy(
                unreadCustomerMessageCount = 0,
                lastMessage =
                conversation.lastMessage?.copy(
                    companyRead = true,
                ),
            )

        user?.let {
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

    /**
     * Sets inPack to false on each given pet's company dogs document in one batch. A batch fails
     * as a whole if any of those documents is missing. commit is not awaited, so onComplete runs
     * straight away. Without a user, nothing is written and onComplete is not called.
     */
    fun dropOffPets(
        pets: List<Pet>,
        onComplete: () -> Unit,
    ) {
        user?.let { user ->
            val batch = FirebaseFirestore.getInstance().batch()
            pets.forEach { pet ->
                val petRef = FirebaseFirestore.getInstance().document("companies/${user.companyID}/dogs/${pet.id}")
                batch.update(petRef, "inPack", false)
            }
            batch.commit()
            onComplete()
        }
    }

    /**
     * Mirror of dropOffPets that sets inPack to true, with the same batch, timing and no-user
     * behaviour.
     */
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
     * A missing document, or a null fetch result, yields Success with default settings, the same
     * defaults createCompany writes. Failure with an empty message comes only when an existing
     * document maps to null.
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

    /**
     * set replaces the whole notificationSettings document; the write is not awaited.
     */
    fun saveNotificationSettings(settings: CompanyNotificationSettings) {
        user?.let {
            FirebaseFirestore
                .getInstance()
                .document("companies/${it.companyID}/information/notificationSettings")
                .set(settings)
        }
    }

//region Media

    suspend fun addMediaToWalk(activityId: String, image: String?, video: Video?): Boolean {
        // A non-null image takes precedence: it is appended to walkImages and video is ignored.
        // With image null, video is appended to walkVideos. Returns true once the update is
        // acknowledged and false on any exception, including a missing walk document. With no
        // user, it returns false without writing.
        val currentUser = user ?: return false
        return try {
            FirebaseFirestore.getInstance()
                .document("companies/${currentUser.companyID}/walks/$activityId")
                .update(
                    if (image == null) "walkVideos" else "walkImages",
                    FieldValue.arrayUnion(
                        if (image == null) video
                        else image
                    )
                )
                .await().let { true }
        } catch (e: Exception) {
            false
        }
    }

    suspend fun addMediaToTaxi(activityId: String, image: String?, video: Video?): Boolean {
        // Same rules as addMediaToWalk, against the taxis collection.
        val currentUser = user ?: return false
        return try {
            FirebaseFirestore.getInstance()
                .document("companies/${currentUser.companyID}/taxis/$activityId")
                .update(
                    if (image == null) "walkVideos" else "walkImages",
                    FieldValue.arrayUnion(
                        if (image == null) video
                        else image
                    )
                )
                .await().let { true }
        } catch (e: Exception) {
            false
        }
    }

    fun addMediaToBoarding(
        activityId: String,
        update: Update,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        // Appends the update to the sitting's updates array. The callbacks come from the Task
        // listeners. With no user, neither callback runs.
        val currentUser = user ?: return
        FirebaseFirestore.getInstance()
            .document("companies/${currentUser.companyID}/boarding/$activityId")
            .update(
                "updates",
                FieldValue.arrayUnion(update)
            )
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { onFailure() }
    }

//endregion

//region Charges
    suspend fun getCompletedServices(customerId: String, startDate: Timestamp, endDate: Timestamp): CompletedServices? {
        // Gathers what a customer is billed for over a range. It reads confirmed events whose
        // startDate falls between the start of startDate's day and the end of endDate's day, then
        // keeps those whose customerIDs contain customerId. It returns null when there is no
        // company or the read yields null, and an empty CompletedServices when nothing matches.
        val companyId = user?.companyID ?: return null
        val appointments = FirebaseFirestore.getInstance()
                .collection("companies/$companyId/events")
                .whereGreaterThanOrEqualTo("startDate", startDate.startOfTheDay())
                .whereLessThanOrEqualTo("startDate", endDate.endOfTheDay())
                .whereEqualTo("status", "confirmed")
                .safeGetAwait()?.toObjects(Appointment::class.java)
            ?.filter { it.customerIDs.contains(customerId) }
            ?: return null

        // Collects every day of every appointment, so a day shared by two appointments appears
        // twice.
        val dates: MutableList<DateTime> = mutableListOf()
        val services = appointments.map { appointment ->

            // One entry per calendar day the appointment covers
            val datesForAppointment: MutableList<DateTime> = mutableListOf()

            // Both ends are snapped to midnight in the default time zone, and the end is pushed
            // one day later, so the loop counts calendar days inclusively. For example, Mon 22:00
            // to Wed 01:00 gives Mon, Tue and Wed, which is 3 days, and a same-day appointment
            // gives 1.
            var startDate = DateTime(appointment.startDate.toDate()).withTimeAtStartOfDay()
            val endDate = DateTime(appointment.endDate.toDate()).plusDays(1).withTimeAtStartOfDay()

            while (startDate.isBefore(endDate)) {
                datesForAppointment.add(startDate)
                dates.add(startDate)
                startDate = startDate.plusDays(1)
            }

            // The main service's quantity becomes the day count when its cadence is perDay, and 1
            // otherwise; a perDay service over 3 days gets quantity 3.
            appointment
                .copy(
                    service = appointment.service?.copy(
                        quantity = if (appointment.service?.cadence != "perDay")
                            1 else datesForAppointment.size
                    )
                )
                .let { newAppointment ->
                    var additionalServices: List<Service>? = newAppointment.additionalServices
                    // For each perDay additional service, entries with the same id have their
                    // quantity multiplied by the day count, so quantity 2 over 3 days becomes 6.
                    // Additional services with any other cadence keep their stored quantity.
                    newAppointment.additionalServices?.forEach { service ->
                        if (service.cadence == "perDay") {
                            additionalServices =
                                additionalServices?.map {
                                    if (service.id == it.id && it.cadence == "perDay")
                                        it.copy(
                                            quantity =
                                                service.quantity * datesForAppointment.size
                                        )
                                    else
                                        it
                                }
                        }
                    }
                    newAppointment.copy(
                        additionalServices = additionalServices
                    )
                }
        }
        // Flattens the main and additional services into one list, and sums travel, discount and
        // tip across appointments, counting a missing amount as 0.0. reduceOrNull returns null on
        // an empty list, which becomes 0.0. For example, travel amounts 5.0, null and 2.5 sum to
        // 7.5.
        return CompletedServices(
            services = services.mapNotNull { it.service } +
                    services.mapNotNull { it.additionalServices }.flatten(),
            travelAmount = services.map { it.travelAmount ?: 0.0 }.reduceOrNull { a, b -> a + b }
                ?: 0.0,
            discountAmount = services.map { it.discountAmount ?: 0.0 }.reduceOrNull { a, b -> a + b }
                ?: 0.0,
            tipAmount = services.map { it.tipAmount ?: 0.0 }.reduceOrNull { a, b -> a + b } ?: 0.0,
            dates = dates
        )
    }

//endregion
}

package com.dorlebex.network.repo

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.CompanyInformation
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.model.firestore.User
import com.dorlebex.network.NetworkResponse

/**
 * Holds the signed-in user's id and profile; every company-scoped path is built from
 * user.companyID, so calls made before these are set either throw, return a Failure or do nothing.
 */
class FirestoreRepo {

    private var firebaseUserId: String? = null
    private var user: User? = null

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
        // document() only generates a fresh id locally here; nothing is written until saveActivity
        // is called with the returned activity.
        val activityId = FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection(collectionName)
            .document().id
        val startTime = Timestamp.now()
        // Only the signed-in team member is attached to a new activity
        val me = teamMembers.filter { it.id == firebaseUserId }
        return WalkiesActivity(activityId, type, pets, companyId = companyID, startTime = startTime, teamMembers = me)
    }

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
            companyId = companyID,
            pets = pets,
            teamMembers = me,
            startTime = startTime,
        )
    }


    suspend fun saveActivity(activity: WalkiesActivity) {
        val collectionName = when (activity.type) {
            ActivityType.walk -> "walks"
            ActivityType.taxi -> "taxis"
            else -> ""
        }

        // With no user or companyID this silently does nothing, and the set task is not awaited,
        // so failures are not reported to the caller.
        user?.companyID?.let {
            FirebaseFirestore.getInstance().collection("companies")
                .document(it)
                .collection(collectionName)
                .document(activity.id)
                .set(activity)
        }

    }

    suspend fun savePetsActivity(activity: PetsActivity) {
        user?.companyID?.let {
            FirebaseFirestore.getInstance().collection("companies")
                .document(it)
                .collection("boarding")
                .document(activity.id)
                .set(activity)
        }

    }

    suspend fun completeActivity(activity: WalkiesActivity) {
        // endedActivity is a copy, so the caller's activity still reads as active; the stored
        // document is fully replaced by set, not merged.
        val endedActivity = activity.copy(isActive = false, endTime = Timestamp.now())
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
     * Only walk and taxi map to a collection; any other type falls through to an empty collection
     * name. The URL is appended with arrayUnion, so adding the same URL twice leaves one copy in
     * walkImages.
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

        // The pet docs above are written before the customer is read; if the customer is missing
        // the method returns with those two writes already issued and the embedded pets array
        // untouched.
        val customer = getCustomer(customerId) ?: return
        // Replaces the matching entry by id and keeps order; if no entry has pet.id, the pets
        // array is written back unchanged and the pet is not added.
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

    suspend fun createPet(customerId: String, pet: Pet) {
        val companyId = user?.companyID ?: return
        val newPetRef = FirebaseFirestore.getInstance().collection("companies")
            .document(companyId).collection("dogs").document()
        // The document id is generated client-side before any write, so the same id is used for
        // the company-wide dogs doc, the customer's dogs subdoc and the embedded pets entry.
        val newPet = pet.copy(id = newPetRef.id)
        newPetRef.set(newPet)

        FirebaseFirestore.getInstance().collection("companies")
            .document(companyId)
            .collection("customers").document(customerId)
            .collection("dogs")
            .document(newPetRef.id)
            .set(newPet)

        // arrayUnion compares whole objects, so this adds the pet even if an entry with the same
        // id but different fields is already in the array.
        FirebaseFirestore.getInstance().collection("companies")
            .document(companyId)
            .collection("customers").document(customerId)
            .update("pets", FieldValue.arrayUnion(newPet))
    }


    suspend fun initialAccountSetup(
        teamInviteCompanyId: String?,
        name: String?,
        email: String?,
        photoUrl: String?,
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        // Without a signed-in user id setup returns without calling onSuccess or onFailure.
        val userId = firebaseUserId ?: return

        // An invite joins the existing company as a team member; otherwise a new company is
        // created and the user becomes its admin.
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

    suspend fun getCompanyInformation(): NetworkResponse<CompanyInformation> {
        val user = user ?: return NetworkResponse.Failure("User is null")
        val companyId = user.companyID ?: return NetworkResponse.Failure("companyID is null")
        val docRef = FirebaseFirestore.getInstance().collection("companies")
            .document(companyId)
            .collection("information")
            .document("basic")

        // A null snapshot and a document that does not map to CompanyInformation both end up as
        // the same "Company is null" failure.
        val snapshot = safeGetAwait(docRef)
        val companyInfo = snapshot?.toObject(CompanyInformation::class.java)
        return if (companyInfo != null) {
            NetworkResponse.Success(companyInfo)
        } else {
            NetworkResponse.Failure("Company is null")
        }
    }

    fun updateCompanyInfo(companyInformation: CompanyInformation) {
        user?.companyID?.let {
            val docRef =
                FirebaseFirestore.getInstance().collection("companies")
                    .document(it)
                    .collection("information")
                    .document("basic")
            // set replaces the whole basic information document, so fields absent from
            // companyInformation are removed.
            docRef.set(companyInformation)
        }
    }



}

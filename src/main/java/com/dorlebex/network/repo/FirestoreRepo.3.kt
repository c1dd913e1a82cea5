package com.dorlebex.network.repo

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.model.firestore.User
import com.dorlebex.model.firestore.stringify
import com.dorlebex.network.NetworkResponse
import kotlinx.coroutines.tasks.await

class FirestoreRepo(
    private val localStorageRepo: LocalStorageRepo
) {

    private var user: User? = null

    suspend fun getSitting(id: String): NetworkResponse<PetsActivity> {
        // Every lookup is scoped under companies/{companyID}; without a user or a company ID
        // nothing is queried.
        val user = user
            ?: return NetworkResponse.Failure("currentUser is null")
        val companyID = user.companyID
            ?: return NetworkResponse.Failure("companyID is null")

        val docRef = FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("boarding")
            .document(id)

        val sitting = safeGetAwait(docRef)
        val sittingObject = sitting?.toObject(PetsActivity::class.java)

        // A missing document and one that cannot be mapped to PetsActivity both produce the same
        // "Object is null" failure.
        return if (sittingObject != null) {
            NetworkResponse.Success(sittingObject)
        } else {
            NetworkResponse.Failure("Object is null")
        }
    }

    suspend fun getTaxi(id: String): WalkiesActivity? {
        val companyID = user?.companyID
            ?: return null

        val docRef = FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("taxis")
            .document(id)

        val doc = safeGetAwait(docRef)
        // A null result means no company ID, no document, or a document that could not be read.
        return doc?.toObject(WalkiesActivity::class.java)
    }

    suspend fun deleteWalk(id: String) {
        val companyID = user?.companyID
            ?: return

        FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("walks")
            .document(id)
            .delete()
    }

    suspend fun deleteSittingActivity(id: String) {
        val companyID = user?.companyID
            ?: return

        FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("boarding")
            .document(id)
            .delete()
    }

    suspend fun getCustomer(id: String): Customer? {
        val companyID = user?.companyID
            ?: return null

        val docRef = FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("customers")
            .document(id)

        val doc = safeGetAwait(docRef)
        return doc?.toObject(Customer::class.java)
    }

    suspend fun updateCustomer(customer: Customer) {
        val companyID = user?.companyID
            ?: return

        // set() without merge replaces the whole customer document, so fields absent from customer
        // are dropped.
        FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("customers")
            .document(customer.id)
            .set(customer)
    }

    suspend fun createCustomer(customer: Customer) {
        val companyID = user?.companyID
            ?: return

        // document() only generates a fresh random ID on the client and writes nothing, so the
        // customer is stored once, under that ID.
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

    suspend fun getTeamMembers(): NetworkResponse<List<TeamMember>> {
        try {
            val companyID = user?.companyID
            // A null or empty companyID ends here with a failure, before any query runs.
            if((companyID ?: "").isNotEmpty()) {
                // The user is read again into a local val so that companyID can be smart-cast to
                // non-null.
                val user = user
                    ?: return NetworkResponse.Failure("User is null")
                val companyID = user.companyID
                    ?: return NetworkResponse.Failure("companyID is null")

                val docRef = FirebaseFirestore.getInstance().collection("companies")
                    .document(companyID)
                    .collection("team")

                val value = safeGetAwait(docRef)

                val teamMembers = value?.toObjects(TeamMember::class.java)
                // teamMembers is null only when safeGetAwait returned nothing; a successful fetch
                // also refreshes the local copy.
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
            // Any exception, including one from local storage, becomes a Failure; a missing
            // message gives an empty string.
            return NetworkResponse.Failure(e.message ?: "")
        }

    }

    suspend fun updateTeamMemberRole(
        teamMemberId: String,
        role: TeamMemberRole,
        onComplete: () -> Unit
    ) {
        val companyID = user?.companyID
            ?: return

        // update() fails on a missing document, unlike set(); because of await(), onComplete runs
        // only after the role is written.
        FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("team")
            .document(teamMemberId)
            .update("role", role.stringify())
            .await()

        onComplete()
    }

    suspend fun removeTeamMember(
        teamMember: TeamMember,
        onComplete: () -> Unit
    ) {
        val companyID = user?.companyID
            ?: return

        // The team entry is removed first; if that throws, the user documents keep their companyID
        // and onComplete is not called.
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

}

package com.dorlebex.network.repo

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.dataObjects
import com.google.firebase.ktx.Firebase
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.model.firestore.User
import com.dorlebex.model.firestore.stringify
import com.dorlebex.network.NetworkResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class FirestoreRepo {

    private var firebaseUserId: String? = null
    private var user: User? = null

    suspend fun getTaxis(): NetworkResponse<List<WalkiesActivity>?> {
        return try {
            // Every miss is returned as a Failure rather than thrown, so callers get one result
            // type for both kinds of error.
            val currentUser = user ?: return NetworkResponse.Failure("currentUser is null")

            val companyID = currentUser.companyID ?: return NetworkResponse.Failure("companyID is null")

            // Newest first, capped at 200 documents per company. Anything older is never fetched.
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
            // Only an admin sees every fetched taxi. A caller missing from the team list, or a
            // failed team lookup, falls through to the member filter below.
            if (userAsTeamMember?.role == TeamMemberRole.admin.stringify()) {
                NetworkResponse.Success(taxis)
            } else {
                // A non-admin keeps only taxis whose teamMembers include firebaseUserId. The
                // filter runs after the 200-row limit, so a member can get fewer than 200 even
                // when more taxis exist.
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

    suspend fun getSittings(): NetworkResponse<List<PetsActivity>?> {
        return try {
            val currentUser = user ?: return NetworkResponse.Failure("currentUser is null")

            // A missing companyID also reports "currentUser is null" here.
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
            // Sittings use the same rule as taxis: an admin gets the full list, and anyone else
            // gets only the sittings they are assigned to.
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

    suspend fun getPets(): NetworkResponse<List<Pet>?> {
        val currentUser = user ?: return NetworkResponse.Failure("User is null")

        val companyID = currentUser.companyID ?: return NetworkResponse.Failure("companyID is null")

        // There is no ordering or limit, so every pet document in the company is read.
        val petsQuery = FirebaseFirestore.getInstance().collection("companies").document(companyID).collection("dogs")
        // A null snapshot gives Success(null), not Failure, so callers must treat a null list as
        // "no data".
        val pets: List<Pet>? = petsQuery.safeGetAwait()?.toObjects(Pet::class.java)

        return NetworkResponse.Success(pets)
    }

    suspend fun listenToCustomers(): Flow<List<Customer>> {

        // With no user or company, this returns a flow that completes without emitting, instead of
        // one that waits for data.
        val companyID = user?.companyID ?: return emptyFlow()

        val customersQuery = FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyID)
            .collection("customers")
            .orderBy("firstName", Query.Direction.ASCENDING)

        // This keeps emitting the full sorted list on every change while it is collected.
        return customersQuery.dataObjects<Customer>()
    }

    suspend fun getCustomers(): NetworkResponse<List<Customer>?> {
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

    suspend fun getWalk(id: String): WalkiesActivity? {
        // A missing user, companyID or document all come back as null, with nothing to tell them
        // apart.
        val companyID = user?.companyID ?: return null
        val walkRef = FirebaseFirestore.getInstance().collection("companies")
            .document(companyID)
            .collection("walks")
            .document(id)
        val documentRef = walkRef.safeGetAwait()?.toObject(WalkiesActivity::class.java)
        return documentRef
    }

}

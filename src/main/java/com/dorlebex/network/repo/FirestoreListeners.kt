/*
 * Turns Firestore document snapshots into Kotlin flows of model objects: one for the current
 * user's basic information document, and one for each requested company. Assigning userId replaces
 * userFlow with a new flow, so callers must read userFlow after setting the id.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.ktx.snapshots
import com.google.firebase.firestore.ktx.toObject
import com.dorlebex.model.firestore.Company
import com.dorlebex.model.firestore.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class FirestoreListeners {

    // Setting the user id restarts the listener on that user's document
    var userId: String? = null
        set(value) {
            field = value
            listenToUser()
        }

    var userFlow: Flow<User?> = flowOf(null)

    private fun listenToUser() {
        val docRef = FirebaseFirestore.getInstance()
            .document("users/$userId/information/basic")

        // Metadata-only changes are excluded, so pending-write updates emit nothing. toObject
        // yields null when the document does not exist.
        userFlow = docRef.snapshots(MetadataChanges.EXCLUDE).map {
            it.toObject<User>()
        }
    }

    fun listenToCompany(companyId: String): Flow<Company?> {
        val docRef = FirebaseFirestore.getInstance().document("companies/$companyId")

        return docRef.snapshots(MetadataChanges.EXCLUDE).map {
            it.toObject<Company>()
        }
    }

}

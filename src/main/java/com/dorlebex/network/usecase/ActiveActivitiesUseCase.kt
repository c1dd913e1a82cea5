package com.dorlebex.network.usecase

import com.google.firebase.auth.FirebaseAuth
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Pet
import com.dorlebex.network.repo.FirestoreRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * Exposes the signed-in user's walks, taxis and sittings as one list.
 */
class ActiveActivitiesUseCase(private val firestoreRepo: FirestoreRepo) {

    // Only activities where the signed-in user is one of the team members. Each flow is built when
    // read, so it follows the company of the user signed in at that time.
    private val walksFlow get() = firestoreRepo.watchWalks().map { list ->
        list.filter { activity ->
            activity.teamMembers.any { it.id == FirebaseAuth.getInstance().uid }
        }
    }
    /**
     * Same membership filter as walks, using the uid read at each emission.
     */
    private val taxisFlow get() = firestoreRepo.watchTaxis().map { list ->
        list.filter { activity ->
            activity.teamMembers.any { it.id == FirebaseAuth.getInstance().uid }
        }
    }
    private val sittingsFlow get() = firestoreRepo.watchSittings().map { list ->
        list.filter { activity ->
            activity.teamMembers.any { it.id == FirebaseAuth.getInstance().uid }
        }
    }

    val petsFlow: Flow<List<Pet>> get() = firestoreRepo.watchDogs()

    /**
     * Emits only after all three filtered flows have emitted once, then again whenever any of them
     * changes. Results are ordered by start time across all three kinds. Any item that is not a
     * WalkiesActivity is cast to PetsActivity, so a taxi or sitting of another type would throw
     * here.
     */
    fun watchAllActivities(): Flow<List<Any>> = combine(
        walksFlow, taxisFlow, sittingsFlow
    ) { walks, taxis, sittings ->
        (walks + taxis + sittings).sortedBy { activity ->
            when (activity) {
                is WalkiesActivity -> activity.startTime
                else -> (activity as PetsActivity).startTime
            }
        }
    }
}

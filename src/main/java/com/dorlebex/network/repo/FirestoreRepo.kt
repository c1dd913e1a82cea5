package com.dorlebex.network.repo

import com.google.firebase.Timestamp
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.dataObjects
import com.google.firebase.firestore.ktx.toObjects
import com.google.firebase.ktx.Firebase
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.model.firestore.User
import com.dorlebex.model.firestore.stringify
import com.dorlebex.network.NetworkResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

class FirestoreRepo(private val localStorageRepo: LocalStorageRepo) {
    var firebaseUserId: String? = null
        set(value) {
            field = value
            // Listeners are re-pointed before the profile fetch starts, so they follow the new id
            // even if that fetch fails.
            listeners.setUserId(value)
            // This read is asynchronous, so user keeps its earlier or cached value until the fetch
            // succeeds. It also runs when value is null, building a path that contains "null".
            FirebaseFirestore.getInstance().document("users/$value/information/basic").get()
                .addOnSuccessListener { res ->
                    res.toObject(User::class.java)?.let { fetchedUser ->
                        user = fetchedUser
                        // The cache is written only after a successful fetch whose document maps
                        // to a User. A missing document leaves both user and the cache as they
                        // were.
                        localStorageRepo.storeUser(fetchedUser)
                        FirebaseFirestore.getInstance().document("users/$value").update("lastActive", Timestamp.now())
                        // The company's lastActive is touched only for users who have a companyID.
                        fetchedUser.companyID?.let { companyID ->
                            FirebaseFirestore.getInstance().document("companies/$companyID")
                                .update("lastActive", Timestamp.now())
                        }
                    }
                }
                .addOnFailureListener {
                    Firebase.crashlytics.recordException(it)
                }
        }

    val listeners = FirestoreListeners()

    /**
     * Starts from the cached user, so company-scoped queries can run before firebaseUserId is set.
     */
    var user: User? = localStorageRepo.user
        private set

    suspend fun getUser(): NetworkResponse<User> = firebaseUserId?.let { userId ->
        val ref = FirebaseFirestore.getInstance()
            .collection("users")
            .document(userId)
            .collection("information")
            .document("basic")

        // A failed or missing read still yields Success, with null data, so callers must check
        // data as well as the response type.
        val user = safeGetAwait(ref)?.toObject(User::class.java)
        return NetworkResponse.Success(user)
    } ?: NetworkResponse.Failure("Firebase user is null")

    fun listenToTeam(): Flow<List<TeamMember>> {
        // An empty companyID is rejected here as well as null, which would otherwise form the path
        // "companies//team".
        if (user?.companyID.isNullOrEmpty())
            return emptyFlow()

        user?.companyID?.let { companyId ->
            val ref = FirebaseFirestore.getInstance()
                .collection("companies/${companyId}/team")
            return ref.dataObjects()
        } ?: return emptyFlow()
    }

    fun updateUserName(name: String) {
        firebaseUserId?.let { userId ->
            try {
                // update() starts a background write. Its failures arrive on the returned task,
                // not as exceptions here, so this catch sees only errors raised while building the
                // request.
                FirebaseFirestore.getInstance().collection("users")
                    .document(userId).collection("information")
                    .document("basic")
                    .update("name", name)

                // The name is stored both in the basic information document and on the user
                // document, and both must be kept in step.
                FirebaseFirestore.getInstance().collection("users")
                    .document(userId)
                    .update("name", name)

            } catch (e: Exception) {
                Firebase.crashlytics.recordException(e)
                e.printStackTrace()
            }
        }
    }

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

    fun updateUserPhotoUrl(url: String) {
        firebaseUserId?.let { userId ->
            try {
                FirebaseFirestore.getInstance().collection("users")
                    .document(userId).collection("information")
                    .document("basic")
                    .update("picture", url)

                // As with the name, the picture is written to both user documents.
                FirebaseFirestore.getInstance().collection("users")
                    .document(userId)
                    .update("picture", url)

            } catch (e: Exception) {
                Firebase.crashlytics.recordException(e)
                e.printStackTrace()
            }
        }
    }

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
     * Unlike the other watchers, companyID is not checked, so a null id goes straight into the
     * collection path.
     */
    fun watchDogs(): Flow<List<Pet>> = user?.let { user ->
        val ref = FirebaseFirestore
            .getInstance()
            .collection("companies/${user.companyID}/dogs")

        return ref.dataObjects()
    } ?: flowOf(listOf())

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

                val networkResult = safeGetAwait(ref)
                val snapshot: QuerySnapshot? = networkResult
                val walks = snapshot?.toObjects<WalkiesActivity>()

                // A failed team lookup leaves currentTeamMember null, so the caller is treated as
                // a non-admin and sees only assigned walks, not the whole list.
                val teamRes = getTeamMembers()
                val currentTeamMember = teamRes.data?.find {
                    it.id == firebaseUserId
                }

                // Roles are compared as strings, so the admin check relies on stringify()
                // producing exactly the value stored in the team document.
                val isAdmin = currentTeamMember?.role == TeamMemberRole.admin.stringify()

                if(isAdmin) {
                    return NetworkResponse.Success(walks)
                }else{
                    // Non-admins only see the walks they are assigned to
                    val assignedWalks = walks?.filter {
                        it.teamMembers.any {
                            it.id == firebaseUserId
                        }
                    }

                    return NetworkResponse.Success(assignedWalks)
                }
            }?: NetworkResponse.Failure("companyID is null")

        } catch (e: Exception) {
            Firebase.crashlytics.recordException(e)
            // The message defaults to an empty string so Failure always carries text.
            NetworkResponse.Failure(e.message ?: "")
        }
    }

}

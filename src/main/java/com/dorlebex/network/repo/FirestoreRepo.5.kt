package com.dorlebex.network.repo

import com.google.firebase.Timestamp
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase
import com.dorlebex.core.SafeCurrency
import com.dorlebex.model.ActivityType
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.Update
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.AppointmentStatus
import com.dorlebex.model.firestore.CompanyInformation
import com.dorlebex.model.firestore.CompanyNotificationSettings
import com.dorlebex.model.firestore.ProfileSettings
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.model.firestore.User
import com.dorlebex.model.firestore.Video
import com.dorlebex.model.firestore.Walker
import com.dorlebex.model.firestore.stringify
import com.dorlebex.network.NetworkResponse
import java.util.Locale
import kotlinx.coroutines.tasks.await

class FirestoreRepo {

    private var firebaseUserId: String? = null
    private var user: User? = null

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
                countryCode = countryCode,
                currencyCode = currencyCode,
                profileSettings = ProfileSettings(
                    locked = false,
                    detailsVerified = false,
                    userCanEdit = true
                ),
                timestamp = Timestamp.now()
            )

        ).await()

        // Not awaited, so the company id is returned before the notification settings write
        // completes, and a failure of that write is not reported.
        FirebaseFirestore.getInstance()
            .document("companies/${companyId}/information/notificationSettings")
            .set(
                CompanyNotificationSettings()
            )

        return companyId
    }

    private suspend fun addUserToCompany(
        userId: String,
        companyId: String,
        name: String,
        email: String,
        photoUrl: String,
        role: TeamMemberRole,
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        try {
            // The team document id is the user id, so calling this again for the same user
            // overwrites that member instead of adding a duplicate.
            val teamMember = FirebaseFirestore.getInstance()
                .collection("companies/$companyId/team")
                .document(userId)
            teamMember.set(
                TeamMember(
                    id = userId,
                    email = email,
                    name = name,
                    photoUrl = photoUrl,
                    role = role.stringify(),
                    available = true
                )
            ).await()

            // Written after the team entry; if this set fails, the team member already exists and
            // onFailure still reports the whole call as failed.
            val userInfo = FirebaseFirestore.getInstance()
                .collection("users/$userId/information")
                .document("basic")
            userInfo.set(
                Walker(
                    userId = userId,
                    currentCompanyId = companyId,
                    photoUrl = photoUrl,
                    email = email,
                    name = name,
                    updated = Timestamp.now()
                )
            ).await()
            onSuccess.invoke()

        } catch (error: Exception){
            Firebase.crashlytics.recordException(error)
            // Failures are reported to Crashlytics and to the caller rather than thrown.
            onFailure.invoke(error.message ?: "Unknown Error")
        }

    }

    suspend fun getAppointments(status: AppointmentStatus, from: Timestamp, month: Boolean): NetworkResponse<List<Appointment>?> {

        // user is a private field set nowhere in this class, so this returns Failure until it is
        // assigned.
        val currentUser = this.user
            ?: return NetworkResponse.Failure("currentUser is null")

        val companyId = currentUser.companyID
            ?: return NetworkResponse.Failure("companyID is null")

        val startDate = if (month) {
            val startFrom = startOfMonth(from)
            val endTo = endOfMonth(from)
            FirebaseFirestore.getInstance()
                .collection("companies")
                .document(companyId)
                .collection("events")
                .whereGreaterThanOrEqualTo("startDate", startFrom)
                .whereLessThanOrEqualTo("startDate", endTo)
        } else {
            // Queries one month either side of from, because an appointment that started before
            // from can still be running on it; the exact day filter is applied below.
            FirebaseFirestore.getInstance()
                .collection("companies")
                .document(companyId)
                .collection("events")
                .whereGreaterThanOrEqualTo("startDate", subtractOneMonth(from))
                .whereLessThanOrEqualTo("startDate", addOneMonth(from))
        }
               
        // Combines the startDate range with an equality on status and an orderBy on the same
        // field; Firestore needs a composite index on status and startDate for this query.
        val appointments = startDate
            .whereEqualTo("status", status.name)
            .orderBy("startDate")
            .safeGetAwait()
            ?.toObjects(Appointment::class.java)

        // The caller's role comes from the team list, not from user; if firebaseUserId is null or
        // has no matching member, the role is null and the non-admin filter applies.
        val mappedMember = getTeamMembers().data?.firstOrNull { it.id == firebaseUserId }
        val userRole = mappedMember?.role

        // Non-admins only see appointments they are assigned to
        val filteredAppointments = when (userRole) {
            // Only an exact match with the admin role string returns the full list; any other or
            // missing role is filtered to appointments naming this user.
            TeamMemberRole.admin.stringify() -> appointments

            else -> appointments?.filter { appointment ->
                appointment.teamMembers?.any { member -> member.id == firebaseUserId } == true
            }
        }

        val mappedAppointments = filteredAppointments?.filter {
            // In month mode every fetched appointment is kept; otherwise only appointments whose
            // day span (start of start day to end of end day) contains from survive, so the wider
            // two-month query is narrowed to those in progress on that date.
            month || (from >= it.startDate.startOfTheDay()) && (from <= it.endDate.endOfTheDay())
        }
        return NetworkResponse.Success(mappedAppointments)
    }

    suspend fun addVideoToActivity(activityId: String, activityType: ActivityType, thumnailUrl: String, videoUrl: String){
        // Activity types other than taxi and walk map to an empty collection path.
        val activityCollection = when (activityType){
            ActivityType.taxi -> "taxis"
            ActivityType.walk -> "walks"
            else -> ""
        }
        // Without a user or company id, this returns silently without writing.
        val companyId = user?.companyID ?: return
        // arrayUnion only appends a Video not already equal to an existing element, so adding the
        // same thumbnail and video pair twice stores it once.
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

    suspend fun getActiveSittings(): NetworkResponse<List<PetsActivity>?> {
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
                            walkiesActivity = activity
                        )
                    )
                )
    }

    /**
     * The update is not awaited; onSuccess runs later from the task listener, and nothing is
     * called on failure.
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
}

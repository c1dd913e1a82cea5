/*
 * Robolectric tests of sign-up, loader routing, sign-out and joining a team by link, against
 * Firebase Auth and Firestore. `register` fills in and submits the sign-up form and collects its
 * failure messages. `load` asks `LoaderScreenViewModel.setup` for a route using `AppRepository`'s
 * join-team state and active registration. `registerAnn` chains the two and returns the new
 * company id. Each test starts signed out, with cleared Firestore persistence and fresh
 * repositories over the "signin" preferences.
 */
package com.dorlebex.walkies.features.auth

import android.app.Application
import android.content.Context
import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.walkies.features.auth.composables.vm.RegisterScreenViewModel
import com.dorlebex.walkies.features.join.vm.JoinTeamScreenViewModel
import com.dorlebex.walkies.features.loader.LoaderScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import io.intercom.android.sdk.Intercom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignInJobsTest {
    private lateinit var firestoreRepo: FirestoreRepo
    private lateinit var appRepository: AppRepository
    private lateinit var local: LocalStorageRepo
    // Accounts outlive a test in the Auth stand-in, so each test signs up its own addresses.
    private val ann = "ann${System.nanoTime()}@example.com"
    private val bob = "bob${System.nanoTime()}@example.com"

    @Before
    fun setUp() {
        FirebaseFirestore.getInstance().clearPersistence()
        // Ensures no account from an earlier test is still signed in when `FirestoreRepo` is
        // built.
        FirebaseAuth.getInstance().signOut()
        val app = RuntimeEnvironment.getApplication()
        // As WalkiesApplication does: the sign-in view models identify the user to Intercom.
        Intercom.initialize(app, "android_sdk-0000000000000000000000000000000000000000", "walkies0")
        local = LocalStorageRepo(app.getSharedPreferences("signin", Context.MODE_PRIVATE))
        firestoreRepo = FirestoreRepo(local)
        // The scope runs on the main looper, so the `idle()` calls are what let these
        // repositories' coroutines finish.
        appRepository = AppRepository(CoroutineScope(Dispatchers.Main), local)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the sign-up form; answers the messages it showed, empty when it went through. */
    private fun register(name: String, email: String, password: String): List<String?> {
        // Entries are nullable because `onFailure` may report a null message. Each call still
        // counts toward the size.
        val failures = mutableListOf<String?>()
        RegisterScreenViewModel(firestoreRepo).apply {
            updateFullName(name); updateEmail(email); updatePassword(password)
        }.register(onSuccess = { }, onFailure = { failures += it })
        idle()
        return failures
    }

    /** What the loader routes to, as LoaderScreen calls it. */
    private fun load(): String? {
        var route: String? = null
        // The route stays null if `setup` never calls its route callback. The last callback is
        // ignored.
        LoaderScreenViewModel(firestoreRepo, appRepository).setup(
            appRepository.joinTeamState.value, appRepository.activeRegistration, { route = it }, { })
        idle()
        return route
    }

    private fun registerAnn(): String {
        // Requires a clean sign-up and a "home" route. The `!!` then fails the test if no company
        // id was stored for the new user.
        assertEquals(emptyList<String?>(), register("Ann", ann, "secret1"))
        assertEquals("home", load())
        return firestoreRepo.user?.companyID!!
    }

    @Test
    fun signOutSendsTheLoaderToOnboarding() {
        registerAnn()
        FirebaseAuth.getInstance().signOut()
        // After signing out, the loader reports no logged-in user, which is what sends it to
        // onboarding.
        assertFalse(LoaderScreenViewModel(firestoreRepo, appRepository).isLoggedIn())
    }

    @Test
    fun aTakenEmailIsReportedOnce() {
        registerAnn()
        FirebaseAuth.getInstance().signOut()
        // Re-registering the same address must produce exactly one failure message, not none and
        // not several.
        assertEquals(1, register("Ann", ann, "secret1").size)
    }

    @Test
    fun anAccountWithNoProfileYetDoesNotKeepThePreviousCompany() {
        registerAnn()
        FirebaseAuth.getInstance().signOut()
        // Creates the second account directly in Auth, so it has no profile document. The repo
        // must then drop the first account's user and company rather than keep them.
        firestoreRepo.firebaseUserId = FirebaseAuth.getInstance().createUserWithEmailAndPassword(bob, "secret2").result.user!!.uid
        idle()
        assertNull(firestoreRepo.user)
        assertNull(local.getUser())
    }

    @Test
    fun aSecondUserJoinsTheFirstUsersTeamByLink() {
        val annCompany = registerAnn()
        FirebaseAuth.getInstance().signOut()
        // Holding the first company's id in the join-team state stands for having opened its
        // invite link before signing up.
        appRepository.updateJoinTeam(annCompany)
        assertEquals(emptyList<String?>(), register("Bob", bob, "secret2"))
        // With a pending invite, the loader routes to the join screen for that company instead of
        // "home".
        assertEquals("joinTeam/$annCompany", load())

        var joined: TeamMemberRole? = null
        // On success, the callback clears the pending invite and records the granted role, so the
        // next load routes home.
        JoinTeamScreenViewModel(firestoreRepo).joinTeam(annCompany, appRepository.activeRegistration, null) {
            appRepository.updateJoinTeam(null)
            joined = it
        }
        idle()
        assertEquals(TeamMemberRole.teamMember, joined)
        assertEquals("home", load())
        assertEquals(annCompany, firestoreRepo.user?.companyID)
        // The role is also published through `AppRepository` after joining.
        assertEquals(TeamMemberRole.teamMember, appRepository.teamMemberRole.value)
    }
}

/*
 * Walks a new user through sign-in on the real screens, from the app's start. The test registers
 * through the form, including two rejected submits, and turns on push from the opt-in screen. It
 * then signs out from Settings, fails once with a wrong password and signs back in. The local
 * waitFor wraps waitForRoute with an assertion, because waitForRoute itself never fails. Firestore
 * and the app's repositories are checked so that the user ends up in the same company they
 * created.
 */
package com.dorlebex.walkies.features.auth

import android.Manifest
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.MainActivity
import com.dorlebex.walkies.frames
import com.dorlebex.walkies.route
import com.dorlebex.walkies.startFrameClock
import com.dorlebex.walkies.tap
import com.dorlebex.walkies.texts
import com.dorlebex.walkies.type
import com.dorlebex.walkies.waitForRoute
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sign-in jobs as a user does them on the app's screens, from its start. */
@RunWith(RobolectricTestRunner::class)
class SignInOnScreenTest {

    /**
     * Stops the Koin context the application started, so another test can start its own.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun newUserRegistersTurnsOnPushSignsOutFailsAWrongPasswordAndSignsInAgain() {
        // The frame clock is paused before the activity is built, so its first frames follow
        // frames().
        startFrameClock()
        FirebaseFirestore.getInstance().clearPersistence()
        FirebaseAuth.getInstance().signOut()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // waitForRoute only waits, so the assertion here turns a route that was never reached into
        // a failure.
        fun waitFor(expected: String) { waitForRoute(activity, expected); assertEquals(expected, route(activity)) }
        waitFor("onboarding")

        tap("Log in")
        tap("Continue with email")
        tap("I need to sign up")
        // Submitting the empty form shows the full-name error.
        tap("Sign Up")
        assertTrue(texts().contains("Please enter your full name"))
        // A three-character password is refused, so the screen stays on "register".
        type("Full name", "Ann Walker"); type("Email", "ann@example.com"); type("Password", "abc")
        tap("Sign Up")
        assertEquals("register", route(activity))
        type("Password", "secret12")
        tap("Sign Up")
        // Home asks a new user once about push notifications.
        waitFor("push_opt_in")
        // The notification permission is granted before the tap, so the opt-in can go on to Home.
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        tap("Turn On Push Notifications")
        waitFor("home")
        val companyID = GlobalContext.get().get<FirestoreRepo>().user!!.companyID!!
        // A user who signs up without an invite becomes admin of a new company.
        assertEquals(TeamMemberRole.admin, activity.appRepository.teamMemberRole.value)
        // The team document for the signed-in uid must exist in that company.
        assertTrue(FirebaseFirestore.getInstance().document("companies/$companyID/team/${FirebaseAuth.getInstance().uid}").get().result.exists())

        // Settings is reached by navigating directly instead of through the menus.
        activity.appRepository.navController!!.navigate("settings")
        frames(60)
        tap("Personal")
        tap("Sign out")
        // The first tap opens a confirmation, and the second hits the topmost "Sign out", which is
        // that confirmation's button.
        tap("Sign out")
        waitFor("login")

        tap("Continue with email")
        tap("I have an account")
        type("Email", "ann@example.com"); type("Password", "wrong1")
        tap("Sign in")
        // A wrong password keeps the user on the email and password screen.
        assertEquals("login_email_password", route(activity))
        type("Password", "secret12")
        tap("Sign in")
        waitFor("home")
        // Signing back in restores the same company, not a new one.
        assertEquals(companyID, GlobalContext.get().get<FirestoreRepo>().user!!.companyID)
    }
}

/*
 * Follows a team invite from the inviter's screens to the invitee joining, all within one
 * activity. Ann, signed in by startSignedIn, shares an invite whose link points at a local link
 * server. The test reads the shared text, fetches the link's data, and checks that it names Ann's
 * company and Ann. Bob then registers on the same device and reaches home. The link arrives as a
 * new intent to the stopped and restarted activity, which must route to the join page and, after
 * Join Team, store Bob in that company.
 */
package com.dorlebex.walkies.features.settings

import android.Manifest
import android.content.Intent
import android.net.Uri
import com.dorlebex.model.firestore.User
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.walkies.features.auth.composables.vm.RegisterScreenViewModel
import com.dorlebex.walkies.frames
import com.dorlebex.walkies.route
import com.dorlebex.walkies.startSignedIn
import com.dorlebex.walkies.tap
import com.dorlebex.walkies.waitForRoute
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import io.branch.referral.Branch
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A team invite as a user sends it from the app's screens, and the shared link as a second user opens it. */
@RunWith(RobolectricTestRunner::class)
class TeamInviteOnScreenTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aSecondUserWhoOpensTheSharedInviteLinkWhileTheAppIsOpenJoinsTheTeam() {
        val controller = startSignedIn()
        val activity = controller.get()
        // Granted so that the link SDK and the fetch below may use the network.
        shadowOf(activity.application).grantPermissions(Manifest.permission.INTERNET)
        val ann = FirebaseAuth.getInstance().uid!!
        val team = GlobalContext.get().get<FirestoreRepo>().user!!.companyID!!
        // The SDK's session with the link server has opened once it holds the session's data.
        var waited = 0
        // Gives up after 500 frames; the later steps then fail instead of hanging.
        while (!Branch.getInstance().latestReferringParams.has("+clicked_branch_link") && waited++ < 500) frames(1)

        activity.appRepository.navController!!.navigate("settings")
        frames(60)
        tap("Company")
        tap("Team")
        tap("Invite Team Member")
        assertEquals("inviteTeamMember/{companyId}", route(activity))
        tap("Invite Team Member")
        // The share goes out as a chooser. Its EXTRA_INTENT holds the share intent, whose text
        // carries the link.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            .getStringExtra(Intent.EXTRA_TEXT)!!
        val link = Regex("https://127\\.0\\.0\\.1:\\d+/\\w+").find(shared)!!.value
        // The local link server answers the link with its data as JSON.
        val data = JSONObject(URL(link).readText())
        assertEquals(listOf(team, ann), listOf(data.getString("tocompany"), data.getString("invitedby")))

        // Bob signs up on the same phone, is on Home, leaves the app and opens the link he was sent.
        FirebaseAuth.getInstance().signOut()
        RegisterScreenViewModel(GlobalContext.get().get<FirestoreRepo>()).apply {
            updateFullName("Bob Walker"); updateEmail("bob@example.com"); updatePassword("secret12")
        }.register(onSuccess = { }, onFailure = { })
        GlobalContext.get().get<LocalStorageRepo>().setHasSeenPush()
        activity.appRepository.navController!!.navigate("loader")
        waitForRoute(activity, "home")
        val bob = FirebaseAuth.getInstance().uid!!
        // Pausing and stopping, then delivering a new intent and restarting, mimics an app in the
        // background receiving the link, not a fresh launch.
        controller.pause().stop()
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        controller.restart().resume()
        waitForRoute(activity, "joinTeam/{companyId}")
        assertEquals("joinTeam/{companyId}", route(activity))
        tap("Join Team")
        waitForRoute(activity, "home")

        val store = FirebaseFirestore.getInstance()
        // Bob is checked in both places that joining writes: the company on his user record and
        // the company's team collection.
        assertEquals(team, store.document("users/$bob/information/basic").get().result.toObject(User::class.java)!!.companyID)
        assertTrue(store.document("companies/$team/team/$bob").get().result.exists())
    }
}

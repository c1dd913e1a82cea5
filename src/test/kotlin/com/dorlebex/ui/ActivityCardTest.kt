/*
 * Checks that ActivityCard, given a walk in progress, shows the walk's kind, its dogs and who
 * started it, and that its View button calls the click handler. The test builds a bare
 * ComponentActivity, sets the card as its content, and runs the main looper so that composition
 * finishes. It then reads the merged semantics tree from the compose root in the window's decor
 * view. It checks the texts and invokes the OnClick action of the single "View" node, counting
 * calls in a local variable.
 */
package com.dorlebex.ui

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.google.firebase.Timestamp
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.ui.components.cards.ActivityCard
import com.dorlebex.ui.components.cards.activityCardData
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.composeRoot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityCardTest {

    @Test
    fun aWalkUnderWayShowsItsKindDogsAndWalkerAndItsButtonOpensIt() {
        // setup() takes the activity through create, start and resume, so setContent below
        // attaches to a live window.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        val walk = WalkiesActivity(
            type = ActivityType.walk,
            dogs = listOf(Pet(name = "Rex"), Pet(name = "Bo")),
            startTime = Timestamp.now(),
            teamMembers = listOf(TeamMember(id = "u1", name = "Ann")),
        )
        var opened = 0
        activity.setContent {
            WalkiesTheme<WalkiesLightTheme> {
                // The userId passed here equals the only team member's id, "u1", so the walker
                // line is expected to read "You" rather than the member's name.
                ActivityCard(data = walk.activityCardData(activity, userId = "u1"), ctaClick = { opened++ })
            }
        }
        // With no paused clock, idle() runs every queued main-thread task, so the first
        // composition and layout are done before the tree is read.
        shadowOf(Looper.getMainLooper()).idle()

        // Merging folds child texts into their clickable parents, so the button's label "View"
        // sits on the same node as its OnClick action; the !! fails the test when no compose root
        // is found.
        val nodes = activity.window.decorView.composeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        val texts = nodes.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        assertTrue(texts.toString(), texts.any { it.startsWith("Walk") })
        assertTrue(texts.toString(), "Rex and Bo" in texts)
        // The assertion message is the full text list, so a failure shows what the card actually
        // rendered.
        assertTrue(texts.toString(), texts.any { it.startsWith("Started ") && it.endsWith(", You") })

        // single() fails both when no node and when more than one node carries exactly the text
        // "View".
        nodes.single { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf("View") }
            .config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(1, opened)
        // Destroying the controller disposes the composition so it does not outlive the test.
        controller.destroy()
    }
}

package com.dorlebex.walkies.features.settings

import com.dorlebex.walkies.frames
import com.dorlebex.walkies.route
import com.dorlebex.walkies.startSignedIn
import com.dorlebex.walkies.tap
import com.dorlebex.walkies.texts
import com.dorlebex.walkies.type
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Settings as a user goes through them on the app's screens. */
@RunWith(RobolectricTestRunner::class)
class SettingsOnScreenTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aNameChangedInYourInformationShowsOnTheTeamPage() {
        val activity = startSignedIn()
        activity.appRepository.navController!!.navigate("settings")
        frames(60)
        tap("Personal")
        tap("Your information")
        type("Name", "Ann Smith")
        tap("Done")
        assertEquals("settings", route(activity))
        tap("Company")
        tap("Team")
        assertEquals("teamMembers", route(activity))
        assertTrue(texts().contains("Ann Smith"))
    }
}

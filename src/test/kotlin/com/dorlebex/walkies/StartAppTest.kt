/*
 * Launches MainActivity twice in one test, first signed out and then signed in, and checks that
 * the loader routes to onboarding and then to home. startAndShow builds the activity, captures the
 * loader, waits for the expected route and captures again. show prints every text and editable
 * text from the unmerged semantics tree and writes a PNG of the window through PixelCopy. The
 * signed-in start depends on the registration and push flag set between the two starts.
 */
package com.dorlebex.walkies

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.walkies.features.auth.composables.vm.RegisterScreenViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a launcher would (WalkiesApplication, then MainActivity) and shows what is on screen: the texts
 * are printed and a screenshot is written to target/start-*.png at each step.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {

    /**
     * Stopping Koin lets the next test's application start its own context without clashing with
     * this one.
     */
    @After
    fun tearDown() = stopKoin()

    // One test for both starts: Compose keeps the main thread's Choreographer across tests, which Robolectric renews.
    @Test
    fun theLoaderLeadsToOnboardingWhenSignedOutAndHomeWhenSignedIn() {
        // Frames come every 16 ms of the test clock, so the loader's endless spinner doesn't spin forever at one instant.
        startFrameClock()
        // Clearing local Firestore data and signing out makes the first start see no user.
        FirebaseFirestore.getInstance().clearPersistence()
        FirebaseAuth.getInstance().signOut()
        // Waits for "onboarding", the route a signed-out start is expected to reach.
        startAndShow("signed-out", "onboarding")

        // The sign-up view model is built from the Koin graph of the first start, so the user
        // lands in the same Firestore and Auth the next activity reads.
        RegisterScreenViewModel(GlobalContext.get().get<FirestoreRepo>()).apply {
            updateFullName("Ann"); updateEmail("ann@example.com"); updatePassword("secret1")
        }.register(onSuccess = { }, onFailure = { })
        // A returning user: the push prompt was answered before.
        GlobalContext.get().get<LocalStorageRepo>().setHasSeenPush()
        // One frame lets the registration's posted work begin before the second activity is built.
        frames(1)
        // This second activity reads the registered user and the push flag, so it should route to
        // "home".
        startAndShow("signed-in", "home")
    }

    private fun startAndShow(name: String, expectedRoute: String) {
        // Each call builds a fresh MainActivity, so the loader runs from the start every time.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Ten frames, 160 ms of test clock, let the loader draw before its capture.
        frames(10)
        // The capture is named "<name>-loader", for example "signed-out-loader".
        show(activity, "$name-loader")
        // The loader waits a second, then routes; the stand-ins answer on other threads.
        waitForRoute(activity, expectedRoute)
        // The second capture of each start shows the screen it settled on.
        show(activity, name)
        // The assert comes after the capture, so a wrong route is still recorded on disk.
        assertEquals(expectedRoute, route(activity))
    }

    /**
     * Captures one step: the texts go to standard output and the image to target/start-<step>.png,
     * so the target directory must exist in the working directory.
     */
    private fun show(activity: MainActivity, step: String) {
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        // Walks the unmerged tree depth first, so every text and field value appears in tree
        // order, including ones merging would fold together.
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
            node.children.forEach(::collect)
        }
        // When the window has no compose root, nothing is collected and an empty list is printed.
        root.composeRoot()?.semanticsOwner?.unmergedRootSemanticsNode?.let(::collect)
        println("--- $step (${route(activity)}): $texts")

        // The bitmap matches the decor view's laid-out size, which is zero if called before
        // layout.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // PixelCopy renders the window as the screen shows it (the views' own display lists, drawn by the GPU renderer).
        PixelCopy.request(activity.window, bitmap, { }, Handler(Looper.getMainLooper()))
        // The PixelCopy callback is posted to the main looper, so idling here lets the copy
        // complete before the bitmap is saved.
        shadowOf(Looper.getMainLooper()).idle()
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        File("target/start-$step.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

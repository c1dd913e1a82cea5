/*
 * Shared helpers that drive the real app in Robolectric and read what every window shows through
 * Compose semantics. startFrameClock pauses the Choreographer so frames advance only as frames(n)
 * moves the main looper's clock. waitForRoute, tap and type are built on frames, so call
 * startFrameClock before them. onScreen collects merged semantics nodes from every window's
 * compose root. tap and type act on those nodes by their visible text, and route reads the current
 * navigation destination from the activity's AppRepository.
 */
package com.dorlebex.walkies

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.walkies.features.auth.composables.vm.RegisterScreenViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.time.Duration
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** Lets frames run as on a device: 16 ms of the test clock each; the stand-ins answer on other threads. */
internal fun frames(count: Int) = repeat(count) {
    // Advancing the paused clock by exactly one frame delay lets one Choreographer frame and any
    // main-thread tasks due in that window run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    // The real-time sleep gives work on other threads a chance to post its results before the next
    // frame.
    Thread.sleep(5)
}

/** The first view of [type] in this view's tree, this one included. */
internal fun <T> View.findView(type: Class<T>): T? =
    if (type.isInstance(this)) type.cast(this) else (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.findView(type) }

/**
 * Returns null when the tree holds no Compose host; callers treat that as "no Compose content" or
 * fail on !!.
 */
internal fun View.composeRoot(): ViewRootForTest? = findView(ViewRootForTest::class.java)

/** Pauses the frame clock so that frames come only as [frames] lets them. */
internal fun startFrameClock() {
    // With the Choreographer paused, frame callbacks wait for the looper clock to reach their due
    // time instead of firing at once.
    ShadowChoreographer.setPaused(true)
    // The 16 ms delay matches the step in frames, so each frames(1) call yields one frame.
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
}

/** Lets frames run until [activity] shows [expected], for 300 frames at most, then lets the screen settle. */
internal fun waitForRoute(activity: MainActivity, expected: String) {
    // Counts frames waited so the loop stops even if the route never appears.
    var waited = 0
    // Because of the short-circuit, waited only grows while the route still differs; 300 frames of
    // 16 ms is at most 4.8 s of test clock. The loop does not fail on timeout, so callers assert
    // the route themselves.
    while (route(activity) != expected && waited++ < 300) frames(1)
    // Sixty more frames, about 0.96 s of test clock, let entry animations and first loads finish.
    frames(60)
}

/** What every window (the activity's, its sheets' and dialogs') shows, as merged semantics nodes. */
internal fun onScreen(): List<SemanticsNode> = WindowManagerGlobal.getInstance().windowViews
    .mapNotNull { it.composeRoot() }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

/**
 * Only merged nodes' Text values are taken; editable field contents are not included.
 */
internal fun texts(): List<String> = onScreen().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

/** Taps the control showing [text], the topmost where several do, then lets the app answer. */
internal fun tap(text: String) {
    (onScreen().lastOrNull { node -> node.config.getOrNull(SemanticsActions.OnClick) != null && node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        ?: throw AssertionError("no \"$text\" to tap on ${texts()}")).config[SemanticsActions.OnClick].action!!.invoke()
    // About a second of test clock after the click, so navigation and sheet animations can
    // complete before the next lookup.
    frames(60)
}

/** Types [value] into the text field labelled [label]. */
internal fun type(label: String, value: String) {
    // The label is matched through the node's Text, which merging joins with the field, and
    // first() throws NoSuchElementException when no field carries that label.
    onScreen().first { node -> node.config.getOrNull(SemanticsActions.SetText) != null && node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
        .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    // A few frames let the new value reach state and recompose.
    frames(5)
}

/**
 * Starts the app for a user who has just signed up (through the app's own sign-up view model) and
 * answered the push prompt, and waits for Home.
 */
internal fun startSignedIn(): ActivityController<MainActivity> {
    // The clock must be paused before the activity exists so its first frames are already governed
    // by frames().
    startFrameClock()
    // Clearing Firestore's local store and signing out first means the app starts from a
    // signed-out state.
    FirebaseFirestore.getInstance().clearPersistence()
    FirebaseAuth.getInstance().signOut()
    // setup() creates and resumes MainActivity; its Koin graph is then available through
    // GlobalContext.
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity = controller.get()
    // Registration goes through the same view model the sign-up screen uses, with the repository
    // taken from the app's Koin graph.
    RegisterScreenViewModel(GlobalContext.get().get<FirestoreRepo>()).apply {
        updateFullName("Ann Walker"); updateEmail("ann@example.com"); updatePassword("secret12")
    }.register(onSuccess = { }, onFailure = { })
    // Marking push as seen keeps the loader from routing to the push prompt, so the wait below can
    // target "home".
    GlobalContext.get().get<LocalStorageRepo>().setHasSeenPush()
    waitForRoute(activity, "home")
    // The controller is returned so the caller can reach the activity and its lifecycle.
    return controller
}

/**
 * Yields the route pattern of the current destination, or null when no NavController is set or
 * nothing is shown yet.
 */
internal fun route(activity: MainActivity) = activity.appRepository.navController?.currentDestination?.route

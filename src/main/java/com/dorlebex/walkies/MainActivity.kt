/*
 * Runs the app in a single activity: it sets the Walkies theme and a scaffold holding the shared
 * snackbar host, the navigation host and, when requested, the login bottom sheet. It implements
 * MediaPicker with launchers registered as fields, and every pick or capture method first stores
 * the caller's location in appRepository.mediaPickerLocation and then launches, so the result
 * callback can route the file. Camera launches first create a cache-file Uri and keep it in
 * photoUri or videoUri for the callback to read back. Branch links are read in onStart and
 * onNewIntent, and every resume rechecks the subscription.
 */
package com.dorlebex.walkies

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.compose.rememberNavController
import com.dorlebex.auth.WalkiesAuth
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.network.repo.StorageRepo
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.camera.TrimActivity
import com.dorlebex.walkies.features.activities.dropin.model.MediaType
import com.dorlebex.walkies.media.MediaHandler
import com.dorlebex.walkies.media.MediaPicker
import com.dorlebex.walkies.navigation.WalkiesNavHost
import com.dorlebex.walkies.subscription.SubscriptionUtils
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import com.google.firebase.auth.FirebaseAuth
import io.branch.referral.Branch
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * The app's only activity: hosts the navigation graph, the app-wide snackbar and the login sheet,
 * and owns every media launcher, since results must be registered before the activity starts.
 */
class MainActivity : FragmentActivity(), MediaPicker {

    /**
     * Koin resolves each of these lazily on first access, so none is looked up before the activity
     * uses it.
     */
    internal val storageRepo: StorageRepo by inject()
    internal val appRepository: AppRepository by inject()
    private val mediaHandler: MediaHandler by inject()
    private val walkiesAuth: WalkiesAuth by inject()
    private val subscriptionUtils: SubscriptionUtils by inject()

    /**
     * Where the camera writes the photo being captured; set just before the camera opens.
     */
    internal var photoUri: Uri? = null
    /**
     * Set by newVideoUri just before a video capture and read back by the capture callbacks.
     */
    private var videoUri: Uri? = null

    /**
     * This is Compose state, so setting it from showLoginSheet or from the sheet's callbacks
     * recomposes setContent to add or remove the sheet.
     */
    private var loginSheetVisible by mutableStateOf(false)

    // Upload now: the picked or captured photo is stored and its download URL reported.
    override val activityResultForPhotoPicker =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            uri?.let {
                // uploadPhoto hands its handler only this activity, so the picked Uri must be in
                // photoUri before it runs; a cancelled pick gives null and does nothing.
                photoUri = it
                uploadPhoto()
            }
        }

    /**
     * TakePicture reports only whether it saved; the image is at the photoUri that newPhotoUri set
     * before launch, and a cancelled capture uploads nothing.
     */
    override val activityResultForCapturePhoto =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
            if (saved) uploadPhoto()
        }

    // The old video path: picked or recorded videos go through the trimmer before upload.
    override val activityResultForVideoPicker =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            uri?.let { activityResultForTrimVideo.launch(TrimActivity.createIntent(this, it)) }
        }

    /**
     * videoUri is used only when saved is true, so a cancelled recording starts no trim.
     */
    override val activityResultForCaptureVideo =
        registerForActivityResult(ActivityResultContracts.CaptureVideo()) { saved ->
            videoUri?.takeIf { saved }?.let { activityResultForTrimVideo.launch(TrimActivity.createIntent(this, it)) }
        }

    /**
     * The trimmer returns the new file's Uri as a string extra; with no VIDEO_URI extra the
     * callback returns and nothing is uploaded.
     */
    override val activityResultForTrimVideo =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.getStringExtra(TrimActivity.VIDEO_URI)?.let(Uri::parse)
                ?: return@registerForActivityResult
            // The thumbnail comes from the trimmed file; frameAtTime may be null when no frame can
            // be read, and that null is passed on.
            val thumbnail = MediaMetadataRetriever().run {
                setDataSource(this@MainActivity, uri)
                frameAtTime.also { release() }
            }
            // The progress snackbar is shown before the upload coroutine starts, so the user sees
            // it at once.
            appRepository.showSnackbar("Video uploading...", progress = true)
            // Launched in lifecycleScope, so the upload is cancelled if the activity is destroyed.
            lifecycleScope.launch { OldTrimVideoResultHandler(this@MainActivity, uri, thumbnail).invoke() }
        }

    // Return the Uri only: the screen uploads the local file itself later.
    override val activityResultForPhotoPickerReturningUri =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            uri?.let { appRepository.photoSelected(appRepository.mediaPickerLocation.location, it.toString()) }
        }

    /**
     * Both a true saved flag and a non-null photoUri are required before anything is reported.
     */
    override val activityResultForPhotoCaptureReturningUri =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
            photoUri?.takeIf { saved }?.let {
                // The Uri goes to appRepository as a string, with the location that
                // capturePhotoAndReturnUri stored just before launching.
                appRepository.photoSelected(appRepository.mediaPickerLocation.location, it.toString())
            }
        }

    // Background upload: rows in the upload queue, sent by UploadImageWorker.
    private var maxPhotos = Int.MAX_VALUE

    /**
     * take(maxPhotos) keeps items up to the limit set by the last pickPhotoForBackgroundUpload: a
     * limit of 3 with 5 photos picked uploads the first 3, and an empty selection passes an empty
     * list.
     */
    override val activityResultForPhotoPickerForBackgroundUpload =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
            mediaHandler.uploadMultiplePhotos(uris.take(maxPhotos), MediaType.PHOTO, this, lifecycleScope)
        }

    /**
     * Unlike the other pick callbacks, this one passes uri on even when it is null after a
     * cancelled pick.
     */
    override val activityResultForVideoPickerForBackgroundUpload =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            mediaHandler.uploadMedia(uri, MediaType.VIDEO, this, lifecycleScope)
        }

    /**
     * photoUri here is the one that capturePhotoForBackgroundUpload created through newPhotoUri.
     */
    private val capturePhotoForBackgroundUploadLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
            if (saved) mediaHandler.uploadMedia(photoUri, MediaType.PHOTO, this, lifecycleScope)
        }

    /**
     * The same pattern for video, reading the videoUri set by captureVideoForBackgroundUpload.
     */
    private val captureVideoForBackgroundUploadLauncher =
        registerForActivityResult(ActivityResultContracts.CaptureVideo()) { saved ->
            if (saved) mediaHandler.uploadMedia(videoUri, MediaType.VIDEO, this, lifecycleScope)
        }

    /**
     * Each deprecated property returns the same launcher as its replacement, so both names share
     * one registration and one callback.
     */
    @Deprecated(message = "Old method to be replaced by activityResultForCapturePhoto")
    override val oldActivityResultForCapturePhoto: ActivityResultLauncher<Uri>
        get() = activityResultForCapturePhoto

    @Deprecated(message = "Old method to be replaced by activityResultForCaptureVideo")
    override val oldActivityResultForCaptureVideo: ActivityResultLauncher<Uri>
        get() = activityResultForCaptureVideo

    @Deprecated(message = "Old method to be replaced by activityResultForTrimVideo")
    override val oldActivityResultForTrimVideo: ActivityResultLauncher<Intent>
        get() = activityResultForTrimVideo

    /**
     * The launchers ShowPhotoPickerCollector and ShowVideoPickerCollector open.
     */
    internal val pickPhotoMedia get() = activityResultForPhotoPicker
    /**
     * These are getters, so they always return the launcher fields above rather than separate
     * registrations.
     */
    internal val pickVideoMedia get() = activityResultForVideoPicker

    /**
     * Receives the result of the sign-in intent; walkiesAuth processes it, and the lambda shows
     * the error snackbar when it reports failure.
     */
    private val googleLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            walkiesAuth.handleActivityResult(result) { showError() }
        }

    /**
     * Passed to WalkiesNavHost: beginOneStep asks for a sign-in pending intent, which on success
     * is launched through googleLauncher; a failure there or in the result shows the error
     * snackbar.
     */
    private val googleLoginHandler: () -> Unit = {
        walkiesAuth.beginOneStep(this, failure = { showError() }) { result ->
            googleLauncher.launch(IntentSenderRequest.Builder(result.pendingIntent.intentSender).build())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // repeatOnLifecycle starts both collectors each time the activity reaches STARTED and
        // cancels them when it stops, so picker events are acted on only while the activity is
        // visible.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collect suspends until cancelled, so each flow needs its own launch; a new
                // collector is built for every event and invoked with it.
                launch { appRepository.photoPickerEvent.collect { ShowPhotoPickerCollector(this@MainActivity)(it) } }
                launch { appRepository.videoPickerEvent.collect { ShowVideoPickerCollector(this@MainActivity)(it) } }
            }
        }

        setContent {
            // The type argument picks the theme object; WalkiesLightTheme gives the Walkies look.
            WalkiesTheme<WalkiesLightTheme> {
                val navController = rememberNavController()
                // Stored on appRepository so code outside composition, such as onNewIntent and
                // onBranchSession, can navigate; remember keeps the same controller across
                // recompositions.
                appRepository.navController = navController
                val snackbarHostState by appRepository.snackbarHostState.collectAsState()

                // Scaffold does not pad its content itself, so the padding is handed to
                // WalkiesNavHost to apply.
                Scaffold(
                    snackbarHost = {
                        SnackbarHost(snackbarHostState) { data ->
                            Snackbar {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                                ) {
                                    // The action label works as a style tag: the progress label
                                    // adds a spinner, the confirmation label adds a check icon,
                                    // and any other label shows only the message; no action button
                                    // is drawn.
                                    when (data.visuals.actionLabel) {
                                        AppRepository.SNACKBAR_PROGRESS ->
                                            CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                                        AppRepository.CONFIRMATION -> Icon(Icons.Rounded.CheckCircle, null)
                                    }
                                    Text(data.visuals.message)
                                }
                            }
                        }
                    }
                ) { padding ->
                    // Each screen draws its own app bar, and HomeScreen its own bottom navigation,
                    // so the shell keeps no chrome of its own for these callbacks to change.
                    WalkiesNavHost(
                        navController = navController,
                        padding = padding,
                        googleLoginHandler = googleLoginHandler,
                        topBarStateChanged = { _: TopBarType, _: String? -> },
                        bottomNavVisibleChanged = { }
                    )
                }

                // The sheet is composed only while the flag is true, so its state and scope are
                // new each time it opens.
                if (loginSheetVisible) {
                    val sheetState = rememberModalBottomSheetState()
                    val scope = rememberCoroutineScope()
                    // A swipe down or a tap outside arrives as onDismissRequest and clears the
                    // flag directly.
                    ModalBottomSheet(onDismissRequest = { loginSheetVisible = false }, sheetState = sheetState) {
                        with(ModalBottomSheetContent(scope, sheetState)) { ModalBottomSheet() }
                    }
                    // The sheet's buttons hide it without a dismiss request; drop it once hidden.
                    LaunchedEffect(sheetState) {
                        // dropWhile skips the hidden values before the sheet first appears, then
                        // first waits for the next hidden value: the sequence false, false, true,
                        // false ends at the last false, not the first.
                        snapshotFlow { sheetState.isVisible }.dropWhile { !it }.first { !it }
                        loginSheetVisible = false
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Branch starts a session on every start with the launching intent's data and reports the
        // link parameters to onBranchSession.
        Branch.sessionBuilder(this).withCallback(::onBranchSession).withData(intent?.data).init()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes intent return this new one, so the next onStart passes this link's data
        // to Branch rather than the first launch's data.
        setIntent(intent)
        // navController is null until setContent has composed, and in that case the link is left
        // to Branch alone.
        appRepository.navController?.handleDeepLink(intent)
        Branch.sessionBuilder(this).withCallback(::onBranchSession).reInit()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including each return from a picker, the camera or the trimmer.
        subscriptionUtils.checkSubscriptionStatus()
    }

    /**
     * A team link carries the inviting company under "tocompany"; the loader routes to it, and a
     * link that comes once a signed-in user is past the loader goes back through it.
     */
    private fun onBranchSession(params: org.json.JSONObject?, error: io.branch.referral.BranchError?) {
        // optString yields no company id for a missing key, and takeIf drops an empty one, so
        // links without tocompany change nothing; error is not read.
        params?.optString("tocompany")?.takeIf { it.isNotEmpty() }?.let { companyId ->
            appRepository.updateJoinTeam(companyId)
            // Without a navController, the company id is only stored.
            val navController = appRepository.navController ?: return
            // Signed-out users and users already on the loader are not moved; only a signed-in
            // user elsewhere is sent to the loader.
            if (FirebaseAuth.getInstance().currentUser != null && navController.currentDestination?.route != WalkiesNav.Routes.LOADER) {
                navController.navigate(WalkiesNav.Routes.LOADER)
            }
        }
    }

    /**
     * Opens the email sign-in sheet (sign up, or sign in with an existing account).
     */
    internal fun showLoginSheet() {
        loginSheetVisible = true
    }

    /**
     * Every picker method stores the location before launching, because callbacks such as
     * activityResultForPhotoPickerReturningUri read appRepository.mediaPickerLocation when the
     * result comes back.
     */
    override fun pickPhoto(location: MediaLocationInfo) {
        appRepository.mediaPickerLocation = location
        activityResultForPhotoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    @Deprecated(message = "Old method to be replaced by captureVideoForBackgroundUpload")
    override fun capturePhoto(location: MediaLocationInfo) {
        appRepository.mediaPickerLocation = location
        // newPhotoUri both creates the target file Uri and stores it in photoUri for the callback.
        activityResultForCapturePhoto.launch(newPhotoUri())
    }

    @Deprecated(message = "Old method to be replaced by pickVideoForBackgroundUpload")
    override fun pickVideo(location: MediaLocationInfo) {
        appRepository.mediaPickerLocation = location
        activityResultForVideoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
    }

    @Deprecated(message = "Old method to be replaced by capturePhotoForBackgroundUpload")
    override fun captureVideo(location: MediaLocationInfo) {
        appRepository.mediaPickerLocation = location
        activityResultForCaptureVideo.launch(newVideoUri())
    }

    override fun pickPhotoAndReturnUri(location: MediaLocationInfo) {
        appRepository.mediaPickerLocation = location
        activityResultForPhotoPickerReturningUri.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    override fun pickPhotoForBackgroundUpload(location: MediaLocationInfo, maxPhotos: Int) {
        appRepository.mediaPickerLocation = location
        // Kept in a field because the result callback is fixed at registration and takes no
        // arguments; the value stays until the next call.
        this.maxPhotos = maxPhotos
        activityResultForPhotoPickerForBackgroundUpload.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    override fun pickVideoForBackgroundUpload(location: MediaLocationInfo) {
        appRepository.mediaPickerLocation = location
        activityResultForVideoPickerForBackgroundUpload.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
    }

    override fun capturePhotoAndReturnUri(location: MediaLocationInfo) {
        appRepository.mediaPickerLocation = location
        // The capture result goes through photoUri, which newPhotoUri sets here just before
        // launch.
        activityResultForPhotoCaptureReturningUri.launch(newPhotoUri())
    }

    override fun capturePhotoForBackgroundUpload(location: MediaLocationInfo) {
        appRepository.mediaPickerLocation = location
        capturePhotoForBackgroundUploadLauncher.launch(newPhotoUri())
    }

    override fun captureVideoForBackgroundUpload(location: MediaLocationInfo) {
        appRepository.mediaPickerLocation = location
        captureVideoForBackgroundUploadLauncher.launch(newVideoUri())
    }

    private fun uploadPhoto() {
        // Shown first, so the progress snackbar appears before the handler's coroutine does any
        // work.
        appRepository.showSnackbar("Photo uploading...", progress = true)
        lifecycleScope.launch { OldCapturePhotoResultHandler(this@MainActivity).invoke() }
    }

    private fun showError() {
        appRepository.showSnackbar(getString(R.string.an_error_has_occurred_please_check_and_try_again))
    }

    /**
     * A fresh file in the cache for the camera to write to, shared through the FileProvider.
     */
    private fun newMediaUri(suffix: String): Uri =
        FileProvider.getUriForFile(this, "$packageName.provider", File(cacheDir, "${UUID.randomUUID()}$suffix"))

    /**
     * Each call makes a new random file name in cacheDir, e.g. a UUID followed by .jpg, and
     * overwrites photoUri, so the callback reads the Uri of the latest launch; the authority, the
     * package name plus .provider, must match the FileProvider declared for this package.
     */
    private fun newPhotoUri() = newMediaUri(".jpg").also { photoUri = it }

    /**
     * The same for video with .mp4, overwriting videoUri.
     */
    private fun newVideoUri() = newMediaUri(".mp4").also { videoUri = it }
}

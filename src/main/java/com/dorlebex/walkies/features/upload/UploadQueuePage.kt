/*
 * Shows a screen listing upload rows from the database, each with its WorkManager status. Two
 * effects fill state: a Room flow replaces uploadDataList, and a LiveData of WorkInfo for six
 * states replaces workList. While rendering, each row is matched to its work by comparing the work
 * id's string with the row's workerId. SyncCard draws one row: a thumbnail from SyncCardContent, a
 * title from the media type and a subtitle from the work state. The extension functions at the end
 * map enum values to display text and icons.
 */
package com.dorlebex.walkies.features.upload

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.Image
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.image.RoundedAsyncImage
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material.icons.rounded.Cancel
import androidx.compose.material.icons.rounded.CloudDone
import androidx.compose.material.icons.rounded.CloudOff
import androidx.compose.material.icons.rounded.CloudUpload
import androidx.compose.material.icons.rounded.HourglassEmpty
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.activities.dropin.model.MediaType
import com.dorlebex.walkies.features.settings.SettingsBottomSheetType
import com.dorlebex.walkies.room.AppDatabase
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.worker.model.UploadData
import org.koin.compose.koinInject

@Composable
fun UploadQueuePage(
    repository: AppRepository = koinInject(),
    database: AppDatabase = koinInject(),
) {
    val bottomSheetType = remember { mutableStateOf<SettingsBottomSheetType?>(null) }
    val context = LocalContext.current
    // The same behavior's nestedScrollConnection is attached to the Scaffold, so list scrolling
    // drives the app bar's pinned state.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    val scope = rememberCoroutineScope()
    val workManager = WorkManager.getInstance(context)
    // The WorkInfo observer below is registered against this owner rather than the composition.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Each card looks up its upload's work by the workerId stored with the row; a row whose work
    // is not in workList falls back to the null state.
    var workList by remember { mutableStateOf(listOf<WorkInfo>()) }
    // Each emission from the dao replaces the whole list. An empty list shows the placeholder text
    // instead of the LazyColumn.
    var uploadDataList by remember { mutableStateOf(listOf<UploadData>()) }

    // The Unit key starts collection once. collect suspends for as long as the page stays in
    // composition and is cancelled when the page leaves it.
    LaunchedEffect(Unit) {
        database
            .uploadDataDao()
            .getAll()
            .collect { uploadDataList = it }
    }

    LaunchedEffect(Unit) {
        // This query covers work in every state, so failed, blocked and cancelled uploads also
        // reach workList. The observer is bound to lifecycleOwner and
        // stops receiving updates once that owner is destroyed.
        workManager
            .getWorkInfosLiveData(
                WorkQuery.fromStates(
                    listOf(
                        WorkInfo.State.SUCCEEDED,
                        WorkInfo.State.RUNNING,
                        WorkInfo.State.ENQUEUED,
                        WorkInfo.State.FAILED,
                        WorkInfo.State.BLOCKED,
                        WorkInfo.State.CANCELLED,
                    )
                )
            )
            .observe(lifecycleOwner) { workList = it }
    }

    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = "Upload Queue",
                scrollBehavior = scrollBehavior,
                containerColor = Color.White,
                navAction =
                    WalkiesAppBarAction(
                        icon = Icons.Rounded.ArrowBack,
                        onClick = { repository.navController?.popBackStack() },
                    ),
                actions = emptyList(),
            )
        },
        containerColor = WalkiesTheme.colors.backgroundLight,
    ) { paddingValues ->
        when {
            // Only the row list decides this branch, so rows with no matching work still get
            // cards. The placeholder Box does not apply paddingValues.
            uploadDataList.isEmpty() ->
                Box(Modifier.fillMaxSize(), Alignment.TopStart) {
                    // Modifier.align(Center) overrides the Box's TopStart alignment for this
                    // child, so the text sits in the middle of the screen.
                    Text(
                        modifier =
                            Modifier.align(alignment = Alignment.Center)
                                .padding(horizontal = WalkiesTheme.dimens.xLarge),
                        text =
                            "Photos and videos uploaded during an activity will appear here. " +
                                "They will continue to upload even after an activity has ended if needed.",
                        style = WalkiesTheme.typography.paragraphRegular,
                        textAlign = TextAlign.Center,
                    )
                }

            else ->
                LazyColumn(
                    modifier =
                        Modifier.padding(top = paddingValues.calculateTopPadding()).fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(WalkiesTheme.dimens.large),
                ) {
                    // spacedBy also adds a gap after this spacer, so the first card sits two large
                    // steps below the app bar: the spacer plus one gap.
                    item { Spacer(modifier = Modifier.height(WalkiesTheme.dimens.large)) }

                    // For each row, find scans workList for the first WorkInfo whose UUID string
                    // equals workerId. If nothing matches, state is null and the card shows
                    // "Awaiting Upload".
                    items(uploadDataList) { uploadData ->
                        SyncCard(
                            state = workList.find { it.id.toString() == uploadData.workerId }?.state,
                            uploadData = uploadData,
                        )
                    }

                    // Mirrors the top spacer, so the last card gets the same two-step margin above
                    // the bottom.
                    item { Spacer(modifier = Modifier.height(WalkiesTheme.dimens.large)) }
                }
        }
    }
}

/**
 * Builds one queue card. The title comes only from the media type, so a finished photo is still
 * titled "Uploading Photo". The subtitle comes from the work state, and a null state reads the
 * same as ENQUEUED ("Awaiting Upload").
 */
@Composable
internal fun SyncCard(
    state: WorkInfo.State?,
    uploadData: UploadData,
) {
    // Passed down so SyncCardContent can open the video URI through this context.
    val context = LocalContext.current

    FlatRoundedCard(
        modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
    ) {
        IconCard(
            leading = {
                SyncCardContent(
                    uploadData = uploadData,
                    context = context,
                )
            },
            title = uploadData.mediaType.syncTitle(),
            subtitle = state?.syncTitle() ?: "Awaiting Upload",
        )
    }
}

/**
 * The card's leading thumbnail: the picked photo itself, or a frame of the picked video.
 */
@Composable
internal fun SyncCardContent(
    uploadData: UploadData,
    context: Context,
) {
    // Both branches share this 48dp square, so photo and video thumbnails line up.
    val modifier = Modifier.size(48.dp)
    // Any media type other than PHOTO takes the video branch.
    if (uploadData.mediaType == MediaType.PHOTO) {
        RoundedAsyncImage(modifier = modifier, url = uploadData.uri)
    } else {
        // The uri key means a frame is extracted once per uri and reused across recompositions.
        // The extraction runs synchronously during composition.
        val thumbnail = remember(uploadData.uri) {
            // runCatching turns any exception into a null thumbnail. That covers a failure in
            // Uri.parse, setDataSource or frame extraction.
            runCatching { getVideoThumbnail(context, Uri.parse(uploadData.uri)) }.getOrNull()
        }
        // With no frame, nothing is drawn and the card's leading slot stays empty.
        thumbnail?.let {
            Image(bitmap = it.asImageBitmap(), contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
        }
    }
}

/**
 * Opens the URI with MediaMetadataRetriever using the caller's context, then asks for a frame with
 * no timestamp, which lets the retriever pick a representative one. It can return null, and it
 * throws if the source cannot be set. SyncCardContent catches that throw.
 */
internal fun getVideoThumbnail(
    context: Context,
    uri: Uri,
): Bitmap? {
    // with makes the new retriever the receiver, so the block's last expression, the frame,
    // becomes the return value.
    return with(MediaMetadataRetriever()) {
        setDataSource(context, uri)
        getFrameAtTime()
    }
}

/**
 * Preview for a row with no matching work. The empty uri gives RoundedAsyncImage nothing to load,
 * so only the text matters here.
 */
@Composable
@Preview
@Suppress("UnusedPrivateMember")
private fun PreviewSyncCardNullState() {
    WalkiesTheme<WalkiesLightTheme> {
        SyncCard(
            state = null,
            uploadData = UploadData(mediaType = MediaType.PHOTO, uri = "", location = MediaPickerLocation.TEST)
        )
    }
}

/**
 * The ENQUEUED subtitle matches the null-state preview, since both read "Awaiting Upload".
 */
@Composable
@Preview
@Suppress("UnusedPrivateMember")
private fun PreviewSyncCardQueued() {
    WalkiesTheme<WalkiesLightTheme> {
        SyncCard(
            state = WorkInfo.State.ENQUEUED,
            uploadData = UploadData(mediaType = MediaType.PHOTO, uri = "", location = MediaPickerLocation.TEST)
        )
    }
}

/**
 * Shows the RUNNING subtitle "Uploading" under the photo title.
 */
@Composable
@Preview
@Suppress("UnusedPrivateMember")
private fun PreviewSyncCardRunning() {
    WalkiesTheme<WalkiesLightTheme> {
        SyncCard(
            state = WorkInfo.State.RUNNING,
            uploadData = UploadData(mediaType = MediaType.PHOTO, uri = "", location = MediaPickerLocation.TEST)
        )
    }
}

/**
 * Shows that even on success the title still reads "Uploading Photo", because the title ignores
 * the state.
 */
@Composable
@Preview
@Suppress("UnusedPrivateMember")
private fun PreviewSyncCardSuccess() {
    WalkiesTheme<WalkiesLightTheme> {
        SyncCard(
            state = WorkInfo.State.SUCCEEDED,
            uploadData = UploadData(mediaType = MediaType.PHOTO, uri = "", location = MediaPickerLocation.TEST)
        )
    }
}

/**
 * The when is used as an expression, so it must cover every MediaType value. Adding a media type
 * breaks compilation here until it gets a title.
 */
fun MediaType.syncTitle(): String {
    return when (this) {
        MediaType.PHOTO -> "Uploading Photo"
        MediaType.VIDEO -> "Uploading Video"
    }
}

/**
 * Maps each of the six states the page queries to one icon. The result depends only on the state,
 * not on location.
 */
fun WorkInfo.State.icon(location: MediaPickerLocation): ImageVector {
    return when (this) {
        WorkInfo.State.ENQUEUED -> Icons.Rounded.HourglassEmpty
        WorkInfo.State.RUNNING -> Icons.Rounded.CloudUpload
        WorkInfo.State.SUCCEEDED -> Icons.Rounded.CloudDone
        WorkInfo.State.FAILED -> Icons.Rounded.Cancel
        WorkInfo.State.BLOCKED -> Icons.Rounded.Block
        WorkInfo.State.CANCELLED -> Icons.Rounded.CloudOff
    }
}

/**
 * The when lists all six WorkInfo states, so every queried state gets text. ENQUEUED shares its
 * wording with SyncCard's null fallback.
 */
fun WorkInfo.State.syncTitle(): String {
    return when (this) {
        WorkInfo.State.ENQUEUED -> "Awaiting Upload"
        WorkInfo.State.RUNNING -> "Uploading"
        WorkInfo.State.SUCCEEDED -> "Upload Success"
        WorkInfo.State.FAILED -> "Upload Failed"
        WorkInfo.State.BLOCKED -> "Upload Blocked"
        WorkInfo.State.CANCELLED -> "Upload Cancelled"
    }
}

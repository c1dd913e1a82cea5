/*
 * Hosts a video trimming screen: it reads a content URI from its launch intent, resolves it to a
 * file and configures a VideoEditor with medium quality, a 5-second maximum and a Movies
 * destination, registering itself as the editor's listener. A Compose overlay supplies a Save
 * button that reveals the progress layout and asks the editor to save. The editor then reports
 * through the listener callbacks: getResult hides progress, returns the trimmed URI under
 * VIDEO_URI with RESULT_OK and finishes, while onError hides progress and shows a toast. Callers
 * should build the launch intent with createIntent so the "uri" extra matches what onCreate reads.
 */
package com.dorlebex.walkies.camera

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.FragmentActivity
import com.dorlebex.ui.components.buttons.WalkiesPrimaryButton
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.AppTheme
import com.dorlebex.ui.theme.JournalLightTheme
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.ui.theme.defaults.MaterialThemeDefaults
import com.dorlebex.ui.theme.LocalWalkiesColors
import com.dorlebex.ui.theme.LocalWalkiesDimens
import com.dorlebex.ui.theme.LocalWalkiesTypography
import com.dorlebex.walkies.R
import com.dorlebex.walkies.video.trimmer.interfaces.OnVideoEditedListener
import com.dorlebex.walkies.video.trimmer.utils.fileFromContentUri
import com.dorlebex.walkies.video.trimmer.utils.VideoQuality
import com.dorlebex.walkies.video.trimmer.view.VideoEditor
import java.io.File
import kotlin.reflect.typeOf

class TrimActivity : FragmentActivity(), OnVideoEditedListener {

    /**
     * Both views are assigned in onCreate from R.layout.activity_trim; being lateinit, any access
     * before setContentView and findViewById have run throws.
     */
    lateinit var videoEditor: VideoEditor
    /**
     * Made visible when Save is tapped and hidden again only by getResult or onError; cancelAction
     * and onProgress leave it unchanged.
     */
    lateinit var progressLayout: FrameLayout
    private lateinit var composeView: ComposeView

    /**
     * Holds the parsed launch extra; it is only read inside onCreate.
     */
    private lateinit var uri: Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trim)
        videoEditor = findViewById(R.id.videoTrimmer)!!
        composeView = findViewById(R.id.compose_view)!!
        progressLayout = findViewById(R.id.progress_layout)!!

        // The composition locals below supply the chosen theme's dimens, typography and colors, so
        // WalkiesTheme.dimens and WalkiesTheme.typography inside this block resolve to that
        // theme's values.
        composeView.setContent {
            val theme: AppTheme =
                if (typeOf<WalkiesLightTheme>() == typeOf<WalkiesLightTheme>()) WalkiesLightTheme else JournalLightTheme

            CompositionLocalProvider(
                LocalWalkiesDimens provides theme.dimens,
                LocalWalkiesTypography provides theme.typography,
                LocalWalkiesColors provides theme.colors
            ) {
                // Material components get the default typography and color scheme, while shapes
                // are carried over from the enclosing MaterialTheme.
                MaterialTheme(
                    typography = MaterialThemeDefaults.typography,
                    colorScheme = MaterialThemeDefaults.colors,
                    shapes = MaterialTheme.shapes
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(WalkiesTheme.dimens.large),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Progress is shown before onSaveClicked so the overlay covers the screen
                        // while the editor works; it stays up until a result or error callback
                        // arrives.
                        WalkiesPrimaryButton(
                            modifier = Modifier.fillMaxWidth(),
                            title = "Save",
                            onClick = {
                                progressLayout.visibility = View.VISIBLE
                                videoEditor.onSaveClicked()
                            }
                        )

                        SpaceH(WalkiesTheme.dimens.large)

                        // This text mirrors the setMaxDuration(5) call below, so the two must be
                        // changed together.
                        Text(
                            text = "Maximum video length is 5 seconds",
                            modifier = Modifier.fillMaxWidth(),
                            color = Color.White,
                            style = WalkiesTheme.typography.paragraphSmall,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }

        // The key "uri" must match the one written by createIntent.
        uri = Uri.parse(intent.getStringExtra("uri"))
        try {
            // The content URI is resolved to a file, and that file's path is parsed back into a
            // Uri for the editor.
            val originalFile = uri.fileFromContentUri(this)
            videoEditor.apply {
                setVideoURI(Uri.parse(originalFile.path))
                setVideoQuality(VideoQuality.Medium)
                setMaxDuration(5)
                setDestinationPath(
                    Environment.getExternalStorageDirectory().path + File.separator + Environment.DIRECTORY_MOVIES
                )
                // Inside apply, this refers to the VideoEditor, so the qualified this is needed to
                // register the activity as the listener.
                setOnTrimVideoListener(this@TrimActivity)
            }
        } catch (e: Exception) {
            TODO("Not yet implemented")
        }

    }

    companion object {
        /**
         * Stores the URI as a string under "uri", which onCreate parses back with Uri.parse.
         */
        fun createIntent(context: Context, uri: Uri): Intent {
            val intent = Intent(context, TrimActivity::class.java)
            intent.putExtra("uri", uri.toString())
            return intent
        }

        /**
         * Result extra key under which getResultIntent places the trimmed video's URI string.
         */
        const val VIDEO_URI = "VIDEO_URI"
    }

    private fun getResultIntent(uri: Uri): Intent {
        val intent = Intent()
        intent.putExtra(VIDEO_URI, uri.toString())
        return intent
    }

    override fun cancelAction() {
        Log.d("TRIM_", "Cancel")
    }

    /**
     * Receives the saved file's URI, hides progress, and returns it to the caller as RESULT_OK
     * before closing the screen.
     */
    override fun getResult(uri: Uri) {
        Log.d("TRIM_", "Result - $uri")
        progressLayout.visibility = View.INVISIBLE
        val intent = getResultIntent(uri)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * The message argument is not displayed; the user sees only a fixed toast, and the activity
     * stays open so Save can be tapped again.
     */
    override fun onError(message: String) {
        progressLayout.visibility = View.INVISIBLE
        Toast.makeText(this, "Oops, an error has occurred", Toast.LENGTH_SHORT).show()
    }

    /**
     * Progress is only logged; no on-screen indicator is updated from the percentage.
     */
    override fun onProgress(percentage: Int) {
        Log.d("TRIM_", "Progress - $percentage")
    }

    override fun onTrimStarted() {
        Log.d("TRIM_", "onTrimStarted")
    }
}

/*
 * Saves a clip through VideoEditor, with Robolectric's MediaExtractor shadow as the source, and
 * checks the output. The editor reports through OnVideoEditedListener from its own work, so the
 * test polls: it sleeps briefly and drains the main looper until it gets a result, an error or a
 * ten-second timeout. The expected run is one start event and one progress event, then a file in
 * the destination folder whose bytes equal the samples fed in.
 */
package com.dorlebex.walkies.video.trimmer

import android.app.Application
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import com.dorlebex.walkies.video.trimmer.interfaces.OnVideoEditedListener
import com.dorlebex.walkies.video.trimmer.utils.VideoQuality
import com.dorlebex.walkies.video.trimmer.view.VideoEditor
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoEditorTest {
    // No codec runs here: Robolectric's extractor hands out the samples it is given, all at time 0,
    // so the whole clip lies inside the kept range and is copied into the new file.
    @Test
    fun savingCopiesTheKeptSamplesIntoANewFileInTheDestination() {
        val context = RuntimeEnvironment.getApplication()
        val source = File(context.cacheDir, "walk.mp4").apply { writeBytes(ByteArray(8)) }
        val samples = ByteArray(4096) { it.toByte() }
        // The track comes from the shadow, keyed by this path, not from the file's eight bytes.
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource(source.path),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240),
            samples
        )
        val events = mutableListOf<String>()
        var result: Uri? = null
        val editor = VideoEditor(context, null).apply {
            setVideoURI(Uri.parse(source.path))
            setVideoQuality(VideoQuality.Medium)
            setMaxDuration(5)
            setDestinationPath(File(context.filesDir, "Movies").path)
            setOnTrimVideoListener(object : OnVideoEditedListener {
                override fun onTrimStarted() { events += "started" }
                override fun onProgress(percentage: Int) { events += "progress" }
                override fun getResult(uri: Uri) { result = uri }
                override fun onError(message: String) { events += "error: $message" }
                override fun cancelAction() {}
            })
        }

        editor.onSaveClicked()
        val deadline = System.currentTimeMillis() + 10_000
        // An error event also ends the wait, so a failure shows up in the events assert below
        // rather than as a timeout.
        while (result == null && "error" !in events.joinToString() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Exactly one progress call and no error are expected.
        assertEquals(listOf("started", "progress"), events)
        val trimmed = File(result!!.path!!)
        assertEquals(File(context.filesDir, "Movies"), trimmed.parentFile)
        assertArrayEquals(samples, trimmed.readBytes())
    }
}

/*
 * Plays a looping video from a URI inside Compose by hosting a media3 PlayerView through
 * AndroidView. One ExoPlayer is built and prepared once for the composable's lifetime, optionally
 * clipped to a millisecond window, and handed to the caller whenever it reports ready. Playback
 * settings are reapplied on each recomposition, and the player is released when the composable
 * leaves composition.
 */
package com.dorlebex.ui.video

import android.net.Uri
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ClippingMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

@Composable
fun VideoPlayer(
    uri: Uri,
    useController: Boolean = true,
    startPositionMs: Long? = null,
    endPositionMs: Long? = null,
    exoPlayerReady: (ExoPlayer) -> Unit
) {
    val context = LocalContext.current
    // Remembered without keys, so later changes to uri, startPositionMs or endPositionMs neither
    // rebuild the player nor swap its source.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            val dataSourceFactory: DataSource.Factory =
                DefaultDataSource.Factory(context, DefaultDataSource.Factory(context))
            val source = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri))

            if (startPositionMs == null && endPositionMs == null) {
                setMediaSource(source)
            } else {
                // ClippingMediaSource takes microseconds, so milliseconds are multiplied by 1000
                // (2500 ms becomes 2,500,000); a missing start clips from 0, and a missing end
                // uses Long.MIN_VALUE, media3's end-of-source marker.
                val finalSource = ClippingMediaSource(
                    source,
                    startPositionMs?.times(1000L) ?: 0L,
                    endPositionMs?.times(1000L) ?: Long.MIN_VALUE
                )
                setMediaSource(finalSource)
            }
            prepare()
            addListener(object : Player.Listener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    super.onPlayerStateChanged(playWhenReady, playbackState)
                    when (playbackState) {
                        ExoPlayer.STATE_READY -> {
                            // Called on each state change reported as READY, so the callback can
                            // fire more than once.
                            exoPlayerReady(this@apply)
                        }
                    }
                }
            })
        }
    }

    player.playWhenReady = true
    player.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
    player.repeatMode = Player.REPEAT_MODE_ALL

    AndroidView(factory = {
        PlayerView(context).apply {
            showController()
            this.useController = useController
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            this.player = player
            layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    })

    // Keyed on Unit, so the player is released only when the composable leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            player.release()
        }
    }
}

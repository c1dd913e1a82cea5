/*
 * Holds two shared composable lambdas for an async image's loading and error states; both draw the
 * same dog placeholder drawable with no content description.
 */
package com.dorlebex.ui.image

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

import com.dorlebex.ui.R

/**
 * Holds the placeholder lambdas shown by the async image while it is loading or has failed.
 */
@Suppress("ktlint")
object ComposableSingletonsRoundedAsyncImageKt {
  /**
   * Receives the Loading state as its argument but never reads it.
   */
  internal val `lambda-1`: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
    {
        Image(
            painter = painterResource(R.drawable.dog_placeholder),
            contentDescription = null,
        )
    }
  /**
   * Same body as the loading lambda, so a failed load looks the same as one still in progress.
   */
  internal val `lambda-2`: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
    {
        Image(
            painter = painterResource(R.drawable.dog_placeholder),
            contentDescription = null,
        )
    }
}

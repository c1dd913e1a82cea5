/*
 * Declares the contract for launching the media picker, the camera and video trimming, pairing
 * most trigger methods with an ActivityResultLauncher property. Every trigger method takes a
 * MediaLocationInfo. Launchers are typed by their input: PickVisualMediaRequest for the picker
 * ones, Uri for the capture ones and Intent for the trim ones.
 */
package com.dorlebex.walkies.media

import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest

import com.dorlebex.walkies.MediaLocationInfo

interface MediaPicker {
  val activityResultForPhotoPicker: ActivityResultLauncher<PickVisualMediaRequest>
  fun pickPhoto(location: MediaLocationInfo)

  val activityResultForCapturePhoto: ActivityResultLauncher<Uri>
  @Deprecated(message = "Old method to be replaced by captureVideoForBackgroundUpload")
  fun capturePhoto(location: MediaLocationInfo)

  val activityResultForVideoPicker: ActivityResultLauncher<PickVisualMediaRequest>
  @Deprecated(message = "Old method to be replaced by pickVideoForBackgroundUpload")
  fun pickVideo(location: MediaLocationInfo)

  val activityResultForCaptureVideo: ActivityResultLauncher<Uri>
  @Deprecated(message = "Old method to be replaced by capturePhotoForBackgroundUpload")
  fun captureVideo(location: MediaLocationInfo)

  val activityResultForPhotoPickerReturningUri: ActivityResultLauncher<PickVisualMediaRequest>
  fun pickPhotoAndReturnUri(location: MediaLocationInfo)

  val activityResultForPhotoPickerForBackgroundUpload: ActivityResultLauncher<PickVisualMediaRequest>
  /**
   * maxPhotos is passed alongside the location, and this is the only trigger here with a count
   * parameter.
   */
  fun pickPhotoForBackgroundUpload(location: MediaLocationInfo, maxPhotos: Int)

  val activityResultForVideoPickerForBackgroundUpload: ActivityResultLauncher<PickVisualMediaRequest>
  fun pickVideoForBackgroundUpload(location: MediaLocationInfo)

  val activityResultForPhotoCaptureReturningUri: ActivityResultLauncher<Uri>
  fun capturePhotoAndReturnUri(location: MediaLocationInfo)

  /**
   * This method and captureVideoForBackgroundUpload have no launcher property declared beside them
   * in this interface.
   */
  fun capturePhotoForBackgroundUpload(location: MediaLocationInfo)

  fun captureVideoForBackgroundUpload(location: MediaLocationInfo)

  val activityResultForTrimVideo: ActivityResultLauncher<Intent>

  /**
   * The old launchers keep the same input types as their named replacements: Uri for capture and
   * Intent for trim.
   */
  @Deprecated(message = "Old method to be replaced by activityResultForCapturePhoto")
  val oldActivityResultForCapturePhoto: ActivityResultLauncher<Uri>

  @Deprecated(message = "Old method to be replaced by activityResultForCaptureVideo")
  val oldActivityResultForCaptureVideo: ActivityResultLauncher<Uri>

  @Deprecated(message = "Old method to be replaced by activityResultForTrimVideo")
  val oldActivityResultForTrimVideo: ActivityResultLauncher<Intent>
}

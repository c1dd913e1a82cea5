/*
 * Runs Google One Tap sign-in and passes the Google ID token it yields to Firebase Auth.
 * beginOneStep builds the sign-in client and request, starts sign-in, and hands the result to
 * success so the caller can launch the sign-in screen. The caller then passes that screen's
 * ActivityResult to handleActivityResult, which reads the credential through the same client.
 * beginOneStep must therefore run first on the same instance.
 */
package com.dorlebex.auth

import android.app.Activity
import android.util.Log

import androidx.activity.result.ActivityResult

import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider

class WalkiesAuth() {

    /**
     * Set only by beginOneStep; calling handleActivityResult before it throws
     * UninitializedPropertyAccessException rather than reaching onFailure.
     */
    private lateinit var oneTapClient: SignInClient
    private lateinit var signInRequest: BeginSignInRequest

    fun beginOneStep(
        activity: Activity,
        failure:(Exception)-> Unit,
        success: (BeginSignInResult) -> Unit,

    ) {
        oneTapClient = Identity.getSignInClient(activity)
        // Offers both saved passwords and Google ID tokens, lists all accounts rather than only
        // ones already authorized, and disables auto-select so the user always picks.
        signInRequest = BeginSignInRequest.builder()
            .setPasswordRequestOptions(
                BeginSignInRequest.PasswordRequestOptions.builder()
                    .setSupported(true)
                    .build()
            ).setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                    .setFilterByAuthorizedAccounts(false).build()
            )
            .setAutoSelectEnabled(false)
            .build()

        oneTapClient.beginSignIn(signInRequest)
            .addOnSuccessListener { result ->
                success.invoke(result)
            }
            .addOnFailureListener { e ->
                failure.invoke(e)
                Log.d("GoogleSignIn", e.localizedMessage)
            }
    }

    /**
     * An ApiException, a missing token or a Firebase sign-in failure reaches onFailure.
     */
    fun handleActivityResult(result: ActivityResult, onFailure: () -> Unit) {
        try {
            val credential = oneTapClient.getSignInCredentialFromIntent(result.data)
            val idToken = credential.googleIdToken

            when {
                // A saved-password credential carries no Google ID token, so it lands in the else
                // branch and is treated as a failure.
                idToken != null -> {
                    // Got an ID token from Google. Use it to authenticate
                    // with Firebase.
                    Log.d("GoogleSignIn", "Got ID token.")
                    // The second argument is the access token, left null so Firebase relies on the
                    // ID token alone.
                    FirebaseAuth.getInstance().signInWithCredential(
                        GoogleAuthProvider.getCredential(
                            idToken,
                            null
                        )
                    )
                        .addOnSuccessListener {
                            // On success only a log line is written; no callback is invoked.
                            Log.d("GoogleSignIn", "Firebase Auth Success")
                        }
                        .addOnFailureListener {
                            Log.d("GoogleSignIn", "Firebase Auth Error")
                            onFailure()
                        }
                }
                else -> {
                    Log.d("GoogleSignIn", "No ID token!")
                    onFailure()
                }
            }
        } catch (e: ApiException) {
            onFailure()
        }
    }

}

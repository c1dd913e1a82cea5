/*
 * Holds the email typed on the password-reset screen and asks Firebase Auth to send a reset email
 * to it. It exposes a loading flag while the request runs.
 */
package com.dorlebex.walkies.features.auth.composables.vm

import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ForgotPasswordScreenViewModel: ViewModel() {
    private val _email = MutableStateFlow("")
    val email: StateFlow<String> = _email

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    fun updateEmail(string: String) {
        _email.value = string
    }

    fun submit(onSuccess: () -> Unit, onFailure: () -> Unit) {
        _loading.value = true
        // Both listeners clear loading. A failed task reaches the complete listener without any
        // callback, so only the failure listener calls onFailure.
        FirebaseAuth.getInstance().sendPasswordResetEmail(email.value).addOnCompleteListener {
            _loading.value = false
            if (it.isSuccessful) {
                onSuccess()
            }
        }.addOnFailureListener {
            _loading.value = false
            onFailure()
        }
    }
}

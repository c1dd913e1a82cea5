/*
 * Keeps the email and password typed on the login screen as state flows, checks that neither is
 * empty, and signs in through Firebase Auth. After a successful sign-in it registers the signed-in
 * user with Intercom by uid and, when present, email, then reports success to the caller. A failed
 * sign-in reports a fixed message.
 */
package com.dorlebex.walkies.features.auth.composables.vm

import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.IntercomError
import io.intercom.android.sdk.IntercomStatusCallback
import io.intercom.android.sdk.identity.Registration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LoginEmailPasswordScreenViewModel: ViewModel() {
    private val _email = MutableStateFlow("")
    val email: StateFlow<String> = _email

    private val _password = MutableStateFlow("")
    val password: StateFlow<String> = _password

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    fun updateEmail(string: String) {
        _email.value = string
    }

    fun updatePassword(string: String) {
        _password.value = string
    }

    /**
     * Reports the first empty field, email before password: with both empty it returns EMAIL, and
     * it returns YES only when both hold text.
     */
    fun isFormValid(): LoginFormValid {
        return if (_email.value.isEmpty()) {
            LoginFormValid.EMAIL
        } else if (_password.value.isEmpty()) {
            LoginFormValid.PASSWORD
        } else {
            LoginFormValid.YES
        }
    }

    fun login(onSuccess: () -> Unit, onFailure: (String?) -> Unit) {
        _loading.value = true
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email.value, password.value).addOnCompleteListener { task ->
            _loading.value = false
            if (task.isSuccessful) {
                // Intercom login is only started here; onSuccess runs straight after without
                // waiting for its callback.
                FirebaseAuth.getInstance().currentUser?.let {
                    Intercom.client().loginIdentifiedUser(Registration.create()
                        .withUserId(it.uid).apply {
                            it.email?.let { email -> withEmail(email) }
                        }, object: IntercomStatusCallback {
                        override fun onSuccess() {
                        }

                        override fun onFailure(intercomError: IntercomError) {
                        }
                    })
                }
                onSuccess()
            }
        }.addOnFailureListener {
            _loading.value = false
            // The Firebase error text is not passed on; callers always get this fixed message.
            onFailure("An error has occurred, please check and try again")
        }
    }
}

/*
 * Collects name, email and password for sign-up, validates them in order, and creates the account
 * with Firebase Auth. On success it registers the user with Intercom. For a new user it then hands
 * the uid, name, email and photo URL to FirestoreRepo before reporting the outcome, while existing
 * users go straight to onSuccess. Failures come back as a message, using the weak-password reason
 * when Firebase supplies one.
 */
package com.dorlebex.walkies.features.auth.composables.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthWeakPasswordException
import com.dorlebex.network.repo.FirestoreRepo
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.IntercomError
import io.intercom.android.sdk.IntercomStatusCallback
import io.intercom.android.sdk.identity.Registration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RegisterScreenViewModel(
    private val firestoreRepo: FirestoreRepo
): ViewModel() {
    private val _fullName = MutableStateFlow("")
    val fullName: StateFlow<String> = _fullName

    private val _email = MutableStateFlow("")
    val email: StateFlow<String> = _email

    private val _password = MutableStateFlow("")
    val password: StateFlow<String> = _password

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    fun updateFullName(string: String) {
        _fullName.value = string
    }

    fun updateEmail(string: String) {
        _email.value = string
    }

    fun updatePassword(string: String) {
        _password.value = string
    }

    /**
     * Stops at the first problem: an empty name gives NAME even if the email is also bad. The
     * email must pass isValidEmail, while the password only needs to be non-empty.
     */
    fun isFormValid(): RegisterFormValid {
        return if (_fullName.value.isEmpty()) {
            RegisterFormValid.NAME
        } else if (!isValidEmail(_email.value)) {
            RegisterFormValid.EMAIL
        } else if (_password.value.isEmpty()) {
            RegisterFormValid.PASSWORD
        } else {
            RegisterFormValid.YES
        }
    }

    fun register(onSuccess: () -> Unit, onFailure: (String?) -> Unit) {
        _loading.value = true
        // The coroutine only registers the Firebase listeners; results arrive later on the Task
        // callbacks, not inside this launch.
        viewModelScope.launch {
            FirebaseAuth.getInstance()
                .createUserWithEmailAndPassword(_email.value, _password.value)
                .addOnCompleteListener { task ->
                    _loading.value = false

                    if (task.isSuccessful) {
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

                        // Firestore setup runs only when Firebase marks the account as new; in
                        // that branch, initialAccountSetup's callbacks report success or failure
                        // instead of this listener.
                        if (task.result.additionalUserInfo?.isNewUser == true) {
                            // Save user to firestore
                            viewModelScope.launch {
                                // The repo's user id is assigned before initialAccountSetup is
                                // called, and the field values are read at completion time rather
                                // than when register was called.
                                firestoreRepo.firebaseUserId = task.result.user?.uid
                                firestoreRepo.initialAccountSetup(
                                    null,
                                    name = fullName.value,
                                    email = email.value,
                                    photoUrl = task.result.user?.photoUrl?.toString(),
                                    onSuccess = { onSuccess() },
                                    onFailure = { message -> onFailure(message) }
                                )
                            }
                        } else {
                            onSuccess()
                        }
                    } else {
                        // A weak-password error passes on Firebase's reason text, falling back to
                        // the generic message if that reason is null; any other error gets the
                        // generic message.
                        if (task.exception is FirebaseAuthWeakPasswordException) {
                            onFailure((task.exception as FirebaseAuthWeakPasswordException)
                                .reason ?: "An error occurred, please check your details and try again")
                        } else {
                            onFailure("An error occurred, please check your details and try again")
                        }
                    }
                }.addOnFailureListener {
                    // Failures also reach the complete listener's else branch, which reports them.
                    _loading.value = false
                    it.printStackTrace()
                }
        }
    }

    private fun isValidEmail(email: String): Boolean {
        val emailRegex = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}".toRegex()
        return emailRegex.matches(email)
    }
}

// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served here.
// Accounts live in memory for the life of the process: e-mail/password accounts keyed by the address,
// Google accounts keyed by the token passed to GoogleAuthProvider.getCredential. Nothing is sent and
// no token is checked. Every call answers an already finished Task.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseUser internal constructor(
    val uid: String,
    val email: String?,
    val displayName: String?,
    val photoUrl: Uri?,
)

interface AdditionalUserInfo {
    val isNewUser: Boolean
}

interface AuthResult {
    val user: FirebaseUser?
    val additionalUserInfo: AdditionalUserInfo?
}

/** A sign-in credential; [key] says which in-memory account it opens. */
open class AuthCredential internal constructor(internal val key: String)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential {
        val token = idToken ?: accessToken
            ?: throw IllegalArgumentException("Must specify an idToken or an accessToken.")
        return AuthCredential("google:$token")
    }
}

class FirebaseAuth private constructor() {

    private class Account(val user: FirebaseUser, val password: String?)

    /** Password accounts by lower-cased address. */
    private val byEmail = HashMap<String, Account>()

    /** Accounts opened with a credential, by credential key. */
    private val byCredential = HashMap<String, Account>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    val uid: String?
        get() = currentUser?.uid

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(this) {
        val key = email.trim().lowercase()
        when {
            !EMAIL.matches(key) -> Tasks.forException(badEmail())
            password.length < 6 -> Tasks.forException(
                FirebaseAuthWeakPasswordException(
                    "ERROR_WEAK_PASSWORD",
                    "The given password is invalid.",
                    "Password should be at least 6 characters",
                )
            )
            key in byEmail -> Tasks.forException(
                FirebaseAuthUserCollisionException(
                    "ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account.",
                )
            )
            else -> {
                val account = Account(FirebaseUser(newUid(), email.trim(), null, null), password)
                byEmail[key] = account
                signIn(account, isNew = true)
            }
        }
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(this) {
        val key = email.trim().lowercase()
        val account = byEmail[key]
        when {
            !EMAIL.matches(key) -> Tasks.forException(badEmail())
            account == null -> Tasks.forException(noSuchUser())
            account.password != password -> Tasks.forException(
                FirebaseAuthInvalidCredentialsException(
                    "ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password.",
                )
            )
            else -> signIn(account, isNew = false)
        }
    }

    /** Succeeds for a known address; no mail leaves the machine. */
    fun sendPasswordResetEmail(email: String): Task<Void> = synchronized(this) {
        val key = email.trim().lowercase()
        when {
            !EMAIL.matches(key) -> Tasks.forException(badEmail())
            key !in byEmail -> Tasks.forException(noSuchUser())
            else -> Tasks.forResult(null)
        }
    }

    /** The first sign-in with a credential creates its account (isNewUser true); later ones reuse it. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = synchronized(this) {
        val existing = byCredential[credential.key]
        val account = existing ?: Account(FirebaseUser(newUid(), null, null, null), null)
            .also { byCredential[credential.key] = it }
        signIn(account, isNew = existing == null)
    }

    /**
     * This only clears currentUser. Firebase's signOut also notifies registered auth-state
     * listeners, which this stub cannot hold.
     */
    fun signOut() {
        currentUser = null
    }

    private fun signIn(account: Account, isNew: Boolean): Task<AuthResult> {
        currentUser = account.user
        val info = object : AdditionalUserInfo {
            override val isNewUser = isNew
        }
        return Tasks.forResult(object : AuthResult {
            override val user = account.user
            override val additionalUserInfo = info
        })
    }

    /**
     * Each new uid is random and 28 characters long, so uids differ from one process run to the
     * next.
     */
    private fun newUid() = UUID.randomUUID().toString().replace("-", "").take(28)

    private fun badEmail() =
        FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.")

    private fun noSuchUser() = FirebaseAuthInvalidUserException(
        "ERROR_USER_NOT_FOUND",
        "There is no user record corresponding to this identifier. The user may have been deleted.",
    )

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val shared = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

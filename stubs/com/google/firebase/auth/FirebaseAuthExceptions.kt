// Stand-in for the failure types of Firebase Authentication (com.google.firebase:firebase-auth):
// the ones the in-memory FirebaseAuth answers with, so screens can tell them apart.
package com.google.firebase.auth

/**
 * Extends Exception directly, unlike the library, where it extends FirebaseException, so catching
 * FirebaseException misses it.
 */
open class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

/** Badly formatted address, or wrong password. */
open class FirebaseAuthInvalidCredentialsException(errorCode: String, message: String) :
    FirebaseAuthException(errorCode, message)

/** Password too short; [reason] says why in words a person can read. */
class FirebaseAuthWeakPasswordException(errorCode: String, message: String, val reason: String?) :
    FirebaseAuthInvalidCredentialsException(errorCode, message)

/** The address already belongs to an account. */
class FirebaseAuthUserCollisionException(errorCode: String, message: String) :
    FirebaseAuthException(errorCode, message)

/** No account for the address. */
class FirebaseAuthInvalidUserException(errorCode: String, message: String) :
    FirebaseAuthException(errorCode, message)

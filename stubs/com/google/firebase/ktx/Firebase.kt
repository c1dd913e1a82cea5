// Stand-in for the Firebase Kotlin entry point (not served here): each product adds its own extension property.
package com.google.firebase.ktx

object Firebase

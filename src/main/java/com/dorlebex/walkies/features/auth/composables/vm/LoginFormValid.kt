/*
 * Result of the login form check: YES, or the first empty field.
 */
package com.dorlebex.walkies.features.auth.composables.vm

enum class LoginFormValid {
    YES, EMAIL, PASSWORD
}

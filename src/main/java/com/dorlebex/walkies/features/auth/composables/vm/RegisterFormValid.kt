/*
 * Result of the registration form check: YES, or the first failing field.
 */
package com.dorlebex.walkies.features.auth.composables.vm

enum class RegisterFormValid {
    YES, NAME, EMAIL, PASSWORD
}

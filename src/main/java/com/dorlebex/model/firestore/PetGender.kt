/*
 * The two gender values a pet record can hold.
 */
package com.dorlebex.model.firestore

enum class PetGender {
    Male, Female
}

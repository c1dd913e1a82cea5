/*
 * Defines the stored pet record and the helpers that turn its raw fields into display text. Every
 * Pet field has a default, and several optional profile fields are nullable, so a record with
 * missing fields still builds. The pet type is kept as a plain string: stringValue() produces it
 * from PetType and toPetType() reads it back. The age and owner helpers are read-only and only
 * combine the record's own fields.
 */
package com.dorlebex.model.firestore

import java.util.Calendar

/**
 * All parameters have defaults, so Kotlin also provides a no-argument constructor on the JVM.
 * Nullable fields mean "not recorded", which the helpers below treat differently from an empty
 * value.
 */
data class Pet (
        val name: String = "",
        val picture: String? = null,
        val customerFirstName: String = "",
        val customerLastName: String = "",
        val id: String = "",
        val lead: Boolean = true,
        val wees: Int = 0,
        val poos: Int = 0,
        val notes: String = "",
        val food: Boolean = false,
        val water: Boolean = false,
        val litterBox: Boolean = false,
        val treat: Boolean = false,
        val medication: Boolean = false,
        val activityNotes: String = "",
        val description: String = "",
        val breed: String = "",
        val customerID: String = "",
        val secondaryCustomerFirstName: String? = null,
        val secondaryCustomerLastName: String? = null,
        val gender: PetGender = PetGender.Male,
        val inPack: Boolean = false,
        val boarding: Boolean = false,
        val boardingID: String? = null,
        val vetPhoneNumber: String? = null,
        val type: String = PetType.dog.stringValue(),
        val weight: String? = null,
        val dobDay: Int? = null,
        val dobMonth: Int? = null,
        val dobYear: Int? = null,
        val neutered: Boolean? = null,
        val microchipped: Boolean? = null,
        val microchipID: String? = null,
        val houseTrained: Boolean? = null,
        val friendlyWithDogs: Boolean? = null,
        val friendlyWithCats: Boolean? = null,
        val friendlyWithChildren: Boolean? = null,
        val energyLevel: PetEnergyLevel = PetEnergyLevel.medium,
        val foodInformation: String? = null,
        val leftAloneDuration: String? = null,
        val reactivityInformation: String? = null,
        val vetInformation: String? = null,
        val medicalInformation: String? = null,
        val vaccinationInformation: String? = null
)

/**
 * The when has no else branch, so any new PetEnergyLevel value must get a label here before the
 * code compiles.
 */
fun PetEnergyLevel.readable(): String {
    return when (this) {
        PetEnergyLevel.low -> "Low"
        PetEnergyLevel.medium -> "Medium"
        PetEnergyLevel.high -> "High"
    }
}

/**
 * All three date-of-birth parts must be present, otherwise the result is "Not added". For example,
 * born on 15 March 2020 and read on 10 March 2025 gives 5 years, minus one because the birthday
 * hasn't come yet, so "4 years old". The text always uses "years".
 */
val Pet.age: String
    get() {
        if (dobDay != null && dobMonth != null && dobYear != null) {
            // getInstance starts at the current moment, and only the day, month and year are then
            // overwritten.
            val dob = Calendar.getInstance();
            dob.set(Calendar.DAY_OF_MONTH, dobDay.toInt())
            // Calendar months run from 0, so a stored month of 3 becomes index 2 (March).
            dob.set(Calendar.MONTH, dobMonth - 1)
            dob.set(Calendar.YEAR, dobYear.toInt())


            // Whole years from the date of birth to today, compared by calendar fields.
            val now = Calendar.getInstance()
            var years = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR)

            // One year fewer when this year's birthday has not yet come; a future date shows zero.
            if (now.get(Calendar.MONTH) < dob.get(Calendar.MONTH) ||
                    (now.get(Calendar.MONTH) == dob.get(Calendar.MONTH) &&
                            now.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
                years--
            }
            years = years.coerceAtLeast(0)

            return "$years years old"
        }

        return "Not added"
    }

/**
 * The primary owner is always included. The second owner is appended only when both secondary
 * names are non-null, giving "First Last and First2 Last2".
 */
fun Pet.formatOwners(): String {
    var owners = "$customerFirstName $customerLastName"
    if (secondaryCustomerFirstName != null && secondaryCustomerLastName != null) {
        owners += " and $secondaryCustomerFirstName $secondaryCustomerLastName"
    }
    return owners
}

/**
 * The result is the text stored in Pet.type. The small value maps to "small pet", with a space.
 */
fun PetType.stringValue(): String {
    return when (this) {
        PetType.dog -> "dog"
        PetType.cat -> "cat"
        PetType.bird -> "bird"
        PetType.fish -> "fish"
        PetType.small -> "small pet"
        PetType.reptile -> "reptile"
        PetType.horse -> "horse"
    }
}

/**
 * This reverses stringValue. Any unrecognised string falls back to dog, which matches Pet's
 * default type.
 */
fun String.toPetType(): PetType {
    return when (this) {
        "dog" -> PetType.dog
        "cat" -> PetType.cat
        "bird" -> PetType.bird
        "fish" -> PetType.fish
        "small pet" -> PetType.small
        "reptile" -> PetType.reptile
        "horse" -> PetType.horse
        else -> PetType.dog
    }
}

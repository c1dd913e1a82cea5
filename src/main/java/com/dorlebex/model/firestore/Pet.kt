package com.dorlebex.model.firestore

/**
 * Every property has a default so the class can be built with no arguments, as Firestore's object
 * mapping needs. Nullable fields stay null when a document lacks them, which keeps "unknown" apart
 * from false or zero. Without an explicit value, a pet is taken as a male dog of medium energy
 * with lead set to true, and the wees and poos counts start at zero.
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

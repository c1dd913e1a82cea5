/*
 * Keeps one customer's pet being added or edited in a StateFlow and saves it through
 * FirestoreRepo. Edits arrive through updatePet and isNewPetValid checks them.
 * createPetInFirestore creates the pet when petId is EMPTY and updates it otherwise. For an
 * existing pet, getPet loads the stored pet first.
 */
package com.dorlebex.walkies.features.home.clients.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.PetType
import com.dorlebex.model.firestore.stringValue
import com.dorlebex.network.repo.FirestoreRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddPetScreenViewModel(private val customerId: String, private val petId: String, private val firestoreRepo: FirestoreRepo): ViewModel(){
    private val _petState = MutableStateFlow(Pet())
    val petState: StateFlow<Pet> = _petState
    fun updatePet(pet: Pet) {
        _petState.value = pet
    }
    //Create Date String
    fun dateStringFromDob(dobDay: Int?, dobMonth:Int?, dobYear: Int?): String {
        return if(dobDay!=null && dobMonth!= null && dobYear!=null ){
            val cal = Calendar.getInstance()
            cal.set(Calendar.DATE, dobDay)
            cal.set(Calendar.MONTH, dobMonth)
            cal.set(Calendar.YEAR, dobYear)
            val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
            sdf.format(cal.time)
        }else{
            ""
        }
    }

    fun isNewPetValid(): NewPetValid{
        // Only the name is required: a null or empty name gives NAME, anything else gives YES.
        return when(_petState.value.name.isNullOrEmpty()){
            true -> NewPetValid.NAME
            else -> NewPetValid.YES
        }
    }

    fun createPetInFirestore(petType: PetType, onSuccess: ()-> Unit) {
        viewModelScope.launch {
            val customer = firestoreRepo.getCustomer(customerId)
            // The type is written into the state itself, so the update branch saves it too.
            _petState.value = _petState.value.copy( type = petType.stringValue())
            if(petId == EMPTY){
                // A new pet gets the owner's names copied in; if no customer is found, the primary
                // names are empty and the secondary names are null.
                val newPet = _petState.value.copy(
                    customerFirstName = customer?.firstName ?: "",
                    customerLastName = customer?.lastName ?: "",
                    customerID = customerId,
                    secondaryCustomerFirstName = customer?.secondaryFirstName,
                    secondaryCustomerLastName =  customer?.secondaryLastName
                )
                firestoreRepo.createPet(customerId = customerId, pet = newPet)
                // onSuccess runs only after the repo call returns, so it is skipped if that call
                // throws.
                onSuccess()
            }else{
                firestoreRepo.updatePet(customerId, _petState.value)
                onSuccess()
            }
        }
    }


    fun getPet(){
        viewModelScope.launch {
            // If no customer is found, the state keeps its current pet; first throws if no pet in
            // the list has petId.
            firestoreRepo.getCustomer(customerId)?.let { cus  ->
                _petState.value = cus.pets.first {
                    it.id == petId
                }
            }
        }
    }

    companion object {
        /**
         * A petId equal to this means there is no stored pet, so saving creates one.
         */
        const val EMPTY = "EMPTY"
    }

}

/*
 * Keeps two copies of the user: a private snapshot of what Firestore returned and an editable copy
 * that the screen changes. getUser fills both copies. updateLocalName edits only the editable
 * copy. updateFirestoreName compares the two names and writes to both the user record and the team
 * member record only when they differ. updatePhoto writes the URL to both records and updates the
 * editable copy.
 */
package com.dorlebex.walkies.features.settings.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.User
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class YourInformationViewModel(
    private val firestoreRepo: FirestoreRepo
) : ViewModel() {
    private val _userState : MutableStateFlow<User?> = MutableStateFlow(null)
    val updatableUserState : MutableStateFlow<User?> = MutableStateFlow(null)

    fun getUser(){
        viewModelScope.launch {
            val user = firestoreRepo.getUser()
            // Any non-success response or null data leaves both flows as they were, which is null
            // until the first success.
            if (user is NetworkResponse.Success){
                user.data?.let {
                    _userState.value = it
                    updatableUserState.value = it
                }
            }
        }
    }

    fun updateLocalName(s : String){
        // Before getUser has succeeded the value is null, so the copy is null and the typed name
        // is dropped.
        val updatedUserState = updatableUserState.value?.copy(name = s)
        updatableUserState.value = updatedUserState
    }

    fun updateFirestoreName(){
        val updatedName = updatableUserState.value?.name
        val originalName = _userState.value?.name
        // For example, editing "Ann" to "Anna" triggers both writes, while typing back to "Ann"
        // triggers none.
        if (updatedName != null && originalName != null && updatedName != originalName){
            viewModelScope.launch {
                firestoreRepo.updateUserName(updatedName)
            }
            viewModelScope.launch {
                firestoreRepo.updateTeamMemberName(updatedName)
            }
        }
    }


    fun updatePhoto(photoUrl : String){
        viewModelScope.launch {
            firestoreRepo.updateUserPhotoUrl(photoUrl)

            // This runs only after the suspending photo update returns, so the local picture
            // changes after that call completes.
            val updatedUserState = updatableUserState.value?.copy(picture = photoUrl)
            updatableUserState.value = updatedUserState
        }
        viewModelScope.launch {
            firestoreRepo.updateTeamMemberPhotoUrl(photoUrl)
        }
    }
}

/*
 * Holds completed-activity lists for the UI as read-only StateFlows, each starting in Loading
 * until its loader is called. getWalks and getTaxis copy the repository response straight into
 * their flow, while getSittings makes one repository call and fans its result out to five
 * pet-activity flows. Loads run in viewModelScope, so they stop when the ViewModel is cleared;
 * nothing here starts them automatically.
 */
package com.dorlebex.walkies.features.complete.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow as stateFlowOf
import kotlinx.coroutines.launch

class CompleteContentViewModel(private val firestoreRepo: FirestoreRepo): ViewModel() {

	/**
	 * Backing mutable flow that only this class writes; the public walks property exposes it
	 * read-only, and the same pairing repeats for every flow below.
	 */
	private val _walks = stateFlowOf<NetworkResponse<List<WalkiesActivity>>>(NetworkResponse.Loading())
	val walks: StateFlow<NetworkResponse<List<WalkiesActivity>>> = _walks

	private val _taxis = stateFlowOf<NetworkResponse<List<WalkiesActivity>>>(NetworkResponse.Loading())
	val taxis: StateFlow<NetworkResponse<List<WalkiesActivity>>> = _taxis

	private val _training = stateFlowOf<NetworkResponse<List<PetsActivity>>>(NetworkResponse.Loading())
	val training: StateFlow<NetworkResponse<List<PetsActivity>>> = _training

	private val _sittings = stateFlowOf<NetworkResponse<List<PetsActivity>>>(NetworkResponse.Loading())
	val sittings: StateFlow<NetworkResponse<List<PetsActivity>>> = _sittings

	private val _dropIns = stateFlowOf<NetworkResponse<List<PetsActivity>>>(NetworkResponse.Loading())
	val dropIns: StateFlow<NetworkResponse<List<PetsActivity>>> = _dropIns

	private val _grooming = stateFlowOf<NetworkResponse<List<PetsActivity>>>(NetworkResponse.Loading())
	val grooming: StateFlow<NetworkResponse<List<PetsActivity>>> = _grooming

	private val _meetAndGreet = stateFlowOf<NetworkResponse<List<PetsActivity>>>(NetworkResponse.Loading())
	val meetAndGreet: StateFlow<NetworkResponse<List<PetsActivity>>> = _meetAndGreet

	/**
	 * Each call launches a new coroutine, so overlapping calls race and whichever repository call
	 * finishes last sets the value.
	 */
	fun getWalks() {
		viewModelScope.launch {
			val walksResponse = firestoreRepo.getWalks()
			_walks.value = walksResponse
		}
	}

	/**
	 * Works like getWalks, writing the taxis response unchanged.
	 */
	fun getTaxis() {
		viewModelScope.launch {
			val taxisResponse = firestoreRepo.getTaxis()
			_taxis.value = taxisResponse
		}
	}

	fun getSittings() {
		viewModelScope.launch {
			val sittingsResponse = firestoreRepo.getSittings()
			// On success the activities are split by type into the per-type flows
			if (sittingsResponse is NetworkResponse.Success) {
				// Everything except drop-ins, grooming and meet-and-greet lands here, so training
				// entries appear both in sittings and in training; null data becomes an empty
				// list. Example: types [training, dropIn, grooming] give sittings [training],
				// dropIns [dropIn], training [training], grooming [grooming], meetAndGreet [].
				_sittings.value = NetworkResponse.Success(sittingsResponse.data?.filter {
					it.type != ActivityType.dropIn &&
					it.type != ActivityType.grooming &&
					it.type != ActivityType.meetAndGreet
				} ?: emptyList())
				_dropIns.value =
					NetworkResponse.Success(sittingsResponse.data?.filter { it.type == ActivityType.dropIn } ?: emptyList())
				_training.value =
					NetworkResponse.Success(sittingsResponse.data?.filter { it.type == ActivityType.training } ?: emptyList())
				_grooming.value =
					NetworkResponse.Success(sittingsResponse.data?.filter { it.type == ActivityType.grooming } ?: emptyList())
				_meetAndGreet.value =
					NetworkResponse.Success(sittingsResponse.data?.filter { it.type == ActivityType.meetAndGreet }
						?: emptyList())
			} else {
				// Every pet-activity flow receives the failure.
				_sittings.value = sittingsResponse
				// Any non-Success response, including Loading, is forwarded unchanged, so none of
				// the five flows keeps an earlier split.
				_dropIns.value = sittingsResponse
				_training.value = sittingsResponse
				_grooming.value = sittingsResponse
				_meetAndGreet.value = sittingsResponse
			}
		}
	}
}

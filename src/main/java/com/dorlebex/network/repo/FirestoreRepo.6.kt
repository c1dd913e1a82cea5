package com.dorlebex.network.repo

import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.dataObjects
import com.google.firebase.firestore.ktx.toObject
import com.google.firebase.firestore.ktx.toObjects
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.Company
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.SubscriptionStatus
import com.dorlebex.model.firestore.User
import com.dorlebex.model.firestore.stringValue
import com.dorlebex.network.NetworkResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.tasks.await

// Operations on the company, its subscription, customers, pets, appointments and services.
class FirestoreRepo {
    private var user: User? = null

    suspend fun getCompany(): NetworkResponse<Company> {
        val user = user ?: return NetworkResponse.Failure("user is null")
        val companyId = user.companyID ?: return NetworkResponse.Failure("companyID is null")

        val company = FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyId)
            .safeGetAwait()
            ?.toObject<Company>()

        return NetworkResponse.Success(company)
    }

    fun watchSubscription(): Flow<Company?> = run {
        val companyId = user?.companyID
        val collectionReference = companyId?.takeIf { it.isNotEmpty() }?.let { id ->
            FirebaseFirestore.getInstance()
                .collection("companies")
                .document(id)
        }
        collectionReference?.dataObjects<Company>()
    } ?: flowOf()

    suspend fun deleteCustomer(customer: Customer) {
        val companyId = user?.companyID ?: return
        FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyId)
            .collection("customers")
            .document(customer.id)
            .delete()
            .await()

        customer.pets.forEach { pet ->
            FirebaseFirestore.getInstance()
                .collection("companies")
                .document(companyId)
                .collection("dogs")
                .document(pet.id)
                .delete()
                .await()
        }
    }

    suspend fun deletePet(pet: Pet, customer: Customer) {
        val companyId = user?.companyID ?: return
        FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyId)
            .collection("customers")
            .document(pet.customerID)
            .collection("dogs")
            .document(pet.id)
            .delete()
            .await()

        FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyId)
            .collection("dogs")
            .document(pet.id)
            .delete()
            .await()

        FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyId)
            .collection("customers")
            .document(customer.id)
            .update("pets", customer.pets.filter { it.id != pet.id })
    }

    suspend fun getAppointment(appointmentId: String): NetworkResponse<Appointment> {
        val user = user ?: return NetworkResponse.Failure("user is null")
        val companyID = user.companyID ?: return NetworkResponse.Failure("companyID is null")
        val appointmentReference = FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyID)
            .collection("events")
            .document(appointmentId)

        val appointmentSnapshot = appointmentReference.safeGetAwait()
        val appointment = appointmentSnapshot?.toObject<Appointment>()

        return if (appointment != null) {
            NetworkResponse.Success(appointment)
        } else {
            NetworkResponse.Failure("an error has occurred")
        }
    }

    suspend fun updateSubscriptionStatus(
        subscriptionStatus: SubscriptionStatus,
        orderId: String
    ) {
        Log.d("IAP_", "OrderId: $orderId")
        Log.d("IAP_", "SubscriptionStatus: $subscriptionStatus")
        val companyID = user?.companyID ?: return
        FirebaseFirestore.getInstance()
            .collection("companies")
            .document(companyID)
            .update(
                "googleTransactionID", orderId,
                "subscriptionStatus", subscriptionStatus.stringValue()
            )
            .addOnSuccessListener {
                Log.d("IAP_", "Updated status success")
            }
            .addOnFailureListener {
                Log.d("IAP_", "Updated status failure")
                Log.d("IAP_", "Error ${it.message}")
            }
            .await()
    }

    suspend fun getServices(): NetworkResponse<List<Service>> {
        val user = user ?: return NetworkResponse.Failure("User is null")
        val companyID = user.companyID
            ?: return NetworkResponse.Failure("companyID is null")

        val collectionReference =
            FirebaseFirestore.getInstance().collection("companies/$companyID/services")

        val response =
            collectionReference
                .safeGetAwait()
                ?.toObjects<Service>()
                ?.sortedBy { it.order }

        return NetworkResponse.Success(response)
    }

    suspend fun updateServiceOrder(services: List<Service>, onComplete: (() -> Unit)? = null) {
        val user = user ?: return
        val batch = FirebaseFirestore.getInstance().batch()

        for (service in services) {
            val docRef =
                FirebaseFirestore.getInstance().document("companies/${user.companyID}/services/${service.id}")
            batch.set(docRef, service)
        }

        batch.commit()
        onComplete?.invoke()
    }

    suspend fun deleteService(id: String, onComplete: () -> Unit, onError: () -> Unit) {
        val user = user
        if (user == null) {
            onError()
            return
        }
        FirebaseFirestore.getInstance()
            .document("companies/${user.companyID}/services/$id")
            .delete()
            .await()
        onComplete()
    }

}

/*
 * Exercises the client and pet view models against a Firestore instance seeded with a user in
 * company c1. The main test follows one customer through creation, search, two pet adds, a surname
 * edit, an alert change, a pet edit and a pet delete, then reads the stored documents to check the
 * combined result. Each step opens a fresh view model by customer id and calls idle() so Firestore
 * callbacks land before state is read. A second test builds a join link through a Retrofit-backed
 * LinkRepo and fetches it over HTTP.
 */
package com.dorlebex.walkies.features.home.clients

import android.app.Application
import android.os.Looper
import android.preference.PreferenceManager
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.PetType
import com.dorlebex.model.firestore.User
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.LinkRepo
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.network.service.LinkService
import com.dorlebex.walkies.features.home.clients.vm.AddPetScreenViewModel
import com.dorlebex.walkies.features.home.clients.vm.AlertScreenViewModel
import com.dorlebex.walkies.features.home.clients.vm.ClientDetailsScreenViewModel
import com.dorlebex.walkies.features.home.clients.vm.ClientsScreenViewModel
import com.dorlebex.walkies.features.home.clients.vm.NewPetValid
import com.dorlebex.walkies.features.home.clients.vm.PetDetailsScreenViewModel
import com.dorlebex.walkies.features.home.clients.vm.UpdateClientScreenViewModel
import com.google.firebase.firestore.FirebaseFirestore
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.branch.linkserver.BranchLinkServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClientsJobsTest {
    private val store = FirebaseFirestore.getInstance()
    private lateinit var repo: FirestoreRepo
    /**
     * The link service is built once per test instance, pointed at BranchLinkServer.baseUrl, and
     * parses JSON with Moshi using Kotlin reflection.
     */
    private val links = LinkRepo(
        Retrofit.Builder().baseUrl(BranchLinkServer.baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .build().create(LinkService::class.java)
    )

    /**
     * Runs every task queued on the Robolectric main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Clears local persistence, seeds u1's user document with company c1, and sets u1 as the
     * repo's user id.
     */
    @Before
    fun signIn() {
        store.clearPersistence()
        store.document("users/u1/information/basic").set(User(companyID = "c1"))
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        repo = FirestoreRepo(LocalStorageRepo(prefs))
        repo.firebaseUserId = "u1"
        idle()
    }

    @Test
    fun clientWithTwoPetsIsAddedFoundEditedGivenAlertsThenOnePetEditedAndOneDeleted() {
        // A view model opened with NEW_ID starts with a customer that fails validation until both
        // names are set.
        val add = UpdateClientScreenViewModel(UpdateClientScreenViewModel.NEW_ID, repo).also { idle() }
        assertFalse(add.isNewClientValid())
        add.updateClient(add.customerState.value!!.copy(firstName = "Ann", lastName = "Lee"))
        assertTrue(add.isNewClientValid())
        add.createClient()
        idle()

        // getClients loads the company's customers, and the search below is matched against that
        // loaded list.
        val clients = ClientsScreenViewModel(repo, links).apply { getClients() }
        idle()
        // The lowercase partial query "ann l" must find Ann Lee, so matching ignores case and
        // spans first and last name together.
        clients.updateSearchTerm("ann l")
        val id = clients.filteredCustomersState.value.data!!.single().id

        // A pet with no name is refused with NAME.
        assertEquals(NewPetValid.NAME, AddPetScreenViewModel(id, AddPetScreenViewModel.EMPTY, repo).isNewPetValid())
        // Each pet gets its own view model opened with EMPTY and is written with its type. An idle
        // after each pet lets each write land before the next starts.
        listOf("Rex" to PetType.dog, "Tom" to PetType.cat).forEach { (name, type) ->
            AddPetScreenViewModel(id, AddPetScreenViewModel.EMPTY, repo).run {
                updatePet(Pet(name = name))
                createPetInFirestore(type) {}
            }
            idle()
        }
        // An upper-case pet name, "TOM", must still find the owning customer.
        clients.updateSearchTerm("TOM")
        assertEquals(id, clients.filteredCustomersState.value.data!!.single().id)

        UpdateClientScreenViewModel(id, repo).run {
            idle()
            updateClient(customerState.value!!.copy(lastName = "Smith"))
            updateClientInFirestore()
        }
        // The alert screen's updateCustomer alone must persist walkStarted = false, because
        // nothing else saves it before the final read.
        AlertScreenViewModel(id, repo).run {
            idle()
            val customer = customerState.value!!
            updateCustomer(customer.copy(communicationPreferences = customer.communicationPreferences!!.copy(walkStarted = false)))
        }
        idle()

        // Destructures the pets as rex then tom, the order in which they were added.
        val (rex, tom) = ClientDetailsScreenViewModel(id, repo, links).run { getCustomer(); idle(); customerState.value!!.pets }
        // Opened with Rex's id and loaded with getPet, createPetInFirestore must update him; the
        // final single pet shows no copy was added.
        AddPetScreenViewModel(id, rex.id, repo).run {
            getPet()
            idle()
            updatePet(petState.value.copy(breed = "Collie"))
            createPetInFirestore(PetType.dog) {}
        }
        // Tom is loaded first, then deleted through the pet details view model.
        PetDetailsScreenViewModel(id, tom.id, repo).run { getPet(); idle(); deletePet {} }
        idle()

        val saved = store.document("companies/c1/customers/$id").get().result.toObject(Customer::class.java)!!
        assertEquals("Ann Smith", "${saved.firstName} ${saved.lastName}")
        assertFalse(saved.communicationPreferences!!.walkStarted)
        val pet = saved.pets.single()
        // The stored pet must carry the owner's first name and id as well as its own fields.
        assertEquals(listOf("Rex", "Collie", "dog", "Ann", id), listOf(pet.name, pet.breed, pet.type, pet.customerFirstName, pet.customerID))
        // Rex must appear in both the company-level dogs collection and the customer's own dogs
        // collection, each holding only him.
        assertEquals(listOf(rex.id), store.collection("companies/c1/dogs").get().result.documents.map { it.id })
        assertEquals(listOf(rex.id), store.collection("companies/c1/customers/$id/dogs").get().result.documents.map { it.id })
    }

    /**
     * Makes a join link for the signed-in user's company, downloads it with OkHttp and expects
     * "linkcompany" to be "c1" in the body.
     */
    @Test
    fun joinLinkIsMadeForTheUsersCompany() = runBlocking {
        val link = ClientsScreenViewModel(repo, links).createJoinLink()!!
        val data = OkHttpClient().newCall(Request.Builder().url(link).build()).execute().body!!.string()
        // The body doubles as the failure message, so a failed check prints what came back.
        assertTrue(data, data.contains("\"linkcompany\":\"c1\""))
    }
}

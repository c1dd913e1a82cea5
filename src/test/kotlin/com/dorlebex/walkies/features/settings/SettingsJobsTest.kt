/*
 * Exercises the settings features by calling their view models directly against a store that
 * signIn seeds with company c1, its information and a two-member team. Each check reads back
 * through a fresh view model after idle() has finished the save, so the asserts see what was
 * stored rather than what an earlier instance still holds. Two tests render ServicesPage and
 * SubscriptionPage in a plain ComponentActivity and read the text of the composed semantics tree.
 * No billing store exists here, so subscription offers stay loading, and a paid state is reached
 * only by writing the status through the repo.
 */
package com.dorlebex.walkies.features.settings

import android.app.Application
import android.os.Looper
import android.preference.PreferenceManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Company
import com.dorlebex.model.firestore.CompanyInformation
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.SubscriptionStatus
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.model.firestore.User
import com.dorlebex.model.firestore.toSubscriptionStatusEnum
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.walkies.features.settings.alerts.CompanyAlertsPageViewModel
import com.dorlebex.walkies.features.settings.details.CompanyDetailsViewModel
import com.dorlebex.walkies.features.settings.invoices.InvoiceSettingsViewModel
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.settings.services.ServicesPage
import com.dorlebex.walkies.features.settings.services.vm.AddServicePageViewModel
import com.dorlebex.walkies.features.settings.services.vm.SelectClientsPageViewModel
import com.dorlebex.walkies.features.settings.services.vm.ServiceValidationResult
import com.dorlebex.walkies.features.settings.services.vm.ServicesPageViewModel
import com.dorlebex.walkies.features.settings.team.vm.TeamPageViewModel
import com.dorlebex.walkies.features.subscription.SubscriptionPage
import com.dorlebex.walkies.features.subscription.vm.SubscriptionPageViewModel
import com.dorlebex.walkies.subscription.SubscriptionUtils
import com.dorlebex.walkies.subscription.VideoUploadStatus
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.composeRoot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsJobsTest {
    private val store = FirebaseFirestore.getInstance()
    private lateinit var repo: FirestoreRepo
    private lateinit var app: AppRepository

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun signIn() {
        store.clearPersistence()
        // The user is written both at users/u1 and under information/basic, and the company both
        // as a document and as its information. Whichever path a view model reads, it finds them.
        store.document("users/u1").set(User(companyID = "c1", name = "Sam"))
        store.document("users/u1/information/basic").set(User(companyID = "c1", name = "Sam"))
        store.document("companies/c1").set(Company())
        store.document("companies/c1/information/basic").set(CompanyInformation(name = "Old name"))
        // u1 is the admin signed in below. u2 starts with no role, so a change to it shows.
        store.document("companies/c1/team/u1").set(TeamMember(id = "u1", name = "Sam", role = "Admin"))
        store.document("companies/c1/team/u2").set(TeamMember(id = "u2", name = "Kim"))
        val local = LocalStorageRepo(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
        repo = FirestoreRepo(local)
        repo.firebaseUserId = "u1"
        app = AppRepository(MainScope(), local)
        idle()
    }

    /**
     * Each call builds, loads and idles a new view model, so a second call shows what was stored.
     */
    private fun team() = TeamPageViewModel(repo, app).apply { loadTeamMembers(); idle() }

    @Test
    fun teamMembersRoleIsChanged() {
        team().updateTeamMember("u2", TeamMemberRole.subAdmin)
        idle()
        // TeamMemberRole.subAdmin is expected to be stored under the display name "Sub Admin".
        assertEquals("Sub Admin", team().teamMembers.value.data!!.single { it.id == "u2" }.role)
    }

    @Test
    fun companyDetailsInvoiceSettingAndClientAlertsAreSavedAndReadBack() {
        CompanyDetailsViewModel(repo).run { getInfo(); idle(); updateCompanyName("Happy Paws"); saveCompanyInfo() }
        idle()
        InvoiceSettingsViewModel(repo).run {
            getCompanyInfo()
            idle()
            updateCompanyInfo(companyInfoState.value.data!!.copy(dueDateOffset = 14))
            // This save and the alerts save below are both finished by the single idle() that
            // follows them.
            saveCompanyInfoToFirestore()
        }
        CompanyAlertsPageViewModel(repo).run {
            fetchNotificationSettings()
            idle()
            updateNotificationSettings(notificationSettings = notificationSettings.value.data!!.copy(walkStarted = false))
            saveSettingsToFirestore()
        }
        idle()
        // New view models read all three settings back after every save has run.
        assertEquals("Happy Paws", CompanyDetailsViewModel(repo).apply { getInfo(); idle() }.companyInfoState.value.data?.name)
        assertEquals(14, InvoiceSettingsViewModel(repo).apply { getCompanyInfo(); idle() }.companyInfoState.value.data?.dueDateOffset)
        assertFalse(CompanyAlertsPageViewModel(repo).apply { fetchNotificationSettings(); idle() }.notificationSettings.value.data!!.walkStarted)
    }

    @Test
    fun serviceIsAddedAfterAnEmptyNameIsRefusedThenMovedToTheTopAndRestrictedToOneClient() {
        store.document("companies/c1/customers/k1").set(Customer(id = "k1", firstName = "Ann"))
        store.document("companies/c1/customers/k2").set(Customer(id = "k2", firstName = "Bob"))
        val add = AddServicePageViewModel(repo, app)
        // The amount is typed as text. "12.50" is expected to be kept as 1250, and "1200" further
        // down as 120000.
        add.updateService(Service())
        add.updateAmount("12.50")
        // With a price set but an empty title, the service is refused with TITLE_ERROR.
        assertEquals(ServiceValidationResult.TITLE_ERROR, add.validateService(add.serviceState.value!!))
        add.updateService(add.serviceState.value!!.copy(title = "Walk"))
        assertEquals(ServiceValidationResult.OK, add.validateService(add.serviceState.value!!))
        // The save's completion is ignored; idle() finishes the write before the next service is
        // built.
        add.updateFirestoreWithService {}
        idle()
        add.updateService(Service(title = "Boarding"))
        add.updateAmount("1200")
        assertEquals(ServiceValidationResult.OK, add.validateService(add.serviceState.value!!))
        add.updateFirestoreWithService {}
        idle()

        val list = ServicesPageViewModel(repo).apply { loadServices(); idle() }
        // Boarding, added later, is expected first in the loaded list, so the destructuring takes
        // it before Walk.
        val (boarding, walk) = list.services.value.data!!
        assertEquals(listOf("Boarding", 120000, "Walk", 1250), listOf(boarding.title, boarding.amount, walk.title, walk.amount))
        // updateServicesList changes only the view model's list. commitNewOrder writes that order,
        // and the reload below proves it was stored.
        list.updateServicesList(listOf(walk, boarding))
        list.commitNewOrder(list.services.value.data!!)
        idle()
        list.loadServices()
        idle()
        assertEquals(listOf("Walk", "Boarding"), list.services.value.data!!.map { it.title })

        add.getService(walk.id)
        idle()
        // Picks k1 of the two seeded clients. updateCustomers hands the choice to the service that
        // add holds, so the next save stores only k1.
        SelectClientsPageViewModel(repo, app).run { getClients(); idle(); toggleCustomer("k1"); updateCustomers() }
        assertEquals(ServiceValidationResult.OK, add.validateService(add.serviceState.value!!))
        add.updateFirestoreWithService {}
        idle()
        val saved = store.document("companies/c1/services/${walk.id}").get().result.toObject(Service::class.java)!!
        assertEquals(listOf("k1"), saved.customers?.map { it.id })
        // After the reorder, Walk has position 0, and saving it again keeps its amount of 1250.
        assertEquals(listOf(0, 1250), listOf(saved.position, saved.amount))
    }

    @Test
    fun unpaidCompanyIsHeldAtItsPhotoLimitAndSentToSubscribeForAVideoUntilAPurchaseIsWritten() = runBlocking {
        val utils = SubscriptionUtils(RuntimeEnvironment.getApplication(), MainScope(), repo, app)
        idle()
        // With no Play Store there is nothing to buy: the offers never load.
        val page = SubscriptionPageViewModel(utils).apply { getSubscriptions() }
        assertTrue(page.proSubscriptions.value is NetworkResponse.Loading && page.plusSubscription.value is NetworkResponse.Loading)

        // Reads the status from the store on every call, so each check below sees the latest
        // write.
        suspend fun status() = repo.getCompany().data!!.subscriptionStatus.toSubscriptionStatusEnum()
        val walk = WalkiesActivity(walkImages = listOf("a.jpg", "b.jpg"))
        // The photos left fall by one per image already on the walk. Without a subscription, two
        // images leave 0 and one image leaves 1.
        assertEquals(listOf(0, 1), listOf(utils.canAddPhotos(walk, status()), utils.canAddPhotos(walk.copy(walkImages = listOf("a.jpg")), status())))
        assertEquals(VideoUploadStatus.ERROR_NOT_SUBBED, utils.canAddVideo(walk, status()))
        // canUploadMorePhotos reads the company that app holds, which is expected to follow the
        // status written to the store.
        assertFalse(utils.canUploadMorePhotos(app.company.value))

        // What an acknowledged Plus purchase writes.
        repo.updateSubscriptionStatus(SubscriptionStatus.GOOGLEPLUS, "GPA.1")
        // The same two-image walk leaves 5 more photos on Plus.
        assertEquals(5, utils.canAddPhotos(walk, status()))
        assertEquals(VideoUploadStatus.OK, utils.canAddVideo(walk, status()))
        assertTrue(utils.canUploadMorePhotos(app.company.value))
    }

    @Test
    fun servicesPageListsTheServicesInOrderInItsReorderableList() {
        store.document("companies/c1/services/s1").set(Service(id = "s1", title = "Walk", position = 1))
        // s2 is written after s1 but has position 0, so the page must order by position, not by
        // insertion.
        store.document("companies/c1/services/s2").set(Service(id = "s2", title = "Boarding", position = 0))
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val model = ServicesPageViewModel(repo).apply { loadServices(); idle() }
        controller.get().setContent { WalkiesTheme<WalkiesLightTheme> { ServicesPage(app, model) } }
        idle()
        // Collects the text of every node, unmerged, so each label is read on its own. The filter
        // below keeps only the two titles before comparing their order.
        val texts = controller.get().window.decorView.composeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        assertEquals(listOf("Boarding", "Walk"), texts.filter { it == "Walk" || it == "Boarding" })
        controller.destroy()
    }

    @Test
    fun subscriptionPageOffersNothingToBuyWithoutAStore() {
        val model = SubscriptionPageViewModel(SubscriptionUtils(RuntimeEnvironment.getApplication(), MainScope(), repo, app))
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent { WalkiesTheme<WalkiesLightTheme> { SubscriptionPage(model, app) } }
        idle()
        val texts = controller.get().window.decorView.composeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        // The whole text list is the failure message, so a failing run shows what the page drew.
        assertTrue(texts.toString(), texts.containsAll(listOf("Walkies Plus", "-", "Subscribe")))
        controller.destroy()
    }
}

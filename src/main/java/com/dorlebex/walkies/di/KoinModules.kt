/*
 * Builds the app's Koin dependency graph in one module, with long-lived services as singletons and
 * screen view models as factories. A singleton is created the first time it is resolved and then
 * reused, so every later get() of that type returns the same object. Each get() inside a
 * definition is resolved by the parameter type of the constructor it feeds, so the order of
 * declarations does not matter. Some view models also take values from the call site through
 * params.get(index), and injecting code has to supply these positionally, in the same order.
 */
package com.dorlebex.walkies.di

import android.preference.PreferenceManager
import androidx.room.Room
import androidx.work.WorkManager
import com.dorlebex.auth.WalkiesAuth
import com.dorlebex.location.client.LocationClient
import com.dorlebex.location.repo.LocationRepo
import com.dorlebex.maps.composables.vm.TrackingMapViewModel
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.FunctionsRepo
import com.dorlebex.network.repo.LinkRepo
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.network.repo.StorageRepo
import com.dorlebex.network.service.LinkService
import com.dorlebex.network.usecase.ActiveActivitiesUseCase
import com.dorlebex.network.usecase.ActivityUseCase
import com.dorlebex.network.usecase.SittingUseCase
import com.dorlebex.walkies.AppBarViewModel
import com.dorlebex.walkies.features.activities.NotesViewModel
import com.dorlebex.walkies.features.activities.dropin.vm.DropInNoteScreenViewModel
import com.dorlebex.walkies.features.activities.dropin.vm.DropInViewModel
import com.dorlebex.walkies.features.activities.selectpets.vm.SelectPetsViewModel
import com.dorlebex.walkies.features.activities.walk.vm.WalkEndViewModel
import com.dorlebex.walkies.features.activities.walk.vm.WalkScreenViewModel
import com.dorlebex.walkies.features.auth.composables.vm.ForgotPasswordScreenViewModel
import com.dorlebex.walkies.features.auth.composables.vm.LoginEmailPasswordScreenViewModel
import com.dorlebex.walkies.features.auth.composables.vm.RegisterScreenViewModel
import com.dorlebex.walkies.features.complete.composables.details.vm.SittingDetailsScreenViewModel
import com.dorlebex.walkies.features.complete.composables.details.vm.WalkDetailsScreenViewModel
import com.dorlebex.walkies.features.complete.vm.CompleteContentViewModel
import com.dorlebex.walkies.features.home.appointments.details.pages.vm.DiscountTravelTipViewModel
import com.dorlebex.walkies.features.home.appointments.details.pages.vm.SelectAdditionalServicesPageViewModel
import com.dorlebex.walkies.features.home.appointments.details.pages.vm.SelectPrimaryServicePageViewModel
import com.dorlebex.walkies.features.home.appointments.details.pages.vm.SelectTeamMembersViewModel
import com.dorlebex.walkies.features.home.appointments.details.vm.AppointmentDetailsViewModel
import com.dorlebex.walkies.features.home.appointments.vm.AppointmentsScreenViewModel
import com.dorlebex.walkies.features.home.clients.vm.AddPetScreenViewModel
import com.dorlebex.walkies.features.home.clients.vm.AlertScreenViewModel
import com.dorlebex.walkies.features.home.clients.vm.ClientDetailsScreenViewModel
import com.dorlebex.walkies.features.home.clients.vm.ClientsScreenViewModel
import com.dorlebex.walkies.features.home.clients.vm.PetDetailsScreenViewModel
import com.dorlebex.walkies.features.home.clients.vm.UpdateClientScreenViewModel
import com.dorlebex.walkies.features.home.inbox.conversation.vm.InboxConversationViewModel
import com.dorlebex.walkies.features.home.inbox.vm.InboxScreenViewModel
import com.dorlebex.walkies.features.home.inbox.vm.MessageAllClientsViewModel
import com.dorlebex.walkies.features.home.inbox.vm.NewMessageViewModel
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceCreateSummaryViewModel
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoicePaymentInfoPageViewModel
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectClientViewModel
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectDatePageViewModel
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectPaymentMethodViewModel
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectServicesPageViewModel
import com.dorlebex.walkies.features.home.invoices.details.vm.AddPaymentViewModel
import com.dorlebex.walkies.features.home.invoices.details.vm.InvoiceDetailsScreenViewModel
import com.dorlebex.walkies.features.home.invoices.vm.InvoicesScreenViewModel
import com.dorlebex.walkies.features.home.vm.ActivitiesScreenViewModel
import com.dorlebex.walkies.features.join.vm.JoinTeamScreenViewModel
import com.dorlebex.walkies.features.loader.LoaderScreenViewModel
import com.dorlebex.walkies.features.settings.alerts.CompanyAlertsPageViewModel
import com.dorlebex.walkies.features.settings.details.CompanyDetailsViewModel
import com.dorlebex.walkies.features.settings.invoices.InvoiceSettingsViewModel
import com.dorlebex.walkies.features.settings.services.vm.AddServicePageViewModel
import com.dorlebex.walkies.features.settings.services.vm.SelectClientsPageViewModel
import com.dorlebex.walkies.features.settings.services.vm.ServicesPageViewModel
import com.dorlebex.walkies.features.settings.team.vm.TeamPageViewModel
import com.dorlebex.walkies.features.settings.vm.YourInformationViewModel
import com.dorlebex.walkies.features.subscription.vm.SubscriptionPageViewModel
import com.dorlebex.walkies.media.MediaHandler
import com.dorlebex.walkies.room.AppDatabase
import com.dorlebex.walkies.room.Converters
import com.dorlebex.walkies.subscription.SubscriptionUtils
import com.dorlebex.walkies.utils.AppRepository
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.branch.linkserver.BranchLinkServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * androidContext() and androidApplication() in the definitions below only work if Koin was started
 * with an Android context; otherwise resolving those definitions throws.
 */
val appModule = module {
    //singletons
    single { WalkiesAuth() }

    single { FirestoreRepo(get()) }

    single { FunctionsRepo() }

    // Reads the app-wide default preferences file, so these keys are shared with any other code
    // that uses the default shared preferences.
    single { LocalStorageRepo(PreferenceManager.getDefaultSharedPreferences(androidContext())) }

    single { ActivityUseCase(get(), get(), get()) }

    single { SittingUseCase(get()) }

    single { ActiveActivitiesUseCase(get()) }

    // The Application context is passed rather than an activity, so this long-lived singleton does
    // not keep any screen alive.
    single { LocationClient(androidApplication()) }

    single { LocationRepo() }

    // Process-wide IO scope, the one a plain get() of this type returns.
    single { CoroutineScope(Dispatchers.IO) }

    single { StorageRepo() }

    // SubscriptionUtils gets its own new IO scope, not the shared scope registered above, so
    // cancelling one scope leaves the other running.
    single { SubscriptionUtils(androidContext(), CoroutineScope(Dispatchers.IO), get(), get()) }

    single { MediaHandler(get(), get(), get()) }

    // WorkManager.getInstance already returns a process-wide instance, and the single only caches
    // it for injection.
    single { WorkManager.getInstance(androidContext()) }

    // There is one database instance for the process, stored in the file "walkies-db"; renaming
    // that file would open a new empty database and leave the old data unused on disk. The
    // Converters object is given to Room explicitly instead of being built by Room.
    single {
        Room
            .databaseBuilder(
                androidApplication(),
                AppDatabase::class.java,
                "walkies-db"
            )
            .addTypeConverter(Converters())
            .build()
    }

    // The client uses OkHttp's default timeouts and has no interceptors; it is shared with the
    // Retrofit definition below through get().
    single { OkHttpClient() }

    // The single is registered under the type LinkService, not Retrofit, because create() returns
    // the generated service. Retrofit rejects a base URL that does not end in "/".
    // KotlinJsonAdapterFactory lets Moshi map Kotlin classes through reflection.
    single {
        Retrofit.Builder()
            .client(get())
            .baseUrl(BranchLinkServer.baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .build()
            .create(LinkService::class.java)
    }

    single { LinkRepo(get()) }

    single { AppRepository(get(), get()) }

    //factory
    // Factories below create a new view model on every request; state survives only as long as the
    // caller holds the instance.
    factory { CompleteContentViewModel(get()) }

    // The view model has no dependencies, and each request builds a new instance, so two callers
    // never share app-bar state.
    factory { AppBarViewModel() }

    factory { ActivitiesScreenViewModel(get(), get(), get(), get()) }

    factory { SelectPetsViewModel(get(), get(), get(), get(), get()) }

    factory { YourInformationViewModel(get()) }

    factory { ClientsScreenViewModel(get(), get()) }

    // The caller must pass one parameter with parametersOf. It is cast to the type of the
    // constructor's first parameter, and a missing or wrongly typed value fails at resolution
    // time.
    factory { params ->
        WalkScreenViewModel(params.get(0), get(), get(), get())
    }

    factory { params -> ClientDetailsScreenViewModel(params.get(0), get(), get()) }

    factory { params -> UpdateClientScreenViewModel(params.get(0), get()) }

    // Both call-site parameters are positional: index 0 feeds the first constructor argument and
    // index 1 the second, so swapping them at the injection site changes what the view model
    // receives.
    factory { params ->
        WalkDetailsScreenViewModel(params.get(0), params.get(1), get(), get(), get())
    }

    factory { params -> AlertScreenViewModel(params.get(0), get()) }

    // The view model is built with no arguments, so it depends on nothing in this graph.
    factory { TrackingMapViewModel() }

    // The two call-site values come before the one injected dependency, so callers must pass
    // exactly two parameters in constructor order.
    factory { params ->
        AddPetScreenViewModel(
            params.get(0),
            params.get(1),
            get()
        )
    }

    // The parameter layout matches AddPetScreenViewModel above: two call-site values, then one
    // injected dependency.
    factory { params ->
        PetDetailsScreenViewModel(
            params.get(0),
            params.get(1),
            get()
        )
    }

    factory { SittingDetailsScreenViewModel(get(), get(), get(), get()) }

    factory { RegisterScreenViewModel(get()) }

    // Neither login nor forgot-password takes anything from the graph, so tests can construct them
    // directly.
    factory { LoginEmailPasswordScreenViewModel() }

    factory { ForgotPasswordScreenViewModel() }

    factory { AppointmentsScreenViewModel(get(), get(), get()) }

    factory { DropInViewModel(get(), get(), get(), get()) }

    // This takes one call-site parameter followed by two injected dependencies; callers have to
    // supply that parameter every time.
    factory { params -> WalkEndViewModel(params.get(0), get(), get()) }

    factory { AppointmentDetailsViewModel(get(), get()) }

    factory { SubscriptionPageViewModel(get()) }

    factory { LoaderScreenViewModel(get(), get()) }

    factory { JoinTeamScreenViewModel(get()) }

    // NotesViewModel needs one call-site value at index 0. Each injection builds a new instance,
    // so notes state is not shared between screens.
    factory { params -> NotesViewModel(params.get(0), get()) }

    factory { DropInNoteScreenViewModel(get(), get(), get()) }

    factory { TeamPageViewModel(get(), get()) }

    factory { ServicesPageViewModel(get()) }

    factory { AddServicePageViewModel(get(), get()) }

    factory { SelectPrimaryServicePageViewModel(get()) }

    factory { SelectAdditionalServicesPageViewModel(get(), get()) }

    factory { SelectTeamMembersViewModel(get(), get()) }

    factory { DiscountTravelTipViewModel(get()) }

    factory { SelectClientsPageViewModel(get(), get()) }

    // Each invoice-creation step gets a separate instance. Passing data between steps cannot rely
    // on the steps sharing one view model object.
    factory { InvoicesScreenViewModel(get()) }

    factory { InvoiceSelectClientViewModel(get()) }

    factory { InvoiceSelectPaymentMethodViewModel(get(), get()) }

    factory { InvoicePaymentInfoPageViewModel(get(), get()) }

    factory { InvoiceSelectServicesPageViewModel(get(), get()) }

    factory { InvoiceSelectDatePageViewModel(get(), get()) }

    factory { InvoiceCreateSummaryViewModel(get(), get()) }

    factory { InvoiceDetailsScreenViewModel(get(), get(), get()) }

    factory { AddPaymentViewModel(get(), get()) }

    factory { InvoiceSettingsViewModel(get()) }

    // The inbox list, conversation and compose screens each take two resolved dependencies.
    // Because they are factories, each screen holds its own copy of any state the view model
    // keeps.
    factory { InboxScreenViewModel(get(), get()) }

    factory { InboxConversationViewModel(get(), get()) }

    factory { NewMessageViewModel(get(), get()) }

    factory { MessageAllClientsViewModel(get(), get()) }

    // The settings pages at the end of the module each resolve a single dependency and are rebuilt
    // on every request, like the other factories.
    factory { CompanyAlertsPageViewModel(get()) }

    factory { CompanyDetailsViewModel(get()) }
}

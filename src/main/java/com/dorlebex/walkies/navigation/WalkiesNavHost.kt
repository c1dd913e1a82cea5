/*
 * Builds the app's navigation graph. WalkiesNavHost maps each string route, with its {placeholder}
 * arguments, to a screen entry. Many entries get the same two callbacks so the screen can set the
 * shared top bar and bottom navigation. Navigation begins at "loader"; other screens open when a
 * caller navigates with a concrete route such as "client_details/42", or when an https link
 * matches a registered URI pattern. Each destination slides in from the right unless it overrides
 * enterTransition with slideUp. The extensions at the end supply the 300 ms slides and read the
 * first segment of the deep link that opened an entry.
 */
package com.dorlebex.walkies.navigation

import android.content.Intent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.home.appointments.details.pages.SelectDatesPage
import com.dorlebex.walkies.utils.AppRepository
import org.koin.compose.koinInject

/**
 * googleLoginHandler is passed only to the "login" destination. topBarStateChanged and
 * bottomNavVisibleChanged are handed to whichever destinations accept them, and each destination
 * decides when to call them.
 */
@Composable
fun WalkiesNavHost(
    navController: NavHostController,
    padding: PaddingValues,
    googleLoginHandler: () -> Unit,
    topBarStateChanged: (TopBarType, String?) -> Unit,
    bottomNavVisibleChanged: (Boolean) -> Unit,
    repository: AppRepository = koinInject()
) {
    // Host-wide defaults apply to any route that does not override them. On a forward push the new
    // screen slides in from the right (slideInLeft) while the old one fades out. On back, the
    // popped screen fades out and the screen beneath fades in, so no screen slides back out.
    NavHost(
        navController = navController,
        startDestination = "loader",
        enterTransition = {
            slideInLeft()
        },
        exitTransition = {
            fadeOut()
        },
        popEnterTransition = {
            fadeIn()
        },
        popExitTransition = {
            fadeOut()
        }
    ) {
        // Each composable call registers a route string. A navigate call must supply exactly that
        // shape, with every {placeholder} filled by a non-empty path segment, or the route will
        // not match.
        composable("onboarding") {
            // The wrapper object is built again each time this entry's content runs. Inside with,
            // invoke is called on that instance with the NavBackStackEntry.
            with(OnboardingComposable(topBarStateChanged, bottomNavVisibleChanged)) { invoke(it) }
        }
        // Named as startDestination, so this is the first screen on a fresh back stack; the graph
        // must keep a route with this exact name.
        composable("loader") {
            with(LoaderComposable(topBarStateChanged, bottomNavVisibleChanged)) { invoke(it) }
        }
        // A navigate("joinTeam/abc") call puts companyId = "abc" into the entry's arguments as a
        // String, because the argument has no declared type.
        composable(
            route = "joinTeam/{companyId}",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }) {
            // This call form passes the AnimatedContentScope receiver (this) and the back stack
            // entry (it) explicitly to the destination value.
            JoinTeamDestination(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        // The only destination that receives googleLoginHandler, alongside both UI callbacks.
        composable("login") {
            AuthDestination(topBarStateChanged, bottomNavVisibleChanged, googleLoginHandler)(this, it)
        }
        // Only topBarStateChanged is passed here, so this screen has no callback for changing
        // bottom-bar visibility.
        composable("register") {
            RegisterDestination(topBarStateChanged)(this, it)
        }

        // Like register, this entry gets only the top-bar callback.
        composable("login_email_password") {
            with(LoginComposable(topBarStateChanged)) { invoke(it) }
        }

        composable("forgot_password") {
            with(ForgotPasswordComposable(topBarStateChanged)) { invoke(it) }
        }

        composable("home") {
            with(HomeComposable(topBarStateChanged, bottomNavVisibleChanged)) { invoke(it) }
        }

        // Opens with slideUp. Its exit and pop transitions match the host defaults, so only the
        // entry animation differs from a normal push.
        composable(
            route = "push_opt_in",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }
        ) {
            // No callbacks are passed, so this entry works only from the scope and back stack
            // entry.
            PushOptInScreenEntry(this, it)
        }

        composable("appointments") {
            with(AppointmentsComposable(topBarStateChanged, bottomNavVisibleChanged)) { invoke(it) }
        }

        composable("clients") {
            with(ClientsComposable(topBarStateChanged, bottomNavVisibleChanged)) { invoke(it) }
        }

        // The {id} placeholder is filled from the navigate string, e.g. "client_details/42" gives
        // id = "42".
        composable("client_details/{id}") {
            with(ClientDetailsComposable(topBarStateChanged, bottomNavVisibleChanged)) { invoke(it) }
        }

        // Shares the {id} argument name with client_details but opens as a slide-up screen.
        composable(
            route = "update_client/{id}",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }
        ) {
            with(UpdateClientComposable(topBarStateChanged, bottomNavVisibleChanged)) { invoke(it) }
        }

        // All three segments are required. For example, "add_pet/5/9/dog" yields customerId "5",
        // petId "9" and petType "dog", all as Strings.
        composable(
            route = "add_pet/{customerId}/{petId}/{petType}",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }
        ) {
            AddPetDestination(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        // readOnly arrives as text (e.g. "true"), since no NavType is declared, and the
        // destination must convert it.
        composable("pet_details/{customerId}/{petId}/{readOnly}") {
            PetDetailsDestination(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        // Same three arguments as pet_details, but a different entry and the slide-up animation.
        composable(
            route = "pet_details_modal/{customerId}/{petId}/{readOnly}",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }
        ) {
            PetDetailsEditDestination(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        composable("alerts/{id}") {
            AlertsDestination(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        composable("invoices") {
            InvoicesDestination(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        composable("inbox") {
            InboxDestination(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        // Settings and the other slide-up routes below repeat the host's exit and pop fades, so
        // their only difference is the entry animation.
        composable(
            route = "settings",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }
        ) {
            SettingsDestination(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }
        composable("your_information") {
            YourInformationDestination(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        // A plain push with no arguments, using the host's slide-from-right entry.
        composable("complete") {
            CompleteActivitiesRoute(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        composable(
            route = "walk_details/{activityType}/{id}",
            deepLinks = listOf(
                navDeepLink {
                    uriPattern = "https://walkies.example" + "/walk/{id}"
                },
                navDeepLink {
                    // A taxi link lands on the same destination; getPath0 on the entry returns
                    // "taxi" rather than "walk", which tells the two apart.
                    uriPattern = "https://walkies.example" + "/taxi/{id}"
                }
            )) {
            WalkDetailsRoute(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        composable(
            route = "sitting_details/{activityType}/{id}",
            deepLinks = listOf(
                navDeepLink {
                    // As with walk_details, the first URI path segment gives the activity type.
                    uriPattern = "https://walkies.example" + "/boarding/{id}"
                },
                navDeepLink {
                    uriPattern = "https://walkies.example" + "/checkIn/{id}"
                }
            )
        ) {
            SittingDetailsRoute(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        // activityType is the only argument; e.g. "select_pets/walk" gives activityType = "walk".
        composable(
            route = "select_pets/{activityType}",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }
        ) {
            SelectPetsRoute(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        // Pushed from the right; dropinModal registers the same two arguments for a different
        // entry with slideUp.
        composable("dropin/{activityId}/{activityType}") {
            DropInRoute(topBarStateChanged)(this, it)
        }

        composable(
            route = "dropinModal/{activityId}/{activityType}",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }) {
            DropInDetailsRoute(topBarStateChanged)(this, it)
        }

        // Shares the {activityId}/{activityType} shape with the plain walk route below but opens
        // as a slide-up screen.
        composable(
            route = "walk_modal/{activityId}/{activityType}",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }) {
            WalkScreenDestination(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        // The only route in this graph that declares an argument explicitly with navArgument.
        composable(
            route = "walk/{activityId}/{activityType}",
            arguments = listOf(
                navArgument("activityId") {
                    // String is also what undeclared route arguments resolve to, so activityType
                    // here is read as a String as well.
                    type = NavType.StringType
                }
            )
        ) {
            WalkRoute(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        // Only bottomNavVisibleChanged is passed, so this destination has no top-bar callback.
        composable("notes/{petId}/{activityId}") {
            NotesDestination(bottomNavVisibleChanged)(this, it)
        }

        // shouldComplete, like the other two arguments, is text; "dropInNotes/3/walk/true" gives
        // shouldComplete = "true".
        composable("dropInNotes/{activityId}/{activityType}/{shouldComplete}") {
            DropInNoteEntry(this, it)
        }

        // A plain push keyed only by activityId.
        composable("walk_end/{activityId}") {
            WalkEndDestination(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        composable(
            route = "subscription",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }
        ) {
            SubscriptionDestination(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        // appointmentId is a required path segment; the details screen cannot be reached without
        // one.
        composable("appointment_details/{appointmentId}") {
            AppointmentDetailsDestination(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        composable("subscriptionManagement") {
            SubscriptionManagementDestination(topBarStateChanged, bottomNavVisibleChanged)(this, it)
        }

        // content takes the value directly as the destination body, so TeamDestination.content
        // must have the composable type AnimatedContentScope.(NavBackStackEntry) -> Unit.
        composable("teamMembers", content = TeamDestination.content)

        composable("inviteTeamMember/{companyId}", content = InviteTeamMemberComposable)

        composable("services", content = ServicesComposable)

        // When transitions are also given, content is passed as the last named argument instead of
        // a trailing lambda.
        composable(
            route = "add_service/{serviceId}",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            },
            content = AddServiceComposable
        )

        // The plain push variant has no argument; the modal variant below adds {serviceId}.
        composable("select_primary_service", content = SelectPrimaryServiceComposable)

        composable(
            route = "select_primary_service_modal/{serviceId}",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            },
            content = SelectPrimaryServiceWithIdComposable
        )

        composable("select_additional_services", content = SelectAdditionalServicesComposable)

        composable(
            route = "select_additional_services_modal",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }

        ) {
            SelectAdditionalServicesEntry(this, it)
        }

        // The push variant takes no argument, while select_team_members_modal requires an
        // appointmentId.
        composable("select_team_members", content = SelectTeamMembersDestination.content)

        composable(
            route = "select_pets_add_appointment",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            },
            content = SelectPetsComposable
        )

        // action is a free-form String segment; e.g. "select_pets_with_action/share" gives action
        // = "share".
        composable(
            route = "select_pets_with_action/{action}",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            },
            content = SelectPetsActionComposable
        )

        // Same screen as select_pets_add_appointment, going on to appointment details, with the
        // host's slide-from-right instead of the modal slide-up.
        composable("select_pets_appointment_details_modal", content = SelectPetsAppointmentDetailsComposable)

        composable(
            route = "select_team_members_modal/{appointmentId}",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            },
            content = SelectTeamMembersComposable
        )

        composable("discount_travel_tip", content = DiscountTravelTipComposable)

        // SelectDatesPage is called with no arguments, so it receives neither the back stack entry
        // nor any callback.
        composable("select_dates") {
            SelectDatesPage()
        }

        composable(
            route = "select_clients",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }
        ) {
            SelectClientsPageEntry(this, it)
        }

        // The invoice creation routes below pass only the scope and entry to their composables,
        // with no callbacks.
        composable(
            route = "invoice_select_client",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }
        ) {
            InvoiceSelectClientsEntry(this, it)
        }

        // clientPreferred is passed as text, so the entry must parse values such as "true".
        composable("invoice_select_payment_method/{clientPreferred}") {
            InvoiceSelectPaymentMethodEntry(this, it)
        }
        composable("invoice_payment_info") {
            InvoicePaymentInfoEntry(this, it)
        }
        composable("invoice_select_services") {
            InvoiceSelectServicesEntry(this, it)
        }
        // A second, slide-up route that uses the "WithFlag" entry instead of
        // invoice_select_services.
        composable(
            route = "invoice_update_services",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }
        ) {
            InvoiceSelectServicesWithFlagEntry(this, it)
        }
        composable("invoice_select_dates") {
            InvoiceSelectDatesEntry(this, it)
        }
        // The dates flow mirrors the services flow: a plain push route and a slide-up route with
        // its own entry.
        composable(
            route = "invoice_update_dates",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            }
        ) {
            InvoiceSelectDatesWithFlagEntry(this, it)
        }

        composable("invoice_create_summary") {
            InvoiceCreateSummaryEntry(this, it)
        }

        composable(
            route = "invoice_details/{invoiceId}",
            deepLinks = listOf(
                navDeepLink {
                    // Both entries register the same pattern, so either one alone gives the same
                    // matching.
                    uriPattern = "https://walkies.example" + "/invoice/{invoiceId}"
                },
                navDeepLink {
                    uriPattern = "https://walkies.example" + "/invoice/{invoiceId}"
                }
            ),
            content = InvoiceDetailsDestination.content
        )

        // Both segments are required; fullPayment arrives as a String such as "false".
        composable(
            route = "invoice_add_payment/{invoiceId}/{fullPayment}",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            },
            content = AddPaymentDestination.content
        )

        composable("invoice_settings", content = InvoiceSettingsDestination.content)

        // customerName fills a single path segment. A name containing "/" must be encoded before
        // navigating, or the route will not match.
        composable(
            route = "inbox_conversation/{customerId}/{customerName}",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            },
            content = InboxConversationDestination.content
        )

        composable(
            route = "new_message",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            },
            content = NewMessageDestination.content
        )

        composable(
            route = "message_all",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            },
            content = MessageAllClientsDestination.content
        )

        composable(
            route = "upload_queue",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            },
            content = UploadQueueDestination.content
        )

        composable(
            route = "client_alerts",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            },
            content = ClientAlertsDestination.content
        )

        composable(
            route = "company_details",
            enterTransition = {
                slideUp()
            },
            exitTransition = {
                fadeOut()
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            },
            content = CompanyDetailsDestination.content
        )

        // A plain push; success_pro below uses a direct composable value instead of a .content
        // property.
        composable("success_plus", content = PlusSuccessDestination.content)

        composable("success_pro", content = ProSuccessPageComposable)
    }

}

/**
 * The screen enters from the bottom edge moving up, over a 300 ms tween with its default easing.
 * It is used by every slide-up route above.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.slideUp() = slideIntoContainer(
    AnimatedContentTransitionScope.SlideDirection.Up, animationSpec = tween(300)
)

/**
 * The screen leaves through the bottom edge over 300 ms; this reverses slideUp.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.slideDown() = slideOutOfContainer(
    AnimatedContentTransitionScope.SlideDirection.Down, tween(300)
)

/**
 * Sliding toward the left means the content enters from the right edge. The host uses this as its
 * default enter transition.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.slideInLeft() = slideIntoContainer(
    AnimatedContentTransitionScope.SlideDirection.Left, tween(300)
)

/**
 * The content exits through the left edge over 300 ms.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.slideOutLeft() = slideOutOfContainer(
    AnimatedContentTransitionScope.SlideDirection.Left, tween(300)
)

/**
 * The content enters from the left edge moving right over 300 ms.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.slideInRight() = slideIntoContainer(
    AnimatedContentTransitionScope.SlideDirection.Right, tween(300)
)

/**
 * The content exits through the right edge over 300 ms.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.slideOutRight() = slideOutOfContainer(
    AnimatedContentTransitionScope.SlideDirection.Right, tween(300)
)

// First path segment of the deep link that opened this entry, if any. (Its JVM name differs from getPath0's.)
@get:JvmName("path0")
val NavBackStackEntry.path0: String?
    get() = getPath0()

fun NavBackStackEntry.getPath0(): String? {
    return this.arguments
        ?.getParcelable<Intent>(NavController.KEY_DEEP_LINK_INTENT)
        ?.data
        ?.pathSegments
        ?.get(0)
}

package com.dorlebex.walkies.navigation

import android.content.Intent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.utils.AppRepository
import org.koin.compose.koinInject

@Composable
fun WalkiesNavHost(
    navController: NavHostController,
    padding: PaddingValues,
    googleLoginHandler: () -> Unit,
    topBarStateChanged: (TopBarType, String) -> Unit,
    bottomNavVisibleChanged: (Boolean) -> Unit,
    repository: AppRepository = koinInject()
) {
    // "loader" is the start destination, so it is always at the bottom of the back stack unless
    // popped. These host-level transitions apply to every route that does not set its own. Pushes
    // slide in from the right over 300 ms, and everything else fades.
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
        composable("onboarding") {
            OnBoardingScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged
            )
        }
        composable("loader") {
            Loader(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged
            )
        }
        // Routes that override enterTransition with slideUp() present as bottom-up sheets. Their
        // other three transitions repeat the host defaults.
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
            JoinTeamScreen(
                companyId = it.arguments?.getString(COMPANY_ID) ?: "",
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged
            )
        }

        composable("login") {
            LoginScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
                googleLoginHandler = googleLoginHandler
            )
        }
        // The route declares no {companyId} placeholder, so this lookup only finds a value if one
        // arrives in the entry's arguments by other means. Otherwise companyId is null, which the
        // screen accepts.
        composable("register") {
            SignUpScreen(
                topBarStateChanged = topBarStateChanged,
                companyId = it.arguments?.getString(COMPANY_ID)
            )
        }

        composable("login_email_password") {
            LoginEmailPasswordScreen(
                topBarStateChanged = topBarStateChanged
            )
        }

        composable("forgot_password") {
            ForgotPasswordScreen(
                topBarStateChanged = topBarStateChanged
            )
        }

        composable("home") {
            HomeScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
            )
        }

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
            PushOptInScreen()
        }

        composable("appointments") {
            AppointmentsScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
            )
        }

        composable("clients") {
            ClientsScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
            )
        }

        // The placeholder is {id}, so CUSTOMER_ID must resolve to "id" for this screen to get a
        // value. If it does not, the screen gets "". The same mismatch risk applies to
        // update_client below.
        composable("client_details/{id}") {
            ClientDetailsScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
                customerId = it.arguments?.getString(CUSTOMER_ID) ?: "",
            )
        }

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
            UpdateClientScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
                customerId = it.arguments?.getString(CUSTOMER_ID) ?: "",
            )
        }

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
            // The third path segment is passed to the screen as identifier, not as a pet type.
            AddPetScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
                customerId = it.arguments?.getString(CUSTOMER_ID) ?: "",
                petId = it.arguments?.getString(PET_ID) ?: "",
                identifier = it.arguments?.getString(PET_TYPE) ?: ""
            )
        }

        composable("pet_details/{customerId}/{petId}/{readOnly}") {
            PetDetailsScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
                customerId = it.arguments?.getString(CUSTOMER_ID) ?: "",
                petId = it.arguments?.getString(PET_ID) ?: "",
                readOnly = it.arguments?.getString(READ_ONLY)?.toBoolean()
            )
        }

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
            PetDetailsModal(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
                customerId = it.arguments?.getString(CUSTOMER_ID) ?: "",
                petId = it.arguments?.getString(PET_ID) ?: "",
                readOnly = it.arguments?.getString(READ_ONLY)?.toBoolean()
            )
        }

        // The placeholder is {id}, so ALER_TYPE_ID must equal "id" for the alert type to arrive.
        composable("alerts/{id}") {
            AlertsScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
                alertType = it.arguments?.getString(ALER_TYPE_ID) ?: "",
            )
        }

        composable("invoices") {
            InvoicesScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
            )
        }

        composable("inbox") {
            InboxScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
            )
        }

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
            SettingsScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
            )
        }
        composable("your_information") {
            YourInformationScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
            )
        }

        composable("complete") {
            CompleteScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
            )
        }

        composable(
            route = "walk_details/{activityType}/{id}",
            deepLinks = listOf(
                navDeepLink {
                    // Both patterns only fill {id}. The route's {activityType} is not part of the
                    // URI, so the screen takes the type from the first URI path segment instead of
                    // from the arguments.
                    uriPattern = "https://walkies.example" + "/walk/{id}"
                },
                navDeepLink {
                    uriPattern = "https://walkies.example" + "/taxi/{id}"
                }
            )) {
            // The screen is only composed when the entry came from a deep link. A plain
            // navigate("walk_details/x/y") has no deep-link intent, getPath0() returns null, and
            // the destination renders nothing.
            it.getPath0()?.let { routeId ->
                val activityId: String = if (routeId == FIELD_TAXI_PATH) {
                    // For a taxi link the raw id is passed as-is. Any other first segment gets the
                    // walk path prefixed, so "/walk/abc" becomes "$FIELD_WALK_PATH/abc". Whether
                    // this works depends on FIELD_TAXI_PATH equalling the "taxi" segment of the
                    // pattern below.
                    it.arguments?.getString(ACTIVITY_ID) ?: ""
                } else {
                    "$FIELD_WALK_PATH/${it.arguments?.getString(ACTIVITY_ID) ?: ""}"
                }

                WalkDetailsScreen(
                    topBarStateChanged = topBarStateChanged,
                    bottomNavVisibleChanged = bottomNavVisibleChanged,
                    activityType = routeId,
                    activityId = activityId
                )
            }
        }

        composable(
            route = "sitting_details/{activityType}/{id}",
            deepLinks = listOf(
                navDeepLink {
                    // A link whose first segment matches FIELD_DROPIN_PATH gets that prefix. Every
                    // other link, including both patterns registered here, gets the boarding
                    // prefix unless that constant equals one of these segments. Changing the
                    // segment names changes which prefix is applied.
                    uriPattern = "https://walkies.example" + "/boarding/{id}"
                },
                navDeepLink {
                    uriPattern = "https://walkies.example" + "/checkIn/{id}"
                }
            )
        ) {
            // As with walk_details, this renders only when opened by deep link. The first path
            // segment, "boarding" or "checkIn", becomes activityType.
            it.getPath0()?.let { routeId ->
                val activityId: String = if (routeId == FIELD_DROPIN_PATH) {
                    "$FIELD_DROPIN_PATH/${it.arguments?.getString(ACTIVITY_ID) ?: ""}"
                } else {
                    "$FIELD_BOARDING_PATH/${it.arguments?.getString(ACTIVITY_ID) ?: ""}"
                }

                SittingDetailsScreen(
                    topBarStateChanged = topBarStateChanged,
                    bottomNavVisibleChanged = bottomNavVisibleChanged,
                    activityType = routeId,
                    activityId = activityId
                )
            }
        }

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
            // The route's placeholder is {activityType}. ROUTE_ID must resolve to that name, or
            // the screen always gets "".
            SelectPetsScreen(
                routeId = it.arguments?.getString(ROUTE_ID) ?: "",
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
            )
        }

        composable("dropin/{activityId}/{activityType}") {
            DropInDetailsScreen(
                topBarStateChanged = topBarStateChanged,
                activityId = it.arguments?.getString(
                    ACTIVITY_ID
                ) ?: "",
                activityType = it.arguments?.getString(ACTIVITY_TYPE) ?: ""
            )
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
            DropInModal(
                topBarStateChanged = topBarStateChanged,
                activityId = it.arguments?.getString(ACTIVITY_ID) ?: "",
                activityType = it.arguments?.getString(ACTIVITY_TYPE) ?: ""
            )
        }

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
            WalkModal(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
                activityId = it.arguments?.getString(ACTIVITY_ID) ?: "",
                activityType = it.arguments?.getString(ACTIVITY_TYPE) ?: ""
            )
        }

        // Only activityId is declared explicitly. It is given StringType, which is also the
        // default for undeclared placeholders such as activityType.
        composable(
            route = "walk/{activityId}/{activityType}",
            arguments = listOf(
                navArgument("activityId") {
                    type = NavType.StringType
                }
            )
        ) {
            WalkScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
                activityId = it.arguments?.getString(ACTIVITY_ID) ?: ""
            )
        }

        composable("notes/{petId}/{activityId}") {
            NotesScreen(
                bottomNavVisibleChanged = bottomNavVisibleChanged,
                petId = it.arguments?.getString(PET_ID) ?: "",
                activityId = it.arguments?.getString(ACTIVITY_ID) ?: ""
            )
        }

        composable("dropInNotes/{activityId}/{activityType}/{shouldComplete}") {
            DropInNotesScreen(
                activityId = it.arguments?.getString(ACTIVITY_ID) ?: "",
                activityType = it.arguments?.getString(ACTIVITY_TYPE) ?: "",
                shouldComplete = it.arguments?.getString(SHOULD_COMPLETE)?.toBoolean() ?: true
            )
        }

        composable("walk_end/{activityId}") {
            WalkEndScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
                activityId = it.arguments?.getString(ACTIVITY_ID) ?: ""
            )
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
            SubscriptionScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
            )
        }

        composable("appointment_details/{appointmentId}") {
            AppointmentDetailsScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged,
                appointmentId = it.arguments?.getString(APPOINTMENT_ID) ?: ""
            )
        }

        composable("subscriptionManagement") {
            SubscriptionManagementScreen(
                topBarStateChanged = topBarStateChanged,
                bottomNavVisibleChanged = bottomNavVisibleChanged
            )
        }

        composable("teamMembers") {
            TeamMembersScreen()
        }

        composable("inviteTeamMember/{companyId}") {
            InviteTeamMemberScreen(companyId = it.arguments?.getString(COMPANY_ID) ?: "")
        }

        composable("services") {
            ServicesScreen()
        }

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
            }
        ) {
            AddServiceScreen(
                serviceId = it.arguments?.getString(SERVICE_ID) ?: ""
            )
        }

        composable("select_primary_service") {
            SelectPrimaryServiceScreen()
        }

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
            }
        ) {
            SelectPrimaryServiceModal(
                areaServiceId = it.arguments?.getString(SERVICE_ID) ?: ""
            )
        }

        composable("select_additional_services") {
            SelectAdditionalServicesScreen()
        }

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
            SelectAdditionalServicesModal()
        }

        composable("select_team_members") {
            SelectTeamMemberScreen()
        }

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
            }
        ) {
            SelectPetsAddAppointment()
        }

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
            }
        ) {
            SelectPetsWithActionScreen(
                action = it.arguments?.getString(ACTION) ?: ""
            )
        }

        // This route shows the same composable as select_pets_add_appointment, but with the host's
        // slide-from-right instead of the modal slide-up.
        composable("select_pets_appointment_details_modal") {
            SelectPetsAddAppointment()
        }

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
            }
        ) {
            SelectTeamMembersModal(
                appointmentId = it.arguments?.getString(APPOINTMENT_ID) ?: ""
            )
        }

        composable("discount_travel_tip") {
            DiscountAndTipScreen()
        }

        composable("select_dates") {
            AddAppointmentDateScreen()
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
            SelectClientScreen()
        }

        // This reuses SelectClientScreen, the same screen as "select_clients", under a separate
        // route name.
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
            SelectClientScreen()
        }

        // The {clientPreferred} argument is declared but not passed to this screen.
        composable("invoice_select_payment_method/{clientPreferred}") {
            SelectPaymentMethodScreen()
        }
        composable("invoice_payment_info") {
            PaymentInfoScreen()
        }
        composable("invoice_select_services") {
            // This route has no {clientPreferred} placeholder, so onActionClick is null unless the
            // arguments carry that key from elsewhere.
            ComponentSelectAdditionalServices(
                Modifier.padding(vertical = 16.dp),
                isUpdate = true,
                onActionClick = it.arguments?.getString(CLIENT_PREFERRED)?.toBoolean()
            )
        }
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
            UpdateServicesScreen()
        }
        composable("invoice_select_dates") {
            AddAppointmentDateScreen(
                isInvoice = true
            )
        }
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
            AddAppointmentDateScreen(
                isInvoice = true
            )
        }

        composable("invoice_create_summary") {
            CreateInvoiceScreen()
        }

        composable(
            route = "invoice_details/{invoiceId}",
            deepLinks = listOf(
                navDeepLink {
                    // Both entries register the same pattern, so either one alone gives the same
                    // matching. The screen receives no invoiceId argument from here and must read
                    // it itself.
                    uriPattern = "https://walkies.example" + "/invoice/{invoiceId}"
                },
                navDeepLink {
                    uriPattern = "https://walkies.example" + "/invoice/{invoiceId}"
                }
            )
        ) {
            InvoiceDetailsScreen()
        }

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
            }
        ) {
            InvoiceAddPaymentScreen(
                isFullPayment = it.arguments?.getString(IS_FULL_PAYMENT)?.toBoolean() ?: false
            )
        }

        composable("invoice_settings") {
            InvoiceSettingsScreen()
        }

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
            }
        ) {
            ConversationScreen(
                customerId = it.arguments?.getString(CUSTOMER_ID) ?: "",
                customerName = it.arguments?.getString(CUSTOMER_NAME) ?: ""
            )
        }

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
            }
        ) {
            NewMessageScreen()
        }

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
            }
        ) {
            MessageAllScreen()
        }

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
            }
        ) {
            UploadQueueScreen()
        }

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
            }
        ) {
            ComponentAlertList()
        }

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
            }
        ) {
            CompanyDetailsScreen()
        }

        composable("success_plus"){
            SuccessPlusScreen()
        }

        composable("success_pro"){
            SuccessProScreen()
        }
    }

}

/**
 * Slides in from the bottom edge over 300 ms, for modal-style routes.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.slideUp() = slideIntoContainer(
    AnimatedContentTransitionScope.SlideDirection.Up, animationSpec = tween(300)
)

/**
 * Slides out downward over 300 ms. It is not used by any route in this host.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.slideDown() = slideOutOfContainer(
    AnimatedContentTransitionScope.SlideDirection.Down, tween(300)
)

/**
 * Slides the new entry in from the right edge, because it moves left into place. This is the
 * host's default enter transition.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.slideInLeft() = slideIntoContainer(
    AnimatedContentTransitionScope.SlideDirection.Left, tween(300)
)

/**
 * Slide-out helpers over 300 ms, along with the right-direction variants below. None are used by
 * routes in this host.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.slideOutLeft() = slideOutOfContainer(
    AnimatedContentTransitionScope.SlideDirection.Left, tween(300)
)

fun AnimatedContentTransitionScope<NavBackStackEntry>.slideInRight() = slideIntoContainer(
    AnimatedContentTransitionScope.SlideDirection.Right, tween(300)
)

fun AnimatedContentTransitionScope<NavBackStackEntry>.slideOutRight() = slideOutOfContainer(
    AnimatedContentTransitionScope.SlideDirection.Right, tween(300)
)

// First path segment of the deep link that opened this entry, if any.
fun NavBackStackEntry.getPath0(): String? {
    return this.arguments
        ?.getParcelable<Intent>(NavController.KEY_DEEP_LINK_INTENT)
        ?.data
        ?.pathSegments
        ?.get(0)
}

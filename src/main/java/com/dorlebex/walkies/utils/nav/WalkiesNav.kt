/*
 * Defines the app's navigation routes as path patterns with brace placeholders such as {id}, plus
 * builders that turn those patterns into concrete paths and a role-based list of bottom tabs. Each
 * RouteCreator builder reads a pattern from Routes and fills one placeholder at a time with
 * String.replace, so a pattern and its builder must use exactly the same placeholder names. A
 * misspelled name is not reported; the literal "{...}" text just stays in the path. Values go in
 * unescaped, so a "/" inside an argument adds an extra path segment. Booleans become text through
 * toYesNo, or through toInt for fullPayment.
 */
package com.dorlebex.walkies.utils.nav

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AttachMoney
import androidx.compose.material.icons.rounded.CalendarToday
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Inbox
import androidx.compose.material.icons.rounded.People

import com.dorlebex.core.bool.toInt
import com.dorlebex.core.bool.toYesNo
import com.dorlebex.model.ActivityType
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.walkies.NavItem
import com.dorlebex.walkies.features.activities.selectpets.OnwardAction

/**
 * Holds no state; the nested objects only group constants and pure functions.
 */
object WalkiesNav {
    /**
     * Patterns with no braces take no arguments and can be navigated to as they are; patterns with
     * braces should be built through RouteCreator so that no placeholder is left unfilled.
     */
    object Routes {
        const val LOADER = "loader"
        const val UPLOAD_QUEUE = "upload_queue"
        const val REGISTER = "register"
        const val FORGOT_PASSWORD = "forgot_password"
        const val LOGIN = "login"
        const val LOGIN_EMAIL_PASSWORD = "login_email_password"
        const val ONBOARDING = "onboarding"
        const val CLIENT_DETAILS = "client_details/{id}"
        const val CLIENTS = "clients"
        const val CLIENT_ALERTS = "client_alerts"
        const val ALERTS = "alerts/{id}"
        const val UPDATE_CLIENT = "update_client/{id}"
        /**
         * petType is filled from an Int, so this segment always holds the decimal text of a
         * number.
         */
        const val ADD_PET = "add_pet/{customerId}/{petId}/{petType}"
        const val SETTINGS = "settings"
        const val SUCCESS_PLUS = "success_plus"
        const val SUCCESS_PRO = "success_pro"
        const val HOME = "home"
        const val WALK_DETAILS = "walk_details/{activityType}/{id}"
        const val SITTING_DETAILS = "sitting_details/{activityType}/{id}"
        const val SELECT_PETS = "select_pets/{activityType}"
        const val SELECT_CLIENTS = "select_clients"
        const val SELECT_DATES = "select_dates"
        const val SELECT_PETS_ADD_APPOINTMENT = "select_pets_add_appointment"
        const val DROP_IN = "dropin/{activityId}/{activityType}"
        const val DROP_IN_MODAL = "dropinModal/{activityId}/{activityType}"
        const val WALK = "walk/{activityId}/{activityType}"
        const val WALK_MODAL = "walk_modal/{activityId}/{activityType}"
        const val WALK_END = "walk_end/{activityId}"
        const val MESSAGE_ALL = "message_all"
        const val COMPANY_DETAILS = "company_details"
        const val TEAM_MEMBERS = "teamMembers"
        const val INVOICE_SETTINGS = "invoice_settings"
        const val APPOINTMENT_DETAILS = "appointment_details/{appointmentId}"
        const val JOIN_TEAM = "joinTeam/{companyId}"
        const val YOUR_INFORMATION = "your_information"
        const val NOTES = "notes/{petId}/{activityId}"
        /**
         * shouldComplete is filled with the toYesNo form of a Boolean, not "true" or "false".
         */
        const val DROP_IN_NOTES = "dropInNotes/{activityId}/{activityType}/{shouldComplete}"
        const val ACTIVITIES = "activities"
        const val APPOINTMENTS = "appointments"
        const val INBOX = "inbox"
        const val INVITE_TEAM_MEMBER = "inviteTeamMember/{companyId}"
        const val ADD_SERVICE = "add_service/{serviceId}"
        const val NEW_MESSAGE = "new_message"
        const val SERVICES = "services"
        const val SUBSCRIPTION = "subscription"
        const val SUBSCRIPTION_MANAGEMENT = "subscriptionManagement"
        const val COMPLETE = "complete"
        const val SELECT_PRIMARY_SERVICE = "select_primary_service"
        const val SELECT_ADDITIONAL_SERVICES = "select_additional_services"
        /**
         * readOnly uses the same toYesNo encoding as in DROP_IN_NOTES; the modal variant below has
         * identical segments.
         */
        const val PET_DETAILS = "pet_details/{customerId}/{petId}/{readOnly}"
        const val PET_DETAILS_MODAL = "pet_details_modal/{customerId}/{petId}/{readOnly}"
        const val SELECT_PRIMARY_SERVICE_MODAL = "select_primary_service_modal/{serviceId}"
        const val SELECT_ADDITIONAL_SERVICES_MODAL = "select_additional_services_modal"
        const val SELECT_TEAM_MEMBERS = "select_team_members"
        const val SELECT_TEAM_MEMBERS_MODAL = "select_team_members_modal/{appointmentId}"
        const val INVOICES = "invoices"
        const val INVOICE_DETAILS = "invoice_details/{invoiceId}"
        const val INVOICE_PAYMENT_INFO = "invoice_payment_info"
        /**
         * fullPayment is filled from Boolean.toInt, so whatever reads it must parse that form and
         * not the yes/no text used by the other flags.
         */
        const val INVOICE_ADD_PAYMENT = "invoice_add_payment/{invoiceId}/{fullPayment}"
        const val INBOX_CONVERSATION = "inbox_conversation/{customerId}/{customerName}"
        const val SELECT_PETS_WITH_ACTION = "select_pets_with_action/{action}"
        const val SELECT_PETS_APPOINTMENT_DETAILS_MODAL = "select_pets_appointment_details_modal"
        const val INVOICE_SELECT_CLIENT = "invoice_select_client"
        const val INVOICE_SELECT_DATES = "invoice_select_dates"
        const val INVOICE_SELECT_SERVICES = "invoice_select_services"
        const val INVOICE_UPDATE_DATES = "invoice_update_dates"
        const val INVOICE_UPDATE_SERVICES = "invoice_update_services"
        const val DISCOUNT_TRAVEL_TIP = "discount_travel_tip"
        const val INVOICE_CREATE_SUMMARY = "invoice_create_summary"
        const val PUSH_OPT_IN = "push_opt_in"
        /**
         * clientPreferred is never empty, because a null argument is replaced with the text
         * "none".
         */
        const val INVOICE_SELECT_PAYMENT_METHOD = "invoice_select_payment_method/{clientPreferred}"
    }

    /**
     * Every builder returns a new String; the constants in Routes are never changed.
     */
    object RouteCreator {
        fun clientDetails(id: String) = Routes.CLIENT_DETAILS.replace("{id}", id)

        fun updateClient(id: String) = Routes.UPDATE_CLIENT.replace("{id}", id)

        /**
         * Replaces the placeholders in path order, for example addPet("c1", "p2", 3) gives
         * "add_pet/c1/p2/3".
         */
        fun addPet(customerId: String, petId: String, petType: Int): String {
            return Routes.ADD_PET.replace("{customerId}", customerId).replace("{petId}", petId)
                .replace("{petType}", petType.toString())
        }

        /**
         * Uses the same encoding as dropInNotes; the segment holds the result of
         * readOnly.toYesNo(), so a reader can compare it with that same function's output.
         */
        fun petDetails(customerId: String, petId: String, readOnly: Boolean): String {
            val readOnlyYn = readOnly.toYesNo()
            return Routes.PET_DETAILS.replace("{customerId}", customerId)
                .replace("{petId}", petId).replace("{readOnly}", readOnlyYn)
        }

        /**
         * Builds from PET_DETAILS_MODAL, not PET_DETAILS; apart from the route prefix, the result
         * matches petDetails.
         */
        fun petDetailsModel(customerId: String, petId: String, readOnly: Boolean): String {
            val readOnlyYn = readOnly.toYesNo()
            return Routes.PET_DETAILS_MODAL.replace("{customerId}", customerId)
                .replace("{petId}", petId).replace("{readOnly}", readOnlyYn)
        }

        fun alerts(id: String) = Routes.ALERTS.replace("{id}", id)

        /**
         * Inserts the enum constant's name, so the reading side has to map it back by that exact
         * spelling; for id "a1" the result is "walk_details/<name>/a1".
         */
        fun walkDetails(activityType: ActivityType, id: String) =
            Routes.WALK_DETAILS.replace("{activityType}", activityType.name).replace("{id}", id)

        fun sittingDetails(activityType: ActivityType, id: String) =
            Routes.SITTING_DETAILS.replace("{activityType}", activityType.name).replace("{id}", id)

        fun selectPets(activityType: ActivityType) =
            Routes.SELECT_PETS.replace("{activityType}", activityType.name)

        /**
         * The argument order here is activityId first and then activityType, which is the reverse
         * of walkDetails and sittingDetails.
         */
        fun dropIn(activityId: String, activityType: ActivityType) =
            Routes.DROP_IN.replace("{activityId}", activityId).replace("{activityType}", activityType.name)

        fun dropInModal(activityId: String, activityType: ActivityType) =
            Routes.DROP_IN_MODAL.replace("{activityId}", activityId).replace("{activityType}", activityType.name)

        fun walk(activityId: String, activityType: ActivityType) =
            Routes.WALK.replace("{activityId}", activityId).replace("{activityType}", activityType.name)

        fun walkModal(activityId: String, activityType: ActivityType) =
            Routes.WALK_MODAL.replace("{activityId}", activityId).replace("{activityType}", activityType.name)

        /**
         * Takes only the activity id; WALK_END has no activityType segment.
         */
        fun walkEnd(activityId: String) =
            Routes.WALK_END.replace("{activityId}", activityId)

        fun appointmentDetails(appointmentId: String) =
            Routes.APPOINTMENT_DETAILS.replace("{appointmentId}", appointmentId)

        fun joinTeam(companyId: String) =
            Routes.JOIN_TEAM.replace("{companyId}", companyId)

        /**
         * petId always comes first in the path, matching the order of the NOTES pattern.
         */
        fun notes(petId: String, activityId: String): String {
            return Routes.NOTES.replace("{petId}", petId).replace("{activityId}", activityId)
        }

        fun dropInNotes(
            activityId: String,
            activityType: ActivityType,
            shouldComplete: Boolean
        ): String {
            // The flag is encoded before the path is built so that all three placeholders are
            // filled in a single chain.
            val shouldCompleteYn = shouldComplete.toYesNo()
            return Routes.DROP_IN_NOTES.replace("{activityId}", activityId)
                .replace("{activityType}", activityType.name)
                .replace("{shouldComplete}", shouldCompleteYn)
        }

        fun inviteTeamMember(companyId: String) =
            Routes.INVITE_TEAM_MEMBER.replace("{companyId}", companyId)

        fun addService(serviceId: String) =
            Routes.ADD_SERVICE.replace("{serviceId}", serviceId)

        /**
         * Builds the modal team-member route that carries an appointment id; SELECT_TEAM_MEMBERS
         * itself has no placeholder and is used as is.
         */
        fun addTeamMembers(appointmentId: String) =
            Routes.SELECT_TEAM_MEMBERS_MODAL.replace("{appointmentId}", appointmentId)

        /**
         * The serviceId here fills the modal pattern; the non-modal SELECT_PRIMARY_SERVICE takes
         * no argument.
         */
        fun selectPrimaryServiceModal(serviceId: String) =
            Routes.SELECT_PRIMARY_SERVICE_MODAL.replace("{serviceId}", serviceId)

        fun invoiceDetails(invoiceId: String) =
            Routes.INVOICE_DETAILS.replace("{invoiceId}", invoiceId)

        /**
         * The Int from toInt is turned into a String before replacement, because replace needs
         * text.
         */
        fun invoiceAddPayment(invoiceId: String, fullPayment: Boolean): String {
            return Routes.INVOICE_ADD_PAYMENT.replace("{invoiceId}", invoiceId)
                .replace("{fullPayment}", fullPayment.toInt().toString())
        }

        /**
         * customerName is placed into the path unchanged, so spaces or a "/" in the name go
         * straight into the route.
         */
        fun inboxConversation(customerId: String, customerName: String): String {
            return Routes.INBOX_CONVERSATION.replace("{customerId}", customerId)
                .replace("{customerName}", customerName)
        }

        /**
         * Uses the OnwardAction constant's name, so the receiving screen recovers the action by
         * that same name.
         */
        fun selectPetsWithAction(action: OnwardAction): String {
            return Routes.SELECT_PETS_WITH_ACTION.replace("{action}", action.name)
        }

        /**
         * A real value of "none" would give the same path as null, so the reading side cannot tell
         * the two apart.
         */
        fun invoiceSelectPaymentMethod(clientPreferred: String?): String {
            return Routes.INVOICE_SELECT_PAYMENT_METHOD.replace("{clientPreferred}", clientPreferred ?: "none")
        }

    }

    /**
     * Chooses bottom tabs by role, and the result holds only labels and icons.
     */
    object Tabs {
        /**
         * teamMember gets two tabs; every other role gets five. The first two items have the same
         * labels and order in both lists, so indexes 0 and 1 mean Home and Appts for every role.
         */
        fun navItems(teamMemberRole: TeamMemberRole) : List<NavItem> {
            return when(teamMemberRole) {
                TeamMemberRole.teamMember -> {
                    listOf(
                        NavItem("Home", Icons.Rounded.Home),
                        NavItem("Appts", Icons.Rounded.CalendarToday)
                    )
                }
                else -> {
                    listOf(
                        NavItem("Home", Icons.Rounded.Home),
                        NavItem("Appts", Icons.Rounded.CalendarToday),
                        NavItem("Clients", Icons.Rounded.People),
                        NavItem("Invoices", Icons.Rounded.AttachMoney),
                        NavItem("Inbox", Icons.Rounded.Inbox)
                    )
                }
            }

        }
    }
}

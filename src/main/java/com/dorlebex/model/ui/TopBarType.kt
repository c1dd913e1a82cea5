/*
 * Maps each top bar variant to a string id from this module's R class, used as its title. Several
 * variants share one title, so the title alone does not identify the variant.
 */
package com.dorlebex.model.ui

import com.dorlebex.model.R

enum class TopBarType(val titleRes: Int) {
    LOGIN(R.string.title_login),
    FORGOT_PASSWORD(R.string.title_forgot_password),
    REGISTER(R.string.title_register),
    HOME_SCREEN(R.string.title_activities),
    APPOINTMENT(R.string.title_appointments),
    SELECT_PETS(R.string.title_select_pets),
    WALK(R.string.title_walk),
    /**
     * WALK_END reuses the WALK title, so both variants show the same text.
     */
    WALK_END(R.string.title_walk),
    COMPLETED_ACTIVITIES(R.string.title_completed_activities),
    WALK_DETAILS(R.string.title_walk_details),
    TAXI_DETAILS(R.string.title_taxi_details),
    DROP_IN(R.string.title_drop_in),
    DAY_CARE(R.string.title_day_care),
    BOARDING(R.string.title_boarding),
    HOME_SITTING(R.string.title_home_sitting),
    OVERNIGHT_STAY(R.string.title_overnight_stay),
    TRAINING(R.string.title_training),
    SETTINGS(R.string.title_settings),
    YOUR_INFORMATION(R.string.title_your_information),
    CLIENTS_SCREEN(R.string.title_clients),
    /**
     * Shares the CLIENTS_SCREEN title.
     */
    UPDATE_CLIENT_SCREEN(R.string.title_clients),
    CLIENT_DETAILS_SCREEN(R.string.title_client_details),
    ALERTS_SCREEN(R.string.title_alerts),
    ADD_PET(R.string.title_add_pet),
    PET_DETAILS(R.string.title_pet_details),
    SITTING_DETAILS(R.string.title_sitting_details),
    INBOX(R.string.title_inbox),
    INVOICES(R.string.title_invoices),
    SUBSCRIPTION(R.string.title_subscription),
    APPOINTMENT_DETAILS(R.string.title_appointment_details),
    SUBSCRIPTION_MANAGEMENT(R.string.title_sub_management),
    /**
     * Zero is never a valid Android resource id, so check for NONE before resolving its titleRes
     * as a string.
     */
    NONE(0)
}

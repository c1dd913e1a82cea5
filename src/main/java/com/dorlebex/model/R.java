package com.dorlebex.model;

/**
 * Module-specific R class for the Model feature module.
 */
public final class R {
    private R() {}

    public static final class string {

        public static int title_activities = 0x7f130387;

        public static int title_add_pet = 0x7f130388;

        public static int title_alerts = 0x7f130389;

        public static int title_appointment_details = 0x7f13038a;

        public static int title_appointments = 0x7f13038b;

        public static int title_boarding = 0x7f13038c;

        public static int title_client_details = 0x7f13038d;

        public static int title_clients = 0x7f13038e;

        public static int title_completed_activities = 0x7f13038f;

        public static int title_day_care = 0x7f130390;

        public static int title_drop_in = 0x7f130391;

        public static int title_forgot_password = 0x7f130392;

        public static int title_home_sitting = 0x7f130393;

        public static int title_inbox = 0x7f130394;

        public static int title_invoices = 0x7f130395;

        public static int title_login = 0x7f130396;

        public static int title_overnight_stay = 0x7f130397;

        public static int title_pet_details = 0x7f130398;

        public static int title_register = 0x7f130399;

        public static int title_select_pets = 0x7f13039a;

        public static int title_settings = 0x7f13039b;

        public static int title_sitting_details = 0x7f13039c;

        public static int title_sub_management = 0x7f13039d;

        public static int title_subscription = 0x7f13039e;

        public static int title_summary = 0x7f13039f;

        public static int title_taxi_details = 0x7f1303a0;

        public static int title_training = 0x7f1303a1;

        public static int title_update_client = 0x7f1303a2;

        public static int title_walk = 0x7f1303a3;

        public static int title_walk_details = 0x7f1303a4;

        public static int title_your_information = 0x7f1303a5;

        private string() {}
    }
}

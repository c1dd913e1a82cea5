package com.dorlebex.ui;

/**
 * Module-specific R class for the UI feature module.
 */
public final class R {
    private R() {}

    public static final class drawable {

        public static int cash_app = 0x7f080088;

        public static int cheque = 0x7f080089;

        public static int dog_placeholder = 0x7f0800a4;

        public static int google_logo = 0x7f0800f6;

        public static int ic_outline_calendar_month_24 = 0x7f08010f;

        public static int ic_outline_explore_24 = 0x7f080110;

        public static int ic_outline_inbox_24 = 0x7f080111;

        public static int ic_outline_paid_24 = 0x7f080112;

        public static int ic_outline_people_24 = 0x7f080113;

        public static int ic_upload = 0x7f080118;

        public static int illo_alerts = 0x7f08011a;

        public static int illo_all_walking = 0x7f08011b;

        public static int illo_appointments_light = 0x7f08011c;

        public static int illo_clients_light = 0x7f08011d;

        public static int illo_inbox_light = 0x7f08011e;

        public static int illo_invoices_light = 0x7f08011f;

        public static int illo_mutt_sitting = 0x7f080120;

        public static int illo_pet_sitting_light = 0x7f080121;

        public static int illo_pets = 0x7f080122;

        public static int illo_pets_cropped = 0x7f080123;

        public static int illo_pick_up = 0x7f080124;

        public static int illo_team = 0x7f080125;

        public static int illo_tracking_light = 0x7f080126;

        public static int illo_walkies_pro = 0x7f080127;

        public static int illo_walkies_pro_dog = 0x7f080128;

        public static int message_all = 0x7f0801b7;

        public static int message_client = 0x7f0801b8;

        public static int outline_pets_24 = 0x7f0801ec;

        public static int paylink = 0x7f0801ed;

        public static int paypal = 0x7f0801ee;

        public static int start_date = 0x7f0801fa;

        public static int venmo = 0x7f0801fe;

        public static int zelle = 0x7f080202;

        private drawable() {}
    }

    public static final class font {

        public static int roboto_bold = 0x7f090000;

        public static int roboto_medium = 0x7f090001;

        public static int roboto_regular = 0x7f090003;

        private font() {}
    }

    public static final class string {

        public static int boarding = 0x7f130021;

        public static int boarding_ended = 0x7f130022;

        public static int boarding_started = 0x7f130023;

        public static int daycare = 0x7f130057;

        public static int daycare_ended = 0x7f130058;

        public static int daycare_started = 0x7f130059;

        public static int drop_in = 0x7f13005e;

        public static int drop_in_ended = 0x7f13005f;

        public static int drop_in_started = 0x7f130060;

        public static int empty = 0x7f130063;

        public static int first_name = 0x7f1300a4;

        public static int grooming = 0x7f1300ac;

        public static int grooming_ended = 0x7f1300ad;

        public static int grooming_started = 0x7f1300ae;

        public static int home_sitting = 0x7f1300b1;

        public static int home_sitting_ended = 0x7f1300b2;

        public static int home_sitting_started = 0x7f1300b3;

        public static int meet_and_greet = 0x7f1302e9;

        public static int meet_and_greet_ended = 0x7f1302ea;

        public static int meet_and_greet_started = 0x7f1302eb;

        public static int overnight = 0x7f130348;

        public static int overnight_stay_ended = 0x7f130349;

        public static int overnight_stay_started = 0x7f13034a;

        public static int pees = 0x7f130352;

        public static int poops = 0x7f130360;

        public static int taxi = 0x7f130382;

        public static int taxi_ended = 0x7f130383;

        public static int taxi_started = 0x7f130384;

        public static int text_notes = 0x7f130386;

        public static int training = 0x7f1303a8;

        public static int training_ended = 0x7f1303a9;

        public static int training_started = 0x7f1303aa;

        public static int travel_log = 0x7f1303ab;

        public static int walk = 0x7f1303b1;

        public static int walk_ended = 0x7f1303b2;

        public static int walk_started = 0x7f1303b3;

        private string() {}
    }
}

package com.dorlebex.walkies;

/**
 * R class for the main application module.
 */
public final class R {
    private R() {}

    public static final class color {

        public static int white = 0x7f06035b;

        public static int background_progress_color = 0x7f060021;

        public static int background_video_color = 0x7f060022;

        public static int black = 0x7f060023;

        public static int black_translucent = 0x7f060024;

        public static int ic_launcher_background = 0x7f060079;

        public static int line_button = 0x7f0600a6;

        public static int line_color = 0x7f0600a7;

        public static int notif = 0x7f060338;

        public static int progress_color = 0x7f060343;

        public static int purple_200 = 0x7f060344;

        public static int purple_500 = 0x7f060345;

        public static int purple_700 = 0x7f060346;

        public static int shadow_color = 0x7f06034d;

        public static int sign_in_background = 0x7f06034e;

        public static int teal_200 = 0x7f060355;

        public static int teal_700 = 0x7f060356;

        private color() {}
    }

    public static final class dimen {

        public static int frames_video_height = 0x7f0700b9;

        public static int progress_video_line_height = 0x7f070378;

        public static int text_small = 0x7f070380;

        private dimen() {}
    }

    public static final class drawable {

        public static int ic_launcher_background = 0x7f080105;

        public static int ic_launcher_foreground = 0x7f080106;

        public static int ic_notif = 0x7f08010e;

        public static int ic_play_video = 0x7f080114;

        public static int loader = 0x7f08018d;

        public static int play_button = 0x7f0801ef;

        public static int record_active = 0x7f0801f2;

        public static int record_inactive = 0x7f0801f3;

        public static int rounded_textview_video_trim = 0x7f0801f4;

        public static int seek_left_handle = 0x7f0801f5;

        public static int seek_line = 0x7f0801f6;

        public static int seek_middle_handle = 0x7f0801f7;

        public static int seek_right_handle = 0x7f0801f8;

        public static int seekbar_bg = 0x7f0801f9;

        public static int walkies = 0x7f0801ff;

        public static int walkies_plus = 0x7f080200;

        public static int walkies_pro = 0x7f080201;

        private drawable() {}
    }

    public static final class id {

        public static int compose_view = 0x7f0a00a5;

        public static int cropFrame = 0x7f0a00b7;

        public static int cropSeekbar = 0x7f0a00b9;

        public static int handlerTop = 0x7f0a014a;

        public static int iconVideoPlay = 0x7f0a015e;

        public static int layout = 0x7f0a01a0;

        public static int layoutSurfaceView = 0x7f0a01a1;

        public static int progress_layout = 0x7f0a024a;

        public static int record = 0x7f0a0250;

        public static int seekerFrame = 0x7f0a027e;

        public static int textTimeSelection = 0x7f0a02cb;

        public static int timeFrame = 0x7f0a02dd;

        public static int timeLineBar = 0x7f0a02de;

        public static int timeLineFrame = 0x7f0a02df;

        public static int timeLineView = 0x7f0a02e0;

        public static int videoLoader = 0x7f0a0300;

        public static int videoTrimmer = 0x7f0a0301;

        private id() {}
    }

    public static final class layout {

        public static int activity_camera = 0x7f0d001c;

        public static int activity_trim = 0x7f0d001e;

        public static int view_cropper = 0x7f0d008c;

        public static int view_trimmer = 0x7f0d008d;

        private layout() {}
    }

    public static final class mipmap {

        public static int ic_launcher = 0x7f100000;

        public static int ic_launcher_foreground = 0x7f100001;

        public static int ic_launcher_round = 0x7f100002;

        private mipmap() {}
    }

    public static final class string {

        public static int active_activities = 0x7f13001b;

        public static int active_empty_text = 0x7f13001c;

        public static int an_error_has_occurred_please_check_and_try_again = 0x7f13001d;

        public static int app_name = 0x7f13001f;

        public static int breakfast = 0x7f13002a;

        public static int brought_mail_in = 0x7f13002b;

        public static int brought_packages_in = 0x7f13002c;

        public static int by_client = 0x7f13002d;

        public static int by_pets = 0x7f13002e;

        public static int cancel = 0x7f130036;

        public static int center = 0x7f130037;

        public static int check_your_inbox_for_a_password_reset_link = 0x7f13003b;

        public static int cleaned_home = 0x7f13003c;

        public static int close = 0x7f13003e;

        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f130041;

        public static int continue_with_email = 0x7f130054;

        public static int default_web_client_id = 0x7f13005c;

        public static int dinner = 0x7f13005d;

        public static int drop_in = 0x7f13005e;

        public static int email = 0x7f130062;

        public static int end = 0x7f130064;

        public static int everyone = 0x7f130067;

        public static int firebase_database_url = 0x7f1300a3;

        public static int forgotten_password = 0x7f1300a5;

        public static int full_name = 0x7f1300a6;

        public static int gcm_defaultSenderId = 0x7f1300a7;

        public static int google_api_key = 0x7f1300a8;

        public static int google_app_id = 0x7f1300a9;

        public static int google_crash_reporting_api_key = 0x7f1300aa;

        public static int google_storage_bucket = 0x7f1300ab;

        public static int home = 0x7f1300b0;

        public static int kilobyte = 0x7f130275;

        public static int litter_box = 0x7f130276;

        public static int log_travel = 0x7f130277;

        public static int login = 0x7f130278;

        public static int lunch = 0x7f130279;

        public static int medication = 0x7f1302e8;

        public static int megabyte = 0x7f1302ec;

        public static int must_select_pet_dialog_text = 0x7f13032b;

        public static int next = 0x7f13032d;

        public static int no_notes = 0x7f13032e;

        public static int note = 0x7f130330;

        public static int notes = 0x7f130331;

        public static int ok = 0x7f130333;

        public static int onboarding_activity_reports_content = 0x7f130335;

        public static int onboarding_activity_reports_title = 0x7f130336;

        public static int onboarding_appointments_content = 0x7f130337;

        public static int onboarding_appointments_title = 0x7f130338;

        public static int onboarding_automatic_alerts_content = 0x7f130339;

        public static int onboarding_automatic_alerts_title = 0x7f13033a;

        public static int onboarding_bark_content = 0x7f13033b;

        public static int onboarding_bark_title = 0x7f13033c;

        public static int onboarding_clients_content = 0x7f13033d;

        public static int onboarding_clients_title = 0x7f13033e;

        public static int onboarding_invoices_content = 0x7f13033f;

        public static int onboarding_invoices_title = 0x7f130340;

        public static int onboarding_pet_sitting_content = 0x7f130341;

        public static int onboarding_pet_sitting_title = 0x7f130342;

        public static int onboarding_team_content = 0x7f130343;

        public static int onboarding_team_title = 0x7f130344;

        public static int onboarding_tracking_content = 0x7f130345;

        public static int onboarding_tracking_title = 0x7f130346;

        public static int overall_notes = 0x7f130347;

        public static int password = 0x7f13034b;

        public static int pee = 0x7f130351;

        public static int pees = 0x7f130352;

        public static int photos = 0x7f130353;

        public static int pickup = 0x7f130357;

        public static int pickup_drop_off = 0x7f130358;

        public static int pickup_empty_text = 0x7f130359;

        public static int please_enter_a_password = 0x7f13035a;

        public static int please_enter_a_valid_email_address = 0x7f13035b;

        public static int please_enter_your_email_address = 0x7f13035c;

        public static int please_enter_your_full_name = 0x7f13035d;

        public static int please_enter_your_password = 0x7f13035e;

        public static int poop = 0x7f13035f;

        public static int poops = 0x7f130360;

        public static int project_id = 0x7f130361;

        public static int register = 0x7f130364;

        public static int reset = 0x7f130365;

        public static int reset_password_sent = 0x7f130366;

        public static int save = 0x7f130367;

        public static int search_by_pet_or_client = 0x7f130368;

        public static int search_client_name = 0x7f130369;

        public static int search_pet_name = 0x7f13036b;

        public static int select_all = 0x7f13036f;

        public static int select_pets = 0x7f130370;

        public static int share = 0x7f130372;

        public static int short_seconds = 0x7f130373;

        public static int sign_in = 0x7f130376;

        public static int sign_in_with_google = 0x7f130377;

        public static int sign_up = 0x7f130378;

        public static int sitting = 0x7f130379;

        public static int sorted_trash = 0x7f13037a;

        public static int start = 0x7f13037b;

        public static int subscribe_1_team_member = 0x7f13037d;

        public static int subscribe_x_team_member = 0x7f13037e;

        public static int supplement = 0x7f13037f;

        public static int taxi = 0x7f130382;

        public static int training = 0x7f1303a8;

        public static int treat = 0x7f1303ac;

        public static int unselect_all = 0x7f1303ad;

        public static int update = 0x7f1303ae;

        public static int video = 0x7f1303af;

        public static int view = 0x7f1303b0;

        public static int walk = 0x7f1303b1;

        public static int water = 0x7f1303b4;

        public static int watered_plants = 0x7f1303b5;

        public static int x_had_breakfast = 0x7f1303b6;

        public static int x_had_dinner = 0x7f1303b7;

        public static int x_had_face_cut = 0x7f1303b8;

        public static int x_had_feet_cut = 0x7f1303b9;

        public static int x_had_hair_cut = 0x7f1303ba;

        public static int x_had_litter = 0x7f1303bb;

        public static int x_had_lunch = 0x7f1303bc;

        public static int x_had_medication = 0x7f1303bd;

        public static int x_had_nails_cut = 0x7f1303be;

        public static int x_had_sanitary_cut = 0x7f1303bf;

        public static int x_had_supplement = 0x7f1303c0;

        public static int x_had_treat = 0x7f1303c1;

        public static int x_had_water = 0x7f1303c2;

        public static int x_is_dry = 0x7f1303c3;

        public static int x_is_drying = 0x7f1303c4;

        public static int x_peed = 0x7f1303c5;

        public static int x_pooped = 0x7f1303c6;

        public static int x_was_bathed = 0x7f1303c7;

        public static int x_was_deshed = 0x7f1303c8;

        private string() {}
    }

    public static final class style {

        public static int Theme_Camera = 0x7f140263;

        public static int Theme_Splash = 0x7f1402b4;

        public static int Theme_Walkies = 0x7f1402b8;

        private style() {}
    }

    public static final class xml {

        public static int backup_rules = 0x7f160000;

        public static int data_extraction_rules = 0x7f160001;

        public static int provider_paths = 0x7f160006;

        private xml() {}
    }
}

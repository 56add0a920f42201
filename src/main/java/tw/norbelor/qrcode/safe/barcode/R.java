package tw.norbelor.qrcode.safe.barcode;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int buttonSize = 2130771974;
        public static final int circleCrop = 2130771973;
        public static final int colorScheme = 2130771975;
        public static final int imageAspectRatio = 2130771972;
        public static final int imageAspectRatioAdjust = 2130771971;
        public static final int scopeUris = 2130771976;
    }

    public static final class bool {
        public static final int ga_autoActivityTracking = 2131034112;
        public static final int ga_reportUncaughtExceptions = 2131034113;
    }

    public static final class color {
        public static final int black = 2131099648;
        public static final int blue = 2131099649;
        public static final int common_google_signin_btn_text_dark = 2131099673;
        public static final int common_google_signin_btn_text_dark_default = 2131099650;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099651;
        public static final int common_google_signin_btn_text_dark_focused = 2131099652;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099653;
        public static final int common_google_signin_btn_text_light = 2131099674;
        public static final int common_google_signin_btn_text_light_default = 2131099654;
        public static final int common_google_signin_btn_text_light_disabled = 2131099655;
        public static final int common_google_signin_btn_text_light_focused = 2131099656;
        public static final int common_google_signin_btn_text_light_pressed = 2131099657;
        public static final int contents_text = 2131099658;
        public static final int encode_view = 2131099659;
        public static final int possible_result_points = 2131099660;
        public static final int result_image_border = 2131099661;
        public static final int result_minor_text = 2131099662;
        public static final int result_points = 2131099663;
        public static final int result_text = 2131099664;
        public static final int result_view = 2131099665;
        public static final int status_text = 2131099666;
        public static final int status_view = 2131099667;
        public static final int transparent = 2131099668;
        public static final int viewfinder_frame = 2131099669;
        public static final int viewfinder_laser = 2131099670;
        public static final int viewfinder_mask = 2131099671;
        public static final int white = 2131099672;
    }

    public static final class drawable {
        public static final int border = 2130837504;
        public static final int btn68 = 2130837505;
        public static final int btn7_100 = 2130837506;
        public static final int checked = 2130837507;
        public static final int common_full_open_on_phone = 2130837508;
        public static final int common_google_signin_btn_icon_dark = 2130837509;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837510;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837511;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837512;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837513;
        public static final int common_google_signin_btn_icon_light = 2130837514;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837515;
        public static final int common_google_signin_btn_icon_light_focused = 2130837516;
        public static final int common_google_signin_btn_icon_light_normal = 2130837517;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837518;
        public static final int common_google_signin_btn_text_dark = 2130837519;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837520;
        public static final int common_google_signin_btn_text_dark_focused = 2130837521;
        public static final int common_google_signin_btn_text_dark_normal = 2130837522;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837523;
        public static final int common_google_signin_btn_text_light = 2130837524;
        public static final int common_google_signin_btn_text_light_disabled = 2130837525;
        public static final int common_google_signin_btn_text_light_focused = 2130837526;
        public static final int common_google_signin_btn_text_light_normal = 2130837527;
        public static final int common_google_signin_btn_text_light_pressed = 2130837528;
        public static final int copy = 2130837529;
        public static final int flashoff = 2130837530;
        public static final int flashon = 2130837531;
        public static final int grid_color_selector = 2130837532;
        public static final int history_checkbox = 2130837533;
        public static final int ic_menu_cc_am = 2130837534;
        public static final int ic_menu_star = 2130837535;
        public static final int icon = 2130837536;
        public static final int introduction_480_720 = 2130837537;
        public static final int introduction_720_480 = 2130837538;
        public static final int qrscan = 2130837539;
        public static final int unchecked = 2130837540;
    }

    public static final class id {
        public static final int adjust_height = 2131165191;
        public static final int adjust_width = 2131165192;
        public static final int auto = 2131165197;
        public static final int auto_focus = 2131165184;
        public static final int closeBtn = 2131165210;
        public static final int contents_text_view = 2131165205;
        public static final int copyBtn = 2131165206;
        public static final int dark = 2131165198;
        public static final int decode = 2131165185;
        public static final int decode_failed = 2131165186;
        public static final int decode_succeeded = 2131165187;
        public static final int displayValue = 2131165214;
        public static final int icon_only = 2131165194;
        public static final int introduction = 2131165218;
        public static final int itemCheckBox = 2131165215;
        public static final int lLayout = 2131165211;
        public static final int light = 2131165199;
        public static final int listView = 2131165216;
        public static final int menu_delete = 2131165227;
        public static final int menu_feedback = 2131165223;
        public static final int menu_flashlight = 2131165220;
        public static final int menu_help = 2131165225;
        public static final int menu_history = 2131165222;
        public static final int menu_image = 2131165221;
        public static final int menu_pro = 2131165224;
        public static final int menu_scan = 2131165226;
        public static final int none = 2131165193;
        public static final int openBtn = 2131165207;
        public static final int otherBtn = 2131165209;
        public static final int preview_view = 2131165201;
        public static final int quit = 2131165188;
        public static final int rLayout = 2131165200;
        public static final int restart_preview = 2131165189;
        public static final int result_view = 2131165203;
        public static final int return_scan_result = 2131165190;
        public static final int rootlayout = 2131165217;
        public static final int scanDate = 2131165213;
        public static final int smsBtn = 2131165208;
        public static final int standard = 2131165195;
        public static final int status_view = 2131165212;
        public static final int type_text_view = 2131165204;
        public static final int viewfinder_view = 2131165202;
        public static final int webview = 2131165219;
        public static final int wide = 2131165196;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230720;
    }

    public static final class layout {
        public static final int capture = 2130903040;
        public static final int decoder = 2130903041;
        public static final int history_content = 2130903042;
        public static final int history_list = 2130903043;
        public static final int introduction = 2130903044;
        public static final int introduction_webview = 2130903045;
        public static final int main = 2130903046;
    }

    public static final class menu {
        public static final int capture = 2131361792;
        public static final int history = 2131361793;
    }

    public static final class string {
        public static final int accept = 2130968576;
        public static final int app_name = 2130968644;
        public static final int btn_appsearch = 2130968603;
        public static final int btn_booksearch = 2130968604;
        public static final int btn_close = 2130968605;
        public static final int btn_contact = 2130968606;
        public static final int btn_copy = 2130968607;
        public static final int btn_email = 2130968608;
        public static final int btn_link = 2130968609;
        public static final int btn_message = 2130968610;
        public static final int btn_openmap = 2130968611;
        public static final int btn_phone = 2130968612;
        public static final int btn_productsearch = 2130968613;
        public static final int btn_wifi = 2130968614;
        public static final int common_google_play_services_enable_button = 2130968577;
        public static final int common_google_play_services_enable_text = 2130968578;
        public static final int common_google_play_services_enable_title = 2130968579;
        public static final int common_google_play_services_install_button = 2130968580;
        public static final int common_google_play_services_install_text = 2130968581;
        public static final int common_google_play_services_install_title = 2130968582;
        public static final int common_google_play_services_notification_ticker = 2130968583;
        public static final int common_google_play_services_unknown_issue = 2130968584;
        public static final int common_google_play_services_unsupported_text = 2130968585;
        public static final int common_google_play_services_update_button = 2130968586;
        public static final int common_google_play_services_update_text = 2130968587;
        public static final int common_google_play_services_update_title = 2130968588;
        public static final int common_google_play_services_updating_text = 2130968589;
        public static final int common_google_play_services_wear_update_text = 2130968590;
        public static final int common_open_on_phone = 2130968591;
        public static final int common_signin_button_text = 2130968592;
        public static final int common_signin_button_text_long = 2130968593;
        public static final int create_calendar_message = 2130968594;
        public static final int create_calendar_title = 2130968595;
        public static final int debug_menu_ad_information = 2130968596;
        public static final int debug_menu_creative_preview = 2130968597;
        public static final int debug_menu_title = 2130968598;
        public static final int debug_menu_troubleshooting = 2130968599;
        public static final int decline = 2130968600;
        public static final int error_email = 2130968645;
        public static final int error_number = 2130968646;
        public static final int error_sms = 2130968647;
        public static final int error_url = 2130968648;
        public static final int ga_trackingId = 2130968649;
        public static final int menu_about = 2130968615;
        public static final int menu_delete = 2130968616;
        public static final int menu_feedback = 2130968617;
        public static final int menu_flashlight = 2130968618;
        public static final int menu_help = 2130968619;
        public static final int menu_history = 2130968620;
        public static final int menu_image = 2130968621;
        public static final int menu_pro = 2130968622;
        public static final int menu_rate = 2130968623;
        public static final int menu_scan = 2130968624;
        public static final int menu_setting = 2130968625;
        public static final int menu_share = 2130968626;
        public static final int msg_connectwifi_desc = 2130968627;
        public static final int msg_default_status = 2130968628;
        public static final int msg_default_type = 2130968629;
        public static final int msg_image_decode_fail = 2130968630;
        public static final int msg_image_load_fail = 2130968650;
        public static final int msg_no_camera_permossion = 2130968631;
        public static final int msg_no_open_app = 2130968632;
        public static final int msg_no_storage_read_permission = 2130968633;
        public static final int msg_nocamera = 2130968634;
        public static final int r_btn1 = 2130968635;
        public static final int r_btn2 = 2130968636;
        public static final int r_btn3 = 2130968637;
        public static final int r_btn_close = 2130968638;
        public static final int r_desc = 2130968639;
        public static final int r_title = 2130968640;
        public static final int store_picture_message = 2130968601;
        public static final int store_picture_title = 2130968602;
        public static final int wifi_pass_label = 2130968641;
        public static final int wifi_ssid_label = 2130968642;
        public static final int wifi_type_label = 2130968643;
    }

    public static final class style {
        public static final int CaptureTheme = 2131296256;
        public static final int HistoryTheme = 2131296257;
        public static final int Theme_IAPTheme = 2131296258;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] AdsAttrs = new int[]{2130771968, 2130771969, 2130771970};
        public static final int[] LoadingImageView = new int[]{2130771971, 2130771972, 2130771973};
        public static final int[] SignInButton = new int[]{2130771974, 2130771975, 2130771976};
    }
}

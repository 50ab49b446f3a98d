package com.syvono.metro;

public final class R {

    public static final class anim {
        public static final int in_from_left = 2130968576;
        public static final int in_from_right = 2130968577;
        public static final int loading_indicator = 2130968578;
        public static final int out_to_left = 2130968579;
        public static final int out_to_right = 2130968580;
    }

    public static final class array {
        public static final int stations = 2131099648;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int button_bg = 2130837504;
        public static final int button_pressed = 2130837505;
        public static final int button_selector = 2130837506;
        public static final int button_top_bg = 2130837507;
        public static final int button_top_pressed = 2130837508;
        public static final int button_top_selector = 2130837509;
        public static final int cancal_button = 2130837510;
        public static final int cancal_button_pressed = 2130837511;
        public static final int cancel_button_selector = 2130837512;
        public static final int circle_checked = 2130837513;
        public static final int circle_unchecked = 2130837514;
        public static final int circular_progress = 2130837515;
        public static final int down = 2130837516;
        public static final int down_button_selector = 2130837517;
        public static final int down_pressed = 2130837518;
        public static final int ic_callus = 2130837519;
        public static final int ic_hesabeal = 2130837520;
        public static final int ic_iplocation = 2130837521;
        public static final int ic_irankar = 2130837522;
        public static final int ic_launcher = 2130837523;
        public static final int ic_legalbank = 2130837524;
        public static final int ic_metro_small = 2130837525;
        public static final int ic_names = 2130837526;
        public static final int ic_product = 2130837527;
        public static final int ic_smsbank = 2130837528;
        public static final int ic_smspanel = 2130837529;
        public static final int logo = 2130837530;
        public static final int progerss_back = 2130837531;
        public static final int submit_button = 2130837532;
        public static final int submit_button_pressed = 2130837533;
        public static final int submit_button_selector = 2130837534;
        public static final int up = 2130837535;
        public static final int up_button_selector = 2130837536;
        public static final int up_pressed = 2130837537;
        public static final int your_station = 2130837538;
    }

    public static final class id {
        public static final int ImageView01 = 2131230764;
        public static final int ImageView02 = 2131230767;
        public static final int ImageView03 = 2131230769;
        public static final int ImageView04 = 2131230771;
        public static final int ImageView05 = 2131230774;
        public static final int ImageView06 = 2131230778;
        public static final int TextView01 = 2131230721;
        public static final int TextView02 = 2131230722;
        public static final int TextView03 = 2131230729;
        public static final int TextView04 = 2131230728;
        public static final int TextView05 = 2131230743;
        public static final int TextView06 = 2131230744;
        public static final int TextView07 = 2131230746;
        public static final int TextView08 = 2131230766;
        public static final int TextView09 = 2131230723;
        public static final int TextView10 = 2131230725;
        public static final int TextView11 = 2131230727;
        public static final int TextView12 = 2131230726;
        public static final int TextView13 = 2131230749;
        public static final int TextView14 = 2131230750;
        public static final int TextView15 = 2131230724;
        public static final int TextView16 = 2131230772;
        public static final int TextView17 = 2131230757;
        public static final int TextView18 = 2131230761;
        public static final int TextView19 = 2131230762;
        public static final int TextView20 = 2131230775;
        public static final int TextView21 = 2131230780;
        public static final int TextView22 = 2131230777;
        public static final int TextView23 = 2131230779;
        public static final int btnCalc = 2131230758;
        public static final int btnCancel = 2131230783;
        public static final int btnDownlaodSMSBank = 2131230768;
        public static final int btnDownloadIPLocation = 2131230770;
        public static final int btnDownloadIrankar = 2131230765;
        public static final int btnDownloadKhoms = 2131230776;
        public static final int btnDownloadLegalBank = 2131230773;
        public static final int btnDownloadNames = 2131230781;
        public static final int btnDownloadSMSPanel = 2131230763;
        public static final int btnLeft = 2131230756;
        public static final int btnRight = 2131230751;
        public static final int btnSend = 2131230737;
        public static final int btnSubmit = 2131230784;
        public static final int edtDetails = 2131230735;
        public static final int edtEmail = 2131230733;
        public static final int edtName = 2131230731;
        public static final int imageView1 = 2131230760;
        public static final int imgAdvertise = 2131230782;
        public static final int imgCallus = 2131230740;
        public static final int imgGhadir = 2131230748;
        public static final int imgLoading = 2131230785;
        public static final int imgProducts = 2131230739;
        public static final int imgVakilabad = 2131230747;
        public static final int layoutProgress = 2131230786;
        public static final int layoutStations = 2131230752;
        public static final int progress = 2131230787;
        public static final int scrollView1 = 2131230720;
        public static final int textView1 = 2131230738;
        public static final int textView2 = 2131230741;
        public static final int txtCenter = 2131230754;
        public static final int txtCurrentTime = 2131230745;
        public static final int txtDesc = 2131230789;
        public static final int txtDetails = 2131230734;
        public static final int txtEmail = 2131230732;
        public static final int txtLeft = 2131230753;
        public static final int txtMetroTime = 2131230742;
        public static final int txtName = 2131230730;
        public static final int txtNotification = 2131230759;
        public static final int txtProgress = 2131230788;
        public static final int txtRight = 2131230755;
        public static final int txtSend = 2131230736;
    }

    public static final class layout {
        public static final int activity_callus = 2130903040;
        public static final int activity_home = 2130903041;
        public static final int activity_products = 2130903042;
        public static final int dialog_exit = 2130903043;
        public static final int dialog_notification = 2130903044;
    }

    public static final class string {
        public static final int app_name = 2131034113;
        public static final int azadi = 2131034135;
        public static final int basij = 2131034128;
        public static final int danesh_amooz = 2131034139;
        public static final int dialog_button_submit = 2131034117;
        public static final int dialog_desc_exit = 2131034115;
        public static final int dialog_desc_failed = 2131034120;
        public static final int dialog_desc_internet_failed = 2131034121;
        public static final int dialog_desc_new_version = 2131034116;
        public static final int dialog_desc_please_wait = 2131034118;
        public static final int dialog_desc_success = 2131034119;
        public static final int eghbal_lahoori = 2131034143;
        public static final int emam_khomeyni = 2131034129;
        public static final int exit = 2131034114;
        public static final int felestin = 2131034133;
        public static final int ghadir = 2131034125;
        public static final int ghaem = 2131034131;
        public static final int haft_tir = 2131034140;
        public static final int hefdah_shahrivar = 2131034127;
        public static final int hello = 2131034112;
        public static final int khayam = 2131034134;
        public static final int kohestan_park = 2131034145;
        public static final int kosar = 2131034137;
        public static final int namayeshgah = 2131034144;
        public static final int no_train = 2131034123;
        public static final int notification_message_sent = 2131034122;
        public static final int park_melat = 2131034136;
        public static final int parvin_etesami = 2131034126;
        public static final int remaining_time = 2131034124;
        public static final int sadaf = 2131034141;
        public static final int sayad_shirazi = 2131034142;
        public static final int seyed_razi = 2131034138;
        public static final int shariati = 2131034130;
        public static final int taleghani = 2131034132;
        public static final int vakil_abad = 2131034146;
    }

    public static final class style {
        public static final int MyActivityAnimation = 2131165184;
        public static final int MyTheme = 2131165185;
    }
}

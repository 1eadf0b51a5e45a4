package rentebex.baseframe.kengsdk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int activityclose_anim = 2131034124;
        public static final int activityopen_anim = 2131034125;
        public static final int alpha_anim = 2131034126;
        public static final int alpha_anim_in = 2131034127;
        public static final int comment_enter = 2131034131;
        public static final int comment_exit = 2131034132;
        public static final int zoom_enter = 2131034190;
        public static final int zoom_exit = 2131034191;

        private anim() {
        }
    }

    public static final class color {
        public static final int action_sheet_blue = 2131623944;
        public static final int alpha_background = 2131623951;
        public static final int alpha_background1 = 2131623952;
        public static final int background_tab_pressed = 2131623971;
        public static final int black = 2131624000;
        public static final int black2 = 2131624001;
        public static final int black3 = 2131624002;
        public static final int dex_background = 2131624059;
        public static final int error = 2131624070;
        public static final int grean = 2131624124;
        public static final int line_default_color = 2131624225;
        public static final int list_view_item_org = 2131624226;
        public static final int list_view_item_white = 2131624227;
        public static final int page_other = 2131624246;
        public static final int transparent_background = 2131624355;
        public static final int verbose = 2131624426;
        public static final int warn = 2131624428;
        public static final int white = 2131624436;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361884;
        public static final int activity_vertical_margin = 2131361885;
        public static final int dialog_radius = 2131361951;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ksdk_personal_touxiang0 = 2130837947;
        public static final int ksdk_personal_touxiang1 = 2130837948;
        public static final int ksdk_personal_touxiang10 = 2130837949;
        public static final int ksdk_personal_touxiang11 = 2130837950;
        public static final int ksdk_personal_touxiang2 = 2130837951;
        public static final int ksdk_personal_touxiang3 = 2130837952;
        public static final int ksdk_personal_touxiang4 = 2130837953;
        public static final int ksdk_personal_touxiang5 = 2130837954;
        public static final int ksdk_personal_touxiang6 = 2130837955;
        public static final int ksdk_personal_touxiang7 = 2130837956;
        public static final int ksdk_personal_touxiang8 = 2130837957;
        public static final int ksdk_personal_touxiang9 = 2130837958;
        public static final int splash = 2130838722;
        public static final int v2_bg = 2130838990;
        public static final int v2_listview_scrollbar = 2130838991;
        public static final int v2_scrollbar = 2130838992;
        public static final int v2_selected = 2130838993;
        public static final int v2_unselect = 2130838994;
        public static final int v2_rentebex_button_cheakbox = 2130838995;
        public static final int v2_rentebex_button_green = 2130838996;
        public static final int v2_rentebex_button_orange = 2130838997;
        public static final int v2_rentebex_dialog_bg = 2130838998;
        public static final int v2_rentebex_dialog_idauth_bg = 2130838999;
        public static final int v2_rentebex_dialog_idauth_bg_000000 = 2130839000;
        public static final int rentebex_alert_btn = 2130839002;
        public static final int rentebex_alert_btn_left = 2130839003;
        public static final int rentebex_alert_btn_left_sel = 2130839004;
        public static final int rentebex_alert_btn_right = 2130839005;
        public static final int rentebex_alert_btn_right2 = 2130839006;
        public static final int rentebex_alert_btn_right3 = 2130839007;
        public static final int rentebex_alert_btn_right_sel = 2130839008;
        public static final int rentebex_alert_btn_right_sel2 = 2130839009;
        public static final int rentebex_alert_btn_right_sel3 = 2130839010;
        public static final int rentebex_alert_btn_sel = 2130839011;
        public static final int rentebex_alert_dialog_left_selector = 2130839012;
        public static final int rentebex_alert_dialog_right_selector_bule = 2130839013;
        public static final int rentebex_alert_dialog_right_selector_green = 2130839014;
        public static final int rentebex_alert_dialog_right_selector_red = 2130839015;
        public static final int rentebex_alert_dialog_selector = 2130839016;
        public static final int rentebex_boy = 2130839017;
        public static final int rentebex_common_closebtn = 2130839018;
        public static final int rentebex_cv_1 = 2130839019;
        public static final int rentebex_cv_2 = 2130839020;
        public static final int rentebex_cv_3 = 2130839021;
        public static final int rentebex_cv_4 = 2130839022;
        public static final int rentebex_cv_6 = 2130839023;
        public static final int rentebex_cv_7 = 2130839024;
        public static final int rentebex_cv_8 = 2130839025;
        public static final int rentebex_dialog_bg = 2130839026;
        public static final int rentebex_dialog_bg2 = 2130839027;
        public static final int rentebex_dialog_edittext = 2130839028;
        public static final int rentebex_dot = 2130839029;
        public static final int rentebex_dot_dark = 2130839030;
        public static final int rentebex_dot_white = 2130839031;
        public static final int rentebex_editviewbg = 2130839032;
        public static final int rentebex_girl = 2130839033;
        public static final int rentebex_listview_divider = 2130839034;
        public static final int rentebex_listview_divider2 = 2130839035;
        public static final int rentebex_listview_scrollbar = 2130839036;
        public static final int rentebex_loading = 2130839037;
        public static final int rentebex_nextgame = 2130839038;
        public static final int rentebex_onclickbtu = 2130839039;
        public static final int rentebex_payorder_textbg = 2130839040;
        public static final int rentebex_scrollbar_style = 2130839041;
        public static final int rentebex_start = 2130839042;
        public static final int rentebex_start_page = 2130839043;
        public static final int rentebex_testbg = 2130839044;
        public static final int rentebex_testbg1 = 2130839045;
        public static final int rentebex_testbg2 = 2130839046;
        public static final int rentebex_testbg3 = 2130839047;
        public static final int rentebex_testbg4 = 2130839048;
        public static final int rentebex_testicon = 2130839049;
        public static final int rentebex_testicon1 = 2130839050;
        public static final int rentebex_testicon2 = 2130839051;
        public static final int rentebex_testicon3 = 2130839052;
        public static final int rentebex_testnullicon = 2130839053;
        public static final int rentebex_texticon2 = 2130839054;
        public static final int rentebex_tips = 2130839055;
        public static final int rentebex_toast_bg = 2130839056;
        public static final int rentebex_unclickbtu = 2130839057;
        public static final int rentebex_web_view_close_normal = 2130839058;
        public static final int rentebex_web_view_close_pressed = 2130839059;
        public static final int rentebex_webview_close_button = 2130839060;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adParam = 2131757085;
        public static final int authid_edit = 2131756991;
        public static final int authid_edit2 = 2131757042;
        public static final int authid_text = 2131757041;
        public static final int authid_tips = 2131757039;
        public static final int authname_edit = 2131756992;
        public static final int authname_edit2 = 2131757045;
        public static final int authname_text = 2131757044;
        public static final int autoloopswitch_lable_image_id = 2131755017;
        public static final int autoloopswitch_pagershow_id = 2131755018;
        public static final int autoloopswitch_title_textview_id = 2131755019;
        public static final int autoloopswitch_viewpager_id = 2131755020;
        public static final int bottombox = 2131756981;
        public static final int bottomlabel = 2131756977;
        public static final int box = 2131756978;
        public static final int btn_neg = 2131757060;
        public static final int btn_pos = 2131757061;
        public static final int cannel = 2131756979;
        public static final int change_float = 2131757064;
        public static final int cheakAdPos = 2131757083;
        public static final int cheakbox = 2131756974;
        public static final int close = 2131756980;
        public static final int closebanner = 2131757078;
        public static final int closenative = 2131757080;
        public static final int coment_edited_tips = 2131757102;
        public static final int comment_editview = 2131757101;
        public static final int comment_item_bannerad = 2131757108;
        public static final int comment_item_icon = 2131757104;
        public static final int comment_item_usercomment = 2131757107;
        public static final int comment_item_username = 2131757106;
        public static final int comment_item_zan = 2131757113;
        public static final int comment_item_zannum = 2131757114;
        public static final int comment_listview = 2131757097;
        public static final int comment_load_tips = 2131757099;
        public static final int comment_log = 2131757062;
        public static final int comment_sendcomment = 2131757100;
        public static final int comment_tips = 2131757098;
        public static final int comment_title_closebtu = 2131757096;
        public static final int comment_title_duiqi = 2131757094;
        public static final int comment_title_layout = 2131757093;
        public static final int comment_title_pagenum = 2131757095;
        public static final int comment_view = 2131757092;
        public static final int commentlayout = 2131757105;
        public static final int commentview_item = 2131757103;
        public static final int dialog_Authentication = 2131757038;
        public static final int dialog_Authid_layout = 2131757040;
        public static final int dialog_Authname_layout = 2131757043;
        public static final int dialog_deletelogs = 2131757052;
        public static final int dialog_error = 2131757056;
        public static final int dialog_line = 2131757057;
        public static final int dialog_loglist = 2131757053;
        public static final int dialog_logverbose = 2131757054;
        public static final int dialog_logwarn = 2131757055;
        public static final int dialog_scrollview = 2131757046;
        public static final int dialog_search = 2131757049;
        public static final int dialog_searchbtu = 2131757051;
        public static final int dialog_searchbtulayout = 2131757050;
        public static final int dialog_searchlayout = 2131757048;
        public static final int dialogclose = 2131757087;
        public static final int dialogclosebtu = 2131757088;
        public static final int edit = 2131756993;
        public static final int edit_msg = 2131757037;
        public static final int editbg = 2131757117;
        public static final int fcmtz1 = 2131756989;
        public static final int fcmtz2 = 2131756990;
        public static final int full_ad = 2131757165;
        public static final int get_appid = 2131757063;
        public static final int imageView1 = 2131755721;
        public static final int initad = 2131757072;
        public static final int iv_start = 2131755722;
        public static final int keng_startvideo = 2131757167;
        public static final int keng_videoskip = 2131757166;
        public static final int keng_viewpager_h = 2131755720;
        public static final int keng_viewpager_v = 2131755723;
        public static final int lLayout_bg = 2131757034;
        public static final int listad_adview = 2131757109;
        public static final int listad_icon = 2131757110;
        public static final int listad_image = 2131757112;
        public static final int listad_title = 2131757111;
        public static final int listview = 2131757058;
        public static final int listview2 = 2131757059;
        public static final int ll = 2131755706;
        public static final int llToast = 2131757168;
        public static final int loginview_exit = 2131756985;
        public static final int loginview_layout = 2131756983;
        public static final int loginview_login = 2131756984;
        public static final int loopswitch = 2131757127;
        public static final int loopswitch_view = 2131757126;
        public static final int moregame_headlist = 2131757129;
        public static final int moregame_image_line1 = 2131757128;
        public static final int moregame_image_line2 = 2131757136;
        public static final int moregame_listview1 = 2131757139;
        public static final int moregame_listview2 = 2131757140;
        public static final int moregame_listview3 = 2131757141;
        public static final int moregame_listview_button = 2131757123;
        public static final int moregame_listview_image = 2131757120;
        public static final int moregame_listview_msg = 2131757122;
        public static final int moregame_listview_name = 2131757121;
        public static final int moregame_listviewalllist = 2131757138;
        public static final int moregame_tips1 = 2131757137;
        public static final int moregame_view = 2131757124;
        public static final int moregame_view_closebtu = 2131757125;
        public static final int notice_itemlist = 2131757142;
        public static final int notice_listview = 2131757147;
        public static final int notice_listview_clickimage = 2131757144;
        public static final int notice_listview_msg = 2131757146;
        public static final int notice_listview_title = 2131757143;
        public static final int notice_loading = 2131757150;
        public static final int notice_textcontent = 2131757149;
        public static final int notice_textview = 2131757148;
        public static final int notice_viewtips = 2131757145;
        public static final int pay_btn = 2131757069;
        public static final int pay_btntest = 2131757070;
        public static final int pay_moni = 2131757071;
        public static final int paycodes = 2131757084;
        public static final int payorder_listview = 2131757164;
        public static final int payorder_listview_button = 2131757160;
        public static final int payorder_listview_goodsmsg = 2131757151;
        public static final int payorder_listview_mount = 2131757154;
        public static final int payorder_listview_mountmsg = 2131757155;
        public static final int payorder_listview_msg = 2131757152;
        public static final int payorder_listview_msgmsg = 2131757153;
        public static final int payorder_listview_orderid = 2131757158;
        public static final int payorder_listview_orderidmsg = 2131757159;
        public static final int payorder_listview_time = 2131757156;
        public static final int payorder_listview_timetmsg = 2131757157;
        public static final int payorder_listviewlayout = 2131757163;
        public static final int payorder_view_closebtu = 2131757161;
        public static final int payorder_viewtips = 2131757162;
        public static final int scrollView = 2131755217;
        public static final int scroll_text = 2131757047;
        public static final int sdkVersion = 2131757086;
        public static final int sdklist = 2131757074;
        public static final int servertime = 2131757081;
        public static final int shenhe = 2131757073;
        public static final int shoebanner = 2131757077;
        public static final int shoevideo = 2131757076;
        public static final int show_auth = 2131757065;
        public static final int show_healthytime1 = 2131757066;
        public static final int show_healthytime2 = 2131757067;
        public static final int show_healthytime3 = 2131757068;
        public static final int showexchangecode = 2131757082;
        public static final int showinter = 2131757075;
        public static final int shownative = 2131757079;
        public static final int startgame = 2131756982;
        public static final int startgame2 = 2131756986;
        public static final int sxk_private = 2131756988;
        public static final int sxk_public = 2131756987;
        public static final int title = 2131755069;
        public static final int tvTextToast = 2131757169;
        public static final int txt_msg = 2131757036;
        public static final int txt_title = 2131757035;
        public static final int userauthen1 = 2131756975;
        public static final int userauthen2 = 2131756976;
        public static final int v_a_e_backImgBtn = 2131757171;
        public static final int v_a_e_progressBar = 2131757172;
        public static final int v_a_e_web = 2131757170;
        public static final int web_swtich_image = 2131757089;
        public static final int web_swtich_title = 2131757090;
        public static final int web_switch_desc = 2131757091;
        public static final int webview = 2131755299;
        public static final int rentebex_editactivityview = 2131757116;
        public static final int rentebex_editbgview = 2131757115;
        public static final int rentebex_editview = 2131757118;
        public static final int rentebex_float_icon = 2131757119;
        public static final int rentebex_moregame_baoxiao = 2131757132;
        public static final int rentebex_moregame_keng = 2131757130;
        public static final int rentebex_moregame_otherkeng = 2131757134;
        public static final int rentebex_textJP = 2131757131;
        public static final int rentebex_textWF = 2131757135;
        public static final int rentebex_textXZ = 2131757133;

        private id() {
        }
    }

    public static final class layout {
        public static final int keng_guide = 2130968725;
        public static final int keng_guide_v = 2130968726;
        public static final int v2_authentication_bottom = 2130969248;
        public static final int v2_dialog_alert = 2130969249;
        public static final int v2_gamestart = 2130969250;
        public static final int v2_inputlist = 2130969251;
        public static final int v2_inputone = 2130969252;
        public static final int v2_webview = 2130969253;
        public static final int rentebex_alertdialog = 2130969265;
        public static final int rentebex_alertdialog_debug = 2130969266;
        public static final int rentebex_authentication = 2130969267;
        public static final int rentebex_auto_switch_adapter = 2130969268;
        public static final int rentebex_comment_view = 2130969269;
        public static final int rentebex_comment_view_item = 2130969270;
        public static final int rentebex_dialog_listitem = 2130969271;
        public static final int rentebex_editview = 2130969272;
        public static final int rentebex_editview2 = 2130969273;
        public static final int rentebex_floatview = 2130969274;
        public static final int rentebex_moregame_listview_item = 2130969275;
        public static final int rentebex_moregame_view = 2130969276;
        public static final int rentebex_notice_listview_item = 2130969277;
        public static final int rentebex_notice_view = 2130969278;
        public static final int rentebex_payorderexchange_listview_item = 2130969279;
        public static final int rentebex_payorderexchange_view = 2130969280;
        public static final int rentebex_start_vertical = 2130969281;
        public static final int rentebex_startvideo = 2130969282;
        public static final int rentebex_toast = 2130969283;
        public static final int rentebex_web_view = 2130969284;

        private layout() {
        }
    }

    public static final class string {
        public static final int cbdw = 2131296819;
        public static final int download_click_open = 2131296642;
        public static final int download_coming_soon_download = 2131296643;
        public static final int download_current_downloaded_length = 2131296644;
        public static final int download_current_downloading_progress = 2131296645;
        public static final int download_download_fail = 2131296646;
        public static final int download_file_download = 2131296647;
        public static final int download_paused = 2131296648;
        public static final int download_tips = 2131296649;
        public static final int download_trickter = 2131296650;
        public static final int isbn = 2131296911;
        public static final int pzwh = 2131297096;
        public static final int rzh = 2131297112;
        public static final int www = 2131297275;
        public static final int zzr = 2131297280;

        private string() {
        }
    }

    public static final class style {
        public static final int AlertDialogStyle = 2131427485;
        public static final int AppBaseTheme = 2131427490;
        public static final int AppSplash = 2131427491;
        public static final int AppTheme = 2131427492;
        public static final int activityAnimation = 2131427760;
        public static final int kengsdk_android_p = 2131427772;
        public static final int kengsdk_android_p_half_translucent = 2131427773;
        public static final int kengsdk_android_p_translucent = 2131427774;

        private style() {
        }
    }

    public static final class xml {
        public static final int download_files_public = 2131165185;

        private xml() {
        }
    }
}

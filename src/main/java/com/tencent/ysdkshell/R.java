package com.tencent.ysdkshell;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int bg_round_corner = 2130837505;
        public static final int com_tencent_ysdk_auth_button_bg = 2130837506;
        public static final int com_tencent_ysdk_auth_icon_close = 2130837507;
        public static final int com_tencent_ysdk_icon_admin_apply_bg = 2130837508;
        public static final int com_tencent_ysdk_icon_admin_apply_flash = 2130837509;
        public static final int com_tencent_ysdk_icon_admin_apply_rocket = 2130837510;
        public static final int com_tencent_ysdk_icon_admin_launch_logo = 2130837511;
        public static final int com_tencent_ysdk_icon_app_bg = 2130837512;
        public static final int com_tencent_ysdk_icon_baoquanicon = 2130837513;
        public static final int com_tencent_ysdk_icon_bg_corner = 2130837514;
        public static final int com_tencent_ysdk_icon_bg_redcorner = 2130837515;
        public static final int com_tencent_ysdk_icon_close = 2130837516;
        public static final int com_tencent_ysdk_icon_close_bg = 2130837517;
        public static final int com_tencent_ysdk_icon_close_check_false = 2130837518;
        public static final int com_tencent_ysdk_icon_close_check_true = 2130837519;
        public static final int com_tencent_ysdk_icon_close_checkbox = 2130837520;
        public static final int com_tencent_ysdk_icon_close_text_bg = 2130837521;
        public static final int com_tencent_ysdk_icon_close_text_color = 2130837522;
        public static final int com_tencent_ysdk_icon_close_textview = 2130837523;
        public static final int com_tencent_ysdk_icon_common_errorpage_btn_selector = 2130837524;
        public static final int com_tencent_ysdk_icon_errorpageicon = 2130837525;
        public static final int com_tencent_ysdk_icon_fenge = 2130837526;
        public static final int com_tencent_ysdk_icon_forcepopbanner = 2130837527;
        public static final int com_tencent_ysdk_icon_forcepopbutton = 2130837528;
        public static final int com_tencent_ysdk_icon_forcepopxx = 2130837529;
        public static final int com_tencent_ysdk_icon_fuliicon = 2130837530;
        public static final int com_tencent_ysdk_icon_gonglvicon = 2130837531;
        public static final int com_tencent_ysdk_icon_h5 = 2130837532;
        public static final int com_tencent_ysdk_icon_h5_xx = 2130837533;
        public static final int com_tencent_ysdk_icon_head = 2130837534;
        public static final int com_tencent_ysdk_icon_icon = 2130837535;
        public static final int com_tencent_ysdk_icon_icon_weak = 2130837536;
        public static final int com_tencent_ysdk_icon_icon_without_shadow = 2130837537;
        public static final int com_tencent_ysdk_icon_jiasuicon = 2130837538;
        public static final int com_tencent_ysdk_icon_loading = 2130837539;
        public static final int com_tencent_ysdk_icon_movetoremove_flap_icon = 2130837540;
        public static final int com_tencent_ysdk_icon_red = 2130837541;
        public static final int com_tencent_ysdk_icon_rednum = 2130837542;
        public static final int com_tencent_ysdk_icon_remove = 2130837543;
        public static final int com_tencent_ysdk_icon_remove_focus = 2130837544;
        public static final int com_tencent_ysdk_icon_screen_capture = 2130837545;
        public static final int com_tencent_ysdk_icon_state_bg_disable_bd = 2130837546;
        public static final int com_tencent_ysdk_icon_state_bg_normal_bd = 2130837547;
        public static final int com_tencent_ysdk_icon_state_bg_normal_bd_pressed = 2130837548;
        public static final int com_tencent_ysdk_icon_xiaoxi_icon = 2130837549;
        public static final int com_tencent_ysdk_logo = 2130837550;
        public static final int com_tencent_ysdk_real_name_btn_bg = 2130837551;
        public static final int com_tencent_ysdk_real_name_btn_close = 2130837552;
        public static final int com_tencent_ysdk_real_name_btn_frame_bg = 2130837553;
        public static final int com_tencent_ysdk_real_name_btn_nor = 2130837554;
        public static final int com_tencent_ysdk_real_name_btn_sel = 2130837555;
        public static final int com_tencent_ysdk_real_name_btn_text_color = 2130837556;
        public static final int com_tencent_ysdk_real_name_btn_text_frame_color = 2130837557;
        public static final int com_tencent_ysdk_real_name_check_nor = 2130837558;
        public static final int com_tencent_ysdk_real_name_check_sel = 2130837559;
        public static final int com_tencent_ysdk_real_name_checkbox_style = 2130837560;
        public static final int com_tencent_ysdk_real_name_close_nor = 2130837561;
        public static final int com_tencent_ysdk_real_name_close_sel = 2130837562;
        public static final int com_tencent_ysdk_real_name_correct = 2130837563;
        public static final int com_tencent_ysdk_real_name_del = 2130837564;
        public static final int com_tencent_ysdk_real_name_item_bg = 2130837565;
        public static final int com_tencent_ysdk_real_name_must = 2130837566;
        public static final int com_tencent_ysdk_real_name_success = 2130837567;
        public static final int com_tencent_ysdk_real_name_warning = 2130837568;
        public static final int com_tencent_ysdk_share_logo_qq = 2130837569;
        public static final int com_tencent_ysdk_share_logo_qzone = 2130837570;
        public static final int com_tencent_ysdk_share_logo_timeline = 2130837571;
        public static final int com_tencent_ysdk_share_logo_wechat = 2130837572;
        public static final int com_tencent_ysdk_share_logo_yyb = 2130837573;
        public static final int unipay_icon_close = 2130837629;
        public static final int unipay_icon_refresh = 2130837630;
        public static final int unipay_icon_return = 2130837631;
        public static final int unipay_pic_load = 2130837632;
        public static final int unipay_pic_tipsbg_thin = 2130837633;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
        public static final int com_tencent_ysdk_real_name_auth_button_top = 2131230722;
        public static final int com_tencent_ysdk_real_name_auth_check_box_top = 2131230723;
        public static final int com_tencent_ysdk_real_name_auth_edit_height = 2131230724;
        public static final int com_tencent_ysdk_real_name_auth_edit_text_size = 2131230725;
        public static final int com_tencent_ysdk_real_name_auth_edit_top = 2131230726;
        public static final int com_tencent_ysdk_real_name_auth_text_top = 2131230727;
        public static final int com_tencent_ysdk_real_name_auth_title_padding = 2131230729;
        public static final int com_tencent_ysdk_real_name_auth_title_size = 2131230728;

        private dimen() {
        }
    }

    public static final class array {
        public static final int com_tencent_ysdk_identity_type_str_arr = 2130837504;

        private array() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131361794;
        public static final int app_name = 2131361792;
        public static final int com_tencent_ysdk_real_name_agreement = 2131361795;
        public static final int com_tencent_ysdk_real_name_agreement_ok = 2131361796;
        public static final int com_tencent_ysdk_real_name_agreement_tips = 2131361797;
        public static final int com_tencent_ysdk_real_name_agreement_url = 2131361798;
        public static final int com_tencent_ysdk_real_name_back = 2131361799;
        public static final int com_tencent_ysdk_real_name_commit = 2131361800;
        public static final int com_tencent_ysdk_real_name_commit_progress_msg = 2131361801;
        public static final int com_tencent_ysdk_real_name_des1 = 2131361802;
        public static final int com_tencent_ysdk_real_name_des1_qq_str = 2131361803;
        public static final int com_tencent_ysdk_real_name_des1_wx_str = 2131361804;
        public static final int com_tencent_ysdk_real_name_des2 = 2131361805;
        public static final int com_tencent_ysdk_real_name_dialog_webview_title = 2131361806;
        public static final int com_tencent_ysdk_real_name_fail = 2131361807;
        public static final int com_tencent_ysdk_real_name_fail_count_limit = 2131361808;
        public static final int com_tencent_ysdk_real_name_fail_invalid_birth = 2131361809;
        public static final int com_tencent_ysdk_real_name_fail_invalid_id = 2131361810;
        public static final int com_tencent_ysdk_real_name_fail_invalid_name = 2131361811;
        public static final int com_tencent_ysdk_real_name_fail_invalid_para = 2131361812;
        public static final int com_tencent_ysdk_real_name_fail_reg_already = 2131361813;
        public static final int com_tencent_ysdk_real_name_fail_server_error = 2131361814;
        public static final int com_tencent_ysdk_real_name_identity_num = 2131361815;
        public static final int com_tencent_ysdk_real_name_identity_type = 2131361816;
        public static final int com_tencent_ysdk_real_name_login = 2131361817;
        public static final int com_tencent_ysdk_real_name_name = 2131361818;
        public static final int com_tencent_ysdk_real_name_qq = 2131361819;
        public static final int com_tencent_ysdk_real_name_success = 2131361820;
        public static final int com_tencent_ysdk_real_name_success_des = 2131361821;
        public static final int com_tencent_ysdk_real_name_title = 2131361822;
        public static final int com_tencent_ysdk_real_name_tryagain = 2131361823;
        public static final int disconnected_setting = 2131361824;
        public static final int error_title = 2131361825;
        public static final int error_word = 2131361826;
        public static final int floating_window_result_release_memory_tips = 2131361827;
        public static final int force_pop_view_content = 2131361828;
        public static final int force_pop_view_title = 2131361829;
        public static final int hello_world = 2131361830;
        public static final int icon_close_window_negative_text = 2131361831;
        public static final int icon_close_window_no_more_tips = 2131361832;
        public static final int icon_close_window_positive_text = 2131361833;
        public static final int icon_close_window_subtitle = 2131361834;
        public static final int icon_close_window_title = 2131361835;
        public static final int icon_move_close = 2131361836;
        public static final int message_text = 2131361837;
        public static final int ysdk_debug_clear_config = 2131361838;
        public static final int ysdk_debug_copy_info = 2131361839;
        public static final int ysdk_debug_domain_config = 2131361840;
        public static final int ysdk_debug_domain_description = 2131361841;
        public static final int ysdk_debug_domain_title = 2131361842;
        public static final int ysdk_debug_icon_name = 2131361843;
        public static final int ysdk_debug_info_title = 2131361844;
        public static final int ysdk_debug_remove_debug_icon = 2131361845;
        public static final int ysdk_debug_switch_formal = 2131361846;
        public static final int ysdk_debug_switch_test = 2131361847;

        private string() {
        }
    }

    public static final class anim {
        public static final int unipay_anim_in_from_left = 2131034112;
        public static final int unipay_anim_in_from_right = 2131034113;
        public static final int unipay_anim_out_to_left = 2131034114;
        public static final int unipay_anim_out_to_right = 2131034115;

        private anim() {
        }
    }

    public static final class color {
        public static final int apk_list_bg = 2131165184;
        public static final int com_tencent_ysdk_real_name_title_color = 2131165185;
        public static final int download_btn_pressed = 2131165186;
        public static final int download_btn_solid_disable = 2131165187;
        public static final int download_btn_stroke_disable = 2131165188;
        public static final int download_btn_stroke_normal = 2131165189;
        public static final int floating_winddow_result_text_color_highlight = 2131165190;
        public static final int red = 2131165191;
        public static final int white = 2131165192;

        private color() {
        }
    }

    public static final class id {
        public static final int cancel = 2131296339;
        public static final int com_tencent_ysdk_ad_imageView = 2131296340;
        public static final int com_tencent_ysdk_ad_jumpover = 2131296341;
        public static final int com_tencent_ysdk_bbs = 2131296342;
        public static final int com_tencent_ysdk_container = 2131296343;
        public static final int com_tencent_ysdk_debug_config_clear_button = 2131296344;
        public static final int com_tencent_ysdk_debug_config_close_button = 2131296345;
        public static final int com_tencent_ysdk_debug_config_copy_button = 2131296346;
        public static final int com_tencent_ysdk_debug_config_current_domain_text = 2131296347;
        public static final int com_tencent_ysdk_debug_config_first_layout = 2131296348;
        public static final int com_tencent_ysdk_debug_config_formal_button = 2131296349;
        public static final int com_tencent_ysdk_debug_config_info_text = 2131296350;
        public static final int com_tencent_ysdk_debug_config_remove_icon = 2131296351;
        public static final int com_tencent_ysdk_debug_config_second_layout = 2131296352;
        public static final int com_tencent_ysdk_debug_config_test_button = 2131296353;
        public static final int com_tencent_ysdk_debug_config_third_layout = 2131296354;
        public static final int com_tencent_ysdk_debug_icon_image = 2131296355;
        public static final int com_tencent_ysdk_fullscreenpic_icon = 2131296356;
        public static final int com_tencent_ysdk_fullscreenpic_imageView = 2131296357;
        public static final int com_tencent_ysdk_fullscreenpic_loading = 2131296358;
        public static final int com_tencent_ysdk_fullscreenpic_textView = 2131296359;
        public static final int com_tencent_ysdk_icon_close_no_more_tips = 2131296360;
        public static final int com_tencent_ysdk_icon_close_not_close = 2131296361;
        public static final int com_tencent_ysdk_icon_close_still_close = 2131296362;
        public static final int com_tencent_ysdk_icon_close_text = 2131296363;
        public static final int com_tencent_ysdk_icon_content = 2131296364;
        public static final int com_tencent_ysdk_icon_error_icon = 2131296365;
        public static final int com_tencent_ysdk_icon_error_title = 2131296366;
        public static final int com_tencent_ysdk_icon_error_word = 2131296367;
        public static final int com_tencent_ysdk_icon_errorpage = 2131296368;
        public static final int com_tencent_ysdk_icon_flash_line = 2131296369;
        public static final int com_tencent_ysdk_icon_float_view_screen_capture = 2131296370;
        public static final int com_tencent_ysdk_icon_float_view_vertical_Item = 2131296371;
        public static final int com_tencent_ysdk_icon_floatwindow = 2131296372;
        public static final int com_tencent_ysdk_icon_forcepop_banner = 2131296373;
        public static final int com_tencent_ysdk_icon_forcepop_button = 2131296374;
        public static final int com_tencent_ysdk_icon_forcepop_content = 2131296375;
        public static final int com_tencent_ysdk_icon_forcepop_layout = 2131296376;
        public static final int com_tencent_ysdk_icon_forcepop_title = 2131296377;
        public static final int com_tencent_ysdk_icon_forcepop_xx = 2131296378;
        public static final int com_tencent_ysdk_icon_fresh_btn = 2131296379;
        public static final int com_tencent_ysdk_icon_h5_container = 2131296380;
        public static final int com_tencent_ysdk_icon_h5_layout = 2131296381;
        public static final int com_tencent_ysdk_icon_h5_xx = 2131296382;
        public static final int com_tencent_ysdk_icon_icon = 2131296383;
        public static final int com_tencent_ysdk_icon_icon_layout = 2131296384;
        public static final int com_tencent_ysdk_icon_icon_redd = 2131296385;
        public static final int com_tencent_ysdk_icon_icon_redl = 2131296386;
        public static final int com_tencent_ysdk_icon_icon_redr = 2131296387;
        public static final int com_tencent_ysdk_icon_icon_redu = 2131296388;
        public static final int com_tencent_ysdk_icon_item_icon = 2131296389;
        public static final int com_tencent_ysdk_icon_item_red = 2131296390;
        public static final int com_tencent_ysdk_icon_item_word = 2131296391;
        public static final int com_tencent_ysdk_icon_iv_rocket = 2131296392;
        public static final int com_tencent_ysdk_icon_mengban_icon = 2131296393;
        public static final int com_tencent_ysdk_icon_movetoremove_icon = 2131296394;
        public static final int com_tencent_ysdk_icon_tv_mem_free_tips = 2131296395;
        public static final int com_tencent_ysdk_icon_tv_speedup_tips = 2131296396;
        public static final int com_tencent_ysdk_icon_webView = 2131296397;
        public static final int com_tencent_ysdk_icon_xiaoxi_icon = 2131296398;
        public static final int com_tencent_ysdk_loadingIm = 2131296399;
        public static final int com_tencent_ysdk_qq = 2131296400;
        public static final int com_tencent_ysdk_qrCodeIm = 2131296401;
        public static final int com_tencent_ysdk_qzone = 2131296402;
        public static final int com_tencent_ysdk_real_name_act_agreement = 2131296403;
        public static final int com_tencent_ysdk_real_name_act_back = 2131296404;
        public static final int com_tencent_ysdk_real_name_act_commit = 2131296405;
        public static final int com_tencent_ysdk_real_name_act_des1 = 2131296406;
        public static final int com_tencent_ysdk_real_name_act_identity_num = 2131296407;
        public static final int com_tencent_ysdk_real_name_act_identity_num_must = 2131296408;
        public static final int com_tencent_ysdk_real_name_act_identity_type = 2131296409;
        public static final int com_tencent_ysdk_real_name_act_identity_type_must = 2131296410;
        public static final int com_tencent_ysdk_real_name_act_name = 2131296411;
        public static final int com_tencent_ysdk_real_name_act_name_must = 2131296412;
        public static final int com_tencent_ysdk_real_name_agreement_check_box = 2131296413;
        public static final int com_tencent_ysdk_real_name_dialog_close = 2131296414;
        public static final int com_tencent_ysdk_real_name_dialog_confirm = 2131296415;
        public static final int com_tencent_ysdk_real_name_dialog_img_tips = 2131296416;
        public static final int com_tencent_ysdk_real_name_dialog_tips = 2131296417;
        public static final int com_tencent_ysdk_real_name_dialog_tips_des = 2131296418;
        public static final int com_tencent_ysdk_real_name_dialog_tips_qq = 2131296419;
        public static final int com_tencent_ysdk_real_name_webview_dialog_close = 2131296420;
        public static final int com_tencent_ysdk_real_name_webview_dialog_webview = 2131296421;
        public static final int com_tencent_ysdk_screenshot = 2131296422;
        public static final int com_tencent_ysdk_tipsTv = 2131296423;
        public static final int com_tencent_ysdk_wx = 2131296424;
        public static final int com_tencent_ysdk_wx_time_line = 2131296425;
        public static final int comfirm_button = 2131296426;
        public static final int content = 2131296427;
        public static final int fullscreenpic_container = 2131296428;
        public static final int fullscreenpic_viewpager = 2131296429;
        public static final int id_forcepop_banner = 2131296430;
        public static final int midas_header_back = 2131296431;
        public static final int midas_header_close = 2131296432;
        public static final int midas_header_layout = 2131296433;
        public static final int midas_header_refresh = 2131296434;
        public static final int midas_header_title = 2131296435;
        public static final int msg = 2131296436;
        public static final int title = 2131296437;
        public static final int unipay_id_LoadingTxt = 2131296438;
        public static final int unipay_id_ProgressDialog = 2131296439;
        public static final int unipay_id_WebView = 2131296440;
        public static final int unipay_id_webview_layout = 2131296441;
        public static final int unipay_progress = 2131296442;
        public static final int ysdk_msg_box_tips_button = 2131296443;
        public static final int ysdk_msg_box_tips_icon = 2131296444;
        public static final int ysdk_msg_box_tips_msg = 2131296445;
        public static final int ysdk_msg_box_tips_title = 2131296446;
        public static final int yyb_logo = 2131296447;

        private id() {
        }
    }

    public static final class layout {
        public static final int com_tencent_ysdk_ad = 2130968576;
        public static final int com_tencent_ysdk_auth_result_dialog = 2130968577;
        public static final int com_tencent_ysdk_debug_config_view = 2130968578;
        public static final int com_tencent_ysdk_debug_icon_view = 2130968579;
        public static final int com_tencent_ysdk_fuscreenpic_image = 2130968580;
        public static final int com_tencent_ysdk_icon_close_pop_view = 2130968581;
        public static final int com_tencent_ysdk_icon_errerpage = 2130968582;
        public static final int com_tencent_ysdk_icon_float_menu_view = 2130968583;
        public static final int com_tencent_ysdk_icon_floatmenu_bg = 2130968584;
        public static final int com_tencent_ysdk_icon_force_pop_view = 2130968585;
        public static final int com_tencent_ysdk_icon_icon_view = 2130968586;
        public static final int com_tencent_ysdk_icon_item_view = 2130968587;
        public static final int com_tencent_ysdk_icon_sample = 2130968588;
        public static final int com_tencent_ysdk_icon_window_result_layout = 2130968589;
        public static final int com_tencent_ysdk_msgbox_popwindow_view = 2130968590;
        public static final int com_tencent_ysdk_msgbox_tips_view = 2130968591;
        public static final int com_tencent_ysdk_qr = 2130968592;
        public static final int com_tencent_ysdk_real_name_dialog = 2130968593;
        public static final int com_tencent_ysdk_real_name_main = 2130968594;
        public static final int com_tencent_ysdk_real_name_webview_dialog = 2130968595;
        public static final int com_tencent_ysdk_share_panel_view = 2130968596;
        public static final int com_tencent_ysdk_share_panel_view_land = 2130968597;
        public static final int con_tencent_ysdk_fullscreenpic_view = 2130968598;
        public static final int unipay_layout_activity_web = 2130968622;
        public static final int unipay_layout_activity_web_x5 = 2130968623;
        public static final int unipay_layout_loadding = 2130968624;
        public static final int unipay_view_header = 2130968625;

        private layout() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131427333;
        public static final int Dialog_Fullscreen = 2131427334;
        public static final int com_tencent_ysdk_dialog_theme = 2131427331;
        public static final int unipay_text = 2131427335;
        public static final int unipay_toast = 2131427336;

        private style() {
        }
    }

    public static final class xml {
        public static final int com_tencent_ysdk_fileprovider_path = 2131099648;

        private xml() {
        }
    }
}

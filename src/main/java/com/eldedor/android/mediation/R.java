package com.eldedor.android.mediation;

public final class R {

    /**
     * parameter of layout resource.
     */

    public static final class layout {

        public static final int custom_strip_embedded_material_layout = 2131427423;

        public static final int full_screen_home_layout = 2131427488;

        public static final int full_screen_poster_layout_1 = 2131427489;

        public static final int full_screen_poster_layout_2 = 2131427490;

        public static final int feeds_strip_layout_60 = 2131427467;

        public static final int feeds_strip_material_layout = 2131427468;

        public static final int feeds_stripe_v2_material_layout = 2131427469;

        public static final int full_v2_material_layout = 2131427492;

        public static final int full_v5_material_layout = 2131427493;
        public static final int full_v5_with_large_icon_ad_layout = 2131427494;

        public static final int full_v6_material_layout = 2131427495;

        public static final int full_v7_with_large_icon_material_layout = 2131427496;

        public static final int full_screen_ad_layout_2 = 2131427483;

        public static final int full_screen_ad_layout_4 = 2131427484;

        public static final int full_screen_ad_layout_5 = 2131427485;

        public static final int dialog_style_small_layout = 2131427454;

        public static final int dialog_style_small_v4_layout = 2131427455;

        public static final int dialog_style_large_cta_layout = 2131427453;

        public static final int ime_keyboard_banner_layout_56_b = 2131427502;

        public static final int ime_keyboard_banner_layout = 2131427501;

        public static final int full_screen_tc = 2131427491;

        public static final int full_bottom_material_layout = 2131427482;

        public static final int dvc_material_activity_layout = 2131427462;
        public static final int dvc_popup_layout = 2131427463;
        public static final int full_screen_brand_area_layout_blue = 2131427486;
        public static final int full_screen_brand_area_layout_white = 2131427487;
        public static final int iron_source_material_layout = 2131427504;
        public static final int media_frame_layout = 2131427548;
        public static final int title_bar_with_icon = 2131427604;
        public static final int title_bar_with_icon_summary = 2131427605;
        public static final int title_bar_without_icon = 2131427606;
    }

    /**
     * Ids of view element.
     */

    public static final class id {
        public static final int cta = 2131296601;
        public static final int cta_text = 2131296603;
        public static final int cta_shimmer = 2131296602;
        public static final int ad_choice = 2131296331;

        public static final int banner = 2131296370;

        public static final int album = 2131296348;
        public static final int title = 2131297310;
        public static final int description = 2131296670;
        public static final int tag = 2131297276;
        public static final int brand = 2131296419;

        public static final int icon = 2131296833;
        public static final int flurry_brand_logo = 2131296791;
        public static final int opt_out_icon = 2131297019;
        public static final int keyboard_banner_ad_tag = 2131296922;

        public static final int title_bar = 2131297315;

        public static final int inner_active_banner = 2131296875;

        public static final int action = 2131296307;
        public static final int banner_frame = 2131296371;
        public static final int brand_icon = 2131296420;
        public static final int close = 2131296534;
        public static final int crop = 2131296600;
        public static final int inside = 2131296876;
        public static final int original = 2131297021;
        public static final int progress = 2131297095;
        public static final int tag_layout = 2131297277;
        public static final int webview = 2131297514;
    }

    public static final class attr {

        /**
         * Parameter of MaterialImageView
         */
        public static final int cornerOnLeftBottom = 2130968747;
        public static final int cornerOnLeftTop = 2130968748;
        public static final int cornerOnRightBottom = 2130968749;
        public static final int cornerOnRightTop = 2130968750;
        public static final int cornerRadius = 2130968751;

        /**
         * Parameters of MaterialMediaView
         */
        public static final int sdkFitType = 2130969030;
        public static final int sdkMediaStyle = 2130969031;
    }

    public static final class style {
        public static final int FeedsCardTitleTextStyle = 2131820748;
    }

    public static final class color {
        public static final int material_tag_text_color = 2131099867;
        public static final int transparent_ad_text_color = 2131099925;

        public static final int button_color = 2131099731;
        public static final int ad_title_color = 2131099678;
        public static final int ad_description_color = 2131099677;

        public static final int ad_action_color = 2131099674;
        public static final int button_color_h = 2131099732;
        public static final int dialog_style_large_color_primary = 2131099816;
        public static final int feeds_strip_ad_cta_color = 2131099833;
        public static final int feeds_strip_v2_ad_description_text_color = 2131099834;
        public static final int feeds_strip_v2_ad_shadow_color = 2131099835;
        public static final int full_screen_text_color = 2131099840;
        public static final int native_interstitial_ad_bg = 2131099869;
        public static final int transparent_ad_cta_color = 2131099923;
        public static final int transparent_ad_description_color = 2131099924;
        public static final int white_ad_cta_color = 2131100000;
        public static final int white_ad_description_color = 2131100001;
        public static final int white_ad_text_color = 2131100002;
    }

    public static final class dimen {

        public static final int icon_size = 2131165425;

        public static final int button_width = 2131165305;
        public static final int activity_padding = 2131165261;
        public static final int small_button_width = 2131165494;
        public static final int small_button_padding = 2131165493;
        public static final int max_button_width = 2131165459;
        public static final int min_button_width = 2131165461;
        public static final int interstitial_button_height = 2131165436;
        public static final int interstitial_button_text_size = 2131165437;
        public static final int interstitial_icon_size = 2131165439;
        public static final int interstitial_title_size = 2131165440;
        public static final int interstitial_description_size = 2131165438;

        public static final int button_height = 2131165304;
        public static final int small_button_height = 2131165492;
        public static final int large_button_height = 2131165444;
        public static final int min_button_height = 2131165460;
        public static final int dialog_style_button_height = 2131165378;

        public static final int feeds_strip_ad_image_height = 2131165397;
        public static final int feeds_strip_height = 2131165399;

        public static final int corner = 2131165337;

        public static final int ad_choice_margin = 2131165263;
        public static final int ad_corner = 2131165264;
        public static final int ad_no_padding = 2131165265;
        public static final int ad_padding = 2131165266;
        public static final int ad_progress_size = 2131165267;
        public static final int ad_tag_text_size = 2131165268;
        public static final int album_media_padding = 2131165272;
        public static final int banner_60_wider_cta_cta_height = 2131165273;
        public static final int banner_60_wider_cta_height = 2131165274;
        public static final int bar_description_text_size = 2131165275;
        public static final int bar_title_text_size = 2131165276;
        public static final int dialog_style_ad_padding = 2131165377;
        public static final int dialog_style_margin_bottom = 2131165379;
        public static final int dialog_style_margin_top = 2131165380;
        public static final int dialog_style_small_icon_margin = 2131165381;
        public static final int dialog_style_small_v2_ad_padding = 2131165382;
        public static final int dialog_style_small_v2_margin_bottom = 2131165383;
        public static final int dialog_style_small_v3_icon_width = 2131165384;
        public static final int dialog_style_text_small_size = 2131165385;
        public static final int facebook_ad_choice_size = 2131165388;
        public static final int feeds_banner_ad_image_height = 2131165392;
        public static final int feeds_button_padding = 2131165393;
        public static final int feeds_button_text_large_size = 2131165394;
        public static final int feeds_button_text_size = 2131165395;
        public static final int feeds_cta_text_size = 2131165396;
        public static final int feeds_strip_ad_image_width = 2131165398;
        public static final int feeds_strip_v2_ad_description = 2131165400;
        public static final int feeds_strip_v2_ad_height = 2131165401;
        public static final int feeds_strip_v2_ad_image_height = 2131165402;
        public static final int feeds_strip_v2_ad_image_width = 2131165403;
        public static final int feeds_strip_v2_ad_title = 2131165404;
        public static final int feeds_text_size = 2131165405;
        public static final int feeds_title_text_size = 2131165406;
        public static final int full_screen_home_icon_radius = 2131165407;
        public static final int full_screen_icon_corner = 2131165408;
        public static final int full_screen_mopub_height = 2131165409;
        public static final int full_screen_mopub_width = 2131165410;
        public static final int half_icon_large_size = 2131165412;
        public static final int hanging_string_width = 2131165413;
        public static final int icon_corner = 2131165423;
        public static final int icon_large_size = 2131165424;
        public static final int ime_keyboard_banner_cta_height = 2131165426;
        public static final int ime_keyboard_banner_cta_height_60 = 2131165427;
        public static final int ime_keyboard_banner_cta_width = 2131165428;
        public static final int ime_keyboard_banner_cta_width_60 = 2131165429;
        public static final int ime_keyboard_banner_height = 2131165430;
        public static final int ime_keyboard_banner_height_56 = 2131165431;
        public static final int ime_keyboard_banner_height_60 = 2131165432;
        public static final int ime_keyboard_banner_icon_size = 2131165433;
        public static final int ime_keyboard_banner_tag_size = 2131165434;
        public static final int ime_keyboard_banner_tag_size_56 = 2131165435;
        public static final int mopub_opt_out_icon_size = 2131165462;
        public static final int one_dp = 2131165479;
        public static final int small_feeds_cta_text_size = 2131165495;
        public static final int small_feeds_text_size = 2131165496;
        public static final int small_feeds_title_text_size = 2131165497;
        public static final int tag_height = 2131165502;
        public static final int tag_margin = 2131165503;
        public static final int tag_radius = 2131165504;
        public static final int tag_width = 2131165505;
    }

    public static final class drawable {
        public static final int white_material_bg = 2131231576;
        public static final int white_material_cta_bg = 2131231577;

        public static final int ad_choice = 2131230905;

        public static final int material_btn_bg = 2131231198;
        public static final int material_tag_bg = 2131231200;
        public static final int transparent_material_bg = 2131231422;
        public static final int transparent_material_cta_bg = 2131231423;

        public static final int bg_dialog_style_small_v2_cta = 2131230926;
        public static final int blue_pill_cta_bg = 2131230980;
        public static final int dvc_close = 2131231117;
        public static final int empty_icon = 2131231119;
        public static final int feed_strip_label_background = 2131231123;
        public static final int full_screen_cancel_bg = 2131231127;
        public static final int full_screen_confirm_bg = 2131231128;
        public static final int full_screen_cta_bg = 2131231129;
        public static final int full_screen_exit_cancal_bg = 2131231130;
        public static final int full_screen_home_cancel_bg = 2131231131;
        public static final int full_screen_home_confirm_bg = 2131231132;
        public static final int full_screen_home_round_icon_bg = 2131231133;
        public static final int full_screen_home_top_bg = 2131231134;
        public static final int ime_keyboard_banner_ad_tag = 2131231179;
        public static final int touchpal_icon_blue = 2131231415;
        public static final int touchpal_icon_white = 2131231416;
        public static final int white_pill_cta_bg = 2131231578;
    }


    public static final class string {
        public static final int open_connection = 2131755684;

        public static final int ad_tag = 2131755220;
        public static final int ad_yes = 2131755221;
        public static final int ad_no = 2131755218;
        public static final int ad_skip = 2131755219;
        public static final int app_name = 2131755225;
    }

    public static final class styleable {
        public static final int[] MaterialImageView = new int[]{2130968747, 2130968748, 2130968749, 2130968750, 2130968751};
        public static final int MaterialImageView_cornerOnLeftBottom = 0;
        public static final int MaterialImageView_cornerOnLeftTop = 1;
        public static final int MaterialImageView_cornerOnRightBottom = 2;
        public static final int MaterialImageView_cornerOnRightTop = 3;
        public static final int MaterialImageView_cornerRadius = 4;

        public static final int[] MaterialMediaView = new int[]{2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130969030,
                2130969031};
        public static final int MaterialMediaView_cornerOnLeftBottom = 0;
        public static final int MaterialMediaView_cornerOnLeftTop = 1;
        public static final int MaterialMediaView_cornerOnRightBottom = 2;
        public static final int MaterialMediaView_cornerOnRightTop = 3;
        public static final int MaterialMediaView_cornerRadius = 4;
        public static final int MaterialMediaView_sdkFitType = 5;
        public static final int MaterialMediaView_sdkMediaStyle = 6;
    }
}

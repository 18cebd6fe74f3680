package com.dalteno.slankclockwidget;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int ani_keep_alive_strings = 2130903040;
  }

  public static final class attr {
    private attr() {}

    public static final int bottomLeftRadius = 2130968701;

    public static final int bottomRightRadius = 2130968703;

    public static final int colorCorner = 2130968833;

    public static final int gnt_template_type = 2130969110;

    public static final int ratio = 2130969503;

    public static final int topLeftRadius = 2130969777;

    public static final int topRightRadius = 2130969778;
  }

  public static final class color {
    private color() {}

    public static final int color_accent = 2131099699;

    public static final int color_ad_native_icon_background = 2131099700;

    public static final int color_ad_native_media_background = 2131099701;

    public static final int color_ad_native_section_background = 2131099702;

    public static final int color_black = 2131099703;

    public static final int color_button_background = 2131099704;

    public static final int color_button_ripple = 2131099705;

    public static final int color_button_text = 2131099706;

    public static final int color_check_icon_background = 2131099707;

    public static final int color_check_icon_stroke = 2131099708;

    public static final int color_check_stroke = 2131099709;

    public static final int color_fragment_background = 2131099710;

    public static final int color_install_button = 2131099711;

    public static final int color_marquee_background = 2131099712;

    public static final int color_marquee_text = 2131099713;

    public static final int color_mask = 2131099714;

    public static final int color_picker_border = 2131099715;

    public static final int color_picker_window = 2131099716;

    public static final int color_preview_background = 2131099717;

    public static final int color_primary = 2131099718;

    public static final int color_primary_dark = 2131099719;

    public static final int color_radio_button = 2131099720;

    public static final int color_radio_button_lit = 2131099721;

    public static final int color_secondary = 2131099722;

    public static final int color_secondary_dark = 2131099723;

    public static final int color_section_background = 2131099724;

    public static final int color_section_header_text = 2131099725;

    public static final int color_section_text = 2131099726;

    public static final int color_section_text_ad = 2131099727;

    public static final int color_seekbar_track = 2131099728;

    public static final int color_splash_background = 2131099729;

    public static final int color_switch_thumb_active = 2131099730;

    public static final int color_switch_thumb_inactive = 2131099731;

    public static final int color_switch_track = 2131099732;

    public static final int color_tab_background = 2131099733;

    public static final int color_tab_icon = 2131099734;

    public static final int color_tab_icon_selected = 2131099735;

    public static final int color_tab_indicator = 2131099736;

    public static final int color_tab_text = 2131099737;

    public static final int color_tab_text_selected = 2131099738;

    public static final int color_wallpaper_background = 2131099739;

    public static final int color_wallpaper_border = 2131099740;

    public static final int color_wallpaper_corner = 2131099741;

    public static final int color_wallpaper_ripple = 2131099742;

    public static final int color_white = 2131099743;

    public static final int gnt_ad_green = 2131099801;

    public static final int gnt_black = 2131099802;

    public static final int gnt_blue = 2131099803;

    public static final int gnt_gray = 2131099804;

    public static final int gnt_green = 2131099805;

    public static final int gnt_outline = 2131099806;

    public static final int gnt_red = 2131099807;

    public static final int gnt_test_background_color = 2131099808;

    public static final int gnt_test_background_color_2 = 2131099809;

    public static final int gnt_white = 2131099810;

    public static final int ic_launcher_background = 2131099813;
  }

  public static final class dimen {
    private dimen() {}

    public static final int activity_horizontal_margin = 2131165265;

    public static final int activity_vertical_margin = 2131165266;

    public static final int appbar_padding_top = 2131165267;

    public static final int box_wallpaper_inner_radius = 2131165269;

    public static final int box_wallpaper_radius = 2131165270;

    public static final int box_wallpaper_stroke_width = 2131165271;

    public static final int button_radius = 2131165274;

    public static final int checkable_image_view_corner_radius = 2131165278;

    public static final int checkable_image_view_stroke_width = 2131165279;

    public static final int color_swatch_length = 2131165281;

    public static final int color_swatch_radius = 2131165282;

    public static final int common_text_size_ad_title = 2131165283;

    public static final int common_text_size_larger = 2131165284;

    public static final int common_text_size_largest = 2131165285;

    public static final int common_text_size_normal = 2131165286;

    public static final int common_text_size_smaller = 2131165287;

    public static final int control_min_height = 2131165295;

    public static final int fab_margin = 2131165347;

    public static final int gnt_ad_indicator_bar_height = 2131165351;

    public static final int gnt_ad_indicator_bottom_margin = 2131165352;

    public static final int gnt_ad_indicator_height = 2131165353;

    public static final int gnt_ad_indicator_text_size = 2131165354;

    public static final int gnt_ad_indicator_top_margin = 2131165355;

    public static final int gnt_ad_indicator_width = 2131165356;

    public static final int gnt_default_margin = 2131165357;

    public static final int gnt_media_view_weight = 2131165358;

    public static final int gnt_medium_cta_button_height = 2131165359;

    public static final int gnt_medium_template_bottom_weight = 2131165360;

    public static final int gnt_medium_template_top_weight = 2131165361;

    public static final int gnt_no_margin = 2131165362;

    public static final int gnt_no_size = 2131165363;

    public static final int gnt_small_cta_button_height = 2131165364;

    public static final int gnt_text_row_weight = 2131165365;

    public static final int gnt_text_size_large = 2131165366;

    public static final int gnt_text_size_small = 2131165367;

    public static final int preview_height = 2131166016;

    public static final int radio_button_corner_radius = 2131166017;

    public static final int section_elevation = 2131166018;

    public static final int section_header_text_size = 2131166019;

    public static final int section_margin = 2131166020;

    public static final int section_padding = 2131166021;

    public static final int section_radius = 2131166022;

    public static final int seekbar_thumb_length = 2131166023;

    public static final int space_extra_small = 2131166024;

    public static final int space_large = 2131166025;

    public static final int space_medium = 2131166026;

    public static final int space_minimum = 2131166027;

    public static final int space_small = 2131166028;

    public static final int widget_margin = 2131166041;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ani_butterfly_left = 2131230843;

    public static final int ani_butterfly_preview = 2131230844;

    public static final int ani_butterfly_right = 2131230845;

    public static final int ani_love_heart_base = 2131230846;

    public static final int ani_love_heart_shading = 2131230847;

    public static final int ani_love_preview = 2131230848;

    public static final int base_genbi = 2131230851;

    public static final int base_kampungan = 2131230852;

    public static final int base_restart = 2131230853;

    public static final int base_virus = 2131230854;

    public static final int blank = 2131230855;

    public static final int button_background = 2131230864;

    public static final int color_patch = 2131230865;

    public static final int color_picker_background = 2131230866;

    public static final int color_swatch = 2131230867;

    public static final int gnt_outline_shape = 2131230892;

    public static final int gnt_rounded_corners_shape = 2131230893;

    public static final int hands_classic1 = 2131230896;

    public static final int hands_classic2 = 2131230897;

    public static final int hands_modern = 2131230898;

    public static final int hands_needle = 2131230899;

    public static final int hands_taper = 2131230900;

    public static final int ic_action_add = 2131230901;

    public static final int ic_action_close_gray = 2131230902;

    public static final int ic_checkable_check = 2131230910;

    public static final int ic_clock = 2131230912;

    public static final int ic_clock_48_mono = 2131230913;

    public static final int ic_help = 2131230915;

    public static final int ic_help_48_mono = 2131230916;

    public static final int ic_launcher_background = 2131230918;

    public static final int ic_launcher_foreground = 2131230919;

    public static final int ic_wallpaper = 2131230928;

    public static final int ic_wallpaper_live_48_mono = 2131230929;

    public static final int ic_wallpapers_48_mono = 2131230930;

    public static final int icon_base_genbi = 2131230931;

    public static final int icon_base_kampungan = 2131230932;

    public static final int icon_base_restart = 2131230933;

    public static final int icon_base_virus = 2131230934;

    public static final int icon_close = 2131230935;

    public static final int icon_hands_classic1 = 2131230936;

    public static final int icon_hands_classic2 = 2131230937;

    public static final int icon_hands_modern = 2131230938;

    public static final int icon_hands_needle = 2131230939;

    public static final int icon_hands_taper = 2131230940;

    public static final int icon_numbers_arab = 2131230941;

    public static final int icon_numbers_arab_simple = 2131230942;

    public static final int icon_numbers_bigdot = 2131230943;

    public static final int icon_numbers_dots = 2131230944;

    public static final int icon_numbers_dots_simple = 2131230945;

    public static final int icon_numbers_line = 2131230946;

    public static final int icon_numbers_lines_simple = 2131230947;

    public static final int icon_numbers_none = 2131230948;

    public static final int icon_numbers_roman = 2131230949;

    public static final int icon_numbers_roman_simple = 2131230950;

    public static final int numbers_arab = 2131231024;

    public static final int numbers_arab_simple = 2131231025;

    public static final int numbers_bigdot = 2131231026;

    public static final int numbers_dots = 2131231027;

    public static final int numbers_dots_simple = 2131231028;

    public static final int numbers_lines = 2131231029;

    public static final int numbers_lines_simple = 2131231030;

    public static final int numbers_roman = 2131231031;

    public static final int numbers_roman_simple = 2131231032;

    public static final int radio_button_center_background = 2131231035;

    public static final int radio_button_left_background = 2131231036;

    public static final int radio_button_right_background = 2131231037;

    public static final int radio_button_text_color = 2131231038;

    public static final int radio_button_top_background = 2131231039;

    public static final int ripple_effect = 2131231040;

    public static final int sample = 2131231041;

    public static final int seekbar_thumb_shape = 2131231042;

    public static final int slank_loading = 2131231043;

    public static final int slank_sample = 2131231044;

    public static final int texture_batik = 2131231046;

    public static final int texture_batik_thumb = 2131231047;

    public static final int texture_brick = 2131231048;

    public static final int texture_brick_thumb = 2131231049;

    public static final int texture_bronze = 2131231050;

    public static final int texture_bronze_thumb = 2131231051;

    public static final int texture_crystal = 2131231052;

    public static final int texture_crystal_thumb = 2131231053;

    public static final int texture_geode = 2131231054;

    public static final int texture_geode_thumb = 2131231055;

    public static final int texture_gold = 2131231056;

    public static final int texture_gold_thumb = 2131231057;

    public static final int texture_granite = 2131231058;

    public static final int texture_granite_thumb = 2131231059;

    public static final int texture_grass = 2131231060;

    public static final int texture_grass_thumb = 2131231061;

    public static final int texture_jeans = 2131231062;

    public static final int texture_jeans_thumb = 2131231063;

    public static final int texture_leaf = 2131231064;

    public static final int texture_leaf_thumb = 2131231065;

    public static final int texture_metal = 2131231066;

    public static final int texture_metal_thumb = 2131231067;

    public static final int texture_tiedye = 2131231068;

    public static final int texture_tiedye_thumb = 2131231069;

    public static final int texture_water = 2131231070;

    public static final int texture_water_thumb = 2131231071;

    public static final int texture_wood = 2131231072;

    public static final int texture_wood2 = 2131231073;

    public static final int texture_wood2_thumb = 2131231074;

    public static final int texture_wood_thumb = 2131231075;

    public static final int wallpaper_border = 2131231078;

    public static final int wallpaper_logo_anak_mami = 2131231079;

    public static final int wallpaper_logo_anak_mami_thumb = 2131231080;

    public static final int wallpaper_logo_anthem = 2131231081;

    public static final int wallpaper_logo_anthem_thumb = 2131231082;

    public static final int wallpaper_logo_genbi = 2131231083;

    public static final int wallpaper_logo_genbi_thumb = 2131231084;

    public static final int wallpaper_logo_i_slank_u = 2131231085;

    public static final int wallpaper_logo_i_slank_u_thumb = 2131231086;

    public static final int wallpaper_logo_kampungan = 2131231087;

    public static final int wallpaper_logo_kampungan_thumb = 2131231088;

    public static final int wallpaper_logo_lagi_sedih = 2131231089;

    public static final int wallpaper_logo_lagi_sedih_thumb = 2131231090;

    public static final int wallpaper_logo_new_normal = 2131231091;

    public static final int wallpaper_logo_new_normal_thumb = 2131231092;

    public static final int wallpaper_logo_restart_hati = 2131231093;

    public static final int wallpaper_logo_restart_hati_thumb = 2131231094;

    public static final int wallpaper_logo_suit_suit = 2131231095;

    public static final int wallpaper_logo_suit_suit_thumb = 2131231096;

    public static final int wallpaper_logo_tandur = 2131231097;

    public static final int wallpaper_logo_tandur_thumb = 2131231098;

    public static final int wallpaper_logo_tujuh = 2131231099;

    public static final int wallpaper_logo_tujuh_thumb = 2131231100;
  }

  public static final class font {
    private font() {}

    public static final int montserrat_bold = 2131296256;

    public static final int roboto_condensed_regular = 2131296257;

    public static final int roboto_regular = 2131296258;
  }

  public static final class id {
    private id() {}

    public static final int adViewContainer = 2131361863;

    public static final int ad_notification_view = 2131361864;

    public static final int background = 2131361884;

    public static final int body = 2131361891;

    public static final int buttonAniButterflyView = 2131361902;

    public static final int buttonAniLoveView = 2131361903;

    public static final int buttonInstallClock = 2131361904;

    public static final int colorSelection = 2131361929;

    public static final int containerBaseFillTexture = 2131361934;

    public static final int containerDate = 2131361935;

    public static final int containerShadow = 2131361936;

    public static final int content = 2131361937;

    public static final int cta = 2131361945;

    public static final int headline = 2131362024;

    public static final int icon = 2131362031;

    public static final int imageViewBaseShape01 = 2131362038;

    public static final int imageViewBaseShape02 = 2131362039;

    public static final int imageViewBaseShape03 = 2131362040;

    public static final int imageViewBaseShape04 = 2131362041;

    public static final int imageViewClock = 2131362042;

    public static final int imageViewColorPicker = 2131362043;

    public static final int imageViewColorPickerCloseButton = 2131362044;

    public static final int imageViewHands01 = 2131362045;

    public static final int imageViewHands02 = 2131362046;

    public static final int imageViewHands03 = 2131362047;

    public static final int imageViewHands04 = 2131362048;

    public static final int imageViewHands05 = 2131362049;

    public static final int imageViewNumbers01 = 2131362050;

    public static final int imageViewNumbers02 = 2131362051;

    public static final int imageViewNumbers03 = 2131362052;

    public static final int imageViewNumbers04 = 2131362053;

    public static final int imageViewNumbers05 = 2131362054;

    public static final int imageViewNumbers06 = 2131362055;

    public static final int imageViewNumbers07 = 2131362056;

    public static final int imageViewNumbers08 = 2131362057;

    public static final int imageViewNumbers09 = 2131362058;

    public static final int imageViewNumbers10 = 2131362059;

    public static final int imageViewTexture01 = 2131362060;

    public static final int imageViewTexture02 = 2131362061;

    public static final int imageViewTexture03 = 2131362062;

    public static final int imageViewTexture04 = 2131362063;

    public static final int imageViewTexture05 = 2131362064;

    public static final int imageViewTexture06 = 2131362065;

    public static final int imageViewTexture07 = 2131362066;

    public static final int imageViewTexture08 = 2131362067;

    public static final int imageViewTexture09 = 2131362068;

    public static final int imageViewTexture10 = 2131362069;

    public static final int imageViewTexture11 = 2131362070;

    public static final int imageViewTexture12 = 2131362071;

    public static final int imageViewTexture13 = 2131362072;

    public static final int imageViewTexture14 = 2131362073;

    public static final int imageViewTexture15 = 2131362074;

    public static final int imageViewWallpaper = 2131362075;

    public static final int imageViewWallpaper01 = 2131362076;

    public static final int imageViewWallpaper02 = 2131362077;

    public static final int imageViewWallpaper03 = 2131362078;

    public static final int imageViewWallpaper04 = 2131362079;

    public static final int imageViewWallpaper05 = 2131362080;

    public static final int imageViewWallpaper06 = 2131362081;

    public static final int imageViewWallpaper07 = 2131362082;

    public static final int imageViewWallpaper08 = 2131362083;

    public static final int imageViewWallpaper09 = 2131362084;

    public static final int imageViewWallpaper10 = 2131362085;

    public static final int imageViewWidget = 2131362086;

    public static final int media_view = 2131362135;

    public static final int middle = 2131362137;

    public static final int my_template_1 = 2131362170;

    public static final int my_template_2 = 2131362171;

    public static final int my_template_3 = 2131362172;

    public static final int native_ad_view = 2131362173;

    public static final int pager = 2131362216;

    public static final int popupColorPicker = 2131362228;

    public static final int previewWindow = 2131362232;

    public static final int primary = 2131362233;

    public static final int radioButtonBaseFillColor = 2131362237;

    public static final int radioButtonBaseFillTexture = 2131362238;

    public static final int radioButtonTapAlarm = 2131362239;

    public static final int radioButtonTapApp = 2131362240;

    public static final int radioButtonTapNone = 2131362241;

    public static final int rating_bar = 2131362242;

    public static final int row_two = 2131362253;

    public static final int secondary = 2131362274;

    public static final int seekBarButterflyCount = 2131362275;

    public static final int seekBarButterflyScale = 2131362276;

    public static final int seekBarDateFontSize = 2131362277;

    public static final int seekBarDateFormat = 2131362278;

    public static final int seekBarKeepAlive = 2131362279;

    public static final int seekBarLoveCount = 2131362280;

    public static final int seekBarLoveScale = 2131362281;

    public static final int seekBarOverallOpacity = 2131362282;

    public static final int seekBarShadowBlurRadius = 2131362283;

    public static final int seekBarShadowDirection = 2131362284;

    public static final int seekBarShadowDistance = 2131362285;

    public static final int seekBarShadowOpacity = 2131362286;

    public static final int switchBevel = 2131362329;

    public static final int switchDate = 2131362330;

    public static final int switchResolutionHigh = 2131362331;

    public static final int switchShadow = 2131362332;

    public static final int switchShowPaused = 2131362333;

    public static final int switchSmoothEdges = 2131362334;

    public static final int tabContentContainer = 2131362335;

    public static final int tabs = 2131362337;

    public static final int textViewAniButterflyBackgroundColor = 2131362358;

    public static final int textViewAniButterflyColor = 2131362359;

    public static final int textViewBaseFillColor = 2131362360;

    public static final int textViewColorPickerTitle = 2131362361;

    public static final int textViewDateColor = 2131362362;

    public static final int textViewHandsColor = 2131362363;

    public static final int textViewKeepAlive = 2131362364;

    public static final int textViewLoveBackgroundColor = 2131362365;

    public static final int textViewLoveColor = 2131362366;

    public static final int textViewNumbersColor = 2131362367;

    public static final int textViewReminderMarquee = 2131362368;

    public static final int textViewShadowColor = 2131362369;

    public static final int wallpaperMask = 2131362412;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_main = 2131558428;

    public static final int clock_widget = 2131558432;

    public static final int fragment_clock = 2131558449;

    public static final int fragment_help = 2131558450;

    public static final int fragment_wallpaper = 2131558451;

    public static final int fragment_wallpaper_live = 2131558452;

    public static final int gnt_medium_template_view = 2131558453;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131689472;

    public static final int ic_launcher_background = 2131689473;

    public static final int ic_launcher_foreground = 2131689474;

    public static final int ic_launcher_round = 2131689475;
  }

  public static final class string {
    private string() {}

    public static final int about_disclaimer = 2131820571;

    public static final int about_disclaimer_content = 2131820572;

    public static final int ad_attribution = 2131820573;

    public static final int ani_butterfly_background_color = 2131820575;

    public static final int ani_butterfly_background_color_picker = 2131820576;

    public static final int ani_butterfly_color = 2131820577;

    public static final int ani_butterfly_color_picker = 2131820578;

    public static final int ani_butterfly_count = 2131820579;

    public static final int ani_butterfly_scale = 2131820580;

    public static final int ani_butterfly_title = 2131820581;

    public static final int ani_global_resolution_high = 2131820582;

    public static final int ani_global_settings = 2131820583;

    public static final int ani_global_settings_info = 2131820584;

    public static final int ani_global_settings_keep_alive_title = 2131820585;

    public static final int ani_global_settings_show_paused = 2131820586;

    public static final int ani_global_smooth_edges = 2131820587;

    public static final int ani_love_background_color = 2131820588;

    public static final int ani_love_background_color_picker = 2131820589;

    public static final int ani_love_color = 2131820590;

    public static final int ani_love_color_picker = 2131820591;

    public static final int ani_love_count = 2131820592;

    public static final int ani_love_scale = 2131820593;

    public static final int ani_love_title = 2131820594;

    public static final int ani_pause = 2131820595;

    public static final int ani_start_failed = 2131820596;

    public static final int app_name = 2131820597;

    public static final int auto_pinned_widget_done = 2131820599;

    public static final int auto_pinned_widget_not_supported = 2131820600;

    public static final int clock_24_hour = 2131820618;

    public static final int clock_base_fill_color = 2131820619;

    public static final int clock_base_fill_color_title = 2131820620;

    public static final int clock_base_fill_texture = 2131820621;

    public static final int clock_base_fill_title = 2131820622;

    public static final int clock_base_fill_title_type = 2131820623;

    public static final int clock_base_shape_beveled = 2131820624;

    public static final int clock_base_shape_title = 2131820625;

    public static final int clock_date_color = 2131820626;

    public static final int clock_date_font_size_title = 2131820627;

    public static final int clock_date_format_title = 2131820628;

    public static final int clock_date_title = 2131820629;

    public static final int clock_freezing_reminder = 2131820630;

    public static final int clock_hands_color_title = 2131820631;

    public static final int clock_hands_style_title = 2131820632;

    public static final int clock_hands_title = 2131820633;

    public static final int clock_numbers_color_title = 2131820634;

    public static final int clock_numbers_title = 2131820635;

    public static final int clock_other_settings = 2131820636;

    public static final int clock_overall_opacity = 2131820637;

    public static final int clock_shadow_blur_radius = 2131820638;

    public static final int clock_shadow_color = 2131820639;

    public static final int clock_shadow_direction = 2131820640;

    public static final int clock_shadow_distance = 2131820641;

    public static final int clock_shadow_opacity = 2131820642;

    public static final int clock_shadow_title = 2131820643;

    public static final int clock_tap_action_alarm = 2131820644;

    public static final int clock_tap_action_alarm_notification = 2131820645;

    public static final int clock_tap_action_app = 2131820646;

    public static final int clock_tap_action_none = 2131820647;

    public static final int clock_tap_action_title = 2131820648;

    public static final int color_picker_title = 2131820649;

    public static final int content_description = 2131820668;

    public static final int generic_view_install = 2131820678;

    public static final int help_apply_wallpaper_lock_screen_content = 2131820679;

    public static final int help_apply_wallpaper_lock_screen_title = 2131820680;

    public static final int help_frozen_content = 2131820681;

    public static final int help_frozen_title = 2131820682;

    public static final int help_frozen_turn_on_content = 2131820683;

    public static final int help_frozen_turn_on_title = 2131820684;

    public static final int help_install_content = 2131820685;

    public static final int help_install_lock_screen_content = 2131820686;

    public static final int help_install_lock_screen_title = 2131820687;

    public static final int help_install_title = 2131820688;

    public static final int install_clock = 2131820691;

    public static final int lorem = 2131820693;

    public static final int lorem_ipsum = 2131820694;

    public static final int lorem_ipsum_long = 2131820695;

    public static final int lorem_ipsum_medium = 2131820696;

    public static final int permission_read_media_images_explanation = 2131820816;

    public static final int permission_read_storage_explanation = 2131820817;

    public static final int picker_base_fill_color = 2131820818;

    public static final int picker_date_color = 2131820819;

    public static final int picker_hands_color = 2131820820;

    public static final int picker_numbers_color = 2131820821;

    public static final int picker_shadow_color = 2131820822;

    public static final int tab_text_1 = 2131820837;

    public static final int tab_text_2 = 2131820838;

    public static final int tab_text_3 = 2131820839;

    public static final int tab_text_4 = 2131820840;

    public static final int wallpaper_failed = 2131820841;

    public static final int wallpaper_success_both = 2131820842;

    public static final int wallpaper_success_home = 2131820843;

    public static final int wallpaper_wait = 2131820844;
  }

  public static final class style {
    private style() {}

    public static final int AniControlPanel = 2131886082;

    public static final int AniSectionInner = 2131886083;

    public static final int AniThumb = 2131886084;

    public static final int AppTheme = 2131886094;

    public static final int AppTheme_NoActionBar = 2131886095;

    public static final int Box = 2131886372;

    public static final int BoxContainer = 2131886374;

    public static final int Box_Wallpaper = 2131886373;

    public static final int CommonMask = 2131886378;

    public static final int CommonText = 2131886379;

    public static final int ControlButton = 2131886380;

    public static final int ControlButton_AniView = 2131886381;

    public static final int ControlColorSelector = 2131886382;

    public static final int ControlContainer = 2131886383;

    public static final int ControlRadioButton = 2131886384;

    public static final int ControlRadioButton_Center = 2131886385;

    public static final int ControlRadioButton_Left = 2131886386;

    public static final int ControlRadioButton_Right = 2131886387;

    public static final int ControlRadioGroup = 2131886388;

    public static final int ControlSeekBar = 2131886389;

    public static final int ControlSwitch = 2131886390;

    public static final int ControlSwitch_Header = 2131886391;

    public static final int ControlText = 2131886392;

    public static final int FirstWindow = 2131886393;

    public static final int ReminderMarquee = 2131886428;

    public static final int SecondWindow = 2131886446;

    public static final int Section = 2131886447;

    public static final int Section_Ani = 2131886448;

    public static final int SectionHeader = 2131886449;

    public static final int SectionHeader_Ani = 2131886450;

    public static final int SectionHeader_Help = 2131886451;

    public static final int SectionInner = 2131886452;

    public static final int SectionText = 2131886453;

    public static final int Subsection = 2131886516;

    public static final int SwitchStyle = 2131886517;

    public static final int TabStyle = 2131886518;

    public static final int Theme_SlankClockWidget = 2131886750;

    public static final int WallpaperContainer = 2131886865;

    public static final int WindowContainer = 2131887250;

    public static final int scrollingContainer = 2131887251;
  }

  public static final class styleable {
    private styleable() {}

    public static final int CustomWallpaperImageView_bottomLeftRadius = 0;

    public static final int CustomWallpaperImageView_bottomRightRadius = 1;

    public static final int CustomWallpaperImageView_colorCorner = 2;

    public static final int CustomWallpaperImageView_ratio = 3;

    public static final int CustomWallpaperImageView_topLeftRadius = 4;

    public static final int CustomWallpaperImageView_topRightRadius = 5;

    public static final int[] CustomWallpaperImageView = {
      0x7f04007d, 0x7f04007f, 0x7f040101, 0x7f04039f,
      0x7f0404b1, 0x7f0404b2
    };

    public static final int[] TemplateView = {
      0x7f040216
    };
  }

  public static final class xml {
    private xml() {}

    public static final int ani_butterfly = 2132017152;

    public static final int ani_love = 2132017153;

    public static final int backup_rules = 2132017154;

    public static final int clock_widget_info = 2132017155;

    public static final int data_extraction_rules = 2132017156;
  }
}

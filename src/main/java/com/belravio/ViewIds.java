/*
 * Holds view and layout ids as static int constants, one per name. Most of them are literals that
 * rise by one per field in declaration order. Four fields have no literal and are filled from the
 * com.myntra.belravio R class by the static block when ViewIds is initialized.
 */
package com.belravio;

/**
 * Being final only blocks subclassing; the class still has the default public constructor, but
 * every member is static, so no instance is needed.
 */
public final class ViewIds {
   /**
    * Each literal is 2131296256 plus the field's zero-based position in the list, so content, the
    * 70th field, is 2131296256 + 69 = 2131296325. The names follow character-code order, so every
    * capitalised name comes before any lowercase one, and action0 precedes action_bar because '0'
    * sorts before '_'.
    */
   public static final int ALT = 2131296256;
   /**
    * These are constant variables, so the compiler copies each value into every class that reads
    * it; changing a number here has no effect on such a class until that class is recompiled.
    */
   public static final int CTRL = 2131296257;
   public static final int Exit_button = 2131296258;
   public static final int FUNCTION = 2131296259;
   public static final int META = 2131296260;
   public static final int SHIFT = 2131296261;
   public static final int SYM = 2131296262;
   public static final int Status_textView = 2131296263;
   public static final int Update_button = 2131296264;
   public static final int Update_textView = 2131296265;
   /**
    * The first lowercase name continues the same step: Update_textView is 2131296265 and this
    * field is 2131296266.
    */
   public static final int accessibility_hint = 2131296266;
   public static final int accessibility_role = 2131296267;
   public static final int action0 = 2131296268;
   public static final int action_bar = 2131296269;
   public static final int action_bar_activity_content = 2131296270;
   public static final int action_bar_container = 2131296271;
   public static final int action_bar_root = 2131296272;
   public static final int action_bar_spinner = 2131296273;
   public static final int action_bar_subtitle = 2131296274;
   public static final int action_bar_title = 2131296275;
   public static final int action_container = 2131296276;
   public static final int action_context_bar = 2131296277;
   public static final int action_divider = 2131296278;
   public static final int action_image = 2131296279;
   public static final int action_menu_divider = 2131296280;
   public static final int action_menu_presenter = 2131296281;
   public static final int action_mode_bar = 2131296282;
   public static final int action_mode_bar_stub = 2131296283;
   public static final int action_mode_close_button = 2131296284;
   public static final int action_text = 2131296285;
   /**
    * action_text sorts before actionbar_next because '_' comes before 'b', and the numbers follow
    * that order, 2131296285 then 2131296286.
    */
   public static final int actionbar_next = 2131296286;
   public static final int actionbar_title = 2131296287;
   public static final int actions = 2131296288;
   public static final int activity_chooser_view_content = 2131296289;
   public static final int add = 2131296290;
   public static final int address = 2131296291;
   public static final int adjust_height = 2131296292;
   public static final int adjust_width = 2131296293;
   public static final int alertTitle = 2131296294;
   public static final int all = 2131296295;
   public static final int always = 2131296296;
   public static final int async = 2131296297;
   public static final int auto = 2131296298;
   public static final int back = 2131296299;
   public static final int background_parent = 2131296300;
   public static final int beginning = 2131296301;
   public static final int blocking = 2131296302;
   public static final int bottom = 2131296303;
   public static final int bottom_bar = 2131296304;
   public static final int buttonPanel = 2131296305;
   public static final int camera = 2131296306;
   public static final int camera_capture_button = 2131296307;
   public static final int camera_flash_button = 2131296308;
   public static final int camera_inner_circle = 2131296309;
   public static final int camera_loading_text = 2131296310;
   public static final int cancel_action = 2131296311;
   public static final int catalyst_redbox_title = 2131296312;
   public static final int center = 2131296313;
   /**
    * centerCrop and centerInside come before center_horizontal because capital letters sort before
    * '_'.
    */
   public static final int centerCrop = 2131296314;
   public static final int centerInside = 2131296315;
   public static final int center_horizontal = 2131296316;
   public static final int center_vertical = 2131296317;
   public static final int checkbox = 2131296318;
   public static final int chronometer = 2131296319;
   public static final int clip_horizontal = 2131296320;
   public static final int clip_vertical = 2131296321;
   /**
    * The literals jump from this field's 2131296322 to 2131296325 at content. In the
    * one-per-position pattern, 2131296323 and 2131296324 are the places of connect and
    * connectionStatus, which take no literal.
    */
   public static final int collapseActionView = 2131296322;
   /**
    * A blank final with no initializer: Java requires the static block to assign it exactly once,
    * or the class does not compile.
    */
   public static final int connect;
   public static final int connectionStatus;
   public static final int content = 2131296325;
   public static final int contentPanel = 2131296326;
   public static final int curved = 2131296327;
   public static final int custom = 2131296328;
   public static final int customPanel = 2131296329;
   public static final int dark = 2131296330;
   public static final int date_text = 2131296331;
   public static final int decor_content_parent = 2131296332;
   public static final int default_activity_button = 2131296333;
   public static final int disableHome = 2131296334;
   /**
    * Set in the static block like connect; the literals skip 2131296335, this field's place
    * between disableHome at 2131296334 and edit_query at 2131296336.
    */
   public static final int disconnect;
   public static final int edit_query = 2131296336;
   public static final int end = 2131296337;
   public static final int end_padder = 2131296338;
   public static final int expand_activities_button = 2131296339;
   public static final int expanded_menu = 2131296340;
   public static final int fill = 2131296341;
   public static final int fill_horizontal = 2131296342;
   public static final int fill_vertical = 2131296343;
   public static final int find = 2131296344;
   public static final int fitBottomStart = 2131296345;
   public static final int fitCenter = 2131296346;
   public static final int fitEnd = 2131296347;
   public static final int fitStart = 2131296348;
   public static final int fitXY = 2131296349;
   public static final int focusCrop = 2131296350;
   public static final int forever = 2131296351;
   public static final int fps_text = 2131296352;
   public static final int front = 2131296353;
   public static final int group_divider = 2131296354;
   public static final int home = 2131296355;
   public static final int homeAsUp = 2131296356;
   public static final int horizontal = 2131296357;
   public static final int icon = 2131296358;
   public static final int icon_group = 2131296359;
   public static final int icon_only = 2131296360;
   public static final int ifRoom = 2131296361;
   public static final int image = 2131296362;
   public static final int info = 2131296363;
   public static final int italic = 2131296364;
   public static final int item_background = 2131296365;
   public static final int item_touch_helper_previous_elevation = 2131296366;
   public static final int layer = 2131296367;
   public static final int left = 2131296368;
   public static final int left_text = 2131296369;
   public static final int light = 2131296370;
   /**
    * line1 and line3 sit next to each other at 2131296371 and 2131296372, because the number
    * follows the field's place in the list, not the digit in its name.
    */
   public static final int line1 = 2131296371;
   public static final int line3 = 2131296372;
   public static final int linearLayoutButtons = 2131296373;
   public static final int listMode = 2131296374;
   public static final int list_item = 2131296375;
   public static final int media_actions = 2131296376;
   public static final int message = 2131296377;
   public static final int middle = 2131296378;
   public static final int middle_text = 2131296379;
   public static final int multiply = 2131296380;
   public static final int name = 2131296381;
   public static final int never = 2131296382;
   public static final int none = 2131296383;
   public static final int normal = 2131296384;
   public static final int notification_background = 2131296385;
   public static final int notification_main_column = 2131296386;
   public static final int notification_main_column_container = 2131296387;
   public static final int off = 2131296388;
   public static final int on = 2131296389;
   public static final int ota = 2131296390;
   public static final int output_container = 2131296391;
   public static final int output_container_dummy = 2131296392;
   public static final int overlay = 2131296393;
   public static final int parentPanel = 2131296394;
   public static final int progress_circular = 2131296395;
   public static final int progress_horizontal = 2131296396;
   public static final int radio = 2131296397;
   public static final int react_test_id = 2131296398;
   public static final int redEye = 2131296399;
   /**
    * TestActivity finds its text view through R.id.result, not through this field.
    */
   public static final int result = 2131296400;
   public static final int right = 2131296401;
   public static final int right_icon = 2131296402;
   public static final int right_side = 2131296403;
   public static final int right_text = 2131296404;
   public static final int rn_frame_file = 2131296405;
   public static final int rn_frame_method = 2131296406;
   public static final int rn_redbox_copy_button = 2131296407;
   public static final int rn_redbox_dismiss_button = 2131296408;
   public static final int rn_redbox_line_separator = 2131296409;
   public static final int rn_redbox_loading_indicator = 2131296410;
   public static final int rn_redbox_reload_button = 2131296411;
   public static final int rn_redbox_report_button = 2131296412;
   public static final int rn_redbox_report_label = 2131296413;
   public static final int rn_redbox_stack = 2131296414;
   public static final int screen = 2131296415;
   public static final int scrollIndicatorDown = 2131296416;
   public static final int scrollIndicatorUp = 2131296417;
   /**
    * scrollView follows scrollIndicatorUp because 'V' sorts after 'I', and search_badge follows it
    * because 'e' sorts after 'c'.
    */
   public static final int scrollView = 2131296418;
   public static final int search_badge = 2131296419;
   public static final int search_bar = 2131296420;
   public static final int search_button = 2131296421;
   public static final int search_close_btn = 2131296422;
   public static final int search_edit_frame = 2131296423;
   public static final int search_go_btn = 2131296424;
   public static final int search_mag_icon = 2131296425;
   public static final int search_plate = 2131296426;
   public static final int search_src_text = 2131296427;
   public static final int search_voice_btn = 2131296428;
   public static final int select_dialog_listview = 2131296429;
   public static final int shortcut = 2131296430;
   public static final int showCustom = 2131296431;
   public static final int showHome = 2131296432;
   public static final int showTitle = 2131296433;
   public static final int spacer = 2131296434;
   public static final int spinnerFILE = 2131296435;
   public static final int split_action_bar = 2131296436;
   public static final int src_atop = 2131296437;
   public static final int src_in = 2131296438;
   public static final int src_over = 2131296439;
   public static final int standard = 2131296440;
   public static final int start = 2131296441;
   public static final int state_message = 2131296442;
   public static final int status_bar_latest_event_content = 2131296443;
   /**
    * step_count comes before steps because '_' sorts before 's'.
    */
   public static final int step_count = 2131296444;
   public static final int steps = 2131296445;
   public static final int straight = 2131296446;
   public static final int submenuarrow = 2131296447;
   public static final int submit_area = 2131296448;
   public static final int surface_view = 2131296449;
   public static final int switch_camera_button = 2131296450;
   /**
    * The last of the four blank finals; around it, the literals step from 2131296450 at
    * switch_camera_button to 2131296452 at tabMode.
    */
   public static final int sync;
   public static final int tabMode = 2131296452;
   public static final int tag_transition_group = 2131296453;
   public static final int tag_unhandled_key_event_manager = 2131296454;
   public static final int tag_unhandled_key_listeners = 2131296455;
   public static final int template = 2131296456;
   public static final int template_background = 2131296457;
   public static final int template_background_list_container = 2131296458;
   public static final int template_container = 2131296459;
   public static final int template_list_recycler_view = 2131296460;
   public static final int template_overlay = 2131296461;
   public static final int template_view = 2131296462;
   public static final int text = 2131296463;
   /**
    * text2 comes directly after text and before textSpacerNoButtons, because a shorter name that
    * is a prefix sorts first and '2' sorts before 'S'.
    */
   public static final int text2 = 2131296464;
   public static final int textSpacerNoButtons = 2131296465;
   public static final int textSpacerNoTitle = 2131296466;
   public static final int texture_view = 2131296467;
   public static final int time = 2131296468;
   public static final int title = 2131296469;
   public static final int titleDividerNoCustom = 2131296470;
   public static final int title_template = 2131296471;
   public static final int toolbar = 2131296472;
   public static final int top = 2131296473;
   public static final int topPanel = 2131296474;
   public static final int torch = 2131296475;
   public static final int uniform = 2131296476;
   public static final int up = 2131296477;
   public static final int useLogo = 2131296478;
   public static final int vertical = 2131296479;
   public static final int view_tag_instance_handle = 2131296480;
   public static final int view_tag_native_id = 2131296481;
   public static final int wide = 2131296482;
   public static final int withText = 2131296483;
   /**
    * The last field and the highest literal: wrap_content is the 229th field, so its value is
    * 2131296256 + 228 = 2131296484.
    */
   public static final int wrap_content = 2131296484;

   static {
      // These four ids are copied from R.id in com.myntra.belravio instead of being written
      // as literals. As a result, they cannot be used where Java needs a constant expression, such
      // as a switch case label.
      connect = com.myntra.belravio.R.id.connect;
      // The static block runs once, when ViewIds is initialized. Reading one of the literal
      // constants does not trigger that, but reading connect or any other of these four does.
      connectionStatus = com.myntra.belravio.R.id.connectionStatus;
      disconnect = com.myntra.belravio.R.id.disconnect;
      // These four take whatever R.id holds when the block runs, while every other field keeps the
      // literal written here whatever R holds.
      sync = com.myntra.belravio.R.id.sync;
   }
}

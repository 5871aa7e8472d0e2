/*
 * Holds 1146 named int constants and nothing else: no methods, no usable instances and no changing
 * state, so other code can use them only as fixed identifiers, for example as keys or switch
 * labels. The values run from 0x7f090000 to 0x7f090479, each one greater than the one before. The
 * names are in plain character-code order: uppercase names come first, digits sort below letters,
 * and an underscore sorts between uppercase and lowercase. Every value shares the upper 16 bits
 * 0x7f09, so value & 0xFFFF gives a constant's place in the list and value >>> 16 gives 0x7f09 for
 * each one. Each field is a static final int set from a constant expression, so the compiler
 * copies the number into every class that reads it, and such classes must be recompiled before a
 * changed value reaches them.
 */
package com.talrinor.app;

/**
 * The class is final and its only constructor, at the end, is private, so it cannot be subclassed
 * and normal code cannot create instances; callers reach the fields as R$id.NAME. Reading one of
 * these constant fields does not initialize the class, because the compiler has already put the
 * number in place of the field reference.
 */
public final class R$id {
  /**
   * Place 0 and the base of the whole run: 0x7f090000 is 127 × 16777216 + 9 × 65536 = 2131296256
   * in decimal. Every later constant equals this base plus its place, so subtracting 2131296256
   * from any value gives its index, for example 1 for BOTTOM_END.
   */
  public static final int ALT = 0x7f090000;

  /**
   * Order is by character code, so the uppercase block from ALT to TOP_START takes places 0 to 13
   * before any lowercase name. BOTTOM_END comes before BOTTOM_START because 'E' (0x45) is below
   * 'S' (0x53), which gives them 1 and 2.
   */
  public static final int BOTTOM_END = 0x7f090001;

  public static final int BOTTOM_START = 0x7f090002;

  public static final int CTRL = 0x7f090003;

  public static final int FUNCTION = 0x7f090004;

  public static final int META = 0x7f090005;

  /**
   * NO_DEBUG takes place 6, between META and SHIFT. Its underscore has no effect on where it goes,
   * because the names already differ at the first letter.
   */
  public static final int NO_DEBUG = 0x7f090006;

  /**
   * SHIFT (7) comes before SHOW_ALL (8) because the second letters are 'H' for both and the third
   * letters are 'I' and 'O', and 'I' is the lower one.
   */
  public static final int SHIFT = 0x7f090007;

  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS share the prefix SHOW_ and are ordered by what follows
   * it: 'A' first, then 'PA' before 'PR'. That gives them 8, 9 and 10 (0x0a).
   */
  public static final int SHOW_ALL = 0x7f090008;

  public static final int SHOW_PATH = 0x7f090009;

  public static final int SHOW_PROGRESS = 0x7f09000a;

  public static final int SYM = 0x7f09000b;

  /**
   * TOP_END and TOP_START are places 12 and 13. TOP_START at 0x7f09000d closes the uppercase
   * block, because 'T' is above every other leading capital in the list, SYM at 11 included.
   */
  public static final int TOP_END = 0x7f09000c;

  public static final int TOP_START = 0x7f09000d;

  /**
   * First lowercase name, at place 14 (0x0e). Every uppercase letter (0x41 to 0x5A) sorts below
   * every lowercase letter (0x61 to 0x7A), so accelerate comes after TOP_START even though 'a' is
   * early in the alphabet.
   */
  public static final int accelerate = 0x7f09000e;

  /**
   * accelerate comes before accept_new_event_btn because, after the shared 'acce', 'l' is below
   * 'p'. The accessibility_* names come next, since their fourth letter 'e' is followed by 's',
   * which is above 'p'.
   */
  public static final int accept_new_event_btn = 0x7f09000f;

  public static final int accessibility_action_clickable_span = 0x7f090010;

  /**
   * The 32 numbered custom-action names are ordered as text, not as numbers. _0 is 0x11 (17) and
   * _1 is 0x12; then _10 to _19 take 0x13 to 0x1c, because '1' followed by any digit ranks below
   * '2'. As a result, the value of _n equals base + 17 + n only for n = 0 and n = 1.
   */
  public static final int accessibility_custom_action_0 = 0x7f090011;

  public static final int accessibility_custom_action_1 = 0x7f090012;

  public static final int accessibility_custom_action_10 = 0x7f090013;

  public static final int accessibility_custom_action_11 = 0x7f090014;

  public static final int accessibility_custom_action_12 = 0x7f090015;

  public static final int accessibility_custom_action_13 = 0x7f090016;

  public static final int accessibility_custom_action_14 = 0x7f090017;

  public static final int accessibility_custom_action_15 = 0x7f090018;

  public static final int accessibility_custom_action_16 = 0x7f090019;

  public static final int accessibility_custom_action_17 = 0x7f09001a;

  public static final int accessibility_custom_action_18 = 0x7f09001b;

  public static final int accessibility_custom_action_19 = 0x7f09001c;

  /**
   * _2 lands at 0x1d (29), after all ten _1x names, and _20 to _29 follow at 0x1e to 0x27. The
   * same pattern repeats for _3 at 0x28, with _30 and _31 after it at 0x29 and 0x2a.
   */
  public static final int accessibility_custom_action_2 = 0x7f09001d;

  public static final int accessibility_custom_action_20 = 0x7f09001e;

  public static final int accessibility_custom_action_21 = 0x7f09001f;

  public static final int accessibility_custom_action_22 = 0x7f090020;

  public static final int accessibility_custom_action_23 = 0x7f090021;

  public static final int accessibility_custom_action_24 = 0x7f090022;

  public static final int accessibility_custom_action_25 = 0x7f090023;

  public static final int accessibility_custom_action_26 = 0x7f090024;

  public static final int accessibility_custom_action_27 = 0x7f090025;

  public static final int accessibility_custom_action_28 = 0x7f090026;

  public static final int accessibility_custom_action_29 = 0x7f090027;

  public static final int accessibility_custom_action_3 = 0x7f090028;

  public static final int accessibility_custom_action_30 = 0x7f090029;

  public static final int accessibility_custom_action_31 = 0x7f09002a;

  /**
   * _4 to _9 have no two-digit names after them, so they take consecutive values 0x2b to 0x30. _9
   * at 0x7f090030 closes the run of numbered names, which spans 0x11 to 0x30 inclusive, that is 48
   * − 17 + 1 = 32 constants.
   */
  public static final int accessibility_custom_action_4 = 0x7f09002b;

  public static final int accessibility_custom_action_5 = 0x7f09002c;

  public static final int accessibility_custom_action_6 = 0x7f09002d;

  public static final int accessibility_custom_action_7 = 0x7f09002e;

  public static final int accessibility_custom_action_8 = 0x7f09002f;

  public static final int accessibility_custom_action_9 = 0x7f090030;

  /**
   * This name at 0x31 follows the accessibility block and comes before every action* name, because
   * at the third character 'c' (0x63) is below 't' (0x74). It is kept exactly as spelled, since
   * callers must match the name character for character.
   */
  public static final int account_position_shecdule_shift = 0x7f090031;

  /**
   * action0 (0x32) comes before actionDown because the digit '0' (0x30) is below 'D' (0x44).
   */
  public static final int action0 = 0x7f090032;

  /**
   * The camel-case names actionDown, actionDownUp and actionUp (0x33 to 0x35) all come before
   * action_bar, because uppercase letters are below the underscore (0x5F). actionDown comes before
   * actionDownUp because it is a shorter name with the same start.
   */
  public static final int actionDown = 0x7f090033;

  public static final int actionDownUp = 0x7f090034;

  public static final int actionUp = 0x7f090035;

  /**
   * The action_* group starts here at 0x36 and ends with action_write_nfc_btn at 0x49, 20 names in
   * all (0x49 − 0x36 + 1). Their order depends only on the text after 'action_'.
   */
  public static final int action_bar = 0x7f090036;

  public static final int action_bar_activity_content = 0x7f090037;

  public static final int action_bar_container = 0x7f090038;

  public static final int action_bar_root = 0x7f090039;

  public static final int action_bar_spinner = 0x7f09003a;

  public static final int action_bar_subtitle = 0x7f09003b;

  public static final int action_bar_title = 0x7f09003c;

  public static final int action_cancel_btn = 0x7f09003d;

  public static final int action_cancel_tv = 0x7f09003e;

  public static final int action_container = 0x7f09003f;

  public static final int action_context_bar = 0x7f090040;

  public static final int action_divider = 0x7f090041;

  public static final int action_image = 0x7f090042;

  public static final int action_menu_divider = 0x7f090043;

  public static final int action_menu_presenter = 0x7f090044;

  public static final int action_mode_bar = 0x7f090045;

  public static final int action_mode_bar_stub = 0x7f090046;

  public static final int action_mode_close_button = 0x7f090047;

  public static final int action_text = 0x7f090048;

  public static final int action_write_nfc_btn = 0x7f090049;

  /**
   * actions (0x4a) follows every action_ name because 's' (0x73) is above '_' (0x5F).
   * actions_layout follows actions because it is a longer string with the same start.
   */
  public static final int actions = 0x7f09004a;

  public static final int actions_layout = 0x7f09004b;

  public static final int activity_chooser_view_content = 0x7f09004c;

  /**
   * add (0x4d) comes before add_comment as a prefix. adhoc_tasks_list comes before adjust_height
   * because 'h' is below 'j'. The three-letter name is never mixed in with its longer neighbours.
   */
  public static final int add = 0x7f09004d;

  public static final int add_comment = 0x7f09004e;

  public static final int adhoc_tasks_list = 0x7f09004f;

  public static final int adjust_height = 0x7f090050;

  public static final int adjust_width = 0x7f090051;

  /**
   * alertTitle (0x52) comes before alert_picker (0x53) because the capital 'T' is below the
   * underscore, the same rule that places actionDown before action_bar.
   */
  public static final int alertTitle = 0x7f090052;

  public static final int alert_picker = 0x7f090053;

  public static final int aligned = 0x7f090054;

  /**
   * all, allStates and all_tasks_list at 0x55, 0x56 and 0x57 show the three ordering rules at
   * once: the bare prefix first, then the uppercase continuation, then the underscore
   * continuation.
   */
  public static final int all = 0x7f090055;

  public static final int allStates = 0x7f090056;

  public static final int all_tasks_list = 0x7f090057;

  public static final int always = 0x7f090058;

  public static final int animateToEnd = 0x7f090059;

  public static final int animateToStart = 0x7f09005a;

  public static final int annotation_canvas = 0x7f09005b;

  public static final int antiClockwise = 0x7f09005c;

  public static final int anticipate = 0x7f09005d;

  public static final int arc = 0x7f09005e;

  public static final int article_fragment = 0x7f09005f;

  public static final int asConfigured = 0x7f090060;

  /**
   * The asset_* names run from 0x61 to asset_select_state_spinner at 0x9b, 59 constants.
   * asset_name at 0x8e falls inside them because 'n' lies between 'i' (the asset_item_* names) and
   * 'p' (the asset_post_orders_* names).
   */
  public static final int asset_action_cancel_btn = 0x7f090061;

  public static final int asset_action_checkout_checkin_manually_btn = 0x7f090062;

  public static final int asset_action_checkout_checkin_manually_btn_text = 0x7f090063;

  public static final int asset_action_create_incident_report_btn = 0x7f090064;

  public static final int asset_action_view_details_btn = 0x7f090065;

  public static final int asset_action_write_nfc_btn = 0x7f090066;

  public static final int asset_details_barcode = 0x7f090067;

  public static final int asset_details_container = 0x7f090068;

  public static final int asset_details_main_action_btn = 0x7f090069;

  public static final int asset_details_main_action_container = 0x7f09006a;

  public static final int asset_details_main_action_root_container = 0x7f09006b;

  public static final int asset_details_main_action_tv = 0x7f09006c;

  public static final int asset_details_name = 0x7f09006d;

  public static final int asset_details_serial_number = 0x7f09006e;

  public static final int asset_details_title = 0x7f09006f;

  public static final int asset_extra_info_container = 0x7f090070;

  public static final int asset_files_item_extension = 0x7f090071;

  public static final int asset_files_item_icon = 0x7f090072;

  public static final int asset_files_item_name = 0x7f090073;

  public static final int asset_files_item_root_view = 0x7f090074;

  public static final int asset_incident_report_go_back_btn = 0x7f090075;

  public static final int asset_incident_report_submit_and_cancel_btn = 0x7f090076;

  public static final int asset_incident_report_submit_and_keep_btn = 0x7f090077;

  public static final int asset_incident_report_submit_and_keep_tv = 0x7f090078;

  public static final int asset_incident_report_template_details = 0x7f090079;

  public static final int asset_incident_report_template_item_root_view = 0x7f09007a;

  public static final int asset_incident_report_template_label = 0x7f09007b;

  public static final int asset_incident_report_templates_empty_tv = 0x7f09007c;

  public static final int asset_incident_reports_list_recycler_view = 0x7f09007d;

  public static final int asset_incident_reports_progress_bar = 0x7f09007e;

  public static final int asset_incident_reports_search_edit_text = 0x7f09007f;

  public static final int asset_item_action_btn = 0x7f090080;

  public static final int asset_item_action_btn_tv = 0x7f090081;

  public static final int asset_item_barcode = 0x7f090082;

  public static final int asset_item_bundle = 0x7f090083;

  public static final int asset_item_checked_in_state = 0x7f090084;

  public static final int asset_item_checked_in_state_check_mark = 0x7f090085;

  public static final int asset_item_checked_in_state_container = 0x7f090086;

  public static final int asset_item_first_custom_attribute = 0x7f090087;

  public static final int asset_item_name = 0x7f090088;

  public static final int asset_item_root_view = 0x7f090089;

  public static final int asset_item_second_custom_attribute = 0x7f09008a;

  public static final int asset_item_serial_number = 0x7f09008b;

  public static final int asset_item_state = 0x7f09008c;

  public static final int asset_item_type_name = 0x7f09008d;

  public static final int asset_name = 0x7f09008e;

  public static final int asset_post_orders_attachments_label = 0x7f09008f;

  public static final int asset_post_orders_files_rv = 0x7f090090;

  public static final int asset_post_orders_info_container = 0x7f090091;

  public static final int asset_post_orders_instructions_label = 0x7f090092;

  public static final int asset_post_orders_instructions_tv = 0x7f090093;

  public static final int asset_post_orders_title_label = 0x7f090094;

  public static final int asset_reservation_item_root_view = 0x7f090095;

  public static final int asset_select_state_info_container = 0x7f090096;

  public static final int asset_select_state_main_action_btn = 0x7f090097;

  public static final int asset_select_state_main_action_container = 0x7f090098;

  public static final int asset_select_state_main_action_root_container = 0x7f090099;

  public static final int asset_select_state_main_action_tv = 0x7f09009a;

  public static final int asset_select_state_spinner = 0x7f09009b;

  /**
   * Every assets_* name follows every asset_* name, because at the sixth character 's' (0x73) is
   * above '_'. This block runs from 0x9c to assets_tab_search_edit_text at 0xaa.
   */
  public static final int assets_and_bundles_title = 0x7f09009c;

  public static final int assets_empty_tv = 0x7f09009d;

  public static final int assets_list_empty_tv = 0x7f09009e;

  public static final int assets_list_recycler_view = 0x7f09009f;

  public static final int assets_list_tab_content_container = 0x7f0900a0;

  public static final int assets_list_tab_progress_bar = 0x7f0900a1;

  public static final int assets_list_tab_search_edit_text = 0x7f0900a2;

  public static final int assets_reservations_empty_tv = 0x7f0900a3;

  public static final int assets_reservations_list_recycler_view = 0x7f0900a4;

  public static final int assets_reservations_tab_content_container = 0x7f0900a5;

  public static final int assets_reservations_tab_progress_bar = 0x7f0900a6;

  public static final int assets_reservations_tab_search_edit_text = 0x7f0900a7;

  public static final int assets_tab_content_container = 0x7f0900a8;

  public static final int assets_tab_progress_bar = 0x7f0900a9;

  public static final int assets_tab_search_edit_text = 0x7f0900aa;

  /**
   * async at 0xab follows the assets_* names because at the third character 'y' is above 's'.
   */
  public static final int async = 0x7f0900ab;

  public static final int auto = 0x7f0900ac;

  /**
   * auto (0xac), autoComplete, autoCompleteToEnd and autoCompleteToStart (0xaf) are ordered as
   * prefixes first, then 'E' before 'S', giving four consecutive values.
   */
  public static final int autoComplete = 0x7f0900ad;

  public static final int autoCompleteToEnd = 0x7f0900ae;

  public static final int autoCompleteToStart = 0x7f0900af;

  /**
   * First name starting with 'b'. Its value 0xb0 is 176, so the lowercase names starting with 'a'
   * fill places 14 to 175, that is 162 constants.
   */
  public static final int back_btn = 0x7f0900b0;

  public static final int barcode = 0x7f0900b1;

  public static final int barcode_info_container = 0x7f0900b2;

  public static final int barcode_number = 0x7f0900b3;

  public static final int barrier = 0x7f0900b4;

  public static final int base_url = 0x7f0900b5;

  public static final int baseline = 0x7f0900b6;

  public static final int beginOnFirstDraw = 0x7f0900b7;

  public static final int beginning = 0x7f0900b8;

  public static final int bestChoice = 0x7f0900b9;

  public static final int blocking = 0x7f0900ba;

  /**
   * bottom (0xbb) comes before bottom_section (0xbc) as a prefix. Both are separate constants from
   * BOTTOM_END and BOTTOM_START, which sit at 0x01 and 0x02, because case is part of the name and
   * part of the ordering.
   */
  public static final int bottom = 0x7f0900bb;

  public static final int bottom_section = 0x7f0900bc;

  /**
   * bounce, bounceBoth, bounceEnd and bounceStart take 0xbd to 0xc0, ordered by the capital after
   * 'bounce': B, then E, then S.
   */
  public static final int bounce = 0x7f0900bd;

  public static final int bounceBoth = 0x7f0900be;

  public static final int bounceEnd = 0x7f0900bf;

  public static final int bounceStart = 0x7f0900c0;

  /**
   * The break_* names (0xc1 to 0xc4) come before breaktime_counter (0xc5) because '_' is below
   * 't'.
   */
  public static final int break_description = 0x7f0900c1;

  public static final int break_notif = 0x7f0900c2;

  public static final int break_progressbar_layout = 0x7f0900c3;

  public static final int break_start_time = 0x7f0900c4;

  public static final int breaktime_counter = 0x7f0900c5;

  public static final int browser_actions_header_text = 0x7f0900c6;

  public static final int browser_actions_menu_item_icon = 0x7f0900c7;

  public static final int browser_actions_menu_item_text = 0x7f0900c8;

  public static final int browser_actions_menu_items = 0x7f0900c9;

  public static final int browser_actions_menu_view = 0x7f0900ca;

  public static final int bundle_extra_info_container = 0x7f0900cb;

  public static final int bundle_item_assets_number = 0x7f0900cc;

  public static final int bundle_item_checked_out_assets_number = 0x7f0900cd;

  public static final int bundles_empty_tv = 0x7f0900ce;

  public static final int bundles_list_recycler_view = 0x7f0900cf;

  public static final int bundles_tab_content_container = 0x7f0900d0;

  public static final int bundles_tab_progress_bar = 0x7f0900d1;

  public static final int bundles_tab_search_edit_text = 0x7f0900d2;

  /**
   * The but_* names run from 0xd3 to but_view at 0xf8. They all come before button (0xf9), because
   * after 'but' the underscore is below 'o'.
   */
  public static final int but_actions = 0x7f0900d3;

  public static final int but_adhoc = 0x7f0900d4;

  public static final int but_call = 0x7f0900d5;

  public static final int but_cancel = 0x7f0900d6;

  public static final int but_clear = 0x7f0900d7;

  public static final int but_clear_all = 0x7f0900d8;

  public static final int but_completed = 0x7f0900d9;

  public static final int but_delete = 0x7f0900da;

  public static final int but_done = 0x7f0900db;

  public static final int but_edit = 0x7f0900dc;

  public static final int but_end = 0x7f0900dd;

  /**
   * The twelve keypad names take 0xde to 0xe9: digits 0 to 9 in order, then hash and star, since
   * digits (0x30 to 0x39) are below lowercase letters and 'h' is below 's'. None of these digits
   * has a two-digit name after it, so but_keypad_n equals 0x7f0900de + n for n from 0 to 9; for
   * example _9 is 0xde + 9 = 0xe7.
   */
  public static final int but_keypad_0 = 0x7f0900de;

  public static final int but_keypad_1 = 0x7f0900df;

  public static final int but_keypad_2 = 0x7f0900e0;

  public static final int but_keypad_3 = 0x7f0900e1;

  public static final int but_keypad_4 = 0x7f0900e2;

  public static final int but_keypad_5 = 0x7f0900e3;

  public static final int but_keypad_6 = 0x7f0900e4;

  public static final int but_keypad_7 = 0x7f0900e5;

  public static final int but_keypad_8 = 0x7f0900e6;

  public static final int but_keypad_9 = 0x7f0900e7;

  public static final int but_keypad_hash = 0x7f0900e8;

  public static final int but_keypad_star = 0x7f0900e9;

  public static final int but_nav = 0x7f0900ea;

  public static final int but_new = 0x7f0900eb;

  public static final int but_next = 0x7f0900ec;

  public static final int but_plus = 0x7f0900ed;

  public static final int but_prev = 0x7f0900ee;

  public static final int but_reload = 0x7f0900ef;

  public static final int but_report = 0x7f0900f0;

  public static final int but_retry = 0x7f0900f1;

  public static final int but_scan = 0x7f0900f2;

  public static final int but_scanner = 0x7f0900f3;

  public static final int but_siren = 0x7f0900f4;

  public static final int but_sso = 0x7f0900f5;

  public static final int but_submit = 0x7f0900f6;

  public static final int but_tour = 0x7f0900f7;

  public static final int but_view = 0x7f0900f8;

  /**
   * button, buttonPanel, button_bar and button_layout take 0xf9 to 0xfc: the prefix first, then
   * 'P' (below '_'), then 'b' before 'l' after the underscore.
   */
  public static final int button = 0x7f0900f9;

  public static final int buttonPanel = 0x7f0900fa;

  public static final int button_bar = 0x7f0900fb;

  public static final int button_layout = 0x7f0900fc;

  public static final int byod_clock_in = 0x7f0900fd;

  public static final int byod_tile = 0x7f0900fe;

  /**
   * c_blue at 0xff comes before cache_measures at 0x100 because '_' is below 'a'. Here the low
   * byte rolls over from 0xff to 0x00, and the values stay consecutive across the carry into the
   * third hex digit.
   */
  public static final int c_blue = 0x7f0900ff;

  public static final int cache_measures = 0x7f090100;

  public static final int callMeasure = 0x7f090101;

  public static final int call_position = 0x7f090102;

  public static final int cameraPreview = 0x7f090103;

  public static final int camera_ask_main = 0x7f090104;

  public static final int camera_ask_permission_button = 0x7f090105;

  public static final int camera_button_layout = 0x7f090106;

  public static final int camera_flash_auto_button = 0x7f090107;

  public static final int camera_flash_off_button = 0x7f090108;

  public static final int camera_flash_on_button = 0x7f090109;

  public static final int camera_flash_settings_button = 0x7f09010a;

  public static final int camera_setting_back_btn = 0x7f09010b;

  public static final int camera_setting_inapp_camera_image = 0x7f09010c;

  public static final int camera_setting_inapp_camera_root = 0x7f09010d;

  public static final int camera_setting_root = 0x7f09010e;

  public static final int camera_setting_switch = 0x7f09010f;

  public static final int camera_setting_title_root = 0x7f090110;

  public static final int camera_start = 0x7f090111;

  public static final int camera_start_flash = 0x7f090112;

  public static final int camera_start_front = 0x7f090113;

  public static final int camera_surface = 0x7f090114;

  public static final int camera_switch_button = 0x7f090115;

  public static final int cancel_action = 0x7f090116;

  public static final int cancel_btn = 0x7f090117;

  public static final int cancel_button = 0x7f090118;

  public static final int cancel_conversion_btn = 0x7f090119;

  public static final int capture_button = 0x7f09011a;

  public static final int carryVelocity = 0x7f09011b;

  public static final int center = 0x7f09011c;

  public static final int centerCrop = 0x7f09011d;

  public static final int centerInside = 0x7f09011e;

  public static final int center_horizontal = 0x7f09011f;

  public static final int center_vertical = 0x7f090120;

  /**
   * chain, chain2 and chains take 0x121 to 0x123: the shorter prefix first, then the digit '2',
   * which is below 's'.
   */
  public static final int chain = 0x7f090121;

  public static final int chain2 = 0x7f090122;

  public static final int chains = 0x7f090123;

  /**
   * check_in and check_out (0x124 and 0x125) come before checkbox because '_' (0x5F) is below 'b'
   * (0x62). checked then follows checkbox ('b' below 'e'), and the checkout_* names follow checked
   * ('e' below 'o').
   */
  public static final int check_in = 0x7f090124;

  public static final int check_out = 0x7f090125;

  public static final int checkbox = 0x7f090126;

  public static final int checkbox_use_barcode_scanner = 0x7f090127;

  public static final int checked = 0x7f090128;

  public static final int checkout_asset_cancel_btn = 0x7f090129;

  public static final int checkout_asset_detach_btn = 0x7f09012a;

  public static final int checkout_asset_view_bundle_btn = 0x7f09012b;

  public static final int checkpoint_alert = 0x7f09012c;

  public static final int checkpoint_name = 0x7f09012d;

  public static final int checkpoint_sub = 0x7f09012e;

  public static final int checkpoint_sub2 = 0x7f09012f;

  public static final int checkpoint_sub3 = 0x7f090130;

  /**
   * chip, chip1, chip2, chip3 and chip_group take 0x131 to 0x135. The digits sort below the
   * underscore, so the numbered names come before chip_group.
   */
  public static final int chip = 0x7f090131;

  public static final int chip1 = 0x7f090132;

  public static final int chip2 = 0x7f090133;

  public static final int chip3 = 0x7f090134;

  public static final int chip_group = 0x7f090135;

  public static final int chkState = 0x7f090136;

  public static final int chkpt_data = 0x7f090137;

  public static final int chronometer = 0x7f090138;

  public static final int circle_center = 0x7f090139;

  public static final int circularTextView = 0x7f09013a;

  public static final int clear = 0x7f09013b;

  public static final int clear_text = 0x7f09013c;

  public static final int clip_horizontal = 0x7f09013d;

  public static final int clip_vertical = 0x7f09013e;

  public static final int clockwise = 0x7f09013f;

  public static final int close = 0x7f090140;

  public static final int close_btn = 0x7f090141;

  public static final int closest = 0x7f090142;

  public static final int collapseActionView = 0x7f090143;

  public static final int compatible = 0x7f090144;

  /**
   * compliance_group (0x145) comes before the compliant_* names because 'c' is below 'n' at the
   * ninth character. After the shared 'compliant_', the order is 'c' (0x146), then 'na' (0x147)
   * before 'nc' (0x148).
   */
  public static final int compliance_group = 0x7f090145;

  public static final int compliant_c = 0x7f090146;

  public static final int compliant_na = 0x7f090147;

  public static final int compliant_nc = 0x7f090148;

  public static final int compress = 0x7f090149;

  public static final int confirm_button = 0x7f09014a;

  public static final int constraint = 0x7f09014b;

  public static final int contact_line1 = 0x7f09014c;

  public static final int contact_line2 = 0x7f09014d;

  public static final int contact_name = 0x7f09014e;

  public static final int container = 0x7f09014f;

  public static final int content = 0x7f090150;

  public static final int contentPanel = 0x7f090151;

  public static final int content_layout = 0x7f090152;

  public static final int content_scroll = 0x7f090153;

  public static final int contiguous = 0x7f090154;

  public static final int continuousVelocity = 0x7f090155;

  public static final int coordinator = 0x7f090156;

  public static final int cos = 0x7f090157;

  public static final int counter = 0x7f090158;

  public static final int counter_text = 0x7f090159;

  public static final int counterclockwise = 0x7f09015a;

  public static final int create_site_task_btn = 0x7f09015b;

  public static final int currentState = 0x7f09015c;

  public static final int current_date = 0x7f09015d;

  public static final int current_runsheet_name = 0x7f09015e;

  public static final int current_runsheet_section = 0x7f09015f;

  public static final int current_site_task_day_time = 0x7f090160;

  public static final int current_site_task_name = 0x7f090161;

  public static final int current_site_task_section = 0x7f090162;

  public static final int current_tour_section = 0x7f090163;

  /**
   * custom, customPanel and custom_attribute_item_label take 0x164 to 0x166, again with the
   * uppercase continuation before the underscore.
   */
  public static final int custom = 0x7f090164;

  public static final int customPanel = 0x7f090165;

  public static final int custom_attribute_item_label = 0x7f090166;

  public static final int custom_attribute_item_root_view = 0x7f090167;

  public static final int custom_attribute_item_value = 0x7f090168;

  public static final int cut = 0x7f090169;

  public static final int dark = 0x7f09016a;

  public static final int dashboard_item_badge = 0x7f09016b;

  public static final int dashboard_item_badge_drawable = 0x7f09016c;

  public static final int dashboard_item_icon = 0x7f09016d;

  public static final int dashboard_item_label = 0x7f09016e;

  public static final int dataBinding = 0x7f09016f;

  public static final int date_picker_actions = 0x7f090170;

  public static final int datepicker = 0x7f090171;

  public static final int decelerate = 0x7f090172;

  public static final int decelerateAndComplete = 0x7f090173;

  public static final int decline_new_event_btn = 0x7f090174;

  public static final int decor_content_parent = 0x7f090175;

  public static final int defaultBackButton = 0x7f090176;

  public static final int defaultTorchButton = 0x7f090177;

  public static final int default_activity_button = 0x7f090178;

  public static final int delete_btn = 0x7f090179;

  public static final int deltaRelative = 0x7f09017a;

  public static final int dependency_ordering = 0x7f09017b;

  public static final int description = 0x7f09017c;

  public static final int description_layout = 0x7f09017d;

  public static final int description_title = 0x7f09017e;

  public static final int design_bottom_sheet = 0x7f09017f;

  public static final int design_menu_item_action_area = 0x7f090180;

  public static final int design_menu_item_action_area_stub = 0x7f090181;

  public static final int design_menu_item_text = 0x7f090182;

  public static final int design_navigation_view = 0x7f090183;

  public static final int details_attributes_barcode_container = 0x7f090184;

  public static final int details_attributes_barcode_label = 0x7f090185;

  public static final int details_attributes_barcode_value = 0x7f090186;

  public static final int details_attributes_content_container = 0x7f090187;

  public static final int details_attributes_parent_bundle_container = 0x7f090188;

  public static final int details_attributes_parent_bundle_label = 0x7f090189;

  public static final int details_attributes_parent_bundle_value = 0x7f09018a;

  public static final int details_attributes_serial_number_container = 0x7f09018b;

  public static final int details_attributes_serial_number_label = 0x7f09018c;

  public static final int details_attributes_serial_number_value = 0x7f09018d;

  public static final int details_attributes_type_container = 0x7f09018e;

  public static final int details_attributes_type_label = 0x7f09018f;

  public static final int details_attributes_type_value = 0x7f090190;

  public static final int details_custom_attributes_rv = 0x7f090191;

  public static final int details_post_order_content_container = 0x7f090192;

  public static final int details_tab_content_container = 0x7f090193;

  public static final int details_tab_progress_bar = 0x7f090194;

  public static final int devider_view = 0x7f090195;

  public static final int dialog_asset_barcode = 0x7f090196;

  public static final int dialog_asset_details_container = 0x7f090197;

  public static final int dialog_asset_due_date_container = 0x7f090198;

  public static final int dialog_asset_due_date_label = 0x7f090199;

  public static final int dialog_asset_due_date_value = 0x7f09019a;

  public static final int dialog_asset_message = 0x7f09019b;

  public static final int dialog_asset_name_container = 0x7f09019c;

  public static final int dialog_asset_name_label = 0x7f09019d;

  public static final int dialog_asset_name_value = 0x7f09019e;

  public static final int dialog_asset_serial_number = 0x7f09019f;

  public static final int dialog_barcodes_list_rv = 0x7f0901a0;

  public static final int dialog_btns_container = 0x7f0901a1;

  public static final int dialog_button = 0x7f0901a2;

  public static final int dialog_card_root_container = 0x7f0901a3;

  public static final int dialog_content_container = 0x7f0901a4;

  public static final int dialog_decline_reason = 0x7f0901a5;

  public static final int dialog_description = 0x7f0901a6;

  public static final int dialog_root_container = 0x7f0901a7;

  public static final int dialog_title = 0x7f0901a8;

  public static final int dialog_title_container = 0x7f0901a9;

  public static final int dimensions = 0x7f0901aa;

  public static final int direct = 0x7f0901ab;

  public static final int disableHome = 0x7f0901ac;

  public static final int disableIntraAutoTransition = 0x7f0901ad;

  public static final int disablePostScroll = 0x7f0901ae;

  public static final int disableScroll = 0x7f0901af;

  public static final int disjoint = 0x7f0901b0;

  public static final int dismiss_btn = 0x7f0901b1;

  /**
   * Each name is unique within the class, and each value is one above the previous one, so no two
   * constants share a number. That allows any subset of them to appear as distinct case labels in
   * one switch statement.
   */
  public static final int done = 0x7f0901b2;

  public static final int done_btn = 0x7f0901b3;

  /**
   * The eight drag* names take 0x1b4 to 0x1bb, ordered by the capital after 'drag': A, C, D, E, L,
   * R, S, U.
   */
  public static final int dragAnticlockwise = 0x7f0901b4;

  public static final int dragClockwise = 0x7f0901b5;

  public static final int dragDown = 0x7f0901b6;

  public static final int dragEnd = 0x7f0901b7;

  public static final int dragLeft = 0x7f0901b8;

  public static final int dragRight = 0x7f0901b9;

  public static final int dragStart = 0x7f0901ba;

  public static final int dragUp = 0x7f0901bb;

  public static final int dropdown_editable = 0x7f0901bc;

  public static final int dropdown_menu = 0x7f0901bd;

  public static final int dropdown_noneditable = 0x7f0901be;

  /**
   * due_back_Date sorts before due_back_time because the capital 'D' (0x44) is below 't' (0x74).
   * due_back_title follows due_back_time ('m' below 't'), and due_date follows all the due_back_*
   * names because 'd' is above 'b' after 'due_'.
   */
  public static final int due_back_Date = 0x7f0901bf;

  public static final int due_back_time = 0x7f0901c0;

  public static final int due_back_title = 0x7f0901c1;

  public static final int due_date = 0x7f0901c2;

  public static final int easeIn = 0x7f0901c3;

  public static final int easeInOut = 0x7f0901c4;

  public static final int easeOut = 0x7f0901c5;

  public static final int east = 0x7f0901c6;

  /**
   * editBtn (0x1c7) comes before edit_query (0x1c8). edittext (0x1c9) follows both because 't' is
   * above both 'B' and '_'.
   */
  public static final int editBtn = 0x7f0901c7;

  public static final int edit_query = 0x7f0901c8;

  public static final int edittext = 0x7f0901c9;

  public static final int edittext_dropdown_editable = 0x7f0901ca;

  public static final int edittext_dropdown_noneditable = 0x7f0901cb;

  public static final int elastic = 0x7f0901cc;

  public static final int emp_name_tv = 0x7f0901cd;

  public static final int employee_id = 0x7f0901ce;

  public static final int employee_name_title = 0x7f0901cf;

  public static final int empty_view = 0x7f0901d0;

  public static final int end = 0x7f0901d1;

  public static final int endToStart = 0x7f0901d2;

  public static final int end_break = 0x7f0901d3;

  public static final int end_padder = 0x7f0901d4;

  public static final int ended_on = 0x7f0901d5;

  public static final int enterAlways = 0x7f0901d6;

  public static final int enterAlwaysCollapsed = 0x7f0901d7;

  public static final int exitUntilCollapsed = 0x7f0901d8;

  public static final int expand_activities_button = 0x7f0901d9;

  public static final int expanded_menu = 0x7f0901da;

  public static final int extra_text_layout = 0x7f0901db;

  public static final int eye_button = 0x7f0901dc;

  public static final int facenet = 0x7f0901dd;

  public static final int fade = 0x7f0901de;

  public static final int field_button = 0x7f0901df;

  public static final int field_button_scan_barcode = 0x7f0901e0;

  public static final int field_button_scanned_barcodes = 0x7f0901e1;

  public static final int field_input = 0x7f0901e2;

  /**
   * fill, fillCenter, fillEnd, fillStart, fill_horizontal, fill_vertical and filled take 0x1e3 to
   * 0x1e9: the prefix, then the capitals, then the underscore, then the lowercase 'e'.
   */
  public static final int fill = 0x7f0901e3;

  public static final int fillCenter = 0x7f0901e4;

  public static final int fillEnd = 0x7f0901e5;

  public static final int fillStart = 0x7f0901e6;

  public static final int fill_horizontal = 0x7f0901e7;

  public static final int fill_vertical = 0x7f0901e8;

  public static final int filled = 0x7f0901e9;

  public static final int filter = 0x7f0901ea;

  public static final int filter_btn = 0x7f0901eb;

  public static final int filter_clear_btn = 0x7f0901ec;

  public static final int filter_list_btn = 0x7f0901ed;

  public static final int filter_section = 0x7f0901ee;

  public static final int fit = 0x7f0901ef;

  public static final int fitCenter = 0x7f0901f0;

  public static final int fitEnd = 0x7f0901f1;

  public static final int fitStart = 0x7f0901f2;

  public static final int fitToContents = 0x7f0901f3;

  public static final int fitXY = 0x7f0901f4;

  public static final int fixed = 0x7f0901f5;

  public static final int flash_buttons_holder = 0x7f0901f6;

  public static final int flip = 0x7f0901f7;

  public static final int floating = 0x7f0901f8;

  public static final int forever = 0x7f0901f9;

  public static final int form_container = 0x7f0901fa;

  public static final int form_linearlayout = 0x7f0901fb;

  public static final int form_scrollview = 0x7f0901fc;

  public static final int form_section = 0x7f0901fd;

  public static final int fragment_container = 0x7f0901fe;

  public static final int fragment_container_view_tag = 0x7f0901ff;

  public static final int fragment_content = 0x7f090200;

  public static final int fragment_header = 0x7f090201;

  public static final int frost = 0x7f090202;

  public static final int fullscreen_header = 0x7f090203;

  public static final int ghost_view = 0x7f090204;

  public static final int ghost_view_holder = 0x7f090205;

  public static final int go_to_login_button = 0x7f090206;

  public static final int gone = 0x7f090207;

  public static final int graph = 0x7f090208;

  public static final int graph_wrap = 0x7f090209;

  public static final int greendot = 0x7f09020a;

  public static final int group_divider = 0x7f09020b;

  public static final int grouping = 0x7f09020c;

  public static final int groups = 0x7f09020d;

  public static final int guideline = 0x7f09020e;

  public static final int header_section = 0x7f09020f;

  public static final int header_title = 0x7f090210;

  public static final int header_tv = 0x7f090211;

  public static final int headlines_fragment = 0x7f090212;

  public static final int hideable = 0x7f090213;

  public static final int history_list = 0x7f090214;

  public static final int home = 0x7f090215;

  public static final int homeAsUp = 0x7f090216;

  public static final int honorRequest = 0x7f090217;

  public static final int horizontal_only = 0x7f090218;

  public static final int icon = 0x7f090219;

  public static final int icon_group = 0x7f09021a;

  public static final int icon_layout = 0x7f09021b;

  public static final int icon_only = 0x7f09021c;

  public static final int ifRoom = 0x7f09021d;

  public static final int ignore = 0x7f09021e;

  public static final int ignoreRequest = 0x7f09021f;

  /**
   * image, imageView and imageView1 take 0x220 to 0x222. Each name extends the one before it, so
   * each sorts directly after it.
   */
  public static final int image = 0x7f090220;

  public static final int imageView = 0x7f090221;

  public static final int imageView1 = 0x7f090222;

  public static final int img_loader = 0x7f090223;

  public static final int img_preview = 0x7f090224;

  public static final int immediateStop = 0x7f090225;

  public static final int inbox_pic = 0x7f090226;

  public static final int included = 0x7f090227;

  public static final int indicator = 0x7f090228;

  public static final int info = 0x7f090229;

  /**
   * input through input_username span 0x22a to 0x231. input_password1 and input_password2 come
   * before input_password_layout because digits are below '_', and _layout comes before _old
   * because 'l' is below 'o'.
   */
  public static final int input = 0x7f09022a;

  public static final int input_password = 0x7f09022b;

  public static final int input_password1 = 0x7f09022c;

  public static final int input_password2 = 0x7f09022d;

  public static final int input_password_layout = 0x7f09022e;

  public static final int input_password_old = 0x7f09022f;

  public static final int input_setup_code = 0x7f090230;

  public static final int input_username = 0x7f090231;

  public static final int instruction = 0x7f090232;

  public static final int instruction_title = 0x7f090233;

  public static final int inversePortrait = 0x7f090234;

  public static final int invisible = 0x7f090235;

  public static final int inward = 0x7f090236;

  public static final int italic = 0x7f090237;

  public static final int item_touch_helper_previous_elevation = 0x7f090238;

  public static final int iv_pending_upload = 0x7f090239;

  public static final int job_account = 0x7f09023a;

  public static final int job_action_section = 0x7f09023b;

  public static final int job_address = 0x7f09023c;

  public static final int job_address_company = 0x7f09023d;

  public static final int job_address_line_1 = 0x7f09023e;

  public static final int job_address_line_2 = 0x7f09023f;

  public static final int job_address_section = 0x7f090240;

  public static final int job_alarm_information = 0x7f090241;

  public static final int job_alarm_information_section = 0x7f090242;

  public static final int job_assets_needed_section = 0x7f090243;

  public static final int job_assigned_to = 0x7f090244;

  public static final int job_city_state_zip = 0x7f090245;

  public static final int job_comments = 0x7f090246;

  public static final int job_counter = 0x7f090247;

  public static final int job_create_time = 0x7f090248;

  public static final int job_detail_container = 0x7f090249;

  public static final int job_detail_layout = 0x7f09024a;

  public static final int job_detail_site_needed_assets_number_title_tv = 0x7f09024b;

  public static final int job_detail_site_needed_assets_rv = 0x7f09024c;

  public static final int job_detail_zone_needed_assets_number_title_tv = 0x7f09024d;

  public static final int job_detail_zone_needed_assets_rv = 0x7f09024e;

  public static final int job_header = 0x7f09024f;

  public static final int job_item_needed_assets_list_container = 0x7f090250;

  public static final int job_item_needed_assets_root_container = 0x7f090251;

  public static final int job_item_site_assets_container = 0x7f090252;

  public static final int job_item_site_needed_assets_number_title_tv = 0x7f090253;

  public static final int job_item_site_needed_assets_rv = 0x7f090254;

  public static final int job_item_total_needed_assets_number_tv = 0x7f090255;

  public static final int job_item_zone_assets_container = 0x7f090256;

  public static final int job_item_zone_needed_assets_number_title_tv = 0x7f090257;

  public static final int job_item_zone_needed_assets_rv = 0x7f090258;

  public static final int job_not_assigned = 0x7f090259;

  public static final int job_row_item_container_layout = 0x7f09025a;

  public static final int job_row_item_root_layout = 0x7f09025b;

  public static final int job_site_instruction = 0x7f09025c;

  public static final int job_site_instruction_section = 0x7f09025d;

  public static final int job_status_info = 0x7f09025e;

  public static final int job_status_section = 0x7f09025f;

  public static final int job_type = 0x7f090260;

  public static final int jumpToEnd = 0x7f090261;

  public static final int jumpToStart = 0x7f090262;

  public static final int keypad = 0x7f090263;

  public static final int keyword_filter = 0x7f090264;

  public static final int label = 0x7f090265;

  public static final int label1 = 0x7f090266;

  public static final int label2 = 0x7f090267;

  public static final int label3 = 0x7f090268;

  public static final int labeled = 0x7f090269;

  public static final int landscapeLeft = 0x7f09026a;

  public static final int landscapeRight = 0x7f09026b;

  public static final int last_update = 0x7f09026c;

  public static final int layout = 0x7f09026d;

  public static final int left = 0x7f09026e;

  public static final int leftToRight = 0x7f09026f;

  public static final int legacy = 0x7f090270;

  public static final int light = 0x7f090271;

  /**
   * line1 and line3 come before linear because digits sort below 'a'. No line2 exists, so line3 is
   * only one step after line1 (0x272 and 0x273); consecutive values do not track the digits in the
   * names.
   */
  public static final int line1 = 0x7f090272;

  public static final int line3 = 0x7f090273;

  public static final int linear = 0x7f090274;

  public static final int listMode = 0x7f090275;

  public static final int list_item = 0x7f090276;

  public static final int list_view = 0x7f090277;

  public static final int location_name = 0x7f090278;

  public static final int login_company = 0x7f090279;

  public static final int login_name = 0x7f09027a;

  public static final int login_picture = 0x7f09027b;

  public static final int logo_top = 0x7f09027c;

  public static final int main_label = 0x7f09027d;

  public static final int main_list_item = 0x7f09027e;

  public static final int main_progress_bar = 0x7f09027f;

  public static final int masked = 0x7f090280;

  public static final int match_constraint = 0x7f090281;

  public static final int match_parent = 0x7f090282;

  public static final int matching_action = 0x7f090283;

  public static final int material_clock_display = 0x7f090284;

  public static final int material_clock_face = 0x7f090285;

  public static final int material_clock_hand = 0x7f090286;

  public static final int material_clock_period_am_button = 0x7f090287;

  public static final int material_clock_period_pm_button = 0x7f090288;

  public static final int material_clock_period_toggle = 0x7f090289;

  public static final int material_hour_text_input = 0x7f09028a;

  public static final int material_hour_tv = 0x7f09028b;

  public static final int material_label = 0x7f09028c;

  public static final int material_minute_text_input = 0x7f09028d;

  public static final int material_minute_tv = 0x7f09028e;

  public static final int material_textinput_timepicker = 0x7f09028f;

  public static final int material_timepicker_cancel_button = 0x7f090290;

  public static final int material_timepicker_container = 0x7f090291;

  public static final int material_timepicker_edit_text = 0x7f090292;

  public static final int material_timepicker_mode_button = 0x7f090293;

  public static final int material_timepicker_ok_button = 0x7f090294;

  public static final int material_timepicker_view = 0x7f090295;

  public static final int material_value_index = 0x7f090296;

  public static final int matrix = 0x7f090297;

  public static final int media_actions = 0x7f090298;

  public static final int menu_icon = 0x7f090299;

  public static final int messaboard_picture = 0x7f09029a;

  public static final int message = 0x7f09029b;

  public static final int message_board_left_band = 0x7f09029c;

  public static final int messageboard_create_user_name = 0x7f09029d;

  public static final int messageboard_message = 0x7f09029e;

  public static final int messageboard_status_line = 0x7f09029f;

  public static final int messageboard_viewable = 0x7f0902a0;

  public static final int middle = 0x7f0902a1;

  public static final int mini = 0x7f0902a2;

  public static final int month_grid = 0x7f0902a3;

  public static final int month_navigation_bar = 0x7f0902a4;

  public static final int month_navigation_fragment_toggle = 0x7f0902a5;

  public static final int month_navigation_next = 0x7f0902a6;

  public static final int month_navigation_previous = 0x7f0902a7;

  public static final int month_title = 0x7f0902a8;

  public static final int motion_base = 0x7f0902a9;

  /**
   * The mtrl_* names follow motion_base (0x2a9) because 't' is above 'o' at the second character.
   * They fill 0x2aa to 0x2c0, 23 values.
   */
  public static final int mtrl_anchor_parent = 0x7f0902aa;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0902ab;

  public static final int mtrl_calendar_days_of_week = 0x7f0902ac;

  public static final int mtrl_calendar_frame = 0x7f0902ad;

  public static final int mtrl_calendar_main_pane = 0x7f0902ae;

  public static final int mtrl_calendar_months = 0x7f0902af;

  public static final int mtrl_calendar_selection_frame = 0x7f0902b0;

  public static final int mtrl_calendar_text_input_frame = 0x7f0902b1;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0902b2;

  public static final int mtrl_card_checked_layer_id = 0x7f0902b3;

  public static final int mtrl_child_content_container = 0x7f0902b4;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0902b5;

  public static final int mtrl_motion_snapshot_view = 0x7f0902b6;

  public static final int mtrl_picker_fullscreen = 0x7f0902b7;

  public static final int mtrl_picker_header = 0x7f0902b8;

  public static final int mtrl_picker_header_selection_text = 0x7f0902b9;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0902ba;

  public static final int mtrl_picker_header_toggle = 0x7f0902bb;

  public static final int mtrl_picker_text_input_date = 0x7f0902bc;

  public static final int mtrl_picker_text_input_range_end = 0x7f0902bd;

  public static final int mtrl_picker_text_input_range_start = 0x7f0902be;

  public static final int mtrl_picker_title_text = 0x7f0902bf;

  public static final int mtrl_view_tag_bottom_padding = 0x7f0902c0;

  public static final int multiply = 0x7f0902c1;

  public static final int my_tasks_list = 0x7f0902c2;

  public static final int names = 0x7f0902c3;

  public static final int navigation_bar_item_active_indicator_view = 0x7f0902c4;

  public static final int navigation_bar_item_icon_container = 0x7f0902c5;

  public static final int navigation_bar_item_icon_view = 0x7f0902c6;

  public static final int navigation_bar_item_labels_group = 0x7f0902c7;

  public static final int navigation_bar_item_large_label_view = 0x7f0902c8;

  public static final int navigation_bar_item_small_label_view = 0x7f0902c9;

  public static final int navigation_header_container = 0x7f0902ca;

  public static final int never = 0x7f0902cb;

  public static final int neverCompleteToEnd = 0x7f0902cc;

  public static final int neverCompleteToStart = 0x7f0902cd;

  public static final int next = 0x7f0902ce;

  public static final int next_shift_text = 0x7f0902cf;

  public static final int noScroll = 0x7f0902d0;

  public static final int noState = 0x7f0902d1;

  public static final int no_runsheet_tv = 0x7f0902d2;

  public static final int no_site_tasks_available = 0x7f0902d3;

  public static final int none = 0x7f0902d4;

  public static final int normal = 0x7f0902d5;

  public static final int north = 0x7f0902d6;

  public static final int notif_alert = 0x7f0902d7;

  public static final int notif_counter = 0x7f0902d8;

  public static final int notif_icon = 0x7f0902d9;

  public static final int notif_section = 0x7f0902da;

  public static final int notif_sub = 0x7f0902db;

  public static final int notif_title = 0x7f0902dc;

  public static final int notification_background = 0x7f0902dd;

  public static final int notification_main_column = 0x7f0902de;

  public static final int notification_main_column_container = 0x7f0902df;

  /**
   * off, ok_btn and on take 0x2e0 to 0x2e2, ordered by their second character: 'f', then 'k', then
   * 'n'.
   */
  public static final int off = 0x7f0902e0;

  public static final int ok_btn = 0x7f0902e1;

  public static final int on = 0x7f0902e2;

  public static final int onAttachStateChangeListener = 0x7f0902e3;

  public static final int onDateChanged = 0x7f0902e4;

  public static final int onInterceptTouchReturnSwipe = 0x7f0902e5;

  public static final int outline = 0x7f0902e6;

  public static final int outward = 0x7f0902e7;

  public static final int overshoot = 0x7f0902e8;

  public static final int packed = 0x7f0902e9;

  public static final int page_details = 0x7f0902ea;

  public static final int page_icon = 0x7f0902eb;

  public static final int page_title = 0x7f0902ec;

  public static final int page_version = 0x7f0902ed;

  public static final int parallax = 0x7f0902ee;

  public static final int parent = 0x7f0902ef;

  public static final int parentPanel = 0x7f0902f0;

  public static final int parentRelative = 0x7f0902f1;

  public static final int parent_matrix = 0x7f0902f2;

  public static final int password_toggle = 0x7f0902f3;

  public static final int path = 0x7f0902f4;

  public static final int pathRelative = 0x7f0902f5;

  public static final int pause_btn = 0x7f0902f6;

  public static final int peekHeight = 0x7f0902f7;

  public static final int pending_upload_counters = 0x7f0902f8;

  public static final int pending_upload_section = 0x7f0902f9;

  public static final int percent = 0x7f0902fa;

  public static final int performance = 0x7f0902fb;

  public static final int permission_list = 0x7f0902fc;

  public static final int person_name = 0x7f0902fd;

  public static final int picker_fragment = 0x7f0902fe;

  public static final int pin = 0x7f0902ff;

  /**
   * pin_progress_1 to _4 take 0x300 to 0x303, right after pin at 0x2ff. Here the low byte carries
   * again, from 0xff to 0x00, and the values remain consecutive.
   */
  public static final int pin_progress_1 = 0x7f090300;

  public static final int pin_progress_2 = 0x7f090301;

  public static final int pin_progress_3 = 0x7f090302;

  public static final int pin_progress_4 = 0x7f090303;

  public static final int portrait = 0x7f090304;

  public static final int position = 0x7f090305;

  public static final int position_title = 0x7f090306;

  public static final int position_txt = 0x7f090307;

  public static final int postLayout = 0x7f090308;

  public static final int post_order_acknowledge = 0x7f090309;

  public static final int post_order_left_band = 0x7f09030a;

  public static final int post_order_small_line = 0x7f09030b;

  public static final int post_order_subject = 0x7f09030c;

  public static final int post_order_toolbar = 0x7f09030d;

  public static final int post_orders_empty_tv = 0x7f09030e;

  public static final int postorder_detail_fragment = 0x7f09030f;

  public static final int postorder_list_fragment = 0x7f090310;

  public static final int preview_view = 0x7f090311;

  public static final int primary_text_layout = 0x7f090312;

  public static final int priority = 0x7f090313;

  public static final int profile_picture = 0x7f090314;

  /**
   * progressBar, progressBar_current_jonb, progressBar_current_tour, progress_circular,
   * progress_horizontal and progressbar_layout take 0x315 to 0x31a. 'B' is below '_', which is
   * below 'b', so the all-lowercase progressbar_layout ends the group.
   */
  public static final int progressBar = 0x7f090315;

  public static final int progressBar_current_jonb = 0x7f090316;

  public static final int progressBar_current_tour = 0x7f090317;

  public static final int progress_circular = 0x7f090318;

  public static final int progress_horizontal = 0x7f090319;

  public static final int progressbar_layout = 0x7f09031a;

  public static final int queue_count = 0x7f09031b;

  public static final int queue_status = 0x7f09031c;

  public static final int queue_status_layout = 0x7f09031d;

  public static final int radio = 0x7f09031e;

  public static final int ratio = 0x7f09031f;

  public static final int rectangles = 0x7f090320;

  public static final int report_desc = 0x7f090321;

  public static final int report_detail_fragment = 0x7f090322;

  public static final int report_layout = 0x7f090323;

  public static final int report_list_fragment = 0x7f090324;

  public static final int report_shortcut = 0x7f090325;

  public static final int report_title = 0x7f090326;

  public static final int required_asset_checkmark_image = 0x7f090327;

  public static final int required_asset_name = 0x7f090328;

  public static final int required_asset_root_view = 0x7f090329;

  public static final int reservation_date = 0x7f09032a;

  public static final int reservation_duration = 0x7f09032b;

  public static final int reservation_status = 0x7f09032c;

  public static final int reservations_empty_tv = 0x7f09032d;

  public static final int reservations_list_recycler_view = 0x7f09032e;

  public static final int reservations_tab_content_container = 0x7f09032f;

  public static final int reservations_tab_progress_bar = 0x7f090330;

  public static final int reservations_tab_search_edit_text = 0x7f090331;

  public static final int resident_expiredate = 0x7f090332;

  public static final int resident_name = 0x7f090333;

  public static final int resident_notes = 0x7f090334;

  public static final int resident_permission_type = 0x7f090335;

  public static final int resident_visit_type = 0x7f090336;

  public static final int retry_btn = 0x7f090337;

  public static final int reverseSawtooth = 0x7f090338;

  public static final int right = 0x7f090339;

  public static final int rightToLeft = 0x7f09033a;

  public static final int right_icon = 0x7f09033b;

  public static final int right_side = 0x7f09033c;

  public static final int root_tab_content_container = 0x7f09033d;

  public static final int rounded = 0x7f09033e;

  public static final int row_badge = 0x7f09033f;

  public static final int row_divider = 0x7f090340;

  public static final int row_index_key = 0x7f090341;

  public static final int row_layout = 0x7f090342;

  public static final int row_text = 0x7f090343;

  public static final int runsheet_close = 0x7f090344;

  public static final int runsheet_counter = 0x7f090345;

  public static final int runsheet_current_job_description = 0x7f090346;

  public static final int runsheet_current_job_option = 0x7f090347;

  public static final int runsheet_current_job_site = 0x7f090348;

  public static final int runsheet_current_job_tile = 0x7f090349;

  public static final int runsheet_current_job_tile_old = 0x7f09034a;

  public static final int runsheet_current_job_timer = 0x7f09034b;

  public static final int runsheet_filter = 0x7f09034c;

  /**
   * runsheet_item_line_1, _2, _3, _31 and _5 take 0x34d to 0x351. _31 sits directly after _3
   * because it is a longer name with the same start, and no _4 exists, so _5 is only one step
   * after _31.
   */
  public static final int runsheet_item_line_1 = 0x7f09034d;

  public static final int runsheet_item_line_2 = 0x7f09034e;

  public static final int runsheet_item_line_3 = 0x7f09034f;

  public static final int runsheet_item_line_31 = 0x7f090350;

  public static final int runsheet_item_line_5 = 0x7f090351;

  public static final int runsheet_item_needed_assets_list_container = 0x7f090352;

  public static final int runsheet_item_needed_assets_root_container = 0x7f090353;

  public static final int runsheet_item_site_assets_container = 0x7f090354;

  public static final int runsheet_item_site_needed_assets_number_title_tv = 0x7f090355;

  public static final int runsheet_item_site_needed_assets_rv = 0x7f090356;

  public static final int runsheet_item_total_needed_assets_number_tv = 0x7f090357;

  public static final int runsheet_item_zone_assets_container = 0x7f090358;

  public static final int runsheet_item_zone_needed_assets_number_title_tv = 0x7f090359;

  public static final int runsheet_item_zone_needed_assets_rv = 0x7f09035a;

  public static final int runsheet_job_fragment = 0x7f09035b;

  public static final int runsheet_job_item_root_layout = 0x7f09035c;

  public static final int runsheet_list = 0x7f09035d;

  public static final int runsheet_list_finished = 0x7f09035e;

  public static final int runsheet_list_grouped = 0x7f09035f;

  public static final int runsheet_list_sequence = 0x7f090360;

  public static final int runsheet_optimize = 0x7f090361;

  public static final int runsheet_reload = 0x7f090362;

  public static final int runsheet_start = 0x7f090363;

  public static final int save = 0x7f090364;

  public static final int save_btn = 0x7f090365;

  public static final int save_non_transition_alpha = 0x7f090366;

  public static final int save_overlay_view = 0x7f090367;

  public static final int sawtooth = 0x7f090368;

  public static final int scale = 0x7f090369;

  public static final int scanOcr = 0x7f09036a;

  public static final int scanned_number = 0x7f09036b;

  public static final int schedule_back_arrow = 0x7f09036c;

  public static final int schedule_curent_week = 0x7f09036d;

  public static final int schedule_date = 0x7f09036e;

  public static final int schedule_end_time = 0x7f09036f;

  public static final int schedule_forward_arrow = 0x7f090370;

  public static final int schedule_list_date = 0x7f090371;

  public static final int schedule_listview = 0x7f090372;

  public static final int schedule_start_time = 0x7f090373;

  public static final int schedule_title = 0x7f090374;

  public static final int schedule_type = 0x7f090375;

  public static final int screen = 0x7f090376;

  public static final int scroll = 0x7f090377;

  public static final int scrollIndicatorDown = 0x7f090378;

  public static final int scrollIndicatorUp = 0x7f090379;

  public static final int scrollView = 0x7f09037a;

  public static final int scroll_dashboard = 0x7f09037b;

  public static final int scrollable = 0x7f09037c;

  public static final int search_badge = 0x7f09037d;

  public static final int search_bar = 0x7f09037e;

  public static final int search_button = 0x7f09037f;

  public static final int search_close_btn = 0x7f090380;

  public static final int search_edit_frame = 0x7f090381;

  public static final int search_go_btn = 0x7f090382;

  public static final int search_mag_icon = 0x7f090383;

  public static final int search_menu_option = 0x7f090384;

  public static final int search_plate = 0x7f090385;

  public static final int search_src_text = 0x7f090386;

  public static final int search_voice_btn = 0x7f090387;

  public static final int second_label = 0x7f090388;

  public static final int secondary_text_layout = 0x7f090389;

  public static final int section_relative = 0x7f09038a;

  public static final int select_dialog_listview = 0x7f09038b;

  public static final int select_task_texview = 0x7f09038c;

  public static final int selected = 0x7f09038d;

  public static final int selection_type = 0x7f09038e;

  public static final int service_name = 0x7f09038f;

  public static final int sharedValueSet = 0x7f090390;

  public static final int sharedValueUnset = 0x7f090391;

  public static final int shortcut = 0x7f090392;

  public static final int showCustom = 0x7f090393;

  public static final int showHome = 0x7f090394;

  public static final int showTitle = 0x7f090395;

  public static final int shutter_button = 0x7f090396;

  public static final int signature_canvas = 0x7f090397;

  public static final int signature_disclosure = 0x7f090398;

  public static final int simple_list_list = 0x7f090399;

  public static final int simple_recycler_list = 0x7f09039a;

  public static final int sin = 0x7f09039b;

  /**
   * The site_* names run from 0x39c to site_tasks_counter at 0x3b0 and come before sitejob_*
   * (0x3b1 to 0x3b7) because '_' is below 'j'. The site_task_* names come before
   * site_tasks_counter because '_' is below 's'.
   */
  public static final int site_adhoc_label = 0x7f09039c;

  public static final int site_counter = 0x7f09039d;

  public static final int site_description = 0x7f09039e;

  public static final int site_job_label = 0x7f09039f;

  public static final int site_label = 0x7f0903a0;

  public static final int site_notif = 0x7f0903a1;

  public static final int site_task_assets_needed_section = 0x7f0903a2;

  public static final int site_task_begin_date = 0x7f0903a3;

  public static final int site_task_description = 0x7f0903a4;

  public static final int site_task_list_finished = 0x7f0903a5;

  public static final int site_task_list_sequence = 0x7f0903a6;

  public static final int site_task_name = 0x7f0903a7;

  public static final int site_task_options_txt = 0x7f0903a8;

  public static final int site_task_progressBar = 0x7f0903a9;

  public static final int site_task_progressbar_layout = 0x7f0903aa;

  public static final int site_task_site_needed_assets_number_title_tv = 0x7f0903ab;

  public static final int site_task_site_needed_assets_rv = 0x7f0903ac;

  public static final int site_task_status_rv = 0x7f0903ad;

  public static final int site_task_tag_1 = 0x7f0903ae;

  public static final int site_task_tag_2 = 0x7f0903af;

  public static final int site_tasks_counter = 0x7f0903b0;

  public static final int sitejob_instruction = 0x7f0903b1;

  public static final int sitejob_last_occurance = 0x7f0903b2;

  public static final int sitejob_report_label = 0x7f0903b3;

  public static final int sitejob_runsheet_name = 0x7f0903b4;

  public static final int sitejob_siteadd = 0x7f0903b5;

  public static final int sitejob_time_label = 0x7f0903b6;

  public static final int sitejob_tour_name = 0x7f0903b7;

  public static final int skipCollapsed = 0x7f0903b8;

  public static final int skipped = 0x7f0903b9;

  public static final int slide = 0x7f0903ba;

  public static final int snackbar_action = 0x7f0903bb;

  public static final int snackbar_text = 0x7f0903bc;

  public static final int snap = 0x7f0903bd;

  public static final int snapMargins = 0x7f0903be;

  public static final int snooze = 0x7f0903bf;

  public static final int sort_btn = 0x7f0903c0;

  public static final int south = 0x7f0903c1;

  public static final int spacer = 0x7f0903c2;

  public static final int special_effects_controller_view_tag = 0x7f0903c3;

  public static final int spline = 0x7f0903c4;

  public static final int split_action_bar = 0x7f0903c5;

  public static final int spread = 0x7f0903c6;

  public static final int spread_inside = 0x7f0903c7;

  public static final int spring = 0x7f0903c8;

  public static final int square = 0x7f0903c9;

  public static final int src_atop = 0x7f0903ca;

  public static final int src_in = 0x7f0903cb;

  public static final int src_over = 0x7f0903cc;

  public static final int standard = 0x7f0903cd;

  public static final int start = 0x7f0903ce;

  public static final int startHorizontal = 0x7f0903cf;

  public static final int startToEnd = 0x7f0903d0;

  public static final int startVertical = 0x7f0903d1;

  public static final int start_date = 0x7f0903d2;

  public static final int start_date_title = 0x7f0903d3;

  public static final int start_task = 0x7f0903d4;

  public static final int started_on = 0x7f0903d5;

  public static final int state_progress_bar = 0x7f0903d6;

  public static final int staticLayout = 0x7f0903d7;

  public static final int staticPostLayout = 0x7f0903d8;

  public static final int status_bar_latest_event_content = 0x7f0903d9;

  public static final int status_pending_conversion_tv = 0x7f0903da;

  public static final int status_pending_reassign_tv = 0x7f0903db;

  public static final int stop = 0x7f0903dc;

  public static final int storage_setting_back_btn = 0x7f0903dd;

  public static final int storage_setting_empty_cache_image = 0x7f0903de;

  public static final int storage_setting_empty_cache_root = 0x7f0903df;

  public static final int storage_setting_root = 0x7f0903e0;

  public static final int storage_setting_title_root = 0x7f0903e1;

  public static final int stretch = 0x7f0903e2;

  public static final int submenuarrow = 0x7f0903e3;

  public static final int submit_area = 0x7f0903e4;

  public static final int supportScrollUp = 0x7f0903e5;

  public static final int swipe_refresh = 0x7f0903e6;

  /**
   * tab through tab_site_tasks take 0x3e7 to 0x401, 27 names (0x401 − 0x3e7 + 1). The tag_* names
   * come next because 'g' is above 'b' at the third character.
   */
  public static final int tab = 0x7f0903e7;

  public static final int tabMode = 0x7f0903e8;

  public static final int tab_adhhoc = 0x7f0903e9;

  public static final int tab_all_tasks = 0x7f0903ea;

  public static final int tab_assets_header_container = 0x7f0903eb;

  public static final int tab_assets_header_text = 0x7f0903ec;

  public static final int tab_assets_reservations_header_container = 0x7f0903ed;

  public static final int tab_assets_reservations_header_text = 0x7f0903ee;

  public static final int tab_bundles_header_container = 0x7f0903ef;

  public static final int tab_bundles_header_text = 0x7f0903f0;

  public static final int tab_comments = 0x7f0903f1;

  public static final int tab_content_comments = 0x7f0903f2;

  public static final int tab_content_info = 0x7f0903f3;

  public static final int tab_details_header_container = 0x7f0903f4;

  public static final int tab_details_header_text = 0x7f0903f5;

  public static final int tab_finished = 0x7f0903f6;

  public static final int tab_grouped = 0x7f0903f7;

  public static final int tab_header = 0x7f0903f8;

  public static final int tab_history = 0x7f0903f9;

  public static final int tab_info = 0x7f0903fa;

  public static final int tab_my_tasks = 0x7f0903fb;

  public static final int tab_permission = 0x7f0903fc;

  public static final int tab_reservations_header_container = 0x7f0903fd;

  public static final int tab_reservations_header_text = 0x7f0903fe;

  public static final int tab_sequence = 0x7f0903ff;

  public static final int tab_site = 0x7f090400;

  public static final int tab_site_tasks = 0x7f090401;

  public static final int tag_accessibility_actions = 0x7f090402;

  public static final int tag_accessibility_clickable_spans = 0x7f090403;

  public static final int tag_accessibility_heading = 0x7f090404;

  public static final int tag_accessibility_pane_title = 0x7f090405;

  public static final int tag_on_apply_window_listener = 0x7f090406;

  public static final int tag_on_receive_content_listener = 0x7f090407;

  public static final int tag_on_receive_content_mime_types = 0x7f090408;

  public static final int tag_screen_reader_focusable = 0x7f090409;

  public static final int tag_state_description = 0x7f09040a;

  public static final int tag_transition_group = 0x7f09040b;

  public static final int tag_unhandled_key_event_manager = 0x7f09040c;

  public static final int tag_unhandled_key_listeners = 0x7f09040d;

  public static final int tag_window_insets_animation_callback = 0x7f09040e;

  public static final int task_current_job_description = 0x7f09040f;

  public static final int task_current_job_tile = 0x7f090410;

  public static final int task_current_job_timer = 0x7f090411;

  public static final int task_time_status = 0x7f090412;

  public static final int test_checkbox_android_button_tint = 0x7f090413;

  public static final int test_checkbox_app_button_tint = 0x7f090414;

  public static final int test_radiobutton_android_button_tint = 0x7f090415;

  public static final int test_radiobutton_app_button_tint = 0x7f090416;

  /**
   * text, text1 to text4, textEnd to textWatcher, text_extra to text_show_more, the textinput_*
   * names and textview fill 0x417 to 0x432, in that order: digits, then capitals, then underscore,
   * then 'i' and 'v'.
   */
  public static final int text = 0x7f090417;

  public static final int text1 = 0x7f090418;

  public static final int text2 = 0x7f090419;

  public static final int text3 = 0x7f09041a;

  public static final int text4 = 0x7f09041b;

  public static final int textEnd = 0x7f09041c;

  public static final int textInstruction = 0x7f09041d;

  public static final int textSpacerNoButtons = 0x7f09041e;

  public static final int textSpacerNoTitle = 0x7f09041f;

  public static final int textStart = 0x7f090420;

  public static final int textTop = 0x7f090421;

  public static final int textView1 = 0x7f090422;

  public static final int textWatcher = 0x7f090423;

  public static final int text_extra = 0x7f090424;

  public static final int text_info = 0x7f090425;

  public static final int text_input_end_icon = 0x7f090426;

  public static final int text_input_error_icon = 0x7f090427;

  public static final int text_input_start_icon = 0x7f090428;

  public static final int text_layout = 0x7f090429;

  public static final int text_section = 0x7f09042a;

  public static final int text_show_more = 0x7f09042b;

  public static final int textinput_counter = 0x7f09042c;

  public static final int textinput_error = 0x7f09042d;

  public static final int textinput_helper_text = 0x7f09042e;

  public static final int textinput_placeholder = 0x7f09042f;

  public static final int textinput_prefix_text = 0x7f090430;

  public static final int textinput_suffix_text = 0x7f090431;

  public static final int textview = 0x7f090432;

  public static final int third_label = 0x7f090433;

  public static final int tile_counter = 0x7f090434;

  public static final int tile_label = 0x7f090435;

  public static final int tile_wrapper = 0x7f090436;

  public static final int time = 0x7f090437;

  public static final int time_start_end = 0x7f090438;

  public static final int time_title = 0x7f090439;

  public static final int timepicker = 0x7f09043a;

  public static final int title = 0x7f09043b;

  public static final int titleDividerNoCustom = 0x7f09043c;

  public static final int title_template = 0x7f09043d;

  public static final int titlebar = 0x7f09043e;

  public static final int toggle = 0x7f09043f;

  public static final int toolbar_option = 0x7f090440;

  public static final int top = 0x7f090441;

  public static final int topPanel = 0x7f090442;

  public static final int toplayout = 0x7f090443;

  public static final int touch_outside = 0x7f090444;

  public static final int tour_current_checkpoint_counter = 0x7f090445;

  public static final int tour_current_job_description = 0x7f090446;

  public static final int tour_current_job_option = 0x7f090447;

  public static final int tour_desc = 0x7f090448;

  public static final int tour_layout = 0x7f090449;

  public static final int tour_not_started = 0x7f09044a;

  public static final int tour_progressbar_layout = 0x7f09044b;

  public static final int tour_separator = 0x7f09044c;

  public static final int tour_title = 0x7f09044d;

  public static final int tourjob_counter = 0x7f09044e;

  public static final int transitionToEnd = 0x7f09044f;

  public static final int transitionToStart = 0x7f090450;

  public static final int transition_current_scene = 0x7f090451;

  public static final int transition_layout_save = 0x7f090452;

  public static final int transition_position = 0x7f090453;

  public static final int transition_scene_layoutid_cache = 0x7f090454;

  public static final int transition_transform = 0x7f090455;

  public static final int triangle = 0x7f090456;

  public static final int txt1 = 0x7f090457;

  public static final int txt2 = 0x7f090458;

  public static final int txt3 = 0x7f090459;

  public static final int unchecked = 0x7f09045a;

  public static final int uniform = 0x7f09045b;

  public static final int unlabeled = 0x7f09045c;

  public static final int up = 0x7f09045d;

  public static final int useLogo = 0x7f09045e;

  public static final int user_section = 0x7f09045f;

  public static final int value = 0x7f090460;

  public static final int vertical_only = 0x7f090461;

  public static final int view_encrypt = 0x7f090462;

  public static final int view_more = 0x7f090463;

  public static final int view_offset_helper = 0x7f090464;

  public static final int view_title = 0x7f090465;

  public static final int view_transition = 0x7f090466;

  public static final int view_tree_lifecycle_owner = 0x7f090467;

  public static final int view_tree_saved_state_registry_owner = 0x7f090468;

  public static final int view_tree_view_model_store_owner = 0x7f090469;

  public static final int visible = 0x7f09046a;

  public static final int visible_removing_fragment_view_tag = 0x7f09046b;

  public static final int visitor_checkin = 0x7f09046c;

  public static final int visitor_checkout = 0x7f09046d;

  public static final int webview = 0x7f09046e;

  public static final int week_change_section = 0x7f09046f;

  public static final int west = 0x7f090470;

  public static final int wide = 0x7f090471;

  public static final int withText = 0x7f090472;

  public static final int withinBounds = 0x7f090473;

  public static final int wrap = 0x7f090474;

  public static final int wrap_content = 0x7f090475;

  public static final int wrap_content_constrained = 0x7f090476;

  /**
   * x_left and x_right at 0x477 and 0x478 come just before the last entry; 'l' is below 'r' after
   * the shared 'x_'.
   */
  public static final int x_left = 0x7f090477;

  public static final int x_right = 0x7f090478;

  /**
   * Last constant, at 0x7f090479 = 2131296256 + 1145 = 2131297401. Its low half, 0x479 = 1145,
   * makes it place 1145, so the class holds 1146 values. The largest value is still below
   * Integer.MAX_VALUE (2147483647), so every value is a positive int.
   */
  public static final int zero_corner_chip = 0x7f090479;

  /**
   * The only constructor is private and empty, so code outside the class cannot call new R$id().
   * No member needs an instance, because every field is static.
   */
  private R$id() {}
}

/*
 * Maps each string resource name to the int identifier that Android calls such as
 * Context.getString(int) and Resources.getString(int) accept; the text itself is not held here and
 * is reached only by passing the int to such a call. Every member is a public static final int set
 * from a literal, so there is no state, no method to call and no call order to keep. Values
 * strictly rise from top to bottom and all share the upper half 0x7f10, so no two names share a
 * value. Names run in ascending character-code order, and the values rise with them.
 */
package com.talrinor.app;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated and serves only to hold named constants. Each field is a constant variable under
 * Java rules, so a class that reads one has the literal folded in where it is used. A changed
 * value here therefore reaches a referencing class only once that class is rebuilt against it. The
 * same rule lets these fields serve as switch case labels, and because the values are distinct,
 * such labels never clash.
 */
public final class R$string {
  /**
   * Align holds the lowest value, 0x7f100000, whose low half is 0. Values step by one except at a
   * single gap further down, so before that gap the low half gives an entry's zero-based position.
   * For example, Copy at 0x7f100006 has low half 6, which makes it the seventh entry, after Align,
   * AutofocusFail, CameraAtAngle, CameraTooHigh, CameraTooNear and Copied.
   */
  public static final int Align = 0x7f100000;

  public static final int AutofocusFail = 0x7f100001;

  public static final int CameraAtAngle = 0x7f100002;

  public static final int CameraTooHigh = 0x7f100003;

  public static final int CameraTooNear = 0x7f100004;

  /**
   * Copied sorts before Copy because at the fifth character 'i' (0x69) is lower than 'y' (0x79),
   * and the lower code sorts first. The values follow that order: 0x7f100005, then 0x7f100006.
   */
  public static final int Copied = 0x7f100005;

  public static final int Copy = 0x7f100006;

  /**
   * This int means nothing on its own. Printing or logging it shows only 0x7f100007, or 2131755015
   * in decimal (0x7f100000 is 2131755008, plus 7). To get the text, pass the int to getString on a
   * Context or Resources object.
   */
  public static final int CustomUIForbidden = 0x7f100007;

  public static final int FeatureUnsuportedAndroidVersion = 0x7f100008;

  public static final int FeatureUnsuportedAutofocus = 0x7f100009;

  public static final int FeatureUnsuportedDevice = 0x7f10000a;

  public static final int FullRecognition = 0x7f10000b;

  /**
   * When the loaded resources hold no entry for an id, Resources.getString throws
   * Resources.NotFoundException rather than returning null. Code that may receive an int from
   * outside this class, rather than a field reference, should expect that exception.
   */
  public static final int InvalidLicense = 0x7f10000c;

  public static final int NoRecognition = 0x7f10000d;

  public static final int NoRecognizers = 0x7f10000e;

  /**
   * Capital letters sort below lowercase ones in character-code order. PPCancel, whose second
   * character is 'P' (0x50), therefore comes before PartialDetected, whose second character is 'a'
   * (0x61), even though a dictionary order would reverse them.
   */
  public static final int PPCancel = 0x7f10000f;

  public static final int PPUse = 0x7f100010;

  public static final int PartialDetected = 0x7f100011;

  public static final int PartialRecognition = 0x7f100012;

  public static final int Processing = 0x7f100013;

  /**
   * ResultList closes the run of capitalised names at 0x7f100014. The lowercase names begin at the
   * next value, 0x7f100015, because 'R' (0x52) is below 'a' (0x61), so every capitalised name
   * sorts ahead of every lowercase one.
   */
  public static final int ResultList = 0x7f100014;

  /**
   * The names from abc_action_bar_home_description to abc_toolbar_collapse_description share the
   * abc_ prefix that AndroidX AppCompat uses for its resources. They take 27 consecutive values,
   * low halves 0x15 to 0x2f (0x2f minus 0x15 is 26, plus one).
   */
  public static final int abc_action_bar_home_description = 0x7f100015;

  public static final int abc_action_bar_up_description = 0x7f100016;

  public static final int abc_action_menu_overflow_description = 0x7f100017;

  public static final int abc_action_mode_done = 0x7f100018;

  /**
   * abc_activity_chooser_view_see_all comes before abc_activitychooserview_choose_application
   * because at the first differing character '_' (0x5f) is lower than 'c' (0x63). Across this
   * class, an underscore sorts after digits and capitals but before every lowercase letter.
   */
  public static final int abc_activity_chooser_view_see_all = 0x7f100019;

  public static final int abc_activitychooserview_choose_application = 0x7f10001a;

  public static final int abc_capital_off = 0x7f10001b;

  public static final int abc_capital_on = 0x7f10001c;

  /**
   * The abc_menu_*_shortcut_label names take 0x1d to 0x25 in the low half.
   * abc_prepend_shortcut_label follows at 0x26 because 'p' (0x70) is above 'm' (0x6d) at the fifth
   * character.
   */
  public static final int abc_menu_alt_shortcut_label = 0x7f10001d;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f10001e;

  public static final int abc_menu_delete_shortcut_label = 0x7f10001f;

  public static final int abc_menu_enter_shortcut_label = 0x7f100020;

  public static final int abc_menu_function_shortcut_label = 0x7f100021;

  public static final int abc_menu_meta_shortcut_label = 0x7f100022;

  public static final int abc_menu_shift_shortcut_label = 0x7f100023;

  public static final int abc_menu_space_shortcut_label = 0x7f100024;

  public static final int abc_menu_sym_shortcut_label = 0x7f100025;

  public static final int abc_prepend_shortcut_label = 0x7f100026;

  public static final int abc_search_hint = 0x7f100027;

  public static final int abc_searchview_description_clear = 0x7f100028;

  public static final int abc_searchview_description_query = 0x7f100029;

  public static final int abc_searchview_description_search = 0x7f10002a;

  public static final int abc_searchview_description_submit = 0x7f10002b;

  public static final int abc_searchview_description_voice = 0x7f10002c;

  public static final int abc_shareactionprovider_share_with = 0x7f10002d;

  public static final int abc_shareactionprovider_share_with_application = 0x7f10002e;

  public static final int abc_toolbar_collapse_description = 0x7f10002f;

  /**
   * accept_but is the first name after the abc_ block and takes 0x7f100030. At the second
   * character, 'c' (0x63) sorts just above 'b' (0x62).
   */
  public static final int accept_but = 0x7f100030;

  public static final int acknowledge = 0x7f100031;

  public static final int action_cant_find = 0x7f100032;

  public static final int action_check_in = 0x7f100033;

  public static final int action_check_out = 0x7f100034;

  public static final int action_completed_successfully = 0x7f100035;

  public static final int action_reload_settings = 0x7f100036;

  public static final int actual = 0x7f100037;

  public static final int add_picture = 0x7f100038;

  public static final int add_signature = 0x7f100039;

  public static final int adhoc = 0x7f10003a;

  public static final int agree = 0x7f10003b;

  public static final int airplane_mode_is_off = 0x7f10003c;

  public static final int airplane_mode_needs_to_be_off = 0x7f10003d;

  public static final int airport_picker = 0x7f10003e;

  public static final int airport_service = 0x7f10003f;

  public static final int airport_service_greeting_screen = 0x7f100040;

  public static final int alarm_cancelled = 0x7f100041;

  public static final int alarm_information = 0x7f100042;

  public static final int all_required_permission_granted = 0x7f100043;

  public static final int allow_seting_alarm_and_reminders = 0x7f100044;

  public static final int allow_seting_alarm_and_reminders_message = 0x7f100045;

  public static final int already_checked_in_close_previous_job = 0x7f100046;

  public static final int already_logged_in_please_logout_first = 0x7f100047;

  public static final int androidx_startup = 0x7f100048;

  public static final int anytime_notification_msg = 0x7f100049;

  public static final int anytime_reminder_msg = 0x7f10004a;

  /**
   * Like every field, app_name holds only an identifier. Reading the field never yields the
   * application's displayed name; that text has to be fetched with getString using this int.
   */
  public static final int app_name = 0x7f10004b;

  public static final int appbar_scrolling_view_behavior = 0x7f10004c;

  public static final int arrived_on_site = 0x7f10004d;

  public static final int asap = 0x7f10004e;

  public static final int ask_create_new = 0x7f10004f;

  public static final int ask_dispatch_tour = 0x7f100050;

  public static final int asset_has_not_yet_been_created = 0x7f100051;

  /**
   * The asset_hub_ names run from asset_hub_asset_bundle (low half 0x52) to asset_hub_write_nfc
   * (0x9f). That span covers 0x9f minus 0x52 plus one, or 78 values, but only 76 names, because
   * two values are skipped after asset_hub_asset_is_bundle.
   */
  public static final int asset_hub_asset_bundle = 0x7f100052;

  public static final int asset_hub_asset_bundle_label = 0x7f100053;

  public static final int asset_hub_asset_check_in_manually = 0x7f100054;

  public static final int asset_hub_asset_checked_in = 0x7f100055;

  public static final int asset_hub_asset_checked_out = 0x7f100056;

  public static final int asset_hub_asset_checked_out_manually = 0x7f100057;

  public static final int asset_hub_asset_details_check_in_asset = 0x7f100058;

  public static final int asset_hub_asset_details_check_out_asset = 0x7f100059;

  public static final int asset_hub_asset_has_been_checked_in = 0x7f10005a;

  public static final int asset_hub_asset_has_been_checked_out = 0x7f10005b;

  public static final int asset_hub_asset_has_been_checked_out_and_detached = 0x7f10005c;

  public static final int asset_hub_asset_has_been_checked_out_and_detached_simplified = 0x7f10005d;

  /**
   * asset_hub_asset_is_bundle sits at 0x7f10005e, and the next name, asset_hub_asset_label, sits
   * at 0x7f100061. As a result, 0x7f10005f and 0x7f100060 belong to no name in this class.
   */
  public static final int asset_hub_asset_is_bundle = 0x7f10005e;

  /**
   * This is the only gap in the class. The span 0x7f100000 to 0x7f1004f5 covers 1270 values, but
   * the class holds 1268 names, and the two missing values are the ones just skipped. Code must
   * never compute one entry's value by adding an offset to another; refer to each entry by its
   * name.
   */
  public static final int asset_hub_asset_label = 0x7f100061;

  public static final int asset_hub_asset_was_checked_in = 0x7f100062;

  public static final int asset_hub_asset_was_checked_out = 0x7f100063;

  public static final int asset_hub_assets = 0x7f100064;

  public static final int asset_hub_assets_tab_header = 0x7f100065;

  public static final int asset_hub_attachments_label = 0x7f100066;

  public static final int asset_hub_bundle_assets = 0x7f100067;

  public static final int asset_hub_bundle_details_all_assets_have_been_checked_in = 0x7f100068;

  public static final int asset_hub_bundle_details_all_assets_have_been_checked_out = 0x7f100069;

  public static final int asset_hub_bundle_details_check_in_all_assets = 0x7f10006a;

  public static final int asset_hub_bundle_details_check_in_bundle = 0x7f10006b;

  public static final int asset_hub_bundle_details_check_out_all_assets = 0x7f10006c;

  public static final int asset_hub_bundle_details_check_out_bundle = 0x7f10006d;

  public static final int asset_hub_bundle_has_been_checked_in = 0x7f10006e;

  public static final int asset_hub_bundle_has_been_checked_out = 0x7f10006f;

  /**
   * Whether this text takes format arguments cannot be seen here, so check the resource before
   * calling getString(int, Object...). Extra arguments are ignored by String.format, while a
   * placeholder with no matching argument makes it throw MissingFormatArgumentException.
   */
  public static final int asset_hub_bundles_assets_count_label = 0x7f100070;

  public static final int asset_hub_bundles_checked_out_assets_count_label = 0x7f100071;

  public static final int asset_hub_bundles_tab_header = 0x7f100072;

  public static final int asset_hub_create_incident_report = 0x7f100073;

  public static final int asset_hub_details_tab_header = 0x7f100074;

  public static final int asset_hub_dialog_checkout_asset_action_detach = 0x7f100075;

  public static final int asset_hub_dialog_checkout_asset_action_view_bundle = 0x7f100076;

  public static final int asset_hub_dialog_checkout_asset_description = 0x7f100077;

  public static final int asset_hub_dialog_checkout_asset_from_bundle_description = 0x7f100078;

  public static final int asset_hub_dialog_checkout_asset_title = 0x7f100079;

  public static final int asset_hub_dialog_incident_report_reservations_cancel = 0x7f10007a;

  public static final int asset_hub_dialog_incident_report_reservations_description = 0x7f10007b;

  public static final int asset_hub_dialog_incident_report_reservations_go_back = 0x7f10007c;

  public static final int asset_hub_dialog_incident_report_reservations_keep = 0x7f10007d;

  public static final int asset_hub_dialog_incident_report_reservations_title = 0x7f10007e;

  public static final int asset_hub_dialog_unable_detach_asset_description = 0x7f10007f;

  public static final int asset_hub_dialog_unable_detach_asset_title = 0x7f100080;

  public static final int asset_hub_due_label = 0x7f100081;

  public static final int asset_hub_instructions_label = 0x7f100082;

  public static final int asset_hub_lbl = 0x7f100083;

  public static final int asset_hub_link_label = 0x7f100084;

  public static final int asset_hub_nfc_already_setup_description = 0x7f100085;

  public static final int asset_hub_nfc_setup_title = 0x7f100086;

  public static final int asset_hub_no_asset_report_template_available = 0x7f100087;

  public static final int asset_hub_no_assets_available_now = 0x7f100088;

  public static final int asset_hub_no_assets_reservation_found = 0x7f100089;

  public static final int asset_hub_no_assets_to_display = 0x7f10008a;

  public static final int asset_hub_no_bundles_available_now = 0x7f10008b;

  public static final int asset_hub_no_bundles_to_display = 0x7f10008c;

  public static final int asset_hub_no_details_to_display_label = 0x7f10008d;

  public static final int asset_hub_no_instructions_to_display_label = 0x7f10008e;

  public static final int asset_hub_people = 0x7f10008f;

  public static final int asset_hub_person_job_title = 0x7f100090;

  public static final int asset_hub_person_type = 0x7f100091;

  public static final int asset_hub_persons = 0x7f100092;

  public static final int asset_hub_post_orders_tab_header = 0x7f100093;

  public static final int asset_hub_post_orders_title_label = 0x7f100094;

  public static final int asset_hub_report_templates = 0x7f100095;

  public static final int asset_hub_reservations_due_back_default_value = 0x7f100096;

  public static final int asset_hub_reservations_due_back_title = 0x7f100097;

  public static final int asset_hub_reservations_tab_header = 0x7f100098;

  public static final int asset_hub_unable_setup_nfc_description = 0x7f100099;

  public static final int asset_hub_unable_setup_nfc_title = 0x7f10009a;

  public static final int asset_hub_view_assets = 0x7f10009b;

  public static final int asset_hub_view_details = 0x7f10009c;

  public static final int asset_hub_view_persons = 0x7f10009d;

  public static final int asset_hub_view_post_orders = 0x7f10009e;

  public static final int asset_hub_write_nfc = 0x7f10009f;

  /**
   * asset_hun_no_action sorts after every asset_hub_ name because at the first differing character
   * 'n' (0x6e) is above 'b' (0x62). It takes 0x7f1000a0, immediately after asset_hub_write_nfc at
   * 0x7f10009f.
   */
  public static final int asset_hun_no_action = 0x7f1000a0;

  public static final int asset_location_change = 0x7f1000a1;

  /**
   * The asset_management_ names take 30 consecutive values, low halves 0xa2 to 0xbf (0xbf minus
   * 0xa2 is 0x1d, or 29, plus one).
   */
  public static final int asset_management_action_add_new = 0x7f1000a2;

  public static final int asset_management_action_scan_asset = 0x7f1000a3;

  public static final int asset_management_action_view_active = 0x7f1000a4;

  public static final int asset_management_action_view_pending = 0x7f1000a5;

  public static final int asset_management_action_view_scheduled_services = 0x7f1000a6;

  public static final int asset_management_active_assets = 0x7f1000a7;

  public static final int asset_management_active_assets_details = 0x7f1000a8;

  public static final int asset_management_asset_created_successfully = 0x7f1000a9;

  public static final int asset_management_asset_nfc_disabled = 0x7f1000aa;

  public static final int asset_management_asset_not_found = 0x7f1000ab;

  public static final int asset_management_asset_saved_successfully = 0x7f1000ac;

  public static final int asset_management_assets_missing_title = 0x7f1000ad;

  public static final int asset_management_download_all = 0x7f1000ae;

  public static final int asset_management_download_later = 0x7f1000af;

  public static final int asset_management_edit_asset = 0x7f1000b0;

  public static final int asset_management_go_online_download = 0x7f1000b1;

  public static final int asset_management_lbl = 0x7f1000b2;

  public static final int asset_management_notification = 0x7f1000b3;

  /**
   * asset_management_notification_plural is an entry of the string type, like every field here, so
   * it is read with getString just like its partner asset_management_notification. Choosing
   * between the two is left to the code that uses them.
   */
  public static final int asset_management_notification_plural = 0x7f1000b4;

  public static final int asset_management_pending_assets = 0x7f1000b5;

  public static final int asset_management_pending_assets_details = 0x7f1000b6;

  public static final int asset_management_perform_service = 0x7f1000b7;

  public static final int asset_management_save_as_active = 0x7f1000b8;

  public static final int asset_management_save_as_inactive = 0x7f1000b9;

  public static final int asset_management_scheduled_services = 0x7f1000ba;

  public static final int asset_management_scheduled_services_details = 0x7f1000bb;

  public static final int asset_management_service_cant_be_performed = 0x7f1000bc;

  public static final int asset_management_service_performed_successfully = 0x7f1000bd;

  public static final int asset_management_setup_nfc_lbl = 0x7f1000be;

  public static final int asset_management_show_assets_scheduled_services = 0x7f1000bf;

  public static final int asset_tracking_check_this_in_soon = 0x7f1000c0;

  public static final int asset_tracking_reservation_canceled = 0x7f1000c1;

  public static final int asset_tracking_reservation_canceled_message = 0x7f1000c2;

  public static final int assets_needed_section_title = 0x7f1000c3;

  public static final int back_label = 0x7f1000c4;

  public static final int barcode_lbl = 0x7f1000c5;

  public static final int barcode_manual_input_page_details = 0x7f1000c6;

  public static final int barcode_manual_input_page_header = 0x7f1000c7;

  /**
   * barcode_scanner_settings comes before the two barcode_scanner_settings_use_scanner_ names
   * because it is a prefix of both. A name that is a prefix of another always sorts first, so its
   * value is the lower one: 0x7f1000c8 against 0x7f1000c9 and 0x7f1000ca.
   */
  public static final int barcode_scanner_settings = 0x7f1000c8;

  public static final int barcode_scanner_settings_use_scanner_description = 0x7f1000c9;

  public static final int barcode_scanner_settings_use_scanner_header = 0x7f1000ca;

  /**
   * base_url holds an identifier, not an address. The text it points to is outside this class, so
   * code that needs it has to resolve the int through a Resources lookup at run time.
   */
  public static final int base_url = 0x7f1000cb;

  public static final int blur = 0x7f1000cc;

  public static final int bottom_sheet_behavior = 0x7f1000cd;

  public static final int bottomsheet_action_expand_halfway = 0x7f1000ce;

  public static final int break_ended_early = 0x7f1000cf;

  public static final int browse_site_reports = 0x7f1000d0;

  public static final int btn_install = 0x7f1000d1;

  public static final int btn_start_runsheet = 0x7f1000d2;

  public static final int but_call = 0x7f1000d3;

  public static final int but_cancel = 0x7f1000d4;

  public static final int but_siren = 0x7f1000d5;

  public static final int but_submit = 0x7f1000d6;

  public static final int button = 0x7f1000d7;

  public static final int by = 0x7f1000d8;

  public static final int cache_emptied = 0x7f1000d9;

  public static final int call = 0x7f1000da;

  public static final int call_not_possible = 0x7f1000db;

  /**
   * The camera_ names take eight consecutive values, 0xdc to 0xe3 in the low half. Within them,
   * camera_start (0xe0) comes before camera_start_front and camera_start_with_flash by the prefix
   * rule.
   */
  public static final int camera_initialization_failed = 0x7f1000dc;

  public static final int camera_is_password_protected = 0x7f1000dd;

  public static final int camera_setting = 0x7f1000de;

  public static final int camera_setting_default_text = 0x7f1000df;

  public static final int camera_start = 0x7f1000e0;

  public static final int camera_start_front = 0x7f1000e1;

  public static final int camera_start_with_flash = 0x7f1000e2;

  public static final int camera_unavailable = 0x7f1000e3;

  public static final int cancel_but = 0x7f1000e4;

  public static final int cannot_edit_field = 0x7f1000e5;

  public static final int cannot_find_active_tour = 0x7f1000e6;

  public static final int cant_change_status_check_internet = 0x7f1000e7;

  public static final int cant_connect_to_camera = 0x7f1000e8;

  public static final int cant_find_session_id = 0x7f1000e9;

  public static final int cant_load_file = 0x7f1000ea;

  public static final int cant_load_form = 0x7f1000eb;

  public static final int cant_load_visitor_log_type = 0x7f1000ec;

  /**
   * The cd_ names take 17 consecutive values, 0xed to 0xfd (0xfd minus 0xed is 16, plus one).
   */
  public static final int cd_change_pass = 0x7f1000ed;

  public static final int cd_checkpoint_alert = 0x7f1000ee;

  public static final int cd_dash_item = 0x7f1000ef;

  public static final int cd_diag = 0x7f1000f0;

  public static final int cd_green_dot = 0x7f1000f1;

  /**
   * cd_icon1 comes before cd_icon2 because '1' (0x31) is lower than '2' (0x32). Digits also sort
   * below '_' and all letters, so a name ending in a digit at some position comes before one that
   * continues with an underscore or a letter there.
   */
  public static final int cd_icon1 = 0x7f1000f2;

  public static final int cd_icon2 = 0x7f1000f3;

  public static final int cd_image_preview = 0x7f1000f4;

  public static final int cd_message_picture = 0x7f1000f5;

  public static final int cd_notif_icon = 0x7f1000f6;

  public static final int cd_page_icon = 0x7f1000f7;

  public static final int cd_runsheet_icon = 0x7f1000f8;

  public static final int cd_site_icon = 0x7f1000f9;

  public static final int cd_tap_tag = 0x7f1000fa;

  public static final int cd_tractick_facerec = 0x7f1000fb;

  public static final int cd_tractick_small_logo = 0x7f1000fc;

  public static final int cd_user_picture = 0x7f1000fd;

  /**
   * chaging_site_to_message (0x7f1000fe) comes before change_password_menu (0x7f1000ff) because at
   * the fourth character 'g' (0x67) is below 'n' (0x6e). References must use each name exactly as
   * it is declared, since Java matches identifiers character for character.
   */
  public static final int chaging_site_to_message = 0x7f1000fe;

  public static final int change_password_menu = 0x7f1000ff;

  public static final int change_pin_menu = 0x7f100100;

  public static final int change_position_to_description = 0x7f100101;

  public static final int changing_site = 0x7f100102;

  public static final int character_counter_content_description = 0x7f100103;

  public static final int character_counter_overflowed_content_description = 0x7f100104;

  public static final int character_counter_pattern = 0x7f100105;

  public static final int check_if_we_can_reach_google = 0x7f100106;

  public static final int check_if_we_can_reach_the_configured_url = 0x7f100107;

  public static final int check_out_done = 0x7f100108;

  public static final int check_out_visitor = 0x7f100109;

  public static final int checkbox = 0x7f10010a;

  public static final int checked_out = 0x7f10010b;

  public static final int checkin = 0x7f10010c;

  public static final int checkin_form = 0x7f10010d;

  public static final int checkout = 0x7f10010e;

  /**
   * checkpoins_remained comes before checkpoint_blurb because at the tenth character 's' (0x73) is
   * below 't' (0x74). The checkpoint_ names that follow take 15 consecutive values, 0x110 to
   * 0x11e.
   */
  public static final int checkpoins_remained = 0x7f10010f;

  public static final int checkpoint_blurb = 0x7f100110;

  public static final int checkpoint_cant_accessed = 0x7f100111;

  public static final int checkpoint_damaged = 0x7f100112;

  public static final int checkpoint_detection_error = 0x7f100113;

  public static final int checkpoint_gps_scanning = 0x7f100114;

  public static final int checkpoint_last_scan = 0x7f100115;

  public static final int checkpoint_missing = 0x7f100116;

  public static final int checkpoint_next_scan = 0x7f100117;

  public static final int checkpoint_now_linked = 0x7f100118;

  public static final int checkpoint_report_confirmation_message = 0x7f100119;

  public static final int checkpoint_scan_barcode_or_nfc = 0x7f10011a;

  public static final int checkpoint_start_tour = 0x7f10011b;

  public static final int checkpoint_title = 0x7f10011c;

  public static final int checkpoint_unfinished_report = 0x7f10011d;

  public static final int checkpoint_unnamed = 0x7f10011e;

  /**
   * checkpoints_require_a_scan follows checkpoint_unnamed. At the eleventh character, '_' (0x5f)
   * is below 's' (0x73), so every checkpoint_ name precedes every checkpoints name.
   */
  public static final int checkpoints_require_a_scan = 0x7f10011f;

  public static final int chip_text = 0x7f100120;

  /**
   * The choose_ names take eight consecutive values, 0x121 to 0x128, and the click_ names after
   * them take another eight, 0x12b to 0x132. clear_leave and
   * clear_text_end_icon_content_description fill 0x129 and 0x12a between the two groups.
   */
  public static final int choose_a_tour = 0x7f100121;

  public static final int choose_break = 0x7f100122;

  public static final int choose_from_list = 0x7f100123;

  public static final int choose_option_menu = 0x7f100124;

  public static final int choose_reason = 0x7f100125;

  public static final int choose_runsheet = 0x7f100126;

  public static final int choose_site_task = 0x7f100127;

  public static final int choose_type_of_visitor = 0x7f100128;

  public static final int clear_leave = 0x7f100129;

  public static final int clear_text_end_icon_content_description = 0x7f10012a;

  public static final int click_for_gps_scan = 0x7f10012b;

  public static final int click_for_manual_scan = 0x7f10012c;

  public static final int click_for_options = 0x7f10012d;

  public static final int click_here_for_options = 0x7f10012e;

  public static final int click_here_when_arrived_on_site = 0x7f10012f;

  public static final int click_here_when_job_is_completed = 0x7f100130;

  public static final int click_on_a_tour_to_start = 0x7f100131;

  public static final int click_to_end_break = 0x7f100132;

  /**
   * clock_out (0x133) comes before clockin_error (0x134) and the other clockin_ names because '_'
   * (0x5f) is below 'i' (0x69) at the sixth character.
   */
  public static final int clock_out = 0x7f100133;

  public static final int clockin_error = 0x7f100134;

  public static final int clockin_starttour = 0x7f100135;

  public static final int clockin_to_perform_task = 0x7f100136;

  public static final int clockout_confirmation = 0x7f100137;

  public static final int color = 0x7f100138;

  /**
   * The common_google_play_services_ names take 15 consecutive values, 0x139 to 0x147 in the low
   * half. They share the resource prefix used by Google Play services.
   */
  public static final int common_google_play_services_enable_button = 0x7f100139;

  public static final int common_google_play_services_enable_text = 0x7f10013a;

  public static final int common_google_play_services_enable_title = 0x7f10013b;

  public static final int common_google_play_services_install_button = 0x7f10013c;

  public static final int common_google_play_services_install_text = 0x7f10013d;

  public static final int common_google_play_services_install_title = 0x7f10013e;

  public static final int common_google_play_services_notification_channel_name = 0x7f10013f;

  public static final int common_google_play_services_notification_ticker = 0x7f100140;

  public static final int common_google_play_services_unknown_issue = 0x7f100141;

  public static final int common_google_play_services_unsupported_text = 0x7f100142;

  public static final int common_google_play_services_update_button = 0x7f100143;

  public static final int common_google_play_services_update_text = 0x7f100144;

  public static final int common_google_play_services_update_title = 0x7f100145;

  public static final int common_google_play_services_updating_text = 0x7f100146;

  public static final int common_google_play_services_wear_update_text = 0x7f100147;

  public static final int common_open_on_phone = 0x7f100148;

  public static final int common_signin_button_text = 0x7f100149;

  public static final int common_signin_button_text_long = 0x7f10014a;

  public static final int company_name = 0x7f10014b;

  public static final int company_name_optional = 0x7f10014c;

  public static final int configure_card_or_keychain = 0x7f10014d;

  public static final int configure_nfc_chip = 0x7f10014e;

  public static final int confirm_action = 0x7f10014f;

  public static final int confirm_but = 0x7f100150;

  public static final int confirm_nfc_token_overwrite = 0x7f100151;

  public static final int connecting_to_satellites = 0x7f100152;

  public static final int connecting_to_server = 0x7f100153;

  public static final int contact_details_matching_id = 0x7f100154;

  public static final int contact_search = 0x7f100155;

  public static final int continue_editing = 0x7f100156;

  public static final int copy_toast_msg = 0x7f100157;

  public static final int could_not_download_file = 0x7f100158;

  public static final int could_not_load_settings = 0x7f100159;

  public static final int could_not_open_file = 0x7f10015a;

  /**
   * The create_ names take six values, 0x15b to 0x160. The current_ names that follow take eight,
   * 0x161 to 0x168, with no value between the two groups.
   */
  public static final int create_a_new_job = 0x7f10015b;

  public static final int create_new_checkpoint_report_saved_message = 0x7f10015c;

  public static final int create_new_report = 0x7f10015d;

  public static final int create_new_report_checkpoint_saved_message = 0x7f10015e;

  public static final int create_new_report_message = 0x7f10015f;

  public static final int create_new_report_title = 0x7f100160;

  public static final int current_break = 0x7f100161;

  public static final int current_runsheet_string = 0x7f100162;

  public static final int current_runsheet_task = 0x7f100163;

  public static final int current_site = 0x7f100164;

  public static final int current_task = 0x7f100165;

  public static final int current_tour_string = 0x7f100166;

  public static final int current_visitor_log = 0x7f100167;

  public static final int current_workorders = 0x7f100168;

  public static final int custom_names = 0x7f100169;

  /**
   * The dashboard_ names take 19 consecutive values, 0x16a to 0x17c (0x17c minus 0x16a is 0x12, or
   * 18, plus one).
   */
  public static final int dashboard_asset_management = 0x7f10016a;

  public static final int dashboard_change_position = 0x7f10016b;

  public static final int dashboard_checkpoints = 0x7f10016c;

  public static final int dashboard_clock_in = 0x7f10016d;

  public static final int dashboard_dispatch_task = 0x7f10016e;

  public static final int dashboard_emergency_contacts = 0x7f10016f;

  public static final int dashboard_flashlight = 0x7f100170;

  public static final int dashboard_lone_worker = 0x7f100171;

  public static final int dashboard_message_board = 0x7f100172;

  public static final int dashboard_panic_button = 0x7f100173;

  public static final int dashboard_post_escalation = 0x7f100174;

  public static final int dashboard_reports_logs = 0x7f100175;

  public static final int dashboard_schedules = 0x7f100176;

  public static final int dashboard_settings = 0x7f100177;

  public static final int dashboard_sites = 0x7f100178;

  public static final int dashboard_team = 0x7f100179;

  public static final int dashboard_time_clock = 0x7f10017a;

  public static final int dashboard_visitor_log = 0x7f10017b;

  public static final int dashboard_watch_mode = 0x7f10017c;

  public static final int data_reloaded = 0x7f10017d;

  /**
   * Among the decline_ names, decline_assignment_event_dialog_description and
   * decline_assignment_event_dialog_title come before decline_assignment_event_reason_dialog_hint
   * because 'd' (0x64) is below 'r' (0x72). decline_but comes last at 0x181 because 'a' is below
   * 'b' right after "decline_".
   */
  public static final int decline_assignment_event_dialog_description = 0x7f10017e;

  public static final int decline_assignment_event_dialog_title = 0x7f10017f;

  public static final int decline_assignment_event_reason_dialog_hint = 0x7f100180;

  public static final int decline_but = 0x7f100181;

  public static final int default_web_client_id = 0x7f100182;

  public static final int delete_item = 0x7f100183;

  public static final int details = 0x7f100184;

  /**
   * device_has_nfc (0x186) comes before device_has_no_nfc (0x187) because after "device_has_n" the
   * next characters compare 'f' (0x66) with 'o' (0x6f). The lower character, not the shorter word,
   * decides the order.
   */
  public static final int device_does_not_have_nfc = 0x7f100185;

  public static final int device_has_nfc = 0x7f100186;

  public static final int device_has_no_nfc = 0x7f100187;

  public static final int did_not_save = 0x7f100188;

  public static final int disagree = 0x7f100189;

  public static final int distance_in_meters = 0x7f10018a;

  public static final int distance_is_too_far = 0x7f10018b;

  public static final int do_you_want_to_sign_out = 0x7f10018c;

  public static final int downloading_file = 0x7f10018d;

  public static final int draft = 0x7f10018e;

  public static final int due_lbl = 0x7f10018f;

  public static final int elapse_time = 0x7f100190;

  public static final int emboss = 0x7f100191;

  public static final int emergency_title = 0x7f100192;

  /**
   * The empty_cache names take eight consecutive values, 0x193 to 0x19a. The bare empty_cache
   * comes first by the prefix rule, and the empty_cache_dialog_ names sit after
   * empty_cache_already_message because 'a' is below 'd'.
   */
  public static final int empty_cache = 0x7f100193;

  public static final int empty_cache_already_message = 0x7f100194;

  public static final int empty_cache_dialog_both_error_message = 0x7f100195;

  public static final int empty_cache_dialog_confirmation_message = 0x7f100196;

  public static final int empty_cache_dialog_confirmation_title = 0x7f100197;

  public static final int empty_cache_dialog_error_message = 0x7f100198;

  public static final int empty_cache_dialog_has_draft_error_message = 0x7f100199;

  public static final int empty_cache_dialog_queue_not_empty_error_message = 0x7f10019a;

  /**
   * en_route, en_route_and_start_navigation and en_route_to_job take 0x19b to 0x19d. The bare name
   * leads by the prefix rule, and the other two are ordered by 'a' against 't'.
   */
  public static final int en_route = 0x7f10019b;

  public static final int en_route_and_start_navigation = 0x7f10019c;

  public static final int en_route_to_job = 0x7f10019d;

  public static final int enable_overlay_permission = 0x7f10019e;

  public static final int encrypted = 0x7f10019f;

  public static final int end_break = 0x7f1001a0;

  public static final int end_break_clockout = 0x7f1001a1;

  public static final int end_your_break = 0x7f1001a2;

  public static final int enterdigitspin = 0x7f1001a3;

  public static final int erase = 0x7f1001a4;

  /**
   * When a log shows only a number, Resources.getResourceEntryName(int) returns the matching name.
   * For example, 0x7f1001a5 (2131755429 in decimal) gives error. This class confirms such a
   * pairing directly, because each value appears at most once.
   */
  public static final int error = 0x7f1001a5;

  public static final int error_creating_session = 0x7f1001a6;

  public static final int error_icon_content_description = 0x7f1001a7;

  public static final int exposed_dropdown_menu_content_description = 0x7f1001a8;

  public static final int fab_transformation_scrim_behavior = 0x7f1001a9;

  public static final int fab_transformation_sheet_behavior = 0x7f1001aa;

  public static final int fallback_menu_item_copy_link = 0x7f1001ab;

  public static final int fallback_menu_item_open_in_browser = 0x7f1001ac;

  public static final int fallback_menu_item_share_link = 0x7f1001ad;

  public static final int fcm_fallback_notification_channel_label = 0x7f1001ae;

  public static final int feature_disabled = 0x7f1001af;

  public static final int feature_na = 0x7f1001b0;

  public static final int file_not_found = 0x7f1001b1;

  public static final int file_path_missing = 0x7f1001b2;

  public static final int fill_report_and_close_job = 0x7f1001b3;

  public static final int filter_clear_btn_text = 0x7f1001b4;

  public static final int filter_list_btn_text = 0x7f1001b5;

  public static final int finish = 0x7f1001b6;

  public static final int firebase_database_url = 0x7f1001b7;

  public static final int flagged_as_returned = 0x7f1001b8;

  public static final int force_app_update_description = 0x7f1001b9;

  public static final int force_app_update_title = 0x7f1001ba;

  public static final int force_out_timeclock_prompt_message = 0x7f1001bb;

  public static final int force_reassign = 0x7f1001bc;

  public static final int form_id_is_required = 0x7f1001bd;

  public static final int form_not_loaded = 0x7f1001be;

  public static final int future_dispatch_task = 0x7f1001bf;

  /**
   * gcm_defaultSenderId contains a capital letter. That capital would only affect ordering against
   * another name sharing "gcm_default", and no such name exists here, so the entry's place is
   * fixed by its earlier characters.
   */
  public static final int gcm_defaultSenderId = 0x7f1001c0;

  /**
   * The google_ names take four values, 0x1c1 to 0x1c4. google_api_key comes before google_app_id
   * because after "google_ap" the next characters compare 'i' (0x69) with 'p' (0x70).
   */
  public static final int google_api_key = 0x7f1001c1;

  public static final int google_app_id = 0x7f1001c2;

  public static final int google_crash_reporting_api_key = 0x7f1001c3;

  public static final int google_storage_bucket = 0x7f1001c4;

  /**
   * The gps_ names take eight consecutive values, 0x1c5 to 0x1cc. gps_check leads by the prefix
   * rule, and gps_check_failure comes before gps_checkpoint_not_available because '_' is below
   * 'p'.
   */
  public static final int gps_check = 0x7f1001c5;

  public static final int gps_check_failure = 0x7f1001c6;

  public static final int gps_checkpoint_not_available = 0x7f1001c7;

  public static final int gps_permission = 0x7f1001c8;

  public static final int gps_permission_failure = 0x7f1001c9;

  public static final int gps_permission_success = 0x7f1001ca;

  public static final int gps_turned_on_check = 0x7f1001cb;

  public static final int gps_turned_on_check_failure = 0x7f1001cc;

  public static final int guard_tour = 0x7f1001cd;

  public static final int guard_tour_channel = 0x7f1001ce;

  public static final int guid = 0x7f1001cf;

  public static final int help_center_menu = 0x7f1001d0;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f1001d1;

  public static final int icon_content_description = 0x7f1001d2;

  public static final int incomplete_runsheet_explain_why = 0x7f1001d3;

  public static final int incomplete_tour_message = 0x7f1001d4;

  public static final int incomplete_tour_message_explain = 0x7f1001d5;

  public static final int input_password = 0x7f1001d6;

  public static final int input_username = 0x7f1001d7;

  public static final int install = 0x7f1001d8;

  public static final int install_blurb = 0x7f1001d9;

  public static final int install_title = 0x7f1001da;

  public static final int installation_code = 0x7f1001db;

  public static final int installation_header = 0x7f1001dc;

  public static final int internet_connectivity = 0x7f1001dd;

  public static final int internet_connectivity_error = 0x7f1001de;

  public static final int invalid_payload = 0x7f1001df;

  public static final int invalid_url = 0x7f1001e0;

  public static final int is_required = 0x7f1001e1;

  public static final int item_view_role_description = 0x7f1001e2;

  public static final int items = 0x7f1001e3;

  /**
   * The job_ names take 20 consecutive values, 0x1e4 to 0x1f7 (0x1f7 minus 0x1e4 is 0x13, or 19,
   * plus one).
   */
  public static final int job_add_comment = 0x7f1001e4;

  public static final int job_add_comment_dialog = 0x7f1001e5;

  public static final int job_add_comment_dialog_details = 0x7f1001e6;

  public static final int job_assigned_list = 0x7f1001e7;

  public static final int job_click_here_to_assign_to_you = 0x7f1001e8;

  public static final int job_closed = 0x7f1001e9;

  public static final int job_completed = 0x7f1001ea;

  public static final int job_detail_select_task = 0x7f1001eb;

  public static final int job_details_actions = 0x7f1001ec;

  public static final int job_not_assigned_to_you = 0x7f1001ed;

  public static final int job_notification = 0x7f1001ee;

  public static final int job_notification_plural = 0x7f1001ef;

  public static final int job_on_my_way = 0x7f1001f0;

  public static final int job_received = 0x7f1001f1;

  public static final int job_row_not_selected_task = 0x7f1001f2;

  public static final int job_started_by_other = 0x7f1001f3;

  public static final int job_status_changed = 0x7f1001f4;

  public static final int job_tabs_comments = 0x7f1001f5;

  public static final int job_tabs_info = 0x7f1001f6;

  public static final int job_task_is_now_assigned_to_you = 0x7f1001f7;

  public static final int label = 0x7f1001f8;

  public static final int last_modified = 0x7f1001f9;

  public static final int last_updated = 0x7f1001fa;

  /**
   * The lbl_ names take 34 consecutive values, 0x1fb to 0x21c (0x21c minus 0x1fb is 0x21, or 33,
   * plus one).
   */
  public static final int lbl_airport_pax_lookup = 0x7f1001fb;

  public static final int lbl_airport_service_greeting = 0x7f1001fc;

  public static final int lbl_aviation_access_dashboard = 0x7f1001fd;

  public static final int lbl_aviation_reload = 0x7f1001fe;

  public static final int lbl_aviation_result = 0x7f1001ff;

  public static final int lbl_aviation_start = 0x7f100200;

  public static final int lbl_boarding_pass_scanner = 0x7f100201;

  public static final int lbl_checkpoint = 0x7f100202;

  public static final int lbl_choose_position = 0x7f100203;

  public static final int lbl_clock_in_time = 0x7f100204;

  public static final int lbl_contacts = 0x7f100205;

  public static final int lbl_emergency_contacts = 0x7f100206;

  public static final int lbl_flash_ligth = 0x7f100207;

  public static final int lbl_idcard = 0x7f100208;

  public static final int lbl_idcard_created = 0x7f100209;

  public static final int lbl_jobs = 0x7f10020a;

  public static final int lbl_lock_app = 0x7f10020b;

  public static final int lbl_loneworker = 0x7f10020c;

  public static final int lbl_package = 0x7f10020d;

  public static final int lbl_post_order = 0x7f10020e;

  public static final int lbl_reports = 0x7f10020f;

  public static final int lbl_runsheet = 0x7f100210;

  public static final int lbl_runsheet_pause = 0x7f100211;

  public static final int lbl_schedules = 0x7f100212;

  public static final int lbl_schedules_attendance = 0x7f100213;

  public static final int lbl_settings = 0x7f100214;

  public static final int lbl_site_tasks = 0x7f100215;

  public static final int lbl_sites = 0x7f100216;

  public static final int lbl_system = 0x7f100217;

  public static final int lbl_thin_app = 0x7f100218;

  public static final int lbl_time_clock = 0x7f100219;

  public static final int lbl_vehicles = 0x7f10021a;

  public static final int lbl_visitors = 0x7f10021b;

  public static final int lbl_watch_mode = 0x7f10021c;

  public static final int leave_site_and_return_to_zone = 0x7f10021d;

  public static final int leave_view_message = 0x7f10021e;

  /**
   * The library_android_database_sqlcipher_ names take nine consecutive values, 0x21f to 0x227.
   * Within them, author comes before authorWebsite because it is a prefix of the longer name,
   * while the capital W plays no part in that comparison.
   */
  public static final int library_android_database_sqlcipher_author = 0x7f10021f;

  public static final int library_android_database_sqlcipher_authorWebsite = 0x7f100220;

  public static final int library_android_database_sqlcipher_isOpenSource = 0x7f100221;

  public static final int library_android_database_sqlcipher_libraryDescription = 0x7f100222;

  public static final int library_android_database_sqlcipher_libraryName = 0x7f100223;

  public static final int library_android_database_sqlcipher_libraryVersion = 0x7f100224;

  public static final int library_android_database_sqlcipher_libraryWebsite = 0x7f100225;

  public static final int library_android_database_sqlcipher_licenseLink = 0x7f100226;

  public static final int library_android_database_sqlcipher_repositoryLink = 0x7f100227;

  public static final int license_activate_new_license = 0x7f100228;

  public static final int license_use_this_device = 0x7f100229;

  public static final int license_used_message = 0x7f10022a;

  public static final int linked_to_a_checklist = 0x7f10022b;

  public static final int list_of_jobs_assigned_to_you_click_to_view_options = 0x7f10022c;

  public static final int list_sort = 0x7f10022d;

  public static final int loading = 0x7f10022e;

  public static final int local_service_started = 0x7f10022f;

  public static final int local_setting_title = 0x7f100230;

  public static final int local_settings = 0x7f100231;

  public static final int location_lbl = 0x7f100232;

  public static final int log_a_visitor = 0x7f100233;

  public static final int log_blurb = 0x7f100234;

  public static final int log_session_error = 0x7f100235;

  public static final int log_title = 0x7f100236;

  /**
   * login_2_chances_left (0x237) comes before login_blurb (0x238) because the digit '2' (0x32) is
   * below 'b' (0x62) at the seventh character.
   */
  public static final int login_2_chances_left = 0x7f100237;

  public static final int login_blurb = 0x7f100238;

  public static final int login_can_not_uninstall_no_internet = 0x7f100239;

  public static final int login_database_wiped = 0x7f10023a;

  public static final int lone_worker_request_logged = 0x7f10023b;

  public static final int lone_worker_schedule = 0x7f10023c;

  public static final int lone_worker_signal_my_presence = 0x7f10023d;

  /**
   * The capital 'S' in lone_worker_view_Schedule would sort below any lowercase letter, but this
   * name already differs from its neighbours at 'v'. That places it last among the lone_worker_
   * names, at 0x23e.
   */
  public static final int lone_worker_view_Schedule = 0x7f10023e;

  /**
   * The m3_ names take 15 consecutive values, 0x23f to 0x24d. They come before the material_ names
   * because '3' (0x33) is below 'a' (0x61) at the second character.
   */
  public static final int m3_ref_typeface_brand_medium = 0x7f10023f;

  public static final int m3_ref_typeface_brand_regular = 0x7f100240;

  public static final int m3_ref_typeface_plain_medium = 0x7f100241;

  public static final int m3_ref_typeface_plain_regular = 0x7f100242;

  public static final int m3_sys_motion_easing_emphasized = 0x7f100243;

  public static final int m3_sys_motion_easing_emphasized_accelerate = 0x7f100244;

  public static final int m3_sys_motion_easing_emphasized_decelerate = 0x7f100245;

  public static final int m3_sys_motion_easing_emphasized_path_data = 0x7f100246;

  public static final int m3_sys_motion_easing_legacy = 0x7f100247;

  public static final int m3_sys_motion_easing_legacy_accelerate = 0x7f100248;

  public static final int m3_sys_motion_easing_legacy_decelerate = 0x7f100249;

  public static final int m3_sys_motion_easing_linear = 0x7f10024a;

  public static final int m3_sys_motion_easing_standard = 0x7f10024b;

  public static final int m3_sys_motion_easing_standard_accelerate = 0x7f10024c;

  public static final int m3_sys_motion_easing_standard_decelerate = 0x7f10024d;

  /**
   * The material_ names take 20 consecutive values, 0x24e to 0x261 (0x261 minus 0x24e is 0x13, or
   * 19, plus one).
   */
  public static final int material_clock_display_divider = 0x7f10024e;

  public static final int material_clock_toggle_content_description = 0x7f10024f;

  public static final int material_hour_selection = 0x7f100250;

  public static final int material_hour_suffix = 0x7f100251;

  public static final int material_minute_selection = 0x7f100252;

  public static final int material_minute_suffix = 0x7f100253;

  public static final int material_motion_easing_accelerated = 0x7f100254;

  public static final int material_motion_easing_decelerated = 0x7f100255;

  public static final int material_motion_easing_emphasized = 0x7f100256;

  public static final int material_motion_easing_linear = 0x7f100257;

  public static final int material_motion_easing_standard = 0x7f100258;

  public static final int material_slider_range_end = 0x7f100259;

  public static final int material_slider_range_start = 0x7f10025a;

  public static final int material_timepicker_am = 0x7f10025b;

  public static final int material_timepicker_clock_mode_description = 0x7f10025c;

  public static final int material_timepicker_hour = 0x7f10025d;

  public static final int material_timepicker_minute = 0x7f10025e;

  public static final int material_timepicker_pm = 0x7f10025f;

  public static final int material_timepicker_select_time = 0x7f100260;

  public static final int material_timepicker_text_input_mode_description = 0x7f100261;

  /**
   * The mb names take 11 consecutive values, 0x262 to 0x26c. They follow the material_ names
   * because 'b' is above 'a' at the second character, and their camelCase suffixes are used
   * exactly as written.
   */
  public static final int mbCameraNotAllowed = 0x7f100262;

  public static final int mbCameraNotReady = 0x7f100263;

  public static final int mbCameraPermissionRequired = 0x7f100264;

  public static final int mbEnableCamera = 0x7f100265;

  public static final int mbEnablePermissionHelp = 0x7f100266;

  public static final int mbErrorInitializing = 0x7f100267;

  public static final int mbHome = 0x7f100268;

  public static final int mbLightOff = 0x7f100269;

  public static final int mbLightOn = 0x7f10026a;

  public static final int mbOK = 0x7f10026b;

  public static final int mbWarningTitle = 0x7f10026c;

  public static final int meal_break = 0x7f10026d;

  /**
   * The message_board_ names (0x26e to 0x272) come before
   * message_not_acknowledge_please_acknowledge because 'b' is below 'n'. All the message_ names
   * precede the messageboard_ ones (0x276 to 0x27c), since '_' (0x5f) is below 'b' (0x62).
   */
  public static final int message_board_all_message = 0x7f10026e;

  public static final int message_board_details = 0x7f10026f;

  public static final int message_board_new_message_menu = 0x7f100270;

  public static final int message_board_post_new_message = 0x7f100271;

  public static final int message_board_title = 0x7f100272;

  public static final int message_not_acknowledge_please_acknowledge = 0x7f100273;

  public static final int message_sent_successfully = 0x7f100274;

  public static final int message_was_acknowledge = 0x7f100275;

  public static final int messageboard_acknowledge_and_archive = 0x7f100276;

  public static final int messageboard_archive = 0x7f100277;

  public static final int messageboard_download_attachment = 0x7f100278;

  public static final int messageboard_notification = 0x7f100279;

  public static final int messageboard_notification_plural = 0x7f10027a;

  public static final int messageboard_open_attachment = 0x7f10027b;

  public static final int messageboard_unarchive = 0x7f10027c;

  public static final int microblink_licence = 0x7f10027d;

  public static final int missing_comment = 0x7f10027e;

  public static final int missing_tools_to_open_file = 0x7f10027f;

  public static final int more_than_one_row = 0x7f100280;

  public static final int msg_default_meta = 0x7f100281;

  /**
   * The mtrl_ names take 36 consecutive values, 0x282 to 0x2a5. Of these, the mtrl_picker_ names
   * take 31, 0x286 to 0x2a4, and mtrl_timepicker_confirm comes last because 't' is above 'p'.
   */
  public static final int mtrl_badge_numberless_content_description = 0x7f100282;

  public static final int mtrl_chip_close_icon_content_description = 0x7f100283;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f100284;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f100285;

  public static final int mtrl_picker_a11y_next_month = 0x7f100286;

  public static final int mtrl_picker_a11y_prev_month = 0x7f100287;

  public static final int mtrl_picker_announce_current_selection = 0x7f100288;

  public static final int mtrl_picker_cancel = 0x7f100289;

  public static final int mtrl_picker_confirm = 0x7f10028a;

  public static final int mtrl_picker_date_header_selected = 0x7f10028b;

  public static final int mtrl_picker_date_header_title = 0x7f10028c;

  public static final int mtrl_picker_date_header_unselected = 0x7f10028d;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f10028e;

  public static final int mtrl_picker_invalid_format = 0x7f10028f;

  public static final int mtrl_picker_invalid_format_example = 0x7f100290;

  public static final int mtrl_picker_invalid_format_use = 0x7f100291;

  public static final int mtrl_picker_invalid_range = 0x7f100292;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f100293;

  public static final int mtrl_picker_out_of_range = 0x7f100294;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f100295;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f100296;

  public static final int mtrl_picker_range_header_selected = 0x7f100297;

  public static final int mtrl_picker_range_header_title = 0x7f100298;

  public static final int mtrl_picker_range_header_unselected = 0x7f100299;

  public static final int mtrl_picker_save = 0x7f10029a;

  public static final int mtrl_picker_text_input_date_hint = 0x7f10029b;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f10029c;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f10029d;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f10029e;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f10029f;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f1002a0;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1002a1;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f1002a2;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f1002a3;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f1002a4;

  public static final int mtrl_timepicker_confirm = 0x7f1002a5;

  public static final int multi_spinner = 0x7f1002a6;

  public static final int na = 0x7f1002a7;

  public static final int navigate_to_site = 0x7f1002a8;

  public static final int navigation_not_available_message = 0x7f1002a9;

  public static final int navigation_not_available_title = 0x7f1002aa;

  public static final int need_overlay_persmission_message = 0x7f1002ab;

  public static final int need_overlay_persmission_title = 0x7f1002ac;

  public static final int need_to_save_before_adding_meta = 0x7f1002ad;

  public static final int network_unavailable = 0x7f1002ae;

  public static final int never_scanned = 0x7f1002af;

  /**
   * The new_assigned_ names take nine consecutive values, 0x2b0 to 0x2b8. The event_dialog_ names
   * come before the task_dialog_ ones because 'e' is below 't'.
   */
  public static final int new_assigned_event_dialog_duration_min = 0x7f1002b0;

  public static final int new_assigned_event_dialog_job_type = 0x7f1002b1;

  public static final int new_assigned_event_dialog_site = 0x7f1002b2;

  public static final int new_assigned_event_dialog_time = 0x7f1002b3;

  public static final int new_assigned_event_dialog_title = 0x7f1002b4;

  public static final int new_assigned_task_dialog_assigned_from = 0x7f1002b5;

  public static final int new_assigned_task_dialog_schedule = 0x7f1002b6;

  public static final int new_assigned_task_dialog_task_type = 0x7f1002b7;

  public static final int new_assigned_task_dialog_title = 0x7f1002b8;

  public static final int new_report = 0x7f1002b9;

  /**
   * The nfc_ names take 13 consecutive values, 0x2ba to 0x2c6. nfc_is_connected, nfc_is_off and
   * nfc_is_on are ordered by their next differing characters: 'c', then 'o' followed by 'f'
   * against 'n'.
   */
  public static final int nfc_is_connected = 0x7f1002ba;

  public static final int nfc_is_off = 0x7f1002bb;

  public static final int nfc_is_on = 0x7f1002bc;

  public static final int nfc_off = 0x7f1002bd;

  public static final int nfc_tag_does_not_support = 0x7f1002be;

  public static final int nfc_tag_general_exception = 0x7f1002bf;

  public static final int nfc_tag_is_formatted = 0x7f1002c0;

  public static final int nfc_tag_is_now_written = 0x7f1002c1;

  public static final int nfc_tag_is_read_only = 0x7f1002c2;

  public static final int nfc_tag_message_is_too_big = 0x7f1002c3;

  public static final int nfc_tag_refused_to_connect = 0x7f1002c4;

  public static final int nfc_tag_refused_to_format = 0x7f1002c5;

  public static final int nfc_tag_try_again = 0x7f1002c6;

  /**
   * no (0x2c7) is the shortest name in its range and comes before no_access_to_feature by the
   * prefix rule. The no_ names then take 12 consecutive values, 0x2c8 to 0x2d3.
   */
  public static final int no = 0x7f1002c7;

  public static final int no_access_to_feature = 0x7f1002c8;

  public static final int no_assets_found = 0x7f1002c9;

  public static final int no_cameras = 0x7f1002ca;

  public static final int no_checkpoint_found = 0x7f1002cb;

  public static final int no_checkpoint_found_error = 0x7f1002cc;

  public static final int no_image_selected = 0x7f1002cd;

  public static final int no_internet_please_retry = 0x7f1002ce;

  public static final int no_license_found = 0x7f1002cf;

  public static final int no_next_shift = 0x7f1002d0;

  public static final int no_nfc = 0x7f1002d1;

  public static final int no_runsheet_available = 0x7f1002d2;

  public static final int no_shift_schedule = 0x7f1002d3;

  public static final int not_now = 0x7f1002d4;

  public static final int notication_desc = 0x7f1002d5;

  public static final int notification_blurb = 0x7f1002d6;

  public static final int notification_name = 0x7f1002d7;

  public static final int notification_title = 0x7f1002d8;

  public static final int ok_but = 0x7f1002d9;

  public static final int on_site = 0x7f1002da;

  public static final int open_settings = 0x7f1002db;

  public static final int optimize = 0x7f1002dc;

  /**
   * The package_ names take 11 consecutive values, 0x2dd to 0x2e7. packages_to_be_returned follows
   * at 0x2e8 because at the eighth character '_' is below 's'.
   */
  public static final int package_added_successfully = 0x7f1002dd;

  public static final int package_inventory_scan = 0x7f1002de;

  public static final int package_marked_as_picked_up = 0x7f1002df;

  public static final int package_notification_were_sent = 0x7f1002e0;

  public static final int package_pickup = 0x7f1002e1;

  public static final int package_received_manual = 0x7f1002e2;

  public static final int package_received_scan = 0x7f1002e3;

  public static final int package_search_by_unit_number = 0x7f1002e4;

  public static final int package_send_notifications = 0x7f1002e5;

  public static final int package_to_return = 0x7f1002e6;

  public static final int package_tracking_number_is = 0x7f1002e7;

  public static final int packages_to_be_returned = 0x7f1002e8;

  /**
   * The panic_ names take 13 consecutive values, 0x2e9 to 0x2f5 (0x2f5 minus 0x2e9 is 12, plus
   * one).
   */
  public static final int panic_alert_sent_counter = 0x7f1002e9;

  public static final int panic_alert_sent_message = 0x7f1002ea;

  public static final int panic_button = 0x7f1002eb;

  public static final int panic_button_disabled = 0x7f1002ec;

  public static final int panic_button_sending_alert = 0x7f1002ed;

  public static final int panic_button_triggered = 0x7f1002ee;

  public static final int panic_cancelled = 0x7f1002ef;

  public static final int panic_click_to_cancel_button = 0x7f1002f0;

  public static final int panic_sending_alert = 0x7f1002f1;

  public static final int panic_shake_detected = 0x7f1002f2;

  public static final int panic_siren_off = 0x7f1002f3;

  public static final int panic_siren_on = 0x7f1002f4;

  public static final int panic_stoping_siren_so_you_can_call = 0x7f1002f5;

  public static final int password = 0x7f1002f6;

  /**
   * password_blurb, password_success, password_title and password_toggle_content_description all
   * come before passwords_dont_match_retry at 0x2fb, because '_' is below 's' right after
   * "password".
   */
  public static final int password_blurb = 0x7f1002f7;

  public static final int password_success = 0x7f1002f8;

  public static final int password_title = 0x7f1002f9;

  public static final int password_toggle_content_description = 0x7f1002fa;

  public static final int passwords_dont_match_retry = 0x7f1002fb;

  public static final int path_password_eye = 0x7f1002fc;

  public static final int path_password_eye_mask_strike_through = 0x7f1002fd;

  public static final int path_password_eye_mask_visible = 0x7f1002fe;

  public static final int path_password_strike_through = 0x7f1002ff;

  public static final int pending_reassign_acceptance = 0x7f100300;

  public static final int pending_upload_counter = 0x7f100301;

  public static final int perform_runsheet_task = 0x7f100302;

  public static final int permission_can_not_call = 0x7f100303;

  /**
   * The permission_missing_ names take 11 consecutive values, 0x304 to 0x30e. They are preceded by
   * permission_can_not_call at 0x303 because 'c' is below 'm' after "permission_".
   */
  public static final int permission_missing_access_notification = 0x7f100304;

  public static final int permission_missing_access_phone = 0x7f100305;

  public static final int permission_missing_audio = 0x7f100306;

  public static final int permission_missing_audio_stop = 0x7f100307;

  public static final int permission_missing_camera = 0x7f100308;

  public static final int permission_missing_location = 0x7f100309;

  public static final int permission_missing_network = 0x7f10030a;

  public static final int permission_missing_phone_state = 0x7f10030b;

  public static final int permission_missing_post_notification = 0x7f10030c;

  public static final int permission_missing_read = 0x7f10030d;

  public static final int permission_missing_write = 0x7f10030e;

  public static final int phone = 0x7f10030f;

  public static final int phone_not_set = 0x7f100310;

  public static final int photo_change = 0x7f100311;

  public static final int photo_change_success = 0x7f100312;

  public static final int photo_opened_elsewhere = 0x7f100313;

  public static final int pick_a_color = 0x7f100314;

  public static final int picturelayout_can_host_one_child = 0x7f100315;

  /**
   * The pin_ names take five consecutive values, 0x316 to 0x31a. pin_no_match, pin_retype,
   * pin_success, pin_type_new and pin_verification are ordered by their first letter after "pin_".
   */
  public static final int pin_no_match = 0x7f100316;

  public static final int pin_retype = 0x7f100317;

  public static final int pin_success = 0x7f100318;

  public static final int pin_type_new = 0x7f100319;

  public static final int pin_verification = 0x7f10031a;

  public static final int pinging = 0x7f10031b;

  public static final int pinging_google = 0x7f10031c;

  /**
   * The please_ names take nine consecutive values, 0x31d to 0x325. The
   * please_close_runsheet_before_ names are ordered among themselves by 'c', then "sign_" before
   * "sing", because '_' is below 'i'... and then 'n'; only the declared spellings decide this
   * order.
   */
  public static final int please_choose_unit_number = 0x7f10031d;

  public static final int please_close_active_job_before_closing_runsheet = 0x7f10031e;

  public static final int please_close_runsheet_before_clockout = 0x7f10031f;

  public static final int please_close_runsheet_before_sign_out = 0x7f100320;

  public static final int please_close_runsheet_before_singin = 0x7f100321;

  public static final int please_close_site_task_first = 0x7f100322;

  public static final int please_close_your_tour_first = 0x7f100323;

  public static final int please_confirm_action_changed = 0x7f100324;

  public static final int please_go_back_to_zone = 0x7f100325;

  public static final int please_reinstall_configuration_problem = 0x7f100326;

  public static final int plus_sign = 0x7f100327;

  public static final int popup_postponed = 0x7f100328;

  public static final int popup_reassignment = 0x7f100329;

  public static final int positions = 0x7f10032a;

  /**
   * post_order_notification (0x32b) and post_order_notification_plural (0x32c) come before the
   * postorder_ names (0x32d to 0x32f) because at the fifth character '_' (0x5f) is below 'o'
   * (0x6f).
   */
  public static final int post_order_notification = 0x7f10032b;

  public static final int post_order_notification_plural = 0x7f10032c;

  public static final int postorder_acknowledged_successfully = 0x7f10032d;

  public static final int postorder_page_details = 0x7f10032e;

  public static final int postorder_unacknowledged_successfully = 0x7f10032f;

  public static final int postpone_to_later = 0x7f100330;

  /**
   * The pre_ names take 16 consecutive values, 0x331 to 0x340 (0x340 minus 0x331 is 15, plus one).
   */
  public static final int pre_expire = 0x7f100331;

  public static final int pre_instruction = 0x7f100332;

  public static final int pre_jobtype = 0x7f100333;

  public static final int pre_lastcomplete = 0x7f100334;

  public static final int pre_name = 0x7f100335;

  public static final int pre_not_monitored = 0x7f100336;

  public static final int pre_note = 0x7f100337;

  public static final int pre_part_of_a_tour = 0x7f100338;

  public static final int pre_report = 0x7f100339;

  public static final int pre_runsheetname = 0x7f10033a;

  public static final int pre_showless = 0x7f10033b;

  public static final int pre_showmore = 0x7f10033c;

  public static final int pre_site = 0x7f10033d;

  public static final int pre_siteadd = 0x7f10033e;

  public static final int pre_time = 0x7f10033f;

  public static final int pre_visittype = 0x7f100340;

  public static final int profile_found = 0x7f100341;

  public static final int profile_not_found = 0x7f100342;

  public static final int project_id = 0x7f100343;

  public static final int put_on_hold = 0x7f100344;

  public static final int queue_status = 0x7f100345;

  public static final int reaction_settings_loaded = 0x7f100346;

  public static final int reason_disagree = 0x7f100347;

  public static final int reassign = 0x7f100348;

  public static final int reassign_completed = 0x7f100349;

  public static final int received_at_time_by_name = 0x7f10034a;

  public static final int recommended_app_update_description = 0x7f10034b;

  public static final int recommended_app_update_title = 0x7f10034c;

  /**
   * The reload names take seven consecutive values, 0x34d to 0x353. The bare reload leads by the
   * prefix rule, and the reload_ names follow by their next letters.
   */
  public static final int reload = 0x7f10034d;

  public static final int reload_checkpoint_settings = 0x7f10034e;

  public static final int reload_install = 0x7f10034f;

  public static final int reload_phone_clokout = 0x7f100350;

  public static final int reload_required_message = 0x7f100351;

  public static final int reload_required_title = 0x7f100352;

  public static final int reload_visitor_settings = 0x7f100353;

  public static final int remove_licence = 0x7f100354;

  /**
   * The report_ names take 11 consecutive values, 0x355 to 0x35f. report_list (0x35a) comes before
   * report_list_details (0x35b) by the prefix rule.
   */
  public static final int report_already_submitted = 0x7f100355;

  public static final int report_browsing_option = 0x7f100356;

  public static final int report_category = 0x7f100357;

  public static final int report_create_header = 0x7f100358;

  public static final int report_edit = 0x7f100359;

  public static final int report_list = 0x7f10035a;

  public static final int report_list_details = 0x7f10035b;

  public static final int report_saved_no_internet_message = 0x7f10035c;

  public static final int report_sent_successfully = 0x7f10035d;

  public static final int report_submitted = 0x7f10035e;

  public static final int report_view = 0x7f10035f;

  public static final int request_reassign = 0x7f100360;

  public static final int request_reassignment = 0x7f100361;

  public static final int requested_a_reassignment = 0x7f100362;

  public static final int reset_password_blurb = 0x7f100363;

  public static final int reset_password_title = 0x7f100364;

  public static final int rest_break = 0x7f100365;

  public static final int resume_saved_report = 0x7f100366;

  public static final int retry = 0x7f100367;

  /**
   * runsheet and the runsheet_ names take 15 consecutive values, 0x368 to 0x376. The bare name
   * leads because it is a prefix of every other name in the group.
   */
  public static final int runsheet = 0x7f100368;

  public static final int runsheet_cancelled_message = 0x7f100369;

  public static final int runsheet_completed = 0x7f10036a;

  public static final int runsheet_convert_to_site_task = 0x7f10036b;

  public static final int runsheet_finish_runsheet = 0x7f10036c;

  public static final int runsheet_have_to_clock_in = 0x7f10036d;

  public static final int runsheet_paused = 0x7f10036e;

  public static final int runsheet_pending_conversion = 0x7f10036f;

  public static final int runsheet_please_click_on_start_first = 0x7f100370;

  public static final int runsheet_progress_list = 0x7f100371;

  public static final int runsheet_sort_finshed = 0x7f100372;

  public static final int runsheet_sort_grouped = 0x7f100373;

  public static final int runsheet_sort_sequence = 0x7f100374;

  public static final int runsheet_to_do = 0x7f100375;

  public static final int runsheet_updated = 0x7f100376;

  public static final int save_checkpoint_report_message = 0x7f100377;

  public static final int save_leave = 0x7f100378;

  public static final int save_profile_in_visitor_log_question = 0x7f100379;

  public static final int save_report_generic_message = 0x7f10037a;

  public static final int save_report_log_message = 0x7f10037b;

  public static final int save_report_title = 0x7f10037c;

  public static final int saving_image = 0x7f10037d;

  /**
   * The names from scan to scanned_barcodes_item_text take nine consecutive values, 0x37e to
   * 0x386. scan_new_checkpoint comes before scanned because '_' is below 'n' at the fifth
   * character.
   */
  public static final int scan = 0x7f10037e;

  public static final int scan_a_bar_code = 0x7f10037f;

  public static final int scan_button = 0x7f100380;

  public static final int scan_driving_license = 0x7f100381;

  public static final int scan_gps = 0x7f100382;

  public static final int scan_new_checkpoint = 0x7f100383;

  public static final int scanned = 0x7f100384;

  public static final int scanned_barcodes_btn_text = 0x7f100385;

  public static final int scanned_barcodes_item_text = 0x7f100386;

  public static final int scheduled = 0x7f100387;

  public static final int search_menu_title = 0x7f100388;

  public static final int search_people = 0x7f100389;

  public static final int search_scan_barcode = 0x7f10038a;

  public static final int select_tour_side_panel = 0x7f10038b;

  public static final int send_but = 0x7f10038c;

  public static final int serial_number_lbl = 0x7f10038d;

  public static final int server_error = 0x7f10038e;

  public static final int server_sync_status = 0x7f10038f;

  public static final int server_url_cannot_be_blank = 0x7f100390;

  public static final int service_task_left_site_by_admin = 0x7f100391;

  public static final int service_task_running_tour_closed_by_admin = 0x7f100392;

  public static final int service_task_running_tour_of_zone_closed_by_admin = 0x7f100393;

  public static final int service_task_runsheet_closed_by_admin = 0x7f100394;

  /**
   * The session_ names take six consecutive values, 0x395 to 0x39a. session_setting_title comes
   * before session_settings because, after "session_setting", '_' is below 's'.
   */
  public static final int session_blurb = 0x7f100395;

  public static final int session_break = 0x7f100396;

  public static final int session_has_no_checkpoints = 0x7f100397;

  public static final int session_not_submitted_do_you_want_to_delete_it = 0x7f100398;

  public static final int session_setting_title = 0x7f100399;

  public static final int session_settings = 0x7f10039a;

  public static final int settings_notification = 0x7f10039b;

  public static final int settings_reloaded = 0x7f10039c;

  public static final int setup_barcode_checkpoint = 0x7f10039d;

  public static final int setup_code = 0x7f10039e;

  public static final int setup_is_now_complete = 0x7f10039f;

  public static final int setup_nfc_checkpoint = 0x7f1003a0;

  public static final int shift_status = 0x7f1003a1;

  public static final int shift_summary = 0x7f1003a2;

  public static final int shortcut_to_report = 0x7f1003a3;

  /**
   * The sign_ names take 12 consecutive values, 0x3a4 to 0x3af. signed_off follows at 0x3b0
   * because '_' is below 'e', and signin_time follows at 0x3b1 because 'e' is below 'i'.
   */
  public static final int sign_clear = 0x7f1003a4;

  public static final int sign_done = 0x7f1003a5;

  public static final int sign_in = 0x7f1003a6;

  public static final int sign_in_site = 0x7f1003a7;

  public static final int sign_in_with_sso = 0x7f1003a8;

  public static final int sign_next = 0x7f1003a9;

  public static final int sign_out = 0x7f1003aa;

  public static final int sign_out_incomplete_report_discard = 0x7f1003ab;

  public static final int sign_out_incomplete_report_finish = 0x7f1003ac;

  public static final int sign_out_incomplete_report_text = 0x7f1003ad;

  public static final int sign_out_need_connectivity_message = 0x7f1003ae;

  public static final int sign_out_openid_return = 0x7f1003af;

  public static final int signed_off = 0x7f1003b0;

  public static final int signin_time = 0x7f1003b1;

  public static final int site_changed = 0x7f1003b2;

  public static final int site_emp_name = 0x7f1003b3;

  public static final int site_instrution = 0x7f1003b4;

  public static final int site_location = 0x7f1003b5;

  public static final int site_needed_assets_title = 0x7f1003b6;

  public static final int site_position = 0x7f1003b7;

  public static final int site_selector = 0x7f1003b8;

  /**
   * The site_task_ names take 26 consecutive values, 0x3b9 to 0x3d2 (0x3d2 minus 0x3b9 is 0x19, or
   * 25, plus one).
   */
  public static final int site_task_accepted_message = 0x7f1003b9;

  public static final int site_task_browse_site_tasks = 0x7f1003ba;

  public static final int site_task_cancel_conversion = 0x7f1003bb;

  public static final int site_task_cancel_conversion_dialog_desc = 0x7f1003bc;

  public static final int site_task_cancel_conversion_dialog_title = 0x7f1003bd;

  public static final int site_task_cancelled_message = 0x7f1003be;

  public static final int site_task_choose_options = 0x7f1003bf;

  public static final int site_task_close = 0x7f1003c0;

  public static final int site_task_create_a_site_task = 0x7f1003c1;

  public static final int site_task_declined_message = 0x7f1003c2;

  public static final int site_task_edit_scheduled_time = 0x7f1003c3;

  public static final int site_task_ended_at = 0x7f1003c4;

  public static final int site_task_filters = 0x7f1003c5;

  public static final int site_task_filters_done = 0x7f1003c6;

  public static final int site_task_finish_first_tour = 0x7f1003c7;

  public static final int site_task_options = 0x7f1003c8;

  public static final int site_task_please_close_task_first = 0x7f1003c9;

  public static final int site_task_postponed = 0x7f1003ca;

  public static final int site_task_prompt_title = 0x7f1003cb;

  public static final int site_task_report_required = 0x7f1003cc;

  public static final int site_task_report_start_task_first = 0x7f1003cd;

  public static final int site_task_started_at = 0x7f1003ce;

  public static final int site_task_take_reassigned = 0x7f1003cf;

  public static final int site_task_task_created = 0x7f1003d0;

  public static final int site_task_tour_checkpoints_scanned = 0x7f1003d1;

  public static final int site_task_unassign_message = 0x7f1003d2;

  /**
   * The site_tasks_ names take 28 consecutive values, 0x3d3 to 0x3ee. Every one of them comes
   * after every site_task_ name, because at the tenth character '_' (0x5f) is below 's' (0x73).
   */
  public static final int site_tasks_adhoc = 0x7f1003d3;

  public static final int site_tasks_all_positions = 0x7f1003d4;

  public static final int site_tasks_all_tasks = 0x7f1003d5;

  public static final int site_tasks_assign_task_to_me = 0x7f1003d6;

  public static final int site_tasks_cancelled = 0x7f1003d7;

  public static final int site_tasks_completed = 0x7f1003d8;

  public static final int site_tasks_completed_at = 0x7f1003d9;

  public static final int site_tasks_create = 0x7f1003da;

  public static final int site_tasks_current_task_lbl = 0x7f1003db;

  public static final int site_tasks_description_title = 0x7f1003dc;

  public static final int site_tasks_in_progress = 0x7f1003dd;

  public static final int site_tasks_incomplete = 0x7f1003de;

  public static final int site_tasks_instruction_title = 0x7f1003df;

  public static final int site_tasks_mins = 0x7f1003e0;

  public static final int site_tasks_missed = 0x7f1003e1;

  public static final int site_tasks_my_tasks = 0x7f1003e2;

  public static final int site_tasks_no_site_tasks_available = 0x7f1003e3;

  public static final int site_tasks_notification = 0x7f1003e4;

  public static final int site_tasks_notification_plural = 0x7f1003e5;

  public static final int site_tasks_pending = 0x7f1003e6;

  public static final int site_tasks_scheduled = 0x7f1003e7;

  public static final int site_tasks_start_date = 0x7f1003e8;

  public static final int site_tasks_start_end_time = 0x7f1003e9;

  public static final int site_tasks_start_task = 0x7f1003ea;

  public static final int site_tasks_start_task_to_access_tour = 0x7f1003eb;

  public static final int site_tasks_tour_already_finished_label = 0x7f1003ec;

  public static final int site_tasks_tour_completed = 0x7f1003ed;

  public static final int site_tasks_tour_lost_label = 0x7f1003ee;

  /**
   * site_view_schedule takes 0x3ef, right after the last site_tasks_ name, because 'v' is above
   * 't' after "site_".
   */
  public static final int site_view_schedule = 0x7f1003ef;

  public static final int snooze = 0x7f1003f0;

  public static final int something_wrong_camera_config = 0x7f1003f1;

  public static final int specific_notification_msg = 0x7f1003f2;

  public static final int specific_reminder_msg = 0x7f1003f3;

  public static final int specified_server_not_found = 0x7f1003f4;

  public static final int srcatop = 0x7f1003f5;

  public static final int sso_login_error = 0x7f1003f6;

  public static final int start_a_paused_runsheet = 0x7f1003f7;

  public static final int start_a_tour = 0x7f1003f8;

  public static final int start_break = 0x7f1003f9;

  public static final int start_navigation = 0x7f1003fa;

  public static final int start_runsheet = 0x7f1003fb;

  public static final int start_tour_confirm = 0x7f1003fc;

  public static final int start_tour_runsheet = 0x7f1003fd;

  public static final int status = 0x7f1003fe;

  public static final int status_bar_notification_info_overflow = 0x7f1003ff;

  public static final int stop_recording = 0x7f100400;

  public static final int storage_is_not_full = 0x7f100401;

  public static final int storage_settings = 0x7f100402;

  public static final int storage_space_left_fail = 0x7f100403;

  public static final int str_actions = 0x7f100404;

  public static final int subform_unsaved_data_dialog_message = 0x7f100405;

  public static final int system_diagnostics = 0x7f100406;

  /**
   * t1_compliance_sampling_form (0x407) and t1_done (0x408) come before t_0_notifications (0x409)
   * because at the second character '1' (0x31) is below '_' (0x5f).
   */
  public static final int t1_compliance_sampling_form = 0x7f100407;

  public static final int t1_done = 0x7f100408;

  /**
   * The t_ names take 35 consecutive values, 0x409 to 0x42b. t_0_notifications leads because '0'
   * is the lowest character that appears in any name here.
   */
  public static final int t_0_notifications = 0x7f100409;

  public static final int t_add_picture = 0x7f10040a;

  public static final int t_add_signature = 0x7f10040b;

  public static final int t_blue = 0x7f10040c;

  public static final int t_checkPoint = 0x7f10040d;

  public static final int t_clear = 0x7f10040e;

  public static final int t_clear_all = 0x7f10040f;

  public static final int t_clear_submited_results = 0x7f100410;

  public static final int t_click_to_sign_off_and_go_back_to_the_zone = 0x7f100411;

  public static final int t_close = 0x7f100412;

  public static final int t_complete_tour = 0x7f100413;

  public static final int t_compliance_results_list = 0x7f100414;

  public static final int t_compliance_sampling_form = 0x7f100415;

  public static final int t_confirm_new_password = 0x7f100416;

  public static final int t_continue = 0x7f100417;

  public static final int t_criteria_1_b_hello = 0x7f100418;

  public static final int t_delete = 0x7f100419;

  public static final int t_done = 0x7f10041a;

  public static final int t_emergency_at_midtown_tower = 0x7f10041b;

  public static final int t_enter_new_password = 0x7f10041c;

  public static final int t_enter_old_password = 0x7f10041d;

  public static final int t_fill_up_report = 0x7f10041e;

  public static final int t_finish_tour = 0x7f10041f;

  public static final int t_job_completed = 0x7f100420;

  public static final int t_navigate = 0x7f100421;

  public static final int t_new_session = 0x7f100422;

  public static final int t_next = 0x7f100423;

  public static final int t_place_the_device_over_the_tag = 0x7f100424;

  public static final int t_please_sign_below = 0x7f100425;

  public static final int t_previous = 0x7f100426;

  public static final int t_save = 0x7f100427;

  public static final int t_server_URL = 0x7f100428;

  public static final int t_start_time = 0x7f100429;

  public static final int t_submit_results = 0x7f10042a;

  public static final int t_touch_the_back_of_the_phone = 0x7f10042b;

  public static final int tab_history = 0x7f10042c;

  public static final int tab_permission = 0x7f10042d;

  public static final int take_picture_of_you = 0x7f10042e;

  public static final int tel_phone = 0x7f10042f;

  /**
   * The test_ names take 126 consecutive values, 0x430 to 0x4ad (0x4ad minus 0x430 is 0x7d, or
   * 125, plus one). The first of them, test_action_reload_settings, is 2131756080 in decimal.
   */
  public static final int test_action_reload_settings = 0x7f100430;

  public static final int test_alarm = 0x7f100431;

  public static final int test_arrived_on_site = 0x7f100432;

  public static final int test_asset_management_action_add_new = 0x7f100433;

  public static final int test_asset_management_action_scan_asset = 0x7f100434;

  public static final int test_asset_management_action_view_pending = 0x7f100435;

  public static final int test_asset_management_action_view_scheduled_services = 0x7f100436;

  public static final int test_barcode_scanner_settings = 0x7f100437;

  public static final int test_browse_site_reports = 0x7f100438;

  public static final int test_btn_start_runsheet = 0x7f100439;

  public static final int test_button_send = 0x7f10043a;

  public static final int test_camera_setting = 0x7f10043b;

  public static final int test_cancel_but = 0x7f10043c;

  public static final int test_change_password_menu = 0x7f10043d;

  public static final int test_change_pin_menu = 0x7f10043e;

  public static final int test_checkpoint_manual = 0x7f10043f;

  public static final int test_checkpoint_with_gps = 0x7f100440;

  public static final int test_checkpoint_with_report = 0x7f100441;

  public static final int test_choose_reason_input = 0x7f100442;

  public static final int test_comment_box = 0x7f100443;

  public static final int test_confirm_but = 0x7f100444;

  public static final int test_create_new_report = 0x7f100445;

  public static final int test_draw_golf_cart = 0x7f100446;

  public static final int test_draw_injury = 0x7f100447;

  public static final int test_draw_trailer = 0x7f100448;

  public static final int test_draw_vehicle = 0x7f100449;

  public static final int test_en_route = 0x7f10044a;

  public static final int test_en_route_start_navigation = 0x7f10044b;

  public static final int test_end_break = 0x7f10044c;

  public static final int test_fill_report_and_close_job = 0x7f10044d;

  public static final int test_finish = 0x7f10044e;

  public static final int test_finish_tour = 0x7f10044f;

  public static final int test_gallery_picture = 0x7f100450;

  public static final int test_help_center_menu = 0x7f100451;

  public static final int test_list_incident = 0x7f100452;

  public static final int test_list_picker = 0x7f100453;

  public static final int test_local_settings = 0x7f100454;

  public static final int test_log_a_visitor = 0x7f100455;

  public static final int test_meal_break = 0x7f100456;

  public static final int test_menu_off = 0x7f100457;

  public static final int test_menu_on = 0x7f100458;

  public static final int test_menu_standby = 0x7f100459;

  public static final int test_message_board_all_message = 0x7f10045a;

  public static final int test_message_board_new_message_menu = 0x7f10045b;

  public static final int test_message_board_post_new_message = 0x7f10045c;

  public static final int test_messageboard_acknowledge = 0x7f10045d;

  public static final int test_messageboard_acknowledge_and_archive = 0x7f10045e;

  public static final int test_messageboard_archive = 0x7f10045f;

  public static final int test_messageboard_unacknowledge = 0x7f100460;

  public static final int test_messageboard_unarchive = 0x7f100461;

  public static final int test_navigate_to_site = 0x7f100462;

  public static final int test_no = 0x7f100463;

  public static final int test_number = 0x7f100464;

  public static final int test_optimize = 0x7f100465;

  public static final int test_patrol_vehicle_list = 0x7f100466;

  public static final int test_perform_runsheet_task = 0x7f100467;

  public static final int test_picture = 0x7f100468;

  public static final int test_popup_browse_report = 0x7f100469;

  public static final int test_popup_create_report = 0x7f10046a;

  public static final int test_positive_button = 0x7f10046b;

  public static final int test_postpone_to_later = 0x7f10046c;

  public static final int test_profile_option_check_in = 0x7f10046d;

  public static final int test_profile_option_check_out = 0x7f10046e;

  public static final int test_profile_option_configure_nfc_chip = 0x7f10046f;

  public static final int test_quality_picture = 0x7f100470;

  public static final int test_reassign = 0x7f100471;

  public static final int test_reload = 0x7f100472;

  public static final int test_reload_checkpoint_settings = 0x7f100473;

  public static final int test_reload_install = 0x7f100474;

  public static final int test_reload_visitor_settings = 0x7f100475;

  public static final int test_report_autocomplete = 0x7f100476;

  public static final int test_report_barcode = 0x7f100477;

  public static final int test_report_boarding_pass = 0x7f100478;

  public static final int test_report_checkbox = 0x7f100479;

  public static final int test_report_checkbox_compliance_radio = 0x7f10047a;

  public static final int test_report_long_list = 0x7f10047b;

  public static final int test_report_multi_list = 0x7f10047c;

  public static final int test_report_numeric = 0x7f10047d;

  public static final int test_report_pdf417barcode = 0x7f10047e;

  public static final int test_request_reassignment = 0x7f10047f;

  public static final int test_rest_break = 0x7f100480;

  public static final int test_row_index = 0x7f100481;

  public static final int test_runsheet_convert_to_site_task = 0x7f100482;

  public static final int test_runsheet_current_job_tile = 0x7f100483;

  public static final int test_scan_a_bar_code = 0x7f100484;

  public static final int test_scan_driving_license = 0x7f100485;

  public static final int test_scan_gps = 0x7f100486;

  public static final int test_search_bar = 0x7f100487;

  public static final int test_search_people = 0x7f100488;

  public static final int test_server_sync_status = 0x7f100489;

  public static final int test_session_settings = 0x7f10048a;

  public static final int test_show_more = 0x7f10048b;

  public static final int test_sign_out = 0x7f10048c;

  public static final int test_signature_section = 0x7f10048d;

  public static final int test_start_a_tour = 0x7f10048e;

  public static final int test_start_break = 0x7f10048f;

  public static final int test_storage_settings = 0x7f100490;

  public static final int test_system_diagnostics = 0x7f100491;

  public static final int test_text_box = 0x7f100492;

  /**
   * The test_timeclock_ names take 0x493 to 0x49d, and the timeclock_ names take 0x4b3 to 0x4c5.
   * The gap between matching pairs is not fixed: test_timeclock_clock_in and timeclock_clock_in
   * differ by 0x20, but the end_break_voluntarily pair (0x49a and 0x4bb) differ by 0x21, because
   * timeclock_end_break_success sits between them. Never map one group to the other by offset.
   */
  public static final int test_timeclock_clock_in = 0x7f100493;

  public static final int test_timeclock_clock_out = 0x7f100494;

  public static final int test_timeclock_clock_out_n_sign_out = 0x7f100495;

  public static final int test_timeclock_end_break_early_reason = 0x7f100496;

  public static final int test_timeclock_end_break_early_title = 0x7f100497;

  public static final int test_timeclock_end_break_early_voluntarily_description = 0x7f100498;

  public static final int test_timeclock_end_break_early_voluntarily_title = 0x7f100499;

  public static final int test_timeclock_end_break_voluntarily = 0x7f10049a;

  public static final int test_timeclock_end_break_work_situation = 0x7f10049b;

  public static final int test_timeclock_force_clock_out_snooze = 0x7f10049c;

  public static final int test_timeclock_sign_out = 0x7f10049d;

  public static final int test_tour_schedules = 0x7f10049e;

  public static final int test_view_active_tour = 0x7f10049f;

  public static final int test_view_all_checkpoints = 0x7f1004a0;

  public static final int test_view_current_visitors = 0x7f1004a1;

  public static final int test_view_post_order = 0x7f1004a2;

  public static final int test_view_site_instruction = 0x7f1004a3;

  public static final int test_visitor_actions = 0x7f1004a4;

  public static final int test_visitor_check_in = 0x7f1004a5;

  public static final int test_visitor_configure_nfc_chip = 0x7f1004a6;

  public static final int test_visitor_history_tab = 0x7f1004a7;

  public static final int test_visitor_view_profile = 0x7f1004a8;

  public static final int test_watchmode_start_front = 0x7f1004a9;

  public static final int test_watchmode_start_rear = 0x7f1004aa;

  public static final int test_watchmode_start_with_flash = 0x7f1004ab;

  public static final int test_watchmode_stop = 0x7f1004ac;

  /**
   * test_yes closes the test_ block at 0x4ad. there_are_x_items_to_be_uploaded follows at 0x4ae
   * because 'h' is above 'e' at the second character.
   */
  public static final int test_yes = 0x7f1004ad;

  public static final int there_are_x_items_to_be_uploaded = 0x7f1004ae;

  public static final int third_party_keyboard_warning = 0x7f1004af;

  public static final int this_is_the_first_sample = 0x7f1004b0;

  public static final int this_job_is_already_done = 0x7f1004b1;

  /**
   * timclock_end_break_early_error (0x4b2) comes before every timeclock_ name because at the
   * fourth character 'c' (0x63) is below 'e' (0x65). Its value cannot be found by stepping from
   * any timeclock_ value.
   */
  public static final int timclock_end_break_early_error = 0x7f1004b2;

  /**
   * The timeclock_ names take 19 consecutive values, 0x4b3 to 0x4c5 (0x4c5 minus 0x4b3 is 0x12, or
   * 18, plus one).
   */
  public static final int timeclock_clock_in = 0x7f1004b3;

  public static final int timeclock_clock_out = 0x7f1004b4;

  public static final int timeclock_clock_out_n_sign_out = 0x7f1004b5;

  public static final int timeclock_end_break_early_reason = 0x7f1004b6;

  public static final int timeclock_end_break_early_title = 0x7f1004b7;

  public static final int timeclock_end_break_early_voluntarily_description = 0x7f1004b8;

  public static final int timeclock_end_break_early_voluntarily_title = 0x7f1004b9;

  public static final int timeclock_end_break_success = 0x7f1004ba;

  public static final int timeclock_end_break_voluntarily = 0x7f1004bb;

  public static final int timeclock_end_break_work_situation = 0x7f1004bc;

  public static final int timeclock_force_clock_out_snooze = 0x7f1004bd;

  public static final int timeclock_prompt_title = 0x7f1004be;

  public static final int timeclock_punchin_success = 0x7f1004bf;

  public static final int timeclock_punchout_success = 0x7f1004c0;

  public static final int timeclock_reminder_setup_completed = 0x7f1004c1;

  public static final int timeclock_sign_out = 0x7f1004c2;

  public static final int timeclock_start_break_success = 0x7f1004c3;

  public static final int timeclock_start_meal_break_success = 0x7f1004c4;

  public static final int timeclock_start_rest_break_success = 0x7f1004c5;

  public static final int title_not_set = 0x7f1004c6;

  /**
   * too_early (0x4c7) comes before too_early_to_start (0x4c8) by the prefix rule.
   * too_late_to_start (0x4c9) follows because 'l' is above 'e'.
   */
  public static final int too_early = 0x7f1004c7;

  public static final int too_early_to_start = 0x7f1004c8;

  public static final int too_late_to_start = 0x7f1004c9;

  public static final int total_needed_assets = 0x7f1004ca;

  /**
   * tour and the tour_ names take six consecutive values, 0x4cb to 0x4d0. The bare tour leads by
   * the prefix rule.
   */
  public static final int tour = 0x7f1004cb;

  public static final int tour_click_option = 0x7f1004cc;

  public static final int tour_now_finished = 0x7f1004cd;

  public static final int tour_now_started = 0x7f1004ce;

  public static final int tour_schedules = 0x7f1004cf;

  public static final int tour_start_message = 0x7f1004d0;

  public static final int tracking_number_is = 0x7f1004d1;

  public static final int type_or_scan_barcode = 0x7f1004d2;

  public static final int type_search = 0x7f1004d3;

  public static final int type_to_search = 0x7f1004d4;

  public static final int unacknowledge = 0x7f1004d5;

  public static final int unknown_checkpoint_refresh_settings = 0x7f1004d6;

  public static final int unscheduled = 0x7f1004d7;

  public static final int update = 0x7f1004d8;

  public static final int upload_queue_pending = 0x7f1004d9;

  public static final int upload_queue_uploading = 0x7f1004da;

  public static final int username_or_email = 0x7f1004db;

  public static final int version = 0x7f1004dc;

  /**
   * The view_ names take seven consecutive values, 0x4dd to 0x4e3. The visitor_ names after them
   * take four, 0x4e4 to 0x4e7, because 'i' is above 'e' at the second character.
   */
  public static final int view_active_tour = 0x7f1004dd;

  public static final int view_all_checkpoints = 0x7f1004de;

  public static final int view_current_jobs = 0x7f1004df;

  public static final int view_current_visitors = 0x7f1004e0;

  public static final int view_post_order = 0x7f1004e1;

  public static final int view_profile = 0x7f1004e2;

  public static final int view_site_instruction = 0x7f1004e3;

  public static final int visitor_checked_in = 0x7f1004e4;

  public static final int visitor_checked_out = 0x7f1004e5;

  public static final int visitor_management_block = 0x7f1004e6;

  public static final int visitor_management_click_back = 0x7f1004e7;

  public static final int waive = 0x7f1004e8;

  public static final int waive_break = 0x7f1004e9;

  public static final int waive_reason_why = 0x7f1004ea;

  public static final int was_scheduled_now = 0x7f1004eb;

  public static final int watch_mode = 0x7f1004ec;

  /**
   * yes (0x4ed) comes before yes_but (0x4ee) by the prefix rule. The four you_ names then take
   * 0x4ef to 0x4f2, because 'o' is above 'e'.
   */
  public static final int yes = 0x7f1004ed;

  public static final int yes_but = 0x7f1004ee;

  public static final int you_cannot_edit_this_report_already_submitted = 0x7f1004ef;

  public static final int you_forgot_x_criterias = 0x7f1004f0;

  public static final int you_must_intervene = 0x7f1004f1;

  public static final int you_need_internet_connectivity = 0x7f1004f2;

  /**
   * The zone_ names take the last three values, 0x4f3 to 0x4f5. zone_site_list comes before
   * zone_sites because '_' is below 's' after "zone_site".
   */
  public static final int zone_needed_assets_title = 0x7f1004f3;

  public static final int zone_site_list = 0x7f1004f4;

  /**
   * zone_sites holds the highest value, 0x7f1004f5. Its low half is 0x4f5, or 1269; subtracting
   * the two skipped values gives 1267, its zero-based position, which makes it the 1268th and last
   * name.
   */
  public static final int zone_sites = 0x7f1004f5;

  /**
   * The constructor has an empty body and is private, so no code outside this class can create an
   * instance. It is the only constructor, so no subclass can be written either, which fits a class
   * whose members are all static.
   */
  private R$string() {}
}

/*
 * Copies the app's resource ids from com.valsaro.TVision.R into nested holder classes, one per
 * resource kind: strings, view ids, colors, drawables, styles, layouts, dimensions, attributes,
 * raw files, mipmaps, fonts, xml and integers. Several groups repeat some of another group's ids
 * under a second class name. Each copy is assigned from the same R field, so every copy of a name
 * within one resource kind holds the same value. Nothing is computed and nothing changes after
 * class loading. Renaming a resource means changing its R reference in every group that lists it.
 */
package app.buildinfo;

import com.valsaro.TVision.R;

/**
 * The app's resource ids, each joined to the R that aapt makes for the manifest package. The
 * hand-written R classes and the other id tables of the tree forward here, each under the group
 * names it reads. Every field is a compile-time constant, so it serves as a switch label.
 */
public final class ResourceIds {

    /**
     * Equal to AppIds.buttonPanel, appIds.buttonPanel and id.buttonPanel, since all four read
     * R.id.buttonPanel.
     */
    public static final int buttonPanel = R.id.buttonPanel;

    /**
     * Entries run in ASCII order of name, with capitals first, so Accept, Asdk_legacy and Decline
     * lead. A new string therefore has a single place to go. The TV strings are in Strings, not
     * here.
     */
    public static final class StringIds {
        public static final int Accept = R.string.Accept;
        public static final int Asdk_legacy = R.string.Asdk_legacy;
        public static final int Decline = R.string.Decline;
        public static final int action_clear_cache = R.string.action_clear_cache;
        public static final int action_load_defaults_prod = R.string.action_load_defaults_prod;
        public static final int action_save = R.string.action_save;
        public static final int action_sign_in_short = R.string.action_sign_in_short;
        public static final int aka_token = R.string.aka_token;
        /**
         * Also listed as string.app_name, from the same R field.
         */
        public static final int app_name = R.string.app_name;
        public static final int bad_dat_token = R.string.bad_dat_token;
        public static final int bad_oauth_params = R.string.bad_oauth_params;
        public static final int bio = R.string.bio;
        public static final int bio_confirmed_msg = R.string.bio_confirmed_msg;
        public static final int bio_confirmed_title = R.string.bio_confirmed_title;
        public static final int bio_failure_msg = R.string.bio_failure_msg;
        public static final int bio_failure_msg_2FA = R.string.bio_failure_msg_2FA;
        public static final int bio_failure_title = R.string.bio_failure_title;
        public static final int bio_push_approved = R.string.bio_push_approved;
        public static final int bio_push_denied = R.string.bio_push_denied;
        public static final int btn_ok = R.string.btn_ok;
        public static final int channel_description = R.string.channel_description;
        public static final int channel_name = R.string.channel_name;
        public static final int confirm_identify_msg = R.string.confirm_identify_msg;
        public static final int enter_pin_text = R.string.enter_pin_text;
        public static final int error500_message = R.string.error500_message;
        public static final int error_action_types = R.string.error_action_types;
        public static final int error_field_required = R.string.error_field_required;
        public static final int error_invalid_password = R.string.error_invalid_password;
        public static final int error_sign_up = R.string.error_sign_up;
        public static final int forgot_password_error_dialog_text = R.string.forgot_password_error_dialog_text;
        public static final int get_sit = R.string.get_sit;
        public static final int hint_dat = R.string.hint_dat;
        public static final int hint_datGetDatEncryptionAlgo = R.string.hint_datGetDatEncryptionAlgo;
        public static final int hint_dat_always_create_device_keys = R.string.hint_dat_always_create_device_keys;
        public static final int hint_dat_use_hardcoded_msisdn = R.string.hint_dat_use_hardcoded_msisdn;
        public static final int hint_enforce_computed_client_secret = R.string.hint_enforce_computed_client_secret;
        public static final int hint_keyEncoding = R.string.hint_keyEncoding;
        public static final int hint_language = R.string.hint_language;
        public static final int hint_sit_ses = R.string.hint_sit_ses;
        public static final int hint_webview = R.string.hint_webview;
        public static final int image_content_description = R.string.image_content_description;
        public static final int incorrect_pin_two_times = R.string.incorrect_pin_two_times;
        public static final int label_cancel = R.string.label_cancel;
        public static final int label_ok = R.string.label_ok;
        public static final int launcher_configurator_title = R.string.launcher_configurator_title;
        public static final int login_error_dialog_text = R.string.login_error_dialog_text;
        public static final int manage_conectivity = R.string.manage_conectivity;
        public static final int manage_push_token = R.string.manage_push_token;
        public static final int md5_hint_text = R.string.md5_hint_text;
        public static final int me_text = R.string.me_text;
        public static final int msisdn = R.string.msisdn;
        public static final int msisdn_response = R.string.msisdn_response;
        public static final int nnl_appsdk_select_fido_client = R.string.nnl_appsdk_select_fido_client;
        public static final int nnl_appsdk_unknown = R.string.nnl_appsdk_unknown;
        /**
         * This entry and the nnl_asm_ and nnl_asmsdk_ entries after it are repeated in stringIds
         * with equal values. The one exception is nnl_asm_native_fps_fingerprint_description.
         */
        public static final int nnl_asm_auth_default_prompt = R.string.nnl_asm_auth_default_prompt;
        public static final int nnl_asm_biometric_description = R.string.nnl_asm_biometric_description;
        public static final int nnl_asm_native_bm_title = R.string.nnl_asm_native_bm_title;
        public static final int nnl_asm_native_fps_cancel = R.string.nnl_asm_native_fps_cancel;
        public static final int nnl_asm_native_fps_description = R.string.nnl_asm_native_fps_description;
        public static final int nnl_asm_native_fps_error_description = R.string.nnl_asm_native_fps_error_description;
        /**
         * stringIds has no copy of this entry, unlike its neighbours.
         */
        public static final int nnl_asm_native_fps_fingerprint_description = R.string.nnl_asm_native_fps_fingerprint_description;
        public static final int nnl_asm_native_fps_hint = R.string.nnl_asm_native_fps_hint;
        public static final int nnl_asm_native_fps_no_fp_template = R.string.nnl_asm_native_fps_no_fp_template;
        public static final int nnl_asm_native_fps_not_recognized = R.string.nnl_asm_native_fps_not_recognized;
        public static final int nnl_asm_native_fps_ok = R.string.nnl_asm_native_fps_ok;
        public static final int nnl_asm_native_fps_title = R.string.nnl_asm_native_fps_title;
        public static final int nnl_asm_native_nexus_fps_description = R.string.nnl_asm_native_nexus_fps_description;
        public static final int nnl_asm_reg_default_prompt = R.string.nnl_asm_reg_default_prompt;
        public static final int nnl_asm_trans_default_prompt = R.string.nnl_asm_trans_default_prompt;
        public static final int nnl_asmsdk_click_to_authorize = R.string.nnl_asmsdk_click_to_authorize;
        public static final int nnl_asmsdk_click_to_decline = R.string.nnl_asmsdk_click_to_decline;
        public static final int nnl_asmsdk_uaf_select_user = R.string.nnl_asmsdk_uaf_select_user;
        /**
         * The two nnl_common_ entries are repeated in stringIds. The entries that follow, up to
         * nnl_setup_domain, are listed only here.
         */
        public static final int nnl_common_app_name = R.string.nnl_common_app_name;
        public static final int nnl_common_please_wait = R.string.nnl_common_please_wait;
        public static final int nnl_fujitsu_fp_description = R.string.nnl_fujitsu_fp_description;
        public static final int nnl_fujitsu_fp_title = R.string.nnl_fujitsu_fp_title;
        public static final int nnl_fujitsu_iris_description = R.string.nnl_fujitsu_iris_description;
        public static final int nnl_fujitsu_iris_title = R.string.nnl_fujitsu_iris_title;
        public static final int nnl_msg_cancel = R.string.nnl_msg_cancel;
        public static final int nnl_msg_detail_description = R.string.nnl_msg_detail_description;
        public static final int nnl_result_type_attestation_not_private = R.string.nnl_result_type_attestation_not_private;
        public static final int nnl_result_type_bad_session = R.string.nnl_result_type_bad_session;
        public static final int nnl_result_type_canceled = R.string.nnl_result_type_canceled;
        public static final int nnl_result_type_connection_error = R.string.nnl_result_type_connection_error;
        public static final int nnl_result_type_constraint_err = R.string.nnl_result_type_constraint_err;
        public static final int nnl_result_type_encoding_error = R.string.nnl_result_type_encoding_error;
        public static final int nnl_result_type_failure = R.string.nnl_result_type_failure;
        public static final int nnl_result_type_fallback = R.string.nnl_result_type_fallback;
        public static final int nnl_result_type_invalid_qr = R.string.nnl_result_type_invalid_qr;
        public static final int nnl_result_type_invalid_server_response = R.string.nnl_result_type_invalid_server_response;
        public static final int nnl_result_type_invalid_state = R.string.nnl_result_type_invalid_state;
        public static final int nnl_result_type_key_disappeared_permanently = R.string.nnl_result_type_key_disappeared_permanently;
        public static final int nnl_result_type_no_match = R.string.nnl_result_type_no_match;
        public static final int nnl_result_type_not_enrolled = R.string.nnl_result_type_not_enrolled;
        public static final int nnl_result_type_not_installed = R.string.nnl_result_type_not_installed;
        public static final int nnl_result_type_server_error = R.string.nnl_result_type_server_error;
        public static final int nnl_result_type_server_reg_not_found = R.string.nnl_result_type_server_reg_not_found;
        public static final int nnl_result_type_server_user_not_found = R.string.nnl_result_type_server_user_not_found;
        public static final int nnl_result_type_server_uvi_not_match = R.string.nnl_result_type_server_uvi_not_match;
        public static final int nnl_result_type_success = R.string.nnl_result_type_success;
        public static final int nnl_result_type_system_canceled = R.string.nnl_result_type_system_canceled;
        public static final int nnl_result_type_user_lockout = R.string.nnl_result_type_user_lockout;
        public static final int nnl_select_auth_method = R.string.nnl_select_auth_method;
        /**
         * nnl_setup_domain, nnl_sign_in_domain and nnl_transact_domain are also repeated in
         * stringIds.
         */
        public static final int nnl_setup_domain = R.string.nnl_setup_domain;
        public static final int nnl_sharp_fp_description = R.string.nnl_sharp_fp_description;
        public static final int nnl_sharp_fp_title = R.string.nnl_sharp_fp_title;
        public static final int nnl_sign_in_domain = R.string.nnl_sign_in_domain;
        public static final int nnl_sony_fp_description = R.string.nnl_sony_fp_description;
        public static final int nnl_sony_fp_title = R.string.nnl_sony_fp_title;
        public static final int nnl_transact_domain = R.string.nnl_transact_domain;
        public static final int no_debug_logs = R.string.no_debug_logs;
        public static final int no_network_notice = R.string.no_network_notice;
        public static final int no_session_initialized = R.string.no_session_initialized;
        public static final int nok_nok_user_lockout_face_error_message = R.string.nok_nok_user_lockout_face_error_message;
        public static final int nok_nok_user_lockout_fingerprint_error_message = R.string.nok_nok_user_lockout_fingerprint_error_message;
        public static final int notification_channel_id = R.string.notification_channel_id;
        public static final int notification_channel_name = R.string.notification_channel_name;
        public static final int null_context = R.string.null_context;
        public static final int passcode_text = R.string.passcode_text;
        public static final int pin_confirmed_text = R.string.pin_confirmed_text;
        public static final int pin_confirmed_text_msg = R.string.pin_confirmed_text_msg;
        public static final int pin_length = R.string.pin_length;
        public static final int pin_oops_error_text = R.string.pin_oops_error_text;
        public static final int pin_oops_text = R.string.pin_oops_text;
        public static final int pin_page_alert_ok = R.string.pin_page_alert_ok;
        public static final int pin_validation_text = R.string.pin_validation_text;
        public static final int pinprogress = R.string.pinprogress;
        public static final int pop_token_error = R.string.pop_token_error;
        public static final int private_key_mandatory = R.string.private_key_mandatory;
        public static final int push_message_header = R.string.push_message_header;
        public static final int push_message_success = R.string.push_message_success;
        public static final int push_message_unsuccessful = R.string.push_message_unsuccessful;
        public static final int ready_to_move_beyond_passwords = R.string.ready_to_move_beyond_passwords;
        public static final int redirect_to_home = R.string.redirect_to_home;
        public static final int rnr_forgot_password_error_dialog_text = R.string.rnr_forgot_password_error_dialog_text;
        public static final int rnr_login_error_dialog_text = R.string.rnr_login_error_dialog_text;
        public static final int saving_configuration_text = R.string.saving_configuration_text;
        public static final int sdk_bio_auth_failed_message = R.string.sdk_bio_auth_failed_message;
        public static final int sdk_nal_different_tmoid = R.string.sdk_nal_different_tmoid;
        public static final int sdk_nal_different_tmoid_name_replace = R.string.sdk_nal_different_tmoid_name_replace;
        public static final int sdk_nal_forgot_password = R.string.sdk_nal_forgot_password;
        /**
         * Shares its name with the view id AppIds.sdk_nal_header. One is a string and the other a
         * view id, so the two hold different values.
         */
        public static final int sdk_nal_header = R.string.sdk_nal_header;
        public static final int sdk_nal_hi = R.string.sdk_nal_hi;
        public static final int sdk_nal_keep_me_logged_in = R.string.sdk_nal_keep_me_logged_in;
        public static final int sdk_nal_password = R.string.sdk_nal_password;
        public static final int sdk_nal_return_header = R.string.sdk_nal_return_header;
        public static final int sdk_nal_return_sign_in = R.string.sdk_nal_return_sign_in;
        public static final int sdk_nal_sign_in = R.string.sdk_nal_sign_in;
        public static final int sdk_nal_sign_up = R.string.sdk_nal_sign_up;
        public static final int sdk_nal_userid = R.string.sdk_nal_userid;
        public static final int sdk_nal_welcome_back = R.string.sdk_nal_welcome_back;
        public static final int security_options = R.string.security_options;
        public static final int send_debug_logs = R.string.send_debug_logs;
        public static final int session_expired_invalid = R.string.session_expired_invalid;
        public static final int set_app_language_error = R.string.set_app_language_error;
        public static final int set_up_bio_face_login = R.string.set_up_bio_face_login;
        public static final int set_up_bio_login = R.string.set_up_bio_login;
        public static final int sha256_base64_hash = R.string.sha256_base64_hash;
        public static final int sha256_hex_hash = R.string.sha256_hex_hash;
        public static final int shield = R.string.shield;
        public static final int show_me_later = R.string.show_me_later;
        public static final int show_password = R.string.show_password;
        public static final int sit = R.string.sit;
        public static final int sprint_nal_userid = R.string.sprint_nal_userid;
        public static final int t_mobile_logo = R.string.t_mobile_logo;
        public static final int title_activity_push_bio = R.string.title_activity_push_bio;
        public static final int title_configurator = R.string.title_configurator;
        public static final int title_welcome = R.string.title_welcome;
        public static final int turn_on_bio = R.string.turn_on_bio;
        public static final int unknown_exception = R.string.unknown_exception;
        public static final int use_fingerprint = R.string.use_fingerprint;
        public static final int valid_username_password = R.string.valid_username_password;
        public static final int verify_identify = R.string.verify_identify;
        public static final int verify_pin_text = R.string.verify_pin_text;
    }

    /**
     * View ids, again in ASCII order. The entries that appIds repeats are COLUMN_TAG, ROW_TAG, the
     * asm_presence_ ids, buttonPanel, buttons_container, cancel_button, the two dialog header and
     * list ids, ext_scroll_view, fallback_button, the five fingerprint ids, lytHeader,
     * ok_cancel_button, top_linear_layout and transaction_content.
     */
    public static final class AppIds {
        public static final int COLUMN_TAG = R.id.COLUMN_TAG;
        public static final int Logo_tmob = R.id.Logo_tmob;
        public static final int ROW_TAG = R.id.ROW_TAG;
        public static final int asm_presence_authorize_button = R.id.asm_presence_authorize_button;
        public static final int asm_presence_decline_button = R.id.asm_presence_decline_button;
        public static final int asm_presence_text_view = R.id.asm_presence_text_view;
        public static final int auth_list_view = R.id.auth_list_view;
        public static final int avatarLogo = R.id.avatarLogo;
        public static final int buttonBack = R.id.buttonBack;
        /**
         * Equal to the top-level buttonPanel and to appIds.buttonPanel and id.buttonPanel.
         */
        public static final int buttonPanel = R.id.buttonPanel;
        public static final int buttonSignIn = R.id.buttonSignIn;
        public static final int buttons = R.id.buttons;
        public static final int buttons_container = R.id.buttons_container;
        public static final int cancelBtn = R.id.cancelBtn;
        public static final int cancel_button = R.id.cancel_button;
        public static final int checkBoxKeepLoggedIn = R.id.checkBoxKeepLoggedIn;
        public static final int checkBoxShowPassword = R.id.checkBoxShowPassword;
        public static final int dialogHeaderText = R.id.dialogHeaderText;
        public static final int dialogListView = R.id.dialogListView;
        public static final int dialog_filters_apply_btn = R.id.dialog_filters_apply_btn;
        public static final int dialog_filters_cancel_btn = R.id.dialog_filters_cancel_btn;
        public static final int dialog_filters_container = R.id.dialog_filters_container;
        public static final int dialog_filters_reset = R.id.dialog_filters_reset;
        public static final int dialog_title = R.id.dialog_title;
        public static final int divider = R.id.divider;
        public static final int ext_scroll_view = R.id.ext_scroll_view;
        public static final int fallback_button = R.id.fallback_button;
        public static final int filter_category = R.id.filter_category;
        public static final int filter_list = R.id.filter_list;
        public static final int fingerprint = R.id.fingerprint;
        public static final int fingerprint_container = R.id.fingerprint_container;
        public static final int fingerprint_description = R.id.fingerprint_description;
        public static final int fingerprint_icon = R.id.fingerprint_icon;
        public static final int fingerprint_status = R.id.fingerprint_status;
        public static final int guidelineEnd = R.id.guidelineEnd;
        public static final int guidelineStart = R.id.guidelineStart;
        public static final int imageViewFingerprint = R.id.imageViewFingerprint;
        public static final int item_description = R.id.item_description;
        public static final int item_icon = R.id.item_icon;
        public static final int item_title = R.id.item_title;
        public static final int login_progress = R.id.login_progress;
        public static final int logo = R.id.logo;
        public static final int long_click = R.id.long_click;
        public static final int lytHeader = R.id.lytHeader;
        public static final int ok_cancel_button = R.id.ok_cancel_button;
        public static final int pb = R.id.pb;
        public static final int pin_cancel_icon = R.id.pin_cancel_icon;
        public static final int pin_description_text = R.id.pin_description_text;
        public static final int pin_layout = R.id.pin_layout;
        public static final int progressBackground = R.id.progressBackground;
        public static final int progressBar = R.id.progressBar;
        public static final int progress_text = R.id.progress_text;
        public static final int rootView = R.id.rootView;
        public static final int sdkNalScrollView = R.id.sdkNalScrollView;
        public static final int sdk_nal = R.id.sdk_nal;
        /**
         * A view id, distinct in value from StringIds.sdk_nal_header, which has the same name.
         */
        public static final int sdk_nal_header = R.id.sdk_nal_header;
        /**
         * A view id, distinct in value from DrawableIds.sdk_nal_header_image, which has the same
         * name.
         */
        public static final int sdk_nal_header_image = R.id.sdk_nal_header_image;
        public static final int sdk_nal_return_header_image = R.id.sdk_nal_return_header_image;
        public static final int successIcon = R.id.successIcon;
        public static final int table_layout = R.id.table_layout;
        public static final int textInputLayoutPassword = R.id.textInputLayoutPassword;
        public static final int textInputLayoutPhone = R.id.textInputLayoutPhone;
        public static final int textInputPassword = R.id.textInputPassword;
        public static final int textInputPhone = R.id.textInputPhone;
        public static final int textViewForgotPassword = R.id.textViewForgotPassword;
        public static final int textViewNotMe = R.id.textViewNotMe;
        public static final int textViewSignUp = R.id.textViewSignUp;
        public static final int textViewUnAuthorizedPayment = R.id.textViewUnAuthorizedPayment;
        public static final int text_pin_info = R.id.text_pin_info;
        public static final int text_pin_info_title = R.id.text_pin_info_title;
        public static final int tmo_image = R.id.tmo_image;
        public static final int top_linear_layout = R.id.top_linear_layout;
        public static final int transaction_content = R.id.transaction_content;
        public static final int tvMsg = R.id.tvMsg;
        public static final int user_icon = R.id.user_icon;
        public static final int user_pin = R.id.user_pin;
        public static final int verifyPin_btn = R.id.verifyPin_btn;
        /**
         * webView and webview are separate ids that differ only in case. Choosing the wrong one
         * reads a different view.
         */
        public static final int webView = R.id.webView;
        public static final int webview = R.id.webview;
        public static final int webview_progress_bar = R.id.webview_progress_bar;
    }

    /**
     * Color ids. The eight nnl_ entries shared with colorIds, together with background_dark and
     * fingerprint_dialog_text_light_color, are repeated there with equal values.
     */
    public static final class ColorIds {
        public static final int asdk_semi_transparent = R.color.asdk_semi_transparent;
        public static final int background_dark = R.color.background_dark;
        public static final int black = R.color.black;
        public static final int brandMagenta = R.color.brandMagenta;
        public static final int darkMagenta = R.color.darkMagenta;
        public static final int enter_pin = R.color.enter_pin;
        public static final int fingerprint_dialog_text_light_color = R.color.fingerprint_dialog_text_light_color;
        public static final int nnl_bgColor = R.color.nnl_bgColor;
        /**
         * A color, distinct in value from the attribute AttrIds.nnl_button_color of the same name.
         */
        public static final int nnl_button_color = R.color.nnl_button_color;
        public static final int nnl_button_decline_bg = R.color.nnl_button_decline_bg;
        /**
         * A color, distinct in value from the attribute AttrIds.nnl_button_text_color of the same
         * name.
         */
        public static final int nnl_button_text_color = R.color.nnl_button_text_color;
        public static final int nnl_hint_color = R.color.nnl_hint_color;
        public static final int nnl_shapeColor = R.color.nnl_shapeColor;
        public static final int nnl_textColor = R.color.nnl_textColor;
        public static final int nnl_transaction_text_color = R.color.nnl_transaction_text_color;
        public static final int nnl_viewColor = R.color.nnl_viewColor;
        public static final int nnl_warning_color = R.color.nnl_warning_color;
        public static final int pin_description_color = R.color.pin_description_color;
        public static final int pin_validation = R.color.pin_validation;
        public static final int secondaryMagenta = R.color.secondaryMagenta;
        public static final int verify_pin = R.color.verify_pin;
        public static final int verify_pin_grey = R.color.verify_pin_grey;
        public static final int white = R.color.white;
    }

    /**
     * Drawable ids. drawableIds repeats seven of them, and nnl_asm_launcher_icon is not among
     * those seven.
     */
    public static final class DrawableIds {
        public static final int check = R.drawable.check;
        public static final int circle = R.drawable.circle;
        public static final int curved_corners = R.drawable.curved_corners;
        public static final int curved_corners_disabled = R.drawable.curved_corners_disabled;
        public static final int curved_corners_pressed = R.drawable.curved_corners_pressed;
        public static final int curved_corners_selector = R.drawable.curved_corners_selector;
        public static final int dialogcorner = R.drawable.dialogcorner;
        public static final int ic_arrow_back_black = R.drawable.ic_arrow_back_black;
        public static final int ic_arrow_back_white = R.drawable.ic_arrow_back_white;
        public static final int ic_cancel = R.drawable.ic_cancel;
        public static final int ic_fingerprint = R.drawable.ic_fingerprint;
        public static final int ic_launcher_background = R.drawable.ic_launcher_background;
        public static final int ic_launcher_foreground = R.drawable.ic_launcher_foreground;
        public static final int ic_pin_oops = R.drawable.ic_pin_oops;
        public static final int ic_stat_notifications = R.drawable.ic_stat_notifications;
        public static final int ic_user_smile = R.drawable.ic_user_smile;
        public static final int join_dude_satisfied = R.drawable.join_dude_satisfied;
        public static final int nnl_asm_launcher_icon = R.drawable.nnl_asm_launcher_icon;
        public static final int nnl_asm_native_bm_launcher_icon = R.drawable.nnl_asm_native_bm_launcher_icon;
        public static final int nnl_asm_native_fps_ic = R.drawable.nnl_asm_native_fps_ic;
        public static final int nnl_asm_native_fps_ic_fingerprint_error = R.drawable.nnl_asm_native_fps_ic_fingerprint_error;
        public static final int nnl_asm_native_fps_launcher_icon = R.drawable.nnl_asm_native_fps_launcher_icon;
        public static final int nnl_asmsdk_decline_btn_shape = R.drawable.nnl_asmsdk_decline_btn_shape;
        public static final int nnl_button_background = R.drawable.nnl_button_background;
        public static final int nnl_mfac_uaf_toast_shape = R.drawable.nnl_mfac_uaf_toast_shape;
        public static final int pin_cursor = R.drawable.pin_cursor;
        public static final int rounded_sheet_dialog_bg = R.drawable.rounded_sheet_dialog_bg;
        public static final int rounded_textview = R.drawable.rounded_textview;
        /**
         * A drawable, distinct in value from the view id AppIds.sdk_nal_header_image of the same
         * name.
         */
        public static final int sdk_nal_header_image = R.drawable.sdk_nal_header_image;
        public static final int sharp_corner = R.drawable.sharp_corner;
        public static final int tmobile_logo = R.drawable.tmobile_logo;
        public static final int user_satisfied_icon = R.drawable.user_satisfied_icon;
    }

    /**
     * Style ids. styleIds repeats nine of the NNL entries but not NNLMessageDialogTheme or
     * NNLSelectAuthenticatorTheme. AppTheme, SdkTheme and TmoButton appear only here.
     */
    public static final class StyleIds {
        public static final int AppTheme = R.style.AppTheme;
        public static final int NNLAuthorizeButtonStyle = R.style.NNLAuthorizeButtonStyle;
        public static final int NNLBaseTheme = R.style.NNLBaseTheme;
        public static final int NNLButtonStyle = R.style.NNLButtonStyle;
        public static final int NNLDeclineButtonStyle = R.style.NNLDeclineButtonStyle;
        public static final int NNLDialogTheme = R.style.NNLDialogTheme;
        public static final int NNLFPDialogTheme = R.style.NNLFPDialogTheme;
        public static final int NNLMessageDialogTheme = R.style.NNLMessageDialogTheme;
        public static final int NNLSelectAuthenticatorTheme = R.style.NNLSelectAuthenticatorTheme;
        public static final int NNLSelectionDialogTheme = R.style.NNLSelectionDialogTheme;
        public static final int NNLThemeTransparent = R.style.NNLThemeTransparent;
        public static final int NNLYesNoButtonStyle = R.style.NNLYesNoButtonStyle;
        public static final int SdkTheme = R.style.SdkTheme;
        public static final int TmoButton = R.style.TmoButton;
    }

    /**
     * Layout ids. layoutIds repeats the six fps and select-dialog layouts but none of the
     * nnl_mfac_uaf_ ones.
     */
    public static final class LayoutIds {
        public static final int activity_push_bio = R.layout.activity_push_bio;
        public static final int activity_push_pin = R.layout.activity_push_pin;
        public static final int activity_sign_up_web_view = R.layout.activity_sign_up_web_view;
        public static final int activity_torvoza_webview = R.layout.activity_torvoza_webview;
        public static final int activity_web_view = R.layout.activity_web_view;
        public static final int nnl_asm_native_fps_activity_main = R.layout.nnl_asm_native_fps_activity_main;
        public static final int nnl_asm_native_fps_dialog_container = R.layout.nnl_asm_native_fps_dialog_container;
        public static final int nnl_asm_native_fps_dialog_content = R.layout.nnl_asm_native_fps_dialog_content;
        public static final int nnl_asmsdk_cor_conf_confirmation_layout = R.layout.nnl_asmsdk_cor_conf_confirmation_layout;
        public static final int nnl_mfac_uaf_authenticator_row = R.layout.nnl_mfac_uaf_authenticator_row;
        public static final int nnl_mfac_uaf_message_dialog = R.layout.nnl_mfac_uaf_message_dialog;
        public static final int nnl_mfac_uaf_select_authenticator = R.layout.nnl_mfac_uaf_select_authenticator;
        public static final int nnl_select_from_dialog_layout = R.layout.nnl_select_from_dialog_layout;
        public static final int nnl_select_from_dialog_list_item = R.layout.nnl_select_from_dialog_list_item;
        public static final int progress_dialog = R.layout.progress_dialog;
        public static final int sdk_nal_activity = R.layout.sdk_nal_activity;
    }

    /**
     * Each field holds only a dimension id. The size in a name such as dimenMargin16dp is whatever
     * the resource defines, and nothing here ties the name to the value.
     */
    public static final class Dimen {
        public static final int activity_horizontal_margin = R.dimen.activity_horizontal_margin;
        public static final int activity_vertical_margin = R.dimen.activity_vertical_margin;
        public static final int dimenMargin0dp = R.dimen.dimenMargin0dp;
        public static final int dimenMargin16dp = R.dimen.dimenMargin16dp;
        public static final int dimenMargin32dp = R.dimen.dimenMargin32dp;
        public static final int dimenMargin35dp = R.dimen.dimenMargin35dp;
        public static final int dimenMargin4dp = R.dimen.dimenMargin4dp;
        public static final int dimenMargin72dp = R.dimen.dimenMargin72dp;
        public static final int dimenMargin8dp = R.dimen.dimenMargin8dp;
        public static final int dimenSize16sp = R.dimen.dimenSize16sp;
        public static final int dimenSize32sp = R.dimen.dimenSize32sp;
        public static final int dimenSize48sp = R.dimen.dimenSize48sp;
        public static final int double_space = R.dimen.double_space;
        public static final int double_space_fontsize = R.dimen.double_space_fontsize;
        public static final int fifteen_dp = R.dimen.fifteen_dp;
        public static final int fifty_dp = R.dimen.fifty_dp;
        public static final int half_space = R.dimen.half_space;
        public static final int quad_space = R.dimen.quad_space;
        public static final int seventeen_sp = R.dimen.seventeen_sp;
        public static final int space = R.dimen.space;
        public static final int space_and_half = R.dimen.space_and_half;
        public static final int ten_dp = R.dimen.ten_dp;
        public static final int thirty_dp = R.dimen.thirty_dp;
        public static final int thirtyfour_dp = R.dimen.thirtyfour_dp;
        public static final int thirtytwo_sp = R.dimen.thirtytwo_sp;
        public static final int triple_space = R.dimen.triple_space;
        public static final int twenty_dp = R.dimen.twenty_dp;
        public static final int view_padding_common = R.dimen.view_padding_common;
    }

    /**
     * Attribute ids, used for theme lookups and not as direct values. attrIds holds the same three
     * entries.
     */
    public static final class AttrIds {
        /**
         * An attribute, distinct in value from the color ColorIds.nnl_button_color of the same
         * name.
         */
        public static final int nnl_button_color = R.attr.nnl_button_color;
        public static final int nnl_button_drawable = R.attr.nnl_button_drawable;
        public static final int nnl_button_text_color = R.attr.nnl_button_text_color;
    }

    /**
     * Ids of files under res/raw. Their bytes are read through Resources.openRawResource with
     * these ids.
     */
    public static final class Raw {
        public static final int asmdescriptors = R.raw.asmdescriptors;
        public static final int injectedappsdk = R.raw.injectedappsdk;
        public static final int mfac_config = R.raw.mfac_config;
        public static final int webappsdk = R.raw.webappsdk;
        public static final int webnnlsdk = R.raw.webnnlsdk;
    }

    /**
     * Launcher icon ids from the mipmap folders. The drawable ic_launcher_background and
     * ic_launcher_foreground entries are separate resources.
     */
    public static final class Mipmap {
        public static final int ic_launcher = R.mipmap.ic_launcher;
        public static final int ic_launcher_round = R.mipmap.ic_launcher_round;
    }

    /**
     * Font resource ids, which are resolved to typefaces through ResourcesCompat.getFont or the
     * font attribute.
     */
    public static final class Font {
        public static final int asdk_roboto_regular = R.font.asdk_roboto_regular;
        public static final int asdk_sfpro_text_regular = R.font.asdk_sfpro_text_regular;
        public static final int asdk_tele_grotesk_bold = R.font.asdk_tele_grotesk_bold;
        public static final int asdk_tele_grotesk_ultra = R.font.asdk_tele_grotesk_ultra;
    }

    /** The same entry as XmlIds: both group names are read. */
    public static final class Xml {
        public static final int provider_paths = R.xml.provider_paths;
    }

    public static final class XmlIds {
        public static final int provider_paths = R.xml.provider_paths;
    }

    /**
     * Holds the id of the integer resource, not the integer itself. Reading the number takes
     * Resources.getInteger with this id.
     */
    public static final class IntegerRefIds {
        public static final int nal_ime_action_id = R.integer.nal_ime_action_id;
    }

    /** String ids under the group name that the TV screens read. */
    public static final class Strings {
        /**
         * None of these ids is in StringIds, so they can be reached only under this group name.
         */
        public static final int accessibility_on = R.string.accessibility_on;
        public static final int manage_recordings_scheduled_series_title = R.string.manage_recordings_scheduled_series_title;
        public static final int record_button_title = R.string.record_button_title;
        public static final int subscribed_text = R.string.subscribed_text;
        public static final int subscription_required_text = R.string.subscription_required_text;
        public static final int voice_search_empty_state_message = R.string.voice_search_empty_state_message;
    }

    /** The TV screens' group names (AppStyles ... AppDimens) for the same ids. */
    public static final class AppStyles {
        /**
         * These styles are in neither StyleIds nor styleIds.
         */
        public static final int FilterDialog = R.style.FilterDialog;
        public static final int FullScreenDialog = R.style.FullScreenDialog;
        public static final int OverlayDialog = R.style.OverlayDialog;
    }

    /**
     * None of these layouts appear in LayoutIds or layoutIds.
     */
    public static final class AppLayouts {
        public static final int badge_item_debug = R.layout.badge_item_debug;
        public static final int badge_item_just_added = R.layout.badge_item_just_added;
        public static final int badge_item_live = R.layout.badge_item_live;
        public static final int badge_item_new = R.layout.badge_item_new;
        public static final int badge_item_new_episode = R.layout.badge_item_new_episode;
        public static final int badge_item_recording = R.layout.badge_item_recording;
        public static final int badge_item_schedule = R.layout.badge_item_schedule;
        public static final int badge_item_upcoming = R.layout.badge_item_upcoming;
        public static final int dialog_filter = R.layout.dialog_filter;
        public static final int filter_overlay_column = R.layout.filter_overlay_column;
    }

    public static final class AppColors {
        /**
         * These colors are not in ColorIds.
         */
        public static final int filter_btn_apply_norm = R.color.filter_btn_apply_norm;
        public static final int filter_btn_apply_textColor_normal = R.color.filter_btn_apply_textColor_normal;
        public static final int highlight = R.color.highlight;
    }

    public static final class AppDrawables {
        /**
         * These drawables are not in DrawableIds.
         */
        public static final int icon_recorded = R.drawable.icon_recorded;
        public static final int recording_circle = R.drawable.recording_circle;
        public static final int series_icon = R.drawable.series_icon;
    }

    public static final class AppDimens {
        /**
         * This dimension is not in Dimen.
         */
        public static final int badge_drawee_layout_height = R.dimen.badge_drawee_layout_height;
    }

    /** Lower-case group names (stringIds ... styleIds) as the fps R class reads them. */
    public static final class stringIds {
        /**
         * Each entry equals the StringIds field of the same name. An nnl_ string added there is
         * not visible here unless it is added to this group too.
         */
        public static final int nnl_asm_auth_default_prompt = R.string.nnl_asm_auth_default_prompt;
        public static final int nnl_asm_biometric_description = R.string.nnl_asm_biometric_description;
        public static final int nnl_asm_native_bm_title = R.string.nnl_asm_native_bm_title;
        public static final int nnl_asm_native_fps_cancel = R.string.nnl_asm_native_fps_cancel;
        public static final int nnl_asm_native_fps_description = R.string.nnl_asm_native_fps_description;
        public static final int nnl_asm_native_fps_error_description = R.string.nnl_asm_native_fps_error_description;
        public static final int nnl_asm_native_fps_hint = R.string.nnl_asm_native_fps_hint;
        public static final int nnl_asm_native_fps_no_fp_template = R.string.nnl_asm_native_fps_no_fp_template;
        public static final int nnl_asm_native_fps_not_recognized = R.string.nnl_asm_native_fps_not_recognized;
        public static final int nnl_asm_native_fps_ok = R.string.nnl_asm_native_fps_ok;
        public static final int nnl_asm_native_fps_title = R.string.nnl_asm_native_fps_title;
        public static final int nnl_asm_native_nexus_fps_description = R.string.nnl_asm_native_nexus_fps_description;
        public static final int nnl_asm_reg_default_prompt = R.string.nnl_asm_reg_default_prompt;
        public static final int nnl_asm_trans_default_prompt = R.string.nnl_asm_trans_default_prompt;
        public static final int nnl_asmsdk_click_to_authorize = R.string.nnl_asmsdk_click_to_authorize;
        public static final int nnl_asmsdk_click_to_decline = R.string.nnl_asmsdk_click_to_decline;
        public static final int nnl_asmsdk_uaf_select_user = R.string.nnl_asmsdk_uaf_select_user;
        public static final int nnl_common_app_name = R.string.nnl_common_app_name;
        public static final int nnl_common_please_wait = R.string.nnl_common_please_wait;
        public static final int nnl_setup_domain = R.string.nnl_setup_domain;
        public static final int nnl_sign_in_domain = R.string.nnl_sign_in_domain;
        public static final int nnl_transact_domain = R.string.nnl_transact_domain;
    }

    /**
     * A subset of AppIds, each entry equal to AppIds' field of the same name. An id that is only
     * in AppIds cannot be read under this name.
     */
    public static final class appIds {
        public static final int COLUMN_TAG = R.id.COLUMN_TAG;
        public static final int ROW_TAG = R.id.ROW_TAG;
        public static final int asm_presence_authorize_button = R.id.asm_presence_authorize_button;
        public static final int asm_presence_decline_button = R.id.asm_presence_decline_button;
        public static final int asm_presence_text_view = R.id.asm_presence_text_view;
        public static final int buttonPanel = R.id.buttonPanel;
        public static final int buttons_container = R.id.buttons_container;
        public static final int cancel_button = R.id.cancel_button;
        public static final int dialogHeaderText = R.id.dialogHeaderText;
        public static final int dialogListView = R.id.dialogListView;
        public static final int ext_scroll_view = R.id.ext_scroll_view;
        public static final int fallback_button = R.id.fallback_button;
        public static final int fingerprint = R.id.fingerprint;
        public static final int fingerprint_container = R.id.fingerprint_container;
        public static final int fingerprint_description = R.id.fingerprint_description;
        public static final int fingerprint_icon = R.id.fingerprint_icon;
        public static final int fingerprint_status = R.id.fingerprint_status;
        public static final int lytHeader = R.id.lytHeader;
        public static final int ok_cancel_button = R.id.ok_cancel_button;
        public static final int top_linear_layout = R.id.top_linear_layout;
        public static final int transaction_content = R.id.transaction_content;
    }

    public static final class colorIds {
        /**
         * A subset of ColorIds with equal values.
         */
        public static final int background_dark = R.color.background_dark;
        public static final int fingerprint_dialog_text_light_color = R.color.fingerprint_dialog_text_light_color;
        public static final int nnl_button_color = R.color.nnl_button_color;
        public static final int nnl_button_decline_bg = R.color.nnl_button_decline_bg;
        public static final int nnl_button_text_color = R.color.nnl_button_text_color;
        public static final int nnl_hint_color = R.color.nnl_hint_color;
        public static final int nnl_transaction_text_color = R.color.nnl_transaction_text_color;
        public static final int nnl_warning_color = R.color.nnl_warning_color;
    }

    public static final class drawableIds {
        /**
         * A subset of DrawableIds with equal values.
         */
        public static final int nnl_asm_native_bm_launcher_icon = R.drawable.nnl_asm_native_bm_launcher_icon;
        public static final int nnl_asm_native_fps_ic = R.drawable.nnl_asm_native_fps_ic;
        public static final int nnl_asm_native_fps_ic_fingerprint_error = R.drawable.nnl_asm_native_fps_ic_fingerprint_error;
        public static final int nnl_asm_native_fps_launcher_icon = R.drawable.nnl_asm_native_fps_launcher_icon;
        public static final int nnl_asmsdk_decline_btn_shape = R.drawable.nnl_asmsdk_decline_btn_shape;
        public static final int nnl_button_background = R.drawable.nnl_button_background;
        public static final int rounded_sheet_dialog_bg = R.drawable.rounded_sheet_dialog_bg;
    }

    public static final class styleIds {
        /**
         * A subset of StyleIds with equal values.
         */
        public static final int NNLAuthorizeButtonStyle = R.style.NNLAuthorizeButtonStyle;
        public static final int NNLBaseTheme = R.style.NNLBaseTheme;
        public static final int NNLButtonStyle = R.style.NNLButtonStyle;
        public static final int NNLDeclineButtonStyle = R.style.NNLDeclineButtonStyle;
        public static final int NNLDialogTheme = R.style.NNLDialogTheme;
        public static final int NNLFPDialogTheme = R.style.NNLFPDialogTheme;
        public static final int NNLSelectionDialogTheme = R.style.NNLSelectionDialogTheme;
        public static final int NNLThemeTransparent = R.style.NNLThemeTransparent;
        public static final int NNLYesNoButtonStyle = R.style.NNLYesNoButtonStyle;
    }

    public static final class layoutIds {
        /**
         * A subset of LayoutIds with equal values.
         */
        public static final int nnl_asm_native_fps_activity_main = R.layout.nnl_asm_native_fps_activity_main;
        public static final int nnl_asm_native_fps_dialog_container = R.layout.nnl_asm_native_fps_dialog_container;
        public static final int nnl_asm_native_fps_dialog_content = R.layout.nnl_asm_native_fps_dialog_content;
        public static final int nnl_asmsdk_cor_conf_confirmation_layout = R.layout.nnl_asmsdk_cor_conf_confirmation_layout;
        public static final int nnl_select_from_dialog_layout = R.layout.nnl_select_from_dialog_layout;
        public static final int nnl_select_from_dialog_list_item = R.layout.nnl_select_from_dialog_list_item;
    }

    public static final class attrIds {
        /**
         * The same three attribute ids as AttrIds.
         */
        public static final int nnl_button_color = R.attr.nnl_button_color;
        public static final int nnl_button_drawable = R.attr.nnl_button_drawable;
        public static final int nnl_button_text_color = R.attr.nnl_button_text_color;
    }

    /** The group names string and id as the environment and exception-handler R classes read them. */
    public static final class string {
        /**
         * Equal to StringIds.app_name.
         */
        public static final int app_name = R.string.app_name;
    }

    public static final class id {
        /**
         * Equal to the top-level buttonPanel and to AppIds.buttonPanel and appIds.buttonPanel.
         */
        public static final int buttonPanel = R.id.buttonPanel;
    }
}

/*
 * Re-exports resource identifiers under package app.resource. Each int constant is copied from the
 * matching nested class of app.buildinfo.ResourceIds, so code can depend on these names instead of
 * on that class. Twelve static nested holder classes group the constants by kind, and every field
 * keeps the exact name of the constant it copies. Some holders read from a source class with a
 * different name: ProviderIds from Xml, ThemeIds from StyleIds and ViewIds from AppIds, while Raw,
 * Mipmap, Font and Dimen only lack the Ids suffix. Nothing here computes anything or holds mutable
 * state, since every field is public, static, final and assigned exactly once.
 */
package app.resource;

/**
 * All resource IDs are below.
 */
public final class ResourceIds {

    /**
     * Holder for the one identifier read from app.buildinfo.ResourceIds.Xml. The holder name and
     * the source class name differ, so a text search for the source class does not find this alias
     * by its holder name.
     */
    public static final class ProviderIds {
        /**
         * If the source field is a compile-time constant (a static final int with a constant
         * initializer), javac copies its value into this field and into every class that reads it.
         * For example, a caller reading ProviderIds.provider_paths then carries that value in its
         * own class file and sees a change only after it is recompiled. If the source is not a
         * constant, the value is instead read when ProviderIds is first initialized.
         */
        public static final int provider_paths = app.buildinfo.ResourceIds.Xml.provider_paths;
    }

    /**
     * Style identifiers, all copied from app.buildinfo.ResourceIds.StyleIds. There is no source
     * class named Theme, so a new entry here must first exist in StyleIds or this file stops
     * compiling.
     */
    public static final class ThemeIds {
        /**
         * When the source values are not compile-time constants, reading ThemeIds.AppTheme
         * initializes ThemeIds only. StringIds and the other holders stay uninitialized until they
         * are first used themselves.
         */
        public static final int AppTheme = app.buildinfo.ResourceIds.StyleIds.AppTheme;
        public static final int NNLAuthorizeButtonStyle = app.buildinfo.ResourceIds.StyleIds.NNLAuthorizeButtonStyle;
        public static final int NNLBaseTheme = app.buildinfo.ResourceIds.StyleIds.NNLBaseTheme;
        public static final int NNLButtonStyle = app.buildinfo.ResourceIds.StyleIds.NNLButtonStyle;
        public static final int NNLDeclineButtonStyle = app.buildinfo.ResourceIds.StyleIds.NNLDeclineButtonStyle;
        /**
         * NNLFPDialogTheme and NNLDialogTheme on the next line are separate constants whose names
         * differ only by FP. Swapping one for the other still compiles, so take the exact name of
         * the intended style.
         */
        public static final int NNLFPDialogTheme = app.buildinfo.ResourceIds.StyleIds.NNLFPDialogTheme;
        public static final int NNLDialogTheme = app.buildinfo.ResourceIds.StyleIds.NNLDialogTheme;
        public static final int NNLMessageDialogTheme = app.buildinfo.ResourceIds.StyleIds.NNLMessageDialogTheme;
        public static final int NNLSelectionDialogTheme = app.buildinfo.ResourceIds.StyleIds.NNLSelectionDialogTheme;
        public static final int NNLThemeTransparent = app.buildinfo.ResourceIds.StyleIds.NNLThemeTransparent;
        public static final int NNLYesNoButtonStyle = app.buildinfo.ResourceIds.StyleIds.NNLYesNoButtonStyle;
        /**
         * SdkTheme and AppTheme are both plain ints like every other field in this file. The type
         * system therefore does not stop a style identifier from being passed where a string or
         * layout identifier is expected.
         */
        public static final int SdkTheme = app.buildinfo.ResourceIds.StyleIds.SdkTheme;
        public static final int NNLSelectAuthenticatorTheme = app.buildinfo.ResourceIds.StyleIds.NNLSelectAuthenticatorTheme;
    }

    /**
     * String identifiers copied one-for-one from app.buildinfo.ResourceIds.StringIds. Both classes
     * have the same simple name, so the full app.buildinfo prefix in each initializer is required.
     * Inside this holder a bare StringIds names this member class itself, which shadows any import
     * of the source class.
     */
    public static final class StringIds {
        /**
         * The nnl_appsdk_, nnl_asmsdk_ and nnl_asm_ prefixes are kept exactly as in the source. A
         * search for any of these names therefore finds both the source declaration and this
         * alias.
         */
        public static final int nnl_appsdk_select_fido_client = app.buildinfo.ResourceIds.StringIds.nnl_appsdk_select_fido_client;
        public static final int nnl_appsdk_unknown = app.buildinfo.ResourceIds.StringIds.nnl_appsdk_unknown;
        public static final int nnl_asmsdk_uaf_select_user = app.buildinfo.ResourceIds.StringIds.nnl_asmsdk_uaf_select_user;
        /**
         * The default prompts for auth, reg and trans are three separate identifiers. This holder
         * only stores the ints, so choosing among them is left to the code that reads them.
         */
        public static final int nnl_asm_auth_default_prompt = app.buildinfo.ResourceIds.StringIds.nnl_asm_auth_default_prompt;
        public static final int nnl_asm_reg_default_prompt = app.buildinfo.ResourceIds.StringIds.nnl_asm_reg_default_prompt;
        public static final int nnl_asm_trans_default_prompt = app.buildinfo.ResourceIds.StringIds.nnl_asm_trans_default_prompt;
        public static final int nnl_asm_biometric_description = app.buildinfo.ResourceIds.StringIds.nnl_asm_biometric_description;
        public static final int nnl_asm_native_fps_cancel = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_cancel;
        public static final int nnl_asm_native_fps_description = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_description;
        /**
         * nnl_asm_native_fps_description on the line above and
         * nnl_asm_native_fps_fingerprint_description here are distinct constants. The longer name
         * is not a sub-entry of the shorter one.
         */
        public static final int nnl_asm_native_fps_fingerprint_description = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_fingerprint_description;
        public static final int nnl_asm_native_fps_no_fp_template = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_no_fp_template;
        public static final int nnl_asm_native_fps_hint = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_hint;
        public static final int nnl_asm_native_bm_title = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_bm_title;
        public static final int nnl_asm_native_nexus_fps_description = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_nexus_fps_description;
        public static final int nnl_asmsdk_click_to_authorize = app.buildinfo.ResourceIds.StringIds.nnl_asmsdk_click_to_authorize;
        public static final int nnl_asmsdk_click_to_decline = app.buildinfo.ResourceIds.StringIds.nnl_asmsdk_click_to_decline;
        public static final int nnl_select_auth_method = app.buildinfo.ResourceIds.StringIds.nnl_select_auth_method;
        /**
         * The nnl_result_type_ block down to system_canceled gives one string identifier per
         * result name. Nothing in this class ties a result value to its string, so adding or
         * removing a line here does not change how any result is reported.
         */
        public static final int nnl_result_type_canceled = app.buildinfo.ResourceIds.StringIds.nnl_result_type_canceled;
        public static final int nnl_result_type_constraint_err = app.buildinfo.ResourceIds.StringIds.nnl_result_type_constraint_err;
        public static final int nnl_result_type_success = app.buildinfo.ResourceIds.StringIds.nnl_result_type_success;
        public static final int nnl_result_type_server_error = app.buildinfo.ResourceIds.StringIds.nnl_result_type_server_error;
        public static final int nnl_result_type_server_reg_not_found = app.buildinfo.ResourceIds.StringIds.nnl_result_type_server_reg_not_found;
        public static final int nnl_result_type_server_user_not_found = app.buildinfo.ResourceIds.StringIds.nnl_result_type_server_user_not_found;
        public static final int nnl_result_type_server_uvi_not_match = app.buildinfo.ResourceIds.StringIds.nnl_result_type_server_uvi_not_match;
        public static final int nnl_result_type_bad_session = app.buildinfo.ResourceIds.StringIds.nnl_result_type_bad_session;
        public static final int nnl_result_type_attestation_not_private = app.buildinfo.ResourceIds.StringIds.nnl_result_type_attestation_not_private;
        public static final int nnl_result_type_connection_error = app.buildinfo.ResourceIds.StringIds.nnl_result_type_connection_error;
        public static final int nnl_result_type_fallback = app.buildinfo.ResourceIds.StringIds.nnl_result_type_fallback;
        public static final int nnl_result_type_failure = app.buildinfo.ResourceIds.StringIds.nnl_result_type_failure;
        public static final int nnl_result_type_key_disappeared_permanently = app.buildinfo.ResourceIds.StringIds.nnl_result_type_key_disappeared_permanently;
        public static final int nnl_result_type_user_lockout = app.buildinfo.ResourceIds.StringIds.nnl_result_type_user_lockout;
        public static final int nnl_result_type_not_enrolled = app.buildinfo.ResourceIds.StringIds.nnl_result_type_not_enrolled;
        public static final int nnl_result_type_not_installed = app.buildinfo.ResourceIds.StringIds.nnl_result_type_not_installed;
        public static final int nnl_result_type_encoding_error = app.buildinfo.ResourceIds.StringIds.nnl_result_type_encoding_error;
        public static final int nnl_result_type_invalid_qr = app.buildinfo.ResourceIds.StringIds.nnl_result_type_invalid_qr;
        public static final int nnl_result_type_invalid_state = app.buildinfo.ResourceIds.StringIds.nnl_result_type_invalid_state;
        public static final int nnl_result_type_invalid_server_response = app.buildinfo.ResourceIds.StringIds.nnl_result_type_invalid_server_response;
        public static final int nnl_result_type_no_match = app.buildinfo.ResourceIds.StringIds.nnl_result_type_no_match;
        public static final int nnl_result_type_system_canceled = app.buildinfo.ResourceIds.StringIds.nnl_result_type_system_canceled;
        /**
         * nnl_msg_cancel here and label_cancel further down are different constants read from
         * different source fields, even though both names mention cancel.
         */
        public static final int nnl_msg_cancel = app.buildinfo.ResourceIds.StringIds.nnl_msg_cancel;
        public static final int nnl_msg_detail_description = app.buildinfo.ResourceIds.StringIds.nnl_msg_detail_description;
        public static final int nnl_asm_native_fps_title = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_title;
        public static final int nnl_asm_native_fps_ok = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_ok;
        public static final int nnl_asm_native_fps_not_recognized = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_not_recognized;
        public static final int nnl_asm_native_fps_error_description = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_error_description;
        /**
         * nnl_common_app_name and the later app_name are two distinct constants copied from two
         * distinct source fields. They are not aliases of each other in this file.
         */
        public static final int nnl_common_app_name = app.buildinfo.ResourceIds.StringIds.nnl_common_app_name;
        public static final int nnl_common_please_wait = app.buildinfo.ResourceIds.StringIds.nnl_common_please_wait;
        /**
         * Each title and description in this run, fingerprint and iris alike, is its own constant.
         * The pairing exists only in the names, and nothing here links a title to its description.
         */
        public static final int nnl_sharp_fp_title = app.buildinfo.ResourceIds.StringIds.nnl_sharp_fp_title;
        public static final int nnl_sharp_fp_description = app.buildinfo.ResourceIds.StringIds.nnl_sharp_fp_description;
        public static final int nnl_fujitsu_fp_title = app.buildinfo.ResourceIds.StringIds.nnl_fujitsu_fp_title;
        public static final int nnl_fujitsu_fp_description = app.buildinfo.ResourceIds.StringIds.nnl_fujitsu_fp_description;
        public static final int nnl_sony_fp_title = app.buildinfo.ResourceIds.StringIds.nnl_sony_fp_title;
        public static final int nnl_sony_fp_description = app.buildinfo.ResourceIds.StringIds.nnl_sony_fp_description;
        public static final int nnl_fujitsu_iris_title = app.buildinfo.ResourceIds.StringIds.nnl_fujitsu_iris_title;
        public static final int nnl_fujitsu_iris_description = app.buildinfo.ResourceIds.StringIds.nnl_fujitsu_iris_description;
        /**
         * The three domain identifiers for setup, sign-in and transact are read from the same
         * source class as the rest and share no value by construction.
         */
        public static final int nnl_setup_domain = app.buildinfo.ResourceIds.StringIds.nnl_setup_domain;
        public static final int nnl_sign_in_domain = app.buildinfo.ResourceIds.StringIds.nnl_sign_in_domain;
        public static final int nnl_transact_domain = app.buildinfo.ResourceIds.StringIds.nnl_transact_domain;
        /**
         * From here on, the names drop the nnl_ prefix. They are still read from
         * app.buildinfo.ResourceIds.StringIds and typed and stored exactly like the entries above.
         */
        public static final int null_context = app.buildinfo.ResourceIds.StringIds.null_context;
        public static final int private_key_mandatory = app.buildinfo.ResourceIds.StringIds.private_key_mandatory;
        public static final int pin_length = app.buildinfo.ResourceIds.StringIds.pin_length;
        public static final int session_expired_invalid = app.buildinfo.ResourceIds.StringIds.session_expired_invalid;
        public static final int incorrect_pin_two_times = app.buildinfo.ResourceIds.StringIds.incorrect_pin_two_times;
        public static final int pin_validation_text = app.buildinfo.ResourceIds.StringIds.pin_validation_text;
        public static final int no_session_initialized = app.buildinfo.ResourceIds.StringIds.no_session_initialized;

        /**
         * This group begins a second naming style. It is still the same holder, so these constants
         * are reached as StringIds.app_name and not through a separate class.
         */
        public static final int app_name = app.buildinfo.ResourceIds.StringIds.app_name;
        public static final int title_activity_push_bio = app.buildinfo.ResourceIds.StringIds.title_activity_push_bio;
        public static final int bio_confirmed_title = app.buildinfo.ResourceIds.StringIds.bio_confirmed_title;
        public static final int bio_confirmed_msg = app.buildinfo.ResourceIds.StringIds.bio_confirmed_msg;
        public static final int bio_failure_title = app.buildinfo.ResourceIds.StringIds.bio_failure_title;
        public static final int bio_failure_msg = app.buildinfo.ResourceIds.StringIds.bio_failure_msg;
        /**
         * bio_failure_msg_2FA differs from bio_failure_msg only by its suffix, which includes
         * upper-case letters. Java names are case-sensitive, so callers must use this exact
         * spelling.
         */
        public static final int bio_failure_msg_2FA = app.buildinfo.ResourceIds.StringIds.bio_failure_msg_2FA;
        public static final int confirm_identify_msg = app.buildinfo.ResourceIds.StringIds.confirm_identify_msg;
        /**
         * btn_ok and label_cancel use different prefixes for button text. Both prefixes are kept
         * as they are in the source, because each alias must match its source name.
         */
        public static final int btn_ok = app.buildinfo.ResourceIds.StringIds.btn_ok;
        public static final int label_cancel = app.buildinfo.ResourceIds.StringIds.label_cancel;
        public static final int verify_identify = app.buildinfo.ResourceIds.StringIds.verify_identify;
        public static final int channel_description = app.buildinfo.ResourceIds.StringIds.channel_description;
        public static final int channel_name = app.buildinfo.ResourceIds.StringIds.channel_name;
        public static final int notification_channel_name = app.buildinfo.ResourceIds.StringIds.notification_channel_name;
        /**
         * unknown_exception closes the block started at app_name. The blank line below only
         * separates groups and has no effect on initialization order or values.
         */
        public static final int unknown_exception = app.buildinfo.ResourceIds.StringIds.unknown_exception;

        /**
         * These three lines have no space after the equals sign. That is formatting only, and the
         * values come from StringIds exactly like the other fields.
         */
        public static final int no_debug_logs =app.buildinfo.ResourceIds.StringIds.no_debug_logs;
        public static final int send_debug_logs =app.buildinfo.ResourceIds.StringIds.send_debug_logs;
        public static final int redirect_to_home =app.buildinfo.ResourceIds.StringIds.redirect_to_home;

        /**
         * pop_token_error, bad_oauth_params and bad_dat_token form their own short group. As with
         * every field here, the int is the identifier of a string, not the string itself.
         */
        public static final int pop_token_error = app.buildinfo.ResourceIds.StringIds.pop_token_error;
        public static final int bad_oauth_params = app.buildinfo.ResourceIds.StringIds.bad_oauth_params;
        public static final int bad_dat_token = app.buildinfo.ResourceIds.StringIds.bad_dat_token;

        /**
         * The extra space after int on this line and the next has no effect. verify_pin_text and
         * enter_pin_text are ordinary constant fields like their neighbours.
         */
        public static final int  verify_pin_text = app.buildinfo.ResourceIds.StringIds.verify_pin_text;
        public static final int  enter_pin_text = app.buildinfo.ResourceIds.StringIds.enter_pin_text;
        /**
         * pin_oops_text and pin_oops_error_text are separate identifiers, and so are
         * pin_confirmed_text and pin_confirmed_text_msg. In each pair the longer name is a
         * different constant, not a variant of the shorter one.
         */
        public static final int pin_oops_text = app.buildinfo.ResourceIds.StringIds.pin_oops_text;
        public static final int pin_oops_error_text = app.buildinfo.ResourceIds.StringIds.pin_oops_error_text;
        public static final int pin_confirmed_text = app.buildinfo.ResourceIds.StringIds.pin_confirmed_text;
        public static final int pin_confirmed_text_msg = app.buildinfo.ResourceIds.StringIds.pin_confirmed_text_msg;



    }

    /**
     * Raw resource identifiers copied from app.buildinfo.ResourceIds.Raw. Only the holder name
     * adds the Ids suffix, and the field names match the source exactly.
     */
    public static final class RawIds {

        /**
         * Each raw entry is a separate identifier. Code that opens one of these resources receives
         * only this int from here, and resolving it into content happens wherever it is used.
         */
        public static final int asmdescriptors = app.buildinfo.ResourceIds.Raw.asmdescriptors;
        public static final int injectedappsdk = app.buildinfo.ResourceIds.Raw.injectedappsdk;
        public static final int mfac_config = app.buildinfo.ResourceIds.Raw.mfac_config;
        public static final int webappsdk = app.buildinfo.ResourceIds.Raw.webappsdk;
        public static final int webnnlsdk = app.buildinfo.ResourceIds.Raw.webnnlsdk;
    }

    /**
     * Launcher icon identifiers copied from app.buildinfo.ResourceIds.Mipmap under a holder name
     * that adds the Ids suffix.
     */
    public static final class MipmapIds {

        /**
         * ic_launcher and ic_launcher_round are separate constants. DrawableIds further down also
         * has ic_launcher_background and ic_launcher_foreground, which come from another source
         * class and cannot be swapped with these.
         */
        public static final int ic_launcher = app.buildinfo.ResourceIds.Mipmap.ic_launcher;
        public static final int ic_launcher_round = app.buildinfo.ResourceIds.Mipmap.ic_launcher_round;
    }

    /**
     * Layout identifiers read from app.buildinfo.ResourceIds.LayoutIds. The source has the same
     * simple name, so the same shadowing caution as for StringIds applies to its initializers.
     */
    public static final class LayoutIds {
        /**
         * activity_push_bio and activity_push_pin differ only in their last word. Each one needs
         * its own line here and its own source field.
         */
        public static final int activity_push_bio = app.buildinfo.ResourceIds.LayoutIds.activity_push_bio;
        public static final int activity_push_pin = app.buildinfo.ResourceIds.LayoutIds.activity_push_pin;
        public static final int nnl_asm_native_fps_activity_main = app.buildinfo.ResourceIds.LayoutIds.nnl_asm_native_fps_activity_main;
        /**
         * nnl_asm_native_fps_dialog_container and nnl_asm_native_fps_dialog_content are distinct
         * layouts. The container name does not imply that it includes the content layout.
         */
        public static final int nnl_asm_native_fps_dialog_container = app.buildinfo.ResourceIds.LayoutIds.nnl_asm_native_fps_dialog_container;
        public static final int nnl_asm_native_fps_dialog_content = app.buildinfo.ResourceIds.LayoutIds.nnl_asm_native_fps_dialog_content;
        public static final int nnl_asmsdk_cor_conf_confirmation_layout = app.buildinfo.ResourceIds.LayoutIds.nnl_asmsdk_cor_conf_confirmation_layout;
        /**
         * The row, message dialog and selection layouts under nnl_mfac_uaf_ are separate
         * identifiers, and so are the two nnl_select_from_dialog_ entries further down.
         */
        public static final int nnl_mfac_uaf_authenticator_row = app.buildinfo.ResourceIds.LayoutIds.nnl_mfac_uaf_authenticator_row;
        public static final int nnl_mfac_uaf_message_dialog = app.buildinfo.ResourceIds.LayoutIds.nnl_mfac_uaf_message_dialog;
        public static final int nnl_mfac_uaf_select_authenticator = app.buildinfo.ResourceIds.LayoutIds.nnl_mfac_uaf_select_authenticator;
        public static final int nnl_select_from_dialog_layout = app.buildinfo.ResourceIds.LayoutIds.nnl_select_from_dialog_layout;
        public static final int nnl_select_from_dialog_list_item = app.buildinfo.ResourceIds.LayoutIds.nnl_select_from_dialog_list_item;
    }

    /**
     * View identifiers copied from app.buildinfo.ResourceIds.AppIds, not from a class named View
     * or ViewIds. Tracing one of these fields back therefore means searching the source under the
     * AppIds name.
     */
    public static final class ViewIds {
        /**
         * cancel_button, ok_cancel_button and the later cancelBtn are three different constants.
         * Names here mix snake_case and camelCase as in the source, and each must be written
         * exactly.
         */
        public static final int cancel_button = app.buildinfo.ResourceIds.AppIds.cancel_button;
        public static final int fingerprint = app.buildinfo.ResourceIds.AppIds.fingerprint;
        public static final int fingerprint_description = app.buildinfo.ResourceIds.AppIds.fingerprint_description;
        public static final int fingerprint_icon = app.buildinfo.ResourceIds.AppIds.fingerprint_icon;
        public static final int fingerprint_status = app.buildinfo.ResourceIds.AppIds.fingerprint_status;
        public static final int fingerprint_container = app.buildinfo.ResourceIds.AppIds.fingerprint_container;
        public static final int user_icon = app.buildinfo.ResourceIds.AppIds.user_icon;
        public static final int ok_cancel_button = app.buildinfo.ResourceIds.AppIds.ok_cancel_button;
        public static final int buttons_container = app.buildinfo.ResourceIds.AppIds.buttons_container;
        public static final int lytHeader = app.buildinfo.ResourceIds.AppIds.lytHeader;
        public static final int ext_scroll_view = app.buildinfo.ResourceIds.AppIds.ext_scroll_view;
        public static final int fallback_button = app.buildinfo.ResourceIds.AppIds.fallback_button;
        public static final int auth_list_view = app.buildinfo.ResourceIds.AppIds.auth_list_view;
        public static final int user_pin = app.buildinfo.ResourceIds.AppIds.user_pin;
        public static final int long_click = app.buildinfo.ResourceIds.AppIds.long_click;
        public static final int rootView = app.buildinfo.ResourceIds.AppIds.rootView;
        /**
         * ROW_TAG and COLUMN_TAG are written in upper case like conventional Java constants. They
         * still come from AppIds like the view identifiers around them and are stored as plain
         * ints.
         */
        public static final int ROW_TAG = app.buildinfo.ResourceIds.AppIds.ROW_TAG;
        public static final int COLUMN_TAG = app.buildinfo.ResourceIds.AppIds.COLUMN_TAG;
        public static final int dialog_title = app.buildinfo.ResourceIds.AppIds.dialog_title;
        public static final int transaction_content = app.buildinfo.ResourceIds.AppIds.transaction_content;
        public static final int login_progress = app.buildinfo.ResourceIds.AppIds.login_progress;
        public static final int asm_presence_text_view = app.buildinfo.ResourceIds.AppIds.asm_presence_text_view;
        public static final int asm_presence_authorize_button = app.buildinfo.ResourceIds.AppIds.asm_presence_authorize_button;
        public static final int asm_presence_decline_button = app.buildinfo.ResourceIds.AppIds.asm_presence_decline_button;
        /**
         * dialogHeaderText and dialogListView use camelCase while dialog_title above uses
         * snake_case. Each name simply mirrors its source field.
         */
        public static final int dialogHeaderText = app.buildinfo.ResourceIds.AppIds.dialogHeaderText;
        public static final int dialogListView = app.buildinfo.ResourceIds.AppIds.dialogListView;
        public static final int avatarLogo = app.buildinfo.ResourceIds.AppIds.avatarLogo;
        public static final int tvMsg = app.buildinfo.ResourceIds.AppIds.tvMsg;
        public static final int tmo_image = app.buildinfo.ResourceIds.AppIds.tmo_image;
        public static final int top_linear_layout = app.buildinfo.ResourceIds.AppIds.top_linear_layout;
        public static final int successIcon = app.buildinfo.ResourceIds.AppIds.successIcon;
        public static final int cancelBtn = app.buildinfo.ResourceIds.AppIds.cancelBtn;
        /**
         * logo here and Logo_tmob further down are unrelated constants despite the shared word.
         * The capital L in the second one is part of its name.
         */
        public static final int logo = app.buildinfo.ResourceIds.AppIds.logo;
        public static final int item_icon = app.buildinfo.ResourceIds.AppIds.item_icon;
        public static final int item_title = app.buildinfo.ResourceIds.AppIds.item_title;
        public static final int item_description = app.buildinfo.ResourceIds.AppIds.item_description;
        public static final int buttons = app.buildinfo.ResourceIds.AppIds.buttons;
        public static final int buttonPanel = app.buildinfo.ResourceIds.AppIds.buttonPanel;
        public static final int Logo_tmob = app.buildinfo.ResourceIds.AppIds.Logo_tmob;
        /**
         * The pin_ view group runs to the end of this holder. The extra space before verifyPin_btn
         * is formatting only.
         */
        public static final int pin_layout = app.buildinfo.ResourceIds.AppIds.pin_layout;
        public static final int  verifyPin_btn = app.buildinfo.ResourceIds.AppIds.verifyPin_btn;
        public static final int text_pin_info_title = app.buildinfo.ResourceIds.AppIds.text_pin_info_title;
        public static final int text_pin_info = app.buildinfo.ResourceIds.AppIds.text_pin_info;
        public static final int pin_cancel_icon = app.buildinfo.ResourceIds.AppIds.pin_cancel_icon;
        public static final int pin_description_text = app.buildinfo.ResourceIds.AppIds.pin_description_text;
    }

    /**
     * Font identifiers copied from app.buildinfo.ResourceIds.Font. This holder only renames the
     * enclosing class, and each field name matches its source.
     */
    public static final class FontIds {
        /**
         * The asdk_ prefix is kept exactly as in the source on all four fonts, including the two
         * tele_grotesk weights below, which are separate constants.
         */
        public static final int asdk_sfpro_text_regular = app.buildinfo.ResourceIds.Font.asdk_sfpro_text_regular;
        public static final int asdk_roboto_regular = app.buildinfo.ResourceIds.Font.asdk_roboto_regular;
        public static final int asdk_tele_grotesk_bold = app.buildinfo.ResourceIds.Font.asdk_tele_grotesk_bold;
        public static final int asdk_tele_grotesk_ultra = app.buildinfo.ResourceIds.Font.asdk_tele_grotesk_ultra;
    }


    /**
     * Drawable identifiers read from app.buildinfo.ResourceIds.DrawableIds. The shared simple name
     * means a bare DrawableIds inside this holder refers to this holder itself.
     */
    public static final class DrawableIds {

        /**
         * ic_launcher_background and ic_launcher_foreground are drawables, kept apart from the two
         * launcher entries in MipmapIds.
         */
        public static final int ic_launcher_background = app.buildinfo.ResourceIds.DrawableIds.ic_launcher_background;
        public static final int ic_launcher_foreground = app.buildinfo.ResourceIds.DrawableIds.ic_launcher_foreground;
        public static final int ic_stat_notifications = app.buildinfo.ResourceIds.DrawableIds.ic_stat_notifications;
        public static final int join_dude_satisfied = app.buildinfo.ResourceIds.DrawableIds.join_dude_satisfied;
        public static final int tmobile_logo = app.buildinfo.ResourceIds.DrawableIds.tmobile_logo;
        public static final int check = app.buildinfo.ResourceIds.DrawableIds.check;
        public static final int user_satisfied_icon = app.buildinfo.ResourceIds.DrawableIds.user_satisfied_icon;
        public static final int nnl_asm_launcher_icon = app.buildinfo.ResourceIds.DrawableIds.nnl_asm_launcher_icon;
        public static final int nnl_asm_native_fps_launcher_icon = app.buildinfo.ResourceIds.DrawableIds.nnl_asm_native_fps_launcher_icon;
        /**
         * nnl_asm_native_fps_ic_fingerprint_error and nnl_asm_native_fps_ic on the next line are
         * different drawables. The error variant is not derived from the plain one here.
         */
        public static final int nnl_asm_native_fps_ic_fingerprint_error = app.buildinfo.ResourceIds.DrawableIds.nnl_asm_native_fps_ic_fingerprint_error;
        public static final int nnl_asm_native_fps_ic = app.buildinfo.ResourceIds.DrawableIds.nnl_asm_native_fps_ic;
        public static final int nnl_asm_native_bm_launcher_icon = app.buildinfo.ResourceIds.DrawableIds.nnl_asm_native_bm_launcher_icon;
        /**
         * nnl_asmsdk_decline_btn_shape, nnl_button_background and nnl_mfac_uaf_toast_shape are
         * independent drawables. Only their prefixes group them.
         */
        public static final int nnl_asmsdk_decline_btn_shape = app.buildinfo.ResourceIds.DrawableIds.nnl_asmsdk_decline_btn_shape;
        public static final int nnl_button_background = app.buildinfo.ResourceIds.DrawableIds.nnl_button_background;
        public static final int nnl_mfac_uaf_toast_shape = app.buildinfo.ResourceIds.DrawableIds.nnl_mfac_uaf_toast_shape;
        public static final int ic_cancel = app.buildinfo.ResourceIds.DrawableIds.ic_cancel;
        public static final int sharp_corner = app.buildinfo.ResourceIds.DrawableIds.sharp_corner;
        public static final int rounded_sheet_dialog_bg = app.buildinfo.ResourceIds.DrawableIds.rounded_sheet_dialog_bg;
        /**
         * pin_cursor, ic_user_smile and ic_pin_oops close this holder. The blank lines after them
         * have no effect.
         */
        public static final int pin_cursor = app.buildinfo.ResourceIds.DrawableIds.pin_cursor;
        public static final int ic_user_smile = app.buildinfo.ResourceIds.DrawableIds.ic_user_smile;
        public static final int ic_pin_oops = app.buildinfo.ResourceIds.DrawableIds.ic_pin_oops;

    }

    /**
     * Dimension identifiers copied from app.buildinfo.ResourceIds.Dimen. Names such as ten_dp
     * spell out a size, but the fields hold only identifiers, so nothing here checks that the
     * resource behind ten_dp really measures ten units.
     */
    public static final class DimenIds {
        public static final int view_padding_common = app.buildinfo.ResourceIds.Dimen.view_padding_common;
        public static final int space_and_half = app.buildinfo.ResourceIds.Dimen.space_and_half;
        public static final int ten_dp = app.buildinfo.ResourceIds.Dimen.ten_dp;
        public static final int twenty_dp = app.buildinfo.ResourceIds.Dimen.twenty_dp;
        public static final int thirty_dp = app.buildinfo.ResourceIds.Dimen.thirty_dp;
        public static final int fifteen_dp = app.buildinfo.ResourceIds.Dimen.fifteen_dp;
        /**
         * space, half_space, double_space, triple_space and quad_space form a naming scale. Each
         * is still its own source constant, and none of them is computed from another.
         */
        public static final int space = app.buildinfo.ResourceIds.Dimen.space;
        public static final int half_space = app.buildinfo.ResourceIds.Dimen.half_space;
        public static final int double_space = app.buildinfo.ResourceIds.Dimen.double_space;
        public static final int double_space_fontsize = app.buildinfo.ResourceIds.Dimen.double_space_fontsize;
        public static final int triple_space = app.buildinfo.ResourceIds.Dimen.triple_space;
        /**
         * The extra space after the equals sign is formatting only. quad_space is copied exactly
         * like the other dimensions.
         */
        public static final int quad_space =  app.buildinfo.ResourceIds.Dimen.quad_space;
        public static final int fifty_dp = app.buildinfo.ResourceIds.Dimen.fifty_dp;
        public static final int thirtyfour_dp = app.buildinfo.ResourceIds.Dimen.thirtyfour_dp;
        public static final int activity_horizontal_margin = app.buildinfo.ResourceIds.Dimen.activity_horizontal_margin;
        public static final int activity_vertical_margin = app.buildinfo.ResourceIds.Dimen.activity_vertical_margin;
        /**
         * thirtytwo_sp and seventeen_sp end in sp while most entries end in dp. The unit suffix
         * lives only in the names, and both are ordinary int identifiers.
         */
        public static final int thirtytwo_sp = app.buildinfo.ResourceIds.Dimen.thirtytwo_sp;
        public static final int seventeen_sp = app.buildinfo.ResourceIds.Dimen.seventeen_sp;
    }

    /**
     * Color identifiers read from app.buildinfo.ResourceIds.ColorIds. nnl_button_color and
     * nnl_button_text_color here are different fields from the same-named ones in AttrIds, so
     * always qualify them with their holder.
     */
    public static final class ColorIds {
        public static final int white = app.buildinfo.ResourceIds.ColorIds.white;
        public static final int brandMagenta = app.buildinfo.ResourceIds.ColorIds.brandMagenta;
        public static final int darkMagenta = app.buildinfo.ResourceIds.ColorIds.darkMagenta;
        public static final int secondaryMagenta = app.buildinfo.ResourceIds.ColorIds.secondaryMagenta;
        public static final int black = app.buildinfo.ResourceIds.ColorIds.black;
        public static final int background_dark = app.buildinfo.ResourceIds.ColorIds.background_dark;
        /**
         * Constants starting with nnl_ keep the source's mixed style, such as nnl_bgColor next to
         * nnl_button_decline_bg. Each must be written exactly as declared.
         */
        public static final int nnl_button_decline_bg = app.buildinfo.ResourceIds.ColorIds.nnl_button_decline_bg;
        public static final int nnl_hint_color = app.buildinfo.ResourceIds.ColorIds.nnl_hint_color;
        public static final int nnl_transaction_text_color = app.buildinfo.ResourceIds.ColorIds.nnl_transaction_text_color;
        public static final int nnl_bgColor = app.buildinfo.ResourceIds.ColorIds.nnl_bgColor;
        public static final int nnl_shapeColor = app.buildinfo.ResourceIds.ColorIds.nnl_shapeColor;
        public static final int nnl_textColor = app.buildinfo.ResourceIds.ColorIds.nnl_textColor;
        public static final int nnl_viewColor = app.buildinfo.ResourceIds.ColorIds.nnl_viewColor;
        public static final int nnl_button_color = app.buildinfo.ResourceIds.ColorIds.nnl_button_color;
        public static final int nnl_button_text_color = app.buildinfo.ResourceIds.ColorIds.nnl_button_text_color;
        public static final int nnl_warning_color = app.buildinfo.ResourceIds.ColorIds.nnl_warning_color;
        public static final int fingerprint_dialog_text_light_color = app.buildinfo.ResourceIds.ColorIds.fingerprint_dialog_text_light_color;
        /**
         * The pin color group runs to the end of this holder. verify_pin and verify_pin_grey are
         * separate constants, not two shades derived from one.
         */
        public static final int pin_validation = app.buildinfo.ResourceIds.ColorIds.pin_validation;
        public static final int verify_pin = app.buildinfo.ResourceIds.ColorIds.verify_pin;
        public static final int pin_description_color = app.buildinfo.ResourceIds.ColorIds.pin_description_color;
        public static final int verify_pin_grey = app.buildinfo.ResourceIds.ColorIds.verify_pin_grey;
        public static final int enter_pin = app.buildinfo.ResourceIds.ColorIds.enter_pin;

    }

    /**
     * Attribute identifiers read from app.buildinfo.ResourceIds.AttrIds. Two of its three names
     * also appear in ColorIds, so a static import of both holders would make those simple names
     * ambiguous.
     */
    public static final class AttrIds {
        public static final int nnl_button_color = app.buildinfo.ResourceIds.AttrIds.nnl_button_color;
        /**
         * nnl_button_drawable has no same-named field in DrawableIds. The closest drawable name
         * there is nnl_button_background, which is a different constant from a different source
         * class.
         */
        public static final int nnl_button_drawable = app.buildinfo.ResourceIds.AttrIds.nnl_button_drawable;
        public static final int nnl_button_text_color = app.buildinfo.ResourceIds.AttrIds.nnl_button_text_color;
    }

}

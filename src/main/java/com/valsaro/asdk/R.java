package com.valsaro.asdk;

import app.buildinfo.ResourceIds;

public final class R {
    public static final class xml {
        public static final int provider_paths = ResourceIds.XmlIds.provider_paths;
    }

    public static final class style {
        public static final int AppTheme = ResourceIds.StyleIds.AppTheme;
        public static final int NNLAuthorizeButtonStyle = ResourceIds.StyleIds.NNLAuthorizeButtonStyle;
        public static final int NNLBaseTheme = ResourceIds.StyleIds.NNLBaseTheme;
        public static final int NNLButtonStyle = ResourceIds.StyleIds.NNLButtonStyle;
        public static final int NNLDeclineButtonStyle = ResourceIds.StyleIds.NNLDeclineButtonStyle;
        public static final int NNLDialogTheme = ResourceIds.StyleIds.NNLDialogTheme;
        public static final int NNLFPDialogTheme = ResourceIds.StyleIds.NNLFPDialogTheme;
        public static final int NNLMessageDialogTheme = ResourceIds.StyleIds.NNLMessageDialogTheme;
        public static final int NNLSelectAuthenticatorTheme = ResourceIds.StyleIds.NNLSelectAuthenticatorTheme;
        public static final int NNLSelectionDialogTheme = ResourceIds.StyleIds.NNLSelectionDialogTheme;
        public static final int NNLThemeTransparent = ResourceIds.StyleIds.NNLThemeTransparent;
        public static final int NNLYesNoButtonStyle = ResourceIds.StyleIds.NNLYesNoButtonStyle;
        public static final int SdkTheme = ResourceIds.StyleIds.SdkTheme;
        public static final int TmoButton = ResourceIds.StyleIds.TmoButton;
    }

    public static final class drawable {
        public static final int check = ResourceIds.DrawableIds.check;
        public static final int circle = ResourceIds.DrawableIds.circle;
        public static final int curved_corners = ResourceIds.DrawableIds.curved_corners;
        public static final int curved_corners_disabled = ResourceIds.DrawableIds.curved_corners_disabled;
        public static final int curved_corners_pressed = ResourceIds.DrawableIds.curved_corners_pressed;
        public static final int curved_corners_selector = ResourceIds.DrawableIds.curved_corners_selector;
        public static final int dialogcorner = ResourceIds.DrawableIds.dialogcorner;
        public static final int ic_arrow_back_black = ResourceIds.DrawableIds.ic_arrow_back_black;
        public static final int ic_arrow_back_white = ResourceIds.DrawableIds.ic_arrow_back_white;
        public static final int ic_cancel = ResourceIds.DrawableIds.ic_cancel;
        public static final int ic_fingerprint = ResourceIds.DrawableIds.ic_fingerprint;
        public static final int ic_launcher_background = ResourceIds.DrawableIds.ic_launcher_background;
        public static final int ic_launcher_foreground = ResourceIds.DrawableIds.ic_launcher_foreground;
        public static final int ic_pin_oops = ResourceIds.DrawableIds.ic_pin_oops;
        public static final int ic_stat_notifications = ResourceIds.DrawableIds.ic_stat_notifications;
        public static final int ic_user_smile = ResourceIds.DrawableIds.ic_user_smile;

        public static final int join_dude_satisfied = ResourceIds.DrawableIds.join_dude_satisfied;
        public static final int nnl_asm_launcher_icon = ResourceIds.DrawableIds.nnl_asm_launcher_icon;
        public static final int nnl_asm_native_bm_launcher_icon = ResourceIds.DrawableIds.nnl_asm_native_bm_launcher_icon;
        public static final int nnl_asm_native_fps_ic = ResourceIds.DrawableIds.nnl_asm_native_fps_ic;
        public static final int nnl_asm_native_fps_ic_fingerprint_error = ResourceIds.DrawableIds.nnl_asm_native_fps_ic_fingerprint_error;
        public static final int nnl_asm_native_fps_launcher_icon = ResourceIds.DrawableIds.nnl_asm_native_fps_launcher_icon;
        public static final int nnl_asmsdk_decline_btn_shape = ResourceIds.DrawableIds.nnl_asmsdk_decline_btn_shape;
        public static final int nnl_button_background = ResourceIds.DrawableIds.nnl_button_background;
        public static final int nnl_mfac_uaf_toast_shape = ResourceIds.DrawableIds.nnl_mfac_uaf_toast_shape;
        public static final int pin_cursor = ResourceIds.DrawableIds.pin_cursor;
        public static final int rounded_sheet_dialog_bg = ResourceIds.DrawableIds.rounded_sheet_dialog_bg;
        public static final int rounded_textview = ResourceIds.DrawableIds.rounded_textview;
        public static final int sdk_nal_header_image = ResourceIds.DrawableIds.sdk_nal_header_image;
        public static final int sharp_corner = ResourceIds.DrawableIds.sharp_corner;
        public static final int tmobile_logo = ResourceIds.DrawableIds.tmobile_logo;
        public static final int user_satisfied_icon = ResourceIds.DrawableIds.user_satisfied_icon;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = ResourceIds.Dimen.activity_horizontal_margin;
        public static final int activity_vertical_margin = ResourceIds.Dimen.activity_vertical_margin;
        public static final int dimenMargin0dp = ResourceIds.Dimen.dimenMargin0dp;
        public static final int dimenMargin16dp = ResourceIds.Dimen.dimenMargin16dp;
        public static final int dimenMargin32dp = ResourceIds.Dimen.dimenMargin32dp;
        public static final int dimenMargin35dp = ResourceIds.Dimen.dimenMargin35dp;
        public static final int dimenMargin4dp = ResourceIds.Dimen.dimenMargin4dp;
        public static final int dimenMargin72dp = ResourceIds.Dimen.dimenMargin72dp;
        public static final int dimenMargin8dp = ResourceIds.Dimen.dimenMargin8dp;
        public static final int dimenSize16sp = ResourceIds.Dimen.dimenSize16sp;
        public static final int dimenSize32sp = ResourceIds.Dimen.dimenSize32sp;
        public static final int dimenSize48sp = ResourceIds.Dimen.dimenSize48sp;
        public static final int double_space = ResourceIds.Dimen.double_space;
        public static final int double_space_fontsize = ResourceIds.Dimen.double_space_fontsize;
        public static final int fifteen_dp = ResourceIds.Dimen.fifteen_dp;
        public static final int fifty_dp = ResourceIds.Dimen.fifty_dp;
        public static final int half_space = ResourceIds.Dimen.half_space;
        public static final int quad_space = ResourceIds.Dimen.quad_space;
        public static final int seventeen_sp = ResourceIds.Dimen.seventeen_sp;
        public static final int space = ResourceIds.Dimen.space;
        public static final int space_and_half = ResourceIds.Dimen.space_and_half;
        public static final int ten_dp = ResourceIds.Dimen.ten_dp;
        public static final int thirty_dp = ResourceIds.Dimen.thirty_dp;
        public static final int thirtyfour_dp = ResourceIds.Dimen.thirtyfour_dp;
        public static final int thirtytwo_sp = ResourceIds.Dimen.thirtytwo_sp;
        public static final int triple_space = ResourceIds.Dimen.triple_space;
        public static final int twenty_dp = ResourceIds.Dimen.twenty_dp;
        public static final int view_padding_common = ResourceIds.Dimen.view_padding_common;
    }

    public static final class color {
        public static final int asdk_semi_transparent = ResourceIds.ColorIds.asdk_semi_transparent;
        public static final int background_dark = ResourceIds.ColorIds.background_dark;
        public static final int darkMagenta = ResourceIds.ColorIds.darkMagenta;
        public static final int brandMagenta = ResourceIds.ColorIds.brandMagenta;
        public static final int secondaryMagenta = ResourceIds.ColorIds.secondaryMagenta;
        public static final int enter_pin = ResourceIds.ColorIds.enter_pin;
        public static final int black = ResourceIds.ColorIds.black;
        public static final int white = ResourceIds.ColorIds.white;
        public static final int fingerprint_dialog_text_light_color = ResourceIds.ColorIds.fingerprint_dialog_text_light_color;
        public static final int nnl_bgColor = ResourceIds.ColorIds.nnl_bgColor;
        public static final int nnl_button_color = ResourceIds.ColorIds.nnl_button_color;
        public static final int nnl_button_decline_bg = ResourceIds.ColorIds.nnl_button_decline_bg;
        public static final int nnl_button_text_color = ResourceIds.ColorIds.nnl_button_text_color;
        public static final int nnl_hint_color = ResourceIds.ColorIds.nnl_hint_color;
        public static final int nnl_shapeColor = ResourceIds.ColorIds.nnl_shapeColor;
        public static final int nnl_textColor = ResourceIds.ColorIds.nnl_textColor;
        public static final int nnl_transaction_text_color = ResourceIds.ColorIds.nnl_transaction_text_color;
        public static final int nnl_viewColor = ResourceIds.ColorIds.nnl_viewColor;
        public static final int nnl_warning_color = ResourceIds.ColorIds.nnl_warning_color;
        public static final int pin_description_color = ResourceIds.ColorIds.pin_description_color;
        public static final int pin_validation = ResourceIds.ColorIds.pin_validation;
        public static final int verify_pin = ResourceIds.ColorIds.verify_pin;
        public static final int verify_pin_grey = ResourceIds.ColorIds.verify_pin_grey;
    }

    public static final class font {
        public static final int asdk_roboto_regular = ResourceIds.Font.asdk_roboto_regular;
        public static final int asdk_sfpro_text_regular = ResourceIds.Font.asdk_sfpro_text_regular;
        public static final int asdk_tele_grotesk_bold = ResourceIds.Font.asdk_tele_grotesk_bold;
        public static final int asdk_tele_grotesk_ultra = ResourceIds.Font.asdk_tele_grotesk_ultra;
    }

    public static final class id {
        public static final int Logo_tmob = ResourceIds.AppIds.Logo_tmob;
        public static final int auth_list_view = ResourceIds.AppIds.auth_list_view;
        public static final int avatarLogo = ResourceIds.AppIds.avatarLogo;
        public static final int buttonBack = ResourceIds.AppIds.buttonBack;
        public static final int buttonSignIn = ResourceIds.AppIds.buttonSignIn;
        public static final int cancelBtn = ResourceIds.AppIds.cancelBtn;
        public static final int checkBoxKeepLoggedIn = ResourceIds.AppIds.checkBoxKeepLoggedIn;
        public static final int checkBoxShowPassword = ResourceIds.AppIds.checkBoxShowPassword;
        public static final int item_description = ResourceIds.AppIds.item_description;
        public static final int item_icon = ResourceIds.AppIds.item_icon;
        public static final int item_title = ResourceIds.AppIds.item_title;
        public static final int login_progress = ResourceIds.AppIds.login_progress;
        public static final int pin_layout = ResourceIds.AppIds.pin_layout;
        public static final int sdk_nal = ResourceIds.AppIds.sdk_nal;
        public static final int textInputLayoutPassword = ResourceIds.AppIds.textInputLayoutPassword;
        public static final int textInputLayoutPhone = ResourceIds.AppIds.textInputLayoutPhone;
        public static final int textInputPassword = ResourceIds.AppIds.textInputPassword;
        public static final int textInputPhone = ResourceIds.AppIds.textInputPhone;
        public static final int textViewForgotPassword = ResourceIds.AppIds.textViewForgotPassword;
        public static final int textViewNotMe = ResourceIds.AppIds.textViewNotMe;
        public static final int textViewUnAuthorizedPayment = ResourceIds.AppIds.textViewUnAuthorizedPayment;
        public static final int tmo_image = ResourceIds.AppIds.tmo_image;
        public static final int user_icon = ResourceIds.AppIds.user_icon;
        public static final int user_pin = ResourceIds.AppIds.user_pin;
        public static final int verifyPin_btn = ResourceIds.AppIds.verifyPin_btn;
        public static final int webview = ResourceIds.AppIds.webview;
        public static final int webView = ResourceIds.AppIds.webView;
        public static final int webview_progress_bar = ResourceIds.AppIds.webview_progress_bar;
        public static final int asm_presence_text_view = ResourceIds.AppIds.asm_presence_text_view;
        public static final int asm_presence_authorize_button = ResourceIds.AppIds.asm_presence_authorize_button;
        public static final int asm_presence_decline_button = ResourceIds.AppIds.asm_presence_decline_button;
        public static final int long_click = ResourceIds.AppIds.long_click;
        public static final int dialog_title = ResourceIds.AppIds.dialog_title;
        public static final int pin_cancel_icon = ResourceIds.AppIds.pin_cancel_icon;
        public static final int pin_description_text = ResourceIds.AppIds.pin_description_text;
        public static final int text_pin_info = ResourceIds.AppIds.text_pin_info;
        public static final int text_pin_info_title = ResourceIds.AppIds.text_pin_info_title;
        public static final int buttons_container = ResourceIds.AppIds.buttons_container;
        public static final int ok_cancel_button = ResourceIds.AppIds.ok_cancel_button;
        public static final int cancel_button = ResourceIds.AppIds.cancel_button;
        public static final int fallback_button = ResourceIds.AppIds.fallback_button;
        public static final int fingerprint = ResourceIds.AppIds.fingerprint;
        public static final int fingerprint_container = ResourceIds.AppIds.fingerprint_container;
        public static final int fingerprint_description = ResourceIds.AppIds.fingerprint_description;
        public static final int fingerprint_icon = ResourceIds.AppIds.fingerprint_icon;
        public static final int fingerprint_status = ResourceIds.AppIds.fingerprint_status;
        public static final int rootView = ResourceIds.AppIds.rootView;
        public static final int sdk_nal_header_image = ResourceIds.AppIds.sdk_nal_header_image;
        public static final int sdk_nal_return_header_image = ResourceIds.AppIds.sdk_nal_return_header_image;
        public static final int sdk_nal_header = ResourceIds.AppIds.sdk_nal_header;
        public static final int sdkNalScrollView = ResourceIds.AppIds.sdkNalScrollView;
        public static final int buttonPanel = ResourceIds.AppIds.buttonPanel;
        public static final int buttons = ResourceIds.AppIds.buttons;
        public static final int ext_scroll_view = ResourceIds.AppIds.ext_scroll_view;
        public static final int COLUMN_TAG = ResourceIds.AppIds.COLUMN_TAG;
        public static final int guidelineEnd = ResourceIds.AppIds.guidelineEnd;
        public static final int guidelineStart = ResourceIds.AppIds.guidelineStart;
        public static final int imageViewFingerprint = ResourceIds.AppIds.imageViewFingerprint;
        public static final int ROW_TAG = ResourceIds.AppIds.ROW_TAG;
        public static final int lytHeader = ResourceIds.AppIds.lytHeader;
        public static final int dialogListView = ResourceIds.AppIds.dialogListView;
        public static final int dialogHeaderText = ResourceIds.AppIds.dialogHeaderText;
        public static final int logo = ResourceIds.AppIds.logo;
        public static final int progressBackground = ResourceIds.AppIds.progressBackground;
        public static final int successIcon = ResourceIds.AppIds.successIcon;
        public static final int progressBar = ResourceIds.AppIds.progressBar;
        public static final int pb = ResourceIds.AppIds.pb;
        public static final int progress_text = ResourceIds.AppIds.progress_text;
        public static final int tvMsg = ResourceIds.AppIds.tvMsg;
        public static final int transaction_content = ResourceIds.AppIds.transaction_content;
        public static final int top_linear_layout = ResourceIds.AppIds.top_linear_layout;
        public static final int textViewSignUp = ResourceIds.AppIds.textViewSignUp;
    }

    public static final class integer {
        public static final int nal_ime_action_id = ResourceIds.IntegerRefIds.nal_ime_action_id;
    }

    public static final class layout {
        public static final int sdk_nal_activity = ResourceIds.LayoutIds.sdk_nal_activity;
        public static final int activity_web_view = ResourceIds.LayoutIds.activity_web_view;
        public static final int activity_torvoza_webview = ResourceIds.LayoutIds.activity_torvoza_webview;
        public static final int activity_push_pin = ResourceIds.LayoutIds.activity_push_pin;
        public static final int activity_push_bio = ResourceIds.LayoutIds.activity_push_bio;
        public static final int activity_sign_up_web_view = ResourceIds.LayoutIds.activity_sign_up_web_view;
        public static final int progress_dialog = ResourceIds.LayoutIds.progress_dialog;
        public static final int nnl_asm_native_fps_dialog_content = ResourceIds.LayoutIds.nnl_asm_native_fps_dialog_content;
        public static final int nnl_asm_native_fps_dialog_container = ResourceIds.LayoutIds.nnl_asm_native_fps_dialog_container;
        public static final int nnl_asm_native_fps_activity_main = ResourceIds.LayoutIds.nnl_asm_native_fps_activity_main;
        public static final int nnl_mfac_uaf_authenticator_row = ResourceIds.LayoutIds.nnl_mfac_uaf_authenticator_row;
        public static final int nnl_mfac_uaf_select_authenticator = ResourceIds.LayoutIds.nnl_mfac_uaf_select_authenticator;
        public static final int nnl_mfac_uaf_message_dialog = ResourceIds.LayoutIds.nnl_mfac_uaf_message_dialog;
        public static final int nnl_asmsdk_cor_conf_confirmation_layout = ResourceIds.LayoutIds.nnl_asmsdk_cor_conf_confirmation_layout;
        public static final int nnl_select_from_dialog_layout = ResourceIds.LayoutIds.nnl_select_from_dialog_layout;
        public static final int nnl_select_from_dialog_list_item = ResourceIds.LayoutIds.nnl_select_from_dialog_list_item;
    }

    public static final class mipmap {
        public static final int ic_launcher = ResourceIds.Mipmap.ic_launcher;
        public static final int ic_launcher_round = ResourceIds.Mipmap.ic_launcher_round;
    }

    public static final class raw {
        public static final int asmdescriptors = ResourceIds.Raw.asmdescriptors;
        public static final int webappsdk = ResourceIds.Raw.webappsdk;
        public static final int webnnlsdk = ResourceIds.Raw.webnnlsdk;
        public static final int injectedappsdk = ResourceIds.Raw.injectedappsdk;
        public static final int mfac_config = ResourceIds.Raw.mfac_config;
    }

    public static final class attr {
        public static final int nnl_button_color = ResourceIds.AttrIds.nnl_button_color;
        public static final int nnl_button_drawable = ResourceIds.AttrIds.nnl_button_drawable;
        public static final int nnl_button_text_color = ResourceIds.AttrIds.nnl_button_text_color;
    }

    public static final class string {
        public static final int Accept = ResourceIds.StringIds.Accept;
        public static final int action_sign_in_short = ResourceIds.StringIds.action_sign_in_short;
        public static final int action_clear_cache = ResourceIds.StringIds.action_clear_cache;
        public static final int action_load_defaults_prod = ResourceIds.StringIds.action_load_defaults_prod;
        public static final int action_save = ResourceIds.StringIds.action_save;
        public static final int app_name = ResourceIds.StringIds.app_name;
        public static final int Asdk_legacy = ResourceIds.StringIds.Asdk_legacy;
        public static final int Decline = ResourceIds.StringIds.Decline;
        public static final int ready_to_move_beyond_passwords = ResourceIds.StringIds.ready_to_move_beyond_passwords;
        public static final int set_up_bio_login = ResourceIds.StringIds.set_up_bio_login;
        public static final int set_up_bio_face_login = ResourceIds.StringIds.set_up_bio_face_login;
        public static final int turn_on_bio = ResourceIds.StringIds.turn_on_bio;
        public static final int manage_conectivity = ResourceIds.StringIds.manage_conectivity;
        public static final int show_me_later = ResourceIds.StringIds.show_me_later;
        public static final int manage_push_token = ResourceIds.StringIds.manage_push_token;
        public static final int title_activity_push_bio = ResourceIds.StringIds.title_activity_push_bio;
        public static final int passcode_text = ResourceIds.StringIds.passcode_text;
        public static final int enter_pin_text = ResourceIds.StringIds.enter_pin_text;
        public static final int saving_configuration_text =  ResourceIds.StringIds.saving_configuration_text;
        public static final int pin_page_alert_ok =  ResourceIds.StringIds.pin_page_alert_ok;
        public static final int sha256_base64_hash =  ResourceIds.StringIds.sha256_base64_hash;
        public static final int sha256_hex_hash =  ResourceIds.StringIds.sha256_hex_hash;
        public static final int md5_hint_text =  ResourceIds.StringIds.md5_hint_text;
        public static final int incorrect_pin_two_times =  ResourceIds.StringIds.incorrect_pin_two_times;
        public static final int verify_pin_text =  ResourceIds.StringIds.verify_pin_text;
        public static final int pin_validation_text =  ResourceIds.StringIds.pin_validation_text;
        public static final int pin_length =  ResourceIds.StringIds.pin_length;
        public static final int pin_oops_text =  ResourceIds.StringIds.pin_oops_text;
        public static final int pin_oops_error_text =  ResourceIds.StringIds.pin_oops_error_text;
        public static final int pin_confirmed_text =  ResourceIds.StringIds.pin_confirmed_text;
        public static final int pin_confirmed_text_msg =  ResourceIds.StringIds.pin_confirmed_text_msg;
        public static final int use_fingerprint =  ResourceIds.StringIds.use_fingerprint;
        public static final int verify_identify =  ResourceIds.StringIds.verify_identify;
        public static final int t_mobile_logo =  ResourceIds.StringIds.t_mobile_logo;
        public static final int error_action_types =  ResourceIds.StringIds.error_action_types;
        public static final int hint_dat =  ResourceIds.StringIds.hint_dat;
        public static final int hint_dat_use_hardcoded_msisdn =  ResourceIds.StringIds.hint_dat_use_hardcoded_msisdn;
        public static final int hint_dat_always_create_device_keys =  ResourceIds.StringIds.hint_dat_always_create_device_keys;
        public static final int private_key_mandatory =  ResourceIds.StringIds.private_key_mandatory;
        public static final int no_debug_logs =  ResourceIds.StringIds.no_debug_logs;
        public static final int send_debug_logs =  ResourceIds.StringIds.send_debug_logs;
        public static final int nnl_sign_in_domain =  ResourceIds.StringIds.nnl_sign_in_domain;
        public static final int shield =  ResourceIds.StringIds.shield;
        public static final int sit =  ResourceIds.StringIds.sit;
        public static final int hint_datGetDatEncryptionAlgo =  ResourceIds.StringIds.hint_datGetDatEncryptionAlgo;
        public static final int hint_keyEncoding =  ResourceIds.StringIds.hint_keyEncoding;
        public static final int hint_enforce_computed_client_secret =  ResourceIds.StringIds.hint_enforce_computed_client_secret;
        public static final int hint_sit_ses =  ResourceIds.StringIds.hint_sit_ses;
        public static final int hint_language =  ResourceIds.StringIds.hint_language;
        public static final int hint_webview =  ResourceIds.StringIds.hint_webview;
        public static final int bio_failure_title =  ResourceIds.StringIds.bio_failure_title;
        public static final int bio_failure_msg =  ResourceIds.StringIds.bio_failure_msg;
        public static final int bio_failure_msg_2FA =  ResourceIds.StringIds.bio_failure_msg_2FA;
        public static final int bio_push_approved =  ResourceIds.StringIds.bio_push_approved;
        public static final int bio_push_denied =  ResourceIds.StringIds.bio_push_denied;
        public static final int bio =  ResourceIds.StringIds.bio;
        public static final int image_content_description =  ResourceIds.StringIds.image_content_description;
        public static final int label_cancel =  ResourceIds.StringIds.label_cancel;
        public static final int label_ok =  ResourceIds.StringIds.label_ok;
        public static final int btn_ok =  ResourceIds.StringIds.btn_ok;
        public static final int show_password =  ResourceIds.StringIds.show_password;
        public static final int msisdn =  ResourceIds.StringIds.msisdn;
        public static final int nnl_setup_domain =  ResourceIds.StringIds.nnl_setup_domain;
        public static final int nnl_transact_domain =  ResourceIds.StringIds.nnl_transact_domain;
        public static final int valid_username_password =  ResourceIds.StringIds.valid_username_password;
        public static final int no_network_notice =  ResourceIds.StringIds.no_network_notice;
        public static final int redirect_to_home =  ResourceIds.StringIds.redirect_to_home;
        public static final int login_error_dialog_text =  ResourceIds.StringIds.login_error_dialog_text;
        public static final int forgot_password_error_dialog_text =  ResourceIds.StringIds.forgot_password_error_dialog_text;
        public static final int confirm_identify_msg =  ResourceIds.StringIds.confirm_identify_msg;
        public static final int get_sit =  ResourceIds.StringIds.get_sit;
        public static final int title_configurator =  ResourceIds.StringIds.title_configurator;
        public static final int launcher_configurator_title =  ResourceIds.StringIds.launcher_configurator_title;
        public static final int title_welcome =  ResourceIds.StringIds.title_welcome;
        public static final int bad_oauth_params =  ResourceIds.StringIds.bad_oauth_params;
        public static final int aka_token =  ResourceIds.StringIds.aka_token;
        public static final int null_context =  ResourceIds.StringIds.null_context;
        public static final int error500_message =  ResourceIds.StringIds.error500_message;
        public static final int error_sign_up =  ResourceIds.StringIds.error_sign_up;
        public static final int msisdn_response =  ResourceIds.StringIds.msisdn_response;
        public static final int bad_dat_token =  ResourceIds.StringIds.bad_dat_token;
        public static final int session_expired_invalid =  ResourceIds.StringIds.session_expired_invalid;
        public static final int bio_confirmed_title =  ResourceIds.StringIds.bio_confirmed_title;
        public static final int bio_confirmed_msg =  ResourceIds.StringIds.bio_confirmed_msg;
        public static final int push_message_header =  ResourceIds.StringIds.push_message_header;
        public static final int me_text =  ResourceIds.StringIds.me_text;
        public static final int push_message_success =  ResourceIds.StringIds.push_message_success;
        public static final int push_message_unsuccessful =  ResourceIds.StringIds.push_message_unsuccessful;
        public static final int error_field_required =  ResourceIds.StringIds.error_field_required;
        public static final int error_invalid_password =  ResourceIds.StringIds.error_invalid_password;
        public static final int pinprogress =  ResourceIds.StringIds.pinprogress;
        public static final int security_options =  ResourceIds.StringIds.security_options;
        public static final int rnr_login_error_dialog_text =  ResourceIds.StringIds.rnr_login_error_dialog_text;
        public static final int rnr_forgot_password_error_dialog_text =  ResourceIds.StringIds.rnr_forgot_password_error_dialog_text;
        public static final int no_session_initialized =  ResourceIds.StringIds.no_session_initialized;
        public static final int sprint_nal_userid =  ResourceIds.StringIds.sprint_nal_userid;
        public static final int sdk_bio_auth_failed_message =  ResourceIds.StringIds.sdk_bio_auth_failed_message;
        public static final int sdk_nal_hi =  ResourceIds.StringIds.sdk_nal_hi;
        public static final int sdk_nal_different_tmoid =  ResourceIds.StringIds.sdk_nal_different_tmoid;
        public static final int sdk_nal_different_tmoid_name_replace =  ResourceIds.StringIds.sdk_nal_different_tmoid_name_replace;
        public static final int sdk_nal_password =  ResourceIds.StringIds.sdk_nal_password;
        public static final int sdk_nal_userid =  ResourceIds.StringIds.sdk_nal_userid;
        public static final int sdk_nal_forgot_password =  ResourceIds.StringIds.sdk_nal_forgot_password;
        public static final int sdk_nal_sign_in =  ResourceIds.StringIds.sdk_nal_sign_in;
        public static final int sdk_nal_header =  ResourceIds.StringIds.sdk_nal_header;
        public static final int sdk_nal_keep_me_logged_in =  ResourceIds.StringIds.sdk_nal_keep_me_logged_in;
        public static final int sdk_nal_return_sign_in =  ResourceIds.StringIds.sdk_nal_return_sign_in;
        public static final int sdk_nal_return_header =  ResourceIds.StringIds.sdk_nal_return_header;
        public static final int sdk_nal_sign_up =  ResourceIds.StringIds.sdk_nal_sign_up;
        public static final int sdk_nal_welcome_back =  ResourceIds.StringIds.sdk_nal_welcome_back;
        public static final int pop_token_error =  ResourceIds.StringIds.pop_token_error;
        public static final int set_app_language_error =  ResourceIds.StringIds.set_app_language_error;
        public static final int channel_name =  ResourceIds.StringIds.channel_name;
        public static final int channel_description =  ResourceIds.StringIds.channel_description;
        public static final int notification_channel_id = ResourceIds.StringIds.notification_channel_id;
        public static final int notification_channel_name = ResourceIds.StringIds.notification_channel_name;

        public static final int unknown_exception =  ResourceIds.StringIds.unknown_exception;

        public static final int nnl_common_please_wait = ResourceIds.StringIds.nnl_common_please_wait;

        public static final int nnl_asm_native_bm_title = ResourceIds.StringIds.nnl_asm_native_bm_title;
        public static final int nnl_asm_native_fps_title = ResourceIds.StringIds.nnl_asm_native_fps_title;

        public static final int nnl_common_app_name = ResourceIds.StringIds.nnl_common_app_name;

        public static final int nnl_asm_native_fps_description = ResourceIds.StringIds.nnl_asm_native_fps_description;
        public static final int nnl_asm_native_nexus_fps_description = ResourceIds.StringIds.nnl_asm_native_nexus_fps_description;
        public static final int nnl_asm_biometric_description = ResourceIds.StringIds.nnl_asm_biometric_description;

        public static final int nnl_asm_native_fps_not_recognized = ResourceIds.StringIds.nnl_asm_native_fps_not_recognized;
        public static final int nnl_asm_native_fps_fingerprint_description = ResourceIds.StringIds.nnl_asm_native_fps_fingerprint_description;
        public static final int nnl_asm_native_fps_hint = ResourceIds.StringIds.nnl_asm_native_fps_hint;
        public static final int nnl_asm_native_fps_error_description = ResourceIds.StringIds.nnl_asm_native_fps_error_description;

        public static final int nnl_asm_native_fps_no_fp_template = ResourceIds.StringIds.nnl_asm_native_fps_no_fp_template;
        public static final int nnl_asm_native_fps_cancel = ResourceIds.StringIds.nnl_asm_native_fps_cancel;
        public static final int nnl_asm_native_fps_ok = ResourceIds.StringIds.nnl_asm_native_fps_ok;

        public static final int nnl_asmsdk_uaf_select_user = ResourceIds.StringIds.nnl_asmsdk_uaf_select_user;
        public static final int nnl_asmsdk_click_to_authorize = ResourceIds.StringIds.nnl_asmsdk_click_to_authorize;
        public static final int nnl_asmsdk_click_to_decline = ResourceIds.StringIds.nnl_asmsdk_click_to_decline;
        public static final int nnl_asm_auth_default_prompt = ResourceIds.StringIds.nnl_asm_auth_default_prompt;
        public static final int nnl_asm_reg_default_prompt = ResourceIds.StringIds.nnl_asm_reg_default_prompt;
        public static final int nnl_asm_trans_default_prompt = ResourceIds.StringIds.nnl_asm_trans_default_prompt;

        public static final int nok_nok_user_lockout_fingerprint_error_message = ResourceIds.StringIds.nok_nok_user_lockout_fingerprint_error_message;
        public static final int nok_nok_user_lockout_face_error_message = ResourceIds.StringIds.nok_nok_user_lockout_face_error_message;


        public static final int nnl_msg_detail_description = ResourceIds.StringIds.nnl_msg_detail_description;
        public static final int nnl_msg_cancel = ResourceIds.StringIds.nnl_msg_cancel;

        public static final int nnl_fujitsu_fp_title = ResourceIds.StringIds.nnl_fujitsu_fp_title;
        public static final int nnl_sony_fp_title = ResourceIds.StringIds.nnl_sony_fp_title;
        public static final int nnl_sharp_fp_title = ResourceIds.StringIds.nnl_sharp_fp_title;
        public static final int nnl_fujitsu_iris_title = ResourceIds.StringIds.nnl_fujitsu_iris_title;

        public static final int nnl_fujitsu_fp_description = ResourceIds.StringIds.nnl_fujitsu_fp_description;
        public static final int nnl_sharp_fp_description = ResourceIds.StringIds.nnl_sharp_fp_description;
        public static final int nnl_fujitsu_iris_description = ResourceIds.StringIds.nnl_fujitsu_iris_description;
        public static final int nnl_sony_fp_description = ResourceIds.StringIds.nnl_sony_fp_description;

        public static final int nnl_result_type_canceled = ResourceIds.StringIds.nnl_result_type_canceled;
        public static final int nnl_result_type_failure = ResourceIds.StringIds.nnl_result_type_failure;
        public static final int nnl_result_type_bad_session = ResourceIds.StringIds.nnl_result_type_bad_session;
        public static final int nnl_result_type_fallback = ResourceIds.StringIds.nnl_result_type_fallback;
        public static final int nnl_result_type_no_match = ResourceIds.StringIds.nnl_result_type_no_match;
        public static final int nnl_result_type_not_enrolled = ResourceIds.StringIds.nnl_result_type_not_enrolled;
        public static final int nnl_result_type_user_lockout = ResourceIds.StringIds.nnl_result_type_user_lockout;
        public static final int nnl_result_type_key_disappeared_permanently = ResourceIds.StringIds.nnl_result_type_key_disappeared_permanently;
        public static final int nnl_result_type_success = ResourceIds.StringIds.nnl_result_type_success;
        public static final int nnl_result_type_server_error = ResourceIds.StringIds.nnl_result_type_server_error;
        public static final int nnl_result_type_not_installed = ResourceIds.StringIds.nnl_result_type_not_installed;
        public static final int nnl_result_type_invalid_server_response = ResourceIds.StringIds.nnl_result_type_invalid_server_response;
        public static final int nnl_result_type_invalid_state = ResourceIds.StringIds.nnl_result_type_invalid_state;
        public static final int nnl_result_type_constraint_err = ResourceIds.StringIds.nnl_result_type_constraint_err;
        public static final int nnl_result_type_encoding_error = ResourceIds.StringIds.nnl_result_type_encoding_error;
        public static final int nnl_result_type_connection_error = ResourceIds.StringIds.nnl_result_type_connection_error;
        public static final int nnl_result_type_attestation_not_private = ResourceIds.StringIds.nnl_result_type_attestation_not_private;
        public static final int nnl_result_type_invalid_qr = ResourceIds.StringIds.nnl_result_type_invalid_qr;
        public static final int nnl_result_type_system_canceled = ResourceIds.StringIds.nnl_result_type_system_canceled;

        public static final int nnl_select_auth_method = ResourceIds.StringIds.nnl_select_auth_method;
        public static final int nnl_appsdk_unknown = ResourceIds.StringIds.nnl_appsdk_unknown;
        public static final int nnl_appsdk_select_fido_client = ResourceIds.StringIds.nnl_appsdk_select_fido_client;

        // server related errors
        public static final int nnl_result_type_server_uvi_not_match = ResourceIds.StringIds.nnl_result_type_server_uvi_not_match;
        public static final int nnl_result_type_server_user_not_found = ResourceIds.StringIds.nnl_result_type_server_user_not_found;
        public static final int nnl_result_type_server_reg_not_found = ResourceIds.StringIds.nnl_result_type_server_reg_not_found;
    }
}

/*
 * Gathers this module's integer resource ids into one class of twelve nested holders, one per
 * resource kind (layouts, view ids, drawables, attributes, strings, colors, dimensions, mipmaps,
 * raw files, fonts, styles and xml), so callers write an id as Resources2.Kind.name. Every field
 * is a public static final int copied from the field of the same name in a matching nested class
 * of ResourceIds, and no field computes, checks or combines anything. The holders share no state
 * and none reads another, so each can be loaded, reordered or extended on its own. Exposing a
 * further resource here needs a field of that name in the ResourceIds holder first, or this file
 * stops compiling.
 */
package app.res;

import app.buildinfo.ResourceIds;

/**
 * Resource ids of this module, re-exposed from the matching entries in {@link ResourceIds}.
 */
public final class Resources2 {

    /**
     * Layout ids, read from ResourceIds.LayoutIds. Whether a use such as
     * Resources2.Layout.activity_push_bio is inlined depends on the source field. If LayoutIds
     * declares it as a constant expression, this field is a constant too, and javac folds the
     * number into each caller, so callers compiled against an old value keep it until they are
     * recompiled. Otherwise the value is read when this holder is first initialized, which also
     * initializes LayoutIds.
     */
    public static final class Layout {
        /**
         * Field names match the source names exactly, so a text search for one name finds both
         * this declaration and the one in ResourceIds.LayoutIds.
         */
        public static final int activity_push_bio                               = ResourceIds.LayoutIds.activity_push_bio;

        /**
         * The entries up to the next blank line keep their source prefixes unchanged. The grouping
         * is only visual. Reordering fields inside a holder changes nothing, because no
         * initializer reads another field of its own class.
         */
        public static final int nnl_asm_native_fps_activity_main                = ResourceIds.LayoutIds.nnl_asm_native_fps_activity_main;
        public static final int nnl_asm_native_fps_dialog_container             = ResourceIds.LayoutIds.nnl_asm_native_fps_dialog_container;
        public static final int nnl_asm_native_fps_dialog_content               = ResourceIds.LayoutIds.nnl_asm_native_fps_dialog_content;
        public static final int nnl_mfac_uaf_authenticator_row                  = ResourceIds.LayoutIds.nnl_mfac_uaf_authenticator_row;
        public static final int nnl_mfac_uaf_message_dialog                     = ResourceIds.LayoutIds.nnl_mfac_uaf_message_dialog;
        public static final int nnl_mfac_uaf_select_authenticator               = ResourceIds.LayoutIds.nnl_mfac_uaf_select_authenticator;
        public static final int nnl_select_from_dialog_layout                   = ResourceIds.LayoutIds.nnl_select_from_dialog_layout;
        public static final int nnl_select_from_dialog_list_item                = ResourceIds.LayoutIds.nnl_select_from_dialog_list_item;
        public static final int nnl_asmsdk_cor_conf_confirmation_layout         = ResourceIds.LayoutIds.nnl_asmsdk_cor_conf_confirmation_layout;

        /**
         * Set apart from activity_push_bio only by where it sits. Both fields read LayoutIds
         * directly and neither depends on the other.
         */
        public static final int activity_push_pin                               = ResourceIds.LayoutIds.activity_push_pin;
    }

    /**
     * View ids, copied from ResourceIds.AppIds rather than from a holder named after ids, so the
     * source of Resources2.Id.logo is found in AppIds. Reading a field here initializes only Id
     * and AppIds, not the sibling holders of Resources2. If the field is a compile-time constant,
     * no class is initialized at all.
     */
    public static final class Id {
        public static final int logo          = ResourceIds.AppIds.logo;
        public static final int item_icon        = ResourceIds.AppIds.item_icon;
        public static final int item_title       = ResourceIds.AppIds.item_title;
        public static final int item_description = ResourceIds.AppIds.item_description;
        public static final int dialog_title     = ResourceIds.AppIds.dialog_title;
        /**
         * Upper-case names such as COLUMN_TAG and ROW_TAG are still plain id copies from AppIds.
         * The case follows the source field names, which this class keeps verbatim.
         */
        public static final int COLUMN_TAG    = ResourceIds.AppIds.COLUMN_TAG;
        public static final int ROW_TAG       = ResourceIds.AppIds.ROW_TAG;
        public static final int auth_list_view = ResourceIds.AppIds.auth_list_view;
        public static final int long_click = ResourceIds.AppIds.long_click;

        /**
         * From here the ids are again copied one to one from AppIds. The blank lines split the
         * list into runs but mean nothing to the compiler.
         */
        public static final int fingerprint = ResourceIds.AppIds.fingerprint;
        public static final int fingerprint_container = ResourceIds.AppIds.fingerprint_container;
        public static final int fingerprint_status = ResourceIds.AppIds.fingerprint_status;
        public static final int cancel_button = ResourceIds.AppIds.cancel_button;
        public static final int fallback_button = ResourceIds.AppIds.fallback_button;
        public static final int fingerprint_icon = ResourceIds.AppIds.fingerprint_icon;
        public static final int fingerprint_description = ResourceIds.AppIds.fingerprint_description;
        public static final int buttons_container = ResourceIds.AppIds.buttons_container;

        public static final int rootView = ResourceIds.AppIds.rootView;
        public static final int asm_presence_authorize_button = ResourceIds.AppIds.asm_presence_authorize_button;
        public static final int asm_presence_decline_button = ResourceIds.AppIds.asm_presence_decline_button;
        public static final int asm_presence_text_view = ResourceIds.AppIds.asm_presence_text_view;
        public static final int ok_cancel_button = ResourceIds.AppIds.ok_cancel_button;
        public static final int buttonPanel = ResourceIds.AppIds.buttonPanel;
        public static final int dialogHeaderText = ResourceIds.AppIds.dialogHeaderText;
        public static final int transaction_content = ResourceIds.AppIds.transaction_content;
        public static final int dialogListView = ResourceIds.AppIds.dialogListView;
        public static final int buttons = ResourceIds.AppIds.buttons;

        public static final int Logo_tmob       = ResourceIds.AppIds.Logo_tmob;
        public static final int top_linear_layout    = ResourceIds.AppIds.top_linear_layout;
        public static final int pin_layout     = ResourceIds.AppIds.pin_layout;
        public static final int successIcon    = ResourceIds.AppIds.successIcon;
        public static final int pin_cancel_icon = ResourceIds.AppIds.pin_cancel_icon;
        public static final int text_pin_info  = ResourceIds.AppIds.text_pin_info;
        public static final int user_icon = ResourceIds.AppIds.user_icon;
        public static final int text_pin_info_title = ResourceIds.AppIds.text_pin_info_title;
        public static final int pin_description_text = ResourceIds.AppIds.pin_description_text;
        /**
         * Renaming a field here alone breaks every caller that refers to it. Renaming its AppIds
         * source alone breaks this line. The two names have to change together.
         */
        public static final int user_pin  = ResourceIds.AppIds.user_pin;
        public static final int verifyPin_btn  = ResourceIds.AppIds.verifyPin_btn;
        /**
         * The tighter spacing on this and the next few lines is formatting only. Each is the same
         * static final int copy from AppIds as the rest of the holder.
         */
        public static final int  lytHeader=ResourceIds.AppIds.lytHeader;
        public static final int  login_progress=ResourceIds.AppIds.login_progress;
        public static final int cancelBtn=ResourceIds.AppIds.cancelBtn;
        public static final int tvMsg=ResourceIds.AppIds.tvMsg;
        public static final int avatarLogo=ResourceIds.AppIds.avatarLogo;
        public static final int tmo_image=ResourceIds.AppIds.tmo_image;
        public static final int ext_scroll_view = ResourceIds.AppIds.ext_scroll_view;


    }

    /**
     * Drawable ids from ResourceIds.DrawableIds. The holder name carries a 2 suffix while its
     * fields keep the plain source names, so a caller writes, for example,
     * Resources2.Drawable2.check.
     */
    public static final class Drawable2 {
        public static final int tmobile_logo = ResourceIds.DrawableIds.tmobile_logo;
        public static final int ic_user_smile = ResourceIds.DrawableIds.ic_user_smile;
        public static final int check = ResourceIds.DrawableIds.check;
        public static final int join_dude_satisfied = ResourceIds.DrawableIds.join_dude_satisfied;
        public static final int pin_cursor = ResourceIds.DrawableIds.pin_cursor;
        public static final int user_satisfied_icon = ResourceIds.DrawableIds.user_satisfied_icon;
        public static final int ic_pin_oops = ResourceIds.DrawableIds.ic_pin_oops;
        public static final int ic_cancel = ResourceIds.DrawableIds.ic_cancel;
        public static final int rounded_sheet_dialog_bg = ResourceIds.DrawableIds.rounded_sheet_dialog_bg;
        public static final int nnl_asm_launcher_icon        = ResourceIds.DrawableIds.nnl_asm_launcher_icon;
        public static final int nnl_asm_native_bm_launcher_icon = ResourceIds.DrawableIds.nnl_asm_native_bm_launcher_icon;
        public static final int nnl_asm_native_fps_ic        = ResourceIds.DrawableIds.nnl_asm_native_fps_ic;
        /**
         * The declaration is split over two lines for width. Its initializer is still a single
         * field read from DrawableIds.
         */
        public static final int nnl_asm_native_fps_ic_fingerprint_error
                = ResourceIds.DrawableIds.nnl_asm_native_fps_ic_fingerprint_error;
        public static final int nnl_asm_native_fps_launcher_icon
                = ResourceIds.DrawableIds.nnl_asm_native_fps_launcher_icon;
        public static final int nnl_asmsdk_decline_btn_shape = ResourceIds.DrawableIds.nnl_asmsdk_decline_btn_shape;
        public static final int nnl_button_background = ResourceIds.DrawableIds.nnl_button_background;
        public static final int nnl_mfac_uaf_toast_shape = ResourceIds.DrawableIds.nnl_mfac_uaf_toast_shape;
        public static final int ic_launcher_background = ResourceIds.DrawableIds.ic_launcher_background;
        public static final int ic_launcher_foreground = ResourceIds.DrawableIds.ic_launcher_foreground;
        public static final int ic_stat_notifications = ResourceIds.DrawableIds.ic_stat_notifications;
        public static final int sharp_corner = ResourceIds.DrawableIds.sharp_corner;
    }

    /**
     * Its fields come from ResourceIds.AttrIds, so these numbers identify attributes, not views or
     * drawables. Two of the names, nnl_button_color and nnl_button_text_color, also appear in
     * Color but are read from ColorIds there. Resources2.Button2.nnl_button_color and
     * Resources2.Color.nnl_button_color are therefore different ids and must not be swapped.
     */
    public static final class Button2 {

        public static final int nnl_button_drawable = ResourceIds.AttrIds.nnl_button_drawable;
        public static final int nnl_button_text_color = ResourceIds.AttrIds.nnl_button_text_color;
        /**
         * Like its neighbours, this is an attribute id. Both holders hand out plain ints, so the
         * compiler will not catch it being passed where a color id is expected.
         */
        public static final int nnl_button_color = ResourceIds.AttrIds.nnl_button_color;
    }

    /**
     * String ids from ResourceIds.StringIds. The holder is called StringRes. A nested class named
     * String would shadow java.lang.String for every piece of code inside Resources2.
     */
    public static final class StringRes {

        /**
         * Each entry yields the string's integer id, not its text. This class never looks up or
         * formats the message behind it.
         */
        public static final int title_activity_push_bio       = ResourceIds.StringIds.title_activity_push_bio;
        public static final int app_name                      = ResourceIds.StringIds.app_name;
        public static final int bad_dat_token                 = ResourceIds.StringIds.bad_dat_token;
        public static final int bad_oauth_params              = ResourceIds.StringIds.bad_oauth_params;
        public static final int confirm_identify_msg          = ResourceIds.StringIds.confirm_identify_msg;
        public static final int pin_oops_text                 = ResourceIds.StringIds.pin_oops_text;
        public static final int pin_confirmed_text_msg        = ResourceIds.StringIds.pin_confirmed_text_msg;
        public static final int verify_pin_text               = ResourceIds.StringIds.verify_pin_text;
        public static final int pin_confirmed_text            = ResourceIds.StringIds.pin_confirmed_text;
        public static final int verify_identify               = ResourceIds.StringIds.verify_identify;
        public static final int enter_pin_text                = ResourceIds.StringIds.enter_pin_text;
        public static final int pin_oops_error_text           = ResourceIds.StringIds.pin_oops_error_text;
        public static final int bio_confirmed_msg             = ResourceIds.StringIds.bio_confirmed_msg;
        public static final int bio_failure_msg               = ResourceIds.StringIds.bio_failure_msg;
        public static final int bio_confirmed_title           = ResourceIds.StringIds.bio_confirmed_title;
        public static final int bio_failure_title             = ResourceIds.StringIds.bio_failure_title;
        public static final int redirect_to_home              = ResourceIds.StringIds.redirect_to_home;
        public static final int session_expired_invalid       = ResourceIds.StringIds.session_expired_invalid;
        public static final int incorrect_pin_two_times       = ResourceIds.StringIds.incorrect_pin_two_times;
        public static final int bio_failure_msg_2FA           = ResourceIds.StringIds.bio_failure_msg_2FA;
        public static final int pin_length                    = ResourceIds.StringIds.pin_length;
        public static final int pin_validation_text           = ResourceIds.StringIds.pin_validation_text;
        public static final int label_cancel                  = ResourceIds.StringIds.label_cancel;
        public static final int btn_ok                        = ResourceIds.StringIds.btn_ok;
        public static final int unknown_exception             = ResourceIds.StringIds.unknown_exception;
        public static final int null_context                  = ResourceIds.StringIds.null_context;
        public static final int private_key_mandatory         = ResourceIds.StringIds.private_key_mandatory;
        public static final int notification_channel_name     = ResourceIds.StringIds.notification_channel_name;
        public static final int channel_name                  = ResourceIds.StringIds.channel_name;
        public static final int channel_description           = ResourceIds.StringIds.channel_description;
        public static final int no_session_initialized        = ResourceIds.StringIds.no_session_initialized;
        public static final int pop_token_error               = ResourceIds.StringIds.pop_token_error;
        public static final int no_debug_logs                 = ResourceIds.StringIds.no_debug_logs;
        public static final int send_debug_logs               = ResourceIds.StringIds.send_debug_logs;
        /**
         * The prefixed strings from here on follow the same rule as the rest: one field read per
         * id, with no default and no fallback. A source field that is absent is a compile error
         * rather than a zero at runtime.
         */
        public static final int nnl_common_app_name     = ResourceIds.StringIds.nnl_common_app_name;
        public static final int nnl_common_please_wait  = ResourceIds.StringIds.nnl_common_please_wait;
        public static final int nnl_appsdk_select_fido_client = ResourceIds.StringIds.nnl_appsdk_select_fido_client;
        public static final int nnl_appsdk_unknown            = ResourceIds.StringIds.nnl_appsdk_unknown;
        public static final int nnl_asm_reg_default_prompt = ResourceIds.StringIds.nnl_asm_reg_default_prompt;
        public static final int nnl_asm_auth_default_prompt = ResourceIds.StringIds.nnl_asm_auth_default_prompt;
        public static final int nnl_asm_trans_default_prompt = ResourceIds.StringIds.nnl_asm_trans_default_prompt;
        public static final int nnl_asm_biometric_description = ResourceIds.StringIds.nnl_asm_biometric_description;
        public static final int nnl_asm_native_bm_title = ResourceIds.StringIds.nnl_asm_native_bm_title;
        public static final int nnl_asm_native_fps_cancel = ResourceIds.StringIds.nnl_asm_native_fps_cancel;
        public static final int nnl_asm_native_fps_description = ResourceIds.StringIds.nnl_asm_native_fps_description;
        /**
         * The initializer wraps onto a second line. It is one field read, like the single-line
         * entries.
         */
        public static final int nnl_asm_native_fps_error_description =
                ResourceIds.StringIds.nnl_asm_native_fps_error_description;
        public static final int nnl_asm_native_fps_fingerprint_description =
                ResourceIds.StringIds.nnl_asm_native_fps_fingerprint_description;
        public static final int nnl_asm_native_fps_hint = ResourceIds.StringIds.nnl_asm_native_fps_hint;
        public static final int nnl_asm_native_fps_no_fp_template =
                ResourceIds.StringIds.nnl_asm_native_fps_no_fp_template;
        public static final int nnl_asm_native_fps_not_recognized =
                ResourceIds.StringIds.nnl_asm_native_fps_not_recognized;
        public static final int nnl_asm_native_fps_ok = ResourceIds.StringIds.nnl_asm_native_fps_ok;
        public static final int nnl_asm_native_fps_title = ResourceIds.StringIds.nnl_asm_native_fps_title;
        public static final int nnl_asm_native_nexus_fps_description =
                ResourceIds.StringIds.nnl_asm_native_nexus_fps_description;
        public static final int nnl_asmsdk_uaf_select_user    = ResourceIds.StringIds.nnl_asmsdk_uaf_select_user;
        public static final int nnl_asmsdk_click_to_authorize = ResourceIds.StringIds.nnl_asmsdk_click_to_authorize;
        public static final int nnl_asmsdk_click_to_decline = ResourceIds.StringIds.nnl_asmsdk_click_to_decline;
        public static final int nnl_fujitsu_fp_description    = ResourceIds.StringIds.nnl_fujitsu_fp_description;
        public static final int nnl_fujitsu_fp_title          = ResourceIds.StringIds.nnl_fujitsu_fp_title;
        public static final int nnl_fujitsu_iris_description  = ResourceIds.StringIds.nnl_fujitsu_iris_description;
        public static final int nnl_fujitsu_iris_title        = ResourceIds.StringIds.nnl_fujitsu_iris_title;
        public static final int nnl_sharp_fp_description      = ResourceIds.StringIds.nnl_sharp_fp_description;
        public static final int nnl_sharp_fp_title            = ResourceIds.StringIds.nnl_sharp_fp_title;
        public static final int nnl_sony_fp_description       = ResourceIds.StringIds.nnl_sony_fp_description;
        public static final int nnl_sony_fp_title             = ResourceIds.StringIds.nnl_sony_fp_title;
        public static final int nnl_setup_domain              = ResourceIds.StringIds.nnl_setup_domain;
        public static final int nnl_sign_in_domain            = ResourceIds.StringIds.nnl_sign_in_domain;
        public static final int nnl_transact_domain           = ResourceIds.StringIds.nnl_transact_domain;
        public static final int nnl_msg_cancel                = ResourceIds.StringIds.nnl_msg_cancel;
        public static final int nnl_msg_detail_description    = ResourceIds.StringIds.nnl_msg_detail_description;
        /**
         * The nnl_result_type_ run holds one string id per result name. For example,
         * Resources2.StringRes.nnl_result_type_no_match holds exactly the int stored in
         * ResourceIds.StringIds.nnl_result_type_no_match. Nothing in this class maps a result kind
         * to its id; callers choose the field by name.
         */
        public static final int nnl_result_type_success       = ResourceIds.StringIds.nnl_result_type_success;
        public static final int nnl_result_type_user_lockout =
                ResourceIds.StringIds.nnl_result_type_user_lockout;
        public static final int nnl_result_type_canceled =
                ResourceIds.StringIds.nnl_result_type_canceled;
        public static final int nnl_result_type_system_canceled =
                ResourceIds.StringIds.nnl_result_type_system_canceled;
        public static final int nnl_result_type_not_enrolled =
                ResourceIds.StringIds.nnl_result_type_not_enrolled;
        public static final int nnl_result_type_encoding_error =
                ResourceIds.StringIds.nnl_result_type_encoding_error;
        public static final int nnl_result_type_not_installed =
                ResourceIds.StringIds.nnl_result_type_not_installed;
        public static final int nnl_result_type_fallback =
                ResourceIds.StringIds.nnl_result_type_fallback;
        public static final int nnl_result_type_no_match =
                ResourceIds.StringIds.nnl_result_type_no_match;
        public static final int nnl_result_type_connection_error =
                ResourceIds.StringIds.nnl_result_type_connection_error;
        public static final int nnl_result_type_key_disappeared_permanently =
                ResourceIds.StringIds.nnl_result_type_key_disappeared_permanently;
        public static final int nnl_result_type_invalid_server_response =
                ResourceIds.StringIds.nnl_result_type_invalid_server_response;
        public static final int nnl_result_type_server_error =
                ResourceIds.StringIds.nnl_result_type_server_error;
        public static final int nnl_result_type_invalid_qr =
                ResourceIds.StringIds.nnl_result_type_invalid_qr;
        public static final int nnl_result_type_attestation_not_private =
                ResourceIds.StringIds.nnl_result_type_attestation_not_private;
        public static final int nnl_result_type_failure =
                ResourceIds.StringIds.nnl_result_type_failure;
        public static final int nnl_result_type_bad_session =
                ResourceIds.StringIds.nnl_result_type_bad_session;
        public static final int nnl_result_type_invalid_state =
                ResourceIds.StringIds.nnl_result_type_invalid_state;
        public static final int nnl_result_type_constraint_err =
                ResourceIds.StringIds.nnl_result_type_constraint_err;
        public static final int nnl_result_type_server_uvi_not_match =
                ResourceIds.StringIds.nnl_result_type_server_uvi_not_match;
        public static final int nnl_result_type_server_user_not_found =
                ResourceIds.StringIds.nnl_result_type_server_user_not_found;
        public static final int nnl_result_type_server_reg_not_found =
                ResourceIds.StringIds.nnl_result_type_server_reg_not_found;
        /**
         * Because it is static final, this field, like every other here, cannot be reassigned
         * after initialization. Callers may keep the number for the life of the process.
         */
        public static final int nnl_select_auth_method =
                ResourceIds.StringIds.nnl_select_auth_method;
    }

    /**
     * Color resource ids from ResourceIds.ColorIds. Each int is the id of a color resource, not a
     * packed color value. Both are plain ints, so the compiler cannot tell them apart.
     */
    public static final class Color {
        public static final int white           = ResourceIds.ColorIds.white;
        public static final int black           = ResourceIds.ColorIds.black;
        public static final int secondaryMagenta= ResourceIds.ColorIds.secondaryMagenta;
        public static final int darkMagenta     = ResourceIds.ColorIds.darkMagenta;
        public static final int background_dark = ResourceIds.ColorIds.background_dark;
        public static final int verify_pin_grey = ResourceIds.ColorIds.verify_pin_grey;
        public static final int enter_pin       = ResourceIds.ColorIds.enter_pin;
        public static final int verify_pin      = ResourceIds.ColorIds.verify_pin;
        public static final int fingerprint_dialog_text_light_color =
                ResourceIds.ColorIds.fingerprint_dialog_text_light_color;
        public static final int pin_description_color = ResourceIds.ColorIds.pin_description_color;
        public static final int pin_validation = ResourceIds.ColorIds.pin_validation;
        public static final int brandMagenta = ResourceIds.ColorIds.brandMagenta;
        /**
         * Shares its name with a Button2 field but is copied from ColorIds, so it names the color
         * resource rather than the attribute.
         */
        public static final int nnl_button_color = ResourceIds.ColorIds.nnl_button_color;
        public static final int nnl_shapeColor = ResourceIds.ColorIds.nnl_shapeColor;
        public static final int nnl_bgColor = ResourceIds.ColorIds.nnl_bgColor;
        public static final int nnl_viewColor = ResourceIds.ColorIds.nnl_viewColor;
        public static final int nnl_button_text_color = ResourceIds.ColorIds.nnl_button_text_color;
        public static final int nnl_button_decline_bg = ResourceIds.ColorIds.nnl_button_decline_bg;
        public static final int nnl_hint_color = ResourceIds.ColorIds.nnl_hint_color;
        public static final int nnl_transaction_text_color = ResourceIds.ColorIds.nnl_transaction_text_color;
        public static final int nnl_textColor = ResourceIds.ColorIds.nnl_textColor;
        public static final int nnl_warning_color = ResourceIds.ColorIds.nnl_warning_color;
    }

    /**
     * Dimension ids from ResourceIds.Dimen. Names such as twenty_dp describe the resource, but the
     * field value is only its id. Arithmetic on these ints gives no pixel or dp amount.
     */
    public static final class Dimen {
        public static final int triple_space                    = ResourceIds.Dimen.triple_space;
        public static final int twenty_dp                       = ResourceIds.Dimen.twenty_dp;
        public static final int thirty_dp                       = ResourceIds.Dimen.thirty_dp;
        public static final int half_space                      = ResourceIds.Dimen.half_space;
        public static final int fifteen_dp                      = ResourceIds.Dimen.fifteen_dp;
        public static final int quad_space                      = ResourceIds.Dimen.quad_space;
        public static final int double_space_fontsize           = ResourceIds.Dimen.double_space_fontsize;
        public static final int space                           = ResourceIds.Dimen.space;
        public static final int space_and_half                  = ResourceIds.Dimen.space_and_half;
        public static final int double_space                    = ResourceIds.Dimen.double_space;
        public static final int activity_vertical_margin        = ResourceIds.Dimen.activity_vertical_margin;
        public static final int thirtytwo_sp                    = ResourceIds.Dimen.thirtytwo_sp;
        public static final int seventeen_sp                    = ResourceIds.Dimen.seventeen_sp;
        public static final int view_padding_common             = ResourceIds.Dimen.view_padding_common;
        public static final int thirtyfour_dp                   = ResourceIds.Dimen.thirtyfour_dp;
        public static final int ten_dp                          = ResourceIds.Dimen.ten_dp;
        public static final int fifty_dp                        = ResourceIds.Dimen.fifty_dp;
        public static final int activity_horizontal_margin      = ResourceIds.Dimen.activity_horizontal_margin;
    }

    /**
     * Launcher image ids. There are two entries, both copied under the same names from
     * ResourceIds.Mipmap.
     */
    public static final class Mipmap {
        public static final int ic_launcher       = ResourceIds.Mipmap.ic_launcher;
        public static final int ic_launcher_round = ResourceIds.Mipmap.ic_launcher_round;
    }

    /**
     * Ids of raw resource files from ResourceIds.Raw. The ints only identify the files; this class
     * neither opens nor reads them.
     */
    public static final class Raw {
        public static final int webappsdk         = ResourceIds.Raw.webappsdk;
        public static final int webnnlsdk         = ResourceIds.Raw.webnnlsdk;
        public static final int injectedappsdk    = ResourceIds.Raw.injectedappsdk;
        /**
         * An id like the others in this holder. Any parsing of the file it names happens outside
         * this class.
         */
        public static final int mfac_config       = ResourceIds.Raw.mfac_config;
        public static final int asmdescriptors    = ResourceIds.Raw.asmdescriptors;
    }

    /**
     * Font resource ids from ResourceIds.Font. Like the other holders, it exposes ids only and
     * never loads a typeface.
     */
    public static final class Font {
        public static final int asdk_tele_grotesk_ultra   = ResourceIds.Font.asdk_tele_grotesk_ultra;
        public static final int asdk_tele_grotesk_bold    = ResourceIds.Font.asdk_tele_grotesk_bold;
        public static final int asdk_sfpro_text_regular   = ResourceIds.Font.asdk_sfpro_text_regular;
        public static final int asdk_roboto_regular       = ResourceIds.Font.asdk_roboto_regular;
    }

    /**
     * Style and theme ids from ResourceIds.StyleIds. This holder only exposes the numbers; which
     * style is applied, and where, is left to the code that reads them.
     */
    public static final class Style {
        public static final int AppTheme                    = ResourceIds.StyleIds.AppTheme;
        public static final int SdkTheme                    = ResourceIds.StyleIds.SdkTheme;
        public static final int NNLBaseTheme                = ResourceIds.StyleIds.NNLBaseTheme;
        public static final int NNLThemeTransparent         = ResourceIds.StyleIds.NNLThemeTransparent;
        public static final int NNLDialogTheme              = ResourceIds.StyleIds.NNLDialogTheme;
        public static final int NNLSelectionDialogTheme     = ResourceIds.StyleIds.NNLSelectionDialogTheme;
        public static final int NNLMessageDialogTheme       = ResourceIds.StyleIds.NNLMessageDialogTheme;
        public static final int NNLFPDialogTheme            = ResourceIds.StyleIds.NNLFPDialogTheme;
        /**
         * Wrapped onto two lines for width. It is still a direct copy of the StyleIds field with
         * the same name.
         */
        public static final int NNLSelectAuthenticatorTheme =
                ResourceIds.StyleIds.NNLSelectAuthenticatorTheme;
        public static final int NNLButtonStyle              = ResourceIds.StyleIds.NNLButtonStyle;
        public static final int NNLAuthorizeButtonStyle     = ResourceIds.StyleIds.NNLAuthorizeButtonStyle;
        public static final int NNLDeclineButtonStyle       = ResourceIds.StyleIds.NNLDeclineButtonStyle;
        public static final int NNLYesNoButtonStyle         = ResourceIds.StyleIds.NNLYesNoButtonStyle;
    }

    /**
     * The smallest holder, with a single xml resource id read from ResourceIds.Xml. New xml ids
     * would be added beside it in the same one-field-per-id form.
     */
    public static final class Xml {
        /** {@code @xml/provider_paths} */
        public static final int provider_paths = ResourceIds.Xml.provider_paths;
    }
}

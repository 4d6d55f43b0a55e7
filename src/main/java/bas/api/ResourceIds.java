/*
 * Gathers Android int resource ids into one nested class per resource kind, so code in this
 * package writes ResourceIds.Strings.x, ResourceIds.Colors.x and so on. Every field is a plain int
 * with no type tag, so passing a layout id where a view id is expected still compiles. If the
 * source fields are compile-time constants, these are constants too and get inlined into callers,
 * which then need recompiling when ids change. Otherwise each nested class reads its values when
 * it is first used. The source is always written fully qualified, because importing a type named
 * ResourceIds into a file that declares ResourceIds is a compile error.
 */
package bas.api;

/**
 * Re-exposes resource ids declared in app.buildinfo.ResourceIds under this package. Each field
 * copies the same-named field of the matching nested class there. A rename or removal on that side
 * breaks compilation here, and a new resource is reachable through this class only once it is
 * added on both sides. Nested class names do not match the source ones: Ids reads AppIds, Layouts
 * reads LayoutIds, Strings reads StringIds, Raws reads Raw, Colors reads ColorIds, Styles reads
 * StyleIds and Attrs reads AttrIds. Only DrawableIds keeps its name.
 */
public final class ResourceIds {

  /**
   * Names keep their source spelling exactly, mixing snake_case, camelCase and the uppercase
   * COLUMN_TAG and ROW_TAG. Callers must therefore use the same casing as in AppIds.
   */
  public static final class Ids {
    /**
     * Entries follow no alphabetical order. Each value depends only on the source field it names,
     * so a new id can go anywhere in this class.
     */
    public static final int auth_list_view = app.buildinfo.ResourceIds.AppIds.auth_list_view;

    public static final int item_icon = app.buildinfo.ResourceIds.AppIds.item_icon;

    public static final int item_title = app.buildinfo.ResourceIds.AppIds.item_title;

    public static final int item_description = app.buildinfo.ResourceIds.AppIds.item_description;

    public static final int tvMsg = app.buildinfo.ResourceIds.AppIds.tvMsg;

    public static final int fingerprint = app.buildinfo.ResourceIds.AppIds.fingerprint;

    public static final int transaction_content = app.buildinfo.ResourceIds.AppIds.transaction_content;

    public static final int fallback_button = app.buildinfo.ResourceIds.AppIds.fallback_button;

    public static final int ok_cancel_button = app.buildinfo.ResourceIds.AppIds.ok_cancel_button;

    public static final int fingerprint_container = app.buildinfo.ResourceIds.AppIds.fingerprint_container;

    public static final int fingerprint_status = app.buildinfo.ResourceIds.AppIds.fingerprint_status;

    public static final int cancel_button = app.buildinfo.ResourceIds.AppIds.cancel_button;

    public static final int fingerprint_icon = app.buildinfo.ResourceIds.AppIds.fingerprint_icon;

    public static final int fingerprint_description = app.buildinfo.ResourceIds.AppIds.fingerprint_description;

    public static final int buttons_container = app.buildinfo.ResourceIds.AppIds.buttons_container;

    public static final int ext_scroll_view = app.buildinfo.ResourceIds.AppIds.ext_scroll_view;

    /**
     * Id of column tag
     */
    public static final int COLUMN_TAG = app.buildinfo.ResourceIds.AppIds.COLUMN_TAG;

    /**
     * Id of row tag
     */
    public static final int ROW_TAG = app.buildinfo.ResourceIds.AppIds.ROW_TAG;

    public static final int long_click = app.buildinfo.ResourceIds.AppIds.long_click;

    public static final int asm_presence_text_view = app.buildinfo.ResourceIds.AppIds.asm_presence_text_view;

    public static final int dialog_title = app.buildinfo.ResourceIds.AppIds.dialog_title;

    /**
     * This name is camelCase while its neighbours dialog_title and top_linear_layout are
     * snake_case, and the spelling must match AppIds exactly.
     */
    public static final int dialogListView = app.buildinfo.ResourceIds.AppIds.dialogListView;

    public static final int lytHeader = app.buildinfo.ResourceIds.AppIds.lytHeader;

    public static final int dialogHeaderText = app.buildinfo.ResourceIds.AppIds.dialogHeaderText;

    public static final int top_linear_layout = app.buildinfo.ResourceIds.AppIds.top_linear_layout;

    public static final int asm_presence_authorize_button = app.buildinfo.ResourceIds.AppIds.asm_presence_authorize_button;

    public static final int asm_presence_decline_button = app.buildinfo.ResourceIds.AppIds.asm_presence_decline_button;

    public static final int buttonPanel = app.buildinfo.ResourceIds.AppIds.buttonPanel;

    public static final int buttons = app.buildinfo.ResourceIds.AppIds.buttons;
  }

  public static final class Layouts {
    /**
     * Layout names keep their nnl_ prefixes and infixes unchanged, so each one matches its
     * LayoutIds field one to one.
     */
    public static final int nnl_select_from_dialog_list_item = app.buildinfo.ResourceIds.LayoutIds.nnl_select_from_dialog_list_item;

    public static final int nnl_select_from_dialog_layout = app.buildinfo.ResourceIds.LayoutIds.nnl_select_from_dialog_layout;

    public static final int nnl_asm_native_fps_activity_main = app.buildinfo.ResourceIds.LayoutIds.nnl_asm_native_fps_activity_main;

    /**
     * The content view of fingerprint scan dialog
     */
    public static final int nnl_asm_native_fps_dialog_content = app.buildinfo.ResourceIds.LayoutIds.nnl_asm_native_fps_dialog_content;

    /**
     * Container view of fingerprintscan dialog
     */
    public static final int nnl_asm_native_fps_dialog_container = app.buildinfo.ResourceIds.LayoutIds.nnl_asm_native_fps_dialog_container;

    public static final int nnl_asmsdk_cor_conf_confirmation_layout = app.buildinfo.ResourceIds.LayoutIds.nnl_asmsdk_cor_conf_confirmation_layout;

    public static final int nnl_mfac_uaf_authenticator_row = app.buildinfo.ResourceIds.LayoutIds.nnl_mfac_uaf_authenticator_row;

    public static final int nnl_mfac_uaf_select_authenticator = app.buildinfo.ResourceIds.LayoutIds.nnl_mfac_uaf_select_authenticator;

    public static final int nnl_mfac_uaf_message_dialog = app.buildinfo.ResourceIds.LayoutIds.nnl_mfac_uaf_message_dialog;
  }

  /**
   * This is the only nested class that shares its source's simple name. Inside this file a bare
   * DrawableIds would name this class itself, so the source side must keep the full
   * app.buildinfo.ResourceIds.DrawableIds path.
   */
  public static final class DrawableIds {
    /**
     * Launcher icon for FPS
     */
    public static final int nnl_asm_native_fps_launcher_icon = app.buildinfo.ResourceIds.DrawableIds.nnl_asm_native_fps_launcher_icon;

    public static final int nnl_asmsdk_decline_btn_shape = app.buildinfo.ResourceIds.DrawableIds.nnl_asmsdk_decline_btn_shape;

    public static final int nnl_asm_native_fps_ic = app.buildinfo.ResourceIds.DrawableIds.nnl_asm_native_fps_ic;

    public static final int rounded_sheet_dialog_bg = app.buildinfo.ResourceIds.DrawableIds.rounded_sheet_dialog_bg;

    public static final int nnl_mfac_uaf_toast_shape = app.buildinfo.ResourceIds.DrawableIds.nnl_mfac_uaf_toast_shape;

    public static final int nnl_asm_launcher_icon = app.buildinfo.ResourceIds.DrawableIds.nnl_asm_launcher_icon;

    public static final int nnl_button_background = app.buildinfo.ResourceIds.DrawableIds.nnl_button_background;

    public static final int nnl_asm_native_fps_ic_fingerprint_error = app.buildinfo.ResourceIds.DrawableIds.nnl_asm_native_fps_ic_fingerprint_error;

    /**
     * Launcher icon for Native BM
     */
    public static final int nnl_asm_native_bm_launcher_icon = app.buildinfo.ResourceIds.DrawableIds.nnl_asm_native_bm_launcher_icon;
  }

  /**
   * This is the largest group. Its nnl_ entries appear in no set order, and position has no effect
   * on any value.
   */
  public static final class Strings {
    public static final int nnl_asm_native_fps_description = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_description;

    public static final int nnl_fujitsu_fp_description = app.buildinfo.ResourceIds.StringIds.nnl_fujitsu_fp_description;

    public static final int nnl_fujitsu_fp_title = app.buildinfo.ResourceIds.StringIds.nnl_fujitsu_fp_title;

    public static final int nnl_result_type_constraint_err = app.buildinfo.ResourceIds.StringIds.nnl_result_type_constraint_err;

    public static final int nnl_result_type_invalid_server_response = app.buildinfo.ResourceIds.StringIds.nnl_result_type_invalid_server_response;

    public static final int nnl_select_auth_method = app.buildinfo.ResourceIds.StringIds.nnl_select_auth_method;

    public static final int nnl_fujitsu_iris_title = app.buildinfo.ResourceIds.StringIds.nnl_fujitsu_iris_title;

    public static final int nnl_asmsdk_click_to_decline = app.buildinfo.ResourceIds.StringIds.nnl_asmsdk_click_to_decline;

    public static final int nnl_result_type_attestation_not_private = app.buildinfo.ResourceIds.StringIds.nnl_result_type_attestation_not_private;

    public static final int nnl_asm_native_fps_ok = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_ok;

    public static final int nnl_asm_native_fps_cancel = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_cancel;

    public static final int nnl_asmsdk_click_to_authorize = app.buildinfo.ResourceIds.StringIds.nnl_asmsdk_click_to_authorize;

    public static final int nnl_result_type_encoding_error = app.buildinfo.ResourceIds.StringIds.nnl_result_type_encoding_error;

    public static final int nnl_sony_fp_description = app.buildinfo.ResourceIds.StringIds.nnl_sony_fp_description;

    public static final int nnl_asm_native_fps_title = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_title;

    public static final int nnl_asm_native_fps_not_recognized = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_not_recognized;

    public static final int nnl_asm_reg_default_prompt = app.buildinfo.ResourceIds.StringIds.nnl_asm_reg_default_prompt;

    public static final int nnl_result_type_server_uvi_not_match = app.buildinfo.ResourceIds.StringIds.nnl_result_type_server_uvi_not_match;

    public static final int nnl_result_type_failure = app.buildinfo.ResourceIds.StringIds.nnl_result_type_failure;

    public static final int nnl_result_type_server_user_not_found = app.buildinfo.ResourceIds.StringIds.nnl_result_type_server_user_not_found;

    public static final int nnl_setup_domain = app.buildinfo.ResourceIds.StringIds.nnl_setup_domain;

    public static final int nnl_result_type_server_error = app.buildinfo.ResourceIds.StringIds.nnl_result_type_server_error;

    public static final int nnl_msg_detail_description = app.buildinfo.ResourceIds.StringIds.nnl_msg_detail_description;

    public static final int nnl_sign_in_domain = app.buildinfo.ResourceIds.StringIds.nnl_sign_in_domain;

    public static final int nnl_result_type_bad_session = app.buildinfo.ResourceIds.StringIds.nnl_result_type_bad_session;

    public static final int nnl_result_type_system_canceled = app.buildinfo.ResourceIds.StringIds.nnl_result_type_system_canceled;

    public static final int nnl_result_type_fallback = app.buildinfo.ResourceIds.StringIds.nnl_result_type_fallback;

    public static final int nnl_result_type_invalid_qr = app.buildinfo.ResourceIds.StringIds.nnl_result_type_invalid_qr;

    public static final int nnl_asmsdk_uaf_select_user = app.buildinfo.ResourceIds.StringIds.nnl_asmsdk_uaf_select_user;

    public static final int nnl_appsdk_select_fido_client = app.buildinfo.ResourceIds.StringIds.nnl_appsdk_select_fido_client;

    public static final int nnl_msg_cancel = app.buildinfo.ResourceIds.StringIds.nnl_msg_cancel;

    public static final int nnl_sharp_fp_title = app.buildinfo.ResourceIds.StringIds.nnl_sharp_fp_title;

    public static final int nnl_transact_domain = app.buildinfo.ResourceIds.StringIds.nnl_transact_domain;

    public static final int nnl_asm_trans_default_prompt = app.buildinfo.ResourceIds.StringIds.nnl_asm_trans_default_prompt;

    public static final int nnl_appsdk_unknown = app.buildinfo.ResourceIds.StringIds.nnl_appsdk_unknown;

    public static final int nnl_asm_native_fps_error_description = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_error_description;

    public static final int nnl_common_app_name = app.buildinfo.ResourceIds.StringIds.nnl_common_app_name;

    public static final int nnl_sony_fp_title = app.buildinfo.ResourceIds.StringIds.nnl_sony_fp_title;

    public static final int nnl_asm_native_fps_fingerprint_description = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_fingerprint_description;

    public static final int nnl_fujitsu_iris_description = app.buildinfo.ResourceIds.StringIds.nnl_fujitsu_iris_description;

    public static final int nnl_asm_biometric_description = app.buildinfo.ResourceIds.StringIds.nnl_asm_biometric_description;

    public static final int nnl_asm_native_nexus_fps_description = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_nexus_fps_description;

    public static final int nnl_result_type_invalid_state = app.buildinfo.ResourceIds.StringIds.nnl_result_type_invalid_state;

    public static final int nnl_result_type_success = app.buildinfo.ResourceIds.StringIds.nnl_result_type_success;

    public static final int nnl_common_please_wait = app.buildinfo.ResourceIds.StringIds.nnl_common_please_wait;

    public static final int nnl_result_type_server_reg_not_found = app.buildinfo.ResourceIds.StringIds.nnl_result_type_server_reg_not_found;

    public static final int nnl_result_type_connection_error = app.buildinfo.ResourceIds.StringIds.nnl_result_type_connection_error;

    public static final int nnl_sharp_fp_description = app.buildinfo.ResourceIds.StringIds.nnl_sharp_fp_description;

    public static final int nnl_result_type_user_lockout = app.buildinfo.ResourceIds.StringIds.nnl_result_type_user_lockout;

    public static final int nnl_result_type_key_disappeared_permanently = app.buildinfo.ResourceIds.StringIds.nnl_result_type_key_disappeared_permanently;

    public static final int nnl_asm_native_fps_hint = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_hint;

    public static final int nnl_result_type_no_match = app.buildinfo.ResourceIds.StringIds.nnl_result_type_no_match;

    public static final int nnl_asm_auth_default_prompt = app.buildinfo.ResourceIds.StringIds.nnl_asm_auth_default_prompt;

    public static final int nnl_result_type_canceled = app.buildinfo.ResourceIds.StringIds.nnl_result_type_canceled;

    public static final int nnl_asm_native_bm_title = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_bm_title;

    public static final int nnl_asm_native_fps_no_fp_template = app.buildinfo.ResourceIds.StringIds.nnl_asm_native_fps_no_fp_template;

    public static final int nnl_result_type_not_installed = app.buildinfo.ResourceIds.StringIds.nnl_result_type_not_installed;

    public static final int nnl_result_type_not_enrolled = app.buildinfo.ResourceIds.StringIds.nnl_result_type_not_enrolled;

    /**
     * From here to the end of Strings the names carry no nnl_ prefix and are listed
     * alphabetically. Placing a new unprefixed entry in that order keeps the block easy to scan.
     */
    public static final int app_name = app.buildinfo.ResourceIds.StringIds.app_name;

    public static final int channel_description = app.buildinfo.ResourceIds.StringIds.channel_description;

    public static final int channel_name = app.buildinfo.ResourceIds.StringIds.channel_name;

    public static final int bad_dat_token = app.buildinfo.ResourceIds.StringIds.bad_dat_token;

    public static final int bad_oauth_params = app.buildinfo.ResourceIds.StringIds.bad_oauth_params;

    public static final int no_session_initialized = app.buildinfo.ResourceIds.StringIds.no_session_initialized;

    public static final int null_context = app.buildinfo.ResourceIds.StringIds.null_context;

    public static final int pop_token_error = app.buildinfo.ResourceIds.StringIds.pop_token_error;

    public static final int private_key_mandatory = app.buildinfo.ResourceIds.StringIds.private_key_mandatory;

    public static final int session_expired_invalid = app.buildinfo.ResourceIds.StringIds.session_expired_invalid;

    public static final int unknown_exception = app.buildinfo.ResourceIds.StringIds.unknown_exception;
  }

  /**
   * Its source, Raw, is the only source class here without the Ids suffix, so a search for classes
   * ending in Ids will not find it.
   */
  public static final class Raws {
    public static final int mfac_config = app.buildinfo.ResourceIds.Raw.mfac_config;

    public static final int asmdescriptors = app.buildinfo.ResourceIds.Raw.asmdescriptors;

    public static final int webappsdk = app.buildinfo.ResourceIds.Raw.webappsdk;

    public static final int webnnlsdk = app.buildinfo.ResourceIds.Raw.webnnlsdk;

    public static final int injectedappsdk = app.buildinfo.ResourceIds.Raw.injectedappsdk;
  }

  /**
   * nnl_button_color and nnl_button_text_color appear both here and in Attrs, but each pair copies
   * a different source class, ColorIds or AttrIds. A static import of both nested classes' members
   * makes those bare names ambiguous, so write Colors.x or Attrs.x.
   */
  public static final class Colors {
    public static final int nnl_viewColor = app.buildinfo.ResourceIds.ColorIds.nnl_viewColor;

    public static final int darkMagenta = app.buildinfo.ResourceIds.ColorIds.darkMagenta;

    public static final int enter_pin = app.buildinfo.ResourceIds.ColorIds.enter_pin;

    public static final int verify_pin_grey = app.buildinfo.ResourceIds.ColorIds.verify_pin_grey;

    public static final int nnl_shapeColor = app.buildinfo.ResourceIds.ColorIds.nnl_shapeColor;

    public static final int verify_pin = app.buildinfo.ResourceIds.ColorIds.verify_pin;

    public static final int fingerprint_dialog_text_light_color = app.buildinfo.ResourceIds.ColorIds.fingerprint_dialog_text_light_color;

    /**
     * Reads ColorIds, so it can hold a different id from Attrs.nnl_button_text_color despite the
     * shared name.
     */
    public static final int nnl_button_text_color = app.buildinfo.ResourceIds.ColorIds.nnl_button_text_color;

    public static final int secondaryMagenta = app.buildinfo.ResourceIds.ColorIds.secondaryMagenta;

    public static final int pin_validation = app.buildinfo.ResourceIds.ColorIds.pin_validation;

    public static final int white = app.buildinfo.ResourceIds.ColorIds.white;

    public static final int nnl_hint_color = app.buildinfo.ResourceIds.ColorIds.nnl_hint_color;

    public static final int pin_description_color = app.buildinfo.ResourceIds.ColorIds.pin_description_color;

    public static final int nnl_transaction_text_color = app.buildinfo.ResourceIds.ColorIds.nnl_transaction_text_color;

    public static final int nnl_warning_color = app.buildinfo.ResourceIds.ColorIds.nnl_warning_color;

    /**
     * Reads ColorIds, unlike Attrs.nnl_button_color, which reads AttrIds, so the two fields are
     * not interchangeable.
     */
    public static final int nnl_button_color = app.buildinfo.ResourceIds.ColorIds.nnl_button_color;

    public static final int nnl_bgColor = app.buildinfo.ResourceIds.ColorIds.nnl_bgColor;

    public static final int nnl_button_decline_bg = app.buildinfo.ResourceIds.ColorIds.nnl_button_decline_bg;

    public static final int background_dark = app.buildinfo.ResourceIds.ColorIds.background_dark;

    public static final int brandMagenta = app.buildinfo.ResourceIds.ColorIds.brandMagenta;

    public static final int black = app.buildinfo.ResourceIds.ColorIds.black;

    public static final int nnl_textColor = app.buildinfo.ResourceIds.ColorIds.nnl_textColor;
  }

  /**
   * Style names start with NNL in capitals, unlike the lowercase nnl_ prefix used in Layouts,
   * Strings and Colors. A search must match that case.
   */
  public static final class Styles {
    public static final int NNLSelectAuthenticatorTheme = app.buildinfo.ResourceIds.StyleIds.NNLSelectAuthenticatorTheme;

    public static final int NNLYesNoButtonStyle = app.buildinfo.ResourceIds.StyleIds.NNLYesNoButtonStyle;

    public static final int NNLDeclineButtonStyle = app.buildinfo.ResourceIds.StyleIds.NNLDeclineButtonStyle;

    public static final int NNLButtonStyle = app.buildinfo.ResourceIds.StyleIds.NNLButtonStyle;

    public static final int NNLMessageDialogTheme = app.buildinfo.ResourceIds.StyleIds.NNLMessageDialogTheme;

    public static final int NNLAuthorizeButtonStyle = app.buildinfo.ResourceIds.StyleIds.NNLAuthorizeButtonStyle;

    public static final int NNLFPDialogTheme = app.buildinfo.ResourceIds.StyleIds.NNLFPDialogTheme;

    public static final int NNLSelectionDialogTheme = app.buildinfo.ResourceIds.StyleIds.NNLSelectionDialogTheme;

    public static final int NNLDialogTheme = app.buildinfo.ResourceIds.StyleIds.NNLDialogTheme;

    public static final int NNLThemeTransparent = app.buildinfo.ResourceIds.StyleIds.NNLThemeTransparent;

    public static final int NNLBaseTheme = app.buildinfo.ResourceIds.StyleIds.NNLBaseTheme;
  }

  /**
   * Two of its three names, nnl_button_color and nnl_button_text_color, repeat fields of Colors
   * but take their values from AttrIds.
   */
  public static final class Attrs {
    /**
     * Reads AttrIds, not ColorIds, so it stays distinct from Colors.nnl_button_color despite the
     * shared name.
     */
    public static final int nnl_button_color = app.buildinfo.ResourceIds.AttrIds.nnl_button_color;

    public static final int nnl_button_drawable = app.buildinfo.ResourceIds.AttrIds.nnl_button_drawable;

    /**
     * Reads AttrIds, so it is separate from Colors.nnl_button_text_color even though the simple
     * names are the same.
     */
    public static final int nnl_button_text_color = app.buildinfo.ResourceIds.AttrIds.nnl_button_text_color;
  }
}

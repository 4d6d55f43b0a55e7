package com.dorrotro.android.client.appsdk;

import app.buildinfo.ResourceIds;

public final class R {

    public static final class string {
        public static final int nnl_appsdk_select_fido_client = ResourceIds.StringIds.nnl_appsdk_select_fido_client;
        public static final int nnl_appsdk_unknown = ResourceIds.StringIds.nnl_appsdk_unknown;
        public static final int nnl_common_app_name = ResourceIds.StringIds.nnl_common_app_name;
        public static final int nnl_common_please_wait = ResourceIds.StringIds.nnl_common_please_wait;
        public static final int nnl_result_type_attestation_not_private = ResourceIds.StringIds.nnl_result_type_attestation_not_private;
        public static final int nnl_result_type_bad_session = ResourceIds.StringIds.nnl_result_type_bad_session;
        public static final int nnl_result_type_canceled = ResourceIds.StringIds.nnl_result_type_canceled;
        public static final int nnl_result_type_connection_error = ResourceIds.StringIds.nnl_result_type_connection_error;
        public static final int nnl_result_type_constraint_err = ResourceIds.StringIds.nnl_result_type_constraint_err;
        public static final int nnl_result_type_encoding_error = ResourceIds.StringIds.nnl_result_type_encoding_error;
        public static final int nnl_result_type_failure = ResourceIds.StringIds.nnl_result_type_failure;
        public static final int nnl_result_type_fallback = ResourceIds.StringIds.nnl_result_type_fallback;
        public static final int nnl_result_type_invalid_qr = ResourceIds.StringIds.nnl_result_type_invalid_qr;
        public static final int nnl_result_type_invalid_server_response = ResourceIds.StringIds.nnl_result_type_invalid_server_response;
        public static final int nnl_result_type_invalid_state = ResourceIds.StringIds.nnl_result_type_invalid_state;
        public static final int nnl_result_type_key_disappeared_permanently = ResourceIds.StringIds.nnl_result_type_key_disappeared_permanently;
        public static final int nnl_result_type_no_match = ResourceIds.StringIds.nnl_result_type_no_match;
        public static final int nnl_result_type_not_enrolled = ResourceIds.StringIds.nnl_result_type_not_enrolled;
        public static final int nnl_result_type_not_installed = ResourceIds.StringIds.nnl_result_type_not_installed;
        public static final int nnl_result_type_server_error = ResourceIds.StringIds.nnl_result_type_server_error;
        public static final int nnl_result_type_server_reg_not_found = ResourceIds.StringIds.nnl_result_type_server_reg_not_found;
        public static final int nnl_result_type_server_user_not_found = ResourceIds.StringIds.nnl_result_type_server_user_not_found;
        public static final int nnl_result_type_server_uvi_not_match = ResourceIds.StringIds.nnl_result_type_server_uvi_not_match;
        public static final int nnl_result_type_success = ResourceIds.StringIds.nnl_result_type_success;
        public static final int nnl_result_type_system_canceled = ResourceIds.StringIds.nnl_result_type_system_canceled;
        public static final int nnl_result_type_user_lockout = ResourceIds.StringIds.nnl_result_type_user_lockout;
    }

    public static final class style {
        public static final int NNLBaseTheme = ResourceIds.StyleIds.NNLBaseTheme;
        public static final int NNLButtonStyle = ResourceIds.StyleIds.NNLButtonStyle;
        public static final int NNLDialogTheme = ResourceIds.StyleIds.NNLDialogTheme;
        public static final int NNLFPDialogTheme = ResourceIds.StyleIds.NNLFPDialogTheme;
        public static final int NNLSelectionDialogTheme = ResourceIds.StyleIds.NNLSelectionDialogTheme;
        public static final int NNLThemeTransparent = ResourceIds.StyleIds.NNLThemeTransparent;
    }

    public static final class layout {
        public static final int nnl_select_from_dialog_layout = ResourceIds.LayoutIds.nnl_select_from_dialog_layout;
        public static final int nnl_select_from_dialog_list_item = ResourceIds.LayoutIds.nnl_select_from_dialog_list_item;
    }

    public static final class id {
        public static final int buttonPanel = ResourceIds.AppIds.buttonPanel;
        public static final int cancel_button = ResourceIds.AppIds.cancel_button;
        public static final int dialogHeaderText = ResourceIds.AppIds.dialogHeaderText;
        public static final int dialogListView = ResourceIds.AppIds.dialogListView;
        public static final int lytHeader = ResourceIds.AppIds.lytHeader;
    }

    public static final class drawable {
        public static final int nnl_button_background = ResourceIds.DrawableIds.nnl_button_background;
    }

    public static final class color {
        public static final int background_dark = ResourceIds.ColorIds.background_dark;
        public static final int nnl_button_color = ResourceIds.ColorIds.nnl_button_color;
        public static final int nnl_button_decline_bg = ResourceIds.ColorIds.nnl_button_decline_bg;
        public static final int nnl_button_text_color = ResourceIds.ColorIds.nnl_button_text_color;
    }

    public static final class raw {
        public static final int injectedappsdk = ResourceIds.Raw.injectedappsdk;
        public static final int webappsdk = ResourceIds.Raw.webappsdk;
        public static final int webnnlsdk = ResourceIds.Raw.webnnlsdk;
    }

    public static final class attr {
        public static final int nnl_button_color = ResourceIds.AttrIds.nnl_button_color;
        public static final int nnl_button_drawable = ResourceIds.AttrIds.nnl_button_drawable;
        public static final int nnl_button_text_color = ResourceIds.AttrIds.nnl_button_text_color;
    }
}

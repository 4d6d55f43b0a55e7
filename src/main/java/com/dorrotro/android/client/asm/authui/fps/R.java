package com.dorrotro.android.client.asm.authui.fps;

import app.buildinfo.ResourceIds;

public final class R {

	public static final class attr {
		public static final int nnl_button_color = ResourceIds.AttrIds.nnl_button_color;
		public static final int nnl_button_drawable = ResourceIds.AttrIds.nnl_button_drawable;
		public static final int nnl_button_text_color = ResourceIds.AttrIds.nnl_button_text_color;
	}

	public static final class color {
		public static final int background_dark = ResourceIds.ColorIds.background_dark;
		public static final int fingerprint_dialog_text_light_color = ResourceIds.ColorIds.fingerprint_dialog_text_light_color;
		public static final int nnl_button_color = ResourceIds.ColorIds.nnl_button_color;
		public static final int nnl_button_decline_bg = ResourceIds.ColorIds.nnl_button_decline_bg;
		public static final int nnl_button_text_color = ResourceIds.ColorIds.nnl_button_text_color;
		public static final int nnl_hint_color = ResourceIds.ColorIds.nnl_hint_color;
		public static final int nnl_transaction_text_color = ResourceIds.ColorIds.nnl_transaction_text_color;
		public static final int nnl_warning_color = ResourceIds.ColorIds.nnl_warning_color;
	}

	public static final class drawable {
		public static final int nnl_asm_native_bm_launcher_icon = ResourceIds.DrawableIds.nnl_asm_native_bm_launcher_icon;
		public static final int nnl_asm_native_fps_ic = ResourceIds.DrawableIds.nnl_asm_native_fps_ic;
		public static final int nnl_asm_native_fps_ic_fingerprint_error = ResourceIds.DrawableIds.nnl_asm_native_fps_ic_fingerprint_error;
		public static final int nnl_asm_native_fps_launcher_icon = ResourceIds.DrawableIds.nnl_asm_native_fps_launcher_icon;
		public static final int nnl_asmsdk_decline_btn_shape = ResourceIds.DrawableIds.nnl_asmsdk_decline_btn_shape;
		public static final int nnl_button_background = ResourceIds.DrawableIds.nnl_button_background;
		public static final int rounded_sheet_dialog_bg = ResourceIds.DrawableIds.rounded_sheet_dialog_bg;
	}

	public static final class id {
		public static final int COLUMN_TAG = ResourceIds.AppIds.COLUMN_TAG;
		public static final int ROW_TAG = ResourceIds.AppIds.ROW_TAG;
		public static final int asm_presence_authorize_button = ResourceIds.AppIds.asm_presence_authorize_button;
		public static final int asm_presence_decline_button = ResourceIds.AppIds.asm_presence_decline_button;
		public static final int asm_presence_text_view = ResourceIds.AppIds.asm_presence_text_view;
		public static final int buttonPanel = ResourceIds.AppIds.buttonPanel;
		public static final int buttons_container = ResourceIds.AppIds.buttons_container;
		public static final int cancel_button = ResourceIds.AppIds.cancel_button;
		public static final int dialogHeaderText = ResourceIds.AppIds.dialogHeaderText;
		public static final int dialogListView = ResourceIds.AppIds.dialogListView;
		public static final int ext_scroll_view = ResourceIds.AppIds.ext_scroll_view;
		public static final int fallback_button = ResourceIds.AppIds.fallback_button;
		public static final int fingerprint = ResourceIds.AppIds.fingerprint;
		public static final int fingerprint_container = ResourceIds.AppIds.fingerprint_container;
		public static final int fingerprint_description = ResourceIds.AppIds.fingerprint_description;
		public static final int fingerprint_icon = ResourceIds.AppIds.fingerprint_icon;
		public static final int fingerprint_status = ResourceIds.AppIds.fingerprint_status;
		public static final int lytHeader = ResourceIds.AppIds.lytHeader;
		public static final int ok_cancel_button = ResourceIds.AppIds.ok_cancel_button;
		public static final int top_linear_layout = ResourceIds.AppIds.top_linear_layout;
		public static final int transaction_content = ResourceIds.AppIds.transaction_content;
	}

	public static final class layout {
		public static final int nnl_asm_native_fps_activity_main = ResourceIds.LayoutIds.nnl_asm_native_fps_activity_main;
		public static final int nnl_asm_native_fps_dialog_container = ResourceIds.LayoutIds.nnl_asm_native_fps_dialog_container;
		public static final int nnl_asm_native_fps_dialog_content = ResourceIds.LayoutIds.nnl_asm_native_fps_dialog_content;
		public static final int nnl_asmsdk_cor_conf_confirmation_layout = ResourceIds.LayoutIds.nnl_asmsdk_cor_conf_confirmation_layout;
		public static final int nnl_select_from_dialog_layout = ResourceIds.LayoutIds.nnl_select_from_dialog_layout;
		public static final int nnl_select_from_dialog_list_item = ResourceIds.LayoutIds.nnl_select_from_dialog_list_item;
	}

	public static final class string {
		public static final int nnl_asm_auth_default_prompt = ResourceIds.StringIds.nnl_asm_auth_default_prompt;
		public static final int nnl_asm_biometric_description = ResourceIds.StringIds.nnl_asm_biometric_description;
		public static final int nnl_asm_native_bm_title = ResourceIds.StringIds.nnl_asm_native_bm_title;
		public static final int nnl_asm_native_fps_cancel = ResourceIds.StringIds.nnl_asm_native_fps_cancel;
		public static final int nnl_asm_native_fps_description = ResourceIds.StringIds.nnl_asm_native_fps_description;
		public static final int nnl_asm_native_fps_error_description = ResourceIds.StringIds.nnl_asm_native_fps_error_description;
		public static final int nnl_asm_native_fps_hint = ResourceIds.StringIds.nnl_asm_native_fps_hint;
		public static final int nnl_asm_native_fps_no_fp_template = ResourceIds.StringIds.nnl_asm_native_fps_no_fp_template;
		public static final int nnl_asm_native_fps_not_recognized = ResourceIds.StringIds.nnl_asm_native_fps_not_recognized;
		public static final int nnl_asm_native_fps_ok = ResourceIds.StringIds.nnl_asm_native_fps_ok;
		public static final int nnl_asm_native_fps_title = ResourceIds.StringIds.nnl_asm_native_fps_title;
		public static final int nnl_asm_native_nexus_fps_description = ResourceIds.StringIds.nnl_asm_native_nexus_fps_description;
		public static final int nnl_asm_reg_default_prompt = ResourceIds.StringIds.nnl_asm_reg_default_prompt;
		public static final int nnl_asm_trans_default_prompt = ResourceIds.StringIds.nnl_asm_trans_default_prompt;
		public static final int nnl_asmsdk_click_to_authorize = ResourceIds.StringIds.nnl_asmsdk_click_to_authorize;
		public static final int nnl_asmsdk_click_to_decline = ResourceIds.StringIds.nnl_asmsdk_click_to_decline;
		public static final int nnl_asmsdk_uaf_select_user = ResourceIds.StringIds.nnl_asmsdk_uaf_select_user;
		public static final int nnl_common_app_name = ResourceIds.StringIds.nnl_common_app_name;
		public static final int nnl_common_please_wait = ResourceIds.StringIds.nnl_common_please_wait;
		public static final int nnl_setup_domain = ResourceIds.StringIds.nnl_setup_domain;
		public static final int nnl_sign_in_domain = ResourceIds.StringIds.nnl_sign_in_domain;
		public static final int nnl_transact_domain = ResourceIds.StringIds.nnl_transact_domain;
	}

	public static final class style {
		public static final int NNLAuthorizeButtonStyle = ResourceIds.StyleIds.NNLAuthorizeButtonStyle;
		public static final int NNLBaseTheme = ResourceIds.StyleIds.NNLBaseTheme;
		public static final int NNLButtonStyle = ResourceIds.StyleIds.NNLButtonStyle;
		public static final int NNLDeclineButtonStyle = ResourceIds.StyleIds.NNLDeclineButtonStyle;
		public static final int NNLDialogTheme = ResourceIds.StyleIds.NNLDialogTheme;
		public static final int NNLFPDialogTheme = ResourceIds.StyleIds.NNLFPDialogTheme;
		public static final int NNLSelectionDialogTheme = ResourceIds.StyleIds.NNLSelectionDialogTheme;
		public static final int NNLThemeTransparent = ResourceIds.StyleIds.NNLThemeTransparent;
		public static final int NNLYesNoButtonStyle = ResourceIds.StyleIds.NNLYesNoButtonStyle;
	}
	
}

package com.dorrotro.android.client.asm.authui.fps;

import app.buildinfo.ResourceIds;

public final class R {

	public static final class attr {
		public static final int nnl_button_color = ResourceIds.attrIds.nnl_button_color;
		public static final int nnl_button_drawable = ResourceIds.attrIds.nnl_button_drawable;
		public static final int nnl_button_text_color = ResourceIds.attrIds.nnl_button_text_color;
	}

	public static final class color {
		public static final int background_dark = ResourceIds.colorIds.background_dark;
		public static final int fingerprint_dialog_text_light_color = ResourceIds.colorIds.fingerprint_dialog_text_light_color;
		public static final int nnl_button_color = ResourceIds.colorIds.nnl_button_color;
		public static final int nnl_button_decline_bg = ResourceIds.colorIds.nnl_button_decline_bg;
		public static final int nnl_button_text_color = ResourceIds.colorIds.nnl_button_text_color;
		public static final int nnl_hint_color = ResourceIds.colorIds.nnl_hint_color;
		public static final int nnl_transaction_text_color = ResourceIds.colorIds.nnl_transaction_text_color;
		public static final int nnl_warning_color = ResourceIds.colorIds.nnl_warning_color;
	}

	public static final class drawable {
		public static final int nnl_asm_native_bm_launcher_icon = ResourceIds.drawableIds.nnl_asm_native_bm_launcher_icon;
		public static final int nnl_asm_native_fps_ic = ResourceIds.drawableIds.nnl_asm_native_fps_ic;
		public static final int nnl_asm_native_fps_ic_fingerprint_error = ResourceIds.drawableIds.nnl_asm_native_fps_ic_fingerprint_error;
		public static final int nnl_asm_native_fps_launcher_icon = ResourceIds.drawableIds.nnl_asm_native_fps_launcher_icon;
		public static final int nnl_asmsdk_decline_btn_shape = ResourceIds.drawableIds.nnl_asmsdk_decline_btn_shape;
		public static final int nnl_button_background = ResourceIds.drawableIds.nnl_button_background;
		public static final int rounded_sheet_dialog_bg = ResourceIds.drawableIds.rounded_sheet_dialog_bg;
	}

	public static final class id {
		public static final int COLUMN_TAG = ResourceIds.appIds.COLUMN_TAG;
		public static final int ROW_TAG = ResourceIds.appIds.ROW_TAG;
		public static final int asm_presence_authorize_button = ResourceIds.appIds.asm_presence_authorize_button;
		public static final int asm_presence_decline_button = ResourceIds.appIds.asm_presence_decline_button;
		public static final int asm_presence_text_view = ResourceIds.appIds.asm_presence_text_view;
		public static final int buttonPanel = ResourceIds.appIds.buttonPanel;
		public static final int buttons_container = ResourceIds.appIds.buttons_container;
		public static final int cancel_button = ResourceIds.appIds.cancel_button;
		public static final int dialogHeaderText = ResourceIds.appIds.dialogHeaderText;
		public static final int dialogListView = ResourceIds.appIds.dialogListView;
		public static final int ext_scroll_view = ResourceIds.appIds.ext_scroll_view;
		public static final int fallback_button = ResourceIds.appIds.fallback_button;
		public static final int fingerprint = ResourceIds.appIds.fingerprint;
		public static final int fingerprint_container = ResourceIds.appIds.fingerprint_container;
		public static final int fingerprint_description = ResourceIds.appIds.fingerprint_description;
		public static final int fingerprint_icon = ResourceIds.appIds.fingerprint_icon;
		public static final int fingerprint_status = ResourceIds.appIds.fingerprint_status;
		public static final int lytHeader = ResourceIds.appIds.lytHeader;
		public static final int ok_cancel_button = ResourceIds.appIds.ok_cancel_button;
		public static final int top_linear_layout = ResourceIds.appIds.top_linear_layout;
		public static final int transaction_content = ResourceIds.appIds.transaction_content;
	}

	public static final class layout {
		public static final int nnl_asm_native_fps_activity_main = ResourceIds.layoutIds.nnl_asm_native_fps_activity_main;
		public static final int nnl_asm_native_fps_dialog_container = ResourceIds.layoutIds.nnl_asm_native_fps_dialog_container;
		public static final int nnl_asm_native_fps_dialog_content = ResourceIds.layoutIds.nnl_asm_native_fps_dialog_content;
		public static final int nnl_asmsdk_cor_conf_confirmation_layout = ResourceIds.layoutIds.nnl_asmsdk_cor_conf_confirmation_layout;
		public static final int nnl_select_from_dialog_layout = ResourceIds.layoutIds.nnl_select_from_dialog_layout;
		public static final int nnl_select_from_dialog_list_item = ResourceIds.layoutIds.nnl_select_from_dialog_list_item;
	}

	public static final class string {
		public static final int nnl_asm_auth_default_prompt = ResourceIds.stringIds.nnl_asm_auth_default_prompt;
		public static final int nnl_asm_biometric_description = ResourceIds.stringIds.nnl_asm_biometric_description;
		public static final int nnl_asm_native_bm_title = ResourceIds.stringIds.nnl_asm_native_bm_title;
		public static final int nnl_asm_native_fps_cancel = ResourceIds.stringIds.nnl_asm_native_fps_cancel;
		public static final int nnl_asm_native_fps_description = ResourceIds.stringIds.nnl_asm_native_fps_description;
		public static final int nnl_asm_native_fps_error_description = ResourceIds.stringIds.nnl_asm_native_fps_error_description;
		public static final int nnl_asm_native_fps_hint = ResourceIds.stringIds.nnl_asm_native_fps_hint;
		public static final int nnl_asm_native_fps_no_fp_template = ResourceIds.stringIds.nnl_asm_native_fps_no_fp_template;
		public static final int nnl_asm_native_fps_not_recognized = ResourceIds.stringIds.nnl_asm_native_fps_not_recognized;
		public static final int nnl_asm_native_fps_ok = ResourceIds.stringIds.nnl_asm_native_fps_ok;
		public static final int nnl_asm_native_fps_title = ResourceIds.stringIds.nnl_asm_native_fps_title;
		public static final int nnl_asm_native_nexus_fps_description = ResourceIds.stringIds.nnl_asm_native_nexus_fps_description;
		public static final int nnl_asm_reg_default_prompt = ResourceIds.stringIds.nnl_asm_reg_default_prompt;
		public static final int nnl_asm_trans_default_prompt = ResourceIds.stringIds.nnl_asm_trans_default_prompt;
		public static final int nnl_asmsdk_click_to_authorize = ResourceIds.stringIds.nnl_asmsdk_click_to_authorize;
		public static final int nnl_asmsdk_click_to_decline = ResourceIds.stringIds.nnl_asmsdk_click_to_decline;
		public static final int nnl_asmsdk_uaf_select_user = ResourceIds.stringIds.nnl_asmsdk_uaf_select_user;
		public static final int nnl_common_app_name = ResourceIds.stringIds.nnl_common_app_name;
		public static final int nnl_common_please_wait = ResourceIds.stringIds.nnl_common_please_wait;
		public static final int nnl_setup_domain = ResourceIds.stringIds.nnl_setup_domain;
		public static final int nnl_sign_in_domain = ResourceIds.stringIds.nnl_sign_in_domain;
		public static final int nnl_transact_domain = ResourceIds.stringIds.nnl_transact_domain;
	}

	public static final class style {
		public static final int NNLAuthorizeButtonStyle = ResourceIds.styleIds.NNLAuthorizeButtonStyle;
		public static final int NNLBaseTheme = ResourceIds.styleIds.NNLBaseTheme;
		public static final int NNLButtonStyle = ResourceIds.styleIds.NNLButtonStyle;
		public static final int NNLDeclineButtonStyle = ResourceIds.styleIds.NNLDeclineButtonStyle;
		public static final int NNLDialogTheme = ResourceIds.styleIds.NNLDialogTheme;
		public static final int NNLFPDialogTheme = ResourceIds.styleIds.NNLFPDialogTheme;
		public static final int NNLSelectionDialogTheme = ResourceIds.styleIds.NNLSelectionDialogTheme;
		public static final int NNLThemeTransparent = ResourceIds.styleIds.NNLThemeTransparent;
		public static final int NNLYesNoButtonStyle = ResourceIds.styleIds.NNLYesNoButtonStyle;
	}
	
}

package com.dorrotro.android.asmsdk_uaf;

import app.buildinfo.ResourceIds;

/**
 * Holds references to SDK resources
 */
public final class R {
    /**
     * Style resources holder
     */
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

    /**
     * String resources holder
     */
    public static final class string {
        public static final int nnl_asm_auth_default_prompt = ResourceIds.StringIds.nnl_asm_auth_default_prompt;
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

    /**
     * Layout resources holder
     */
    public static final class layout {
        public static final int nnl_asmsdk_cor_conf_confirmation_layout = ResourceIds.LayoutIds.nnl_asmsdk_cor_conf_confirmation_layout;
        public static final int nnl_select_from_dialog_layout = ResourceIds.LayoutIds.nnl_select_from_dialog_layout;
        public static final int nnl_select_from_dialog_list_item = ResourceIds.LayoutIds.nnl_select_from_dialog_list_item;
    }

    /**
     * Identifiers resources holder
     */
    public static final class id {
        public static final int asm_presence_authorize_button = ResourceIds.AppIds.asm_presence_authorize_button;
        public static final int asm_presence_decline_button = ResourceIds.AppIds.asm_presence_decline_button;
        public static final int asm_presence_text_view = ResourceIds.AppIds.asm_presence_text_view;
        public static final int buttonPanel = ResourceIds.AppIds.buttonPanel;
        public static final int buttons_container = ResourceIds.AppIds.buttons_container;
        public static final int cancel_button = ResourceIds.AppIds.cancel_button;
        public static final int dialogHeaderText = ResourceIds.AppIds.dialogHeaderText;
        public static final int dialogListView = ResourceIds.AppIds.dialogListView;
        public static final int ext_scroll_view = ResourceIds.AppIds.ext_scroll_view;
        public static final int lytHeader = ResourceIds.AppIds.lytHeader;
        public static final int transaction_content = ResourceIds.AppIds.transaction_content;
    }

    /**
     * Drawable resources holder
     */
    public static final class drawable {
        public static final int nnl_asmsdk_decline_btn_shape = ResourceIds.DrawableIds.nnl_asmsdk_decline_btn_shape;
        public static final int nnl_button_background = ResourceIds.DrawableIds.nnl_button_background;
    }

    /**
     * Color resources holder
     */
    public static final class color {
        public static final int background_dark = ResourceIds.ColorIds.background_dark;
        public static final int nnl_button_color = ResourceIds.ColorIds.nnl_button_color;
        public static final int nnl_button_decline_bg = ResourceIds.ColorIds.nnl_button_decline_bg;
        public static final int nnl_button_text_color = ResourceIds.ColorIds.nnl_button_text_color;
    }

    /**
     * Attributes resources holder
     */
    public static final class attr {
        public static final int nnl_button_color = ResourceIds.AttrIds.nnl_button_color;
        public static final int nnl_button_drawable = ResourceIds.AttrIds.nnl_button_drawable;
        public static final int nnl_button_text_color = ResourceIds.AttrIds.nnl_button_text_color;
    }
}

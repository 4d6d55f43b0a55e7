package com.dorrotro.android.common_uaf;

import app.buildinfo.ResourceIds;

public final class R {

    public static final class color {
        public static final int background_dark = ResourceIds.ColorIds.background_dark;
        public static final int nnl_button_color = ResourceIds.ColorIds.nnl_button_color;
        public static final int nnl_button_text_color = ResourceIds.ColorIds.nnl_button_text_color;
        public static final int nnl_button_decline_bg = ResourceIds.ColorIds.nnl_button_decline_bg;
    }


    public static final class attr {
        public static final int nnl_button_color = ResourceIds.AttrIds.nnl_button_color;
        public static final int nnl_button_text_color = ResourceIds.AttrIds.nnl_button_text_color;
        public static final int nnl_button_drawable = ResourceIds.AttrIds.nnl_button_drawable;
    }


    public static final class string {
        public static final int nnl_common_app_name = ResourceIds.StringIds.nnl_common_app_name;
        public static final int nnl_common_please_wait = ResourceIds.StringIds.nnl_common_please_wait;
    }


    public static final class layout {
        public static final int nnl_select_from_dialog_layout = ResourceIds.LayoutIds.nnl_select_from_dialog_layout;
        public static final int nnl_select_from_dialog_list_item = ResourceIds.LayoutIds.nnl_select_from_dialog_list_item;
    }


    public static final class id {
        public static final int lytHeader = ResourceIds.AppIds.lytHeader;
        public static final int dialogHeaderText = ResourceIds.AppIds.dialogHeaderText;
        public static final int dialogListView = ResourceIds.AppIds.dialogListView;
        public static final int cancel_button = ResourceIds.AppIds.cancel_button;
        public static final int buttonPanel = ResourceIds.AppIds.buttonPanel;
    }


    public static final class drawable {
        public static final int nnl_button_background = ResourceIds.DrawableIds.nnl_button_background;
    }


    public static final class style {
        public static final int NNLSelectionDialogTheme = ResourceIds.StyleIds.NNLSelectionDialogTheme;
        public static final int NNLDialogTheme = ResourceIds.StyleIds.NNLDialogTheme;
        public static final int NNLFPDialogTheme = ResourceIds.StyleIds.NNLFPDialogTheme;
        public static final int NNLBaseTheme = ResourceIds.StyleIds.NNLBaseTheme;
        public static final int NNLButtonStyle = ResourceIds.StyleIds.NNLButtonStyle;
        public static final int NNLThemeTransparent = ResourceIds.StyleIds.NNLThemeTransparent;
    }
}

/*
 * Collects the actions module's resource ids into static int constants, grouped by kind: layout,
 * strings, colors, style and view ids. Each constant is copied from the field with the same name
 * in app.buildinfo.ResourceIds. Callers can write R2.Id.webView instead of reaching into the
 * build-info class. Nothing here assigns numbers, so every value is whatever the source field
 * holds.
 */
package actions;

public final class R2 {
    /**
     * activity_web_view is the only layout listed.
     */
    public static final class Layout {
        public static final int activity_web_view = app.buildinfo.ResourceIds.LayoutIds.activity_web_view;
    }
    /**
     * String ids map one to one onto ResourceIds.StringIds, so a new constant here compiles only
     * if a field of the same name exists there.
     */
    public static final class Strings {
        public static final int app_name 							= app.buildinfo.ResourceIds.StringIds.app_name;
        public static final int title_welcome 						= app.buildinfo.ResourceIds.StringIds.title_welcome;
        public static final int md5_hint_text 						= app.buildinfo.ResourceIds.StringIds.md5_hint_text;
        public static final int null_context 						= app.buildinfo.ResourceIds.StringIds.null_context;
        public static final int no_session_initialized 				= app.buildinfo.ResourceIds.StringIds.no_session_initialized;
        public static final int no_network_notice 					= app.buildinfo.ResourceIds.StringIds.no_network_notice;
        public static final int pop_token_error 					= app.buildinfo.ResourceIds.StringIds.pop_token_error;
        public static final int private_key_mandatory 				= app.buildinfo.ResourceIds.StringIds.private_key_mandatory;
        public static final int channel_name 						= app.buildinfo.ResourceIds.StringIds.channel_name;
        public static final int channel_description 					= app.buildinfo.ResourceIds.StringIds.channel_description;
        public static final int unknown_exception 					= app.buildinfo.ResourceIds.StringIds.unknown_exception;
        public static final int btn_ok 								= app.buildinfo.ResourceIds.StringIds.btn_ok;
        public static final int session_expired_invalid 			= app.buildinfo.ResourceIds.StringIds.session_expired_invalid;
        public static final int sha256_base64_hash 					= app.buildinfo.ResourceIds.StringIds.sha256_base64_hash;
        public static final int sha256_hex_hash 					= app.buildinfo.ResourceIds.StringIds.sha256_hex_hash;
        public static final int bad_dat_token 						= app.buildinfo.ResourceIds.StringIds.bad_dat_token;
        public static final int bad_oauth_params 					= app.buildinfo.ResourceIds.StringIds.bad_oauth_params;

    }
    /**
     * Color ids come from ResourceIds.ColorIds under the same names.
     */
    public static final class Color {
        public static final int asdk_semi_transparent = app.buildinfo.ResourceIds.ColorIds.asdk_semi_transparent;
        public static final int brandMagenta 		  = app.buildinfo.ResourceIds.ColorIds.brandMagenta;
        public static final int darkMagenta 		  = app.buildinfo.ResourceIds.ColorIds.darkMagenta;
        public static final int secondaryMagenta 	  = app.buildinfo.ResourceIds.ColorIds.secondaryMagenta;
        public static final int white 				  = app.buildinfo.ResourceIds.ColorIds.white;
        public static final int black 				  = app.buildinfo.ResourceIds.ColorIds.black;
    }
    /**
     * The single theme id, taken from ResourceIds.StyleIds.
     */
    public static final class Style {
        public static final int SdkTheme = app.buildinfo.ResourceIds.StyleIds.SdkTheme;
    }
    /**
     * View ids are read from ResourceIds.AppIds, which also supplies the fingerprint and
     * progress-bar ids.
     */
    public static final class Id {
        public static final int webView = app.buildinfo.ResourceIds.AppIds.webView;
        public static final int buttonPanel = app.buildinfo.ResourceIds.AppIds.buttonPanel;
        public static final int fingerprint_icon = app.buildinfo.ResourceIds.AppIds.fingerprint_icon;
        public static final int fingerprint_description = app.buildinfo.ResourceIds.AppIds.fingerprint_description;
        public static final int webview_progress_bar= app.buildinfo.ResourceIds.AppIds.webview_progress_bar;
    }
}

/*
 * Re-exports resource identifiers from ResourceIds in grouped nested classes, so code can reach
 * view, layout, string, color and style ids through one config type. Each field is a static final
 * int copied from the same-named field of the matching ResourceIds group. Nothing here defines a
 * value of its own, so changing a resource id means changing ResourceIds. A renamed or removed
 * field there stops this class from compiling until it is updated to match.
 */
package forgotpassword;

import app.buildinfo.ResourceIds;

public final class SdkConfig {
  /**
   * View ids, each mirroring the same-named field in ResourceIds.AppIds, including the web view
   * and its progress bar.
   */
  public static final class Ids {
    public static final int buttonPanel = ResourceIds.AppIds.buttonPanel;
    public static final int fingerprint_description = ResourceIds.AppIds.fingerprint_description;
    public static final int fingerprint_icon = ResourceIds.AppIds.fingerprint_icon;
    public static final int webView = ResourceIds.AppIds.webView;
    public static final int webview_progress_bar = ResourceIds.AppIds.webview_progress_bar;
  }

  public static final class Layouts {
    public static final int activity_web_view = ResourceIds.LayoutIds.activity_web_view;
  }

  /**
   * String resource ids, mostly for user-facing messages; each entry mirrors the same-named field
   * in ResourceIds.StringIds.
   */
  public static final class Strings {
    public static final int app_name = ResourceIds.StringIds.app_name;
    public static final int bad_dat_token = ResourceIds.StringIds.bad_dat_token;
    public static final int bad_oauth_params = ResourceIds.StringIds.bad_oauth_params;
    public static final int btn_ok = ResourceIds.StringIds.btn_ok;
    public static final int channel_description = ResourceIds.StringIds.channel_description;
    public static final int channel_name = ResourceIds.StringIds.channel_name;
    public static final int no_network_notice = ResourceIds.StringIds.no_network_notice;
    public static final int no_session_initialized = ResourceIds.StringIds.no_session_initialized;
    public static final int null_context = ResourceIds.StringIds.null_context;
    public static final int pop_token_error = ResourceIds.StringIds.pop_token_error;
    public static final int private_key_mandatory = ResourceIds.StringIds.private_key_mandatory;
    public static final int session_expired_invalid = ResourceIds.StringIds.session_expired_invalid;
    public static final int title_welcome = ResourceIds.StringIds.title_welcome;
    public static final int unknown_exception = ResourceIds.StringIds.unknown_exception;
  }

  public static final class Colors {
    public static final int black = ResourceIds.ColorIds.black;
    public static final int brandMagenta = ResourceIds.ColorIds.brandMagenta;
    public static final int darkMagenta = ResourceIds.ColorIds.darkMagenta;
    public static final int secondaryMagenta = ResourceIds.ColorIds.secondaryMagenta;
    public static final int white = ResourceIds.ColorIds.white;
  }

  public static final class Style {
    public static final int SdkTheme = ResourceIds.StyleIds.SdkTheme;
  }
}

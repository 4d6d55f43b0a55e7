/*
 * Re-exposes resource identifiers from ResourceIds under nested holder classes grouped by kind:
 * view ids, themes, mipmaps, drawables and strings. Each constant takes its value from the
 * matching ResourceIds field.
 */
package sdkconfig;

import app.buildinfo.ResourceIds;

public final class Resources2 {
    /**
     * Each group is a separate static nested class, so it is initialized only when one of its
     * constants is first read.
     */
    public static final class IdRes {
        public static final int buttonPanel = ResourceIds.AppIds.buttonPanel;
    }

    public static final class ThemeRes {
        public static final int AppTheme = ResourceIds.StyleIds.AppTheme;
    }

    public static final class MipmapRes {
        public static final int ic_launcher = ResourceIds.Mipmap.ic_launcher;
        public static final int ic_launcher_round = ResourceIds.Mipmap.ic_launcher_round;
    }

    public static final class DrawableRes {
        public static final int ic_launcher_background = ResourceIds.DrawableIds.ic_launcher_background;
        public static final int ic_launcher_foreground = ResourceIds.DrawableIds.ic_launcher_foreground;
    }

    public static final class StringRes {
        public static final int app_name = ResourceIds.StringIds.app_name;
        public static final int private_key_mandatory = ResourceIds.StringIds.private_key_mandatory;
    }

}

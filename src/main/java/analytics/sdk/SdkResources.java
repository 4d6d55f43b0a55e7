/*
 * Re-exposes resource ids from ResourceIds in one nested class per resource kind, each field
 * holding the matching ResourceIds value under the same name.
 */
package analytics.sdk;

import app.buildinfo.ResourceIds;

/**
 * Resource ids of this library, taken from the base module's resource ids.
 */
public final class SdkResources {

    public static final class XmlResources {
        /**
         * Each value is read from ResourceIds when this nested class is initialized, or is inlined
         * if the source field is a compile-time constant.
         */
        public static final int provider_paths = ResourceIds.Xml.provider_paths;
    }

    public static final class StyleResources {
        public static final int AppTheme = ResourceIds.StyleIds.AppTheme;
    }

    public static final class StringResources {
        public static final int app_name = ResourceIds.StringIds.app_name;
        public static final int no_debug_logs = ResourceIds.StringIds.no_debug_logs;
        public static final int private_key_mandatory = ResourceIds.StringIds.private_key_mandatory;
        public static final int send_debug_logs = ResourceIds.StringIds.send_debug_logs;
    }

    public static final class MipmapResources {
        public static final int ic_launcher = ResourceIds.Mipmap.ic_launcher;
        public static final int ic_launcher_round = ResourceIds.Mipmap.ic_launcher_round;
    }

    /**
     * Group names do not always match: this class reads ResourceIds.AppIds, while StyleResources,
     * StringResources and DrawableResources read StyleIds, StringIds and DrawableIds.
     */
    public static final class IdResources {
        public static final int buttonPanel = ResourceIds.AppIds.buttonPanel;
    }

    public static final class DrawableResources {
        public static final int ic_launcher_background = ResourceIds.DrawableIds.ic_launcher_background;
        public static final int ic_launcher_foreground = ResourceIds.DrawableIds.ic_launcher_foreground;
    }
}

package com.valsaro.commonssdk;

import app.buildinfo.ResourceIds;

public final class R {

    public static final class id {
        public static final int buttonPanel = ResourceIds.AppIds.buttonPanel;
        public static final int fingerprint_description = ResourceIds.AppIds.fingerprint_description;
        public static final int fingerprint_icon = ResourceIds.AppIds.fingerprint_icon;
    }

    public static final class string {
        public static final int app_name = ResourceIds.StringIds.app_name;
        public static final int private_key_mandatory = ResourceIds.StringIds.private_key_mandatory;
    }
}

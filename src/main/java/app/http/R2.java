/*
 * Re-exports the buttonPanel resource id from ResourceIds under R2.Id.
 */
package app.http;

import app.buildinfo.ResourceIds;

public final class R2 {

    public R2() {
    }

    public static final class Id {

        public static final int buttonPanel = ResourceIds.buttonPanel;
    }
}

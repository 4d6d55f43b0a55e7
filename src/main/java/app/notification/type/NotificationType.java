/*
 * Holds string constants naming notification control kinds, kept only in source.
 */
package app.notification.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NotificationType {
    String CHECKBOX = "check_box";
    String SWITCHCLICK = "switch";
}

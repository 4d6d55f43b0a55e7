package app.nativelib;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker annotation that is kept in the source only.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyMarker {}

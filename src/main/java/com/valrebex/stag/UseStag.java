package com.valrebex.stag;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import annotations.Required;

/**
 * Optional annotation to enable a different stag default behavior on a class.
 */
@Target(ElementType.TYPE)
public @interface UseStag {
    /**
     * The set of {@link FieldOption}s available for stag to use by default.
     *
     * @return The field option. Defaults to {@link FieldOption#ALL}.
     */
    @Required
    FieldOption value() default FieldOption.ALL;

    /**
     * The diffrent behaviors for stag to use by default.
     */
    enum FieldOption {
        /**
         * ALL is what value() returns when the annotation is written without an argument.
         */
        ALL,
        NONE,
        SERIALIZED_NAME
    }
}

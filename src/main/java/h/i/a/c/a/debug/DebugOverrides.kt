/*
 * Gathers the display strings of a fixed, ordered set of feature-flag overrides into one message
 * for debug output. The getter returns null when overrides are skipped, or when none of them
 * yields any text.
 */
package h.i.a.c.a.debug

/**
 * Holds no state, so the property is rebuilt from the flags on every read.
 */
class DebugOverrides {
    /**
     * Returns the message to print if there is any debug override set.
     */
    val overrides: String?
        get() {
            // The skip check comes first, so when it holds, no override object is created and the
            // getter yields null.
            if (FeatureFlags.skipOverrides()) {
                return null
            }
            // A new instance of each override is made on every read, and its toDisplayString is
            // appended in this fixed order with no separator. Any spacing or line breaks must come
            // from the display strings themselves. An override that gives an empty string leaves
            // no trace.
            val builder = StringBuilder()
                    .append(FeatureFlags.FirstOverride().toDisplayString)
                    .append(FeatureFlags.SecondOverride().toDisplayString)
                    .append(FeatureFlags.ThirdOverride().toDisplayString)
                    .append(FeatureFlags.FourthOverride().toDisplayString)
                    .append(FeatureFlags.FifthOverride().toDisplayString)
                    .append(FeatureFlags.SixthOverride().toDisplayString)
                    .append(FeatureFlags.SeventhOverride().toDisplayString)
                    .append(FeatureFlags.EighthOverride().toDisplayString)
                    .append(FeatureFlags.NinthOverride().toDisplayString)
                    .append(FeatureFlags.TenthOverride().toDisplayString)
                    .append(FeatureFlags.EleventhOverride().toDisplayString)
                    .append(FeatureFlags.EleventhOverride.Variant().toDisplayString)
                    .append(FeatureFlags.TwelfthOverride().toDisplayString)
                    .append(FeatureFlags.ThirteenthOverride().toDisplayString)
                    .append(FeatureFlags.FourteenthOverride().toDisplayString)
                    .append(FeatureFlags.FifteenthOverride().toDisplayString)
                    .append(FeatureFlags.SixteenthOverride().toDisplayString)
                    .append(FeatureFlags.SeventeenthOverride().toDisplayString)
                    .append(FeatureFlags.EighteenthOverride().toDisplayString)
                    .append(FeatureFlags.NineteenthOverride().toDisplayString)
                    .append(FeatureFlags.TwentiethOverride().toDisplayString)
                    .append(FeatureFlags.TwentyFirstOverride().toDisplayString)
                    .append(FeatureFlags.TwentySecondOverride().toDisplayString)
                    .append(FeatureFlags.TwentyThirdOverride().toDisplayString)
                    .append(FeatureFlags.TwentyFourthOverride().toDisplayString)
                    .append(FeatureFlags.TwentyFifthOverride().toDisplayString)
                    .append(FeatureFlags.TwentySixthOverride().toDisplayString)
                    .append(FeatureFlags.TwentySeventhOverride().toDisplayString)
                    .append(FeatureFlags.TwentyEighthOverride().toDisplayString)
                    .toString()
            // When every display string is empty, the getter returns null rather than the header
            // alone; otherwise the header is put before the joined text. Example: if only one
            // override yields "A\n", the result is the header followed by "A\n".
            return if (builder.isNotEmpty()) " LMAO overrides currently set:\n" + builder else null
        }
}

package app.random;

import java.util.Random;

public final class RandomUtils {
    /**
     * One shared generator seeded from the clock at class load, so every method draws from the
     * same sequence.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    private RandomUtils() {
        // NOP
    }

    /**
     * Generates a random boolean value.
     *
     * @return a random boolean (true or false).
     */
    public static boolean nextBoolean() {
        return random.nextBoolean();
    }

    /**
     * Generates an array of random bytes.
     *
     * @param count the number of bytes to generate.
     * @return a byte array with a random series of bytes.
     * @throws NegativeArraySizeException if {@code count} is less than zero.
     */
    public static byte[] nextBytes(int count) {
        // A count of zero gives an empty array.
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * Generates a random double value within a specified range. The maximum value is exclusive.
     *
     * @param minimum the minimum value to generate (inclusive). It must be less than the
     *                {@code maximum} value.
     * @param maximum the maximum value to generate (exclusive).  The lower bound must be less
     *                than the upper bound.
     * @return a random double number in the specified range.
     */
    public static double nextDouble(double minimum, double maximum) {
        // Equal bounds return the bound itself instead of drawing from an empty range.
        if (minimum == maximum) {
            return minimum;
        } else {
            // Scales the [0, 1) draw into [minimum, maximum). For example, bounds 2 and 6 with a
            // draw of 0.25 give 4 * 0.25 + 2 = 3.0.
            return (maximum - minimum) * random.nextDouble() + minimum;
        }
    }

    /**
     * Generates a random float value within a specified range. The maximum value is exclusive.
     *
     * @param minimum the minimum value to generate (inclusive). It must be less than the
     *                {@code maximum} value.
     * @param maximum the maximum value to generate (exclusive).  The lower bound must be less
     *                than the upper bound.
     * @return a random float number in the specified range.
     */
    public static float nextFloat(float minimum, float maximum) {
        if (minimum == maximum) {
            return minimum;
        } else {
            // Same scaling as nextDouble, using a float draw.
            return (maximum - minimum) * random.nextFloat() + minimum;
        }
    }

    /**
     * Generates a random integer value within a specified range. The maximum value is exclusive.
     *
     * @param minimum the minimum value to generate (inclusive). It must be less than the
     *                {@code maximum} value.
     * @param maximum the maximum value to generate (exclusive).  The lower bound must be less
     *                than the upper bound.
     * @return a random integer value within the specified range.
     * @throws IllegalArgumentException if {@code minimum} is greater than {@code maximum}.
     */
    public static int nextInt(int minimum, int maximum) {
        // Random.nextInt needs a positive bound, so equal bounds are handled here. If minimum is
        // greater than maximum, the bound is negative and nextInt throws IllegalArgumentException.
        // The same happens when maximum - minimum overflows past Integer.MAX_VALUE.
        if (minimum == maximum) {
            return minimum;
        } else {
            return random.nextInt(maximum - minimum) + minimum;
        }
    }

    /**
     * Generates a random long value within a specified range.
     *
     * @param minimum the minimum value to generate (inclusive). It must be less than the
     *                {@code maximum} value.
     * @param maximum the maximum value to generate.  The lower bound must be less
     *                than the upper bound.
     * @return a random long value within the specified range.
     */
    public static long nextLong(long minimum, long maximum) {
        if (minimum == maximum) {
            return minimum;
        } else {
            // Goes through double, so the result is rounded down, and large results are
            // limited to values a double can represent.
            return (long) Math.floor(nextDouble(minimum, maximum));
        }
    }

    /**
     * Generates a random double value between zero (inclusive) and {@code Double.MAX_VALUE}
     * (exclusive).
     *
     * @return a random non-negative double number.
     */
    public static double nextDouble() {
        // Uniform over the whole non-negative double range, so small values are very unlikely.
        return nextDouble(0, Double.MAX_VALUE);
    }

    /**
     * Generates a random float value between zero (inclusive) and {@code Float.MAX_VALUE}
     * (exclusive).
     *
     * @return a random non-negative float number.
     */
    public static float nextFloat() {
        return nextFloat(0, Float.MAX_VALUE);
    }

    /**
     * Generates a random integer value between zero (inclusive) and {@code Integer.MAX_VALUE}
     * (exclusive).
     *
     * @return a random non-negative integer value.
     */
    public static int nextInt() {
        // The upper bound is exclusive, so Integer.MAX_VALUE itself is never returned.
        return nextInt(0, Integer.MAX_VALUE);
    }

    /**
     * Generates a random long value between zero and {@code Long.MAX_VALUE}.
     *
     * @return a random non-negative long value.
     */
    public static long nextLong() {
        // Uses the double path, so results carry double precision only.
        return nextLong(0, Long.MAX_VALUE);
    }
}

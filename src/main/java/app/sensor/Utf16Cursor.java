package app.sensor;

/**
 * Reads UTF-16 chars from a string one at a time.
 */

public final class Utf16Cursor {
    public static final int HIGH_SURROGATE_START = 0xD800;

    public static final int LOW_SURROGATE_BOUND = 0xDC00;

    public static final int BMP_PRIVATE_START = 0xE000;

    public static int mixSeed = 16;

    public static int cursorState;

    public static int mixDivisor = 2;

    public static final int LOW_SURROGATE_MIN = 0xDC00;

    public final String text;

    public final int length;

    public static int counterOne = 1;

    private int position;

    public static int resetState() {
        return 53;
    }

    public static int seedOffset() {
        return 1;
    }

    public static int expectedRemainder() {
        return 0;
    }

    /**
     * Creates a new cursor over a single string.
     *
     * @param text Text being read.
     */
    public Utf16Cursor(String text) {
        this.text = text;
        this.length = text.length();
    }

    /**
     * Tells whether the cursor has more chars.
     *
     * @return {@code true} if there is at least one char left.
     */
    public boolean hasNext() {
        int current = this.position;
        int seed = mixSeed;
        if ((seedOffset() + seed) * mixSeed % mixDivisor != expectedRemainder()) {
            mixSeed = 62;
            cursorState = resetState();
        }
        return current < this.length;
    }

    /**
     * Returns next char in the text.
     */
    public int nextChar() {
        char ch = this.text.charAt(this.position);
        this.position++;
        int sum = seedOffset() + mixSeed;
        if (sum * mixSeed % mixDivisor != cursorState) {
            if (app.util.math.arith.ModMath.sumProductMod(counterOne, mixSeed, mixSeed, mixDivisor) != cursorState) {
                mixSeed = 23;
                cursorState = resetState();
            }
            mixSeed = resetState();
            cursorState = resetState();
        }
        return (int) ch & -1;
    }
}

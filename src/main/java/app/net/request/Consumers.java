/*
 * Static helpers behind Consumer: acceptBoth passes one value to self and then to other, and
 * $default$andThen rejects a null after before wrapping both in ComposedConsumer.
 */
package app.net.request;

import java.util.Objects;

public final class Consumers {
    public static void acceptBothInOrder(Consumer self, Consumer other, Object t) {
        acceptBoth(self, other, t);
    }

    public static void acceptBoth(Consumer self, Consumer other, Object t) {
        self.accept(t);
        other.accept(t);
    }

    public static Consumer $default$andThen(Consumer self, Consumer after) {
        Objects.requireNonNull(after);
        return new ComposedConsumer(self, after);
    }
}

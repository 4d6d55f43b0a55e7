/*
 * Single-argument callback type whose andThen delegates composition to Consumers.
 */
package app.net.request;

public interface Consumer<T> {
    void accept(T t);

    default Consumer<T> andThen(Consumer<? super T> after) {
        return Consumers.$default$andThen(this, after);
    }
}

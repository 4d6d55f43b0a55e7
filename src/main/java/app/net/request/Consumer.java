package app.net.request;

public interface Consumer<T> {
    void accept(T t);

    /**
     * Consumers.$default$andThen rejects a null after.
     */
    Consumer<T> andThen(Consumer<? super T> after);
}

/*
 * Chains two consumers: accept hands the value and both consumers, in field order, to
 * Consumers.acceptBothInOrder, and andThen delegates to the shared Consumers default helper.
 */
package app.net.request;

public final class ComposedConsumer implements Consumer {

    public final Consumer first;
    public final Consumer second;

    public ComposedConsumer(Consumer first, Consumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object value) {
        Consumers.acceptBothInOrder(this.first, this.second, value);
    }

    @Override
    public Consumer andThen(Consumer after) {
        return Consumers.$default$andThen(this, after);
    }
}

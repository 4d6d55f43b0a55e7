package app.sensor;

/**
 * Where the samplers put their readings.
 */
public interface Sink<T> {

    void put(T item);
}

package com.valsaro.popsigning;

import io.reactivex.functions.Consumer;

/**
 * A Consumer written as an anonymous class by the network time fetch.
 */
public abstract class ConsumerCallback<T> implements Consumer<T> {
}

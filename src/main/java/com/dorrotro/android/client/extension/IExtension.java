package com.dorrotro.android.client.extension;

/**
 * A UAF extension. Implementations keep it in the fields id, data and fail_if_unknown, the names
 * of its JSON form.
 */
public interface IExtension {

    String getId();

    String getData();

    boolean isFailIfUnknown();
}

package com.dorrotro.android.client.extension;

import java.util.List;

/**
 * The extensions of one UAF message, at most one per id as the extension processors use them.
 */
public interface IExtensionList {

    List<? extends IExtension> getExtensions();

    /** @return the extension with this id, or null */
    IExtension getExtension(String id);

    void addExtension(String id, String data, boolean failIfUnknown);

    void removeExtension(String id);
}

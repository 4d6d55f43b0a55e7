package com.dorrotro.android.uaf.extensions;

import com.dorrotro.android.client.asm.api.uaf.json.Extension;
import com.dorrotro.android.client.extension.IExtensionList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The extensions of a UAF or ASM message. A list given to the constructor is used by reference,
 * so changes made here reach the message that holds it.
 */
public class ExtensionList implements IExtensionList {
    private final List<Extension> extensions;

    public ExtensionList() {
        this(null);
    }

    /** A null list starts an empty one. */
    public ExtensionList(List<Extension> extensions) {
        this.extensions = extensions == null ? new ArrayList<Extension>() : extensions;
    }

    @Override
    public List<Extension> getExtensions() {
        return extensions;
    }

    @Override
    public Extension getExtension(String id) {
        for (Extension extension : extensions) {
            if (extension.id.equals(id)) {
                return extension;
            }
        }
        return null;
    }

    /** Replaces an extension with the same id. */
    @Override
    public void addExtension(String id, String data, boolean failIfUnknown) {
        removeExtension(id);
        extensions.add(new Extension(id, data, failIfUnknown));
    }

    @Override
    public void removeExtension(String id) {
        for (Iterator<Extension> it = extensions.iterator(); it.hasNext(); ) {
            if (it.next().id.equals(id)) {
                it.remove();
            }
        }
    }
}

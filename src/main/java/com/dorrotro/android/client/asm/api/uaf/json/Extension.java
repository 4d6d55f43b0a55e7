package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.extension.IExtension;

/**
 * A UAF extension (FIDO UAF protocol): its id, its data (a string; binary data is URL-safe
 * Base64) and whether an unknown extension fails the operation.
 */
public class Extension implements IExtension {
    @Expose
    public String id;
    @Expose
    public String data;
    @Expose
    public boolean fail_if_unknown;

    public Extension() {
    }

    public Extension(String id, String data, boolean failIfUnknown) {
        this.id = id;
        this.data = data;
        this.fail_if_unknown = failIfUnknown;
    }

    /** The id is 1 to 32 characters and data is present. */
    public boolean isValid() {
        return id != null && !id.isEmpty() && id.length() <= 32 && data != null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public boolean isFailIfUnknown() {
        return fail_if_unknown;
    }
}

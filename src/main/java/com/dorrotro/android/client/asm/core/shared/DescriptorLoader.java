/*
 * Builds the list of authenticator descriptors from the raw resource asmdescriptors and creates
 * their matcher and kernel selector by reflection. enumerateAndLoadRegisteredDescriptors reads the
 * whole resource, parses it as a JSON array and wraps each object in a JsonDescriptor. That
 * wrapper reads its fields from the JSON on every getter call, except the AAID table, which its
 * constructor fills once. A caller makes the matcher with loadAuthenticatorUIFromClassName and
 * passes it to loadAKSelectorFromClassName, so the matcher must exist before the selector. A
 * missing resource is logged and leaves the list empty.
 */
package com.dorrotro.android.client.asm.core.shared;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorrotro.android.client.asm.api.UserVerification;
import com.dorrotro.android.client.asm.authenticator.KsLabel;
import com.dorrotro.android.client.asm.sdk.IAKSelector;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads the authenticators the ASM offers from the raw resource asmdescriptors
 * (asmdescriptors.json): per descriptor its matcher and kernel selector classes, its UI texts and
 * icon (resource names), and an AAID per keystore label. Only the labels this device's key store
 * supports are kept.
 */
public final class DescriptorLoader {
    private static final String TAG = DescriptorLoader.class.getSimpleName();

    private DescriptorLoader() {
    }

    private static final class JsonDescriptor extends IAuthenticatorDescriptor {
        private final JsonObject json;
        private final Context context;

        JsonDescriptor(JsonObject json, Context context) {
            this.json = json;
            this.context = context;
            // The aaid object maps a KsLabel name to its AAID. A name KsLabel.byName doesn't know,
            // or a label this device's key store doesn't support, is dropped, so a descriptor can
            // end up with no AAIDs at all.
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("aaid").entrySet()) {
                KsLabel label = KsLabel.byName(entry.getKey());
                if (label != null && label.isSupported(context)) {
                    AAIDInfo info = new AAIDInfo();
                    info.label = entry.getKey();
                    info.aaid = entry.getValue().getAsString();
                    // Entries are keyed by the label name exactly as written in the JSON.
                    mAAIDInfoList.put(info.label, info);
                }
            }
        }

        @SuppressWarnings("unchecked")
        private <T> Class<? extends T> type(String key, Class<T> base) {
            try {
                return (Class<? extends T>) Class.forName(json.get(key).getAsString()).asSubclass(base);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Descriptor class not found: " + json.get(key), e);
            }
        }

        private int resource(String key, String type) {
            // Resolves a resource name from the JSON, such as a string or drawable name, to its id
            // in this app's package; getIdentifier returns 0 when there is no such resource.
            return context.getResources().getIdentifier(json.get(key).getAsString(), type, context.getPackageName());
        }

        @Override
        public Class<? extends IAKSelector> getAuthenticatorSelectorClass() {
            return type("akSelectorClass", IAKSelector.class);
        }

        @Override
        public Class<? extends IMatcher> getMatcherClass() {
            return type("matcherClass", IMatcher.class);
        }

        @Override
        public EnumSet<UserVerification> getUserVerification() {
            // The JSON value is upper-cased with Locale.US, so the mapping does not change with
            // the device language, and then prefixed: "fingerprint" would look up
            // USER_VERIFY_FINGERPRINT. A name with no matching constant throws
            // IllegalArgumentException. The returned set holds exactly one method.
            return EnumSet.of(UserVerification.valueOf("USER_VERIFY_" + json.get("userVerification").getAsString().toUpperCase(Locale.US)));
        }

        @Override
        public int getTitle() {
            return resource("title", "string");
        }

        @Override
        public int getDescription() {
            return resource("description", "string");
        }

        @Override
        public int getIcon() {
            return resource("icon", "drawable");
        }

        @Override
        public TransactionUI getTransactionUIType() {
            // Unlike userVerification, this value must match the TransactionUI constant name
            // exactly, case included.
            return TransactionUI.valueOf(json.get("transactionUIType").getAsString());
        }

        @Override
        public ArrayList<String> getExtensionProcessors() {
            ArrayList<String> names = new ArrayList<>();
            for (JsonElement name : json.getAsJsonArray("extensionProcessors")) {
                names.add(name.getAsString());
            }
            // An empty array is reported as null, so callers see null rather than an empty list.
            return names.isEmpty() ? null : names;
        }

        @Override
        public boolean hasSettings() {
            return json.get("hasSettings").getAsBoolean();
        }

        @Override
        public boolean isAKManagedMatcher() {
            return json.get("akManagedMatcher").getAsBoolean();
        }
    }

    public static Iterable<IAuthenticatorDescriptor> enumerateAndLoadRegisteredDescriptors(Context context) {
        List<IAuthenticatorDescriptor> descriptors = new ArrayList<>();
        // 0 means the app has no raw resource of that name.
        int id = context.getResources().getIdentifier("asmdescriptors", "raw", context.getPackageName());
        if (id == 0) {
            Logger.e(TAG, "The raw resource asmdescriptors is missing");
            return descriptors;
        }
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the stream in 4096-byte chunks until read returns -1 at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8; the top level must be a JSON array and each element
            // an object.
            JsonArray entries = JsonParser.parseString(new String(out.toByteArray(), Charsets.utf8Charset)).getAsJsonArray();
            for (JsonElement entry : entries) {
                // The descriptor keeps this context for its whole life, so the application context
                // is stored rather than the caller's.
                descriptors.add(new JsonDescriptor(entry.getAsJsonObject(), context.getApplicationContext()));
            }
        } catch (IOException e) {
            Logger.e(TAG, "The raw resource asmdescriptors can't be read", e);
        }
        return descriptors;
    }

    /** The matcher, made through its (Context, ProtocolType) constructor. */
    public static IMatcher loadAuthenticatorUIFromClassName(Class<? extends IMatcher> matcherClass, Context context, ProtocolType protocolType) {
        try {
            // Needs a public constructor taking exactly (Context, ProtocolType). A missing
            // constructor, a failed instantiation or an exception thrown inside the constructor
            // surfaces as IllegalArgumentException with the class name.
            return matcherClass.getConstructor(Context.class, ProtocolType.class).newInstance(context, protocolType);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Failed to create matcher " + matcherClass.getName(), e);
        }
    }

    /** The kernel selector, made through its (Context, ProtocolType, descriptor, matcher, AAIDInfo) constructor. */
    public static IAKSelector loadAKSelectorFromClassName(IMatcher matcher, IAuthenticatorDescriptor descriptor, Context context,
                                                          ProtocolType protocolType, IAuthenticatorDescriptor.AAIDInfo aaidInfo) {
        Class<? extends IAKSelector> selectorClass = descriptor.getAuthenticatorSelectorClass();
        try {
            // The selector receives the matcher already made, so it must be built after
            // loadAuthenticatorUIFromClassName. Its constructor must be public and take these five
            // types in this order.
            return selectorClass.getConstructor(Context.class, ProtocolType.class, IAuthenticatorDescriptor.class, IMatcher.class,
                    IAuthenticatorDescriptor.AAIDInfo.class).newInstance(context, protocolType, descriptor, matcher, aaidInfo);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Failed to create AK selector " + selectorClass.getName(), e);
        }
    }
}

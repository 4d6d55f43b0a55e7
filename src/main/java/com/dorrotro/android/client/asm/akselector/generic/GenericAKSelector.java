/*
 * Builds an authenticator kernel in two reflective steps. It first loads the crypto layer class by
 * name with the context, matcher, kernel mode and AAID info, then loads the kernel class by name
 * and passes it that crypto layer and the descriptor. The kernel is kept in a field and returned
 * by getAuthenticatorKernel. The no-argument constructor leaves the field null until a subclass
 * calls init; the five-argument one runs init at once in KS mode.
 */
package com.dorrotro.android.client.asm.akselector.generic;

import android.content.Context;

import com.dorrotro.android.client.asm.authenticator.KSUtils;
import com.dorrotro.android.client.asm.core.ICryptoLayer;
import com.dorrotro.android.client.asm.sdk.IAKSelector;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;

import java.lang.reflect.InvocationTargetException;

public class GenericAKSelector implements IAKSelector {

    private IAuthenticatorKernel authenticatorKernel = null;

    public GenericAKSelector() {}

    public void init(Context context, ProtocolType protocolType,
                     IAuthenticatorDescriptor authenticatorDescriptor, IMatcher matcher, KSUtils.AkMode kernelMode, IAuthenticatorDescriptor.AAIDInfo aaidInfo){

        ICryptoLayer cryptoLayer = null;

        // Cleared first so that if either step throws, no kernel from an earlier init remains.
        authenticatorKernel = null;

        try {
            String cryptoLayerClassName = "com.dorrotro.android.client.asm.authenticator.KsUafCryptoLayer";
            // The constructor signature must match exactly and in this order; any reflective
            // failure is rethrown as IllegalArgumentException carrying the class name and the
            // original cause.
            cryptoLayer = (ICryptoLayer) (Class.forName(cryptoLayerClassName).getConstructor(Context.class, IMatcher.class, KSUtils.AkMode.class, IAuthenticatorDescriptor.AAIDInfo.class).newInstance(context, matcher, kernelMode, aaidInfo));

        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Failed to create " + "com.dorrotro.android.client.asm.authenticator.KsUafCryptoLayer", e);
        }

        // Unlike the first step, this catch also wraps any RuntimeException, such as a
        // ClassCastException when the loaded class is not an IAuthenticatorKernel.
        try {
            String authenticatorKernelClassName = "com.dorrotro.android.client.asm.authenticator.KsUafAuthenticatorKernel";
            authenticatorKernel = (IAuthenticatorKernel) (Class.forName(authenticatorKernelClassName).getConstructor(ICryptoLayer.class, IAuthenticatorDescriptor.class).newInstance(cryptoLayer, authenticatorDescriptor));
        } catch (RuntimeException | NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Failed to create " + "com.dorrotro.android.client.asm.authenticator.KsUafAuthenticatorKernel", e);
        }
    }

    public GenericAKSelector(Context context, ProtocolType protocolType,
                             IAuthenticatorDescriptor authenticatorDescriptor, IMatcher matcher, IAuthenticatorDescriptor.AAIDInfo aaidInfo){
        super();
        init(context, protocolType, authenticatorDescriptor, matcher, KSUtils.AkMode.KS, aaidInfo);
    }

    @Override
    public IAuthenticatorKernel getAuthenticatorKernel() {
        return authenticatorKernel;
    }


}

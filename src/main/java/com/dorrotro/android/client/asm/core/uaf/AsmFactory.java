/*
 * Builds the process-wide ASM once, lazily and under the class lock, and hands the same instance
 * to every later caller, whatever Context it passes. On first use it loads the registered
 * descriptors and adds one AuthenticatorCore for each AAID entry of each descriptor.
 */
package com.dorrotro.android.client.asm.core.uaf;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.core.shared.DescriptorLoader;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.asm.ASM;

public class AsmFactory
{
	private static final String     logTag = AsmFactory.class.getSimpleName();
	@SuppressLint("StaticFieldLeak")
	private static       ASM        asmInstance;

	public static synchronized ASM createAsmInstance(final Context context)
	{
		if (asmInstance == null)
		{
			Logger.i(logTag, "Creating asm instance");
			asmInstance = new ASM(context);

			for (IAuthenticatorDescriptor descriptor : DescriptorLoader.enumerateAndLoadRegisteredDescriptors(context))
			{
				for (IAuthenticatorDescriptor.AAIDInfo aaidInfo : descriptor.getAAIDInfo().values())
				{
					try
					{
						AuthenticatorCore authenticator = new AuthenticatorCore(descriptor);

						authenticator.initialize(context, aaidInfo);

						asmInstance.addAuthenticator(authenticator);
						Logger.i(logTag, String.format("Adding %s for %s", aaidInfo.aaid, aaidInfo.label));
					}
					catch (AsmException asmEx)
					{
						Logger.w(logTag, String.format("Failed to Instantiate Authenticator for AAID: %s",
													   aaidInfo.aaid), asmEx);
					}
				}
			}
		}
		return asmInstance;
	}
}

/*
 * Bound service exposing the same ASM processing through an IUafAsmService binder instead of an
 * activity. Each request names its caller by the first package mapped to the binder's calling uid
 * and is processed with no activity. A uid with no packages gets a null response without
 * processing. The version is logged once per process through a static flag.
 */
package com.dorrotro.android.client.asm.core.uaf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.asm.service.IUafAsmService;

public class AsmService extends Service
{
	private static final      String  logTag = AsmService.class.getSimpleName();
	private static          boolean versionReportPending = true;

	public static String getTag()
	{
		return logTag;
	}

	public static boolean isVersionReportPending()
	{
		return versionReportPending;
	}

	public class AsmServiceImpl extends IUafAsmService.Stub
	{
		@Override
		public String sendRequest(final String request)
		{
			String   asmResponse = null;
			Context  context     = getApplicationContext();
			// getPackagesForUid can return several packages for a shared uid; only the first is
			// used.
			String[] dynuaf_call = context.getPackageManager().getPackagesForUid(Binder.getCallingUid());

			if (dynuaf_call != null && dynuaf_call.length != 0)
			{
				String callingPackageName = dynuaf_call[0];

				Logger.i(getTag(), String.format("Processing ASM service request from %s", callingPackageName));

				// Log the ASM version only once.
				if (isVersionReportPending())
				{
					Logger.i("ConfigReporter", String.format("ASMSDK Version : %s", "7.0.0.746"));
					setVersionReportPending(false);
				}

				asmResponse = AsmFactory
						.createAsmInstance(getApplicationContext())
						.process(request, null, callingPackageName);
			}

			return asmResponse;
		}
	}

	@Override
	public IBinder onBind(final Intent intent)
	{
		Logger.d(logTag, String.format("onBind: %s", intent.toString()));
		return new AsmServiceImpl();
	}

	@Override
	public void onCreate()
	{
		Logger.d(logTag, "onCreate");
	}

	@Override
	public void onDestroy()
	{
		Logger.d(logTag, "onDestroy");
		stopSelf();
		super.onDestroy();
	}

	/**
	 * Returns the value it was given, not the previous one.
	 */
	public static boolean setVersionReportPending(final boolean versionReportPending)
	{
		AsmService.versionReportPending = versionReportPending;
		return versionReportPending;
	}
}

/*
 * Receives a request string in the "message" extra from an activity started for result, processes
 * it on the AsyncTask thread pool and returns the response as the "message" extra of the result
 * Intent. Each instance registers with ActivityTracker under an id kept across recreation in the
 * saved state. The background task hands its result to the tracker by that id rather than to an
 * activity reference. Callers that did not use startActivityForResult get RESULT_CANCELED with an
 * error text.
 */
package com.dorrotro.android.client.asm.core.uaf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dorrotro.android.client.utils.ActivityTracker;
import com.dorrotro.android.client.utils.Logger;

import androidx.annotation.NonNull;

public class AsmActivity extends Activity
{
	private static final String logTag = AsmActivity.class.getSimpleName();
	private              int    activityId;

	public static String getTag()
	{
		return logTag;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		String request = intent.getStringExtra("message");
		String callingPackage = null;
		// getCallingActivity is non-null only when the activity was started with
		// startActivityForResult, and it is the only source of the caller's package here.
		ComponentName componentName = getCallingActivity();

		if (componentName != null)
		{
			callingPackage = componentName.getPackageName();
		}
		if (callingPackage == null || callingPackage.equals(""))
		{
			String errMsg = "Cannot obtain calling package name. ASM must be called via startActivityForResult.";
			Logger.e(logTag, errMsg);
			intent = new Intent();
			intent.putExtra("message", errMsg);

			int resultCode = RESULT_CANCELED;
			Logger.i(logTag, String.format("Send response back via Intent (result=%s): %s", resultCode, errMsg));

			setResult(resultCode, intent);
			finish();
			return;
		}

		Logger.i(logTag, String.format("Received request via Intent: %s", request));

		// A non-null saved state means a recreation, so the saved id is reused and no second task
		// is started.
		if (savedInstanceState == null)
		{
			activityId = ActivityTracker.getActivityTracker().generateActivityId();
			ActivityTracker.getActivityTracker().onCreateActivity(activityId, this);

			new MessageProcessorTask(request, callingPackage, activityId)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
		}
		else
		{
			activityId = savedInstanceState.getInt("activityId");
			ActivityTracker.getActivityTracker().onCreateActivity(activityId, this);
		}
	}

	@Override
	public void onBackPressed()
	{
		/*
		 *  Swallow back button press.
		 */
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Tells the tracker this id's activity is gone; on recreation onCreate registers the new
		// instance under the same id.
		ActivityTracker.getActivityTracker().onDestroyActivity(activityId);
	}

	@Override
	public void onSaveInstanceState(@NonNull final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		outState.putInt("activityId", activityId);
	}

	public static final class MessageProcessorTask extends AsyncTask<AsmActivity, Void, String>
	{
		/**
		 * True until the version has been logged for the first time in this process.
		 */
		private static          boolean versionLogged = true;
		private final           String  callingPackage;
		private final           int     activityId;
		private final           String  request;

		public MessageProcessorTask(final String request, final String callingPackage, final int activityId)
		{
			this.request = request;
			this.callingPackage = callingPackage;
			this.activityId = activityId;
		}

		// Log the ASM version only once.
		private static void logASMVersion()
		{
			if (versionLogged)
			{
				Logger.i("ConfigReporter", String.format("ASMSDK Version : %s", "7.0.0.746"));
				versionLogged = false;
			}
		}

		@Override
		public String doInBackground(final AsmActivity... params)
		{
			AsmActivity activity = params[0];
			String response = null;
			logASMVersion();

			try
			{
				// On any exception the response stays null and the failure is only logged.
				response = AsmFactory.createAsmInstance(activity.getApplicationContext())
						.process(request, activity, callingPackage);
			}
			catch (Exception e)
			{
				Logger.e(getTag(),
						 String.format("Asm request processing failed on request: %s", request),
						 e);
			}

			return response;
		}

		@Override
		public final void onPostExecute(final String responseMessage)
		{
			super.onPostExecute(responseMessage);

			Intent intent = new Intent();
			// A null response, as after a processing failure, still yields RESULT_OK but with no
			// message extra.
			if (responseMessage != null)
			{
				intent.putExtra("message", responseMessage);
			}

			int resultCode = RESULT_OK;
			Logger.i(getTag(), "Send response back via Intent (result = RESULT_OK)");
			ActivityTracker.SetResultUpdater updater = new ActivityTracker.SetResultUpdater(resultCode, intent);
			ActivityTracker.getActivityTracker().updateActivity(activityId, updater);
		}
	}

}

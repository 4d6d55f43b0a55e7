/*
 * Tracks consecutive failed verifications in the authenticator database and moves between
 * baseline, probation and lockout by comparing the stored count with mMaxFalseAttempts. The count
 * and the time of the first failure in a run are stored as decimal strings, and time is measured
 * in whole seconds from the wall clock. incrementFailedCount and resetFailedCount must not be
 * called while in lockout, and getLockedState is what clears an expired lockout. When lockout is
 * reached with no lockout period, all registrations are deregistered and the database is wiped,
 * keeping only the AK config.
 */
package com.dorrotro.android.client.asm.core.uaf;

import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.uaf.asmcore.AuthenticatorDatabase;

public final class AntiHammering extends IMatcher.IAntiHammeringCallback
{
	public enum State
	{
		BASELINE, PROBATION, LOCKOUT
	}

	private final AuthenticatorCore    core;
	private final AuthenticatorDatabase database;

	public AntiHammering(final AuthenticatorDatabase authDB, final AuthenticatorCore core)
	{
		this.core = core;
		this.database = authDB;

		// Seconds, so the periods and the stored failure times are all compared in seconds.
		mTimeProvider = new IMatcher.ITimeProvider()
		{
			@Override
			public long getCurrentTime()
			{
				return System.currentTimeMillis() / 1000;
			}
		};

		/*
		 *  Without a lockout period, a lockout cannot expire, so the stored
		 *  registration data is erased.
		 */
		if (getState() == State.LOCKOUT && mLockoutPeriod == 0)
		{
			resetDatabase();
		}
	}

	private void storeFailedCount(final int value)
	{
		String failedCountStr = Integer.toString(value);
		database.storeAntiHammeringFailedAttempts(failedCountStr);
	}

	private State getState()
	{
		int failedCount = getFailedCount();

		// Example: with mMaxFalseAttempts 3, a count of 0 gives BASELINE, 1 or 2 gives PROBATION,
		// and 3 or more gives LOCKOUT.
		if (failedCount >= mMaxFalseAttempts)
			return State.LOCKOUT;
		else if (failedCount > 0)
			return State.PROBATION;
		else
			return State.BASELINE;
	}

	@Override
	public int getFailedCount()
	{
		String failedCountStr = database.getAntiHammeringFailedAttempts();
		int failedCount = 0;
		if (failedCountStr != null)
		{
			failedCount = Integer.parseInt(failedCountStr);
		}
		else
		{
			// A missing entry is written back as 0 so later reads find a value; a non-numeric
			// entry makes parseInt throw NumberFormatException.
			storeFailedCount(0);
		}
		return failedCount;
	}

	@Override
	public long getLockedState()
	{
		long lockTime = 0;
		if (getState() == State.LOCKOUT && mLockoutPeriod != 0)
		{
			long currentTime = mTimeProvider.getCurrentTime();
			String storedFailedTimeStr = database.getAntiHammeringFailedTime();
			long storedFailedTime = storedFailedTimeStr != null ? Long.parseLong(storedFailedTimeStr) : 0;

			long elapsedTime = currentTime - storedFailedTime;
			long lockoutPeriod = mLockoutPeriod;

			// Example: with failure time 200, period 300 and now 350, 150 seconds remain; at 500
			// the count goes back to 0 and 0 is returned.
			if (elapsedTime >= lockoutPeriod)
			{
				storeFailedCount(0);
			}
			else
			{
				lockTime = lockoutPeriod - elapsedTime;
			}
		}
		return lockTime;
	}

	@Override
	public boolean incrementFailedCount()
	{
		switch (getState())
		{
			case BASELINE:
				storeFailedCount(1);
				if (mProbationPeriod != 0)
				{
					storeFailedTime(mTimeProvider.getCurrentTime());
				}
				// Reached only when mMaxFalseAttempts is 1 or less, since the count is now 1.
				if (getState() == State.LOCKOUT)
				{
					if (mLockoutPeriod != 0)
					{
						storeFailedTime(mTimeProvider.getCurrentTime());
					}
					else
					{
						resetDatabase();
					}
					return true;
				}
				break;

			case PROBATION:
				// If the failed verification happens after the probation period elapsed,
				// then reset the failed count to 1 and record the new "first time failed".
				long currentTime = mTimeProvider.getCurrentTime();
				if (mProbationPeriod != 0)
				{
					String storedFailedTimeStr = database.getAntiHammeringFailedTime();
					long storedFailedTime = storedFailedTimeStr != null ? Long.parseLong(storedFailedTimeStr) : 0;
					long elapsedTime = currentTime - storedFailedTime;

					// Example with a 60 second probation: failures at 100 and 130 give count 2; a
					// failure at 200 is 100 seconds after the stored 100, so the run restarts at
					// count 1 with time 200.
					if (elapsedTime > mProbationPeriod)
					{
						storeFailedCount(1);
						storeFailedTime(currentTime);
					}
					else
					{
						storeFailedCount(getFailedCount() + 1);
					}
				}
				else
				{
					storeFailedCount(getFailedCount() + 1);
				}

				if (getState() == State.LOCKOUT)
				{
					if (mLockoutPeriod != 0)
					{
						// The failure time is overwritten with the lockout start, which
						// getLockedState measures the remaining lock from.
						storeFailedTime(currentTime);
					}
					else
					{
						resetDatabase();
					}
					return true;
				}
				break;

			case LOCKOUT:
				throw new IllegalArgumentException("Lockout state was not checked");
		}

		return false;
	}

	@Override
	public boolean resetFailedCount()
	{
		switch (getState())
		{
			case BASELINE:
				break;

			case PROBATION:
				storeFailedCount(0);
				break;

			case LOCKOUT:
				throw new IllegalArgumentException("Lockout state was not checked");
		}
		return true;
	}

	private void storeFailedTime(final long value)
	{
		database.storeAntiHammeringFailedTime(Long.toString(value));
	}

	private void resetDatabase()
	{
		// The AK config is read before the wipe and written back so it survives eraseDatabase.
		String akConfig = database.getAKConfig();
		core.deregisterAll();
		database.eraseDatabase();
		database.storeAKConfig(akConfig);
	}
}

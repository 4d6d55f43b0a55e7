/*
 * Defines a named job, id 1021, whose run step does nothing.
 */
package app.events.jobs;

public class TickleEventManagerJob extends EventJob
{
	public TickleEventManagerJob()
	{
		name = "TickleEventManagerJob";
		jobId = 1021;
	}

	@Override
	public void runJob()
	{
		// Nothing to do here.
	}
}

/*
 * Runs the JSON event upload first and, only if it did not ask to stop, the plain event upload
 * followed by expired-event removal. It then trims the queue by length, with every sub-job using
 * the batch's database. Nothing runs at all when the JSON job is unset.
 */
package app.events.jobs;

public class SendEventsBatchJob extends BatchJob
{
	public SendJsonEventsJob sendJsonEventsJob = null;
	public SendEventsJob sendEventsJob = null;
	public RemoveExpiredEventsJob removeExpiredEventsJob = null;
	public RemoveEventsOverQueueLengthJob removeEventsOverQueueLengthJob = null;

	public SendEventsBatchJob()
	{
		name = "SendJsonEventsBatch";
	}

	@Override
	public void runJob()
	{
		if(sendJsonEventsJob!= null)
		{
			sendJsonEventsJob.setDb(database);
			sendJsonEventsJob.runJob();
			// The JSON job's flag stands unless the plain-event send runs; then that send's flag does.
			setTerminateScheduling(sendJsonEventsJob.terminateScheduling());

			if(!sendJsonEventsJob.terminateScheduling())
			{
				if(sendEventsJob!= null)
				{
					sendEventsJob.setDb(database);
					sendEventsJob.runJob();

					// Expired events are removed only when the plain send did not ask to stop.
					if(removeExpiredEventsJob!= null)
					{
						if(!sendEventsJob.terminateScheduling())
						{
							removeExpiredEventsJob.setDb(database);
							removeExpiredEventsJob.runJob();
						}
					}

					setTerminateScheduling(sendEventsJob.terminateScheduling());
				}
			}

			// Runs whenever the JSON job is set, regardless of either send's terminate flag.
			if(removeEventsOverQueueLengthJob!= null)
			{
				removeEventsOverQueueLengthJob.setDb(database);
				removeEventsOverQueueLengthJob.runJob();
			}
		}
	}
}

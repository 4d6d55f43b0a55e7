/*
 * Posts stored events that carry a JSON envelope to the URL the config maps to each event type,
 * but only when the token is valid, the network is up and not roaming. A failed check sets the
 * terminate flag and sends nothing. For each mapping it loads up to 100 matching rows, records a
 * send start in history and queues a POST of the row's jsonStr. UploadResponseHandler deletes the
 * row on success. On any failure it sets the outer job's terminate flag, which the loop checks
 * after each post to abandon the rest of the run.
 */
package app.events.jobs;

import com.valsaro.pr.eventcollector.config.EventCollectorConfig;
import com.valsaro.pr.eventcollector.history.EventCollectorHistory;

import app.log.TmoLog;
import app.events2.EventCollector;
import app.events2.EventManager;
import h.l.l.d.config.EventMapping;
import app.events.storage.EventDao;
import app.events.storage.EventReference;
import app.net.request.ApiResponse;
import app.net.request.ConnectionSdk;
import app.net.request.Consumer;
import app.net.request.HttpMethods;
import app.net.request.PopRequest;

public class SendJsonEventsJob extends DatabaseJob
{

	final private EventCollectorConfig config;
	/**
	 * Used for any event type that the config maps to no URL.
	 */
	private String fallbackUrl = EventCollectorConfig.DEFAULT_ANALYTICS_END_POINT;
	/**
	 * When true, only mappings whose type pattern contains "now" are sent.
	 */
	private boolean foregroundOnly = false;

	/**
	 * Job that posts all json string events to their corresponding end point.
	 */
	public SendJsonEventsJob(EventCollectorConfig config)
	{
		this(config,false);
	}
	public SendJsonEventsJob(EventCollectorConfig config, boolean foregroundOnly)
	{
		this.foregroundOnly = foregroundOnly;
		name = "SendJsonEventsJob";
		jobId = 1006;
		this.config = config;
	}

	@Override
	public void runJob()
	{
		try
		{
			if(ConnectionSdk.hasValidDat() == false)
			{
				setTerminateScheduling(true);
				// With no network an invalid token is only logged; the expiry broadcast goes out
				// only when the network is up and a second check still finds the token invalid.
				if (!EventCollector.isNetworkConnected())
				{
					TmoLog.d("Network is not connected.");
				}
				else if(ConnectionSdk.hasValidDat() == false)
				{
					TmoLog.d("ConnectionSdk has detected invalid DAT");
					EventManager.sendStatusBroadcastIntent(EventCollector.ACTION_DAT_TOKEN_EXPIRED);
				}
			}
			else if (!EventCollector.isNetworkConnected())
			{
				setTerminateScheduling(true);
				if (EventCollector.getDebug())
				{
					TmoLog.d("Network is offline. Cant send events.");
				}
			}
			else if (EventCollector.isNetworkRoaming())
			{
				setTerminateScheduling(true);
				if (EventCollector.getDebug())
				{
					TmoLog.d("Roaming not sending events.");
				}
			}
			else
			{
				if (EventCollector.getDebug())
				{
					TmoLog.d("Request Send Events.");
				}

				EventDao eventDao = database2.getEventDao();
				// The config's monitor is held across every mapping and every post queued in this
				// loop.
				synchronized (config)
				{
					for (EventMapping mapping : config.getEventMappings())
					{
						String aEventType = mapping.getEventTypePattern();
						// For example, with foregroundOnly set, a pattern "app.now.*" is sent
						// while "app.bg.*" is skipped.
						if(foregroundOnly && !aEventType.contains("now"))
						{
							continue;
						}

						String alette = config.getUrlForEventType(aEventType);
						boolean keepAlive = config.getKeepAlive();

						if (alette == null)
						{
							alette = fallbackUrl;
						}

						// Turns the config's wildcard into SQL LIKE syntax, so "app.*" becomes
						// "app.%" and matches the rows' filter column.
						String filter = aEventType.replace("*", "%");
						EventReference[] eventList = eventDao.loadJSONEvents(filter, 100);
						if (EventCollector.getDebug())
						{
							TmoLog.d(" Process Events returned for filter: " + filter);
						}

						if (eventList != null)
						{
							int listSize = eventList.length;
							if (EventCollector.getDebug())
							{
								TmoLog.d("Processing " + listSize + " events.");
							}

							for (EventReference line : eventList)
							{
								if (EventCollector.getDebug())
								{
									TmoLog.d("Events being sent: " + listSize);
									// The countdown only advances while debug logging is on, so it
									// only shows in the log.
									listSize--;
								}
								EventCollectorHistory.sendStart(line, System.currentTimeMillis(), alette);
								PopRequest popRequest = (PopRequest) new PopRequest().setTimeouts(15_000, 30_000).setChunkedMode(0).setUrl(alette).setKeepAlive(keepAlive).setRequestMethod(HttpMethods.POST).setPayload(line.jsonStr);
								// The response for this row goes to its own handler, which can set
								// this job's terminate flag.
								popRequest.asObservable().subscribeInThread(new UploadResponseHandler(eventDao, line));
								// A stop here also skips every remaining mapping, not just the
								// remaining rows of this one.
								if (terminateScheduling())
								{
									TmoLog.d("Error occurred during request terminate further calls.");
									return;
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception while preparing or queuing sends stops further scheduling.
			setTerminateScheduling(true);
			TmoLog.e(e);
		}
	}

	/**
	 * Handles the upload result for one stored event row.
	 */
	public class UploadResponseHandler implements Consumer
	{
		private EventReference event = null;
		private EventDao eventDao = null;

		public UploadResponseHandler(EventDao eventDao, EventReference event)
		{
			this.eventDao = eventDao;
			this.event = event;
		}

		@Override
		public void accept(final Object result)
		{
			// A null result, or one that is not an ApiResponse, is ignored and leaves the row
			// queued.
			if (result == null)
			{
			}
			else if (result instanceof ApiResponse)
			{
				try
				{
					ApiResponse apiResponse = (ApiResponse)result;
					long now = System.currentTimeMillis();
					if (apiResponse.isSuccess())
					{
						// The history records the success as code 200 before the row is deleted,
						// so the row is not loaded again.
						EventCollectorHistory.sendComplete(event, 200, "", now);
						EventCollectorHistory.remove(event, now, "Uploaded");
						eventDao.deleteEvent(event);
					}
					else
					{
						int httpReturnCode = apiResponse.getHttpReturnCode();
						EventCollectorHistory.sendComplete(event, httpReturnCode, (apiResponse.getError() != null) ? apiResponse.getError().toMsg() : "", now);
						// Any non-success response stops the outer job's further sends.
						SendJsonEventsJob.this.setTerminateScheduling(true);
						TmoLog.wtf("Events failed upload with http error code: " + apiResponse.getHttpReturnCode());
						if (httpReturnCode == SendEventsJob.UNAUTHORIZED_CODE)
						{
							EventManager.sendStatusBroadcastIntent(EventCollector.ACTION_DAT_TOKEN_EXPIRED);
						}
						// A 400 response deletes the row so the rejected payload is not resent;
						// other failure codes leave it for a later run.
						if (httpReturnCode == 400)
						{
							eventDao.deleteEvent(event);
							EventCollectorHistory.remove(event, now, "Bad request");
						}
					}
				}
				catch (Exception e)
				{
					TmoLog.e(e);
					// A failure while handling the response also stops further sends.
					SendJsonEventsJob.this.setTerminateScheduling(true);
				}
			}
		}
	}
}

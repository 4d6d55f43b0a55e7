package app.events.storage;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stored event row queued for delivery.
 **/
@Entity(indices = {
	@Index(value = {"id"}),
	@Index(value = {"insertTime", "filter"})
})
public class EventReference
{
	@PrimaryKey(autoGenerate = true)
	public int id;
	// Rows with 1 are the ones the JSON uploader loads; rows with 0 are the ones loadEvents
	// returns.
	public int hasEnvelope;
	public long insertTime;
	public String eventName;
	public String filter;
	public String jsonStr;
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", java.util.Locale.US);

	public EventReference()
	{
		// Defaults to creation time in milliseconds, which the DAO's age queries compare against.
		insertTime = System.currentTimeMillis();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("EventReference{");
		sb.append("id=").append(id);
		sb.append(", hasEnvelope=").append(hasEnvelope);
		String formattedTime;
		// SimpleDateFormat is not thread-safe, so the shared static formatter is used only under
		// its own lock.
		synchronized (timestampFormat)
		{
			formattedTime = timestampFormat.format(new Date(insertTime));
		}
		sb.append(", insertTime=").append(formattedTime);
		sb.append(", eventName='").append(eventName).append('\'');
		sb.append(", filter='").append(filter).append('\'');
		sb.append(", jsonStr='").append(jsonStr).append('\'');
		sb.append('}');
		return sb.toString();
	}
}

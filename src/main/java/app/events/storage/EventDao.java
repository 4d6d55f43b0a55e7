/*
 * Room data-access interface over the EventReference table. Its queries select or count rows by a
 * LIKE pattern on filter, by insertTime against a cutoff, by the hasEnvelope flag, or by whether
 * filter starts with "observability". It also inserts, updates, deletes and clears rows.
 */
package app.events.storage;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EventDao
{
	/**
	 * Returns only rows without an envelope; byFilter is a LIKE pattern, so callers pass %
	 * wildcards, for example "app.%".
	 */
	@Query("SELECT * FROM EventReference WHERE filter LIKE :byFilter AND hasEnvelope = 0 LIMIT :limit")
	EventReference[] loadEvents(String byFilter, long limit);

	/**
	 * Returns rows of both envelope kinds, with the cutoff time inclusive.
	 */
	@Query("SELECT * FROM EventReference WHERE filter LIKE :byFilter AND insertTime <= :aTime LIMIT :limit")
	EventReference[] loadEventsByFilterPriorityTime(String byFilter, long aTime, long limit);

	@Query("SELECT COUNT(*) FROM EventReference")
	int countOfAllEvents();

	/**
	 * Counts rows whose filter contains "now" anywhere.
	 */
	@Query("SELECT COUNT(*) FROM EventReference WHERE filter LIKE \"%now%\"")
	int countForegroundEvents();

	/**
	 * Returns rows oldest first, so a limit of n yields the n earliest inserts.
	 */
	@Query("SELECT * FROM EventReference WHERE filter LIKE :byFilter ORDER BY insertTime ASC LIMIT :limit ")
	EventReference[] loadEventsOldestEventsToLimit(String byFilter, long limit);

	/**
	 * Returns enveloped rows strictly older than aTime.
	 */
	@Query("SELECT * FROM EventReference WHERE insertTime < :aTime AND hasEnvelope = 1 LIMIT :limit")
	EventReference[] loadEventsStringEventOlderThan(long aTime, long limit);

	@Query("SELECT * FROM EventReference WHERE insertTime < :aTime AND hasEnvelope = 0 LIMIT :limit")
	EventReference[] loadEventsOlderThan(long aTime, long limit);    // get events older than time in millis... and limit events

	/**
	 * The cutoff is inclusive here, and filters beginning with "observability" are excluded.
	 */
	@Query("SELECT COUNT(*) FROM EventReference WHERE insertTime <= :aTime AND filter NOT LIKE \"observability%\"")
	int agedNonObservabilityEvents(long aTime);

	@Query("SELECT * FROM EventReference WHERE filter LIKE :byFilter AND hasEnvelope = 1 LIMIT :limit")
	EventReference[] loadJSONEvents(String byFilter, long limit);

	@Query("SELECT COUNT(*) FROM EventReference WHERE filter LIKE :byFilter AND hasEnvelope = 0")
	int countEventsOfTypeNoEnvelope(String byFilter);

	@Query("SELECT COUNT(*) FROM EventReference WHERE filter LIKE :byFilter AND hasEnvelope = 1")
	int countEventsOfTypeWithEnvelope(String byFilter);

	@Query("SELECT COUNT(*) FROM EventReference WHERE filter LIKE :byFilter")
	int countEventsOfType(String byFilter);

	/**
	 * Returns rows of both envelope kinds strictly older than toOld.
	 */
	@Query("SELECT * FROM EventReference WHERE filter LIKE :byFilter AND insertTime < :toOld LIMIT :limit")
	EventReference[] loadRemovalCandidatesEvents(String byFilter, long toOld, long limit);

	@Query("SELECT COUNT(*) FROM EventReference WHERE filter LIKE \"observability%\"")
	int countObservabilityEvents();

	@Query("SELECT COUNT(*) FROM EventReference WHERE filter NOT LIKE \"observability%\"")
	int nonObservabilityEvents();

	@Insert
	long insertEvent(EventReference events);

	@Delete
	void deleteEvent(EventReference events);

	@Delete
	void deleteEvents(List<EventReference> events);

	/**
	 * Deletes every row in the table.
	 */
	@Query("DELETE FROM EventReference")
	void nukeTable();

	@Update
	void updateEvent(EventReference event);

	@Query("Select * FROM EventReference")
	List<EventReference> selectAllEvents();

	/**
	 * The entity's id is an int; this lookup takes a long.
	 */
	@Query("Select * FROM EventReference WHERE id = :id")
	EventReference findEventById(long id);

	/**
	 * Returns a single row; Room yields null when nothing matches.
	 */
	@Query("Select * FROM EventReference WHERE filter LIKE :aFilter")
	EventReference findEventUsingFilter(String aFilter);
}

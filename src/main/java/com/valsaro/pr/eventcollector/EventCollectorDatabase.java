/*
 * Room database at schema version 2 with EventReference as its only entity, giving access to
 * events through EventDao.
 */
package com.valsaro.pr.eventcollector;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.events.storage.EventDao;
import app.events.storage.EventReference;

@Database(entities = {EventReference.class}, version = 2, exportSchema = false)
public abstract class EventCollectorDatabase extends RoomDatabase {
    public abstract EventDao getEventDao();
}

package com.eldanor.im.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.eldanor.im.modle.MessageContent;

/**
 * Changing MessageContent columns requires raising version 2 and adding a Room migration.
 */
@Database(entities = {MessageContent.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract MessageDao messageDao();
}

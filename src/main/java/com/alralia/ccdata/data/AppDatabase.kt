/*
 * Room database at schema version 1 with the CCData table as its only entity, reached through
 * ccDataDao.
 */
package com.alralia.ccdata.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [CCData::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun ccDataDao(): CCDataDao
}

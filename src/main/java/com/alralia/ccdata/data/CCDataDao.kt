/*
 * Room access to the CCData table: inserts, a count, a capped read and single-row deletes.
 */
package com.alralia.ccdata.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface CCDataDao {
    @Insert
    fun insertAll(vararg ccData: CCData)

    @Insert
    fun insertAll(ccDataList: MutableList<CCData>)

    /**
     * With no ORDER BY, the query does not fix which rows fill the size limit.
     */
    @Query("SELECT * FROM ccdata LIMIT :size")
    fun getAll(size: Int): MutableList<CCData>

    @Query("SELECT count(1) FROM ccdata")
    fun getCount(): Int

    @Delete
    fun delete(user: CCData)
}

/*
 * Declares the reads and writes on the UserCallLog table, reached through UserDb.userCallLogDao().
 * loadAllByOwnerIds gives the per-user view, while getAll and the userId lookups ignore ownership.
 * Inserts return the new uids, and deletes and updates return the number of rows they matched by
 * uid.
 */
package tv.newtv.videocall.base.userdb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface UserCallLogDao {
    @Query("SELECT * FROM UserCallLog")
    fun getAll(): List<UserCallLog>

    /**
     * Filters to one ownerId despite the plural name and sorts newest first. For example, rows
     * with timeStamp 300, 100 and 200 come back as 300, 200, 100.
     */
    @Query("SELECT * FROM UserCallLog WHERE ownerId = :ownerId  order by timeStamp DESC")
    fun loadAllByOwnerIds(ownerId: String): List<UserCallLog>

    @Query("SELECT * FROM UserCallLog WHERE uid = :uid LIMIT 1")
    fun findByUid(uid: Long): UserCallLog?

    @Query("SELECT * FROM UserCallLog WHERE userId = :userId LIMIT 1")
    fun findByUserId(userId : String?): UserCallLog?

    @Query("SELECT * FROM UserCallLog WHERE userId = :userId AND nickName LIKE :nickName LIMIT 1")
    fun findByName(userId : String,nickName: String): UserCallLog?

    @Insert
    fun insertAll(vararg users: UserCallLog): List<Long>

    /**
     * Accepts only an ArrayList, unlike the List overloads of delete and update.
     */
    @Insert
    fun insertAll(users: ArrayList<UserCallLog>): List<Long>

    @Insert
    fun insert(user: UserCallLog?): Long?

    @Delete
    fun delete(user: UserCallLog?): Int

    @Delete
    fun deleteAll(vararg users: UserCallLog): Int

    @Delete
    fun deleteAll(users: List<UserCallLog>): Int

    /**
     * Removes the log rows of every owner, not just those of the current user.
     */
    @Query("delete from UserCallLog")
    fun deleteAll():Int

    @Update
    fun update(user: UserCallLog): Int

    @Update
    fun updateAll(vararg users: UserCallLog): Int

    @Update
    fun updateAll(users: List<UserCallLog>): Int

}

/*
 * Declares the reads and writes on the Contact table, and Room generates the implementation that
 * UserDb.contactDao() returns. Lookups return null when no row matches, and LIMIT 1 keeps one row
 * when several share a userId. Inserts return the new uid values, while deletes and updates return
 * the number of rows they matched by uid.
 */
package tv.newtv.videocall.base.userdb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface ContactDao {
    @Query("SELECT * FROM Contact")
    fun getAll(): List<Contact>

    /**
     * Matches on the generated uid column, not on userId, and an empty array yields an empty list.
     */
    @Query("SELECT * FROM Contact WHERE uid IN (:userIds)")
    fun loadAllByIds(userIds: IntArray): List<Contact>

    @Query("SELECT * FROM Contact WHERE uid = :uid LIMIT 1")
    fun findByUid(uid: Long): Contact?

    @Query("SELECT * FROM Contact WHERE userId = :userId LIMIT 1")
    fun findByUserId(userId : String?): Contact?

    @Query("SELECT * FROM Contact WHERE userId = :userId AND nickName LIKE :nickName LIMIT 1")
    fun findByName(userId : String,nickName: String): Contact?

    @Insert
    fun insertAll(vararg users: Contact): List<Long>

    @Insert
    fun insertAll(users: List<Contact>): List<Long>

    @Insert
    fun insert(user: Contact): Long?

    @Delete
    fun delete(user: Contact): Int

    @Delete
    fun deleteAll(vararg users: Contact): Int

    @Delete
    fun deleteAll(users: List<Contact>): Int

    /**
     * Clears the whole table, unlike the overloads above, which delete only the given rows.
     */
    @Query("delete from Contact")
    fun deleteAll():Int

    @Update
    fun update(user: Contact?): Int

    @Update
    fun updateAll(vararg users: Contact): Int

    @Update
    fun updateAll(users: List<Contact>): Int

}

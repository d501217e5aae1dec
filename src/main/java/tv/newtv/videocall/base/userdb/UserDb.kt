/*
 * Holds the app's single Room database, stored in the file UserDatabase at schema version 1 with
 * the Contact and UserCallLog tables, and hands out the DAO for each table.
 */
package tv.newtv.videocall.base.userdb

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import tv.newtv.videocall.base.App

@Database(entities = [Contact::class,UserCallLog::class], version = 1, exportSchema = false)
abstract class UserDb : RoomDatabase(){
    abstract fun contactDao() : ContactDao
    abstract fun userCallLogDao(): UserCallLogDao

    companion object{

        private var INSTANCE: UserDb? = null

        /**
         * Locks on the companion so two threads cannot each build a database. The first call
         * creates it with App.instance as the context.
         */
        @Synchronized
        fun instance() : UserDb{
            if (null == INSTANCE){
                INSTANCE = Room.databaseBuilder(App.instance, UserDb::class.java, "UserDatabase").build()
            }
            return INSTANCE!!
        }
    }

}

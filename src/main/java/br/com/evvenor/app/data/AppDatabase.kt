/*
 * Room database with a single table of PageEntity rows, reached through PageDao and kept as one
 * instance per process. getInstance uses double-checked locking: it reads the volatile field
 * without a lock, and only when that field is null does it recheck inside synchronized before
 * building.
 */
package br.com.evvenor.app.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import br.com.evvenor.app.data.DataConstants.DATABASE_NAME

@Database(entities = [(PageEntity::class)], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun pageDao(): PageDao

    companion object {
        @Volatile private var instance: AppDatabase? = null

        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
                .build()

        fun getInstance(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                instance
                    ?: buildDatabase(context).also {
                        instance = it
                    }
            }
        }
    }

}

/*
 * Caches one in-memory Room database per database class, built with the application context on the
 * first request and returned unchanged afterwards. The inMemoryDatabase flag is not read.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

import cz.dorvezo.android.reactive.softphone.repository.DatabaseRepository

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlin.jvm.java
import kotlin.reflect.KClass

/**
 * Implementation of [DatabaseRepository] that builds an in-memory database. For
 * development and testing purposes.
 */
internal class DatabaseRepositoryMock @Inject constructor(
    @param:ApplicationContext val context: Context
) : DatabaseRepository {
    /**
     * The cache lives as long as this instance, so a new repository instance starts with fresh,
     * empty databases.
     */
    private val databases = mutableMapOf<KClass<out RoomDatabase>, RoomDatabase>()

    override fun <DataBase : RoomDatabase> getDatabase(
        dbKClass: KClass<DataBase>,
        inMemoryDatabase: Boolean
    ): DataBase = (databases[dbKClass] ?: (Room.inMemoryDatabaseBuilder(
        context,
        dbKClass.java
    ).build().also { databases[dbKClass] = it })) as DataBase
}

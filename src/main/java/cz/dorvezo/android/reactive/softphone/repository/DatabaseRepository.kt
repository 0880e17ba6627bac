/*
 * Hands out Room databases through Kotlin property delegation. persisted() or inMemory() wraps
 * this repository in a delegate whose getValue calls getDatabase, passing the property's database
 * class and a fixed in-memory flag.
 */
package cz.dorvezo.android.reactive.softphone.repository

import androidx.room.RoomDatabase
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

interface DatabaseRepository {

    fun persisted() : Delegate.Persisted = Delegate.Persisted(this)
    fun inMemory() : Delegate.InMemory = Delegate.InMemory(this)

    sealed interface Delegate {
        data class Persisted(val repository: DatabaseRepository) : Delegate {
            /**
             * Inline with a reified parameter, so the requested class comes from the property's
             * declared type: a property declared as AppDb with "by repo.persisted()" asks for
             * AppDb::class. Each read of the property calls getDatabase again.
             */
            inline operator fun <reified DataBase : RoomDatabase> getValue(thisRef: Any?, property: KProperty<*>): DataBase {
                return repository.getDatabase(DataBase::class, inMemoryDatabase = false)
            }
        }

        data class InMemory(val repository: DatabaseRepository) : Delegate {
            inline operator fun <reified DataBase : RoomDatabase> getValue(thisRef: Any?, property: KProperty<*>): DataBase {
                return repository.getDatabase(DataBase::class, inMemoryDatabase = true)
            }
        }
    }

    /**
     * The default of false is the same flag that the Persisted delegate passes.
     */
    fun <DataBase : RoomDatabase> getDatabase(dbKClass: KClass<DataBase>, inMemoryDatabase: Boolean = false) : DataBase

}

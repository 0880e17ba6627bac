package cz.dorvezo.android.reactive.softphone.repository.dao

/**
 * Paged access: query returns at most limit items starting at offset, and count gives the total to
 * page through.
 */
interface QueryableDao<Data> {
    /**
     * Get all data objects matching given query.
     *
     * @param offset the position of first considered data object. '0' means no offset.
     * @param limit the maximal number of returned data objects (max. size of returned list).
     *
     * @return List of data objects matching rules derived by members of subclasses.
     */
    suspend fun query(offset: Int = 0, limit: Int): List<Data>

    /**
     * @return All possibly matching records that are available
     * for this instance.
     */
    suspend fun count(): Int
}

/*
 * Converts event-history filters between string value, numeric id and constant, like the Broadsoft
 * filter but with RECORDED instead of PLACED and RECEIVED, and NONE as fallback.
 */
package cz.dorvezo.softphone.history.data

enum class EventHistoryFilter (val filter: String) {
    ALL("all"),
    MISSED("missed"),
    RECORDED("recorded"),
    NONE("NONE");

    companion object {
        fun from(filter: String): EventHistoryFilter {
            for (f in values()) {
                if (f.filter == filter) {
                    return f
                }
            }
            return NONE
        }

        /**
         * Ids 0..2 are the real filters; null, 3 or anything else gives NONE, matching getId(NONE)
         * = 3.
         */
        fun from(filterId: Int?): EventHistoryFilter {
            when (filterId) {
                0 -> return ALL
                1 ->  return MISSED
                2 ->  return RECORDED
            }
            return NONE
        }

        fun getId(filter: EventHistoryFilter): Int {
            return when (filter) {
                ALL -> 0
                MISSED ->  1
                RECORDED ->  2
                NONE ->  3
            }
        }
    }
}

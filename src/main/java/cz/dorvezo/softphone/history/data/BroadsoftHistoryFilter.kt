/*
 * Converts call-history filter choices between their string value, a numeric id and the enum
 * constant. Unknown input falls back to NONE, so lookups never throw.
 */
package cz.dorvezo.softphone.history.data

enum class BroadsoftHistoryFilter (val filter: String) {
    ALL("all"),
    PLACED("placed"),
    RECEIVED("received"),
    MISSED("missed"),
    NONE("NONE");

    companion object {
        /**
         * Case-sensitive match on the string value: "placed" gives PLACED, but "Placed" gives
         * NONE.
         */
        fun from(filter: String): BroadsoftHistoryFilter {
            for (f in BroadsoftHistoryFilter.values()) {
                if (f.filter == filter) {
                    return f
                }
            }
            return NONE
        }

        /**
         * Null or any id outside 0..3 gives NONE, so getId(NONE) = 4 still maps back to NONE.
         */
        fun from(filterId: Int?): BroadsoftHistoryFilter {
            when (filterId) {
                0 -> return ALL
                1 ->  return PLACED
                2 ->  return RECEIVED
                3 ->  return MISSED
            }
            return NONE
        }

        fun getId(filter: BroadsoftHistoryFilter): Int {
            return when (filter) {
                ALL -> 0
                PLACED ->  1
                RECEIVED ->  2
                MISSED ->  3
                NONE ->  4
            }
        }
    }
}

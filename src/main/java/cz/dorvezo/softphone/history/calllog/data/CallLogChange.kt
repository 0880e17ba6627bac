/*
 * Describes an addition or removal of call log entries as a range of ids; isEmpty reports an empty
 * range.
 */
package cz.dorvezo.softphone.history.calllog.data

import kotlin.ranges.LongRange

sealed interface CallLogChange {

    val ids: LongRange

    val isEmpty get() = ids.isEmpty()

    data class Added(override val ids: LongRange) : CallLogChange

    data class Removed(override val ids: LongRange) : CallLogChange

}

/*
 * Builds an IntPoint from two Ints, returned as Point<Int>.
 */
@file:JvmName("PointKt")

package cz.dorvezo.android.reactive.softphone.repository.data

fun pointOf(x: Int, y: Int): Point<Int> = Point.IntPoint(x, y)

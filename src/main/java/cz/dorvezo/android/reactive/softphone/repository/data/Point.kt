/*
 * Holds a two-coordinate value with component-wise arithmetic operators: x combines with x and y
 * with y, or one scalar applies to both coordinates. IntPoint implements them for Int and returns
 * a new point from each operator.
 */
package cz.dorvezo.android.reactive.softphone.repository.data

sealed class Point<T>(val x: T, val y: T)
  where T : Number, T : Comparable<T> {

  abstract operator fun plus(other: Point<T>): Point<T>
  abstract operator fun plus(scalar: T): Point<T>
  abstract operator fun minus(other: Point<T>): Point<T>
  abstract operator fun minus(scalar: T): Point<T>
  abstract operator fun times(other: Point<T>): Point<T>
  abstract operator fun times(scalar: T): Point<T>
  abstract operator fun div(other: Point<T>): Point<T>
  abstract operator fun div(scalar: T): Point<T>
  abstract operator fun rem(other: Point<T>): Point<T>
  abstract operator fun rem(scalar: T): Point<T>

  class IntPoint(x: Int, y: Int) : Point<Int>(x, y) {
    // Int overflow wraps silently.
    override operator fun plus(other: Point<Int>): IntPoint = IntPoint(x + other.x, y + other.y)
    override operator fun plus(scalar: Int): IntPoint = IntPoint(x + scalar, y + scalar)
    override operator fun minus(other: Point<Int>): IntPoint = IntPoint(x - other.x, y - other.y)
    override operator fun minus(scalar: Int): IntPoint = IntPoint(x - scalar, y - scalar)
    override operator fun times(other: Point<Int>): IntPoint = IntPoint(x * other.x, y * other.y)
    override operator fun times(scalar: Int): IntPoint = IntPoint(x * scalar, y * scalar)
    // Integer division truncates toward zero and throws ArithmeticException on a zero divisor
    // component, so (7, -7) / 2 gives (3, -3).
    override operator fun div(other: Point<Int>): IntPoint = IntPoint(x / other.x, y / other.y)
    override operator fun div(scalar: Int): IntPoint = IntPoint(x / scalar, y / scalar)
    // The remainder takes the dividend's sign, so (7, -7) % 3 gives (1, -1).
    override operator fun rem(other: Point<Int>): IntPoint = IntPoint(x % other.x, y % other.y)
    override operator fun rem(scalar: Int): IntPoint = IntPoint(x % scalar, y % scalar)
  }
}

package cz.dorvezo.android.reactive.softphone.repository.mock.content

import kotlinx.coroutines.flow.Flow

/**
 * A scope for configuring flows for a mock repository.
 *
 * It provides a set of functions to declare and configure these flows, such as
 * [cyclingFlowOf] and [cyclingValueOf].
 */
class FlowBuildScope {
  /**
   * Registration order is significant. The index of a flow here matches the slot its value takes
   * in the array given to startResolving.
   */
  internal val flows = mutableListOf<Flow<Any?>>()
  /**
   * Null means the scope is still collecting flows, and non-null means bind hands out resolved
   * values.
   */
  private var values: Array<Any?>? = null

  /**
   * Registers a [flow] and a [placeholder] for building the mock repository.
   * While no values are being resolved, the flow is registered within the [FlowBuildScope] and the [placeholder]
   * is returned. Once values are being resolved, the next resolved value is returned instead.
   *
   * @param flow The [Flow] instance to be registered.
   * @param placeholder A placeholder value that will be returned when the flow is being evaluated.
   */
  fun <T> bind(flow: Flow<T>, placeholder: T): Bound<T> {
    // Copied to a local so each Bound keeps the array current at bind time. Later resolve calls do
    // not change Bounds already created.
    val currentValues = values
    if (currentValues == null) {
      @Suppress("UNCHECKED_CAST")
      flows.add(flow as Flow<Any?>)
      return Bound { placeholder }
    } else {
      // The slot is fixed when bind is called, not when the Bound is read. Every resolving pass
      // must call bind in the same order and number as registration, or values land on the wrong
      // Bounds.
      val index = resolvingIndex++
      @Suppress("UNCHECKED_CAST")
      return Bound { currentValues[index] as T }
    }
  }

  /**
   * Only startResolving resets this, and resolve leaves it as is.
   */
  private var resolvingIndex = 0

  internal fun startResolving(values: Array<Any?>) {
    this.values = values
    resolvingIndex = 0
  }

  /**
   * Swaps the array for later bind calls without restarting the index.
   */
  internal fun resolve(values: Array<Any?>) {
    this.values = values
  }

  /**
   * Creates a [Bound] that cycles through the given values.
   *
   * [Bound] is evaluated via the [value] function.
   *
   * This function also accepts a [timingRange], which is a range of milliseconds that defines the minimum and maximum
   * delay between emissions.
   *
   * @param values The values from which to create the flow. Must not be empty.
   * @param timingRange The range of milliseconds for the delay between emissions. The actual delay will be a random
   * value within this range. Defaults to `5000..10000` milliseconds.
   * @return A [Bound] that emits the provided `values` in a cycle with random timing.
   * @throws IllegalArgumentException if `values` is empty.
   */
  fun <T> cyclingFlowOf(
    vararg values: T,
    timingRange: IntRange = 5000..10000,
  ): Bound<T> {
    // Without this an empty vararg would fail later in values.first() with a less clear error.
    require(values.isNotEmpty()) { "cyclingFlowOf requires at least one value" }
    val flow = randomCyclingFlowOf(
      *values,
      timingRange = timingRange,
    )
    return bind(flow, placeholder = values.first())
  }

  /**
   * Creates a [Bound] with a cycle of values. This function infers the type of flow
   * from the specified type parameter [T].
   *
   * The supported types for `T` are:
   * - **Enum Classes:** The flow will cycle through all enum values.
   * - **`Boolean`:** The flow will alternate between `true` and `false`.
   *
   * Also see [bind] for binding own values.
   *
   * @return A [Bound] that emits a cycle of values based on the provided type `T`.
   * @throws IllegalArgumentException if the type `T` is not a supported enum or `Boolean`.
   * @throws NoSuchElementException if the enum class is empty and placeholder is requested.
   */
  @Suppress("UNCHECKED_CAST")
  inline fun <reified T : Any> cyclingFlowOf(): Bound<T> {
    // placeholder: the first enum constant, or false for Boolean
    val defaultValue: T = when {
      // An enum with no constants throws NoSuchElementException here, before any flow is built.
      Enum::class.java.isAssignableFrom(T::class.java) -> T::class.java.enumConstants!!.first()
      T::class.java == Boolean::class.javaObjectType -> false as T
      else -> throw IllegalArgumentException("Unsupported type ${T::class}")
    }
    val flow: Flow<T> = when {
      Enum::class.java.isAssignableFrom(T::class.java) ->
        randomCyclingFlowWithValues(T::class.java.enumConstants!! as Array<Enum<*>>) as Flow<T>

      T::class.java == Boolean::class.javaPrimitiveType || T::class.java == Boolean::class.javaObjectType ->
        randomCyclingFlowOf(true, false) as Flow<T>

      else -> throw IllegalArgumentException("Unsupported type ${T::class}")
    }
    return bind(flow, placeholder = defaultValue)
  }

  /**
   * Evaluates the [Bound] returned by [block] and gets its current value.
   */
  inline fun <T> value(block: FlowBuildScope.() -> Bound<T>): T {
    // Reading boundValue pulls the value once, giving the placeholder while registering and the
    // resolved slot afterwards.
    val boundValue by block()
    return boundValue
  }

  /**
   * Binds a flow of an enum or Boolean type; its first enum constant (or false) stands in while
   * the flows are being collected.
   */
  @Suppress("UNCHECKED_CAST")
  inline fun <reified T : Any> Flow<T>.bindDefault(): T {
    val defaultValue: T = when {
      Enum::class.java.isAssignableFrom(T::class.java) -> T::class.java.enumConstants!!.first()
      T::class.java == Boolean::class.javaObjectType || T::class.java == Boolean::class.javaPrimitiveType -> false as T
      else -> throw IllegalArgumentException("Unsupported type ${T::class}")
    }
    val flow = this
    return value { bind(flow, placeholder = defaultValue) }
  }

  /**
   * Returns the current value of a flow that cycles through the given [values] at random [timingRange].
   * Also see [bind] for binding own values.
   *
   * @param values The values to be included in the cycling flow.
   * @param timingRange The range of duration (in milliseconds) for each value to be emitted. Defaults to 5000..10000.
   * @return The current value of the cycling flow.
   */
  fun <T> cyclingValueOf(
    vararg values: T,
    timingRange: IntRange = 5000..10000,
  ): T = value { cyclingFlowOf(*values, timingRange = timingRange) }

  /**
   * Returns the current value of a flow that cycles through the values of [T], which is an enum or `Boolean`.
   * Also see [bind] for binding own values.
   *
   * @return The current value of the cycling flow.
   */
  inline fun <reified T : Any> cyclingValue(): T = value { cyclingFlowOf<T>() }
}

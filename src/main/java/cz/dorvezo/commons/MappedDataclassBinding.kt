package cz.dorvezo.commons

import kotlinx.coroutines.flow.Flow

/**
 * Binding of MappedDataclass to a Flow and an updateFunction.
 *
 * If the Flow value is changed, it modifies the MappedDataclass's Dataclass,
 * so that updateFunction is applied on Dataclass, with new Flow value.
 * Modified Dataclass is then set as MappedDataclass's Dataclass value.
 *
 */
class MappedDataclassBinding<Dataclass, T>(
    val flow: Flow<T>,
    val updateFunction: Dataclass.(T) -> Dataclass
)

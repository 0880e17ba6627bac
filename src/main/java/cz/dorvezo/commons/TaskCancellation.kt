/*
 * An exception with the fixed message "Task cancelled" and no further state.
 */
package cz.dorvezo.commons

class TaskCancellation: Exception("Task cancelled")

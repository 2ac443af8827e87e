/*
 * Describes the running platform through one read-only name property.
 */
package ai.obvofen.uikit

internal interface Platform {
    val name: String
}

package ai.obvofen.uikit.repository.configuration

import java.util.UUID

/**
 * A new random session id (UUID text) on every call.
 */
internal fun createSessionId(): String = UUID.randomUUID().toString()

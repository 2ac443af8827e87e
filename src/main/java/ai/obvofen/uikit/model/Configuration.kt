package ai.obvofen.uikit.model

/**
 * Configuration is used to store the configuration of the SDK
 * @property key is the app key
 * @property user contains the user's information
 * @property selectedStore contains the user's selected store information if present
 * @property languageId is the language code
 * @property environment is the environment of the SDK
 * @property sessionId is used to identify the session
 * @property forbidProfiling is a boolean to forbid the profiling of the user
 * @property customLabelsEnabled enables custom labels (default is false)
 * @property authlessModeEnabled enables the authless mode (default is true)
 */
data class Configuration(
    val key: String,
    val user: User,
    val selectedStore: SelectedStore?,
    val languageId: String,
    val environment: String,
    val sessionId: String,
    val forbidProfiling: Boolean,
    val customLabelsEnabled: Boolean = false,
    val authlessModeEnabled: Boolean = true,
)

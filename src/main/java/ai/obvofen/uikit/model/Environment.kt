package ai.obvofen.uikit.model

/**
 * List of available environments
 */
enum class Environment(val callFlag: String) {
    /**
     * DEV sends "UAT" as its call flag, not its own name.
     */
    DEV("UAT"),
    PROD("PROD")
}

package ai.obvofen.uikit.model

/**
 * Enum class to define the supported languages
 */
enum class Language(val languageId: String) {
    FR("fr"),
    EN("en"),
    RO("ro");

    companion object {
        fun fromLanguageId(languageId: String): Language {
            // Any id without an exact, case-sensitive match falls back to FR.
            return entries.find { it.languageId == languageId }
                ?: FR
        }
    }
}

package ai.obvofen.uikit.model

/**
 * Context of a recipe: its product IDs and its position in a list.
 */
data class RecipeContext(
    val productIds: List<String>,
    val position: Int,
)

/*
 * Chooses whether a recipe card is laid out horizontally or vertically.
 */
package ai.obvofen.uikit.ui.recipe.card

enum class RecipeCardOrientation {
    HORIZONTAL,
    VERTICAL
}

package ai.obvofen.uikit.config

import ai.obvofen.uikit.model.RecipeContext
import ai.obvofen.uikit.model.SelectedStore
import ai.obvofen.uikit.repository.configuration.ConfigurationRepository
import ai.obvofen.uikit.repository.recipe.RecipeRepository
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import kotlinx.coroutines.CancellationException
import org.koin.mp.KoinPlatform

object RecipeResolver {
    suspend fun resolveRecipes(contexts: List<RecipeContext>): Map<Int, DisplayRecipe> {
        if (contexts.isEmpty()) return emptyMap()
        // Any failure, including no external store selected or Koin not started, is swallowed and
        // yields an empty map, the same result as no matches. A cancellation is rethrown.
        return runCatching {
            val repo: ConfigurationRepository = KoinPlatform.getKoin().get()
            val store = (repo.getSelectedStore() as? SelectedStore.FromExternalId)
                ?: error("A retailer external store must be selected before resolveRecipes")
            KoinPlatform.getKoin().get<RecipeRepository>().resolveRecipes(store.id, contexts)
                .mapNotNull { (position, recipe) -> recipe?.let { position to it } }.toMap()
        }.getOrElse {
            if (it is CancellationException) throw it
            emptyMap()
        }
    }
}

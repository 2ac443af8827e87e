// Example host app: does a host's part and no more. It starts the SDK with its supplier key, sets
// its shopper as the user and shows a recipe card.
package ai.obvofen.uikit.example

import ai.obvofen.uikit.config.SdkConfiguration
import ai.obvofen.uikit.config.SdkContext
import ai.obvofen.uikit.model.Environment
import ai.obvofen.uikit.model.User
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.recipe.card.RecipeCardNavigationCallback
import ai.obvofen.uikit.ui.recipe.card.RecipeCardView
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ExampleHostActivity : ComponentActivity() {
    /** The id the SDK used for this device before the shopper logged in. */
    var authlessIdBeforeLogin: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key as the backend issues it: Base64 of {"supplierId":"supplier-a"}.
        SdkConfiguration.start("eyJzdXBwbGllcklkIjoic3VwcGxpZXItYSJ9", SdkContext(applicationContext), Environment.DEV)

        lifecycleScope.launch {
            authlessIdBeforeLogin = (SdkConfiguration.getCurrentUser() as? User.Authless)?.authlessId
            SdkConfiguration.setUser("shopper-42")
        }

        setContentView(
            RecipeCardView(this).apply {
                bind(
                    displayRecipe = DisplayRecipe.FromObvofenRecipeId("recipe-pasta"),
                    navigationCallback = RecipeCardNavigationCallback { recipe, serves ->
                        println("The shopper opened $recipe for $serves")
                    },
                )
            }
        )
    }
}

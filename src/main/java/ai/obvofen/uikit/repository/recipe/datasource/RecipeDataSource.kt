/*
 * Posts recipe contexts as JSON to the host's multiple-raw recipe-card endpoint, with the store id
 * as a query parameter, and decodes the reply into a response object.
 */
package ai.obvofen.uikit.repository.recipe.datasource

import ai.obvofen.uikit.repository.recipe.model.RecipeContextDto
import ai.obvofen.uikit.repository.recipe.model.ResolveRecipesRequest
import ai.obvofen.uikit.repository.recipe.model.ResolveRecipesResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

internal class RecipeDataSource(
    private val host: String,
    private val httpClient: HttpClient,
) {
    suspend fun resolveRecipes(
        storeId: String,
        contexts: List<RecipeContextDto>
    ): ResolveRecipesResponse {
        // The host must be a bare hostname, because the scheme and path are added here.
        return httpClient.post("https://$host/v2/recipe-card/multiple-raw") {
            // Marks the request body as JSON so the request object is sent with that type.
            contentType(ContentType.Application.Json)
            parameter("store_id", storeId)
            setBody(ResolveRecipesRequest(contexts = contexts))
        }.body()
    }
}

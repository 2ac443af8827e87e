/*
 * Requests an authless id over HTTPS from the host's generate-authless-token endpoint and returns
 * the id field of the decoded AuthlessTokenResponse.
 */
package ai.obvofen.uikit.repository.authless.datasource

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

class AuthlessDataSource(
    private val hostProvider: () -> String,
    private val httpClient: HttpClient
) {
    suspend fun generateAuthlessId(): String {
        // The host is read anew on each call, so provider changes apply to the next request.
        val host = hostProvider()
        val urlString = "https://$host/v2/generate-authless-token"

        val response = httpClient.request {
            url(urlString)
            method = HttpMethod.Get
        }
        return response.body<AuthlessTokenResponse>().authlessId
    }
}

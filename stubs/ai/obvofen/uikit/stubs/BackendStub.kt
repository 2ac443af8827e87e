// Stand-in for the backend that the SDK's data sources call (the SDK hosts and the point-of-sale
// API), which can't be reached here. It answers from the small tables it holds and records what it
// was sent. Used by the tests and the example only; the library keeps its real engine.
package ai.obvofen.uikit.stubs

import io.ktor.client.HttpClientEngineContainer
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.MockEngineConfig
import io.ktor.client.engine.mock.MockRequestHandleScope
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.OutgoingContent
import io.ktor.http.headersOf
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

object BackendStub {
    private val sdkHosts = setOf("ssr-api.sdk.example", "ssr-api-uat.sdk.example")
    private val pointOfSaleHosts = setOf("api.backend.example", "api-uat.backend.example")

    data class PointOfSale(val externalId: String, val supplierId: String, val obvofenId: String, val name: String)
    data class Recipe(val id: String, val productIds: Set<String>)

    /** What one request carried: the query parameters, the identity headers and the body. */
    data class Request(
        val method: String,
        val host: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: String,
    )

    /** An order posted to payment-started or handle-payment. */
    data class Order(val route: String, val storeId: String?, val orderId: String?, val totalPrice: Double, val products: Map<String, Int>)
    data class Merge(val authlessId: String?, val storeId: String?)

    val pointsOfSale = CopyOnWriteArrayList(
        listOf(
            PointOfSale("ext-store-1", "supplier-a", "pos-1001", "Market Street"),
            PointOfSale("ext-store-2", "supplier-a", "pos-1002", "Harbour Road"),
            PointOfSale("ext-store-1", "supplier-b", "pos-2001", "Station Square"),
        )
    )
    val recipes = CopyOnWriteArrayList(
        listOf(
            Recipe("recipe-pasta", setOf("p-flour", "p-eggs", "p-tomato")),
            Recipe("recipe-salad", setOf("p-lettuce", "p-tomato", "p-oil")),
        )
    )

    val requests = CopyOnWriteArrayList<Request>()
    val orders = CopyOnWriteArrayList<Order>()
    val merges = CopyOnWriteArrayList<Merge>()
    val issuedAuthlessIds = CopyOnWriteArrayList<String>()

    private val identityHeaders = listOf("supplier-token", "language-id", "session-id", "authorization", "authless-id")
    private val json = Json { ignoreUnknownKeys = true }

    fun reset() {
        requests.clear()
        orders.clear()
        merges.clear()
        issuedAuthlessIds.clear()
    }

    internal fun MockRequestHandleScope.handle(request: HttpRequestData): HttpResponseData {
        val url = request.url
        val query = url.parameters.entries().associate { (key, values) -> key to values.last() }
        val body = (request.body as? OutgoingContent.ByteArrayContent)?.bytes()?.decodeToString().orEmpty()
        requests += Request(
            method = request.method.value,
            host = url.host,
            path = url.encodedPath,
            query = query,
            headers = identityHeaders.mapNotNull { name -> request.headers[name]?.let { name to it } }.toMap(),
            body = body,
        )
        val route = request.method to url.encodedPath
        return when {
            url.host in sdkHosts && route == (HttpMethod.Get to "/v2/generate-authless-token") -> {
                val authlessId = "authless-" + UUID.randomUUID()
                issuedAuthlessIds += authlessId
                ok(buildJsonObject { put("authless_id", authlessId) }.toString())
            }

            url.host in sdkHosts && request.method == HttpMethod.Post &&
                url.encodedPath in setOf("/v2/basket/payment-started", "/v2/basket/handle-payment") -> {
                val order = json.parseToJsonElement(body).jsonObject
                orders += Order(
                    route = url.encodedPath.substringAfterLast('/'),
                    storeId = query["store_id"],
                    orderId = query["order_id"],
                    totalPrice = order.getValue("totalPrice").jsonPrimitive.content.toDouble(),
                    products = order.getValue("products").jsonArray.associate {
                        it.jsonObject.getValue("id").jsonPrimitive.content to it.jsonObject.getValue("quantity").jsonPrimitive.int
                    },
                )
                ok("{}")
            }

            url.host in sdkHosts && route == (HttpMethod.Get to "/v2/basket/merge-authless-basket") -> {
                merges += Merge(query["authless_id"], query["store_id"])
                ok("{}")
            }

            url.host in sdkHosts && route == (HttpMethod.Post to "/v2/recipe-card/multiple-raw") -> {
                val contexts = json.parseToJsonElement(body).jsonObject.getValue("contexts").jsonArray
                // Each context gets the first recipe holding all of its products, at its own position.
                ok(buildJsonObject {
                    put("data", buildJsonArray {
                        contexts.forEach { context ->
                            val productIds = context.jsonObject.getValue("productIds").jsonArray.map { it.jsonPrimitive.content }
                            val recipe = recipes.firstOrNull { productIds.isNotEmpty() && it.productIds.containsAll(productIds) }
                            add(buildJsonObject {
                                recipe?.let { put("recipeId", it.id) }
                                put("position", context.jsonObject.getValue("position").jsonPrimitive.int)
                            })
                        }
                    })
                }.toString())
            }

            url.host in pointOfSaleHosts && route == (HttpMethod.Get to "/api/v1/point-of-sales") -> {
                val matches = pointsOfSale.filter { pos ->
                    query["filter[ext-id]"]?.let { it == pos.externalId } ?: true &&
                        query["filter[supplier-id]"]?.let { it == pos.supplierId } ?: true
                }
                ok(buildJsonObject {
                    put("data", buildJsonArray {
                        matches.forEach { pos ->
                            add(buildJsonObject {
                                put("type", "point-of-sales")
                                put("id", pos.obvofenId)
                                put("attributes", buildJsonObject { put("name", pos.name) })
                            })
                        }
                    })
                }.toString(), "application/vnd.api+json")
            }

            else -> respond("", HttpStatusCode.NotFound)
        }
    }

    private fun MockRequestHandleScope.ok(content: String, contentType: String = "application/json") =
        respond(content, HttpStatusCode.OK, headersOf(HttpHeaders.ContentType, contentType))
}

/** The engine factory that every HttpClient built without an engine gets on this class path. */
object BackendStubEngine : HttpClientEngineFactory<MockEngineConfig> {
    /**
     * Unlike a network engine, this one sends nothing. Every request, whatever its host, is
     * answered in-process by BackendStub.handle, and a route it does not know gets an empty 404
     * instead of a connection error.
     */
    override fun create(block: MockEngineConfig.() -> Unit): HttpClientEngine =
        MockEngine(MockEngineConfig().apply(block).apply { addHandler { request -> with(BackendStub) { handle(request) } } })
}

/** Found by Ktor through META-INF/services, ahead of the library's own engine. */
class BackendStubEngineContainer : HttpClientEngineContainer {
    override val factory: HttpClientEngineFactory<*> = BackendStubEngine
    override fun toString(): String = "BackendStub"
}

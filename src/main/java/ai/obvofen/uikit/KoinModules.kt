/*
 * Wires the SDK's object graph for Koin from one module: a shared Ktor HttpClient, four network
 * data sources, their repositories, a preferences migration use case and a web-screen view model.
 * Each data source gets the shared client and a host chosen from the environment that
 * ConfigurationRepository reports, and each repository wraps exactly one data source. Every
 * definition except the view model is a single, built on its first lookup and reused afterwards.
 * ConfigurationRepository and the client reach each other only through lambdas, so building either
 * one does not need the other to exist yet.
 */
package ai.obvofen.uikit

import ai.obvofen.uikit.model.Environment
import ai.obvofen.uikit.model.User
import ai.obvofen.uikit.repository.authless.datasource.AuthlessDataSource
import ai.obvofen.uikit.repository.basket.BasketRepository
import ai.obvofen.uikit.repository.basket.BasketRepositoryImpl
import ai.obvofen.uikit.repository.basket.datasource.BasketDataSource
import ai.obvofen.uikit.repository.configuration.ConfigurationRepository
import ai.obvofen.uikit.repository.configuration.ConfigurationRepositoryImpl
import ai.obvofen.uikit.repository.pointOfSale.PointOfSaleRepository
import ai.obvofen.uikit.repository.pointOfSale.PointOfSaleRepositoryImpl
import ai.obvofen.uikit.repository.pointOfSale.datasource.PointOfSaleDataSource
import ai.obvofen.uikit.repository.recipe.RecipeRepository
import ai.obvofen.uikit.repository.recipe.RecipeRepositoryImpl
import ai.obvofen.uikit.repository.recipe.datasource.RecipeDataSource
import ai.obvofen.uikit.service.catalogPreferences.CatalogPreferencesDataService
import ai.obvofen.uikit.service.preferences.PreferencesDataService
import ai.obvofen.uikit.ui.webview.WebScreenContentViewModel
import ai.obvofen.uikit.usecase.CatalogPreferencesMigrationUseCase

import io.ktor.client.HttpClient
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.header
import io.ktor.serialization.kotlinx.json.DefaultJson
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

import org.koin.dsl.module

val commonModule = module {
    // The client is shared by all four data sources, so the headers set below go out on every SDK
    // request.
    single<HttpClient> {
        HttpClient {
            install(ContentNegotiation) {
                // The point-of-sale API answers JSON:API records (type, attributes) of which only the id is read.
                json(Json(DefaultJson) { ignoreUnknownKeys = true })
            }
            // The defaultRequest block runs for each request rather than once at build time, so
            // the headers follow the current configuration, such as a user who signs in after the
            // client exists.
            defaultRequest {
                header("supplier-token", get<ConfigurationRepository>().getSupplierKey())
                header("language-id", get<ConfigurationRepository>().getLanguage().languageId)
                // Called on every request, so the first request creates the session id and later
                // requests reuse the stored one.
                header("session-id", get<ConfigurationRepository>().getOrCreateSessionId())
                // An authenticated user with id 42 sends "authorization: user_id 42", while an
                // authless user sends only their authless id.
                when (val user = get<ConfigurationRepository>().getStoredUser()) {
                    is User.Authenticated -> header("authorization", "user_id ${user.userId}")
                    is User.Authless -> header("authless-id", user.authlessId)
                }
            }
        }
    }
    // This definition and ConfigurationRepository depend on each other, and the client also asks
    // for ConfigurationRepository, but only inside its per-request block.
    single<AuthlessDataSource> {
        AuthlessDataSource(
            // Resolved lazily: ConfigurationRepository itself depends on this data source
            hostProvider = {
                when (get<ConfigurationRepository>().getEnvironment()) {
                    Environment.DEV -> "ssr-api-uat.sdk.example"
                    Environment.PROD -> "ssr-api.sdk.example"
                }
            },
            httpClient = get<HttpClient>()
        )
    }
    // The environment is read once, when this singleton is first built, so the host stays fixed
    // for the life of the Koin container.
    single<BasketDataSource> {
        BasketDataSource(
            host = when (get<ConfigurationRepository>().getEnvironment()) {
                Environment.DEV -> "ssr-api-uat.sdk.example"
                Environment.PROD -> "ssr-api.sdk.example"
            },
            httpClient = get<HttpClient>()
        )
    }
    // Unlike the authless, basket and recipe sources, this one talks to the backend API hosts, not
    // the ssr-api hosts.
    single<PointOfSaleDataSource> {
        PointOfSaleDataSource(
            host = when (get<ConfigurationRepository>().getEnvironment()) {
                Environment.DEV -> "api-uat.backend.example"
                Environment.PROD -> "api.backend.example"
            },
            httpClient = get<HttpClient>()
        )
    }
    single<RecipeDataSource> {
        RecipeDataSource(
            host = when (get<ConfigurationRepository>().getEnvironment()) {
                Environment.DEV -> "ssr-api-uat.sdk.example"
                Environment.PROD -> "ssr-api.sdk.example"
            },
            httpClient = get<HttpClient>()
        )
    }
    // Both the preferences service and the authless source must resolve from this container.
    single<ConfigurationRepository> {
        ConfigurationRepositoryImpl(
            preferences = get<PreferencesDataService>(),
            authlessDataSource = get<AuthlessDataSource>(),
        )
    }
    single<BasketRepository> {
        BasketRepositoryImpl(
            basketDataSource = get<BasketDataSource>()
        )
    }
    single<PointOfSaleRepository> {
        PointOfSaleRepositoryImpl(
            pointOfSaleDataSource = get<PointOfSaleDataSource>()
        )
    }
    single<RecipeRepository> {
        RecipeRepositoryImpl(
            recipeDataSource = get<RecipeDataSource>()
        )
    }
    single<CatalogPreferencesMigrationUseCase> {
        CatalogPreferencesMigrationUseCase(
            catalogPreferences = get<CatalogPreferencesDataService>(),
            preferences = get<PreferencesDataService>(),
        )
    }
    // A factory, so each lookup builds a fresh view model that shares the singleton repository and
    // preferences service.
    factory<WebScreenContentViewModel> {
        WebScreenContentViewModel(
            configurationRepository = get<ConfigurationRepository>(),
            preferencesDataService = get<PreferencesDataService>(),
        )
    }
}

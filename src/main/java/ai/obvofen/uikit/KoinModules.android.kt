/*
 * Declares the Android-only Koin bindings that need an Android context, and combines them with the
 * shared common module into one list.
 */
package ai.obvofen.uikit

import ai.obvofen.uikit.service.catalogPreferences.CatalogPreferencesDataService
import ai.obvofen.uikit.service.catalogPreferences.CatalogPreferencesDataServiceImpl
import ai.obvofen.uikit.service.preferences.PreferencesDataService
import ai.obvofen.uikit.service.preferences.PreferencesDataServiceImpl
import ai.obvofen.uikit.ui.webview.CustomStyle
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Each binding is a Koin single, so one instance built from the Android context is reused for
 * every lookup.
 */
val androidModule: Module = module {
    single{ CustomStyle(androidContext()) }

    // Bound under the interface type, so lookups must request PreferencesDataService, not the
    // implementation.
    single<PreferencesDataService> { PreferencesDataServiceImpl(androidContext()) }
    single<CatalogPreferencesDataService> { CatalogPreferencesDataServiceImpl(androidContext()) }
}

val koinModules: List<Module> = listOf(commonModule, androidModule)

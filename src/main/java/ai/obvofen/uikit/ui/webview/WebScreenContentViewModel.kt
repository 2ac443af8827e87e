/*
 * Supplies a web screen with its configuration and loading state, and with a one-time JavaScript
 * snippet that applies pending localStorage changes recorded in preferences. At construction it
 * reads a JSON map of entries to seed and a boolean removal flag, then turns both into the
 * snippet. Once the page has run the snippet, onLocalStorageMigrationApplied deletes both
 * preference keys and publishes null. Page state messages are mapped onto WebViewState through
 * onStateUpdatedTo.
 */
package ai.obvofen.uikit.ui.webview

import ai.obvofen.uikit.config.BasketSynchronizationManager
import ai.obvofen.uikit.model.Configuration
import ai.obvofen.uikit.repository.configuration.ConfigurationRepository
import ai.obvofen.uikit.service.preferences.PreferencesDataService
import ai.obvofen.uikit.ui.webview.Message.UIState.State
import ai.obvofen.uikit.usecase.CatalogPreferencesMigrationUseCase
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

internal class WebScreenContentViewModel(
  configurationRepository: ConfigurationRepository,
  private val preferencesDataService: PreferencesDataService,
) : ViewModel() {

  /**
   * Seeded with the repository's current configuration so collectors get a value at once; the
   * upstream flow is collected only while there are subscribers.
   */
  val configurationFlow: StateFlow<Configuration> = configurationRepository.getConfigurationFlow()
    .stateIn(
      scope = viewModelScope,
      started = SharingStarted.WhileSubscribed(),
      initialValue = configurationRepository.getConfiguration()
    )
  /**
   * Built once, when the view model is created, so preference changes made later are not picked up
   * by this instance.
   */
  private val _localStorageMigrationScript = MutableStateFlow(
    buildLocalStorageInjectionScript(getPendingLocalStorageEntries(), getPendingLocalStorageRemovals())
  )
  val localStorageMigrationScript: StateFlow<String?> = _localStorageMigrationScript.asStateFlow()
  private val _uiStateFlow = MutableStateFlow<WebViewState>(WebViewState.Loading)
  val uiStateFlow: StateFlow<WebViewState> = _uiStateFlow

  fun onStateUpdatedTo(state: State) {
    println("onStateUpdatedTo: $state → current=${_uiStateFlow.value}, new=$state")

    // Each message state maps to exactly one WebViewState, replacing whatever was there before.
    _uiStateFlow.value = when (state) {
      State.LOADING -> WebViewState.Loading
      State.ERROR -> WebViewState.Failed
      State.SUCCESS -> WebViewState.Succeed
    }
  }

  /**
   * Call this only after the snippet has run; otherwise the pending changes are lost, because both
   * keys are deleted and the snippet becomes null.
   */
  fun onLocalStorageMigrationApplied() {
    preferencesDataService.remove(CatalogPreferencesMigrationUseCase.PENDING_LOCAL_STORAGE_ENTRIES_KEY)
    preferencesDataService.remove(BasketSynchronizationManager.PENDING_CLEAR_IGNORED_BASKET_ENTRIES_KEY)
    _localStorageMigrationScript.value = null
  }

  private fun getPendingLocalStorageEntries(): Map<String, String> {
    // A missing key becomes an empty string, which does not decode; any decode failure yields an
    // empty map, so nothing is seeded.
    return runCatching {
      val rawJson = preferencesDataService.getString(CatalogPreferencesMigrationUseCase.PENDING_LOCAL_STORAGE_ENTRIES_KEY).orEmpty()
      json.decodeFromString(
        MapSerializer(String.serializer(), String.serializer()),
        rawJson
      )
    }.getOrDefault(emptyMap())
  }

  // Script that seeds and removes localStorage keys in the web view; null when nothing is pending.
  private fun buildLocalStorageInjectionScript(
    entriesToSet: Map<String, String>,
    keysToRemove: List<String>,
  ): String? {
    if (entriesToSet.isEmpty() && keysToRemove.isEmpty()) return null
    // The JSON object and array text is inserted directly as JavaScript literals, e.g. {"a":"1"}
    // and ["k"].
    val entriesJson = json.encodeToString(
      MapSerializer(String.serializer(), String.serializer()),
      entriesToSet
    )
    val keysJson = json.encodeToString(ListSerializer(String.serializer()), keysToRemove)

    return """
            (function() {
                var seed = $entriesJson;
                Object.keys(seed).forEach(function(key) {
                    localStorage.setItem(key, seed[key]);
                });
                var remove = $keysJson;
                remove.forEach(function(key) {
                    localStorage.removeItem(key);
                });
            })();
        """.trimIndent()
  }

  private fun getPendingLocalStorageRemovals(): List<String> {
    val keysToRemove = mutableListOf<String>()
    // An absent or false flag leaves the list empty.
    if (preferencesDataService.getBoolean(BasketSynchronizationManager.PENDING_CLEAR_IGNORED_BASKET_ENTRIES_KEY, false)) {
      keysToRemove.add("_miam/ignoredBasketEntries")
    }
    return keysToRemove
  }

  companion object {
    private val json = Json {
      ignoreUnknownKeys = true
    }
  }
}

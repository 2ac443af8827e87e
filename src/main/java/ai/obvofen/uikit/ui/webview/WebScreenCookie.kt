package ai.obvofen.uikit.ui.webview

/**
 * All cookie names share the obvofen/mobile/ prefix; PROFILING uses the name forbidProfiling.
 */
internal enum class WebScreenCookie(val cookieName: String) {
  ENVIRONMENT("obvofen/mobile/env"),
  USER_ID("obvofen/mobile/userId"),
  AUTHLESS_ID("obvofen/mobile/authlessId"),
  LANGUAGE_ID("obvofen/mobile/languageId"),
  CUSTOM_LABELS_ENABLED("obvofen/mobile/customLabelsEnabled"),
  POS_ID("obvofen/mobile/posId"),
  SUPPLIER_KEY("obvofen/mobile/supplierKey"),
  SESSION_ID("obvofen/mobile/sessionId"),
  PROFILING("obvofen/mobile/forbidProfiling"),
  AUTHLESS_MODE_ENABLED("obvofen/mobile/authlessModeEnabled"),
}

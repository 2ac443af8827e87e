/*
 * Declares an empty class with no members, state or behaviour.
 */
package ai.obvofen.uikit.ui.webview

class WebComponentHandler

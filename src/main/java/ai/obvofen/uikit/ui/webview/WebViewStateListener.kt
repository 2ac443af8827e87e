/*
 * Callback that receives UI state updates of type Message.UIState.State.
 */
package ai.obvofen.uikit.ui.webview

internal interface WebViewStateListener {
    public fun onStateUpdatedTo(state: Message.UIState.State)
}

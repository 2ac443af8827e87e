/*
 * Callback for objects that receive an updated integer count.
 */
package ai.obvofen.uikit.config

public interface BasketCountListener {
    public fun onCountChanged(count: Int)
}

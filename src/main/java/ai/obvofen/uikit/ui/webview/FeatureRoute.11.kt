package ai.obvofen.uikit.ui.webview

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public sealed class FeatureRoute {

    /**
     * Shared FeatureRoute for planner items
     */
    @Serializable
    public sealed class Planner : FeatureRoute() {
        /**
         * Every planner route exposes this map, empty by default, so callers never need a null
         * check.
         */
        public abstract val extraParameters: Map<String, String>

        /**
         * The SerialName strings are the type discriminators in encoded routes, so renaming one
         * stops previously encoded values from decoding.
         */
        @Serializable
        @SerialName("Planner.Entry")
        public data class Entry(
            val height: Int,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : Planner()

        @Serializable
        @SerialName("Planner.Help")
        public data class Help(
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : Planner()
    }

    /**
     * Shared FeatureRoute for recipe items
     */
    @Serializable
    public sealed class Recipe : FeatureRoute() {
    }
}

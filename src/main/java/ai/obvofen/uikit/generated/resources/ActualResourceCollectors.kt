/*
 * Exposes lazily built maps from key to Compose resource, one per resource kind. The drawable and
 * string maps are filled by collector functions on first access. The string-array, plural and font
 * maps stay empty. LinkedHashMap keeps the order in which the collectors insert.
 */
@file:OptIn(InternalResourceApi::class)

package ai.obvofen.uikit.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

public val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
    LinkedHashMap<String, DrawableResource>().also { map ->
        _collectCommonMainDrawable0Resources(map)
    }
}

public val Res.allStringResources: Map<String, StringResource> by lazy {
    LinkedHashMap<String, StringResource>().also { map ->
        _collectCommonMainString0Resources(map)
    }
}

public val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
    // No collector is called here, so this map is always empty.
    LinkedHashMap<String, StringArrayResource>()
}

public val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
    LinkedHashMap<String, PluralStringResource>()
}

public val Res.allFontResources: Map<String, FontResource> by lazy {
    LinkedHashMap<String, FontResource>()
}

/*
 * Declares five string resources as lazily built StringResource values, each pointing at a byte
 * span of one strings.commonMain.cvr file with no qualifiers, plus a function that puts all five
 * into a caller's map under their bare keys.
 */
@file:OptIn(InternalResourceApi::class)

package ai.obvofen.uikit.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Path prefix shared by every item's file.
 */
private const val MD: String = "composeResources/ai.obvofen.uikit.generated.resources/"

internal val Res.string.obvofen_error_back: StringResource by lazy {
      // The two numbers are offset and size; the spans do not overlap, e.g. 10 + 34 ends at 44 and
      // the next span starts at 45.
      StringResource("string:obvofen_error_back", "obvofen_error_back", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 34),
      ))
    }

internal val Res.string.obvofen_error_retry: StringResource by lazy {
      StringResource("string:obvofen_error_retry", "obvofen_error_retry", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45, 39),
      ))
    }

internal val Res.string.obvofen_error_subtitle: StringResource by lazy {
      StringResource("string:obvofen_error_subtitle", "obvofen_error_subtitle", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 85, 118),
      ))
    }

internal val Res.string.obvofen_error_title: StringResource by lazy {
      StringResource("string:obvofen_error_title", "obvofen_error_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 204, 55),
      ))
    }

internal val Res.string.obvofen_loading_message: StringResource by lazy {
      StringResource("string:obvofen_loading_message", "obvofen_loading_message", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 260, 47),
      ))
    }

/**
 * Fills the given map; an existing entry with the same key is replaced.
 */
@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  map.put("obvofen_error_back", Res.string.obvofen_error_back)
  map.put("obvofen_error_retry", Res.string.obvofen_error_retry)
  map.put("obvofen_error_subtitle", Res.string.obvofen_error_subtitle)
  map.put("obvofen_error_title", Res.string.obvofen_error_title)
  map.put("obvofen_loading_message", Res.string.obvofen_loading_message)
}

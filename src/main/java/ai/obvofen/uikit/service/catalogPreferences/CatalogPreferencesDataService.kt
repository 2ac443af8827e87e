/*
 * Declares read access to a stored guest count and three lists of encoded tag strings, plus a way
 * to clear them. The companion holds the storage key names and a shared Json setup. Its helpers
 * take stored legacy tags to saved preferences: each tag string is decoded into a LegacyTag, the
 * three tag lists are grouped into a CatalogPreferences value, and that value is encoded back to
 * JSON.
 */
package ai.obvofen.uikit.service.catalogPreferences

import ai.obvofen.uikit.service.catalogPreferences.model.CatalogPreferences
import ai.obvofen.uikit.service.catalogPreferences.model.LegacyTag
import ai.obvofen.uikit.service.catalogPreferences.model.Preference
import kotlinx.serialization.json.Json

public interface CatalogPreferencesDataService {
    public val guestCount: Int?
    public val dietTags: List<String>
    public val ingredientTags: List<String>
    public val equipmentTags: List<String>

    public fun clear()

    public companion object {
        public const val CATALOG_GUEST_COUNT: String = "MIAM_GUEST"
        public const val CATALOG_DIET_KEY: String = "MIAM_DIET"
        public const val CATALOG_INGREDIENT_KEY: String = "MIAM_INGREDIENT"
        public const val CATALOG_EQUIPMENT_KEY: String = "MIAM_EQUIPMENT"

        // Unknown keys in tag JSON are skipped instead of failing the decode, and default-valued
        // fields are still written when encoding.
        private val json: Json = Json {
            encodeDefaults = true
            ignoreUnknownKeys = true
        }

        // Parses one tag string and throws on malformed JSON instead of returning null.
        internal fun decodeTagFromString(encodedTag: String) =
            json.decodeFromString(LegacyTag.serializer(), encodedTag)

        // Only the tag id and its attributes' name are kept.
        internal fun convertTagIntoPreference(tag: LegacyTag) =
            Preference(tag.id, tag.attributes.name)

        /**
         * Diet tags become the diet preferences; ingredient and equipment tags are merged
         * into the second list. Returns null when there are no tags at all.
         */
        internal fun convertTagsIntoCatalogPreferences(
            dietTags: List<LegacyTag>,
            equipmentTags: List<LegacyTag>,
            ingredientTags: List<LegacyTag>
        ): CatalogPreferences? {

            return if (dietTags.isEmpty() && equipmentTags.isEmpty() && ingredientTags.isEmpty()) {
                null
            } else {
                // For example, one diet tag plus two ingredient tags and one equipment tag give
                // one diet preference and three others, with ingredient ones first.
                CatalogPreferences(
                    dietTags.map { convertTagIntoPreference(it) },
                    (ingredientTags + equipmentTags).map { convertTagIntoPreference(it) }
                )
            }
        }

        // This uses the same Json instance, so fields left at their defaults still appear in the
        // output.
        internal fun encodeCatalogPreferencesToString(preferences: CatalogPreferences) =
            json.encodeToString(CatalogPreferences.serializer(), preferences)
    }
}

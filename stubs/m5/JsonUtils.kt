// Stand-in for the host's JSON helpers, over the landscape info's custom map.
package m5

object JsonUtils {
    fun getLong(json: Map<String, Any?>, key: String, default: Long) = (json[key] as? Number)?.toLong() ?: default
}

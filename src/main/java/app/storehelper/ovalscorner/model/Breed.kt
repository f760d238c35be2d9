/*
 * Breed record whose toString returns only its name.
 */
package app.storehelper.ovalscorner.model

data class Breed(
    val id: Int = 0,
    val name: String = "",
    val desc: String = "",
    val imgUrl: String = "",
) {
    override fun toString(): String = name
}

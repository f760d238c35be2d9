// Stand-in for Firebase Realtime Database's DataSnapshot: the data at a path when it was read,
// mapped onto plain values or model classes on request.
package com.google.firebase.database

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

class DataSnapshot internal constructor(val ref: DatabaseReference, private val node: Any?) {
    val key: String? get() = ref.key

    /** String, Boolean, Long, Double, Map<String, Any> or List<Any?>; null when nothing is stored. */
    val value: Any? get() = plain(node)

    val children: Iterable<DataSnapshot>
        get() = (node as? Map<*, *>)?.map { (k, v) -> DataSnapshot(ref.child(k as String), v) } ?: emptyList()

    fun exists(): Boolean = node != null

    fun child(path: String): DataSnapshot {
        val childRef = ref.child(path)
        return DataSnapshot(childRef, nodeAt(node, childRef.path.drop(ref.path.size)))
    }

    /** A map is read into a class through its no-argument constructor and its fields. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? = convert(node, valueType) as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(typeIndicator: GenericTypeIndicator<T>): T? = convert(node, typeIndicator.type) as T?

    override fun toString(): String = "DataSnapshot { key = $key, value = $value }"
}

private fun plain(node: Any?): Any? {
    if (node !is Map<*, *>) return node
    // Keys 0..n (some may be missing) read back as a list, as arrays were written.
    val indices = node.keys.mapNotNull { key -> (key as String).toIntOrNull()?.takeIf { it >= 0 && it.toString() == key } }
    if (indices.size == node.size && indices.max() < 2 * node.size) {
        val list = MutableList<Any?>(indices.max() + 1) { null }
        node.forEach { (k, v) -> list[(k as String).toInt()] = plain(v) }
        return list
    }
    return node.entries.associate { (k, v) -> k as String to plain(v) }
}

private fun convert(node: Any?, type: Type): Any? {
    if (node == null) return null
    if (type is WildcardType) return convert(node, type.upperBounds[0])
    if (type is ParameterizedType) {
        val raw = type.rawType as Class<*>
        val args = type.actualTypeArguments
        return when {
            raw.isAssignableFrom(ArrayList::class.java) -> {
                val size = (plain(node) as? List<*> ?: fail(node, type)).size
                (0 until size).map { convert((node as Map<*, *>)[it.toString()], args[0]) }
            }
            raw.isAssignableFrom(LinkedHashMap::class.java) ->
                (node as? Map<*, *> ?: fail(node, type)).entries.associate { (k, v) -> k to convert(v, args[1]) }
            else -> convert(node, raw)
        }
    }
    val cls = type as? Class<*> ?: fail(node, type)
    return when {
        cls == Any::class.java -> plain(node)
        cls == String::class.java -> node as? String ?: fail(node, cls)
        cls == Boolean::class.javaObjectType || cls == Boolean::class.javaPrimitiveType -> node as? Boolean ?: fail(node, cls)
        cls == Number::class.java -> node as? Number ?: fail(node, cls)
        cls.isPrimitive || Number::class.java.isAssignableFrom(cls) -> number(node as? Number ?: fail(node, cls), cls)
        cls.isAssignableFrom(ArrayList::class.java) || cls.isAssignableFrom(LinkedHashMap::class.java) ->
            plain(node).takeIf { cls.isInstance(it) } ?: fail(node, cls)
        node is Map<*, *> -> bean(node, cls)
        else -> fail(node, cls)
    }
}

private fun number(n: Number, cls: Class<*>): Any = when (cls) {
    Int::class.javaObjectType, Int::class.javaPrimitiveType -> n.toInt()
    Long::class.javaObjectType, Long::class.javaPrimitiveType -> n.toLong()
    Double::class.javaObjectType, Double::class.javaPrimitiveType -> n.toDouble()
    Float::class.javaObjectType, Float::class.javaPrimitiveType -> n.toFloat()
    Short::class.javaObjectType, Short::class.javaPrimitiveType -> n.toShort()
    Byte::class.javaObjectType, Byte::class.javaPrimitiveType -> n.toByte()
    else -> fail(n, cls)
}

/** Keys name fields; a key "x" also fills a Boolean field "isX". Keys without a field are skipped. */
private fun bean(map: Map<*, *>, cls: Class<*>): Any {
    val constructor = try {
        cls.getDeclaredConstructor()
    } catch (e: NoSuchMethodException) {
        throw DatabaseException("Class ${cls.name} does not define a no-argument constructor", e)
    }
    constructor.isAccessible = true
    val instance = constructor.newInstance()
    val fields = beanFields(cls).associateBy { it.name }
    for ((k, v) in map) {
        val key = k as String
        val field = fields[key] ?: fields["is" + key.replaceFirstChar(Char::uppercaseChar)] ?: continue
        // Any instance field is set directly, even a private one without a setter; Firebase's
        // mapper uses only public fields and setters.
        field.set(instance, convert(v, field.genericType))
    }
    return instance
}

private fun fail(node: Any, type: Type): Nothing =
    throw DatabaseException("Failed to convert a value of type ${node.javaClass.name} to ${type.typeName}")

// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory tree per app process,
// shared by every instance, whose value listeners are called on the main thread.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.TreeMap
import kotlin.math.abs

/**
 * The tree is immutable: a node is a String, Boolean, Long or Double leaf, or a sorted
 * Map<String, node>; a write builds a new root, so snapshots can share nodes. Empty maps are pruned.
 */
class FirebaseDatabase private constructor() {
    private var root: Any? = null
    private val registrations = mutableListOf<Registration>()

    private class Registration(val ref: DatabaseReference, val listener: ValueEventListener, var last: Any?) {
        @Volatile var active = true
    }

    val reference: DatabaseReference get() = DatabaseReference(this, emptyList())

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, parsePath(path))

    internal fun read(path: List<String>): Any? = synchronized(this) { nodeAt(root, path) }

    internal fun write(path: List<String>, value: Any?) {
        val node = toNode(value)
        synchronized(this) {
            root = replace(root, path, 0, node)
            // Listeners at, above or below the written path see the change if their data differs.
            for (reg in registrations) {
                if (!isPrefix(reg.ref.path, path) && !isPrefix(path, reg.ref.path)) continue
                val now = nodeAt(root, reg.ref.path)
                if (now != reg.last) {
                    reg.last = now
                    deliver(reg, now)
                }
            }
        }
    }

    internal fun addListener(ref: DatabaseReference, listener: ValueEventListener, lasting: Boolean) {
        synchronized(this) {
            val reg = Registration(ref, listener, nodeAt(root, ref.path))
            if (lasting) registrations += reg
            deliver(reg, reg.last)
        }
    }

    internal fun removeListener(path: List<String>, listener: ValueEventListener) {
        synchronized(this) {
            registrations.removeAll { reg ->
                (reg.ref.path == path && reg.listener === listener).also { if (it) reg.active = false }
            }
        }
    }

    private fun deliver(reg: Registration, node: Any?) {
        Handler(Looper.getMainLooper()).post { if (reg.active) reg.listener.onDataChange(DataSnapshot(reg.ref, node)) }
    }

    private fun replace(node: Any?, path: List<String>, i: Int, value: Any?): Any? {
        if (i == path.size) return value
        val map = TreeMap<String, Any>(KEY_ORDER)
        @Suppress("UNCHECKED_CAST")
        (node as? Map<String, Any>)?.let { map.putAll(it) }
        val child = replace(map[path[i]], path, i + 1, value)
        if (child == null) map.remove(path[i]) else map[path[i]] = child
        return map.ifEmpty { null }
    }

    /** Converts a value given to setValue into a node, as the data would come back from the server. */
    private fun toNode(value: Any?): Any? = when (value) {
        null -> null
        is String, is Boolean, is Long -> value
        is Int, is Short, is Byte -> (value as Number).toLong()
        is Double, is Float -> value.toDouble().let { d -> if (d == Math.rint(d) && abs(d) < 9.0E15) d.toLong() else d }
        is Char -> value.toString()
        is Enum<*> -> value.name
        is Map<*, *> -> mapNode(value.entries.map { (k, v) -> k.toString() to v })
        is Iterable<*> -> mapNode(value.mapIndexed { i, v -> i.toString() to v })
        is Array<*> -> mapNode(value.mapIndexed { i, v -> i.toString() to v })
        else -> mapNode(beanFields(value.javaClass).map { it.name to it.get(value) })
    }

    private fun mapNode(entries: List<Pair<String, Any?>>): Any? {
        val map = TreeMap<String, Any>(KEY_ORDER)
        for ((key, v) in entries) {
            checkKey(key)
            toNode(v)?.let { map[key] = it }
        }
        return map.ifEmpty { null }
    }

    companion object {
        private val shared = FirebaseDatabase()

        /** Every instance reaches the same tree. */
        @JvmStatic fun getInstance(): FirebaseDatabase = shared

        /**
         * The url is ignored here, unlike Firebase, where each database URL gets its own instance.
         */
        @JvmStatic fun getInstance(url: String): FirebaseDatabase = shared

        /** Integer keys first, in numeric order, then the other keys as strings. */
        private val KEY_ORDER = Comparator<String> { a, b ->
            val x = a.toIntOrNull()
            val y = b.toIntOrNull()
            when {
                x != null && y != null -> if (x != y) x.compareTo(y) else a.compareTo(b)
                x != null -> -1
                y != null -> 1
                else -> a.compareTo(b)
            }
        }
    }
}

internal fun parsePath(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }.onEach(::checkKey)

internal fun checkKey(key: String) {
    if (key.isEmpty() || key.any { it in ".#$[]/" }) {
        throw DatabaseException("Invalid key \"$key\": keys must be non-empty and contain none of . # $ [ ] /")
    }
}

internal fun nodeAt(node: Any?, path: List<String>): Any? = path.fold(node) { n, key -> (n as? Map<*, *>)?.get(key) }

private fun isPrefix(a: List<String>, b: List<String>) = a.size <= b.size && b.subList(0, a.size) == a

/** The instance fields that a model object is written from and read into. */
internal fun beanFields(type: Class<*>): List<Field> =
    generateSequence(type) { it.superclass }.takeWhile { it != Any::class.java }
        .flatMap { it.declaredFields.asSequence() }
        .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
        .onEach { it.isAccessible = true }
        .toList()

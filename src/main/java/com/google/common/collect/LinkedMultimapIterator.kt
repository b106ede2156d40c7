/*
 * Iterates one of two sources, and every method branches on kind. For a LinkedListMultimap it
 * walks the node chain from multimap.n along the f links and returns each key c only once, using a
 * set of keys already seen. It throws if multimap.r no longer matches the value kept in index. For
 * an a_2 store it scans slot indexes and skips slots whose key reference is empty or whose value
 * is null. It then passes each key/value pair to the transformer. advance() runs once in the
 * constructor and again after each next(), so the following pair is always fetched ahead.
 */
package com.google.common.collect

import com.google.common.base.n
import functions.EntryTransformer
import java.util.ConcurrentModificationException
import java.util.NoSuchElementException
import kotlinx.coroutines.debug.internal.a_2
import kotlinx.coroutines.debug.internal.j_2
import kotlinx.coroutines.debug.internal.k

/** Iterates the distinct keys of a [LinkedListMultimap] (kind 0) or the live entries of a weak-key map (kind 1). */
class LinkedMultimapIterator : MutableIterator<Any?> {
    @JvmField
    var current: Any? = null
    @JvmField
    val kind: Int
    @JvmField
    val source: Any
    @JvmField
    val extra: Any
    @JvmField
    var nextNode: Any? = null
    @JvmField
    var index = 0

    constructor(multimap: LinkedListMultimap<*, *>) {
        kind = 0
        source = multimap
        extra = HashSet<Any?>(X1_2.A(multimap.keySet().size))
        nextNode = multimap.n
        index = multimap.r
    }

    constructor(store: a_2, transformer: EntryTransformer) {
        this.kind = 1
        source = store
        extra = transformer
        index = -1
        advance()
    }

    /** Moves to the next slot that holds both a live key and a value, or past the end. */
    fun advance() {
        val store = source as a_2
        var value: Any? = null
        var i: Int
        while (true) {
            i = index + 1
            index = i
            if (i >= store.a) {
                return
            }
            // Empty slots and references whose get() returns null are skipped without reading a
            // value.
            val weakRef = store.d_2.get(i) as j_2? ?: continue
            val key = weakRef.get() ?: continue
            nextNode = key
            value = store.e.get(index)
            // Values of type k are unwrapped to their field a before the null check, so a wrapped
            // null is skipped too.
            if (value is k) {
                value = (value as k).a
            }
            if (value != null) {
                break
            }
        }
        // This is reached only after a live pair is found. At the end of the store, index equals
        // store.a and hasNext() returns false.
        current = value
    }

    override fun hasNext(): Boolean {
        return if (this.kind == 0) {
            if ((this.source as LinkedListMultimap<*, *>).r != this.index) {
                throw ConcurrentModificationException()
            } else this.nextNode != null
        } else index < (source as a_2).a
    }

    override fun next(): Any? {
        if (this.kind == 0) {
            val seen = this.extra as HashSet<Any?>
            val source = this.source as LinkedListMultimap<*, *>
            if (source.r != this.index) {
                throw ConcurrentModificationException()
            }
            val nodeToReturn = this.nextNode as X0_2? ?: throw NoSuchElementException()
            current = nodeToReturn
            seen.add(nodeToReturn.c)
            // Skip nodes whose keys were already returned.
            var node: X0_2?
            do {
                // Skips nodes whose key has already been returned. For keys A, B, A, C this
                // returns A, then B, then passes over the second A because seen.add fails, and
                // returns C.
                node = (nextNode as X0_2).f
                nextNode = node
            } while (node != null && !seen.add(node.c))
            return (current as X0_2).c
        } else {
            if (index >= (source as a_2).a) {
                throw NoSuchElementException()
            } else {
                val transformer = this.extra as EntryTransformer
                val key = this.nextNode!!
                val value = this.current!!
                val result = transformer.invoke(key, value)
                this.advance()
                return result
            }
        }
    }

    override fun remove() {
        if (this.kind == 0) {
            val source = this.source as LinkedListMultimap<*, *>
            if (source.r != this.index) {
                throw ConcurrentModificationException()
            }
            // current is set to null after each removal, so this check sees null until next() runs
            // again.
            n.n("no calls to next() since the last call to remove()", this.current as X0_2? != null)
            val key: Any? = (this.current as X0_2).c
            X1_2.H(Z0_2(source, key))
            this.current = null
            // Takes source.r again so this iterator's own removal does not trip its later
            // modification checks.
            this.index = source.r
        } else {
            throw UnsupportedOperationException("not implemented")
        }
    }
}

/*
 * Iterates one of two sources, chosen by the constructor, and every method branches on kind. The
 * four integer fields mean different things in each mode. For a HashBiMap view it starts at slot
 * outer.r, follows outer.u links, and throws if outer.g no longer matches the value kept in limit.
 * For a character sequence, hasNext() scans ahead and caches the next line, and next() returns it;
 * '\n', '\r' and "\r\n" each end a line.
 */
package com.google.common.collect

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

/** Iterates the entries of a [HashBiMap] view (kind 0) or the lines of a character sequence (kind 1). */
class HashBiMapOrLinesIterator : MutableIterator<Any?> {
    @JvmField
    val kind: Int
    @JvmField
    val source: Any
    @JvmField
    var cursor = 0
    @JvmField
    var position = 0
    @JvmField
    var limit = 0
    @JvmField
    var remaining = 0

    constructor(view: H_2) {
        kind = 0
        source = view
        val outer = view.d as HashBiMap<*, *>
        cursor = outer.r
        // position stays -1 until next() returns an entry and is set back to -1 by remove().
        position = -1
        limit = outer.g
        remaining = outer.f
    }

    /** Constructs a new iterator over the lines in `string`.  */
    constructor(string: CharSequence) {
        kind = 1
        source = string
    }

    override fun hasNext(): Boolean {
        if (kind == 0) {
            if (((source as H_2).d as HashBiMap<*, *>).g != limit) {
                throw ConcurrentModificationException()
            }
            // The walk stops when the followed link is -2 or the count of remaining entries
            // reaches zero.
            return cursor != -2 && remaining > 0
        }
        val str = source as CharSequence?
        if (cursor == 0) {
            if (remaining < 0) {
                cursor = 2
                return false
            }
            var index = position
            val end = str!!.length
            var lineEnd = end
            // remaining becomes the length of the line break found, or -1 at the end of the text
            while (true) {
                // Text with no further break still yields a line, so an empty sequence gives one
                // empty line and "a\n" gives "a" and then "".
                if (index >= end) {
                    lineEnd = end
                    remaining = -1
                    break
                }
                val c = str[index]
                if (c == '\n' || c == '\r') {
                    remaining =
                        if (c != '\r' || index + 1 >= str.length || str[index + 1] != '\n') {
                            1
                        } else {
                            2
                        }
                    lineEnd = index
                    break
                } else {
                    index++
                }
            }
            cursor = 1
            limit = lineEnd
        }
        return cursor == 1
    }

    override fun next(): Any? {
        if (kind == 0) {
            val source = source as H_2
            if (!hasNext()) {
                throw NoSuchElementException()
            }
            val current = cursor
            val outer = source.d as HashBiMap<*, *>
            val result: Any = Q_2(outer, current)
            position = cursor
            cursor = outer.u[position]
            remaining--
            return result
        }
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        cursor = 0
        val oldPosition = position
        // Skips the break, so for "a\r\nb" the first line has limit 1 and remaining 2, and the
        // next scan starts at index 3.
        position = limit + remaining
        return (source as CharSequence).subSequence(oldPosition, limit).toString()
    }

    override fun remove() {
        if (kind == 0) {
            val source = source as H_2
            val outer = source.d as HashBiMap<*, *>
            if (outer.g != limit) {
                throw ConcurrentModificationException()
            }
            X1_2.G(position != -1)
            outer.n(
                position,
                X1_2.g0(
                    outer.c[position]
                )
            )
            if (cursor == outer.f) {
                cursor = position
            }
            position = -1
            // Takes outer.g again so that any change this removal made to it does not make the
            // next hasNext() throw.
            limit = outer.g
            return
        }
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}

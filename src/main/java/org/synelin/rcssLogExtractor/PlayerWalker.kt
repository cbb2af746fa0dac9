/*
 * Cursor over a token list, where each typed read returns pv[i] and then advances i.
 */
package org.synelin.rcssLogExtractor

class PlayerWalker(private val pv: List<String>, var i: Int = 1) {
    /**
     * Advances by two plus skip, so from i = 1 it reads pv[1] and leaves i at 3.
     */
    fun float(skip: Int = 0) = pv[i].toFloat().also { i += 2 + skip }
    fun char(skip: Int = 0) = pv[i].first().also { i += 1 + skip }
    fun short(skip: Int = 0) = pv[i].toShort().also { i += 1 + skip }
    fun string(skip: Int = 0) = pv[i].also { i += 1 + skip }
    fun skip(num: Int) = apply { i += num }
    fun <T> size(vararg values: Int, block: () -> T): T? = if (pv.size in values) block() else null
    operator fun get(i: Int) = pv[i]
}

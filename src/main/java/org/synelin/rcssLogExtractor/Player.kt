/*
 * Immutable snapshot of one player's parsed state: side, number, pose, view, attributes and
 * counters.
 */
package org.synelin.rcssLogExtractor

data class Player(
    val side: Char,
    val unum: Short,
    val type: Short,
    val state: String,
    val position: Position,
    val speed: Speed,
    val body: Float,
    val neck: Float,
    val point: Position? = null,
    val view: View,
    val attributes: IndividualAttributes,
    val focus: Focus? = null,
    val counting: Counting
)

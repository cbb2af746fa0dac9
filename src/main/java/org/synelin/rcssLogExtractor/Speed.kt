/*
 * Two-component Float velocity whose equality compares both components by value.
 */
package org.synelin.rcssLogExtractor

data class Speed(
    val vx: Float,
    val vy: Float,
)

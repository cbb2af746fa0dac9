/*
 * Pairs a one-character quality code with a Float width, compared by value.
 */
package org.synelin.rcssLogExtractor

data class View(val quality: Char, val width: Float)

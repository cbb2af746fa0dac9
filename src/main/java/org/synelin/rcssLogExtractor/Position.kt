/*
 * Two-dimensional coordinate pair, used for player positions and points.
 */
package org.synelin.rcssLogExtractor

data class Position(val x: Float, val y: Float)

/*
 * Closed set of immutable message variants, so a Kotlin `when` over ShowMsg can cover every case
 * without an else branch.
 */
package org.synelin.rcssLogExtractor

sealed class ShowMsg {
    data class PlayMode(val string: String) : ShowMsg()

    /**
     * Penalty fields default to zero, so callers can pass only names and scores.
     */
    data class Team(
        val nameL: String,
        val nameR: String,
        val scoreL: Int,
        val scoreR: Int,
        val penScoreL: Int = 0,
        val penScoreR: Int = 0,
        val penMissL: Int = 0,
        val penMissR: Int = 0,
    ) : ShowMsg()

    data class Ball(
        val position: Position,
        val speed: Speed
    ) : ShowMsg()

    data class Players(val list: List<Player>) : ShowMsg()
}

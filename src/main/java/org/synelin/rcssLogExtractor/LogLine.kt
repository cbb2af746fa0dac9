package org.synelin.rcssLogExtractor

/**
 * LogLine is a sealed class that represents a line of the rcssLog file.
 */
sealed class LogLine {

    /**
     * EmptyLine is a line that does not contain any information.
     */
    object EmptyLine : LogLine()

    /**
     * Version is a line that contains the version.
     *
     * @property value value parsed
     */
    data class Version(val value: Int) : LogLine()

    /**
     * ServerParams is a line that contains the server parameters.
     *
     * @property params value parsed
     */
    data class ServerParams(val params: Map<String, String>) : LogLine()

    /**
     * PlayerParams is a line that contains the player parameters.
     *
     * @property params value parsed
     */
    data class PlayerParams(val params: Map<String, String>) : LogLine()

    /**
     * PlayerType is a line that contains the player type.
     *
     * @property params value parsed
     */
    data class PlayerType(val params: Map<String, String>) : LogLine()

    /**
     * Msg is a line that contains a message.
     *
     * @property time value parsed
     * @property board value parsed
     * @property string value parsed
     */
    data class Msg(val time: Int, val board: Int, val string: String) : LogLine()

    /**
     * PlayMode is a line that contains the play mode.
     *
     * @property time value parsed
     * @property string value parsed
     */
    data class PlayMode(val time: Int, val string: String) : LogLine()

    /**
     * Team is a line that contains the team scores.
     * It is composed by the time, the left team name, the right team name,
     * the left team score and the right team score.
     * And optionally, the left team penalty score, the right team penalty score,
     * the left team penalty miss and the right team penalty miss.
     * Every information is parsed from the rcssLog file.
     * The optional penalty values default to 0.
     *
     * @property time value parsed
     * @property nameL value parsed
     * @property nameR value parsed
     * @property scoreL value parsed
     * @property scoreR value parsed
     * @property penScoreL value parsed
     * @property penScoreR value parsed
     * @property penMissL value parsed
     * @property penMissR value parsed
     */
    data class Team(
        val time: Int, val nameL: String, val nameR: String, val scoreL: Int, val scoreR: Int,
        val penScoreL: Int = 0, val penScoreR: Int = 0, val penMissL: Int = 0, val penMissR: Int = 0
    ) : LogLine()

    /**
     * Draw is a sealed class that represents a drawing line.
     */
    sealed class Draw : LogLine() {

        /**
         * Clear is a line that contains the time to clear the board.
         *
         * @property time value parsed
         */
        data class Clear(val time: Int) : Draw()

        /**
         * Point is a line that contains the time, the position and the color of a point.
         *
         * @property time value parsed
         * @property position value parsed
         * @property color value parsed
         */
        data class Point(val time: Int, val position: Position, val color: String) : Draw()

        /**
         * Circle is a line that contains the time, the position,
         * the radius and the color of a circle.
         *
         * @property time value parsed
         * @property position value parsed
         * @property radius value parsed
         * @property color value parsed
         */
        data class Circle(val time: Int, val position: Position, val radius: Float, val color: String) : Draw()

        /**
         * Line is a line that contains the time, the start position,
         * the end position and the color of a line.
         * The start position and the end position are {@see Position} values.
         *
         * @property time value parsed
         * @property positionS value parsed
         * @property positionE value parsed
         * @property color value parsed
         */
        data class Line(val time: Int, val positionS: Position, val positionE: Position, val color: String) : Draw()
    }

    /**
     * Show is a line that contains the time and the messages shown.
     *
     * @property time value parsed
     * @property messages value parsed
     */
    data class Show(val time: Int, val messages: List<ShowMsg>) : LogLine()
}

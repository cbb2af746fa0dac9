/*
 * Holds the value types for show data and turns each show record into one comma-separated row
 * whose columns follow showHeader. Show.toCSV reads the show's messages in order and writes empty
 * columns when the play mode or team message is missing. It then hands off to per-type toCSV
 * extensions, down to players, positions and counters. The header lists at the end build the
 * matching column names, 31 per player for 11 left then 11 right players.
 */
package org.synelin.rcssLogExtractor

typealias Time = Int
typealias Index = Int

typealias Angle = Float
typealias Width = Float
typealias Quality = Float
data class Focus(val side: Char, val unum: Short)
data class Counting(val kick: Int,
                    val dash: Int,
                    val turn: Int,
                    val catch: Int,
                    val move: Int,
                    val turnNeck: Int,
                    val changeView: Int,
                    val say: Int,
                    val tackle: Int,
                    val pointTo: Int,
                    val attentionTo: Int)
data class IndividualAttributes(val stamina: Float,
                                val effort: Float,
                                val recovery: Float,
                                val staminaCapacity: Float?)

fun LogLine.Show.toCSV(): String {
    var line = "$time,"
    var index = 0

    /**
     * The play mode message is optional at the front; when it is absent, one empty column keeps
     * the team and later columns aligned.
     */
    if (messages[index] is ShowMsg.PlayMode) {
        line += messages[index].toCSV() + ","
        index++
    } else {
        line += ","
    }

    /**
     * Eight commas match the team fields: Team.toCSV yields eight values joined by seven commas,
     * plus the trailing comma added here.
     */
    if (messages[index] is ShowMsg.Team) {
        line += messages[index].toCSV() + ","
        index++
    } else {
        // no team message: leave the team columns empty
        repeat(8) { line += "," }
    }

    /**
     * The next two messages are taken as ball then players without a type check; if fewer remain,
     * indexing throws IndexOutOfBoundsException.
     */
    line += messages[index].toCSV() + ","

    line += messages[index + 1].toCSV()

    return line
}

fun LogLine.PlayMode.toShow() = ShowMsg.PlayMode(string)
fun LogLine.Team.toShow(): ShowMsg.Team = ShowMsg.Team(nameL, nameR, scoreL, scoreR, penScoreL, penScoreR, penMissL, penMissR)

fun ShowMsg.PlayMode.toCSV() = string
fun ShowMsg.Team.toCSV() = "$nameL,$nameR,$scoreL,$scoreR,$penScoreL,$penScoreR,$penMissL,$penMissR"
fun ShowMsg.Ball.toCSV() = "${position.toCSV()},${speed.toCSV()}"
fun ShowMsg.Players.toCSV() = list.joinToString(",") { it.toCSV() }
/**
 * Dispatches to the typed overloads; any other message kind yields an empty string.
 */
fun ShowMsg.toCSV() = when (this) {
    is ShowMsg.PlayMode -> this.toCSV()
    is ShowMsg.Team -> this.toCSV()
    is ShowMsg.Ball -> this.toCSV()
    is ShowMsg.Players -> this.toCSV()
    else -> ""
}
/**
 * Yields 31 columns in playerHeader order: 4 identity, 2 position, 2 speed, body, neck, 2 point, 2
 * view, 4 attributes, 2 focus, 11 counters.
 */
fun Player.toCSV(): String = "$side,$unum,$type,$state,${position.toCSV()},${speed.toCSV()},$body,$neck,${point.toCSV()},${view.toCSV()},${attributes.toCSV()},${focus.toCSV()},${counting.toCSV()}"
fun View.toCSV(): String = "$quality,$width"
/**
 * A null position still yields two empty columns, so the column count stays fixed.
 */
fun Position?.toCSV(): String = if (this != null) "$x,$y" else ","
fun Speed.toCSV(): String = "$vx,$vy"
/**
 * A null staminaCapacity leaves the fourth attribute column empty instead of dropping it.
 */
fun IndividualAttributes.toCSV(): String = "$stamina,$effort,$recovery," + (staminaCapacity?.toString() ?: "")
fun Focus?.toCSV(): String = if (this != null) "$side,$unum" else ","
fun Counting.toCSV(): String = "$kick,$dash,$turn,$catch,$move,$turnNeck,$changeView,$say,$tackle,$pointTo,$attentionTo"

fun List<String>.walk(): PlayerWalker { return PlayerWalker(this) }

val PLAYMODES = listOf("before_kick_off", "time_over", "play_on", "kick_off_l", "kick_off_r", "kick_in_l", "kick_in_r", "free_kick_l", "free_kick_r", "corner_kick_l", "corner_kick_r", "goal_kick_l", "goal_kick_r", "goal_l", "goal_r", "drop_ball", "offside_l", "offside_r", "penalty_kick_l", "penalty_kick_r", "first_half_over", "pause", "human_judge", "foul_charge_l", "foul_charge_r", "foul_push_l", "foul_push_r", "foul_multiple_attack_l", "foul_multiple_attack_r", "foul_ballout_l", "foul_ballout_r", "back_pass_l", "back_pass_r", "free_kick_fault_l", "free_kick_fault_r", "catch_fault_l", "catch_fault_r", "indirect_free_kick_l", "indirect_free_kick_r", "penalty_setup_l", "penalty_setup_r", "penalty_ready_l", "penalty_ready_r", "penalty_taken_l", "penalty_taken_r", "penalty_miss_l", "penalty_miss_r", "penalty_score_l", "penalty_score_r", )

val viewHeader = listOf("quality", "width").map { "view_$it" }
val positionHeader = listOf("x", "y")
val speedHeader = listOf("vx", "vy")
val attributesHeader = listOf("stamina", "effort", "recovery", "stamina_capacity").map { "attribute_$it" }
val focusHeader = listOf("side", "unum").map { "focus_$it" }
val countingHeader = listOf("kick", "dash", "turn", "catch", "move", "turn_neck", "change_view", "say", "tackle", "point_to", "attention_to").map { "counting_$it" }
val playerHeader =
        listOf("side", "unum", "type", "state") +
                positionHeader +
                speedHeader +
                listOf("body", "neck") +
                positionHeader.map { "point_to_$it" } +
                viewHeader +
                attributesHeader +
                focusHeader +
                countingHeader
/**
 * Builds names for l1 to l11, then r1 to r11; reduce concatenates the 22 lists into 22 × 31 = 682
 * names, starting with player_l1_side.
 */
val playersHeader =
        (0..10).map { id -> playerHeader.map { "player_l${id+1}_$it" } }
                .plus((0..10).map { id -> playerHeader.map { "player_r${id+1}_$it" } })
                .reduce { acc, list -> acc + list }
val ballHeader = (positionHeader + speedHeader).map { "ball_$it" } // 4
val teamHeader = listOf("name_l", "name_r", "score_l", "score_r", "pen_score_l", "pen_score_r", "pen_miss_l", "pen_miss_r").map { "team_$it" }  // 8
val playModeHeader = listOf("playmode")
/**
 * The order must match Show.toCSV: time, play mode, 8 team, 4 ball, then 682 player columns, 696
 * in total.
 */
val showHeader = listOf("show_time") + playModeHeader + teamHeader + ballHeader + playersHeader

/*
 * Checks that Parser turns single log lines into LogLine values, feeding several lines through one
 * Parser so that later lines can depend on what earlier ones set. The tests cover each top-level
 * line kind, the draw commands and the fallback to LogLine.EmptyLine. The last test builds one
 * show line whose eight players carry every combination of the optional player fields.
 */
package org.synelin.rcssLogExtractor

import kotlin.test.Test
import kotlin.test.assertEquals

class ParserTest {
    /**
     * Both show lines in the first test encode this ball as ((b) 1 2 3 4), position first and then
     * speed.
     */
    private val ball = ShowMsg.Ball(Position(1f, 2f), Speed(3f, 4f))

    @Test
    fun parsesEachLineKind() {
        with(Parser()) {
            assertEquals(LogLine.Version(5), "ULG5".parseLine())
            assertEquals(LogLine.ServerParams(mapOf("goal_width" to "14.02", "inertia_moment" to "5")), "(server_param (goal_width 14.02)(inertia_moment 5))".parseLine())
            assertEquals(LogLine.PlayerParams(mapOf("subs_max" to "3")), "(player_param (subs_max 3))".parseLine())
            assertEquals(LogLine.PlayerType(mapOf("id" to "0", "player_speed_max" to "1.05")), "(player_type (id 0)(player_speed_max 1.05))".parseLine())
            assertEquals(LogLine.PlayMode(0, "before_kick_off"), "(playmode 0 before_kick_off)".parseLine())
            assertEquals(LogLine.Team(0, "A", "B", 1, 2), "(team 0 A B 1 2)".parseLine())
            // This longer team line replaces the one above, and it is the team that the next show
            // line inherits.
            assertEquals(LogLine.Team(9, "A", "B", 1, 2, 3, 4, 5, 6), "(team 9 A B 1 2 3 4 5 6)".parseLine())
            assertEquals(LogLine.Msg(3, 1, "hi there"), "(msg 3 1 \"hi there\")".parseLine())
            // This show has no pm or tm part, so its PlayMode and Team come from lines already
            // parsed by the same Parser, which makes the order of these calls matter.
            assertEquals(
                LogLine.Show(4, listOf(ShowMsg.PlayMode("before_kick_off"), ShowMsg.Team("A", "B", 1, 2, 3, 4, 5, 6), ball, ShowMsg.Players(listOf()))),
                "(show 4 ((b) 1 2 3 4))".parseLine()
            )
            // Here pm 2 decodes to play_on, and the tm part replaces the inherited team.
            assertEquals(
                LogLine.Show(5, listOf(ShowMsg.PlayMode("play_on"), ShowMsg.Team("C", "D", 0, 1), ball, ShowMsg.Players(listOf()))),
                "(show 5 (pm 2) (tm C D 0 1) ((b) 1 2 3 4))".parseLine()
            )
            // An unknown tag gives EmptyLine rather than an error, and an unknown draw shape does
            // the same.
            assertEquals(LogLine.EmptyLine, "(unknown 1)".parseLine())
        }
    }

    @Test
    fun parsesEachDrawKind() {
        with(Parser()) {
            assertEquals(LogLine.Draw.Clear(2), "(draw 2 (clear))".parseLine())
            assertEquals(LogLine.Draw.Point(3, Position(1.5f, 2f), "red"), "(draw 3 (point 1.5 2 \"red\"))".parseLine())
            assertEquals(LogLine.Draw.Circle(7, Position(-1f, 2.5f), 3f, "blue"), "(draw 7 (circle -1 2.5 3 \"blue\"))".parseLine())
            assertEquals(LogLine.Draw.Line(4, Position(1f, 2f), Position(3f, 4f), "green"), "(draw 4 (line 1 2 3 4 \"green\"))".parseLine())
            assertEquals(LogLine.EmptyLine, "(draw 5 (square 1 2 \"red\"))".parseLine())
        }
    }

    /** Every mix of point, stamina capacity (version 5 only) and focus gives its own token count. */
    @Test
    fun readsTheOptionalPlayerPartsOfBothVersions() {
        // Bit 0 of each index selects the point, bit 1 the stamina capacity and bit 2 the focus.
        // For example, 5 gives a point and a focus but no capacity.
        val mixes = (0 until 8).map { Triple(it and 1 != 0, it and 2 != 0, it and 4 != 0) }
        val players = mixes.mapIndexed { unum, (point, capacity, focus) ->
            "((l $unum) 0 0x1 -49 0 0 0 0 0${if (point) " 7 8" else ""} (v h 180) (s 8000 1 1${if (capacity) " 130600" else ""})" +
                "${if (focus) " (f r 2)" else ""} (c $unum 0 0 0 0 0 0 0 0 0 11))"
        }
        // The pm and tm parts are needed because this Parser is fresh and has no stored play mode
        // or team.
        val show = with(Parser()) { "(show 1 (pm 0) (tm A B 0 0) ((b) 0 0 0 0) ${players.joinToString(" ")})".parseLine() } as LogLine.Show

        val parsed = (show.messages.last() as ShowMsg.Players).list
        assertEquals(8, parsed.size)
        // The unum written into each counting part equals its index, so this also checks that the
        // player order is kept.
        parsed.zip(mixes).forEachIndexed { unum, (player, mix) ->
            assertEquals(if (mix.first) Position(7f, 8f) else null, player.point)
            assertEquals(View('h', 180f), player.view)
            assertEquals(IndividualAttributes(8000f, 1f, 1f, if (mix.second) 130600f else null), player.attributes)
            assertEquals(if (mix.third) Focus('r', 2) else null, player.focus)
            assertEquals(Counting(unum, 0, 0, 0, 0, 0, 0, 0, 0, 0, 11), player.counting)
        }
    }
}

/*
 * Runs RCSSLogExtractor end to end on temporary folders. It checks that every .rcg file becomes a
 * matching .csv file, that a log which cannot be parsed makes the call fail rather than block, and
 * that CSV columns stay aligned with showHeader when a show lacks its play mode or team part.
 */
package org.synelin.rcssLogExtractor

import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import org.junit.Rule
import org.junit.rules.TemporaryFolder

class RCSSLogExtractorTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun convertsEveryRcgLogOfTheInputFolder() {
        val input = tmp.newFolder("in")
        val output = tmp.newFolder("out")
        File("samples/sample.rcg").copyTo(File(input, "a.rcg"))
        File("samples/sample.rcg").copyTo(File(input, "b.rcg"))
        // This file is not an .rcg log, so it must produce no output file.
        File(input, "notes.txt").writeText("(show 1 ((b) 0 0 0 0))")

        RCSSLogExtractor().parse(arrayOf("--in", input.path, "--out", output.path, "--max-threads", "2"))

        assertEquals(listOf("a.rcg.csv", "b.rcg.csv"), output.list()!!.sorted())
        val rows = File(output, "b.rcg.csv").readLines()
        val header = rows[0].split(",")
        assertEquals(696, header.size)
        // The file holds the header plus two data rows, and rows[2] is the second of those rows.
        assertEquals(3, rows.size)
        // Each header name is paired with the value in the same position, so any shift in the
        // columns breaks these lookups.
        val row = header.zip(rows[2].split(",")).toMap()
        assertEquals("2", row["show_time"])
        assertEquals("kick_off_l", row["playmode"])
        assertEquals("Beta", row["team_name_r"])
        assertEquals("0.5", row["ball_x"])
        assertEquals("-40.0", row["player_l1_point_to_x"])
        // An empty value stands for a player with no focus.
        assertEquals("", row["player_l1_focus_side"])
        assertEquals("130550.0", row["player_l1_attribute_stamina_capacity"])
        assertEquals("1", row["player_l1_counting_point_to"])
        // The row lists only the players present, so the right player follows the left one directly.
        assertEquals(true, rows[2].endsWith(",r,1,0,0x1,48.9,0.0,-0.1,0.0,180.0,0.0,,,l,90.0,7990.0,1.0,1.0,130590.0,l,1,0,1,0,0,0,0,1,0,0,0,1"))
    }

    /**
     * The timeout makes a conversion that blocks instead of throwing fail the test.
     */
    @Test(timeout = 20000)
    fun failsInsteadOfHangingWhenALogCannotBeConverted() {
        val input = tmp.newFolder("in")
        // A show line before any playmode or team line cannot be parsed.
        File(input, "a.rcg").writeText("ULG5\n(show 1 ((b) 0 0 0 0))\n")

        // The parse error has to reach the caller as an IllegalStateException.
        assertFailsWith<IllegalStateException> {
            RCSSLogExtractor().parse(arrayOf("--in", input.path, "--out", tmp.newFolder("out").path))
        }
    }

    @Test
    fun keepsTheColumnsOfAShowWithoutPlayModeOrTeam() {
        val ball = ShowMsg.Ball(Position(0.5f, 1f), Speed(0f, 0f))
        val withoutTeam = LogLine.Show(7, listOf(ShowMsg.PlayMode("play_on"), ball, ShowMsg.Players(listOf())))
        val withoutPlayMode = LogLine.Show(7, listOf(ShowMsg.Team("A", "B", 1, 2), ball, ShowMsg.Players(listOf())))

        for (show in listOf(withoutTeam, withoutPlayMode)) {
            // This lookup places ball_x correctly only if the missing parts still emit their empty
            // columns.
            val row = showHeader.zip(show.toCSV().split(",")).toMap()
            assertEquals("0.5", row["ball_x"], show.toString())
        }
    }
}

/*
 * Turns single log lines into LogLine values. Each line is tested against a fixed series of
 * markers and passed to the matching parser. That parser captures values with a pattern from the
 * companion object and converts the groups to numbers and strings, and any line or block that
 * fails to match gives LogLine.EmptyLine. Version, playmode and team lines also update the
 * lateinit fields, and parseShow reads playMode and team back as fallbacks, so lines must be fed
 * in log order. The parse methods are member extensions on String, so they can only be called
 * where a Parser is the receiver, such as inside with(parser).
 */
package org.synelin.rcssLogExtractor

class Parser {
    /**
     * Set by parseVersion from the last ULG header that matched.
     */
    lateinit var version: LogLine.Version
    /**
     * Last parsed playmode; parseShow reads it when a show line has no (pm ...) block, and reading
     * it before any playmode line throws UninitializedPropertyAccessException.
     */
    lateinit var playMode: LogLine.PlayMode
    /**
     * Last parsed team line; parseShow reads it when a show line has no (tm ...) block, and it has
     * the same uninitialized-access rule as playMode.
     */
    lateinit var team: LogLine.Team

    /**
     * The markers are tried in this order and the first one found anywhere in the line picks the
     * parser, so each line reaches at most one parser; for example "(playmode 0 before_kick_off)"
     * fails the first four tests and goes to parsePlayMode.
     */
    fun String.parseLine(): LogLine =
        if (containsRegex(VERSION_PATTERN))
            parseVersion()
        else if (containsRegex(SHOW_PATTERN))
            parseShow()
        else if (containsRegex(DRAW_PATTERN))
            parseDraw()
        else if (containsRegex(MSG_PATTERN))
            parseMsg()
        else if (containsRegex(PLAYMODE_PATTERN))
            parsePlayMode()
        else if (containsRegex(TEAM_PATTERN))
            parseTeam()
        else if (containsRegex(PLAYER_TYPE_PATTERN))
            parsePlayerType()
        else if (containsRegex(PLAYER_PARAM_PATTERN))
            parsePlayerParam()
        else if (containsRegex(SERVER_PARAM_PATTERN))
            parseServerParam()
        else
            LogLine.EmptyLine

    fun String.parseVersion(): LogLine =
        find(VERSION)?.run {
            // "ULG5" gives Version(5), and the field is only updated when the match succeeds.
            LogLine.Version(get(1).toInt())
        }?.also {
            version = it
        } ?: LogLine.EmptyLine

    // Every FLOAT spans three regex groups, so the values sit at groups 1, 4, 7, ...
    fun String.parseDraw(): LogLine =
        find(DRAW)?.let {
            // Group 2 is the inner body, for example "(clear)" from "(draw 10 (clear))"; clear
            // needs a whole-string match, while each shape is first found by its marker and then
            // checked against its own anchored pattern.
            if (it[2].matches(CLEAR_PATTERN)) {
                LogLine.Draw.Clear(it[1].toInt())
            } else if (it[2].containsRegex(POINT_PATTERN)) {
                it[2].find(POINT)?.let { pt ->
                    LogLine.Draw.Point(it[1].toInt(), Position(pt[1].toFloat(), pt[4].toFloat()), pt[7])
                } ?: LogLine.EmptyLine
            } else if (it[2].containsRegex(CIRCLE_PATTERN)) {
                it[2].find(CIRCLE)?.let { cl ->
                    LogLine.Draw.Circle(it[1].toInt(), Position(cl[1].toFloat(), cl[4].toFloat()), cl[7].toFloat(), cl[10])
                } ?: LogLine.EmptyLine
            } else if (it[2].containsRegex(LINE_PATTERN)) {
                it[2].find(LINE)?.let { l ->
                    LogLine.Draw.Line(it[1].toInt(), Position(l[1].toFloat(), l[4].toFloat()), Position(l[7].toFloat(), l[10].toFloat()), l[13])
                } ?: LogLine.EmptyLine
            }
            else
                LogLine.EmptyLine
        } ?: LogLine.EmptyLine

    fun String.parseMsg(): LogLine =
        find(MSG)?.run {
            // (msg 100 1 "hi") gives Msg(100, 1, "hi"); the greedy text group runs to the last
            // quote before the closing parenthesis, so inner quotes are kept.
            LogLine.Msg(get(1).toInt(), get(2).toInt(), get(3))
        } ?: LogLine.EmptyLine

    fun String.parsePlayMode(): LogLine =
        find(PLAYMODE)?.run {
            LogLine.PlayMode(get(1).toInt(), get(2))
        }?.also {
            playMode = it
        } ?: LogLine.EmptyLine

    fun String.parseTeam(): LogLine =
        find(TEAM)?.run {
            // Optional groups that did not match come back empty, so filtering leaves 6 entries
            // for a short line and 11 for a long one; in the long case entry 6 is the whole
            // optional tail and entries 7 to 10 are its integers, which is why index 6 is skipped.
            filter { it.isNotEmpty() }.run {
                if (size <= 6)
                    LogLine.Team(get(1).toInt(), get(2), get(3), get(4).toInt(), get(5).toInt())
                else
                    LogLine.Team(get(1).toInt(), get(2), get(3), get(4).toInt(), get(5).toInt(), get(7).toInt(), get(8).toInt(), get(9).toInt(), get(10).toInt())
            }
        }?.also {
            team = it
        } ?: LogLine.EmptyLine

    fun String.parseParamGroup(type: String): Map<String, String> =
        find(type)?.let {
            HashMap<String, String>().apply {
                it[1].findAll(PARAM).forEach { param ->
                    put(param.groupValues[1], param.groupValues[2])
                }
            }
        } ?: mapOf()

    fun String.parseServerParam() =
        LogLine.ServerParams(parseParamGroup(SERVER_PARAMS))

    fun String.parsePlayerType() =
        LogLine.PlayerType(parseParamGroup(PLAYER_TYPES))

    fun String.parsePlayerParam() =
        LogLine.PlayerParams(parseParamGroup(PLAYER_PARAMS))

    fun String.parseShow(): LogLine =
        find(SHOW)?.filter { it.isNotEmpty() }?.let { show ->
            val msgs = mutableListOf<ShowMsg>()
            // Each block is searched for on its own inside the rest of the line, so the order of
            // blocks does not matter; "(pm 2)" looks up PLAYMODES[2].
            val playmode = show[2].find(SHOW_PLAYMODE)?.let { pm ->
                ShowMsg.PlayMode(PLAYMODES[pm[1].toInt()])
            }
            // This filters the same way as parseTeam: 5 entries without the optional tail and 10
            // with it, where entry 5 is the tail itself.
            val showTeam = show[2].find(SHOW_TEAM)?.filter { it.isNotEmpty() }?.let { tm ->
                if (tm.size <= 5)
                    ShowMsg.Team(tm[1], tm[2], tm[3].toInt(), tm[4].toInt())
                else
                    ShowMsg.Team(tm[1], tm[2], tm[3].toInt(), tm[4].toInt(), tm[6].toInt(), tm[7].toInt(), tm[8].toInt(), tm[9].toInt())
            }
            val ball = show[2].find(BALL)?.let { ballGroups ->
                ballGroups.filter { it.isNotEmpty() }.run {
                    ShowMsg.Ball(Position(get(1).toFloat(), get(3).toFloat()), Speed(get(5).toFloat(), get(7).toFloat()))
                }
            }
            val players = show[2].findAll(PLAYER).map {
                // The walker reads the filtered groups from left to right in PLAYER order. The
                // pointing pair sits inside one optional group and the focus block inside two
                // wrapping groups, which is what the skip(1) and skip(2) calls before those reads
                // line up with.
                val walker = it.groupValues.filter { it.isNotEmpty() }.walk()

                Player(walker.char(), walker.short(), walker.short(), walker.string(),
                    Position(walker.float(), walker.float()),
                    Speed(walker.float(), walker.float()),
                    walker.float(), walker.float(),
                    walker.size(49, 42, 45, 46) { Position(walker.skip(1).float(), walker.float()) },
                    View(walker.char(), walker.float()),
                    IndividualAttributes(walker.float(), walker.float(), walker.float(), walker.size(49, 40, 44, 45) { walker.float(1) }),
                    walker.size(49, 41, 44, 46) { Focus(walker.skip(2).char(), walker.short()) },
                    Counting(walker.short().toInt(), walker.short().toInt(), walker.short().toInt(), walker.short().toInt(), walker.short().toInt(), walker.short().toInt(), walker.short().toInt(), walker.short().toInt(), walker.short().toInt(), walker.short().toInt(), walker.short().toInt()))
            }.toMutableList()

            // Fall back to the last known play mode and team when the show line omits them
            msgs.add(playmode ?: playMode.toShow())
            msgs.add(showTeam ?: team.toShow())
            // The ball is added only when its block is present, so the list holds three or four
            // messages, with the players always last.
            if (ball != null)
                msgs.add(ball)
            msgs.add(ShowMsg.Players(players))

            LogLine.Show(show[1].toInt(), msgs)
        } ?: LogLine.EmptyLine

    /**
     * Unlike containsRegex, this needs the whole string to match; every helper compiles a new
     * Regex on each call.
     */
    private fun String.matches(regex: String) = Regex(regex).matches(this)

    /**
     * This returns null when nothing matches; otherwise it returns groupValues, in which optional
     * groups that did not take part are empty strings.
     */
    private fun String.find(regex: String) = Regex(regex).find(this)?.groupValues

    private fun String.findAll(regex: String) = Regex(regex).findAll(this)

    private fun String.containsRegex(regex: String) = Regex(regex).containsMatchIn(this)

    companion object {
        // These markers are searched for anywhere in the line, not anchored, and are used only to
        // choose a parser.
        const val VERSION_PATTERN = "ULG"
        const val SHOW_PATTERN = "\\(show "
        const val DRAW_PATTERN = "\\(draw "
        const val MSG_PATTERN = "\\(msg "
        const val PLAYMODE_PATTERN = "\\(playmode "
        const val TEAM_PATTERN = "\\(team "
        const val PLAYER_TYPE_PATTERN = "\\(player_type "
        const val PLAYER_PARAM_PATTERN = "\\(player_param "
        const val SERVER_PARAM_PATTERN = "\\(server_param "
        const val CLEAR_PATTERN = "\\(clear\\)"
        const val POINT_PATTERN = "\\(point "
        const val CIRCLE_PATTERN = "\\(circle "
        const val LINE_PATTERN = "\\(line "

        const val ID = "([a-zA-Z_]+)"
        // This accepts forms such as 1.5, .5, 1. and 7 with an optional sign; the exponent takes
        // unsigned digits only.
        const val FLOAT = "([+-]?(\\d+\\.\\d+|\\.\\d+|\\d+\\.|\\d+)([eE]\\d+)?)"
        const val INT = "([+-]?\\d+)"
        const val HEX = "(0x[a-zA-Z0-9]+)"

        const val SHOW_PLAYMODE = "\\(pm $INT\\)"
        const val SHOW_TEAM = "\\(tm (.{1,}?) (.{1,}?) $INT $INT( $INT $INT $INT $INT)?\\)"
        const val BALL = """\(\(b\) $FLOAT $FLOAT $FLOAT $FLOAT\)"""
        const val PLAYER_INFO = """$INT $HEX $FLOAT $FLOAT $FLOAT $FLOAT $FLOAT $FLOAT( $FLOAT $FLOAT)?"""
        const val VIEW = """\(v $ID $FLOAT\)"""
        const val STAMINA = """\(s $FLOAT $FLOAT $FLOAT( $FLOAT)?\)"""
        const val FOCUS = """\(f $ID $INT\)"""
        const val COUNT = """\(c $INT $INT $INT $INT $INT $INT $INT $INT $INT $INT $INT\)"""
        // The focus part is wrapped twice, so its outer group always exists and is an empty string
        // when the block is absent.
        const val PLAYER = """\(\($ID $INT\) $PLAYER_INFO $VIEW $STAMINA(( $FOCUS)?) $COUNT\)"""

        const val VERSION = """ULG$INT"""
        const val MSG = "\\(msg $INT $INT \"(.{0,})\"\\)$"
        const val PARAM = """$ID ([^\)]+)"""
        // The captured group ends with the closing parenthesis, and $ requires the line to end
        // right there.
        const val PLAYER_PARAMS = """\(player_param (.{0,}\)$)"""
        const val SERVER_PARAMS = """\(server_param (.{0,}\)$)"""
        const val PLAYER_TYPES = """\(player_type (.{0,}\)$)"""
        const val PLAYMODE = """\(playmode $INT (.{1,})\)$"""
        const val TEAM = """\(team $INT (.{1,}?) (.{1,}?) $INT $INT( $INT $INT $INT $INT)?"""
        // The lazy group is anchored by $, so it still runs to the end of the line and holds every
        // block after the time.
        const val SHOW = """\(show $INT (.{0,}?)$"""
        const val POINT = """\(point $FLOAT $FLOAT "(.{0,}?)"\)$"""
        const val CIRCLE = """\(circle $FLOAT $FLOAT $FLOAT "(.{0,}?)"\)$"""
        const val LINE = """\(line $FLOAT $FLOAT $FLOAT $FLOAT "(.{0,}?)"\)$"""
        // The lazy body stops just before the final parenthesis of the line, so the inner shape
        // keeps its own parentheses in group 2.
        const val DRAW = """\(draw $INT (.{0,}?)\)$"""
    }
}

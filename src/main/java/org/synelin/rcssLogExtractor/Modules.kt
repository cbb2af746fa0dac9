/*
 * Builds CSV text from parsed log lines: one header row, then one row per show line, skipping all
 * other lines.
 */
package org.synelin.rcssLogExtractor

fun List<LogLine>.csvPlayerInfoConverterModule(): String {
    val csvFile = mutableListOf<String>()
    fun addln(str: String) { csvFile.add(str) }

    addln(showHeader.reduce { acc, s -> "$acc,$s" })
    this.forEach {
        when (it) {
            is LogLine.Show -> addln(it.toCSV())
            else -> return@forEach
        }
    }

    // Rows are newline-separated, with no trailing newline.
    return csvFile.joinToString(separator = "\n") { it }
}

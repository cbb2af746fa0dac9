/*
 * Command-line entry point that lists the input folder, hands each .rcg file name to a FileReader,
 * then closes it.
 */
package org.synelin.rcssLogExtractor

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.types.int
import java.io.File
import java.nio.file.Paths
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi

class RCSSLogExtractor : CliktCommand() {
    private val out by option(help = "Output folder to yield the results.").default(".")
    private val `in` by option(help = "Input folder to yield the results.").default(".")
    private val maxThreads by option(help = "Maz number of threads").int().default(4)

    @ObsoleteCoroutinesApi
    @ExperimentalCoroutinesApi
    override fun run() {
        // File.list returns null when the input path is not a readable directory, so the !! throws
        // there.
        val files = File(Paths.get(`in`).toAbsolutePath().toString()).list()!!
        // The count passed here covers every entry, not only the .rcg files offered below.
        val fr = FileReader(files.size, maxThreads, out, `in`)
        files
            .filter { it.endsWith(".rcg") }
            .forEach { log ->
                fr.offer(log)
            }
        fr.close()
    }
}

fun main(args: Array<String>) = RCSSLogExtractor().main(args)

package org.synelin.rcssLogExtractor

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.file.Paths
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.system.measureTimeMillis
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consumeEach

/**
 * Reads files and extracts the desired information.
 *
 * @param nFiles Number of files to be translated
 * @param maxThreads Max amount of threads to be created
 * @param outputFolder Folder to save the translated files
 * @param inputFolder Folder to read the original files
 */
@ExperimentalCoroutinesApi
@ObsoleteCoroutinesApi
class FileReader(nFiles: Int, maxThreads: Int, private val outputFolder: String, private val inputFolder: String) : CoroutineScope {
        private val job: Job = Job()
        private val nThreads: Int
        private val status: List<AtomicBoolean>

        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Default + job

        @ObsoleteCoroutinesApi
        val mainActor: SendChannel<String>

        @ObsoleteCoroutinesApi
        val actors: List<SendChannel<String>>

    init {
        // Never more actors than files, e.g. 10 files and maxThreads 4 give 4 actors.
        nThreads = if (nFiles >= maxThreads) maxThreads else nFiles
        status = List(nThreads) { AtomicBoolean(false) }

        actors = List(nThreads) { newActorFileConsumer(it) }

        mainActor = actor(capacity = Channel.UNLIMITED) {
            var current = 0
            consumeEach {
                println("Routing $it to actor $current")
                actors[current].offer(it)
                // Round-robin: with 3 actors, files go to 0, 1, 2, 0, ...
                current = (current + 1) % nThreads
                println("Current actor is now $current")
            }
            // Runs once mainActor's channel is closed and drained, so every routed name is already
            // queued before the workers are closed.
            for (a in actors) a.close()
        }
    }

    fun offer(fileName: String) = mainActor.offer(fileName)

    /**
     * Tells the actors that no more files are available and waits for all jobs to finish.
     */
    fun close() {
        mainActor.close()

        // Blocks the calling thread, polling every 100 ms, until every actor has ended or failed
        // and set its flag. With no actors, any() on the empty list is false and this returns at
        // once.
        while (status.any { !it.get() }) Thread.sleep(100L)
        // A failed actor cancels the shared job, and with it every other actor.
        check(!job.isCancelled) { "Not every file was converted" }

        println("Done")
    }

    /**
     * Creates a new Actor.
     * It receives files routed by [mainActor] and converts them between [inputFolder] and [outputFolder].
     *
     * @param id Id of the new Actor.
     */
    @ObsoleteCoroutinesApi
    // onCompletion also sets the flag when the actor fails or is cancelled, so close() never waits for ever.
    fun newActorFileConsumer(id: Int) = actor<String>(capacity = Channel.UNLIMITED, onCompletion = { status[id].set(true) }) {
        consumeEach { fileName ->
            println("Loading $fileName")
            val origin = Paths.get("$inputFolder/$fileName").toAbsolutePath()
            // The input name is kept whole, so "a.rcg" becomes "a.rcg.csv".
            val destination = Paths.get("$outputFolder/$fileName.csv").toAbsolutePath()

            // Read file lines
            val reader = withContext(Dispatchers.IO) {
                // useLines() is lazy, so the file is read during the forEach below, on Default, and
                // inside the timed block.
                BufferedReader(InputStreamReader(FileInputStream(File(origin.toString())), Charsets.UTF_8))
            }

            println("Parsing $fileName")

            val file = arrayListOf<LogLine>()

            // Converted the files and measured the time
            val time = measureTimeMillis {
                with(Parser()) {
                    reader.useLines { it.forEach { line ->
                        file.add(line.parseLine())
                    } }
                }
            }

            println("File $fileName converted in ${time / 1000.0f} seconds")

            withContext(Dispatchers.IO) {
                File(destination.toString()).bufferedWriter().use { out ->
                    val fileContent = file.csvPlayerInfoConverterModule()
                    out.write(fileContent)
                }
            }
        }
        // Reached only after this actor's channel is closed and its queue is emptied, so close()
        // can use it as a completion signal.
        status[id].set(true)
    }
}

/*
 * Declares one top-level Thread instance, created here without being started, under the JVM class
 * name ParallelKt.
 */
@file:JvmName("ParallelKt")

package pdf.scanner.editor.cam.base

val rr = Thread()

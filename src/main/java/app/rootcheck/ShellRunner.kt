/*
 * Runs a command in a child process and returns its standard output as text. Stdout is read on a
 * background thread while the caller reads stderr, so both pipes drain at once. Stderr is always
 * logged, and if non-empty it is thrown as ShellException before the output thread is joined.
 */
package app.rootcheck

import analytics.model.Logger
import app.crypto.StringDecoder
import app.crypto.StringDecryptor
import java.io.IOException
import kotlin.concurrent.thread

object ShellRunner {
	class ShellException(message: String) : Exception(message) {}

	@Throws(IOException::class, ShellException::class)
	fun runCommand(cmd: String): String {
		return execute(arrayOf(cmd))
	}

	@Throws(IOException::class, ShellException::class)
	fun execute(cmdLine: Array<String>): String {
		val process = Runtime.getRuntime().exec(cmdLine)
		var retString = ""
		val outReader = thread { retString = process.inputStream.bufferedReader().readText() }

		val errString = process.errorStream.bufferedReader().readText()
		Logger.logInfo(StringDecryptor.decrypt(byteArrayOf(), 141), StringDecoder.decode(byteArrayOf(), 236) + errString)
		if (errString.isNotEmpty()) {
			throw ShellException(errString)
		}

		// Joining makes the final retString written by the thread visible here.
		outReader.join()
		Logger.logDebugTraced(StringDecoder.decode(byteArrayOf(), 43), StringDecryptor.decrypt(byteArrayOf(), 239) + retString)
		return retString
	}
}

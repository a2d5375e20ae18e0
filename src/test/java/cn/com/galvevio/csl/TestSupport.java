/*
 * Holds the one server Process shared by startServer and stopServer, so calls must alternate.
 * stopServer destroys whatever startServer last launched, and it waits for that process to exit.
 */
package cn.com.galvevio.csl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.galvevio.csl.client.ClientManager;

import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Runs stubs/server.py with stubs/data.json on the port of ClientManager's server setting, and
 * waits for work that the app does on other threads.
 */
public class TestSupport {
	private static Process server;

	public static void startServer() throws Exception {
		// The port is taken from ClientManager.server_Url so the app reaches the process
		// unchanged. A URL with no explicit port gives -1.
		final int port = new URL(ClientManager.server_Url).getPort();
		server = new ProcessBuilder("python3", "stubs/server.py", "stubs/data.json", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Polls up to 100 times, 50 ms apart (about five seconds), until a TCP connection to the
		// port succeeds, and closes that connection at once.
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("localhost", port).close();
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(50);
			}
		}
		fail("stubs/server.py did not start");
	}

	public static void stopServer() throws InterruptedException {
		server.destroy();
		server.waitFor();
	}

	/** Runs the main looper until condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Runs up to 500 rounds with 20 ms sleeps, roughly ten seconds plus idle time. The sleeps
		// give background threads time to post their results.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The texts of a row's TextViews, joined by spaces. */
	public static String rowText(ViewGroup row) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			// Every child is cast to TextView, so a row holding any other view throws
			// ClassCastException.
			text.append(i > 0 ? " " : "").append(((TextView) row.getChildAt(i)).getText());
		}
		return text.toString();
	}
}

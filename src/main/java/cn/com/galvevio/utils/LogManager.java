/*
 * Keeps one logger for the context last passed in; a call with another context replaces it. Each
 * write opens client.log for appending, writes one line of local time, a space and the event, then
 * closes the file. writeClientLog is synchronized, so lines written through one instance don't
 * interleave. An I/O failure goes to the debug log and is not thrown.
 */
package cn.com.galvevio.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Client log: one timed line an event, appended to client.log in the app's files folder.
 */
public class LogManager {
	private static LogManager instance = null;

	private Context context;

	private LogManager(Context context) {
		this.context = context;
	}

	public static synchronized LogManager getInstance(Context context) {
		// Contexts are compared by identity, so a different context object always makes a new
		// instance.
		if (instance == null || instance.context != context) {
			instance = new LogManager(context);
		}
		return instance;
	}

	public synchronized void writeClientLog(String event) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		try {
			FileWriter writer = new FileWriter(new File(context.getFilesDir(), "client.log"), true);
			writer.write(time + " " + event + "\n");
			writer.close();
		} catch (IOException e) {
			SinaUtils.log(getClass(), e.toString());
		}
	}
}

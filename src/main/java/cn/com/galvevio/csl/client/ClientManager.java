/*
 * A single shared client. Each call makes one HTTP GET to server_Url plus a path, parses the body
 * as one JSON object into the result the calling method created, and marks that result Success or
 * NetError. Any failure along the way is caught, logged and turned into NetError: no connection,
 * an error status, an empty body, or JSON lacking a required field. Callers must check getCode
 * before reading fields, which may be null or only partly filled. The calls block, so on Android
 * they must run off the main thread, as UpdateAsyncTask does.
 */
package cn.com.galvevio.csl.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.galvevio.csl.R;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.update.OnlineVersion;
import cn.com.galvevio.utils.SinaUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the data server's answers. Every call returns a result, whose code is NetError when the
 * server can't be reached or its answer can't be read.
 */
public class ClientManager {
	/** The data server's address. */
	public static String server_Url = "http://localhost:8421/";

	private static ClientManager instance = null;

	/**
	 * Lazily created under the class lock, so all threads share one instance.
	 */
	public static synchronized ClientManager getInstance() {
		if (instance == null) {
			instance = new ClientManager();
		}
		return instance;
	}

	private <T extends BaseResult> T fetch(T result, String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server_Url + path).openConnection();
			// The limits are 5 s to connect and 10 s to read. A timeout surfaces as an exception
			// and so ends as NetError.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			try {
				InputStream in = conn.getInputStream();
				// The \A delimiter makes next() return the whole body as one token. An empty body
				// throws NoSuchElementException, which the catch also turns into NetError.
				result.parse(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
			} finally {
				// Disconnect runs even when parse throws, before any code is set.
				conn.disconnect();
			}
			// Success is set only after parse has returned normally.
			result.setCode(SinaHttpResponse.Success);
		} catch (Exception e) {
			SinaUtils.log(getClass(), path + ": " + e);
			result.setCode(SinaHttpResponse.NetError);
		}
		return result;
	}

	public TypeNameItem getTypeName() {
		return fetch(new TypeNameItem(), "typename");
	}

	public ScheduleParser getScheduleList(Context context, int rnd, String type_name, String top_name) {
		// League type, round and season name go in as query parameters in this order. For example,
		// rnd 3 puts rnd=3 between type and top.
		return fetch(new ScheduleParser(), "schedule?type=" + type_name + "&rnd=" + rnd + "&top=" + top_name);
	}

	/**
	 * An AFCScoreBordParser for afc_league, else a ScoreBoardParser.
	 */
	public BaseResult getScoreBoard(String type_name) {
		// The chosen parser decides what shape is expected: afc_league expects groups, any other
		// type a flat list. A null type_name throws here, before any request is made.
		BaseResult result = type_name.equals("afc_league") ? new AFCScoreBordParser() : new ScoreBoardParser();
		return fetch(result, "scoreboard?type=" + type_name);
	}

	public ShootParser getShootParser() {
		return fetch(new ShootParser(), "shooter");
	}

	public OnlineVersion getOnlineVersion() {
		return fetch(new OnlineVersion(), "version");
	}

	public View getListTopColumn(LayoutInflater inflater, DBIndex dbIndex) {
		// Only match_score gets the table header; any other value, null included, gets the scorer
		// header. The view is inflated without a parent.
		return inflater.inflate(dbIndex == DBIndex.match_score ? R.layout.score_column : R.layout.shooter_column, null);
	}
}

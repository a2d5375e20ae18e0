/*
 * Parses the league table answer. parseList has package access, so AFCScoreBordParser reads each
 * group's rows the same way. Rows keep the server's order; nothing here sorts them.
 */
package cn.com.galvevio.csl.client;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The CSL table, best team first.
 */
public class ScoreBoardParser extends BaseResult {
	private List<ScoreBoardItem> list;

	@Override
	public void parse(JSONObject json) throws JSONException {
		list = parseList(json.getJSONArray("list"));
	}

	/**
	 * An empty array gives an empty list, never null. An entry that is not an object throws
	 * JSONException, which fails the whole parse.
	 */
	static List<ScoreBoardItem> parseList(JSONArray array) throws JSONException {
		List<ScoreBoardItem> list = new ArrayList<ScoreBoardItem>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new ScoreBoardItem(array.getJSONObject(i)));
		}
		return list;
	}

	public List<ScoreBoardItem> getList() {
		return list;
	}
}

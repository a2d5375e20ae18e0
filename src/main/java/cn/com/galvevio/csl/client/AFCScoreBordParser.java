/*
 * Parses the scoreboard answer for the AFC league. Each entry of groups gives a name and a list of
 * rows, and the rows are read with ScoreBoardParser.parseList, just like the league table. The
 * names also go into a list, because the HashMap keeps no order. A repeated name appears twice in
 * the list, but the map keeps only the last group's rows under it.
 */
package cn.com.galvevio.csl.client;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The AFC tables: group names in the server's order, and each group's rows.
 */
public class AFCScoreBordParser extends BaseResult {
	private HashMap<String, List<ScoreBoardItem>> afcMap;
	private List<String> nameList;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONArray groups = json.getJSONArray("groups");
		// New containers are made on every parse, so a parser that is used again never mixes two
		// answers.
		afcMap = new HashMap<String, List<ScoreBoardItem>>();
		nameList = new ArrayList<String>();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			String name = group.getString("group");
			nameList.add(name);
			afcMap.put(name, ScoreBoardParser.parseList(group.getJSONArray("list")));
		}
	}

	public HashMap<String, List<ScoreBoardItem>> getAFCMap() {
		return afcMap;
	}

	public List<String> getNameList() {
		return nameList;
	}
}

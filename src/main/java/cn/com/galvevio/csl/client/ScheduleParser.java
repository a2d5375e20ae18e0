/*
 * Parses a schedule answer. cn may be absent and then becomes null, while max_rnd, rnd_num,
 * cur_rnd and list are required; if any of them is missing, getInt or getJSONArray throws and
 * ClientManager reports NetError. Each list entry becomes a ScheduleItem, in the server's order.
 */
package cn.com.galvevio.csl.client;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixtures of one round. cn is the league's name, null for csl_league.
 */
public class ScheduleParser extends BaseResult {
	private List<ScheduleItem> list;
	private String cn;
	private int max_rnd, rnd_num, cur_rnd;

	@Override
	public void parse(JSONObject json) throws JSONException {
		// The has check is needed because getString would throw on a missing key.
		cn = json.has("cn") ? json.getString("cn") : null;
		max_rnd = json.getInt("max_rnd");
		rnd_num = json.getInt("rnd_num");
		cur_rnd = json.getInt("cur_rnd");
		JSONArray array = json.getJSONArray("list");
		list = new ArrayList<ScheduleItem>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new ScheduleItem(array.getJSONObject(i)));
		}
	}

	public List<ScheduleItem> getList() {
		return list;
	}

	public String getCn() {
		return cn;
	}

	public int getMax_rnd() {
		return max_rnd;
	}

	public int getRnd_num() {
		return rnd_num;
	}

	public int getCur_rnd() {
		return cur_rnd;
	}
}

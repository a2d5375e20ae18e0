/*
 * Parses the scorer answer. list is required, and each entry becomes a ShootItem in the server's
 * order, which the adapter shows unchanged. Without list, the parse throws and ClientManager
 * reports NetError.
 */
package cn.com.galvevio.csl.client;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The CSL top scorers, most goals first.
 */
public class ShootParser extends BaseResult {
	private List<ShootItem> list;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("list");
		list = new ArrayList<ShootItem>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new ShootItem(array.getJSONObject(i)));
		}
	}

	public List<ShootItem> getList() {
		return list;
	}
}

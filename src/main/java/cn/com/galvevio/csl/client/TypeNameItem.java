/*
 * Parses the typename answer. game is required, so without it the fetch ends as NetError; a
 * missing top_name becomes an empty string.
 */
package cn.com.galvevio.csl.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The league to show first (game: 208 csl, 17 afc, 9 cfac) and its season.
 */
public class TypeNameItem extends BaseResult {
	private String game;
	private String top_name;

	@Override
	public void parse(JSONObject json) throws JSONException {
		game = json.getString("game");
		top_name = json.optString("top_name");
	}

	public String getGame() {
		return game;
	}

	public String getTop_name() {
		return top_name;
	}
}

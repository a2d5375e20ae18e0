/*
 * One scorer, read with optString: goals stay text exactly as sent, and a missing key becomes an
 * empty string. year is kept but not shown in the row.
 */
package cn.com.galvevio.csl.client;

import org.json.JSONObject;

/**
 * One scorer and the goals of the season.
 */
public class ShootItem {
	private String player, team, goals, year;

	ShootItem(JSONObject json) {
		player = json.optString("player");
		team = json.optString("team");
		goals = json.optString("goals");
		year = json.optString("year");
	}

	public String getPlayer() {
		return player;
	}

	public String getTeam() {
		return team;
	}

	public String getGoals() {
		return goals;
	}

	public String getYear() {
		return year;
	}
}

/*
 * Every field is kept as a string via optString, so numbers are not parsed and a missing key reads
 * as empty. The JSON constructor never sets group or label_afc; they change only through their
 * setters. The no-argument constructor leaves every field null, so an item built that way and then
 * given a group carries only that group.
 */
package cn.com.galvevio.csl.client;

import org.json.JSONObject;

/**
 * One team's row of a league table, or, with group set, the header row of an AFC group.
 */
public class ScoreBoardItem {
	private String team, played, win, draw, lose, goal, lost, score, time;
	private String group, label_afc;

	public ScoreBoardItem() {
	}

	ScoreBoardItem(JSONObject json) {
		team = json.optString("team");
		played = json.optString("played");
		win = json.optString("win");
		draw = json.optString("draw");
		lose = json.optString("lose");
		goal = json.optString("goal");
		lost = json.optString("lost");
		score = json.optString("score");
		time = json.optString("time");
	}

	public String getTeam() {
		return team;
	}

	public String getPlayed() {
		return played;
	}

	public String getWin() {
		return win;
	}

	public String getDraw() {
		return draw;
	}

	public String getLose() {
		return lose;
	}

	public String getGoal() {
		return goal;
	}

	public String getLost() {
		return lost;
	}

	public String getScore() {
		return score;
	}

	public String getTime() {
		return time;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setLabel_afc(String label_afc) {
		this.label_afc = label_afc;
	}
}

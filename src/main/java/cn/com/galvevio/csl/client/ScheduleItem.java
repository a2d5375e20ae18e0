/*
 * Holds one fixture, read with optString and optInt, so a missing key gives an empty string or 0
 * instead of failing the parse. A missing status therefore reads as not finished. Before a match,
 * the scores are whatever strings the server sends, possibly empty. The video, live and livecast
 * fields are carried but not shown in the row.
 */
package cn.com.galvevio.csl.client;

import org.json.JSONObject;

/**
 * One match of a round. Status 3 is finished.
 */
public class ScheduleItem {
	private String time, team1, team2, score1, score2;
	private int status;
	private String video_url, video_live_url, livecast_id;

	ScheduleItem(JSONObject json) {
		time = json.optString("time");
		team1 = json.optString("team1");
		team2 = json.optString("team2");
		score1 = json.optString("score1");
		score2 = json.optString("score2");
		status = json.optInt("status");
		video_url = json.optString("video_url");
		video_live_url = json.optString("video_live_url");
		livecast_id = json.optString("livecast_id");
	}

	public String getTime() {
		return time;
	}

	public String getTeam1() {
		return team1;
	}

	public String getTeam2() {
		return team2;
	}

	public String getScore1() {
		return score1;
	}

	public String getScore2() {
		return score2;
	}

	public int getStatus() {
		return status;
	}

	public String getVideoUrl() {
		return video_url;
	}

	public String getVideoLiveUrl() {
		return video_live_url;
	}

	public String getLivecast_id() {
		return livecast_id;
	}
}

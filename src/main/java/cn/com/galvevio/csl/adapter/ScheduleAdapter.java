/*
 * Shows a round's fixtures as four cells per row. The score cell joins the two scores with a colon
 * only for status 3, so 1 and 0 give 1:0; any other status shows VS.
 */
package cn.com.galvevio.csl.adapter;

import android.content.Context;

import cn.com.galvevio.csl.R;
import cn.com.galvevio.csl.client.ScheduleItem;

import java.util.List;

/**
 * The fixtures of a round: time, home team, score (VS before the end), away team.
 */
public class ScheduleAdapter extends BaseListAdapter<ScheduleItem> {

	public ScheduleAdapter(Context context, List<ScheduleItem> list) {
		super(context, list, R.layout.schedule_item);
	}

	/**
	 * The list now holds the fixtures of round rnd.
	 */
	public void notifyDataSetChanged(int rnd) {
		notifyDataSetChanged();
	}

	@Override
	String[] getColumns(ScheduleItem item) {
		// The scores are strings from the JSON and are joined as they come, without parsing.
		String score = item.getStatus() == 3 ? item.getScore1() + ":" + item.getScore2() : "VS";
		return new String[] { item.getTime(), item.getTeam1(), score, item.getTeam2() };
	}
}

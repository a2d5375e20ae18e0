/*
 * Turns table items into row cells. An item whose group is set yields only that name, which fills
 * the first cell while the rest are blanked. Every other item yields eight cells.
 */
package cn.com.galvevio.csl.adapter;

import android.app.Activity;
import android.content.Context;

import cn.com.galvevio.csl.R;
import cn.com.galvevio.csl.client.ScoreBoardItem;

import java.util.List;

/**
 * League table rows; an item with a group is the header row of that AFC group.
 */
public class ScoreBoardAdapter extends BaseListAdapter<ScoreBoardItem> {

	public ScoreBoardAdapter(Context context, Activity activity, List<ScoreBoardItem> list) {
		super(context, list, R.layout.score_item);
	}

	@Override
	String[] getColumns(ScoreBoardItem item) {
		if (item.getGroup() != null) {
			return new String[] { item.getGroup() };
		}
		// This order has to match the header layout's labels: team, played, won, drawn, lost,
		// goals for, goals against, points.
		return new String[] { item.getTeam(), item.getPlayed(), item.getWin(), item.getDraw(),
				item.getLose(), item.getGoal(), item.getLost(), item.getScore() };
	}
}

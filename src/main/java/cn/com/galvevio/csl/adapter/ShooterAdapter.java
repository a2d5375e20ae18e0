/*
 * Fills a scorer row with three cells: player, team and goals, in that order. The item's year is
 * not shown.
 */
package cn.com.galvevio.csl.adapter;

import android.content.Context;

import cn.com.galvevio.csl.R;
import cn.com.galvevio.csl.client.ShootItem;

import java.util.List;

/**
 * Top scorers: player, team, goals.
 */
public class ShooterAdapter extends BaseListAdapter<ShootItem> {

	public ShooterAdapter(Context context, List<ShootItem> list) {
		super(context, list, R.layout.shooter_item);
	}

	@Override
	String[] getColumns(ShootItem item) {
		return new String[] { item.getPlayer(), item.getTeam(), item.getGoals() };
	}
}

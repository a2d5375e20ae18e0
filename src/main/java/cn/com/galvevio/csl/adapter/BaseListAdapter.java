/*
 * Base of the list adapters: it holds the item list, stored as passed and not copied, and the id
 * of a row layout. Each row is inflated only when the ListView has no view to reuse, then filled
 * child by child from the strings the subclass's getColumns returns for that item.
 */
package cn.com.galvevio.csl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a list, each a layout of TextViews that are filled with the item's columns in order.
 */
abstract class BaseListAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	private List<T> list;
	private int layout;

	BaseListAdapter(Context context, List<T> list, int layout) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id belongs to a position and not to an item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		// Every child of the row must be a TextView. Cells beyond the number of columns are
		// blanked, so a reused row shows no stale text. For example, one column in an eight-child
		// row leaves seven empty cells. Columns beyond the child count are dropped.
		String[] columns = getColumns(list.get(position));
		ViewGroup row = (ViewGroup) convertView;
		for (int i = 0; i < row.getChildCount(); i++) {
			((TextView) row.getChildAt(i)).setText(i < columns.length ? columns[i] : "");
		}
		return convertView;
	}

	abstract String[] getColumns(T item);
}

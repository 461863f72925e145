/*
 * Adapts a list of HistoryRecord objects for a ListView. Each row shows a record's content, date
 * and time, and the record's database id serves as the row id, so a click handler can pass it
 * straight to HistoryDao.
 */
package net.qm.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.model.HistoryRecord;
import net.qm.R;

/**
 * Rows of history records: content, date and time, with the delete button hidden until a long press.
 */
public class HistoryAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * A raw list that must hold only HistoryRecord objects; getItemId and getView cast each
	 * element and throw ClassCastException otherwise.
	 */
	private final List records;

	/**
	 * Instances come only from create().
	 */
	private HistoryAdapter(Context context, List records) {
		this.context = context;
		this.records = records;
	}

	public static HistoryAdapter create(Context context, List records) {
		return new HistoryAdapter(context, records);
	}

	public int getCount() {
		return records.size();
	}

	public Object getItem(int position) {
		return records.get(position);
	}

	public long getItemId(int position) {
		return ((HistoryRecord) records.get(position)).id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing parent with false gives the row the parent's layout parameters without attaching
		// it, which the ListView does itself.
		View row = LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
		HistoryRecord record = (HistoryRecord) records.get(position);
		((TextView) row.findViewById(R.id.tv_history_content)).setText(record.content);
		((TextView) row.findViewById(R.id.tv_history_date)).setText(record.date);
		((TextView) row.findViewById(R.id.tv_history_time)).setText(record.time);
		return row;
	}
}

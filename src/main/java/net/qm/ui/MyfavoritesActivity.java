/*
 * Lists the saved favorites: tapping a row opens it in ContentActivity, and long pressing reveals
 * that row's delete button. Deletion goes through HistoryDao by the record's database id, then a
 * refresh task runs on a new thread. Each onResume starts a load task on another thread. Tap
 * handlers index favorites by row position, so it must stay in the list's order.
 */
package net.qm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.model.HistoryRecord;
import net.qm.R;
import net.qm.history.HistoryDao;

public class MyfavoritesActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	ListView listView;
	List favorites;
	private final int limit=100;
	
	Handler handler;
	private String logTag;
	
	private Button deleteButton;
	private int selectedId;
	/**
	 * Taps closer than 800 ms to the last accepted one are ignored: after one at 10,000 ms, a tap
	 * at 10,500 is dropped and one at 10,800 is accepted.
	 */
	private static long clickIntervalMs = 800;
	private long lastClickTime;
	public MyfavoritesActivity(){
		// The handler is created with the activity itself, before any load or refresh task can
		// run.
		handler=new FavoritesHandler(this);
		logTag="HistoryActivity";
	}
	
	@Override
	protected final void initViews() {
		listView=(ListView) findViewById(R.id.lv_myfavoites);
		
	}

	@Override
	protected final void initLayout() {
		this.setContentView(R.layout.myfavorites_activity);
	}

	@Override
	protected final void bindListeners() {
		// Uses listView, so initViews must have run before this.
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.bt_history_delete:
			// 删除按下的按钮所在行的记录
			selectedId=(Integer) v.getTag();
			Log.i(logTag,"要删除的是"+selectedId);
			int deleteNum=new HistoryDao(this).deleteById(selectedId);
			Log.i(logTag,"删除了"+deleteNum);
			// The deletion runs on the calling thread; only the refresh starts a new one.
			new Thread(new FavoritesRefreshTask(this)).start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		long currentTime=System.currentTimeMillis(); 
		// lastClickTime starts at 0, so the first tap is always accepted.
		if (currentTime-lastClickTime>=clickIntervalMs) {
			lastClickTime=currentTime;
			HistoryRecord history = (HistoryRecord) this.favorites.get(position);
			Intent intent = new Intent(this, ContentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("isfav", history.isFav);
			bundle.putString("content", history.content);
			bundle.putString("data", history.date);
			bundle.putString("time", history.time);
			bundle.putInt("id", history.id);
			bundle.putString("type", history.type);
			// The record's fields travel as one bundle under history; the date is stored under the
			// key data.
			intent.putExtra("history", bundle);
			intent.putExtra("from", getClass().getSimpleName());
			// This screen finishes before ContentActivity starts, and from tells it which screen
			// opened it.
			finish();
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Log.i(logTag,"我被长按了很久");
		deleteButton=(Button) view.findViewById(R.id.bt_history_delete);
		// The delete button takes the place of the date and time in that row.
		deleteButton.setVisibility(View.VISIBLE);
		TextView historyDate=(TextView) view.findViewById(R.id.tv_history_date);
		TextView historyTime=(TextView) view.findViewById(R.id.tv_history_time);
		historyDate.setVisibility(View.INVISIBLE);
		historyTime.setVisibility(View.INVISIBLE);
		deleteButton.setOnClickListener(this);
		HistoryRecord history=(HistoryRecord)favorites.get(position);
		// The record's database id is stored here, not the list position. The row's delete button
		// keeps this id and removes by it.
		selectedId=history.id;
		deleteButton.setTag(history.id);
		// The long press is consumed, so lifting the finger does not also open the record.
		return true;
	}
	
	
	@Override
	protected void onResume(){
		super.onResume();
		// Reloads on every resume, so favorites changed on other screens appear when returning
		// here.
		new Thread(new FavoritesLoadTask(this)).start();
	}
}

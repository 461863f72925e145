/*
 * Lists scan history records, opens one in ContentActivity on tap and deletes one after a long
 * press. The records list and adapter are filled by other code: onResume starts a thread running
 * HistoryRefreshRunnable each time the screen comes back, and a delete starts HistoryLoadRunnable.
 * Both runnables get this activity, as does the HistoryHandler. Taps are debounced and read
 * records by list position, so the list must match the rows shown.
 */
package net.qm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.model.HistoryRecord;
import net.qm.R;
import net.qm.history.HistoryDao;

/**
 * 历史记录界面
 */
public class HistoryActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Raw list of HistoryRecord items, indexed by list row position.
	 */
	List records;
	/**
	 * ListView控件
	 */
	ListView listView;
	/**
	 * listView控件的适配器
	 */
	BaseAdapter adapter;
	/**
	 * 删除按钮
	 */
	private Button deleteButton;
	/**
	 * 被选中的某条被记录数据库id
	 */
	private int selectedId;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_history_delete:
			// 删除按下的按钮所在行的记录
			selectedId = (Integer) v.getTag();
			Log.i(tag, "要删除的是" + selectedId);
			HistoryDao dao = new HistoryDao(this);
			dao.deleteById(selectedId);
			new Thread(new HistoryLoadRunnable(this)).start();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.history_activity);
		listView = (ListView) findViewById(R.id.lv_history);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnScrollListener(this);
		
		super.onCreate(savedInstanceState);
	}

	Handler handler = new HistoryHandler(this);

	public HistoryActivity() {
		baseCode = 100;
	}

	private static long clickInterval = 800; // 最小的点击事件间隔
	private long lastClickTime;

	/**
	 * 监听list ITEM点击事件
	 */
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		long currentTime = System.currentTimeMillis();
		// Taps less than 800 ms after the last accepted one are ignored, so taps at 1000 and 1500
		// ms open only one screen. lastClickTime starts at 0, so the first tap always passes.
		if (currentTime - lastClickTime >= clickInterval) {
			lastClickTime = currentTime;

			// 记录被点击的信息
			HistoryRecord h = (HistoryRecord) records.get(position);
			Intent intent = new Intent(HistoryActivity.this,ContentActivity.class);
			
			Bundle b = new Bundle();
			b.putInt("isfav", h.isFav);
			b.putString("content", h.content);
			b.putString("data", h.date);
			b.putString("time", h.time);
			b.putInt("id", h.id);
			b.putString("type", h.type);
			
			intent.putExtra("history",b);
			// Tells ContentActivity to use the history layout and to come back here on back.
			intent.putExtra("from", getClass().getSimpleName());
			
			// This screen finishes itself; ContentActivity starts a new one when back is pressed.
			finish();
			startActivity(intent); 
			}
		}


	/** 注意，必须实现AbsListView.OnScrollListener接口  
	  * 说明：  
	  * 滑动状态停止时：SCROLL_STATE_IDLE： =0 ,  
	  * 控件开始滚动：SCROLL_STATE_TOUCH_SCROLL = 1 ,  
	  * 用户开始滚动一段距离后松开手指时：SCROLL_STATE_FLING = 2 .  
	  */  
	 @Override  
	public void onScrollStateChanged(AbsListView view, int scrollState) {  
	 	// Both scroll callbacks only log the list width.
	 	Log.i("listview", "onScrollStateChanged "+view.getWidth());
	}  
	 
	 @Override  
	 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
	
	 Log.i("listview", "onScroll "+view.getWidth());
	 
	 } 

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
		Log.i(tag, "我被长按了很久");
		// 设置删除按钮可见
		deleteButton = (Button) v.findViewById(R.id.bt_history_delete);
		deleteButton.setVisibility(View.VISIBLE);
		// 设置日期不可见
		TextView date = (TextView) v.findViewById(R.id.tv_history_date);
		TextView time = (TextView) v.findViewById(R.id.tv_history_time);
		date.setVisibility(View.INVISIBLE);
		time.setVisibility(View.INVISIBLE);
		// 设置删除按钮监听
		deleteButton.setOnClickListener(this);

		// 记录被点击的信息
		HistoryRecord h = (HistoryRecord) records.get(position);
		// The row's delete button keeps the row's record id.
		selectedId = h.id;
		deleteButton.setTag(h.id);

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	public void onPause() {

		// Only this field is cleared. System.gc is a request that the runtime may ignore.
		if (adapter != null) {
			adapter = null;
			// 手动回收内存
			System.gc();
		}
		super.onPause();
	}

	private String tag = HistoryActivity.class.getSimpleName();
	private final int baseCode;

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread starts on every resume, including the first one after onCreate.
		new Thread(new HistoryRefreshRunnable(this)).start();
	}
}

/*
 * Shows a web page in a WebView with home, back, forward and reload buttons. The page address
 * comes from the "sUrl" intent extra, and onCreate sets zoom, layout, text encoding and caching
 * before loading it. initLayout, initViews and bindListeners supply the layout, the views with
 * their decoded arrow icons, and the click wiring. onCreate expects the web view to be assigned by
 * the time super.onCreate returns. Reflection then tries to set a hidden zoom scale and to swap in
 * a zoom controller whose controls are hidden, and onDestroy recycles the icons before the base
 * teardown.
 */
package net.qm.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.qm.R;

public class ConsumerActivity extends BaseActivity {

	private WebView webView;
	private ImageButton btnHome;
	private ImageButton btnBack;
	private ImageButton btnForward;
	private ImageButton btnReload;
	private Bitmap homeIcon;
	private Bitmap backIcon;
	private Bitmap reloadIcon;
	private Bitmap forwardIcon;

	@Override
	protected final void initViews() {
		webView = (WebView) findViewById(R.id.wv_consumer);
		btnHome = (ImageButton) findViewById(R.id.btn_home);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnForward = (ImageButton) findViewById(R.id.btn_forward);
		btnReload = (ImageButton) findViewById(R.id.btn_reload);

		// The four bitmaps are decoded per instance and recycled in onDestroy, so they must not be
		// shared with other views.
		backIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.bb_arrow_left);
		homeIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.bb_arrow_lll);
		forwardIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.bb_arrow_right);
		reloadIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.bb_arrow_back);
		btnHome.setImageBitmap(homeIcon);
		btnBack.setImageBitmap(backIcon);
		btnForward.setImageBitmap(forwardIcon);
		btnReload.setImageBitmap(reloadIcon);
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.consumer_activity);
	}

	@Override
	protected final void bindListeners() {
		// 设置每个按钮的事件监听
		btnHome.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnForward.setOnClickListener(this);
		btnReload.setOnClickListener(this);
	}

	/**
	 * Home closes this screen instead of loading a page. Back and forward move through the web
	 * view's own history, and reload fetches the current page again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			finish();
			break;
		case R.id.btn_back:
			webView.goBack();
			break;
		case R.id.btn_forward:
			webView.goForward();
			break;
		case R.id.btn_reload:
			webView.reload();
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("sUrl");
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new ConsumerActivityHelper(ConsumerActivity.this));
		webView.getSettings().setBuiltInZoomControls(true);// 显示放大缩小
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// An initial scale of 1 percent asks for the most zoomed-out view the web view allows, so
		// a page with a wide view port opens fitted rather than at full size.
		webView.setInitialScale(1);
		webView.loadUrl(url);
		/**
		 * 通过反射执行隐藏的setNewZoomScale方法，反射的关键在于找到这个方法
		 */
		try {
			// The loop keeps the last declared method with this name; newer WebViews have none,
			// and then the zoom scale is left as it is.
			Method m = null;
			Method[] methods = WebView.class.getDeclaredMethods();

			for (Method mt : methods) {
				if (mt.getName().equals("setNewZoomScale")) {
					m = mt;
				}
			}

			if (m != null) {
				m.setAccessible(true);
				// The three arguments are a float scale of 0.7 and two boolean flags, matching the
				// three parameters the hidden method is expected to take. A different signature
				// raises IllegalArgumentException, which is caught and logged, and the scale stays
				// unchanged.
				Object[] params = new Object[3];
				params[0] = new Float(0.7);
				params[1] = true;
				params[2] = true;
				m.invoke(webView, params);
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		// use reflect set the zoombutton never to show
		try {
			Class<WebView> klass = WebView.class;
			// If the field does not exist, NoSuchFieldException is caught below and the built-in
			// zoom controls stay as configured above.
			Field f = klass.getDeclaredField("mZoomButtonsController");
			f.setAccessible(true);
			// The replacement controller is built for this web view and its control group is
			// hidden before it is stored in the private field. The web view then holds a
			// controller whose controls are gone.
			ZoomButtonsController zbc = new ZoomButtonsController(webView);
			ViewGroup c = (ViewGroup) zbc.getZoomControls();
			c.setVisibility(View.GONE);
			try {
				f.set(webView, zbc);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 回收ConsumerActivity用到的资源，主要是bitmap
	 */
	@Override
	protected void onDestroy() {
		// Recycled only when the screen goes away: initViews does not run again on resume, so the
		// buttons keep these bitmaps after a pause.
		if (null != reloadIcon) {
			reloadIcon.recycle();
			reloadIcon = null;
		}
		if (null != backIcon) {
			backIcon.recycle();
			backIcon = null;
		}
		if (null != forwardIcon) {
			forwardIcon.recycle();
			forwardIcon = null;
		}
		if (null != homeIcon) {
			homeIcon.recycle();
			homeIcon = null;
		}
		super.onDestroy();
	}
}

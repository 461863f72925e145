/*
 * Base screen for the app's activities. onCreate removes the title bar, locks the orientation,
 * then calls the three abstract hooks in a fixed order: layout, then views, then listeners.
 * Subclasses must set their content view in initLayout, because initViews looks up views in it.
 * Each subclass is also the click listener for its own views.
 */
package net.qm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import net.util.AppSingleton;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the application context, not the activity itself.
	 */
	protected Context context;

	/**
	 * 业务类
	 */
	private AppSingleton helper;

	public BaseActivity() {
		helper = AppSingleton.getInstance();
	}

	/**
	 * 组件初始化
	 */
	protected abstract void initViews();

	/**
	 * 布局初始化
	 */
	protected abstract void initLayout();

	/**
	 * 监听绑定
	 */
	protected abstract void bindListeners();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This request must come before initLayout sets the content view, as the platform
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = getApplicationContext();

		// 屏幕方向不随传感器旋转
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		// 初始化布局
		initLayout();
		// 初始化组件
		initViews();
		// 初始化监听器
		bindListeners();


	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.b.f.a(this);
	}

	@Override
	protected void onResume() {
		com.umeng.b.f.b(this);
		super.onResume();
	}

}

/*
 * Turns text typed into an EditText into a QR code image and shares it. onClick drops clicks that
 * come less than 400 ms after the last accepted one. The print button works in two modes chosen by
 * printMode: while it is true, it hides the keyboard, encodes the text with QrCodeEncoder and
 * shows the result. Otherwise it compresses the stored bitmap to PNG and passes the bytes and a
 * caption to com.umeng.api.b.c.a along with a TextShareListener. Blank text disables the button
 * instead. Touches that no view consumes move focus to the title and hide the keyboard.
 */
package net.qm.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

import net.qm.R;
import net.util.QrCodeEncoder;

public class TextActivity extends BaseActivity{
	EditText contentInput;
	Button printButton;
	boolean printMode = true;
	private Bitmap qrBitmap;
	private BitmapDrawable qrDrawable;
	private ImageView qrView;
	private TextView titleView;
	private long lastClickTime;
	//两次点击间隔不能少于400ms
	private static long clickInterval = 400;
	
	@Override
	protected final void initViews(){
		contentInput = (EditText) findViewById(R.id.et_content);
		qrView = (ImageView) findViewById(R.id.iv_qcode);
		printButton = (Button) findViewById(R.id.btn_print);
		titleView = (TextView) findViewById(R.id.tv_texttitlle);
		titleView.setFocusableInTouchMode(true);
		titleView.requestFocus();
	}
	
	@Override
	protected final void initLayout() {
		setContentView(R.layout.text_activity);		
	}

	@Override
	protected final void bindListeners() {
		printButton.setOnClickListener(this);
		contentInput.setOnClickListener(this);
	}
	
	/**
	 * lastClickTime starts at 0, so the first click always passes. Example: clicks at 1000 and
	 * 1300 ms give a gap of 300 < 400, so the second is ignored and lastClickTime stays 1000. A
	 * click at 1450 ms gives 450 and is accepted.
	 */
	public void onClick(View v) {
    	long time = System.currentTimeMillis();  
        long timeD = time - lastClickTime;  
        if (timeD < clickInterval) {     
            return;     
        }     
        lastClickTime = time;
        try {
			if (v == printButton) {				
				if(printMode==true){
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					
					String content = contentInput.getText().toString();
					// trim() makes whitespace-only text count as blank. In that case printMode is
					// cleared and the button is disabled.
					if(content==null || content.trim().equals("")){
						printButton.setText("打印");
						printMode = false;
						qrView.setBackgroundDrawable(null);
						titleView.setFocusableInTouchMode(true);
						printButton.setEnabled(false);
						titleView.requestFocus();						
					}else{
						// The bitmap is kept in qrBitmap for the share branch and recycled in
						// onDestroy.
						qrBitmap = QrCodeEncoder.encode(content);
						qrDrawable = new BitmapDrawable(qrBitmap);
						qrView.setImageDrawable(qrDrawable);
						titleView.setFocusableInTouchMode(true);
						titleView.requestFocus();	
						printButton.setText("打印");
					}
				}else{					
					String content = contentInput.getText().toString();
					if(content==null || content.trim().equals("")){
						printButton.setText("打印");
						qrView.setBackgroundDrawable(null);
						titleView.setFocusableInTouchMode(true);
						printButton.setEnabled(false);
						titleView.requestFocus();	
					}else{
						// The share branch uses the bitmap from the last encode, not the current
						// text. So an encode must have happened before.
						Bitmap bitmap = qrBitmap;
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// PNG is lossless, so the quality value 100 has no effect on the output.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
						com.umeng.api.b.c.a(TextActivity.this, baos.toByteArray(),"我的Q码文字！",new TextShareListener(this));
						// The toast is shown as soon as the call returns, independent of
						// TextShareListener.
						Toast.makeText(getApplicationContext(),"分享成功！", Toast.LENGTH_SHORT).show();
					}
				}
			}

		} catch (Exception e1) {			
			// Any exception in either branch is printed and the click ends there.
			e1.printStackTrace();
		}

	}
	protected void onCreate(Bundle savedInstanceState) {
		// contentInput is used right after super.onCreate returns, so it must already be assigned
		// by then.
		super.onCreate(savedInstanceState);
		contentInput.setOnFocusChangeListener(new TextFocusChangeListener(TextActivity.this));		
	}
	protected void onDestroy() {
		if(qrBitmap!=null){
			qrBitmap.recycle();
		}
		super.onDestroy();
	}
	/**
	 * Activity.onTouchEvent only receives touches that no view consumed. A tap on empty space
	 * therefore moves focus to the title and hides the keyboard.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) 
		getSystemService(Context.INPUT_METHOD_SERVICE);
		titleView.setFocusable(true);
		titleView.setFocusableInTouchMode(true);
		titleView.requestFocus();
		imm.hideSoftInputFromWindow(titleView.getWindowToken(),0);
		return super.onTouchEvent(event);
	}
}

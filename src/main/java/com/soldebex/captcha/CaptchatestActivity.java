/*
 * Shows a math captcha on screen. Each button press builds a new MathCaptcha of 300 by 100 using
 * plus, minus and multiply. It displays the captcha image in the ImageView and writes the
 * captcha's answer into the TextView.
 */
package com.soldebex.captcha;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.SmartTracker.R;

public class CaptchatestActivity extends Activity {

	ImageView im;
	Button btn;
	TextView ans;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_title_item);
		
		im = (ImageView)findViewById(R.raw.production_ssl);
		btn = (Button)findViewById(R.raw.qa_store);
		ans = (TextView)findViewById(R.raw.store);
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh captcha is made on every click, so each press replaces the image and
				// answer from the previous one.
				Captcha c = new MathCaptcha(300,100, MathCaptcha.MathOptions.PLUS_MINUS_MULTIPLY);
				im.setImageBitmap(c.image);
				// The view is sized to twice the captcha's size, so a 300 by 100 captcha takes up
				// 600 by 200 pixels. LinearLayout.LayoutParams assumes the ImageView's parent is a
				// LinearLayout.
				im.setLayoutParams(new LinearLayout.LayoutParams(c.width*2, c.height*2));
				ans.setText(c.answer);
			}
		});
	}
}

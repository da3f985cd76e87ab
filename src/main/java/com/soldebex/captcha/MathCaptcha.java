/*
 * Builds the question and its answer together in the constructor, drawing the question on a new
 * white bitmap of the given size.
 */
package com.soldebex.captcha;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A captcha that draws a sum, difference or product of two small numbers; the answer is its
 * result.
 */
public class MathCaptcha extends Captcha {

	public enum MathOptions {
		PLUS_MINUS, PLUS_MINUS_MULTIPLY
	}

	public MathCaptcha(int width, int height, MathOptions options) {
		this.width = width;
		this.height = height;
		Random random = new Random();
		int a = random.nextInt(10) + 1;
		int b = random.nextInt(10) + 1;
		// Operator index 2 is '*', so PLUS_MINUS, which draws only 0 or 1, never multiplies.
		int operation = random.nextInt(options == MathOptions.PLUS_MINUS_MULTIPLY ? 3 : 2);
		char sign = "+-*".charAt(operation);
		// Both numbers run from 1 to 10, so answers range from -9 to 100; for example, 3 - 7 gives
		// "-4".
		answer = String.valueOf(operation == 0 ? a + b : operation == 1 ? a - b : a * b);
		image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(height / 2f);
		canvas.drawText(a + " " + sign + " " + b + " =", width / 10f, height * 2 / 3f, paint);
	}
}

package com.soldebex.captcha;

import android.graphics.Bitmap;

/**
 * A captcha: the picture to show and the answer that it asks for.
 */
public abstract class Captcha {
	public Bitmap image;
	public int width;
	public int height;
	public String answer = "";
}

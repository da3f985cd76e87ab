package com.rendania.SmartTracker;

import android.app.Activity;

public class NewOpty extends Activity {
}

package com.dorrora.member.ui;

import android.app.Activity;

/**
 * Base of the plain screens that draw their own title (registration, the rating dialog).
 */
public class BaseActivity extends Activity {
}

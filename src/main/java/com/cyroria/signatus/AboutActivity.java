/*
 * Shows the about screen: the base context is wrapped with the application's locale before it is
 * attached, the activity registers itself on the default event bus when created, and any view
 * wired to onCancel closes it.
 */
package com.cyroria.signatus;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import unnamed.EventBus;
import unnamed.LayoutIds;
import unnamed.BaseApplication;
import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {
	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(BaseApplication.getLocaleManager().applyLocale(newBase));
	}

	public void onCancel(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(LayoutIds.activity_about);
	}
}

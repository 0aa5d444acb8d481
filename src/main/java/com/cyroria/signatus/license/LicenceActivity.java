/*
 * Shows a single license entry in a themed screen. The toolbar title and custom view come from the
 * LicenseDetails in the starting intent, and the showLicence action runs once the service binds. A
 * get-license handler starts a scan with this activity as listener, and the outcome becomes a
 * licenseUpdated or licenseNotUpdated action.
 */
package com.cyroria.signatus.license;

import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import unnamed.BaseMenuActivity;
import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.LicenseDetails;
import unnamed.PopupDefaults;
import unnamed.PopupThemes;
import unnamed.StringResources;
import unnamed.StringUtils;
import androidx.appcompat.app.ActionBar;

public class LicenceActivity extends BaseMenuActivity  implements LicenseLoader.UpdateListener {

	@Override
	public void onServiceBind() {
		runAction(IdResources.showLicence);
	}

	@Override
	public int getDefaultMenuId() {
		return PopupDefaults.licenceMenu;
	}

	@Override
	public void onBackPressed() {
		// Finishes directly rather than going through the base back handling.
		finish();
	}

	@Override
	public void handleMessage(Message message) {

	}

	@Override
	public void onUpdateFinished(boolean isSuccess) {
		runAction(isSuccess ? IdResources.licenseUpdated : IdResources.licenseNotUpdated);
	}

	@SuppressWarnings("unused")
	public void onCancel(View view) {
		// Closes the screen the same way as Back.
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate, since the views created there read it.
		setTheme(PopupThemes.licenceTheme);
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activityLicence);

		// Setup toolbar
		final Toolbar toolbar = (Toolbar) findViewById(IdResources.toolbar);
		// Without the toolbar view, no support action bar is set here.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);

		final ActionBar actionBar = getSupportActionBar();
		final LicenseDetails licence = getEntryFromIntent(LicenseDetails.class);
		// A null or empty name falls back to the default title string. A leading space is then
		// added, so the name "X" shows as " X".
		String title = StringUtils.isEmpty(licence.getName()) ? getString(StringResources.defaultLicenceTitle) : licence.getName();
		final int customViewId = licence.getCustomViewId();

		actionBar.setTitle(" " + title);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setCustomView(customViewId);

		return result;
	}

	@SuppressWarnings("unused")
	public void onGetLicense(View view) {
		LicenseUtils.startLicenseScan(this,this);
	}
}

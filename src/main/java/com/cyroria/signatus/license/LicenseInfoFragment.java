/*
 * Shows four dates for the current license: valid-from, valid-until, last modified (shown as last
 * check) and today. Each value comes from LicenseManager or the clock, is formatted with the same
 * pattern, and is written into its label once the view exists.
 */
package com.cyroria.signatus.license;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.DateFormatter;
import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.LicenseManager;

public class LicenseInfoFragment extends Fragment {

	/**
	 * Takes no arguments; all data is read when the view is built.
	 */
	public static LicenseInfoFragment newInstance() {
		return new LicenseInfoFragment();
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle state) {
		return layoutInflater.inflate(LayoutIds.fragmentLicenseInfo, parent, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Every label is optional, and a layout missing one simply skips it. The pattern gives a
		// two-digit day and month and a four-digit year, joined by dots.
		TextView labelView = (TextView) view.findViewById(IdResources.startDate);
		if (labelView != null) {
			labelView.setText(DateFormatter.format(LicenseManager.getValidFrom(getActivity()), "dd.MM.yyyy"));
		}

		labelView = (TextView) view.findViewById(IdResources.endDate);
		if (labelView != null) {
			labelView.setText(DateFormatter.format(LicenseManager.getValidUntil(getActivity()), "dd.MM.yyyy"));
		}

		labelView = (TextView) view.findViewById(IdResources.lastCheckDate);
		if (labelView != null) {
			labelView.setText(DateFormatter.format(LicenseManager.getModifiedDate(getActivity()), "dd.MM.yyyy"));
		}

		labelView = (TextView) view.findViewById(IdResources.currentDate);
		if (labelView != null) {
			labelView.setText(DateFormatter.format(new java.util.Date(), "dd.MM.yyyy"));
		}
	}
}

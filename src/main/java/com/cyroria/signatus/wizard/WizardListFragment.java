/*
 * Fragment that inflates the wizard list layout and declares itself a child-click listener for an
 * expandable list.
 */
package com.cyroria.signatus.wizard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import unnamed.LayoutIds;

public class WizardListFragment extends Fragment implements
		ExpandableListView.OnChildClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view.
		return inflater.inflate(
				LayoutIds.fragment_wizard_list, container, false);

	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		throw null;
	}
}

/*
 * Fragment that shows two device identifiers. onCreateView inflates its layout, then onViewCreated
 * looks up two text views and fills them with the values DeviceUtils returns for the hosting
 * activity.
 */
package com.cyroria.signatus.utils;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.DeviceUtils;
import unnamed.IdResources;
import unnamed.LayoutIds;

public class SystemIDFragment extends Fragment {
	
	public static SystemIDFragment newInstance() {
		return new SystemIDFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(LayoutIds.fragment_system_id, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView txtDeviceID = (TextView) view
				.findViewById(IdResources.device_id_text);
		TextView txtSerialNumber = (TextView) view
				.findViewById(IdResources.serial_number_text);

		String UUID = DeviceUtils.getUniqueId(getActivity());
		txtDeviceID.setText(UUID);
		String serialNumber = DeviceUtils.getSerialNumber(getActivity());
		txtSerialNumber.setText(serialNumber);
	}
	
}

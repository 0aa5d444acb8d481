/*
 * Hosts the About screen. It inflates its layout, picks a title by build flavor, and fills three
 * child containers with summary, system ID and license info fragments. Menu items can start a
 * license scan or exit the process. The scan is handed this fragment as its listener, and
 * onUpdateFinished turns the outcome into a presenter action.
 */
package com.cyroria.signatus.license;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroria.signatus.utils.SystemIDFragment;

import unnamed.BaseFragment;
import unnamed.BuildFlavor;
import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.Logger2;
import unnamed.PopupDefaults;
import unnamed.StringResources;
import unnamed.SummaryFragment;

public class AboutFragment extends BaseFragment implements LicenseLoader.UpdateListener {

	public static final Logger2 logger = new Logger2("AboutFragment");

	@Override
	public int getDefaultMenuId() {
		return PopupDefaults.aboutMenu;
	}

	/**
	 * Uses the SDK title string only when the build flavor equals the one fixed name. A layout
	 * without the title view is skipped silently.
	 */
	public void setTitleText(View view) {
		TextView titleView = (TextView) view.findViewById(IdResources.aboutTitle);
		if (titleView != null) {
			int title = StringResources.aboutTitle;

			if ("KofaxSDK".equals(BuildFlavor.getFlavor()) ) {
				title = StringResources.aboutTitleSdk;
			}

			titleView.setText(title);
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle state) {
		return layoutInflater.inflate(LayoutIds.fragmentAbout, parent, false);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Each item works only when its LicenseUtils switch is on. Every item, handled or not, is
		// still passed to the base class afterwards.
		if (LicenseUtils.isAlwaysValid() && (item.getItemId() == IdResources.getLicense)) {
			LicenseUtils.startLicenseScan(getActivity(), this);
		} else if (LicenseUtils.isAlwaysEnabled() && (item.getItemId() == IdResources.exit)) {
			// Ends the whole process, not just this screen.
			System.exit(0);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		try {
			setTitleText(view);

			// Uses the child manager so the three fragments follow this fragment's lifecycle.
			// commitAllowingStateLoss avoids the exception a plain commit throws after state is
			// saved.
			final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(IdResources.summaryContainer, SummaryFragment.newInstance());
			transaction.replace(IdResources.systemIdContainer, SystemIDFragment.newInstance());
			transaction.replace(IdResources.licenseInfoContainer, LicenseInfoFragment.newInstance());
			transaction.commitAllowingStateLoss();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public void onUpdateFinished(boolean isSuccess) {
		// The listener given to startLicenseScan lands here: true maps to licenseUpdated and false
		// to licenseNotUpdated.
		final int actionId = isSuccess ? IdResources.licenseUpdated : IdResources.licenseNotUpdated;
		getPresenter().runAction(actionId);
	}
}

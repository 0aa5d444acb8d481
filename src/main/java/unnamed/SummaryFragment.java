/*
 * Shows the version line of the About screen: it inflates the summary layout and, once the view
 * exists, writes the app version from DeviceUtils into its version TextView.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The first part of the About screen: the app version.
 */
public class SummaryFragment extends Fragment {

    public static SummaryFragment newInstance() {
        return new SummaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.fragmentSummary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView versionView = (TextView) view.findViewById(IdResources.summaryVersion);
        // The null check lets a layout without the version view still load.
        if (versionView != null) {
            versionView.setText(DeviceUtils.getAppVersion(getActivity()));
        }
    }
}

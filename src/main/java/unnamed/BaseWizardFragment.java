package unnamed;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wizard page: a vertical list that the subclass fills with rows of a title and a hint.
 */
public abstract class BaseWizardFragment extends Fragment {

    public abstract void populate(ViewGroup parent);

    public void addRow(ViewGroup parent, String title, String hint) {
        View row = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.infoRow, parent, false);
        ((TextView) row.findViewById(IdResources.title)).setText(title);
        ((TextView) row.findViewById(IdResources.subtitle)).setText(hint);
        parent.addView(row);
    }
}

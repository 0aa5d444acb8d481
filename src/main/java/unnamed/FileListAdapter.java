/*
 * Binds each CmisDocument to a list row, reusing recycled rows, and sets the name and date before
 * letting the fragment bind its check box for that document.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of the CMIS browser: a document's name and creation date, with the fragment's
 * selection check box.
 */
public class FileListAdapter extends ArrayAdapter<CmisDocument> {

    public final CmisBrowserFragment fragment;

    public FileListAdapter(Context context, int resource, List<CmisDocument> objects, CmisBrowserFragment fragment) {
        super(context, resource, objects);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every text set below must be set on each call, or a
        // previous document's values would show.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(LayoutIds.cmisFileRow, parent, false);
        // A document with no date shows an empty date text; otherwise the date is shown in the
        // device's date format.
        CmisDocument document = getItem(position);
        ((TextView) row.findViewById(ResourceIds.fileName)).setText(document.getName());
        ((TextView) row.findViewById(ResourceIds.fileDate)).setText(document.getDate() == null ? ""
                : DateFormat.getDateFormat(getContext()).format(document.getDate().getTime()));
        fragment.bindCheckbox(document, row);
        return row;
    }
}

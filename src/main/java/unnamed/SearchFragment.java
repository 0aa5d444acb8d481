/*
 * Search box fragment that acts as a file source. When the query text changes, or a non-empty
 * query is submitted, it tells its listener, which can then read the current text through
 * getQuery. The SearchView is found and set up once the view exists, and its close button clears
 * the query.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener, FileSource {

    public SearchFragment() {
        super();
    }


    public static final Logger2 LOG = new Logger2("SearchFragment");

    public FileSourceListener listener;
    public SearchView searchView;

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submit notifies the listener only when StringUtils.isNotEmpty holds for the query.
        if (StringUtils.isNotEmpty(query)) {
            if (listener != null) {
                listener.onSourceChanged(this);
            }
        }
        // Returning true marks the submit as handled, so SearchView does not run its default
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        if (listener != null) {
            listener.onSourceChanged(this);
        }
        // Returning false leaves SearchView free to apply its own default handling of the change.
        return false;
    }

    public void setListener(FileSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public String getQuery() {
        // Gives an empty string until onViewCreated has set the view, and never null.
        return searchView == null ? "" : searchView.getQuery().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchView = (SearchView) view.findViewById(IdResources.search_view);
        // Kept expanded and given a submit button, so the text field stays visible and submission
        // is explicit.
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        // This fragment receives both the change and the submit callbacks.
        searchView.setOnQueryTextListener(this);
        // add icon
        final ImageView closeIcon = (ImageView) searchView.findViewById(IdResources.search_icon);
        if (closeIcon != null) {
            // The view found is the search icon; when present, it gets the ic_search image.
            closeIcon.setImageResource(StringIds.ic_search);
        }
        //clear the query on close icon click
        final ImageView closeButton = (ImageView) searchView.findViewById(IdResources.search_close_button);

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The empty text reaches onQueryTextChange, which notifies the listener, while
                    // onQueryTextSubmit ignores an empty query.
                    searchView.setQuery("", true);
                    searchView.clearFocus();
                }
            });
        }
    }
}

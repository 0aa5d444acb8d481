/*
 * Implements SpinnerListener with no effect: each getOnItemSelectedListener call returns a new
 * listener whose selection callbacks do nothing, and setPosition ignores its argument.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * This {@link SpinnerListener} exhibits zero behavior.
 */
public class SpinnerSelectionHandler implements SpinnerListener {

	@Override
	public AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
		return new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		};
	}

	@Override
	public void setPosition(int position) {}
}

/*
 * Contract for setting a position and supplying an AdapterView.OnItemSelectedListener.
 */
package unnamed;

import android.widget.AdapterView;

public interface SpinnerListener {

    void setPosition(int position);

    AdapterView.OnItemSelectedListener getOnItemSelectedListener();

}

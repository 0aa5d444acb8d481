/*
 * Exposes the ids of the date and time picker button views.
 */
package unnamed;

import com.cyroria.signatus.R;

public final class PickerIds {
    public static final int DATE_ID = R.id.fb_btn_datepicker;
    public static final int TIME_ID = R.id.fb_btn_timepicker;
}

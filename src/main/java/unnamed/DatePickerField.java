/*
 * Renders a date form field as a Button whose text shows the date in the display pattern from
 * getDateFormat, while the button's tag keeps the field's own format. createView parses the
 * default value with the field format and shows it in the display pattern. A click parses the
 * shown text to open a DatePickerDialog, and DateSetListener writes the picked date back as text.
 * getValue later converts that text into the tagged field format.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerField implements ViewRenderer {
    public static final Logger2 LOG = new Logger2("FormActivity");

    @Override
    public void showError(View view, String errorText) {
        TextView text = (TextView) view;
        // The error text is wrapped in a red font tag and parsed as HTML before being set on the
        // view.
        text.setError(Html.fromHtml("<font color='red'>" + errorText + "</font>"));
    }

    @Override
    public void clearError(View view) {
    }


    @Override
    public String getValue(View view) {
        Button button = (Button) view;
        String realDate = button.getText().toString();
        // An unset field yields an empty string rather than today's date.
        if (StringUtils.isEmpty(realDate)) return "";
        Date date = parseDate(realDate, getDateFormat(), view.getResources().getConfiguration().locale);
        // The button shows the display pattern; the date is converted back to the field's own
        // format, which createView stored in the tag.
        return formatDate(date, (String) button.getTag(), view.getResources().getConfiguration().locale);
    }

    @Override
    public View createView(FormField2 description, LayoutInflater layoutInflater, Context context) {
        String dateValue = description.getDefaultValue();
        String initDateFormat = description.getFormat();


        Button button = (Button) layoutInflater.inflate(getLayoutId(), null);
        TableViewFactory.applyTableParams(button);
        LOG.info("Add date picker ID :" + description.getViewId());
        button.setId(description.getViewId());
        // Stores the field format so getValue can convert back to it later.
        button.setTag(initDateFormat);
        Calendar today = Calendar.getInstance();
        // Without a default the button stays blank, and the click handler then opens the dialog on
        // the current date.
        if (!StringUtils.isEmpty(dateValue)) {
            today.setTime(parseDate(dateValue, initDateFormat, context.getResources().getConfiguration().locale));
            button.setText(formatDate(today.getTime(), getDateFormat(), context.getResources().getConfiguration().locale));
        }
        button.setOnClickListener(createClickListener());
        return button;
    }

    public int getLayoutId() {
        return LayoutIds.datePicker;
    }

    /**
     * Returns the current date for an empty value, and also after logging when the pattern or
     * value cannot be parsed, so callers always get a non-null Date.
     */
    public Date parseDate(String value, String format, Locale locale) {
        Date date = new Date();
        if (StringUtils.isEmpty(value)) return date;
        SimpleDateFormat dateFormat = null;
        try {
            dateFormat = new SimpleDateFormat(format, locale);
            date = dateFormat.parse(value);
        } catch (Exception ignore) {
            LOG.errorWithException("Format date error", ignore);
        }
        return date;
    }

    public String formatDate(Date date, String format, Locale locale) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        return formatter.format(date);
    }

    public View.OnClickListener createClickListener() {
        return new ClickListener();
    }

    public DatePickerDialog.OnDateSetListener createDateSetListener(Button button) {
        return new DateSetListener(button);
    }

    /**
     * Used both when writing the button text and when reading it back, so overriding it changes
     * both sides together.
     */
    public String getDateFormat() {
        return "dd.MM.yyyy";
    }

    public class DateSetListener implements DatePickerDialog.OnDateSetListener {
        public final Button button;

        public DateSetListener(Button button) {
            this.button = button;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Starts from the current time so only year, month and day change; the zero-based
            // month from the dialog matches Calendar's own numbering.
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.YEAR, year);
            newDate.set(Calendar.MONTH, month);
            newDate.set(Calendar.DAY_OF_MONTH, day);
            button.setText(formatDate(newDate.getTime(), getDateFormat(), button.getResources().getConfiguration().locale));
        }
    }

    public class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reads the shown text back with the display pattern, so the dialog opens on the
            // chosen date, or on today when the text is blank.
            String realDate = ((TextView) view).getText().toString();
            Date date = parseDate(realDate, getDateFormat(), view.getResources().getConfiguration().locale);

            Calendar newCalendar = Calendar.getInstance();
            newCalendar.setTime(date);

            DatePickerDialog datePickerDialog = new DatePickerDialog(view.getContext(),
                    createDateSetListener((Button) view),
                    newCalendar.get(Calendar.YEAR),
                    newCalendar.get(Calendar.MONTH),
                    newCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();

        }

    }
}

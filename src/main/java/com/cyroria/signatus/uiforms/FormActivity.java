/*
 * Activity that shows the fields held by FormManager as a form, validates them and runs menu
 * actions. buildForm sets the layout and fills the title and subtitle from the intent's FormEntry.
 * It then adds a label and view for each form element to the container. Messages can reset values
 * to defaults and rebuild the form, rebuild it alone, or refresh the menu. The three action items
 * run only when validateFields finds no invalid field, and back or cancel runs the cancel action.
 */
package com.cyroria.signatus.uiforms;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import unnamed.BaseMenuActivity;
import unnamed.DimenIds;
import unnamed.FieldRegistry;
import unnamed.FormEntry;
import unnamed.FormField2;
import unnamed.FormManager;
import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.Logger2;
import unnamed.PopupDefaults;
import unnamed.Validator;
import unnamed.ViewRenderer;

public class FormActivity extends BaseMenuActivity {

    public static final Logger2 LOG = new Logger2(FormActivity.class.getSimpleName());
    /**
     * Read once through overridable getters while the object is constructed, so a subclass changes
     * the layout or container by overriding getLayoutId or getContainerId.
     */
    public int layoutId = getLayoutId();
    public int containerId = getContainerId();

    /**
     * In a TableLayout each field gets its own row, holding its label and view sized by weight.
     * Any other container receives the label and view directly.
     */
    public void addFormElement(ViewGroup container, FieldViewFactory factory, FormField2 element, int lastId) {
        FieldViewFactory.FieldViews views = factory.createElement(element, getLayoutInflater(), FormActivity.this);

        View view = null;
        if (container instanceof TableLayout) {
            TableRow row = new TableRow(FormActivity.this);
            container.addView(row);
            row.setPadding(0, 2, 0, 0);

            if (views.getLabel() != null) {
                TextView view1 = views.getLabel();
                Float weight = getResources().getDimension(DimenIds.label_weight);

                // A width of 0 with a weight lets the row split its width between label and view
                // by the two dimension values.
                view1.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
                row.addView(view1);
            }
            view = views.getView();
            // Chains focus from a field whose view id equals lastId to the id one higher.
            if (element.getViewId() == lastId) {
                view.setNextFocusDownId(lastId + 1);
            }
            Float weight = getResources().getDimension(DimenIds.field_weight);
            view.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
            row.addView(view);

        } else {
            if (views.getLabel() != null) {
                container.addView(views.getLabel());
            }
            container.addView(views.getView());
        }
    }

    public List<FormField2> getElements() {
        return FormManager.getInstance().getFields();
    }

    public int getLayoutId() {
        return LayoutIds.activity_form;
    }

    public int getContainerId() {
        return IdResources.form_container;
    }

    public void onSubmit() {
        runAction(IdResources.action_submit);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == IdResources.msg_set_defaults) {
            setDefaultValues();
        } else if (msg.what == IdResources.msg_build_form) {
            buildForm();
        } else if (msg.what == IdResources.msg_update_menu) {
            updateMenu(getEntryFromMessage(msg, FormEntry.class));
        }
    }

    /**
     * Returns true when any field is invalid, which is the reverse of the usual sense. Every form
     * element is checked without stopping at the first error, so all errors are shown at once.
     * Only values that pass validation are written back to the field.
     */
    public boolean validateFields() {
        boolean invalid = false;

        for (int i = 0; i < getElements().size(); i++) {
            FormField2 formField = getElements().get(i);

            if (formField.isFormElement()) {
                View view = findViewById(formField.getViewId());
                Validator validator = FieldRegistry.getValidator(formField.getValidatorType(), formField.getValidatorParams());
                ViewRenderer renderer = FieldRegistry.getRenderer(formField.getInputType());
                String fvalue = renderer.getValue(view);

                if (!validator.validate(fvalue)) {
                    view.getBackground();
                    String message = getString(validator.getErrorCode());
                    invalid = true;

                    renderer.showError(view, message);
                } else {
                    formField.setValue(fvalue);
                    renderer.clearError(view);
                }
            }
        }

        return invalid;
    }

    public final void updateMenu(FormEntry entry) {
        if (entry == null) {
            return;
        }

        try {
            setActionBarTitle(entry.getCaption());
            // Can be null when no such item is in the current menu.
            MenuItem item = findMenuItem(IdResources.menu_optional_action);

            if (item != null) {
                item.setVisible(!entry.isOptionalActionHidden());
            }
        } catch (Exception e) {
            LOG.errorWithException("Error by button refresh", e);
        }
    }

    /**
     * setContentView replaces the previous views, so rebuilding does not duplicate rows. lastId
     * starts at 0 and rises only when an element's view id equals it. Example: ids 0, 1, 5 chain
     * 0→1 and 1→2, and the field with id 5 gets no next-focus id.
     */
    public void buildForm() {
        setContentView(layoutId);
        showSubtitle();
        showTitle();

        ViewGroup container = (ViewGroup) findViewById(containerId);
        List<FormField2> formFields = getElements();
        FieldViewFactory factory = new FieldViewFactory();
        int lastId = 0;

        for (int i = 0; i < formFields.size(); i++) {
            FormField2 element = formFields.get(i);

            if (element.isFormElement()) {
                addFormElement(container, factory, element, lastId);

                if (element.getViewId() == lastId) {
                    lastId++;
                }
            } else {
                LOG.debug("Element is not form element :" + element);
            }
        }
    }

    /**
     * Copies each form element's default value into its value, then rebuilds the whole form.
     */
    public final void setDefaultValues() {
        LOG.debug("setDefaultValue");

        for (int i = 0; i < getElements().size(); i++) {
            FormField2 element = getElements().get(i);

            if (element.isFormElement()) {
                LOG.debug("set element - id :" + i + ",default value :" + element.getDefaultValue());
                element.setValue(element.getDefaultValue());
            }
        }

        buildForm();
    }

    public final void showTitle() {
        FormEntry form = getEntryFromIntent(FormEntry.class);
        String title = form.getTitle();
        setTextView(IdResources.form_title, title);
    }

    /**
     * If the view is missing or the value is null, nothing changes and the view keeps its layout
     * visibility; the text is parsed as HTML.
     */
    public final void setTextView(int id, String value) {
        TextView view = (TextView) findViewById(id);

        if (view != null && value != null) {
            view.setText(Html.fromHtml(value));
            view.setVisibility(View.VISIBLE);
        }
    }

    public final void showSubtitle() {
        FormEntry form = getEntryFromIntent(FormEntry.class);
        String subtitle = form.getSubtitle();
        setTextView(IdResources.form_subtitle, subtitle);
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through onCancel, so it runs the cancel action.
        onCancel(null);
    }

    public void onCancel(View v) {
        runAction(IdResources.action_cancel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        buildForm();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean hasMenu = super.onCreateOptionsMenu(menu);
        FormEntry entry = getEntryFromIntent(FormEntry.class);
        updateMenu(entry);
        return hasMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only these three items are validated first; the return value is true for them even when
        // validation fails and no action runs.
        if (id == IdResources.menu_primary_action || id == IdResources.menu_optional_action || id == IdResources.menu_secondary_action) {

            if (!validateFields()) {
                runAction(id);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getDefaultMenuId() {
        return PopupDefaults.form_menu;
    }
}

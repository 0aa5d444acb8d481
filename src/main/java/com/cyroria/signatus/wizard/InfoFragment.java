/*
 * Wizard page that adds one label/value row for each entry in the shared FormManager field list.
 * It skips fields whose input type is "Heading" and fields that are not form elements, and a null
 * list adds no rows.
 */
package com.cyroria.signatus.wizard;

import android.view.ViewGroup;

import java.util.List;

import unnamed.BaseWizardFragment;
import unnamed.FormField2;
import unnamed.FormManager;

public class InfoFragment extends BaseWizardFragment {

    @Override
    public void populate(ViewGroup parent) {
        List<FormField2> fields = FormManager.getInstance().getFields();
        if (fields == null) {
            return;
        }
        for (int i = 0; i < fields.size(); i++) {
            FormField2 field = fields.get(i);
            if ("Heading".equals(field.getInputType())) {
                continue;
            }
            if (!field.isFormElement()) {
                continue;
            }
            addRow(parent, field.getLabel(), field.getValue());
        }
    }
}

/*
 * Builds a label and an input view for one form field. The label comes from TableViewFactory with
 * the field's label text, and the input view from the renderer FieldRegistry returns for the
 * field's input type.
 */
package com.cyroria.signatus.uiforms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import unnamed.FieldRegistry;
import unnamed.FormField2;
import unnamed.TableViewFactory;

public class FieldViewFactory {

    public class FieldViews {
        public TextView label = null;
        public View view;

        public View getView() {
            return view;
        }

        public TextView getLabel() {
            return label;
        }
    }

    public FieldViews createElement(FormField2 formField, LayoutInflater inflater, Context context){
        String type = formField.getInputType();
        FieldViews views = new FieldViews();
        views.label = TableViewFactory.createTextView(inflater,formField.getLabel());
        views.view = FieldRegistry.getRenderer(type).createView(formField,inflater, context);
        return views;
    }
}

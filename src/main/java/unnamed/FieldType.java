/*
 * The kinds of form field, from text input to signature.
 */
package unnamed;

public enum FieldType {
    TEXT, CHECKBOX, RADIO, COMBOBOX, BUTTON, SIGNATURE
}

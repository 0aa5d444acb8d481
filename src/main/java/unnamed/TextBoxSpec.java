package unnamed;

/**
 * A text tag found in the document that becomes a form field at its location.
 */
public interface TextBoxSpec {
    String getTagName();

    String getFieldName();

    TextLocation getLocation();

    String getTagData();

    boolean isRequired();

    int getJustification();
}

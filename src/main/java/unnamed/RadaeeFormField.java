/*
 * Adapts a Page.a instance, plus the page number it was built with, to FormField. Kind checks
 * compare d() with the codes 1 to 4, the four edges read slots of the array from l(), and the
 * name, value and checked state come from other accessors on the same instance. Several answers
 * are fixed: never required, hidden, signed or a radio button, always visible, and no values,
 * export value or tooltip. isMultiSelect and getOption throw UnsupportedOperationException.
 */
package unnamed;

import com.radaee.pdf.Page;

public class RadaeeFormField implements FormField
{
    public static final Logger2 LOG = new Logger2("RadaeeField");

    public final Page.a fieldInfo;
    public final int pageNumber;

    public RadaeeFormField(Page.a fieldInfo, int pageNumber) {
        this.fieldInfo = fieldInfo;
        this.pageNumber = pageNumber;
    }

    @Override
    public boolean isReadOnly()
    {
        return fieldInfo.m() == 1;
    }

    @Override
    public double getBottom()
    {
        // The edges share one array: getLeft reads slot 0, getTop slot 1, getRight slot 2 and
        // getBottom slot 3. l() must therefore return at least four entries, or these methods
        // throw ArrayIndexOutOfBoundsException.
        return fieldInfo.l()[3];
    }

    @Override
    public double getLeft()
    {
        return fieldInfo.l()[0];
    }

    @Override
    public boolean isCheckBox()
    {
        return fieldInfo.d() == 1;
    }

    @Override
    public boolean isMultiSelect()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isTextField()
    {
        return fieldInfo.d() == 2;
    }

    @Override
    public boolean isSignature()
    {
        return fieldInfo.d() == 4;
    }

    @Override
    public String getName()
    {
        // Falls back to h() only when c() is null. An empty string from c() is kept as it is, and
        // the result is null when both return null.
        String name = fieldInfo.c();
        if (name == null) {
            name = fieldInfo.h();
        }
        return name;
    }

    @Override
    public int getPageNumber()
    {
        return pageNumber;
    }

    @Override
    public FieldType getType()
    {
        // Only codes 1 and 4 get their own type. Every other code maps to TEXT, including 2 and 3,
        // which isTextField and isComboBox test for, so a field with d() of 3 reports TEXT here.
        switch(fieldInfo.d())
        {
            case 1:
                return FieldType.CHECKBOX;

            case 4:
                return FieldType.SIGNATURE;
        }
        return FieldType.TEXT;
    }

    @Override
    public String getValue() { return fieldInfo.b(); }

    @Override
    public String[] getValues() { return null; }

    @Override
    public boolean isRequired()
    {
        return false;
    }

    @Override
    public boolean isButton()
    {
        // Uses the same test as isCheckBox, so every field with code 1 answers true to both.
        return fieldInfo.d() == 1;
    }

    @Override
    public String getExportValue()
    {
        return null;
    }

    @Override
    public boolean isHidden()
    {
        return false;
    }

    @Override
    public boolean isVisible()
    {
        return true;
    }

    @Override
    public boolean isSigned()
    {
        return false;
    }

    @Override
    public boolean isRadioButton()
    {
        return false;
    }

    @Override
    public boolean isComboBox()
    {
        return fieldInfo.d() == 3;
    }

    @Override
    public boolean isChecked() {
        // Logs the raw a() value at info level on every call, before comparing it with 1.
        LOG.info("CHECK STATUS :"+fieldInfo.a());
        return fieldInfo.a() == 1;
    }

    @Override
    public double getTop()
    {
        return fieldInfo.l()[1];
    }

    @Override
    public String getTooltip()
    {
        return null;
    }

    @Override
    public FieldRect getOption(int i)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ValueConstraints getActionSet()
    {
        return new DefaultValueConstraints();
    }

    @Override
    public double getRight()
    {
        return fieldInfo.l()[2];
    }
}

// Stands in for iText 7 com.itextpdf.layout.element.Text (iText is AGPL): a styled text run.
package com.itextpdf.layout.element;

import com.itextpdf.kernel.colors.Color;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.layout.properties.UnitValue;

public class Text {
    public static final int FONT_SIZE = 24;

    final String text;
    PdfFont font;
    float fontSize = 12;
    Color fontColor;

    public Text(String text) {
        this.text = text;
    }

    public Text setFont(PdfFont font) {
        this.font = font;
        return this;
    }

    public Text setFontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public Text setFontColor(Color fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public UnitValue getProperty(int property) {
        return property == FONT_SIZE ? new UnitValue(fontSize) : null;
    }
}

// Stands in for iText 7 com.itextpdf.layout.element.Paragraph (iText is AGPL): one line of text with its style.
package com.itextpdf.layout.element;

import com.itextpdf.kernel.colors.Color;
import com.itextpdf.kernel.font.PdfFont;

public class Paragraph {
    private final Text text;
    private float rotationAngle;

    public Paragraph(String text) {
        this.text = new Text(text);
    }

    public Paragraph(Text text) {
        this.text = text;
    }

    public Paragraph setFont(PdfFont font) {
        text.setFont(font);
        return this;
    }

    public Paragraph setFontSize(float fontSize) {
        text.setFontSize(fontSize);
        return this;
    }

    public Paragraph setFontColor(Color color) {
        text.setFontColor(color);
        return this;
    }

    public Paragraph setRotationAngle(float radians) {
        rotationAngle = radians;
        return this;
    }

    public String getText() {
        return text.text;
    }

    public PdfFont getFont() {
        return text.font;
    }

    public float getFontSize() {
        return text.fontSize;
    }

    public Color getFontColor() {
        return text.fontColor;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }
}

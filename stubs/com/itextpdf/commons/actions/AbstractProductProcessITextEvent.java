// Stands in for iText's com.itextpdf.commons.actions.AbstractProductProcessITextEvent (iText is
// AGPL): an event of a product, by product name and event type.
package com.itextpdf.commons.actions;

public abstract class AbstractProductProcessITextEvent {

    public abstract String getProductName();

    public abstract String getEventType();
}

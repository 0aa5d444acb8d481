// Stands in for iText's com.itextpdf.commons.actions.confirmations.ConfirmEvent (iText is AGPL):
// the confirmation of a product event.
package com.itextpdf.commons.actions.confirmations;

import com.itextpdf.commons.actions.AbstractProductProcessITextEvent;

public class ConfirmEvent {
    private final AbstractProductProcessITextEvent confirmedEvent;

    public ConfirmEvent(AbstractProductProcessITextEvent confirmedEvent) {
        this.confirmedEvent = confirmedEvent;
    }

    public AbstractProductProcessITextEvent getConfirmedEvent() {
        return confirmedEvent;
    }
}

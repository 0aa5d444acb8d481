// Stands in for iText licensing-base's com.itextpdf.licensing.base.util.ReportedEventsSet (not
// served): the events already reported, by confirmed event, held weakly.
package com.itextpdf.licensing.base.util;

import com.itextpdf.commons.actions.AbstractProductProcessITextEvent;
import com.itextpdf.commons.actions.confirmations.ConfirmEvent;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class ReportedEventsSet {
    private final Set<AbstractProductProcessITextEvent> events =
            Collections.newSetFromMap(new WeakHashMap<AbstractProductProcessITextEvent, Boolean>());

    public boolean containsEvent(ConfirmEvent event) {
        return events.contains(event.getConfirmedEvent());
    }

    public void putEvent(ConfirmEvent event) {
        events.add(event.getConfirmedEvent());
    }
}

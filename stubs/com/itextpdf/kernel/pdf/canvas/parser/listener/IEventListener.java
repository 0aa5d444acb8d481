// Stands in for iText 7 com.itextpdf.kernel.pdf.canvas.parser.listener.IEventListener (iText is AGPL).
package com.itextpdf.kernel.pdf.canvas.parser.listener;

import com.itextpdf.kernel.pdf.canvas.parser.EventType;
import com.itextpdf.kernel.pdf.canvas.parser.data.IEventData;

public interface IEventListener {
    void eventOccurred(IEventData data, EventType type);
}

// Stands in for iText licensing-base's ILocalFileServerHelper (not served): the time the local
// file server stamps its records with.
package com.itextpdf.licensing.base.reporting;

public interface ILocalFileServerHelper {
    String getCurrentTime();
}

// Stands in for iText 7 com.itextpdf.kernel.pdf.PdfDocument (iText is AGPL); the PDF work is handed to Apache PDFBox 3.0.5.
// Read from a PdfReader, written to a PdfWriter at close: a full save, or an incremental one in append mode.
package com.itextpdf.kernel.pdf;

import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.xmp.XMPMeta;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureTreeRoot;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
    private final PDDocument document;
    private final PdfWriter writer;
    private final PdfReader reader;
    private final boolean appendMode;
    private boolean closed;
    private final List<Closeable> openStreams = new ArrayList<>();
    public Object acroForm;

    public PdfDocument(PdfWriter writer) {
        this.writer = writer;
        this.reader = null;
        this.appendMode = false;
        this.document = new PDDocument();
    }

    public PdfDocument(PdfReader reader) throws IOException {
        this(reader, null, new StampingProperties());
    }

    public PdfDocument(PdfReader reader, PdfWriter writer) throws IOException {
        this(reader, writer, new StampingProperties());
    }

    public PdfDocument(PdfReader reader, PdfWriter writer, StampingProperties properties) throws IOException {
        this.reader = reader;
        this.writer = writer;
        this.appendMode = properties.appendMode;
        try {
            this.document = Loader.loadPDF(reader.bytes);
        } catch (IOException e) {
            throw new com.itextpdf.io.exceptions.IOException(e.getMessage(), e);
        }
        if (reader.unethicalReading && document.isEncrypted() && !appendMode) {
            document.setAllSecurityToBeRemoved(true);
        }
    }

    public PDDocument getPDDocument() {
        return document;
    }

    public void registerStream(Closeable stream) {
        openStreams.add(stream);
    }

    /**
     * Ends the content streams drawn into pages and appearances, so that they can be written.
     */
    public void closeStreams() throws IOException {
        for (Closeable stream : openStreams) {
            stream.close();
        }
        openStreams.clear();
    }

    public boolean isAppendMode() {
        return appendMode;
    }

    public boolean isClosed() {
        return closed;
    }

    public PdfReader getReader() {
        return reader;
    }

    public int getNumberOfPages() {
        return document.getNumberOfPages();
    }

    public PdfPage getPage(int pageNumber) {
        return new PdfPage(this, document.getPage(pageNumber - 1));
    }

    public PdfPage getFirstPage() {
        return getPage(1);
    }

    public int getPageNumber(PdfPage page) {
        return page == null ? -1 : page.document.document.getPages().indexOf(page.page) + 1;
    }

    public PageSize getDefaultPageSize() {
        return PageSize.A4;
    }

    public PdfPage addNewPage(int index, PageSize pageSize) {
        PDPage page = new PDPage(new PDRectangle(pageSize.getWidth(), pageSize.getHeight()));
        if (index > document.getNumberOfPages()) {
            document.addPage(page);
        } else {
            document.getPages().insertBefore(page, document.getPage(index - 1));
        }
        return new PdfPage(this, page);
    }

    public PdfDocumentInfo getDocumentInfo() {
        return new PdfDocumentInfo(document.getDocumentInformation());
    }

    public byte[] getXmpMetadata() {
        PDMetadata metadata = document.getDocumentCatalog().getMetadata();
        if (metadata == null) {
            return null;
        }
        try (InputStream in = metadata.exportXMPMetadata()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setXmpMetadata(XMPMeta meta) {
        try {
            PDMetadata metadata = new PDMetadata(document);
            metadata.importXMPMetadata(meta.serialize());
            document.getDocumentCatalog().setMetadata(metadata);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public PdfObjectWrapper<PdfDictionary> getStructTreeRoot() {
        PDStructureTreeRoot root = document.getDocumentCatalog().getStructureTreeRoot();
        return root == null ? null : new PdfObjectWrapper<PdfDictionary>(new PdfDictionary(root.getCOSObject())) {
        };
    }

    public PdfVersion getPdfVersion() {
        return new PdfVersion(document.getVersion());
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            closeStreams();
            if (writer != null) {
                if (appendMode) {
                    document.saveIncremental(writer.outputStream);
                } else {
                    document.save(writer.outputStream);
                }
                writer.outputStream.close();
            }
            document.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

/*
 * The constructor sets a CertificateHelper as the signing crypto and a fixed default subject name
 * on PdfFormDocument's static state. These settings therefore apply to every PdfFormDocument, not
 * only those this loader creates. create builds one document per path with new FormSettings and
 * points its resourceFactory back at this loader.
 */
package unnamed;

import java.io.File;

/**
 * Opens PDF files as PdfFormDocuments, which sign with CertificateHelper's keys and certificates.
 */
public class ItextDocumentLoader extends AbstractRouter {
    public String licenseKey;

    public ItextDocumentLoader(File cacheDir) {
        super(cacheDir, PdfFormDocument.class);
        PdfFormDocument.setSignatureCrypto(new CertificateHelper());
        PdfFormDocument.setDefaultSubjectName("Signatus");
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    @Override
    public PdfDocument2 create(String path) {
        PdfFormDocument document = new PdfFormDocument(new FormSettings(), path);
        document.resourceFactory = this;
        return document;
    }
}

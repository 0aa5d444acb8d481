/*
 * Talks to a CMIS document repository over the AtomPub binding: openCmisSession opens a session,
 * downloadToCache copies a document into a local cache file and can check it out first, and
 * uploadAndCheckIn sends the edited file back as a new version. Failures come back as null or as
 * Result3 errors and are logged. openCmisSession also leaves a localized message in the shared
 * static lastErrorMessage. Cache files are encrypted when a key is given, and checkInDocument
 * needs that same key to decrypt the file before upload. A checkout taken by downloadToCache stays
 * open until uploadAndCheckIn checks it in or cancels it.
 */
package unnamed;

import android.content.Context;

import com.cyroria.signatus.R;
import com.cyroria.signatus.common.cryptoutils.Crypto;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.ObjectId;
import org.apache.chemistry.opencmis.client.api.Repository;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.api.SessionFactory;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.apache.chemistry.opencmis.commons.exceptions.CmisConnectionException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisObjectNotFoundException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisRuntimeException;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.ContentStreamImpl;

public final class CmisDmsUtils {

  /**
   * Single logger shared by all the static methods under the tag "DMSUtils".
   */
  public static final Logger2 log = new Logger2("DMSUtils");

  /**
   * Static and shared by all callers. Only openCmisSession writes it: it clears the field at its
   * start and sets it in its catch blocks, so getLastError reports the outcome of the latest
   * openCmisSession call.
   */
  public static String lastErrorMessage;

  public CmisDmsUtils() {
  }

  public static String getLastError() {
    return lastErrorMessage;
  }

  /**
   * Exceptions from the repository propagate to the caller, unlike in cancelCheckoutIfNeeded.
   */
  public static void cancelCheckout(Document doc) {
    doc.cancelCheckOut();
  }

  /**
   * Does nothing when no checkout was taken. It logs and swallows its own failure, so the caller
   * still returns its original error.
   */
  private static void cancelCheckoutIfNeeded(final boolean checkOutNeeded, final Document doc) {
    if (!checkOutNeeded) {
      return;
    }
    try {
      cancelCheckout(doc);
    } catch (Exception e) {
      log.errorWithException("Could not cancelCheckout CMIS document.", e);
    }
  }

  /**
   * Opens a CMIS session for the given user.
   *
   * @param ctx        application context
   * @param userName   user name
   * @param password   user's password
   * @param baseUrl    DMS base url
   * @param suppressed if true, errors are only logged as warnings without the exception
   * @return Ready to use CMIS session or null if problem
   */
  public static Session openCmisSession(final Context ctx, final String userName,
      final char[] password, final String baseUrl, final boolean suppressed) {
    // Cleared first, so a successful call leaves getLastError returning null.
    lastErrorMessage = null;
    final SessionFactory factory = SessionFactoryImpl.newInstance();
    final Map<String, String> parameter = new HashMap<>();
    parameter.put("org.apache.chemistry.opencmis.user", userName);
    // The char[] password is turned into a String here, because the parameter map only holds
    // strings.
    parameter.put("org.apache.chemistry.opencmis.password", new String(password));
    parameter.put("org.apache.chemistry.opencmis.binding.atompub.url", baseUrl);
    parameter.put("org.apache.chemistry.opencmis.binding.spi.type", BindingType.ATOMPUB.value());
    // Values are in milliseconds: 15 s to connect and 60 s to read.
    parameter.put("org.apache.chemistry.opencmis.binding.connecttimeout", "15000");
    parameter.put("org.apache.chemistry.opencmis.binding.readtimeout", "60000");
    parameter.put("org.apache.chemistry.opencmis.objectfactory.classname", "org.alfresco.cmis.client.impl.AlfrescoObjectFactoryImpl");
    try {
      // Only the first repository found is used. An empty list makes get(0) throw
      // IndexOutOfBoundsException, which ends in the last catch as dms_error_unknown.
      final List<Repository> repositories = factory.getRepositories(parameter);
      final Repository repository = repositories.get(0);
      // The repository id has to be in the map before createSession, which is why the repository
      // lookup comes first.
      parameter.put("org.apache.chemistry.opencmis.session.repository.id", repository.getId());
      return factory.createSession(parameter);
    } catch (CmisConnectionException p) {
      lastErrorMessage = ctx.getString(R.string.dms_error_connection);
      if (!suppressed) {
        log.errorWithException(lastErrorMessage, p);
      } else {
        log.warn(lastErrorMessage);
      }
      return null;
    } catch (CmisRuntimeException p) {
      lastErrorMessage = ctx.getString(R.string.dms_error_runtime);
      if (!suppressed) {
        log.errorWithException(lastErrorMessage, p);
      } else {
        log.warn(lastErrorMessage);
      }
      return null;
    } catch (CmisObjectNotFoundException p) {
      lastErrorMessage = ctx.getString(R.string.dms_error_object_not_found);
      if (!suppressed) {
        log.errorWithException(lastErrorMessage, p);
      } else {
        log.warn(lastErrorMessage);
      }
      return null;
    } catch (Exception p) {
      lastErrorMessage = ctx.getString(R.string.dms_error_unknown);
      if (!suppressed) {
        log.errorWithException(lastErrorMessage, p);
      } else {
        log.warn(lastErrorMessage);
      }
      return null;
    }
  }

  /**
   * Fetches the node, optionally checks it out, and writes its content into cacheDirectory under
   * the node's own name, encrypted with key when key is non-null. It never throws: every failure
   * comes back as a Result3 error. With checkOutNeeded, the result holds the working copy and its
   * id instead of the original node.
   */
  public static Result3<CmisDocumentData> downloadToCache(final Context context,
      final String nodeId, final Session session,
      final String cacheDirectory,
      final byte[] key,
      final boolean checkOutNeeded) {
    final CmisDocumentData result = new CmisDocumentData();
    final String fileName;
    try {
      // Checked inside the try, but returned directly with MISSING_PARAMETER rather than the
      // generic checkout error.
      if (nodeId == null) {
        return Result3.error(ErrorCode.MISSING_PARAMETER, "Cannot download null file node!");
      }
      final ObjectId nodeObjectId = session.createObjectId(nodeId);
      final CmisObject node = session.getObject(nodeObjectId);
      if (node == null) {
        final String errMsg = "Bad CMIS file node:" + nodeId;
        log.error(errMsg);
        return Result3.error(ErrorCode.ERROR, errMsg);
      }
      // The name is read from the original node before any checkout, and it becomes the cache file
      // name.
      fileName = node.getName();
      final String checkedOutObjectId;
      if (checkOutNeeded) {
        // A node that is not a Document fails this cast with ClassCastException. The outer catch
        // reports it as dms_error_checkout_failed.
        final Document doc = (Document) node;
        final ObjectId oId = doc.checkOut();
        // checkOut only returns an id, so the working copy is looked up by that id to get a
        // Document.
        final Document workingCopy = (Document) session.getObject(oId);
        if (workingCopy == null) {
          log.error("Error checkout document :" + nodeId);
          return Result3.error(ErrorCode.ERROR, context.getString(R.string.dms_error_checkout));
        }
        result.setDocument(workingCopy);
        checkedOutObjectId = workingCopy.getId();
      } else {
        result.setDocument((Document) node);
        checkedOutObjectId = node.getId();
      }
      // This is the working copy's id after a checkout, and the node's own id otherwise.
      result.setCheckedOutDocumentId(checkedOutObjectId);
      if (fileName == null) {
        log.error("CMIS document has no filename!");
        return Result3.error(ErrorCode.ERROR, context.getString(R.string.dms_error_missing_filename));
      }
    } catch (Exception e) {
      log.errorWithException("Error checkout", e);
      return Result3.error(ErrorCode.UNEXPECTED_ERROR, context.getString(R.string.dms_error_checkout_failed));
    }
    // The repository name is joined to the directory as it stands, so a name that contains ".." or
    // separators could point elsewhere. The check below rejects such names.
    final String cacheFilePath = cacheDirectory + "/" + fileName;
    try {
      // For example, directory "/c" and name "../x" give "/c/../x", which resolves to "/x". That
      // path does not start with "/c/", so the download is refused.
      if (!isInsideDirectory(cacheDirectory, cacheFilePath)) {
        log.error("CMIS document filename points outside the cache: " + fileName);
        // The checkout is undone on each failure after this point, so the repository is not left
        // holding a working copy that nothing will check in.
        cancelCheckoutIfNeeded(checkOutNeeded, result.getDocument());
        return Result3.error(ErrorCode.ERROR, context.getString(R.string.dms_error_save_file) + fileName);
      }
    } catch (IOException e) {
      log.errorWithException("Error save file", e);
      cancelCheckoutIfNeeded(checkOutNeeded, result.getDocument());
      return Result3.error(ErrorCode.UNEXPECTED_ERROR, context.getString(R.string.dms_error_save_file) + fileName);
    }
    final InputStream inputStream;
    try {
      // The content is read from the stored document, which is the working copy when a checkout
      // was taken.
      inputStream = result.getDocument().getContentStream().getStream();
    } catch (Exception e) {
      log.errorWithException("Error download", e);
      cancelCheckoutIfNeeded(checkOutNeeded, result.getDocument());
      return Result3.error(ErrorCode.UNEXPECTED_ERROR, context.getString(R.string.dms_error_download));
    }
    try {
      log.info("Writing (encrypted) file: " + cacheFilePath + " to cache:" + cacheDirectory);
      // The whole content is read into memory and the stream is closed. The plaintext bytes the
      // method returns are not used here.
      writeEncryptedFile(cacheFilePath, inputStream, key);
      result.setFilePath(cacheFilePath);
      // The key is kept with the result so that checkInDocument can later decrypt the cache file
      // with the same key.
      result.setKey(key);
    } catch (Exception e) {
      log.errorWithException("Error save file", e);
      cancelCheckoutIfNeeded(checkOutNeeded, result.getDocument());
      return Result3.error(ErrorCode.UNEXPECTED_ERROR, context.getString(R.string.dms_error_save_file) + fileName);
    }
    return Result3.success(result);
  }

  /**
   * Both paths are made canonical, which resolves "." and ".." and can throw IOException. The file
   * counts as inside only if its canonical path begins with the directory's canonical path.
   */
  private static boolean isInsideDirectory(final String directory, final String filePath) throws IOException {
    final File base = new File(directory + "/").getCanonicalFile();
    final File target = new File(filePath).getCanonicalFile();
    String basePath = base.getPath();
    // The trailing separator stops a sibling from matching. Without it, "/data/cache2/a" would
    // pass for base "/data/cache".
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    return target.getPath().startsWith(basePath);
  }

  /**
   * Writes local file to currently checked out CMIS document (new document
   * version).
   *
   * @param updatedDocument updated version of document that is currently checked out
   * @param properties      properties of document
   * @param localFile       local file to upload to CMIS repository
   * @param mimeType        document's content type
   * @param key             key to decrypt document, or null if the file is not encrypted
   * @return CMIS ID of upload document (new version)
   */
  public static String checkInDocument(final Document updatedDocument,
      final Map<String, Object> properties,
      final VirtualFile localFile, final String mimeType,
      final byte[] key)
      throws IOException {
    final ContentStreamImpl content = new ContentStreamImpl();
    content.setMimeType(mimeType);
    final long size;
    if (key != null) {
      // encrypted - decrypt to memory
      final byte[] raw = localFile.readBytes();
      final byte[] fileContent = Crypto.decrypt(raw,
              key, null, 0);
      final ByteArrayInputStream encryptedInputStream = new ByteArrayInputStream(fileContent);
      content.setStream(encryptedInputStream);
      // The stream has not been read yet, so available() equals fileContent.length.
      size = encryptedInputStream.available();
    } else {
      // not encrypted
      content.setStream(localFile.openInputStream());
      // Unencrypted files are streamed straight from disk, and the declared length is the file
      // size.
      size = localFile.getSize();
    }
    content.setLength(BigInteger.valueOf(size));
    // The first argument, true, checks in as a major version with a fixed comment. The returned
    // ObjectId is the id of the new version.
    final ObjectId newDoc = updatedDocument.checkIn(true, properties, content, "eSign: Signed document!");
    return newDoc.getId();
  }

  public static Result3<String> uploadAndCheckIn(final Document document,
      final Map<String, Object> properties, final String localFilePath,
      final String mimeType, final byte[] cacheKey) {
    try {
      final String uploadedDocId = checkInDocument(document, properties, new FileEntry(localFilePath), mimeType, cacheKey);
      log.info("Updated CMIS doc with ID:" + uploadedDocId);
      return Result3.success(uploadedDocId);
    } catch (Exception e1) {
      // Any failure in reading, decrypting or checking in releases the checkout, so the document
      // is not left locked.
      String message = "Could not upload doc to DMS. Canceling checkout.";
      log.errorWithException(message, e1);
      try {
        cancelCheckout(document);
      } catch (Exception e2) {
        // The message is replaced when the cancel also fails, so the returned error tells the
        // caller that the checkout may still be open.
        message = "Could not cancelCheckout CMIS document.";
        log.errorWithException(message, e1);
      }
      return Result3.error(ErrorCode.UNEXPECTED_ERROR, message);
    }
  }

  /**
   * Writes encrypted file and returns read content.
   *
   * @param filePath        file to write to
   * @param contentStream   file content
   * @param key             encryption key, or null to write the content unencrypted
   * @return raw read data (not encrypted!)
   */
  public static byte[] writeEncryptedFile(String filePath, InputStream contentStream, byte[] key) throws IOException {
    // The whole stream is buffered before the file is opened, and the input is closed before
    // anything is written.
    final byte[] data = StreamUtils.readFully(contentStream);
    contentStream.close();

    File file = new File(filePath);
    // FileOutputStream creates the file or truncates an existing one.
    OutputStream out = new FileOutputStream(file);
    if (key != null)
      out.write(Crypto.encrypt(data, key, null, 0));
    else
      out.write(data);
    out.close();
    // Returns the plaintext bytes, not the bytes written to disk, even when a key was used.
    return data;
  }
}

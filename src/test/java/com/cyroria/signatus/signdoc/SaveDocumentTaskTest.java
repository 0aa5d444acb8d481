/*
 * Runs SaveDocumentTask's doInBackground directly on the test thread three times: a plain save, an
 * encrypted save and a save from a missing source. A null return means success and a string is the
 * error message; getKey tells which kind of save ran.
 */
package com.cyroria.signatus.signdoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyroria.signatus.common.cryptoutils.Crypto;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import unnamed.FormPdf;

@RunWith(RobolectricTestRunner.class)
public class SaveDocumentTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesPlainOrEncryptedWithTheTaskKey() throws Exception {
        File source = FormPdf.write(tmp.newFile("form.pdf"));
        byte[] content = Files.readAllBytes(source.toPath());

        File plain = new File(tmp.getRoot(), "plain.pdf");
        SaveDocumentTask plainTask = new SaveDocumentTask(source.getPath(), plain.getPath(), false, RuntimeEnvironment.getApplication());
        assertNull(plainTask.doInBackground());
        // A plain save makes no key, and its output must equal the source byte for byte.
        assertNull(plainTask.getKey());
        assertArrayEquals(content, Files.readAllBytes(plain.toPath()));

        File encrypted = new File(tmp.getRoot(), "encrypted.pdf");
        SaveDocumentTask task = new SaveDocumentTask(source.getPath(), encrypted.getPath(), true, RuntimeEnvironment.getApplication());
        assertNull(task.doInBackground());
        // The key is 32 bytes, i.e. 256 bits, and decrypting the written file with it must give
        // back the source bytes exactly.
        assertEquals(32, task.getKey().length);
        assertArrayEquals(content, Crypto.decrypt(Files.readAllBytes(encrypted.toPath()), task.getKey(), null, 0));

        // The source path names a file that was never created, so the task has nothing to read
        // from.
        SaveDocumentTask missing = new SaveDocumentTask(new File(tmp.getRoot(), "none.pdf").getPath(), encrypted.getPath(), false, RuntimeEnvironment.getApplication());
        // The failure comes back as the returned string, not as an exception.
        assertEquals("Cannot get working byte buffer to write!", missing.doInBackground());
    }
}

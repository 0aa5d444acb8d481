/*
 * Runs an OCR scan by loading an engine class by name at runtime and turns the scan result into an
 * ok or cancel action. The scan starts once the service is bound, and its result comes back
 * through onActivityResult. A fresh engine instance parses that result.
 */
package com.cyroria.signatus.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.cyroria.signatus.R;

import unnamed.BaseMenuActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.OcrEngine;
import unnamed.OcrEntry;

public class OcrActivity extends BaseMenuActivity
{
    public static final Logger LOG = LoggerFactory.getLogger("OcrActivity");

    @Override
    public void onServiceBind()
    {
        LOG.debug("onServiceBind");

        // A null engine means createOcr has already reported cancel and finished the activity, so
        // nothing more is done.
        final OcrEngine ocr = createOcr();
        if (ocr == null)
        {
            return;
        }

        final OcrEntry entry = getEntryFromIntent(OcrEntry.class);
        ocr.startScan(this, entry.getConfig());
    }

    @Override
    public void handleMessage(final Message msg)
    {
    }

    /**
     * Loads the engine through reflection with its no-argument constructor. If that fails for any
     * reason, it shows a toast, reports cancel, finishes and returns null. Callers must check for
     * null.
     */
    public final OcrEngine createOcr()
    {
        try
        {
            return (OcrEngine)Class
                    .forName("com.cyroria.signatus.blinkid.BlinkIdOcr")
                    .getDeclaredConstructor()
                    .newInstance();
        }
        catch (Exception e)
        {
            Toast.makeText(this, "BlinkID is not supported!", Toast.LENGTH_LONG).show();
            LOG.error("BlinkID lib not found", e);
            runAction(R.id.action_cancel);
            finish();
            return null;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        LOG.debug("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        final OcrEngine ocr = createOcr();
        if (ocr == null)
        {
            return;
        }

        // A non-null bundle is passed on with the ok action. A null one counts as a cancelled
        // scan, and either way the activity then finishes.
        final Bundle result = ocr.parseResult(requestCode, resultCode, data);
        if (result != null)
        {
            runActionWithBundle(R.id.action_ok, 0, result);
        }
        else
        {
            LOG.warn("Scan cancelled");
            runAction(R.id.action_cancel);
        }

        finish();
    }

    @Override
    public int getDefaultMenuId()
    {
        return R.menu.empty;
    }
}

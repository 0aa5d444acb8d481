/*
 * Uploads results in the background: each intent supplies a Messenger and a result string, which
 * go to a new UploadManager whose uploadAll does the work.
 */
package com.cyroria.signatus.product;

import android.app.IntentService;
import android.content.Intent;
import android.os.Messenger;

import unnamed.AppPreferences;
import unnamed.Logger2;

public class ProductUploadService extends IntentService {
	public static final Logger2 LOG = new Logger2(ProductUploadService.class.getSimpleName());

	public ProductUploadService() {
		super(ProductUploadService.class.getName());
	}

	@Override
	public void onHandleIntent(Intent intent) {
        LOG.debug("Start upload service :" + intent);

		// IntentService runs this on its worker thread one intent at a time; missing extras or a
		// wrong type throw inside the try and are only logged.
		try {
			final Messenger messenger = (Messenger) intent.getExtras().get("com.cyroria.signatus.MESSENGER");
			final AppPreferences settings = new AppPreferences(this);

            final UploadManager um = new UploadManager(messenger, this, settings);
			um.uploadAll((String)intent.getExtras().get("com.cyroria.signatus.RESULT"));
		} catch (Exception e) {
			LOG.errorWithException("Error execute service", e);
		}
	}

}

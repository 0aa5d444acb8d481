package com.cyroria.signatus.signdoc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.DrawInput;
import unnamed.SignatureBuilder;
import unnamed.SignatureSession;
import unnamed.WindowLayout;

/**
 * Starts signature capture through a launcher that setLauncher can replace.
 */
public class SignActivityFactory {

    public static final Logger LOG = LoggerFactory.getLogger("SignActivityFactory");

	public static final SignLauncher defaultLauncher = new DefaultSignLauncher();
	public static SignLauncher launcher = defaultLauncher;
	
	public static class DefaultSignLauncher implements SignLauncher {

		/**
		 * Settings reach NonSPenSignatureActivity through static setters. They must be set before
		 * the intent starts and apply to whichever instance runs next. dateFormat is not used
		 * here.
		 */
		@Override
		public void startActivity(Context ctx, SignActivityCallbacks callbacks, SignatureSession form, String dateFormat, WindowLayout windowLayout) {

			// Setup callback handler
			NonSPenSignatureActivity.setResultCallback(new HandActivityListener(callbacks, ctx));
			// Select pen type
			NonSPenSignatureActivity.setPenType(DrawInput.isDrawModeEnabled());
			// Set window layout
			NonSPenSignatureActivity.setWindowLayout(windowLayout);
            //set listener for tracking touching out of the sign area
            NonSPenSignatureActivity.setOutOfAreaListenerEnabled(form.isBusy());
			// Start
			Intent intent = new Intent(ctx, NonSPenSignatureActivity.class);
            // SINGLE_TOP reuses the activity if it is already on top, instead of stacking a second
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			ctx.startActivity(intent);
		}
		
	}

    public static void setLauncher(SignLauncher launcher) {
        SignActivityFactory.launcher = launcher;
    }
	
	public static void launch(Context ctx, SignActivityCallbacks callbacks, SignatureSession form, String dateFormat, WindowLayout
            windowLayout) {
		// Uses whichever launcher setLauncher installed last.
		launcher.startActivity(ctx, callbacks, form, dateFormat, windowLayout);
	}

	public interface SignLauncher {
		public void startActivity(Context ctx, SignActivityCallbacks callbacks, SignatureSession form, String dateFormat, WindowLayout windowLayout);
	}
	
	public interface ResultHandler {
		public void handle(SignatureBuilder result);
	}
	
	/**
	 * With HandActivityListener, success runs onSave, then onSignResult, then onFinished(true).
	 * Failure runs onError, then onCancel, then onFinished(false).
	 */
	public interface SignActivityCallbacks  {
		// Signature process failed or aborted.
		public void onCancel();
		// Signature process had error.
		public void onError(String message);
		/**
		 * Called before the signing result is delivered.
		 */
		public void onSave();
        /**
         * Signing completed successfully.
         * onSave() was called before this.
         */
        public void onSignResult(Bundle result);
        // Called as last. Indicates if result is available over
        // callback call 'onSignResult'
        public void onFinished(boolean success);
	}

    /**
     * Always returns the built-in launcher, not the one installed through setLauncher.
     */
    public static SignLauncher getLauncher() {
        return defaultLauncher;
    }

    public interface SignListener {
        void onCancelled();
        void onSigned(Bundle b);
    }
}

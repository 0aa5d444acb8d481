/*
 * Hosts a drawing fragment for one-page annotation and hands the drawn bitmap back through a
 * static callback shared by all instances. onCreate reads a DrawingEntry from the intent, builds
 * the fragment from it, and applies the color, maximum height and landscape settings when a
 * callback is set. The OK menu item requests the bitmap and finishes, while the home item asks for
 * confirmation before closing. The callback is read during creation, so it has to be set before
 * the activity starts for those settings to apply.
 */
package com.cyroria.signatus.annotation;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import com.cyroria.signatus.drawview.FreeDrawView;

import unnamed.AnnotationCallback;
import unnamed.BaseMenuActivity;
import unnamed.DrawFragment;
import unnamed.DrawingEntry;
import unnamed.LayoutIds;
import unnamed.Logger2;
import unnamed.PopupDefaults;
import unnamed.PopupHelper;
import unnamed.ResourceIds;
import unnamed.StringResources;
import unnamed.UiUtils;
import androidx.appcompat.app.ActionBar;

@Deprecated
public class AnnotationActivity extends BaseMenuActivity {

	public static final Logger2 log = new Logger2("AnnotationActivity");
	public DrawFragment drawFragment;
	public static AnnotationCallback callback;

	public static AnnotationCallback getCallback() {
		return callback;
	}

	private void closeActivity() {
		finish();
	}

	@Override
	public void onServiceBind() {
		runAction(ResourceIds.start);
	}

	@Override
	public void handleMessage(Message msg) {
	}

	public void requestCancel() {
		AnnotationCancelDialogs.confirmCancel(this, () -> closeActivity());
	}

	/**
	 * The bitmap arrives through a callback. Only a delivered bitmap closes the activity; an error
	 * leaves it open with a toast, so OK can be pressed again.
	 */
	public void submitDrawing() {
		try {
			drawFragment.getDrawView().requestBitmap(new FreeDrawView.BitmapCallback() {
				@Override
				public void onBitmap(Bitmap bitmap) {
					if (getCallback() != null) {
						getCallback().onBitmapReady(bitmap);
					}
					finish();
				}

				@Override
				public void onError() {
					PopupHelper.showLongToast(AnnotationActivity.this, "Error get bitmap");
				}
			});
		} catch (Exception e) {
			log.errorWithException("Error submit scanvas", e);
		}

	}

	/**
	 * Because finish is overridden, closeActivity, the null-entry path in onCreate and the bitmap
	 * path all report onFinished after the base finish runs.
	 */
	@Override
	public void finish() {
		super.finish();
		if (callback != null) {
			callback.onFinished();
		}
	}

	@Override
	public void onBackPressed() {
		// Back runs the cancel action before the default back handling and skips the confirmation
		// that the home item shows.
		runAction(ResourceIds.cancel);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_annotation);
		UiUtils.applyImmersiveMode(this);

		ActionBar actionBar = getSupportActionBar();

		if (callback != null) {
			UiUtils.setBackgroundColor(actionBar, callback.getColor());
		}

		DrawingEntry e = getEntryFromIntent(DrawingEntry.class);
		if (e == null) {
			log.error("DrawingActivityEntry is null. Finish activity");
			finish();

		} else {
			drawFragment = (DrawFragment) e.route();
			drawFragment.setPresenter(this);
			drawFragment.setPageCount(1);
			if (callback != null) {
				drawFragment.setMaxHeight(callback.getMaxHeight());
				drawFragment.setLandscape(callback.isLandscape());
			}
			getFragmentManager().beginTransaction().replace(ResourceIds.fragment_container, drawFragment).commitAllowingStateLoss();
			getSupportActionBar().setTitle(e.getTitle());
		}
            // Orientation is left unspecified on API level 26 (Build.VERSION_CODES.O) and locked
            // on every other level. This also runs after finish on the null-entry path.
            setRequestedOrientation(Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		PopupHelper.showLongToastRes(this, StringResources.annotation_title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(StringResources.annotation_title);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		try {
			if (itemId == android.R.id.home) {
				log.info("#Action 'Cancel' selected");
				requestCancel();
			} else if (itemId == ResourceIds.ok) {
				log.info("#Action 'OK' selected");
				submitDrawing();
			} else {
				return super.onOptionsItemSelected(item);
			}
		} catch (Exception e) {
			log.errorWithException("error OptionsItemSelected: " + e.getMessage(), e);
		}
		// Handled items report true, including those whose handler threw, so they are not passed
		// on.
		return true;
	}

	@Override
	public int getDefaultMenuId() {
		return PopupDefaults.annotation_menu;
	}
}

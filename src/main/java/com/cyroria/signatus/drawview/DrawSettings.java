/*
 * Connects the annotation settings views to values kept in a private SharedPreferences file and to
 * caller-supplied callbacks. These views are the alpha, pen-width and eraser-width seek bars, the
 * color bar, the three pen presets, the undo/redo/clear buttons and the two settings panels.
 * setupViews reads the stored values into seek bar positions and attaches the click listeners held
 * at that moment, so the clear/undo/redo setters must be called first. When a bar moves,
 * seekBarChangeListener or colorChangeListener converts the position, saves it and passes the
 * result to the matching ProgressListener. That listener must already be set, because it is called
 * without a null check. Menu selections toggle the pen and eraser panels, and undo/redo counts
 * enable or disable their buttons.
 */
package com.cyroria.signatus.drawview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.cyroria.signatus.drawview.ColorSeekBar.OnColorChangeListener;

import unnamed.Config;
import unnamed.ToolbarStateListener;
import unnamed.Logger2;
import unnamed.ResourceIds;

public class DrawSettings implements ToolbarStateListener{
	public static final Logger2	LOG			= new Logger2(DrawSettings.class.getSimpleName());
	/**
	 * Used when no "penWidth" is stored; setupViews turns 5 into progress (5 - 2) / 2 = 1, which
	 * reads back as width 4 once the bar reports it.
	 */
	public int			defaultPenWidth			= 5;
	/**
	 * Full opacity; maps to progress 255 - 5 = 250, the alpha bar's maximum.
	 */
	public int			defaultAlpha			= 255;
	/**
	 * Built from the configured RGB components and returned by getColor until a color has been
	 * saved.
	 */
	public int			defaultColor			=Color.rgb(Config.getAnnotationPenRed(),Config.getAnnotationPenGreen(),Config.getAnnotationPenBlue()) ;

	public final Activity		activity;
	public final SharedPreferences	preferences;

	public SeekBar			alphaSeekBar;
	public SeekBar			penWidthSeekBar;
	public SeekBar			eraserWidthSeekBar;
	public ColorSeekBar		colorSeekBar;

	/**
	 * Each receives the converted value only after it has been written to preferences.
	 */
	public ProgressListener	alphaListener;
	public ProgressListener	penWidthListener;
	public ProgressListener	eraserWidthListener;
	public ProgressListener	colorListener;

	/**
	 * Read only inside setupViews; assigning them later does not change the buttons.
	 */
	public OnClickListener	clearClickListener;
	public OnClickListener	undoClickListener;
	public OnClickListener	redoClickListener;

	/**
	 * Uses INVISIBLE rather than GONE, so the next onPenSelected moves the panel straight to
	 * VISIBLE.
	 */
	public final OnClickListener hideUpperPanelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			View view = findView(ResourceIds.penSettingsPanel);
			view.setVisibility(View.INVISIBLE);
		}

	};

	public final OnClickListener hideLowerPanelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			View view = findView(ResourceIds.eraserSettingsPanel);
			view.setVisibility(View.INVISIBLE);
		}
	};

	// Each preset button sets a pen width and alpha and highlights itself
	public final OnClickListener toolSelectClickListener = new OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			// These are progress values, not final widths or alphas: pen progress 1, 5, 20 become
			// widths 4, 12, 42, and alpha progress 250 or 80 becomes 255 or 85. An id matching no
			// preset keeps 1 and 250.
			int penValue = 1;
			int alphaValue = 250;
			if (id == ResourceIds.penPresetThin) {
				setViewsAlpha(1, id);
				setViewsAlpha(0.4f, ResourceIds.penPresetMedium, ResourceIds.penPresetHighlighter);
			} else if (id == ResourceIds.penPresetMedium) {
				setViewsAlpha(1, id);
				setViewsAlpha(0.4f, ResourceIds.penPresetThin, ResourceIds.penPresetHighlighter);
				penValue = 5;

			} else if (id == ResourceIds.penPresetHighlighter) {
				setViewsAlpha(1, id);
				setViewsAlpha(0.4f, ResourceIds.penPresetThin, ResourceIds.penPresetMedium);
				penValue = 20;
				alphaValue = 80;

			}
			// Changing the progress fires onProgressChanged, so a preset is saved and reported by
			// the same path as a drag; an unchanged value fires nothing.
			penWidthSeekBar.setProgress(penValue);
			alphaSeekBar.setProgress(alphaValue);
		}
	};

	public final OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		// The alpha bar maps progress 0..250 to 5..255; the other bars map 0..39 to 2..80 via
		// progress * 2 + 2. Any bar that is neither alpha nor pen width is treated as the eraser
		// bar. fromUser is ignored.
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			int result;
			ProgressListener listener;
			if (seekBar.getId() == alphaSeekBar.getId()) {
				result = progress * 1 + 5;
				saveAlpha(result);
				listener = alphaListener;
			} else {
				result = progress * 2 + 2;
				if (seekBar.getId() == penWidthSeekBar.getId()) {
					savePenWidth(result);
					listener = penWidthListener;
				} else {
					saveEraserWidth(result);
					listener = eraserWidthListener;
				}
			}
			listener.onValueChanged(result);
		}

	};

    public OnColorChangeListener colorChangeListener = new OnColorChangeListener() {

        @Override
        public void onColorChanged(int color, int i1) {
            // Saves first, then forwards the color int; the second callback argument is unused.
            saveColor(color);
            colorListener.onValueChanged(color);
        }
    };


	public DrawSettings(Activity activity) {
		this.activity = activity;
		// MODE_PRIVATE keeps the file to this app, so stored settings outlive this object and are
		// read by the next instance.
		this.preferences = activity.getSharedPreferences("annotationSettingsPref", Activity.MODE_PRIVATE);
	}

	public void setClearClickListener(OnClickListener clearClickListener) {
		this.clearClickListener = clearClickListener;
	}

	public void setUndoClickListener(OnClickListener undoClickListener) {
		this.undoClickListener = undoClickListener;
	}

	public void setRedoClickListener(OnClickListener redoClickListener) {
		this.redoClickListener = redoClickListener;
	}

	/**
	 * Ids with no view in the activity are skipped.
	 */
	public final void setViewsAlpha(float k, int... ids) {
		for (int id : ids) {
			final View v = findView(id);
			if (v != null) {
				v.setAlpha(k);
			}
		}
	}
	
	@Override
	public void onUndoStateChanged(int undoCount) {
		// Any nonzero count enables the button; zero disables it.
		findView(ResourceIds.undoButton).setEnabled(undoCount != 0);
	}

	@Override
	public void onRedoStateChanged(int redoCount) {
		findView(ResourceIds.redoButton).setEnabled(redoCount != 0);
	}

	/**
	 * GONE puts both panels at the start of the toggle cycle in onPenSelected/onEraserSelected, so
	 * the first selection afterwards leaves them invisible.
	 */
	public void hidePanels() {
		findView(ResourceIds.penSettingsPanel).setVisibility(View.GONE);
		findView(ResourceIds.eraserSettingsPanel).setVisibility(View.GONE);
	}

	public final View findView(int id) {
		return activity.findViewById(id);
	}

	public int getAlpha() {
		return preferences.getInt("alpha", defaultAlpha);
	}

	public int getColor() {
		return preferences.getInt("color", defaultColor);
	}

	public int getEraserWidth() {
		// Default 40 becomes progress (40 - 2) / 2 = 19.
		return preferences.getInt("eraserWidth", 40);
	}

	public int getPenWidth() {
		return preferences.getInt("penWidth", defaultPenWidth);
	}

	/**
	 * Applies the inverse of the onProgressChanged mappings. Each bar's progress is set before its
	 * listener is attached, so this initial positioning neither saves nor notifies.
	 */
	public void setupViews() {
		alphaSeekBar = (SeekBar) findView(ResourceIds.alphaSeekBar);
		alphaSeekBar.setMax(250);
		int result = (getAlpha() - 5) / 1;
		alphaSeekBar.setProgress(result);
		alphaSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		penWidthSeekBar = (SeekBar) findView(ResourceIds.penWidthSeekBar);
		penWidthSeekBar.setMax(39);
		result = (getPenWidth() - 2) / 2;
		penWidthSeekBar.setProgress(result);
		penWidthSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		eraserWidthSeekBar = (SeekBar) findView(ResourceIds.eraserWidthSeekBar);
		eraserWidthSeekBar.setMax(39);
		result = (getEraserWidth() - 2) / 2;
		eraserWidthSeekBar.setProgress(result);
		eraserWidthSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		colorSeekBar = (ColorSeekBar) findView(ResourceIds.colorSeekBar);
		colorSeekBar.setColor(getColor());
		colorSeekBar.setOnColorChangeListener(colorChangeListener);

		findView(ResourceIds.undoButton).setOnClickListener(undoClickListener);
		findView(ResourceIds.redoButton).setOnClickListener(redoClickListener);
		findView(ResourceIds.clearButton).setOnClickListener(clearClickListener);
		findView(ResourceIds.closeEraserSettingsButton).setOnClickListener(hideLowerPanelClickListener);
		findView(ResourceIds.closePenSettingsButton).setOnClickListener(hideUpperPanelClickListener);

		View pen = findView(ResourceIds.penPresetThin);
		pen.setOnClickListener(toolSelectClickListener);
		// Only the selected state is set here; the presets' alphas change only when one is
		// clicked.
		pen.setSelected(true);
		findView(ResourceIds.penPresetMedium).setOnClickListener(toolSelectClickListener);
		findView(ResourceIds.penPresetHighlighter).setOnClickListener(toolSelectClickListener);

	}

	/**
	 * Highlights the eraser icon, dims the pen icon, closes the pen panel and advances the eraser
	 * panel's visibility, then returns the stored eraser width.
	 */
	public int onEraserSelected(Menu optionsMenu, MenuItem item) {
		setIconAlpha(item, 255);
		setIconAlpha(optionsMenu.findItem(ResourceIds.menuPen), 128);
		findView(ResourceIds.penSettingsPanel).setVisibility(View.GONE);
		View view = findView(ResourceIds.eraserSettingsPanel);
		int visibility = view.getVisibility();
		// Cycles GONE to INVISIBLE, INVISIBLE to VISIBLE, VISIBLE back to INVISIBLE.
		if (visibility == View.GONE) {
			view.setVisibility(View.INVISIBLE);
		} else if (visibility == View.INVISIBLE) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}

		return getEraserWidth();
	}

	public int onPenSelected(Menu optionsMenu, MenuItem item) {
		setIconAlpha(item, 255);
		setIconAlpha(optionsMenu.findItem(ResourceIds.menuEraser), 128);
		findView(ResourceIds.eraserSettingsPanel).setVisibility(View.GONE);
		View view = findView(ResourceIds.penSettingsPanel);
		int visibility = view.getVisibility();
		if (visibility == View.GONE) {
			view.setVisibility(View.INVISIBLE);
		} else if (visibility == View.INVISIBLE) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}

		// The caller receives the stored width, not the current seek bar position.
		return getPenWidth();

	}

	/**
	 * k is a Drawable alpha in 0..255; a null menu item is ignored.
	 */
	public final void setIconAlpha(MenuItem item, int k) {
		if (item != null) {
			Drawable i = item.getIcon();
			i.setAlpha(k);
		}
	}

	public final boolean saveAlpha(int alpha) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("alpha", alpha);
        // commit writes synchronously and returns whether the write succeeded; onProgressChanged
        // does not use the result.
        return editor.commit();
	}

	public final boolean savePenWidth(int alpha) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("penWidth", alpha);
        return editor.commit();
	}

	public final boolean saveEraserWidth(int alpha) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("eraserWidth", alpha);
        return editor.commit();
	}

	public final boolean saveColor(int alpha) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("color", alpha);
        return editor.commit();
	}

	public void setAlphaListener(ProgressListener alphaListener) {
		this.alphaListener = alphaListener;
	}

	public void setPenWidthListener(ProgressListener penWidthListener) {
		this.penWidthListener = penWidthListener;
	}

	public void setEraserWidthListener(ProgressListener eraserWidthListener) {
		this.eraserWidthListener = eraserWidthListener;
	}

	public void setColorListener(ProgressListener colorListener) {
		this.colorListener = colorListener;
	}

	/**
	 * Receives an alpha in 5..255, a width in 2..80, or a packed color int, depending on which
	 * setter registered it.
	 */
	public interface ProgressListener {
		public void onValueChanged(int value);
	}
}

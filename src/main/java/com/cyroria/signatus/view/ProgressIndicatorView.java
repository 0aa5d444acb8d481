/*
 * Step indicator that pairs a progress bar with a row of numbered labels. updateProgress sets the
 * bar, rebuilds one label per step and sets layoutPending. Spacing needs measured widths, so
 * onLayout then calls layoutLabels, which spreads the labels evenly across the bar. The children
 * come from the layout inflated in onFinishInflate and are looked up lazily, so the getters need
 * that inflation first.
 */
package com.cyroria.signatus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ColorIds;
import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.StringIds;

public class ProgressIndicatorView extends LinearLayout {
	
	public RelativeLayout relativeLayout = null;
	
	public ProgressBar progressBar = null;
	
	public ProgressIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private ProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = (ProgressBar) this
					.findViewById(IdResources.progress_bar);
		}
		return progressBar;
	}
	
	private RelativeLayout getRelativeLayout() {
		if (relativeLayout == null) {
			relativeLayout = (RelativeLayout) this
					.findViewById(IdResources.labels_layout);
		}
		return relativeLayout;
	}
	
	public int measureWidth = 0;
	public int measureHeight = 0;
	
	/**
	 * Set by updateProgress so the next onLayout positions the new labels once they have widths.
	 */
	public boolean layoutPending;
	
	public final void layoutLabels() {
		if (getRelativeLayout().getChildCount() == 0) {
			return;
		}
		
		int progressWidth = getProgressBar().getWidth();
		int firstLabel = getRelativeLayout().getChildAt(0).getWidth();

		// Example: a 500 px bar with a 40 px first label leaves 460 px; with max 4 each segment is
		// 460 / 4 = 115 px, and integer division drops any remainder.
		int availableForLabels = progressWidth - firstLabel;
		
		int increaseSpaceBy = getProgressBar().getMax();
		
		// A max of zero, which is a single step, would divide by zero, so the labels then keep
		// their default placement.
		if (increaseSpaceBy != 0) {
			int one_individual_segement = availableForLabels
					/ increaseSpaceBy;
			
			positionLabels(firstLabel, one_individual_segement);
			positionLastLabel(one_individual_segement);
		}
	}
	
	/**
	 * Each start margin is the segment minus half this label's width and half the previous label's
	 * width, so the label centres fall one segment apart; with 40 px labels that is 115 - 20 - 20
	 * = 75. Only children 1 to count-2 are set here, and the last child is handled by
	 * positionLastLabel.
	 */
	public final void positionLabels(int prevoiusWidth, int oneSegement) {
		int label_spaces_count = getRelativeLayout().getChildCount() - 1;
		
		for (int i = 1; i < label_spaces_count; i++) {

			TextView current = (TextView) getRelativeLayout()
					.getChildAt(i);

			int this_width = current.getWidth();

			int gaplength = oneSegement - (this_width / 2)
					- (prevoiusWidth / 2);
			int gap_plus_overlap = Math.round(gaplength);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) current
					.getLayoutParams();
			params.setMarginStart(gap_plus_overlap);
			current.setLayoutParams(params);
			prevoiusWidth = this_width;
		}
	}
	
	public final void positionLastLabel(int oneSegement) {
		int label_count = getRelativeLayout().getChildCount();
		TextView last_rounxLabel = (TextView) getRelativeLayout()
				.getChildAt(label_count - 1);
		// The last label is offset by a full segment less its own width, for example 115 - 40 =
		// 75.
		int mend = Math.round(oneSegement - last_rounxLabel.getWidth());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) last_rounxLabel
				.getLayoutParams();
		params.setMarginStart(mend);
		last_rounxLabel.setLayoutParams(params);
	}
	
	public final void placeLabel(TextView newLabel, int rightOf) {
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Zero means there is no predecessor, so only the first label lacks a RIGHT_OF rule.
		if (rightOf > 0) {
			relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, rightOf);
		}
		newLabel.setLayoutParams(relativeLayoutParams);
	}
	
	public final TextView createLabel(int position) {
		LayoutInflater layoutInflator = LayoutInflater.from(getContext());
		TextView label = (TextView) layoutInflator.inflate(
				LayoutIds.progress_label, null)
				.findViewById(IdResources.label_text);
		label.setId(View.generateViewId());
		label.setText(position + "");
		return label;
	}
	
	public final void buildLabels(int progress, int max) {
		
		if (getRelativeLayout().getChildCount() > 0) {
			getRelativeLayout().removeAllViews();
		}
		int base_index = 0;
		// Builds max + 1 labels numbered from 1. Labels before the zero-based progress index get
		// the passed background, and the label at that index gets the current background and text
		// colour.
		for (int i = 0; i <= max; i++) {
			TextView newRoundLabel = createLabel(i + 1);
			
			if (i == progress) {
				newRoundLabel
						.setBackgroundResource(StringIds.current_label_background);
				
				newRoundLabel.setTextColor(this.getResources().getColor(
								ColorIds.current_label_text));
			}
			
			if (i < progress) {
				newRoundLabel.setBackgroundResource(StringIds.passed_label_background);
			}
			
			placeLabel(newRoundLabel, base_index);
			base_index = newRoundLabel.getId();
			getRelativeLayout().addView(newRoundLabel);
		}
	}
	
	public boolean updateProgress(int progress, int max) {
		
		if (progress <= 0 || max <= 0) {
			setVisibility(View.INVISIBLE);
			return false;
		}
		
		// convert to zero-based indices
		if (progress > 0) {
			progress--;
		}
		if (max > 0) {
			max--;
		}
		
		getProgressBar().setMax(max);
		getProgressBar().setProgress(progress);
		setVisibility(View.VISIBLE);
		
		buildLabels(progress, max);
		
		refreshDrawableState();
		
		layoutPending = true;
		return true;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater layoutInflator = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflator.inflate(
				LayoutIds.progress_indicator, this);
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if (layoutPending || changed) {
			layoutLabels();
			layoutPending = false;
		}
		
		// layoutLabels has already filled the relativeLayout field on this path, so it is read
		// directly here; the row is re-measured with the specs stored by onMeasure and laid out in
		// place.
		if (changed) {
			relativeLayout.measure(measureWidth, measureHeight);
			relativeLayout.layout(relativeLayout.getLeft(),
					relativeLayout.getTop(), relativeLayout.getRight(),
					relativeLayout.getBottom());
		}
	}
	
	@Override
	public synchronized void onMeasure(int widthSpec, int heightSpec) {
		measureWidth = widthSpec;
		measureHeight = heightSpec;
		super.onMeasure(widthSpec, heightSpec);
	}
	
}

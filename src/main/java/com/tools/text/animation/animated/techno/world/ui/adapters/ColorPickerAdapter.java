/*
 * Shows a list of legend colour pairs as swatches in a RecyclerView and keeps one selected index,
 * drawn by shrinking that row's foreground sample. A tap on a row goes to toggleSelection, which
 * moves the index, rebinds the old and new rows and hands the chosen LegendColor to the registered
 * listener. Rows pop in with a staggered scale-up until the first of those animations ends, after
 * which binds show rows at full size straight away.
 */
package com.tools.text.animation.animated.techno.world.ui.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.meltatia.androidbridge.models.SXLegendProject.LegendColor;
import com.tools.text.animation.animated.techno.world.R;

import java.util.List;

@SuppressLint("NewApi") public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.LegendColorViewHolder> {

	/**
	 * Shared by all instances; the overshoot makes each row grow slightly past full size before
	 * settling back.
	 */
	public static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
	public static final float SCALE_REDUCTION_SELECTION = 0.87f;
	public static final int ANIMATION_DELAY_FACTOR = 20;
	public static final int ANIM_DURATION = 300;

	private List<LegendColor> legendColors;
	/**
	 * -1 means nothing is selected, so no bound position matches it.
	 */
	private int selectedItem = -1;
	/**
	 * Set by LockAnimationsListener once any enter animation ends and never cleared.
	 */
	private boolean animationsLocked;
	private OnColorSelectedListener onColorSelectedListener;

	public ColorPickerAdapter(List<LegendColor> legendColors) {
		if (legendColors == null) {
			throw new IllegalArgumentException("legendColors must not be null");
		}
		// The list is held by reference; later changes by the caller are not reported to the
		// adapter.
		this.legendColors = legendColors;
	}

	@Override public LegendColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final LegendColorViewHolder legendColorViewHolder = new LegendColorViewHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.item_legend_color, parent, false));

		legendColorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The position is read at tap time rather than captured here, since a recycled
				// holder shows different positions over its life.
				toggleSelection(legendColorViewHolder.getAdapterPosition());
			}
		});
		return legendColorViewHolder;
	}

	@Override public void onBindViewHolder(LegendColorViewHolder viewHolder, int position) {

		runEnterAnimation(viewHolder.itemView, position);
		LegendColor legendColor = legendColors.get(position);
		viewHolder.tvTextColorSample.setTextColor(legendColor.fontColor);
		viewHolder.vForegroundSample.setBackgroundColor(legendColor.bgColor);
		viewHolder.vBackgroundSample.setBackgroundColor(legendColor.fontColor);

		// Both cases set the scale, so a recycled holder that last showed the selected row is
		// reset to full size.
		viewHolder.setSelected(selectedItem == position);
	}

	private void runEnterAnimation(View view, int position) {
		if (animationsLocked) return;

		{
			view.setScaleY(0);
			view.setScaleX(0);
			// Rows start at zero scale and grow to full size; the delay is 500 ms plus 20 ms per
			// position, so position 3 starts after 560 ms and rows cascade in order.
			view.animate().scaleY(1).scaleX(1).setStartDelay((ANIMATION_DELAY_FACTOR * position) + 500).setInterpolator(OVERSHOOT_INTERPOLATOR).setDuration(ANIM_DURATION)
					.setListener(new LockAnimationsListener()).start();
		}
	}

	@Override public int getItemCount() {
		return legendColors.size();
	}

	public void toggleSelection(int pos) {
		// Tapping the row that is already selected does nothing and does not call the listener.
		if (selectedItem != pos) {
			int idxPrevious = selectedItem;
			selectedItem = pos;
			// Both rows must rebind: the old one to restore its sample and the new one to shrink
			// it.
			notifyItemChanged(idxPrevious);
			notifyItemChanged(pos);

			if (onColorSelectedListener != null) {
				onColorSelectedListener.onColorSelected(legendColors.get(pos));
			}
		}
	}

	public void setSelection(String name) {
		// List.indexOf compares with LegendColor.equals against a probe carrying only the name and
		// two zero colours; with no match the index becomes -1. No row is notified, so the change
		// shows only as rows are next bound.
		selectedItem = legendColors.indexOf(new LegendColor(name, 0, 0));
	}

	public LegendColor getSelectedItem() {
		return legendColors.get(selectedItem);
	}

	public void setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
		this.onColorSelectedListener = onColorSelectedListener;
	}

	public interface OnColorSelectedListener {
		void onColorSelected(LegendColor color);
	}

	public class LegendColorViewHolder extends RecyclerView.ViewHolder {

		public TextView tvTextColorSample;
		public View     vBackgroundSample;
		public View     vForegroundSample;

		public LegendColorViewHolder(View itemView) {
			super(itemView);
			tvTextColorSample = itemView.findViewById(R.id.tvTextColorSample);
			vBackgroundSample = itemView.findViewById(R.id.vBackgroundSample);
			vForegroundSample = itemView.findViewById(R.id.vForegroundSample);
		}

		public void setSelected(boolean selected) {
			// A selected row shrinks its foreground sample to 0.87 on both axes; any other row
			// keeps scale 1.
			vForegroundSample.setScaleX(selected ? SCALE_REDUCTION_SELECTION : 1);
			vForegroundSample.setScaleY(selected ? SCALE_REDUCTION_SELECTION : 1);
		}
	}

	class LockAnimationsListener extends AnimatorListenerAdapter {
		@Override public void onAnimationEnd(Animator animation) {
			animationsLocked = true;
		}
	}

}

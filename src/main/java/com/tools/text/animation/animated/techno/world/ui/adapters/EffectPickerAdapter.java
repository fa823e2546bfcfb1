/*
 * Lists animated effects, each named by a drawable resource name, in a RecyclerView and keeps one
 * selected position, marked by a visible border. setEffects supplies the names and rebinds every
 * row; each bind resolves the name to a drawable id at run time, sets it as the row image's
 * background and starts it as a frame animation. Taps go through toggleSelection, which moves the
 * selection and passes the new position to the listener. Rows scale in with a staggered entrance
 * until the first such animation ends.
 */
package com.tools.text.animation.animated.techno.world.ui.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.tools.text.animation.animated.techno.world.R;
import com.tools.text.animation.animated.techno.world.datas.Effects;

@SuppressLint("NewApi")
public class EffectPickerAdapter extends RecyclerView.Adapter<EffectPickerAdapter.AnimEffectViewHolder> {

	public static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
	public static final int ANIMATION_DELAY_FACTOR = 20;
	public static final int ANIM_DURATION = 300;
	/**
	 * Starts at 0, so the first effect shows as selected before any tap.
	 */
	protected int selectedPosition = 0;
	private String[] effects;

	/**
	 * Set once any enter animation ends and never reset, so later binds skip the entrance.
	 */
	private boolean animationsLocked;
	private OnEffectSelectedListener onEffectSelectedListener;

	@Override
	public AnimEffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final AnimEffectViewHolder effectViewHolder = new AnimEffectViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_anim_effect, parent, false));

		effectViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelection(effectViewHolder.getAdapterPosition());
			}
		});
		return effectViewHolder;
	}

	@Override
	public void onBindViewHolder(AnimEffectViewHolder holder, int position) {

		Context context = holder.itemView.getContext();

		runEnterAnimation(holder.itemView, position);
		Log.println(Log.ASSERT,"gdgdgrdgsf",context.getResources().getIdentifier( "hatches","drawable",context.getPackageName())+"");
		Log.println(Log.ASSERT,"effefgf4546",effects[position]);
		// Resources.getIdentifier looks the name up among this package's drawables and returns 0
		// when no drawable has that name.
		holder.startAnimation(context.getResources().getIdentifier( effects[position],"drawable",context.getPackageName()));
		holder.setSelected(selectedPosition == position);

	}

	@Override
	public int getItemCount() {
		// Until setEffects is called the list shows no rows.
		return effects!=null?effects.length:0;
	}

	private void runEnterAnimation(View view, int position) {
		if (animationsLocked) return;

		{
			view.setScaleY(0);
			view.setScaleX(0);
			// Delay is 500 ms plus 20 ms per position, so position 5 starts after 600 ms.
			view.animate().scaleY(1).scaleX(1).setStartDelay((ANIMATION_DELAY_FACTOR * position) + 500).setInterpolator(OVERSHOOT_INTERPOLATOR)
					.setDuration(ANIM_DURATION).setListener(new LockAnimationsListener()).start();
		}
	}

	public void toggleSelection(int pos) {
		// Without a registered listener a tap changes nothing, so the listener must be set before
		// the selection can move by touch.
		if (selectedPosition != pos && onEffectSelectedListener != null) {
			int idxPrevious = selectedPosition;
			selectedPosition = pos;
			// Rebinding both rows hides the old border and shows the new one; each rebind also
			// restarts that row's frame animation.
			notifyItemChanged(idxPrevious);
			notifyItemChanged(pos);
			if (onEffectSelectedListener != null) {
				onEffectSelectedListener.onEffectSelected(pos);
			}
		}
	}

	public void setEffects(String[] effects) {
		this.effects = effects;
		Log.println(Log.ASSERT,"eeefectsize",effects.length+"");
		// Every row rebinds; selectedPosition is kept and now indexes into the new array.
		notifyDataSetChanged();

	}

	public void setSelection(int position) {
		// Only stores the position; rows reflect it as they are next bound.
		selectedPosition = position;
	}

	public String getCurrentMarketingEffectName() {
		// Returns whatever Effects.marketMap holds for the selected effect's resource name.
		return Effects.marketMap.get(effects[selectedPosition]);
	}

	public void setOnEffectSelectedListener(OnEffectSelectedListener onEffectSelectedListener) {
		this.onEffectSelectedListener = onEffectSelectedListener;
	}

	public interface OnEffectSelectedListener {
		void onEffectSelected(int position);
	}

	public class AnimEffectViewHolder extends RecyclerView.ViewHolder {

		public ImageView ivEffectAnim;
		public View      vSelectBorder;

		public AnimEffectViewHolder(View itemView) {
			super(itemView);
			ivEffectAnim = itemView.findViewById(R.id.ivEffectAnim);
			vSelectBorder = itemView.findViewById(R.id.vSelectBorder);

		}

		public void setSelected(boolean selected) {
			// GONE rather than INVISIBLE, so a hidden border takes no layout space.
			vSelectBorder.setVisibility(selected?View.VISIBLE:View.GONE);
		}

		public void startAnimation(int id){
			Log.println(Log.ASSERT,"sfsfs",id+"");
			// The cast that follows needs this resource to inflate as an AnimationDrawable, as an
			// animation-list drawable does.
			ivEffectAnim.setBackgroundResource(id);
			AnimationDrawable animation = (AnimationDrawable) ivEffectAnim.getBackground();
			if(animation!=null) {
				animation.start();
			}
		}
	}

	class LockAnimationsListener extends AnimatorListenerAdapter {
		@Override
		public void onAnimationEnd(Animator animation) {
			animationsLocked = true;
		}
	}
}

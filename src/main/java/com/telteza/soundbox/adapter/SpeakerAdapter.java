/*
 * Drives a RecyclerView list of speakers in which each entry is either a single speaker
 * (SpeakerMsg) or a merged group (SpeakerGroup), and the entry's type picks the row layout.
 * Long-press dragging one item over another shrinks the hovered item. When the drag ends over a
 * different item, both positions are reported through OnCallback.onGroup. Seek bars and row
 * buttons send volume, timeline, play and item-click events to the same callback, while the
 * group's transport buttons send commands straight to the device found by the group's did.
 * Touching a seek bar turns dragging off through isLongPressEnable and isViewDragEnable, and a
 * delayed Handler task turns it back on after the touch ends.
 */
package com.telteza.soundbox.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.bean.DrawableBean;
import com.telteza.soundbox.bean.SpeakerBean;
import com.telteza.soundbox.bean.SpeakerGroup;
import com.telteza.soundbox.bean.SpeakerMsg;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.MySpeakerFragment;
import com.telteza.soundbox.ui.view.MySeekBar;
import com.telteza.soundbox.ui.view.VerticalSeekBar;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is its own click and seek listener, so one instance serves every row; its handlers
 * find the row from the position stored as the view's tag.
 */
public class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.ViewHolder>
		implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SpeakerGroup.OnUnbindBack,VerticalSeekBar.OnSeekBarBack {
	
	private static final String TAG = "SpeakerAdapter";
	private Context mContext;
	private List<SpeakerBean> mSpeakerList;
	private ItemTouchHelper helper;
	/**
	 * Holder currently shrunk to 0.9 scale as the drop target; null when there is none.
	 */
	private ViewHolder targetHolder;
	/**
	 * Battery drawable cache with one entry per list position; getItemCount resizes it.
	 */
	private List<DrawableBean> drawables;
	RecyclerView mRecyclerView;

	/**
	 * Adapter positions of the hovered drop target and of the dragged item during a drag; -1 means
	 * nothing is recorded.
	 */
	private int target = -1;
	private int index = -1;
	/**
	 * Y offset of the first onMoved call in a drag, -1 until then; clearView resets it.
	 */
	private int dragStartY = -1;

	/**
	 * Gates dragging: while it is false, getMovementFlags returns 0 and no drag can start. It is
	 * cleared while a volume bar is being touched.
	 */
	private boolean isLongPressEnable = true;
	private boolean isViewDragEnable = true;
	
	private OnCallback back;
	/**
	 * The two speakers that the confirm dialog merges into a new group.
	 */
	private SpeakerBean bean1, bean2;
	private Dialog mDialog;
	
	/**
	 * Yes builds a SpeakerGroup from bean1 and bean2, replaces both entries with it at the end of
	 * the list and rebinds every row; both buttons then close the dialog.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_yes:
					SpeakerGroup group = new SpeakerGroup();
					group.add(mContext, bean1);
					group.add(mContext, bean2);
					mSpeakerList.remove(bean1);
					mSpeakerList.remove(bean2);
					mSpeakerList.add(group);
					notifyDataSetChanged();
					// falls through to dismiss the dialog
				case R.id.btn_no:
					mDialog.dismiss();
					break;
			}
		}
	};

	public interface OnCallback {
		void onVolumeChange(int pos, int volume);

		void onGroup(int index, int target);

		void onTimelineChange(int progress, long did);

		void onPlayStatusChange(int pos, boolean isPlay);

		void onItemClick(View v, int pos, long did);
		void stopRefreshUI();
	}

	/**
	 * Must be set before any seek bar is touched, because onStartTrackingTouch,
	 * onStopTrackingTouch and the throttled volume path call it without a null check.
	 */
	public void setOnCallback(OnCallback back) {
		this.back = back;
	}

	/**
	 * The list is kept by reference, so changes made to it elsewhere appear after a notify call.
	 */
	public SpeakerAdapter(Context context, List<SpeakerBean> speakerList) {
		mContext = context;
		mSpeakerList = speakerList;
		drawables = new ArrayList<>();
		isEnableRefresh = true;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// TYPE_MSG gets the single speaker layout, every other type the group layout.
		return viewType == SpeakerBean.TYPE_MSG ? new SongBoxListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.song_box_list_item, parent, false)) :
				new SongBoxGroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_combine_box, parent, false));

	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		mRecyclerView = recyclerView;
		// Drag-only callback: the swipe directions passed to makeMovementFlags are always 0, so
		// isItemViewSwipeEnabled alone cannot enable swiping.
		helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				int flags = 0;

				// Returning 0 while a volume bar is held stops the long press from starting a
				// drag. Otherwise a grid allows moves in four directions and a linear list allows
				// only vertical moves.
				if (isLongPressEnable) {
					LogUtils.i(SpeakerAdapter.class, "getMovementFlags " + Thread.currentThread().getName());
					// Turns refresh off for the duration of the drag; clearView turns it back on.
					setRefreshEnable(false);
					Log.d(TAG,"set ptr disable 91");
					if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
						flags = makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
					} else {
						flags = makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
					}
				}
				return flags;
			}

			@Override
			public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
				super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
				LogUtils.i(SpeakerAdapter.class, "fromPos :" + fromPos + " y :" + y + " toPos :" + toPos);
				// The first call in a drag records the drag's starting Y.
				if (SpeakerAdapter.this.dragStartY == -1) SpeakerAdapter.this.dragStartY = y;

				// Still close to the start position: undo the highlight of the hovered item
				if (!(SpeakerAdapter.this.dragStartY - y > 20 || y - SpeakerAdapter.this.dragStartY > 20)) {
					// Dividing by 0.9 undoes the shrink applied in onMove, taking 0.9 back to 1.0.
					// With dragStartY 300, y 310 gets here, but y 330 keeps the highlight.
					if (SpeakerAdapter.this.targetHolder != null) {
						SpeakerAdapter.this.targetHolder.itemView.setScaleX(SpeakerAdapter.this.targetHolder.itemView.getScaleX() / 0.9f);
						SpeakerAdapter.this.targetHolder.itemView.setScaleY(SpeakerAdapter.this.targetHolder.itemView.getScaleY() / 0.9f);
						SpeakerAdapter.this.targetHolder = null;
						SpeakerAdapter.this.target = -1;
					}
				}

			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				
				// No list data changes and no notifyItemMoved call happens here, so items keep
				// their places; the drop is resolved in clearView.
				index = viewHolder.getAdapterPosition();
				SpeakerAdapter.this.target = target.getAdapterPosition();

				LogUtils.d(SpeakerAdapter.class, "index is :" + index + " target:" + target);
				
				// On a new target, the previous target's scale is restored and the new one is
				// shrunk to 0.9, so at most one item is shrunk at a time.
				if (targetHolder != target) {
					if (targetHolder != null) {
						targetHolder.itemView.setScaleX(targetHolder.itemView.getScaleX() / 0.9f);
						targetHolder.itemView.setScaleY(targetHolder.itemView.getScaleY() / 0.9f);
					}
					targetHolder = (ViewHolder) target;

					target.itemView.setScaleX(target.itemView.getScaleX() * 0.9f);
					target.itemView.setScaleY(target.itemView.getScaleY() * 0.9f);
				}
				
				return true;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			}

			@Override
			public boolean isLongPressDragEnabled() {
				
				// A long press starts the drag; getMovementFlags blocks it while a bar is touched.
				return true;
			}

			@Override
			public boolean isItemViewSwipeEnabled() {
				return isViewDragEnable;
			}

			@Override
			public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				// Runs when a drag ends. It restores the highlight and refresh, then decides
				// whether the drag was a drop onto another item.
				super.clearView(recyclerView, viewHolder);
				isRefresh = true;
				dragStartY = -1;
				if (targetHolder != null) {
					targetHolder.itemView.setScaleX(targetHolder.itemView.getScaleX() / 0.9f);
					targetHolder.itemView.setScaleY(targetHolder.itemView.getScaleY() / 0.9f);

					targetHolder = null;
				}
				setRefreshEnable(true);
				LogUtils.d(SpeakerAdapter.class, "target is:" + target + "index :" + index);
				// No target, or a drop onto the dragged item itself, ends without grouping. For
				// example, index 2 with target 2 returns here, while index 2 with target 4 calls
				// onGroup(4, 2), passing the hovered position first.
				if (target == -1 || index == target) {
					target = -1;
					return;
				}
				LogUtils.d(SpeakerAdapter.class, "Clear View :  tartget: " + target + " index:" + index);
				if (back != null) {

					back.onGroup(target, index);
				}
				target = -1;

			}


		});
		helper.attachToRecyclerView(recyclerView);
	}

	@Override
	public int getItemViewType(int position) {
		// Each bean's type field becomes the view type, which onCreateViewHolder maps to a layout.
		return mSpeakerList.get(position).type;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder1, int position) {

		if (holder1 instanceof SongBoxListViewHolder) {
			SongBoxListViewHolder holder = (SongBoxListViewHolder) holder1;

			SpeakerMsg item = (SpeakerMsg) mSpeakerList.get(position);

			holder.tvName.setText(item.deviceName);
			// Readings above 100 are shown as 0%.
			holder.tvBattery.setText((item.battary <= 100 ? item.battary : 0) + "%");
			holder.tvSongName.setText(item.curSong.equals("") ? mContext.getString(R.string.none_song) : item.curSong);


			// The bar's progress is set only when the volume differs from the value seen at the
			// last bind; that value is then stored.
			if (item.preVolume != item.volume) {
				item.preVolume = item.volume;
				holder.pbVolume.setProgress(item.volume);
			}

			// Relies on getItemCount having sized drawables to the list. A battery drawable is
			// chosen on the first bind of a position, and again only when its level changes: above
			// 50 gives progressbar_horizontal_2, 21 to 50 gives progressbar_horizontal_1, and 20
			// or less gives progressbar_horizontal_3. For example, 35 maps to
			// progressbar_horizontal_1.
			if (drawables.get(position).drawable == null) {
				drawables.get(position).battery = item.battary;
				if (item.battary > 50)
					drawables.get(position).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_2);
				else if (item.battary > 20)
					drawables.get(position).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_1);
				else
					drawables.get(position).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_3);
			} else {
				if (item.battary != drawables.get(position).battery) {
					drawables.get(position).battery = item.battary;
					if (item.battary > 50)
						drawables.get(position).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_2);
					else if (item.battary > 20)
						drawables.get(position).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_1);
					else
						drawables.get(position).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_3);
				}

			}
			holder.pbBattery.setProgressDrawable(drawables.get(position).drawable);
			holder.pbBattery.setProgress(item.battary);

			holder.tvSongInfo.setText(item.curSinger);
			// The tag holds the row position that onProgressChanged and onStopTrackingTouch read
			// back.
			holder.pbVolume.setTag(position);
			// A press on the bar cancels any pending re-enable and blocks long-press drag, and a
			// release allows it again. Returning false leaves the touch for the seek bar to
			// handle.
			holder.pbVolume.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					LogUtils.d(SpeakerAdapter.class, "SeekBarOnTtouch ");

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mHandler.removeCallbacks(mEnableDrag);
						isLongPressEnable = false;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						isLongPressEnable = true;
					}
					return false;
				}
			});
			holder.pbVolume.setOnSeekBarChangeListener(SpeakerAdapter.this);
			holder.ivPlay.setTag(position);
			holder.ivPlay.setSelected(item.isPlaying);
			holder.ivPlay.setOnClickListener(SpeakerAdapter.this);
			holder.itemView.setOnClickListener(SpeakerAdapter.this);
			holder.itemView.setTag(position);

			// Online rows get a white card and offline rows a grey one, but a remote speaker is
			// always white and has its signal icon hidden.
			if (item.isOnline) {
				holder.cardView.setCardBackgroundColor(0xffffffff);
			} else {
				holder.cardView.setCardBackgroundColor(0xff888888);
			}

			if (item.isRemote) {
				holder.ivRemote.setVisibility(View.VISIBLE);
				holder.ivSignal.setVisibility(View.INVISIBLE);
				holder.cardView.setCardBackgroundColor(0xffffffff);
			}else {

				holder.ivRemote.setVisibility(View.INVISIBLE);
				holder.ivSignal.setVisibility(View.VISIBLE);
				if (item.isOnline){
					// Offline local speakers show no signal icon.
					setWifiSignal(holder.ivSignal,item.wifiSignal);
				}else {
					holder.ivSignal.setImageDrawable(null);
				}
			}

			Glide.with(mContext)
					.load(item.img)
					.placeholder(R.drawable.icon_no_pic)
					.error(R.drawable.icon_no_pic)
					.into(holder.ivPoster);

		} else {
			final SpeakerGroup bean = (SpeakerGroup) mSpeakerList.get(position);

			final SongBoxGroupViewHolder viewHolder = (SongBoxGroupViewHolder) holder1;
			// The layout is emptied first because the group's member views are added again below.
			viewHolder.layout.removeAllViews();
			viewHolder.ivSwitch.setTag(position);
			viewHolder.tvName.setText(mSpeakerList.get(position).curSong);
			viewHolder.tvSinger.setText(mSpeakerList.get(position).curSinger);
			viewHolder.timeline.setTag(position);
			viewHolder.timeline.setOnSeekBarChangeListener(this);
			viewHolder.volumeSeek.setTag(position);
			viewHolder.volumeSeek.setOnSeekBarBack(this);
			viewHolder.ivPlay.setSelected(mSpeakerList.get(position).isPlaying);
			// The transport buttons carry the group itself as their tag, not a position.
			viewHolder.ivPlay.setTag(bean);
			viewHolder.ivPre.setTag(bean);
			viewHolder.ivNext.setTag(bean);
			viewHolder.ivPlay.setOnClickListener(new OnPlayClick());
			viewHolder.ivNext.setOnClickListener(new OnNextClick());
			viewHolder.ivPre.setOnClickListener(new OnPrevClick());

			final SpeakerGroup group = (SpeakerGroup) mSpeakerList.get(position);
			group.setOnDidBack(SpeakerAdapter.this);
			// Move the group's member views into this holder's layout
			for (int i = 0; i < group.views.size(); i++) {
				View v = group.views.get(i);
				// A view can have only one parent, so each member view is detached from its
				// previous layout before it is added here.
				if (v.getParent() != null) {
					ViewGroup parent = (ViewGroup) v.getParent();
					parent.removeView(v);
				}
				viewHolder.layout.addView(group.views.get(i));
			}
			// Hands the group this holder's layout and card; onClick later reads the card through
			// getCardView for the slide animation.
			group.setTag(viewHolder.layout);
			group.setCardView(viewHolder.cardView);
			viewHolder.tvName.setText(group.curSong);
			viewHolder.tvSinger.setText(group.curSinger);

			// Loads the cover into a SimpleTarget so that it becomes the background of rlBg
			// instead of an ImageView source.
			Glide.with(mContext)
					.load(group.curImagUrl)
					.placeholder(R.drawable.bg_combine)
					.error(R.drawable.bg_combine)
					.into(new SimpleTarget<GlideDrawable>() {
						@Override
						public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
							viewHolder.rlBg.setBackground(resource);
						}
					});

			group.update();

		}
	}

	@Override
	public int getItemCount() {

		// Whenever the list size changes, the whole cache is rebuilt empty, so every row picks its
		// battery drawable again on its next bind.
		if (mSpeakerList.size() != drawables.size()){
			drawables.clear();
			for (int i = 0;i<mSpeakerList.size();i++){
				drawables.add(new DrawableBean());
			}
		}

		return mSpeakerList.size();
	}

	@Override
	public void onClick(View v) {

		// Does nothing while no callback is set, and that includes the group card toggle.
		if (back != null) {
			int pos = (int) v.getTag();
			// Play flips the stored isPlaying state and the button selection before reporting it;
			// any other click on the row reports the speaker's did.
			if (mSpeakerList.get(pos).type == SpeakerBean.TYPE_MSG) {
				final SpeakerMsg item = (SpeakerMsg) mSpeakerList.get(pos);

				if (v.getId() == R.id.iv_play) {
					back.stopRefreshUI();
					item.isPlaying = !item.isPlaying;
					v.setSelected(item.isPlaying);

					back.onPlayStatusChange(pos, item.isPlaying);
				} else {

					back.onItemClick(v, pos, item.did);
				}
			} else {

				// Reached from the ivSwitch click that SongBoxGroupViewHolder registers.
				SpeakerGroup group = (SpeakerGroup) mSpeakerList.get(pos);

				final View layout = group.getCardView();

				// Slide the group's card view out or in
				ObjectAnimator animator;
				// A visible card slides up by its own height over 300 ms and becomes GONE when the
				// animation ends. A hidden card is made VISIBLE first, then slides from above back
				// to 0.
				if (layout.getVisibility() == View.VISIBLE) {
					animator = ObjectAnimator.ofFloat(layout, "translationY", 0, -layout.getHeight()).setDuration(300);
					animator.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							layout.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
				} else {
					layout.setVisibility(View.VISIBLE);
					animator = ObjectAnimator.ofFloat(layout, "translationY", -layout.getHeight(), 0).setDuration(300);
				}
				animator.start();
			}
		}
	}

	public void showDialog() {
		// The dialog is built once and reused on later calls.
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.draw_dialog);
			mDialog.setContentView(R.layout.dialog_group);
			TextView tvYes = (TextView) mDialog.findViewById(R.id.btn_yes);
			TextView tvNO = (TextView) mDialog.findViewById(R.id.btn_no);
			tvYes.setOnClickListener(listener);
			tvNO.setOnClickListener(listener);
		}

		mDialog.show();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only changes made during a touch count, and updates are throttled. A change is sent only
		// when more than 250 ms have passed since lastSeekTime; for example, changes 100 ms and
		// 300 ms after a send produce one update, at 300 ms. Groups get no volume update here,
		// only stopRefreshUI.
		if (isTrackingStarted) {
			LogUtils.i(SpeakerAdapter.class, "onProgressChanged");
			int pos = (int) seekBar.getTag();
			if (lastSeekTime == -1) {
				lastSeekTime = System.currentTimeMillis();
			} else {
				// Throttle volume updates while dragging
				if (System.currentTimeMillis() - lastSeekTime > 250) {
					back.stopRefreshUI();
					if (mSpeakerList.get(pos).type == SpeakerBean.TYPE_MSG) {
						back.onVolumeChange(pos, progress);
					}
					lastSeekTime = System.currentTimeMillis();
				}
			}
		}

	}

	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch.
	 */
	private boolean isTrackingStarted = false;

	private final Handler mHandler = new Handler();

	/**
	 * Restores both drag switches; it is posted 500 ms after a seek touch ends.
	 */
	private final Runnable mEnableDrag = new Runnable() {
		@Override
		public void run() {
			isLongPressEnable = true;
			isViewDragEnable = true;
		}
	};

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		LogUtils.i(SpeakerAdapter.class, "start tracking ");

		Log.d(TAG,"set ptr disable 91");
		back.stopRefreshUI();
		isTrackingStarted = true;
		mHandler.removeCallbacks(mEnableDrag);
		isLongPressEnable = false;
		isViewDragEnable = false;
		// Asks the parent chain not to intercept, so the RecyclerView does not take over the bar's
		// drag.
		seekBar.getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int pos = (int) seekBar.getTag();
		Log.d(TAG,"set ptr enable");
		setRefreshEnable(true);
		isTrackingStarted = false;
		// Re-enable dragging shortly after the touch ends
		mHandler.removeCallbacks(mEnableDrag);
		// Removing the callback before posting keeps at most one re-enable pending.
		mHandler.postDelayed(mEnableDrag, 500);

		// The final value goes out once per touch: a group's bar reports a timeline position with
		// the group's did, and a single speaker's bar reports its volume.
		if (mSpeakerList.get(pos) instanceof SpeakerGroup)
			back.onTimelineChange(seekBar.getProgress(), mSpeakerList.get(pos).did);
		else {
			back.onVolumeChange(pos, seekBar.getProgress());
		}
	}

	@Override
	public void getBack(long did) {

		if (back != null) {
			back.onItemClick(null, -1, did);

		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress) {

			int position = (int) seekBar.getTag();
			LogUtils.d(MySpeakerFragment.class, "gruop volume is setting ...");
			if (back != null) {
				back.onVolumeChange(position, seekBar.getProgress());
			}
	}

	/**
	 * Views of a single speaker row; the volume bar is the view with id timeline.
	 */
	public class SongBoxListViewHolder extends ViewHolder {

		public TextView tvName, tvBattery;
		public ProgressBar pbBattery;
		public TextView tvSongName, tvSongInfo;
		public ImageView ivSignal, ivRemote, ivPlay,ivPoster;
		public SeekBar pbVolume;
		public CardView cardView;

		public SongBoxListViewHolder(View itemView) {
			super(itemView);

			tvName = (TextView) itemView.findViewById(R.id.tv_dev_name);
			tvBattery = (TextView) itemView.findViewById(R.id.tv_electric);
			pbBattery = (ProgressBar) itemView.findViewById(R.id.pb_electric);
			tvSongName = (TextView) itemView.findViewById(R.id.tv_song_menu_name);
			tvSongInfo = (TextView) itemView.findViewById(R.id.tv_song_info);
			ivSignal = (ImageView) itemView.findViewById(R.id.iv_wifi);
			ivRemote = (ImageView) itemView.findViewById(R.id.iv_remote);
			pbVolume = (SeekBar) itemView.findViewById(R.id.timeline);
			ivPlay = (ImageView) itemView.findViewById(R.id.iv_play);
			ivPoster = (ImageView) itemView.findViewById(R.id.iv_icon);
			cardView = (CardView) itemView.findViewById(R.id.cardview);

		}
	}

	/**
	 * Views of a group row; its ivSwitch click goes to the adapter's onClick, which shows or hides
	 * the member card.
	 */
	public class SongBoxGroupViewHolder extends ViewHolder {

		VerticalSeekBar volumeSeek;
		MySeekBar timeline;
		ImageView ivSwitch;
		LinearLayout layout;
		TextView tvName, tvSinger;
		RelativeLayout rlBg;
		TextView tvPosition, tvDuration;
		ImageView ivPre, ivNext, ivPlay;
		CardView cardView;

		public SongBoxGroupViewHolder(View itemView) {
			super(itemView);
			volumeSeek = (VerticalSeekBar) itemView.findViewById(R.id.sb_volume);
			timeline = (MySeekBar) itemView.findViewById(R.id.timeline);
			ivSwitch = (ImageView) itemView.findViewById(R.id.iv_switch);
			layout = (LinearLayout) itemView.findViewById(R.id.layout);
			cardView = (CardView) itemView.findViewById(R.id.cardview);
			ivSwitch.setOnClickListener(SpeakerAdapter.this);

			tvName = (TextView) itemView.findViewById(R.id.tv_song_menu_name);
			tvSinger = (TextView) itemView.findViewById(R.id.tv_song_info);
			rlBg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
			tvPosition = (TextView) itemView.findViewById(R.id.tv_start_time);
			tvDuration = (TextView) itemView.findViewById(R.id.tv_total_time);
			ivPre = (ImageView) itemView.findViewById(R.id.iv_pre);
			ivNext = (ImageView) itemView.findViewById(R.id.iv_next);
			ivPlay = (ImageView) itemView.findViewById(R.id.iv_play);

		}
	}

	/**
	 * Shared base type, so one adapter type parameter covers both kinds of row.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * The selected state stands for playing: a selected button pauses the group's device and an
	 * unselected one plays it. The selection flips only when the device is found.
	 */
	class OnPlayClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SpeakerGroup bean = (SpeakerGroup) v.getTag();
			boolean isPlaying = v.isSelected();
			final FplayDevice dev = FplayDeviceMng.getInstance().getDeviceByDid(bean.did);
			LogUtils.d(SpeakerAdapter.class, "did is :" + bean.did);
			if (dev != null) {
				if (isPlaying) {
					dev.cmdPauseMedia();
				} else {
					dev.cmdPlayMedia();
				}
				v.setSelected(!isPlaying);

			}
		}
	}

	/**
	 * Skips the command when the device is not found or the group's total is 1 or less.
	 */
	class OnNextClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SpeakerGroup bean = (SpeakerGroup) v.getTag();
			final FplayDevice dev = FplayDeviceMng.getInstance().getDeviceByDid(bean.did);
			if (dev != null && bean.total > 1) {
				dev.cmdPlayNext();
			}
		}
	}

	/**
	 * Uses the same guard as OnNextClick: no device, or a total of 1 or less, sends nothing.
	 */
	class OnPrevClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SpeakerGroup bean = (SpeakerGroup) v.getTag();
			final FplayDevice dev = FplayDeviceMng.getInstance().getDeviceByDid(bean.did);
			if (dev != null && bean.total > 1) {
				dev.cmdPlayPrev();
			}
		}
	}

	private long lastSeekTime;

	/**
	 * clearView sets this back to true when a drag ends.
	 */
	public static boolean isRefresh = true;

	/**
	 * Maps signal to an icon: 60 and above is high, 25 to 59 medium, and below 25 low; for
	 * example, 40 shows medium.
	 */
	private void setWifiSignal(ImageView imageView, int signal) {
		if (imageView != null) {
			if (signal >= 60) {
				imageView.setImageResource(R.drawable.icon_wifi_signal_h);
			} else if (signal >= 25) {
				imageView.setImageResource(R.drawable.icon_wifi_signal_m);
			} else {
				imageView.setImageResource(R.drawable.icon_wifi_signal_l);
			}
		}

	}

	/**
	 * Rebinds every row after speaker data changes.
	 */
	public void UpdataSpeakerMsg(){
		notifyDataSetChanged();
	}

	private boolean isEnableRefresh;

	/**
	 * Called with false when a drag's movement flags are computed, and with true when a drag or a
	 * seek touch ends.
	 */
	public void setRefreshEnable(boolean isEnabel){
		isEnableRefresh =isEnabel;
	}


}

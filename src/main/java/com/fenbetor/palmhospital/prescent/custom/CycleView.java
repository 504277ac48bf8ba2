/*
 * Draws an animated two-colour pie chart on a SurfaceView. drawCycle takes the first sector's
 * sweep in degrees and plays an animation that grows that sector; when the sweep is under 360, a
 * second animation then grows the remaining sector. Each animation frame locks the holder's
 * canvas, repaints the whole picture from a white background and posts it. The surface callbacks
 * do nothing, so a frame is drawn only while the surface exists.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CycleView extends SurfaceView implements SurfaceHolder.Callback{

	private int pointWidth;
	private int pointHeight;
	/**
	 * Start angle in degrees for drawArc, measured clockwise from three o'clock, so -45 puts the
	 * first sector's edge up and to the right.
	 */
	private int begin = -45;
	private SurfaceHolder holder;
	private Context context;
	private Paint paint;

	public CycleView(Context context) {
		super(context);
		init(context);
	}

	public CycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CycleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	void init(Context context){
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	/**
	 * scale is the first sector's sweep in degrees, 0 to 360. Call it after layout and once the
	 * surface exists; frames that come while there is no surface are skipped.
	 */
	public synchronized void drawCycle(final float scale){
		// The centre is taken from the current size, so calling this before layout gives a
		// zero-radius chart.
		pointWidth = getWidth()/2;
		pointHeight = getHeight()/2;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		AnimatorSet animSet = new AnimatorSet();
		final ValueAnimator animatorMore = ValueAnimator.ofFloat(0.1f, 1.0f);
		animatorMore.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				synchronized (holder) {
						Canvas canvas = holder.lockCanvas();
						// null once the surface is gone (the page was left mid-animation)
						if (canvas == null) {
							return;
						}
						canvas.drawColor(Color.WHITE);
						paint.setColor(Color.parseColor("#e8a436"));
						
						// The radius is half the width. The first sector is drawn 10 px inside it,
						// so the second sector, drawn at the full radius, stands out around it.
						int r = pointWidth;
						RectF orb = new RectF(pointWidth - (r - 10), (pointHeight - (r-10)), pointWidth
								+ r-10, (pointHeight + r-10));

						// Below 360 degrees, 2 degrees are left as a gap before the second sector.
						// For example, a scale of 270 grows to 268 degrees.
						if(scale < 360){
							canvas.drawArc(orb,begin,(Float)animation.getAnimatedValue()*(scale - 2),true ,paint);
						}else{
							canvas.drawArc(orb,begin,(Float)animation.getAnimatedValue()*(scale),true ,paint);
						}

						holder.unlockCanvasAndPost(canvas);
				}
			}
		});
		// Each animation runs 2 ms per degree. A scale of 270 gives (int)268 * 2 = 536 ms here and
		// (360 - 270) * 2 = 180 ms for the second sector.
		animatorMore.setDuration((int)(scale -2) * 2);
		if(scale < 360){
			final ValueAnimator animatorLess = ValueAnimator.ofFloat(0.1f, 1.0f);
			animatorLess.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					synchronized (holder) {
							Canvas canvas = holder.lockCanvas();
							if (canvas == null) {
								return;
							}
							// A locked canvas does not keep the last frame, so the background and the
							// whole first sector are drawn again under the second.
							canvas.drawColor(Color.WHITE);
							paint.setColor(Color.parseColor("#e8a436"));
							canvas.drawArc(new RectF(pointWidth - (pointWidth - 10), pointHeight - (pointWidth - 10),
									pointWidth + pointWidth - 10, pointHeight + pointWidth - 10), begin, scale - 2, true, paint);
							paint.setColor(Color.parseColor("#62c082"));
							
							int r = pointWidth;
							RectF orb = new RectF(pointWidth - r, (pointHeight - r), pointWidth
									+ r, (pointHeight + r));
							// The second sector starts 1.5 degrees short of the first one's
							// nominal end. For a scale of 270 it starts at 223.5 degrees and grows
							// toward 90 degrees. The animated value starts at 0.1, so the first
							// frame already shows a tenth of the sweep.
							canvas.drawArc(orb,scale+begin - 1.5f,(Float)animation.getAnimatedValue()*(360 - scale),true ,paint);
							holder.unlockCanvasAndPost(canvas);
					}
				}
			});
			animatorLess.setDuration((int)(360 - scale) * 2);
			animSet.play(animatorMore);
			// The second sector starts only after the first has finished growing.
			animSet.play(animatorLess).after(animatorMore);
		}else{
			animSet.play(animatorMore);
		}
		animSet.start();
	}
}

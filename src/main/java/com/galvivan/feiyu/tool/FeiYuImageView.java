/*
 * Draws a bitmap's alpha mask in gray, then redraws it in red clipped to a band that grows upward
 * from the bottom, so the icon fills with red over repeated frames. The constructor loads the
 * drawable and sets y to its height. Each onDraw paints the two layers, calls playAnimator to step
 * y, and schedules another draw 100 ms later.
 */
package com.galvivan.feiyu.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvivan.feiyu.R;

/**
 * 定义一个由灰色逐渐显示为红色的飞禹图标
 * 
 *
 */
public class FeiYuImageView extends ImageView {

	private Paint paint1;
	private Paint paint2;
	private Bitmap bitmap;
	/**
	 * Top edge of the red clip, in bitmap pixels from the bitmap's top; the constructor replaces
	 * the initial 100.
	 */
	private int y = 100;
	public boolean flag = true;

	public FeiYuImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		paint1 = new Paint();
		paint1.setColor(Color.RED);
		paint2 = new Paint();
		paint2.setColor(Color.GRAY);
		bitmap = BitmapFactory.decodeStream(context.getResources()
				.openRawResource(R.drawable.feiyu));
		// Only the alpha channel is kept, so each Paint's color decides how the icon is drawn.
		bitmap = bitmap.extractAlpha();
		 y = bitmap.getHeight();
	}

	private void playAnimator() {
		 if(y>0){
			 // Example: a height of 40 reaches 0 after 20 frames of 100 ms, then resets.
			 y-=2;
		 }else{
			y=bitmap.getHeight();
		 }
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (canvas != null) {
				canvas.drawColor(Color.TRANSPARENT);
				// Centers the bitmap in a 60dp by 50dp box; a larger bitmap gives a negative
				// offset.
				float x = (DimensionPixelUtil.dip2px(this.getContext(), 60.0F) - bitmap
						.getWidth()) / 2.0F;
				float y1 = (DimensionPixelUtil.dip2px(this.getContext(), 50.0F) - bitmap
						.getHeight()) / 2.0F;
				canvas.drawBitmap(bitmap, x, y1, paint2);
				canvas.save();
				// 根据y的值截取bitmap的部分进行重绘,实现灰色图片到亮色图片的逐渐显示的动画
				canvas.clipRect(x, y+ y1, x + bitmap.getWidth(), y1 + bitmap.getHeight());
				canvas.drawBitmap(bitmap, x, y1, paint1);
				canvas.restore();
			}
			playAnimator();
			// 100毫秒后再次绘制，不阻塞UI线程
			postInvalidateDelayed(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Draws an on/off slide switch by cutting a window out of a wider slide bitmap and painting that
 * window through a rounded-rect shader. The crop offset x sets the state: 0 for on, and width -
 * CursorWidth for off. setStatus either jumps x straight to its target or starts a Runnable on a
 * Handler that moves x by 15px every 50ms until it arrives. Each step rebuilds the crop and the
 * shader, so onDraw shows the new offset.
 */
package com.renvitro.medical.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.renvitro.medical.R;
import com.renvitro.medical.common.UIHelper;

public class BindSlideButton extends View
{
	/**
	 * At one step per 50ms, this is about 300px per second.
	 */
	private static final int MoveSpeed = 15;
	private static final int CursorWidth = 42;
	
	RectF roundRect;
	int width, height;
	private static int round = 35 ; //圆角半径
	
	int x;
	
	Paint paint;
	BitmapShader bitmapShader;
	Bitmap bmpSlide,bmpTemp;

	public boolean isOn = false;
	public boolean isAnimation = false;
	
	public BindSlideButton(Context context)
	{
		super(context);
		this.init();
	}

	public BindSlideButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.init();
	}

	public BindSlideButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.init();
	}

	
	void init()
	{
		this.round = UIHelper.px2dip(this.getContext(), 35);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		bmpSlide=BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bind_slide_button);
		// The view shows just over half of the bitmap; a 200px-wide bitmap gives a width of 121,
		// so x runs from 0 to 79.
		width = bmpSlide.getWidth() / 2 + 21;
		height = bmpSlide.getHeight();
		
		roundRect = new RectF(0, 0, width, height);// 这里实现长方形  

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE); 
		
		if(isOn)
			x = 0;
		else
			x = width-CursorWidth;
		
		handler = new Handler();
		
		
		// 每50ms移动一步，直到滑块到达目标位置
		r = new Runnable()
		{
			@Override
			public void run()
			{
				// Moving toward on lowers x and snaps the last step to 0; from 79 the steps are
				// 64, 49, 34, 19, 4 and then 0, where isAnimation clears and no further step is
				// posted.
				if(isOn)
				{
					if(x>0)
					{
						if(x>MoveSpeed)
						{
							x -= MoveSpeed;
							handler.postDelayed(r, 50);
						}
						else
						{
							x=0;
							isAnimation=false;
						}
					}
				}
				else
				{
					// Snaps to dis once a full step would reach or pass it; with dis 79, starting
					// from 0 gives 15, 30, 45, 60, 75 and then 79.
					int dis = width-CursorWidth;
					if(x<dis)
					{
						if(x+MoveSpeed<dis)
						{
							x += MoveSpeed;
							handler.postDelayed(r, 50);
						}
						else
						{
							x=dis;
							isAnimation=false;
						}
					}
					Log.i("tag","x="+x);
				}
				
				// Crop and shader are rebuilt on every step so the next onDraw shows the new x; the
				// crop they replace is recycled.
				bmpTemp.recycle();
				bmpTemp= Bitmap.createBitmap(bmpSlide, x, 0, width, height);
				
				bitmapShader = new BitmapShader(bmpTemp,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP); 
							
				postInvalidate();
			}
		};
		
		bmpTemp= Bitmap.createBitmap(bmpSlide, x, 0, width, height);
		bitmapShader = new BitmapShader(bmpTemp,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP); 
	}

	Handler handler ;
	Runnable r ;
	
	/**
	 * Does nothing when the state is already set. removeCallbacks before post keeps a single
	 * animation chain running when the switch is flipped mid-animation.
	 */
	public void setStatus(boolean isOn, boolean isAnim)
	{
		if(this.isOn!=isOn)
		{
			this.isOn = isOn;
			
			if(isAnim)
			{
				this.isAnimation = true;
				handler.removeCallbacks(r);
				handler.post(r);
			}
			else
			{
				if(isOn)
					x = 0;
				else
					x = width-CursorWidth;
				bmpTemp.recycle();
				bmpTemp= Bitmap.createBitmap(bmpSlide, x, 0, width, height); 
				bitmapShader = new BitmapShader(bmpTemp,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP); 
				postInvalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The size is fixed by the bitmap, whatever the parent's measure specs say.
		this.setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawARGB(0,255,255,255);
		this.paint.setShader(bitmapShader);
		canvas.drawRoundRect(roundRect, round, round, paint);// 第二个参数是x半径，第三个参数是y半径
	}
}

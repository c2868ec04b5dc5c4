/*
 * Draws a weekly timetable of seven columns in two rows, morning and afternoon, and reports taps
 * on its cells. setSchedule stores the cell flags; in reserve mode it also stores the booking
 * counts and capacities and builds one hit rectangle per non-empty cell. onTouchEvent turns a
 * short tap into a row and column and passes them to the ClickListener. A cell value of 0 is
 * empty, 1 gets the blue fill and the reserve label, and any other positive value gets grey and
 * the expired label.
 */
package com.renvitro.medical.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class ScheduleView extends View
{
	private Bitmap bmpAm,bmpPm;
	private Paint paint,paintLightGrey,paintBlue,paintText;
	private static String STR_NO_RESERVE="出诊";
	private static String STR_RESERVE="预约";
	private static String STR_EXPIRED="已过期";
	/**
	 * init replaces this with the pixel value of 3dp, and because the field is static, every
	 * instance shares it.
	 */
	private static int margin=3;
	private int gridWidth;
	
	private ClickListener clickListener;
	
	private List<Rect> listRectAm=new ArrayList<Rect>(7);
	private List<Rect> listRectPm=new ArrayList<Rect>(7);
	
	/**
	 * Each array holds one entry per column; am_count and pm_count are set only in reserve mode,
	 * and onDraw reads them only then.
	 */
	private int[] am,pm,am_count,pm_count;
	private int amVol,pmVol;
	
	public ScheduleView(Context context)
	{
		super(context);
		init(context);
	}

	public ScheduleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public ScheduleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		am = new int[7];
		pm = new int[7];
		
		margin = UIHelper.dip2px(context, 3);
		
		bmpAm=BitmapFactory.decodeResource(getContext().getResources(), R.drawable.am);
		bmpPm=BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pm);
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(218, 218, 218));
		
		paintLightGrey = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintLightGrey.setColor(Color.rgb(234, 234, 234));
		
		paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintText.setColor(Color.rgb(143, 143, 143));
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setTextSize(20);
		
		paintBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintBlue.setColor(Color.rgb(226, 247, 249));
		
		requestFocus();
		setFocusable(true);
	}
	
	public void setSchedule(boolean reserve,int pAmVol,int pPmVol,int[] pAm,int[] pPm,int[] pAmCount,int[] pPmCount)
	{
		isReserve = reserve;
		
		
		// A null array keeps the previous one, which starts as all zeros from init.
		if(pAm!=null)
			am=pAm;
		
		if(pPm!=null)
			pm=pPm;
		
		if(isReserve)
		{
			// Based on the screen width; if 10dp is 30px, the icon is 60px and the margin is 9px
			// on a 1080px screen, this gives (1080-30-60-27)/7 = 137.
			gridWidth = (Constants.ScreenWidth-UIHelper.dip2px(super.getContext(), 10)-bmpAm.getWidth() - margin*(2+1)) / 7;
			// 计算点击区域
			listRectAm.clear();
			listRectPm.clear();
			// An empty cell adds null so that list indices stay equal to column numbers; each rect
			// is inset 2px from the grid lines, the same area onDraw fills.
			for(int i=0;i<am.length;i++)
			{
				//am
				if(am[i]==0)
					listRectAm.add(null);
				else
					listRectAm.add(new Rect(bmpAm.getWidth()+margin*2+2 + gridWidth*i, 0, bmpAm.getWidth()+margin*2 + gridWidth*(i+1)-2, bmpAm.getHeight()+margin*2-2));
			}
			// Afternoon rects start 2px below the divider at icon height + 2*margin and end at
			// twice the icon height + 3*margin.
			for(int i=0;i<pm.length;i++)
			{
				//pm
				if(pm[i]==0)
					listRectPm.add(null);
				else
					listRectPm.add(new Rect(bmpAm.getWidth()+margin*2+2 + gridWidth*i, bmpAm.getHeight()+margin*2+2, bmpAm.getWidth()+margin*2 + gridWidth*(i+1)-2, bmpAm.getHeight()*2+margin*3));
			}
			
			am_count = pAmCount;
			pm_count = pPmCount;
			amVol = pAmVol;
			pmVol = pPmVol;
			
		}
		invalidate();
	}
	
	float downX,downY;
	private boolean isReserve=false;
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(isReserve && event.getAction()==MotionEvent.ACTION_UP)
			{
				// Counts as a tap only if the finger moved less than 20px on each axis since
				// ACTION_DOWN; ACTION_CANCEL ends the gesture without a tap.
				int x = (int) event.getX();
				int y = (int) event.getY();
				
				// 移动距离较小时视为点击
				if(Math.abs(x-downX)<20 && Math.abs(y-downY)<20)
				{
					// The morning row is checked first, and a hit returns at once, so the
					// afternoon row is searched only on a miss.
					for(int i=0,size=listRectAm.size();i<size;i++)
					{
						if(listRectAm.get(i)!=null && listRectAm.get(i).contains(x, y))
						{
							if(clickListener!=null)
								clickListener.onClick(true,i);
							return true;
						}
					}
					
					for(int i=0,size=listRectPm.size();i<size;i++)
					{
						if(listRectPm.get(i)!=null && listRectPm.get(i).contains(x, y))
						{
							if(clickListener!=null)
								clickListener.onClick(false,i);
							break;
						}
					}
				}
			}
			break;
			
		default:
			break;
		}
		
		// Returning true for every event consumes ACTION_DOWN, which lets the matching ACTION_UP
		// come back to this view.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height fits two icon rows plus four margins.
		this.setMeasuredDimension(measureWidth(widthMeasureSpec), bmpAm.getHeight()*2 + margin*4);
	}
	
	private int measureWidth(int measureSpec)
	{
		// 500px is used only for UNSPECIFIED, since both AT_MOST and EXACTLY take the spec size.
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.AT_MOST)
		{
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			result = specSize;
		} 
		else if (specMode == MeasureSpec.EXACTLY)
		{
			result = specSize;
			// The parent has determined an exact size for the child.
		}
		return result;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// 绘制门诊图标
		canvas.drawBitmap(bmpAm, margin,margin, null);
		canvas.drawBitmap(bmpPm, margin,bmpAm.getHeight()+16, null);
		
		// 绘制横中线
		canvas.drawLine(5, bmpAm.getHeight()+margin*2, this.getWidth()-margin*2,bmpAm.getHeight()+margin*2, paint);
		
		// Worked out here from the view's own width, while setSchedule derives its hit rects from
		// the screen width instead.
		gridWidth = (this.getWidth()-bmpAm.getWidth() - margin*(2+1)) / 7;
		
		// 绘制纵向线
		for(int i=0;i<6;i++)
		{
			// Six lines divide seven columns; with a 60px icon, 9px margins and gridWidth 137, the
			// first line sits at 60+18+137 = 215.
			canvas.drawLine(bmpAm.getWidth()+margin*2 + gridWidth*(i+1), margin,bmpAm.getWidth()+margin*2 + gridWidth*(i+1), bmpAm.getHeight()*2+margin*3, paint);
		}
		
		for(int i=0;i<am.length;i++)
		{
			if(am[i]>0)
			{
				canvas.drawRect(bmpAm.getWidth()+margin*2+2 + gridWidth*i, 0, bmpAm.getWidth()+margin*2 + gridWidth*(i+1)-2, bmpAm.getHeight()+margin*2-2, am[i]==1?paintBlue:paint);
				if(!isReserve)
				{
					// Centres the text vertically in the morning row, with its baseline at (text
					// size + icon height + 2*margin)/2.
					canvas.drawText(STR_NO_RESERVE, bmpAm.getWidth()+margin*2 + gridWidth*i+gridWidth/2, (paintText.getTextSize()+bmpAm.getHeight()+margin*2)/2f, paintText);
				}
				else
				{
					canvas.drawText(am[i]==1?STR_RESERVE:STR_EXPIRED, bmpAm.getWidth()+margin*2 + gridWidth*i+gridWidth/2, bmpAm.getHeight()/3+margin*2, paintText);
					// Shows bookings over capacity, such as 3 / 20, and needs am_count from an
					// earlier reserve-mode setSchedule.
					canvas.drawText(am_count[i]+" / "+amVol, bmpAm.getWidth()+margin*2 + gridWidth*i+gridWidth/2,  bmpAm.getHeight()-bmpAm.getHeight()/4+margin*2, paintText);
				}
			}
		}
		for(int i=0;i<pm.length;i++)
		{
			if(pm[i]>0)
			{
				canvas.drawRect(bmpAm.getWidth()+margin*2+2 + gridWidth*i, bmpAm.getHeight()+margin*2+2, bmpAm.getWidth()+margin*2 + gridWidth*(i+1)-2, bmpAm.getHeight()*2+margin*3,  pm[i]==1?paintBlue:paint);
				if(!isReserve)
				{
					canvas.drawText(STR_NO_RESERVE, bmpAm.getWidth()+margin*2 + gridWidth*i+gridWidth/2, bmpAm.getHeight()+margin*2+(paintText.getTextSize()+bmpAm.getHeight()+margin*2)/2f, paintText);
				}
				else
				{
					canvas.drawText(pm[i]==1?STR_RESERVE:STR_EXPIRED, bmpAm.getWidth()+margin*2 + gridWidth*i+gridWidth/2, bmpAm.getHeight()+bmpAm.getHeight()/3+margin*4, paintText);
					canvas.drawText(pm_count[i]+" / "+pmVol, bmpAm.getWidth()+margin*2 + gridWidth*i+gridWidth/2,  bmpAm.getHeight()+bmpAm.getHeight()-bmpAm.getHeight()/4+margin*2, paintText);
				}
			}
		}
	}
	
	
	public void setOnClickListener(ClickListener listener)
	{
		clickListener=listener;
	}
	
	public interface ClickListener
	{
		/**
		 * isAm is true for the morning row, and position is the index of the cell in its row's
		 * array.
		 */
		public abstract void onClick(boolean isAm, int position);
	}
}

/*
 * Draws a row of vertical bars, one per value in the array passed to SetData, each centred on the
 * view's vertical middle with its length taken from the value. SetData stores the array and the
 * gravity and asks for a redraw with postInvalidate, which can be called from any thread.
 * dispatchDraw then steps the bars rightward from the left edge, or leftward from the right edge.
 */
package com.garneno.hol.android.jkda.wys.main.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garneno.hol.android.jkda.wys.R;

/**
 * @Function:音波View类
 */
public class VoiceView extends View {
	//每条线的宽度
	public static  int LINE_WITH = 4;
	//线与线的间距
	public static  int LINE_INTERVAL_WITH = 4;
	//最高的线的高度
  	public static  int LINE_HEIGHT_MAX = 60;
  	//靠左绘制
  	public static  int GRAVITY_LEFT = 0;
  	//靠右绘制
  	public static  int GRAVITY_RIGHT = 1;
  	//默认靠左绘制
  	private int gravityType = 0;
  	//绘制点数
  	private int[] voicedata = null;

	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * 设置绘制点数
	 * @param data
	 * @param type
	 */
	public void SetData(int[] data,int type)
	{
		voicedata = data;
		gravityType = type;
		postInvalidate();
	}
	
 

	protected void dispatchDraw(Canvas canvas) {
		if (voicedata!=null && voicedata.length>0) {
			
				int sx =0;
				// The position is moved before each bar is drawn. With a width of 100 and right
				// gravity, sx starts at 96 and the bars land at 88, 80 and so on. With left
				// gravity they land at 8, 16 and so on, so no bar is drawn at x=0.
				if (gravityType!=GRAVITY_LEFT) sx = this.getWidth() - LINE_WITH;
				// The vertical center in the view's own coordinates, wherever it sits in its parent.
				int ysp = (this.getBottom()-this.getTop())/2;
		        for ( int i=0 ; i<voicedata.length ; i++ ) {
		             sx = (gravityType==GRAVITY_LEFT)?sx+ LINE_WITH+ LINE_INTERVAL_WITH :sx - (LINE_WITH+ LINE_INTERVAL_WITH);
		             Paint paintline = new Paint();
					paintline.setStyle(Paint.Style.STROKE);
					//获取资源
					paintline.setColor(getResources().getColor(R.color.doctor_time_action));
					paintline.setStrokeWidth( LINE_WITH );
		            // Each bar runs from ysp - v/2 - LINE_WITH down to ysp + v/2, so it reaches
		            // LINE_WITH further above the centre than below it. For a value of 20 in a
		            // view 100 high, the bar runs from 36 to 60.
		            canvas.drawLine( sx, ysp - voicedata[i] / 2 - LINE_WITH, sx, voicedata[i] / 2 + ysp , paintline );
		        }
		}
		// The bars are drawn before the children, so any child views paint over them.
		super.dispatchDraw(canvas);
	}

		 

	
}

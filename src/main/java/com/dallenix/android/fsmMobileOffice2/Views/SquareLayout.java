package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that is always as high as it is wide, e.g. to hold a month picker beside the day
 * agenda. The smaller of the two offered sizes wins when both are bounded.
 */
public class SquareLayout extends LinearLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int side = width;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			side = height;
		else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > 0)
			side = Math.min(width, height);

		int squareSpec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
		super.onMeasure(squareSpec, squareSpec);
	}
}

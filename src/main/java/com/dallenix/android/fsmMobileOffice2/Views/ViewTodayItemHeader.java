/*
 * Draws a full-width title band: a filled rectangle in one colour, another while pressed, with the
 * text in bold white near its left edge. Its height comes only from the bold text's line height
 * plus padding, so SetText just repaints. The ViewType given at construction is fixed and read
 * back through GetViewType.
 */
package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

/**
 * Title band above a group of the day agenda, e.g. "Termine (3)". Its ViewType names the group;
 * the name is also sent as "type" with every click of the agenda.
 */
public class ViewTodayItemHeader extends View {

	public enum ViewType {
		Appointments
	}

	private static final float fTextSize = ((SettingsDevice.getInstance().getScreenSize() > 2 ? 14 : 12) + (float) SettingsDevice.getInstance().getSchriftgroesse())
			* SettingsDevice.getInstance().getFontScale();

	private final Paint mpt = new Paint();
	private final ViewType viewType;
	private String sText = "";

	public ViewTodayItemHeader(Context context, ViewType viewType) {
		super(context);
		this.viewType = viewType;
		setClickable(true);
		setFocusable(true);
	}

	public ViewType GetViewType() {
		return viewType;
	}

	public void SetText(String sText) {
		this.sText = sText != null ? sText : "";
		invalidate();
	}

	public String GetText() {
		return sText;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mpt.setTextSize(fTextSize);
		mpt.setFakeBoldText(true);
		// Glyph height plus 12 px: drawing the baseline at 6 - ascent puts the text top 6 px down
		// and leaves 6 px under the descent. With ascent -20 and descent 5 the band is 37 px tall.
		int height = (int) (-mpt.ascent() + mpt.descent()) + 12;
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redrawing on every state change lets onDraw switch between the normal and the pressed
		// fill.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mpt.setAntiAlias(true);
		mpt.setColor(isPressed() ? 0xff41a0fa : 0xff3f5f7f);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mpt);

		mpt.setColor(0xffffffff);
		mpt.setTextSize(fTextSize);
		mpt.setFakeBoldText(true);
		canvas.drawText(sText, 8, 6 - mpt.ascent(), mpt);
	}
}

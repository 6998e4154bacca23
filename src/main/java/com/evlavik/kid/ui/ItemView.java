package com.evlavik.kid.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlavik.xlpa16.kid.util.AppConstants;
import com.evlavik.xlpa16.kid.util.AppUtil;

/**
 * List row: an icon on the left, with the title above the subtitle to its right, on a background
 * that changes colour when pressed.
 */
class ItemView extends LinearLayout
{
	private TextView titleView;
	public TextView subtitleView;
	private LinearLayout row;
	private ImageView icon;

	public ItemView(Context context)
	{
		super(context);
		row = new LinearLayout(context);
		row.setOrientation(0);
		android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-2, -2);
		// 16 is Gravity.CENTER_VERTICAL, which centres the icon and the text column within the
		// row.
		layoutparams.gravity = 16;
		addView(row, -1, -1);
		icon = new ImageView(context);
		icon.setPadding(5, 5, 5, 5);
		titleView = new TextView(context);
		titleView.setSingleLine();
		titleView.setTextSize(15F);
		titleView.setTextColor(-16777216);
		subtitleView = new TextView(context);
		subtitleView.setSingleLine();
		subtitleView.setTextSize(10F);
		subtitleView.setTextColor(-16777216);
		LinearLayout linearlayout = new LinearLayout(context);
		// Orientation 1 is vertical, stacking the title over the subtitle.
		linearlayout.setOrientation(1);
		android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-2, -2);
		layoutparams1.topMargin = AppUtil.dipToPx(context, 3);
		linearlayout.addView(titleView, layoutparams1);
		// Both text views share one LayoutParams, so each gets the 3dp top margin.
		linearlayout.addView(subtitleView, layoutparams1);
		row.addView(icon, layoutparams);
		row.addView(linearlayout, layoutparams);
		StateListDrawable statelistdrawable = new StateListDrawable();
		// 0x10100a7 is android.R.attr.state_pressed and 0x101009e is state_enabled. The first
		// matching state wins, so pressed must be added before enabled.
		statelistdrawable.addState(new int[] {
			0x10100a7
		}, new ColorDrawable(-16731928));
		statelistdrawable.addState(new int[] {
			0x101009e
		}, new ColorDrawable(-986896));
		setBackgroundDrawable(statelistdrawable);
	}

	public void setTitle(String s)
	{
		titleView.setText(s);
	}

	public void setSubtitleIndex(int i)
	{
		// Shows AppConstants.subtitlePrefix followed by the number, such as the item's viewId.
		subtitleView.setText((new StringBuilder()).append(AppConstants.subtitlePrefix).append(i).toString());
	}

	public void setIcon(Drawable drawable)
	{
		icon.setImageDrawable(drawable);
	}
}

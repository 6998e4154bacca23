/*
 * Builds one list row: a horizontal strip with a padded icon on the left and a column holding a
 * 15sp title over a 10sp subtitle, both single-line black text. A state-list background shows blue
 * while pressed and light grey otherwise. Setters replace the title, the icon, and the subtitle,
 * which is a fixed prefix plus a number.
 */
package com.evlavik.kid.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlavik.xlpa16.kid.util.AppConstants;
import com.evlavik.xlpa16.kid.util.AppUtil;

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
		row.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centres the icon and the text column within the row.
		layoutparams.gravity = Gravity.CENTER_VERTICAL;
		// The row fills the whole item, so the pressed background covers the full width.
		addView(row, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		icon = new ImageView(context);
		// setPadding takes raw pixels, unlike the 3dp margin below, which is converted by dipToPx.
		icon.setPadding(5, 5, 5, 5);
		titleView = new TextView(context);
		titleView.setSingleLine();
		titleView.setTextSize(15F);
		titleView.setTextColor(0xff000000);
		subtitleView = new TextView(context);
		subtitleView.setSingleLine();
		subtitleView.setTextSize(10F);
		subtitleView.setTextColor(0xff000000);
		LinearLayout linearlayout = new LinearLayout(context);
		// The column stacks the title over the subtitle.
		linearlayout.setOrientation(VERTICAL);
		// The title and subtitle share this params object, so each gets a 3dp top margin.
		LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutparams1.topMargin = AppUtil.dipToPx(context, 3);
		linearlayout.addView(titleView, layoutparams1);
		linearlayout.addView(subtitleView, layoutparams1);
		row.addView(icon, layoutparams);
		row.addView(linearlayout, layoutparams);
		StateListDrawable statelistdrawable = new StateListDrawable();
		// The first matching state wins, so pressed must be added before enabled.
		statelistdrawable.addState(new int[] {
			android.R.attr.state_pressed
		}, new ColorDrawable(0xff00b0e8));
		// A row that is enabled but not pressed falls through to the light grey colour.
		statelistdrawable.addState(new int[] {
			android.R.attr.state_enabled
		}, new ColorDrawable(0xfff0f0f0));
		setBackgroundDrawable(statelistdrawable);
	}

	public void setTitle(String s)
	{
		titleView.setText(s);
	}

	public void setSubtitleIndex(int i)
	{
		// The number is appended as decimal text, e.g. 200123 follows the prefix directly.
		subtitleView.setText(AppConstants.subtitlePrefix + i);
	}

	public void setIcon(Drawable drawable)
	{
		icon.setImageDrawable(drawable);
	}
}

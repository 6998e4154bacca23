/*
 * Builds a product-detail screen entirely in code and provides setters that fill it. The
 * constructor calls buildLayout, which places a header, a split line, an icon bar, a scrolling
 * content area and a bottom bar inside a RelativeLayout, tied together by the numeric view ids
 * declared below. It then lays a full-size image gallery on top, hidden. Callers push data through
 * the set methods, and thumbnails go to both the strip in the scroll area and the overlay gallery,
 * so their indexes match. Tapping a thumbnail opens the gallery at that index, dismissGallery
 * closes it, and button clicks are forwarded to one external listener.
 */
package com.evlavik.kid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlavik.xlpa16.kid.util.AppConstants;
import com.evlavik.xlpa16.kid.util.AppUtil;
import com.evlavik.xlpa16.kid.util.AssetImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click listener for the tagged buttons and as the thumbnail strip's selection
 * listener, so each interaction passes through onClick or onThumbnailClick before reaching outside
 * code.
 */
public class ItemDetailView extends LinearLayout implements
		View.OnClickListener, ThumbnailSelectListener {

	private RelativeLayout rootLayout;
	private LinearLayout headerLayout;
	private LinearLayout titleLayout;
	private ScrollView scrollView;
	private LinearLayout contentLayout;
	private LinearLayout bottomBar;

	private BitmapStrip thumbnailStrip;
	/**
	 * Package-visible, like descriptionView, expandIcon and descriptionExpanded. The helper
	 * listeners built with this view are referenced without an import, so they share its package
	 * and can reach these fields directly.
	 */
	ImageGallery imageGallery;
	private ExpandedGridView gridView;

	private ImageView coverImage;
	private TextView titleView;
	private TextView nameView;
	private TextView locationView;
	private TextView brandView;

	private TextView stockView;
	private TextView priceView;
	private TextView ratingView;
	private TextView salesView;
	TextView descriptionView;

	/**
	 * Text shown in the grid's frame while the grid itself is not visible. showGrid, hideGrid and
	 * setGridItems always switch this view and the grid in opposite directions.
	 */
	private TextView loadingView;

	private Button actionButton;
	private ImageView shareIcon;
	private ImageView favoriteIcon;

	private ImageView iconFirst;
	private ImageView iconSecond;
	private ImageView iconThird;
	ImageView expandIcon;

	Context context;
	/**
	 * Null until setGridItems runs. setCallback checks for null, so it can be called before or
	 * after the items arrive.
	 */
	private ItemListAdapter gridAdapter;
	boolean descriptionExpanded = false;

	/**
	 * Receives the clicks from the share icon, favorite icon, action button and grid control.
	 * Those views carry the distinct tags 11, 0, 1 and gridControlId, so the receiver can tell
	 * them apart with getTag.
	 */
	private View.OnClickListener clickListener = null;
	private OnItemSelectedListener callback = null;

	/**
	 * The whole view tree is built here, so any setter may be called right after construction.
	 */
	public ItemDetailView(Context context) {
		super(context);
		this.context = context;

		buildLayout();

	}

	/**
	 * Formats values up to 1024 with a K suffix and larger values with an M suffix. Above 1024 the
	 * value is divided by 1024 and cut, not rounded, to two decimals: 1600 gives 1.5625, then 156,
	 * then "1.56M". Otherwise it is rounded up to a whole number, so 3.2 gives "4K", and exactly
	 * 1024 stays "1024K".
	 */
	private String formatSize(float size) {
		if (size > 1024) {
			return ((int) (size / 1024 * 100) / 100f) + "M";
		} else {
			return ((int) Math.ceil(size)) + "K";
		}
	}

	/**
	 * The order matters here. buildHeader must run first because it also adds the split line that
	 * the icon bar anchors to. The gallery is added last so it is the topmost child and covers
	 * everything when shown.
	 */
	private void buildLayout() {
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(Color.parseColor("#E1E1E1"));
		addView(rootLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		RelativeLayout.LayoutParams layoutParams;
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The header has no rule, so it sits at the top of rootLayout by default.
		buildHeader();
		rootLayout.addView(headerLayout, layoutParams);

		buildIconBar();
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The scroll area is pinned between the icon bar and the bottom bar. The bottom bar is
		// added later, which still works because RelativeLayout resolves anchor ids at layout
		// time, not when a rule is added.
		layoutParams.addRule(RelativeLayout.BELOW, iconbarId);
		buildScrollArea();
		layoutParams.addRule(RelativeLayout.ABOVE, bottomBarId);
		rootLayout.addView(scrollView, layoutParams);

		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Aligned to the parent's bottom, so the scroll area anchored above it ends where this bar
		// starts.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		buildBottomBar();
		rootLayout.addView(bottomBar, layoutParams);

		// The gallery fills rootLayout and starts GONE. onThumbnailClick shows it and
		// dismissGallery hides it again.
		imageGallery = new ImageGallery(context, -1);
		imageGallery.setSpacing(10);
		imageGallery.setUnselectedAlpha(1.1f);
		imageGallery.setBackgroundColor(0xd0000000);
		imageGallery.setPadding(0, 10, 0, 20);

		// layout in top-left position
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		rootLayout.addView(imageGallery, layoutParams);
		imageGallery.setVisibility(View.GONE);
		imageGallery.setFadingEdgeLength(0);
		imageGallery.setOnItemClickListener(new ItemClickHider(this));
	}

	/**
	 * The first four are view ids that RelativeLayout rules look up among rootLayout's children.
	 * They must stay nonzero and distinct, because a rule anchor of 0 means no rule. gridControlId
	 * is only used as a tag, not as an id.
	 */
	final static int headerId = 1;
	final static int iconbarId = 2;
	final static int splitLineId = 3;
	final static int bottomBarId = 4;
	public final static int gridControlId = 23;

	/**
	 * Builds the cover image and the text column as one horizontal row. It also adds a line
	 * directly to rootLayout under that row, and it is that line, not the header, that the icon
	 * bar anchors to.
	 */
	private void buildHeader() {

		headerLayout = new LinearLayout(context);
		headerLayout.setBackgroundColor(0xfff0f0f0);
		headerLayout.setId(headerId);

		coverImage = new ImageView(context);
		LinearLayout.LayoutParams layoutParams;
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = AppUtil.dipToPx(context, 5);
		layoutParams.topMargin = AppUtil.dipToPx(context, 5);
		layoutParams.bottomMargin = AppUtil.dipToPx(context, 10);
		layoutParams.rightMargin = AppUtil.dipToPx(context, 10);

		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		headerLayout.addView(coverImage, layoutParams);

		// Must run after headerLayout is created, because it adds the title column to it.
		buildInfoSection();

		// build a split line
		LinearLayout underLine = new LinearLayout( context ) ;
		underLine.setId(splitLineId);
		// The height is 1 in raw pixels, not dips, so the line stays one device pixel thin on
		// every screen.
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT , 1 ) ;
		lineParams.addRule(RelativeLayout.BELOW, headerId);

		underLine.setBackgroundColor(Color.parseColor("#a6a4a7" ) ) ;
		rootLayout.addView(underLine , lineParams);
	}

	/**
	 * The title column has width 0 and weight 1, so it takes the header's remaining width beside
	 * the cover image. It holds the title, the name, and a row that splits location and brand.
	 */
	private void buildInfoSection() {
		titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(VERTICAL);
		LinearLayout.LayoutParams layoutParams;
		layoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.weight = 1;
		headerLayout.addView(titleLayout, layoutParams);

		titleView = new TextView(context);
		titleView.setSingleLine();
		titleView.setTextColor(0xff000000);
		titleView.setTextSize(18);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayout.addView(titleView, titleParams);

		nameView = new TextView(context);
		nameView.setSingleLine();
		nameView.setTextColor(0xff000000);
		nameView.setTextSize(13);

		titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleLayout.addView(nameView, titleParams);

		LinearLayout locationBrandRow = new LinearLayout(context);
		locationBrandRow.setOrientation(HORIZONTAL);
		titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		titleLayout.addView(locationBrandRow, titleParams);

		locationView = new TextView(context);
		locationView.setSingleLine();
		locationView.setTextColor(0xff000000);
		locationView.setTextSize(12);

		brandView = new TextView(context);
		brandView.setSingleLine();
		brandView.setTextColor(0xff000000);
		brandView.setTextSize(12);

		layoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		// Both views share one params object with width 0 and weight 1, so each gets half of the
		// row.
		locationBrandRow.addView(locationView, layoutParams);
		locationBrandRow.addView(brandView, layoutParams);
	}

	/**
	 * contentLayout must exist before buildDetailSection runs, because that method fills it with
	 * the thumbnail strip, details, description and grid.
	 */
	private void buildScrollArea() {
		scrollView = new ScrollView(context);
		contentLayout = new LinearLayout(context);
		contentLayout.setBackgroundColor( Color.parseColor("#E1E1E1"));
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layoutParams;
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		scrollView.addView(contentLayout, layoutParams);

		buildDetailSection();
	}

	/**
	 * Places three icon-and-label pairs in one row under the split line. The ImageViews use the
	 * loaded drawables as backgrounds, so with wrap_content they take the drawables' own size.
	 */
	private void buildIconBar() {
		LinearLayout iconBar = new LinearLayout(context);
		iconBar.setBackgroundColor(0xfff0f0f0);
		iconBar.setId(iconbarId);
		RelativeLayout.LayoutParams layoutParams;
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, splitLineId);
		rootLayout.addView(iconBar, layoutParams);

		iconFirst = new ImageView(context);
		iconFirst.setBackgroundDrawable(AssetImageLoader.loadDrawable(context,
				1) );
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		iconParams.leftMargin = AppUtil.dipToPx(getContext(), 10);
		iconParams.rightMargin = AppUtil.dipToPx(getContext(), 5);

		iconBar.addView(iconFirst, iconParams);

		TextView iconText = new TextView(context);
		iconText.setText(  AppConstants.firstIconLabel );
		iconText.setSingleLine();
		iconText.setTextSize(15);
		iconText.setTextColor(0xff000000);

		iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		iconParams.rightMargin = AppUtil.dipToPx(getContext(), 5);
		iconBar.addView(iconText, iconParams);

		iconSecond = new ImageView(context);
		iconSecond
				.setBackgroundDrawable( AssetImageLoader.loadDrawable(context,
						     2));
		iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		iconParams.rightMargin = AppUtil.dipToPx(getContext(), 5);

		iconBar.addView(iconSecond, iconParams);

		iconText = new TextView(context);
		iconText.setText(  AppConstants.secondIconLabel );
		iconText.setSingleLine();
		iconText.setTextSize(15);
		iconText.setTextColor(0xff000000);

		iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		iconParams.rightMargin = AppUtil.dipToPx(getContext(), 5);
		iconBar.addView(iconText, iconParams);

		iconThird = new ImageView(context);
		iconThird.setBackgroundDrawable( AssetImageLoader.loadDrawable(context,
				      3)  );
		iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		iconParams.rightMargin = AppUtil.dipToPx(getContext(), 5);
		iconBar.addView(iconThird, iconParams);

		iconText = new TextView(context);
		iconText.setText(  AppConstants.thirdIconLabel );
		iconText.setSingleLine();
		iconText.setTextSize(15);
		iconText.setTextColor(0xff000000);
		
		iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		iconParams.rightMargin = AppUtil.dipToPx(getContext(), 5);
		iconBar.addView(iconText, iconParams);
	}

	/**
	 * Fills contentLayout from top to bottom: the thumbnail strip, a block with stock/price and
	 * rating/sales rows, the description block, and finally the grid section.
	 */
	private void buildDetailSection() {
		thumbnailStrip = new BitmapStrip(context);
		// Registers this view so that taps on a thumbnail reach onThumbnailClick.
		thumbnailStrip.setListener(this);
		LinearLayout.LayoutParams layoutParams;
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		contentLayout.addView(thumbnailStrip, layoutParams);

		LinearLayout detailSection = new LinearLayout(context);
		detailSection.setBackgroundColor(0xfff0f0f0);
		detailSection.setOrientation(LinearLayout.VERTICAL);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = AppUtil.dipToPx(context, 5);
		layoutParams.bottomMargin = AppUtil.dipToPx(context, 5);
		contentLayout.addView(detailSection, layoutParams);

		LinearLayout priceRow = new LinearLayout(context);
		priceRow.setOrientation(HORIZONTAL);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = AppUtil.dipToPx(getContext(), 5);
		layoutParams.topMargin = AppUtil.dipToPx(getContext(), 5);

		detailSection.addView(priceRow, layoutParams);

		stockView = new TextView(context);
		stockView.setSingleLine();
		stockView.setTextSize(16);
		stockView.setTextColor(0xff888888);
		stockView.setSingleLine();
		stockView.setEllipsize(TruncateAt.END);

		// In each row the two views have width 0 and weight 1, so they split the row evenly, and
		// the end ellipsis trims whichever text runs long.
		layoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		layoutParams.leftMargin = AppUtil.dipToPx(getContext(), 5);
		layoutParams.leftMargin = AppUtil.dipToPx(getContext(), 5);

		priceRow.addView(stockView, layoutParams);

		priceView = new TextView(context);
		priceView.setSingleLine();

		priceView.setTextSize(16);
		priceView.setTextColor(0xff888888 );
		priceView.setSingleLine();
		priceView.setEllipsize( TruncateAt.END ) ;

		layoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		layoutParams.leftMargin = AppUtil.dipToPx(getContext(), 5);

		priceRow.addView(priceView, layoutParams);

		LinearLayout salesRatingRow = new LinearLayout(context);
		salesRatingRow.setOrientation(HORIZONTAL);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = AppUtil.dipToPx(getContext(), 5);
		layoutParams.topMargin = AppUtil.dipToPx(getContext(), 5);

		detailSection.addView(salesRatingRow, layoutParams);

		ratingView = new TextView(context);
		ratingView.setSingleLine();
		ratingView.setTextSize(16);
		ratingView.setTextColor( 0xff888888 );
		ratingView.setSingleLine();
		ratingView.setEllipsize( TruncateAt.END ) ;

		layoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		layoutParams.leftMargin = AppUtil.dipToPx(getContext(), 5);
		salesRatingRow.addView(ratingView, layoutParams);

		salesView = new TextView(context);
		salesView.setSingleLine();
		salesView.setTextSize(16);
		salesView.setTextColor( 0xff888888  );
		salesView.setSingleLine();
		salesView.setEllipsize( TruncateAt.END ) ;

		layoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		layoutParams.leftMargin = AppUtil.dipToPx(getContext(), 5);
		salesRatingRow.addView(salesView, layoutParams);

		// heading + description text + expand arrow
		LinearLayout descriptionSection = new LinearLayout(context);
		descriptionSection.setBackgroundColor(0xfff0f0f0);
		descriptionSection.setOrientation(VERTICAL);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = AppUtil.dipToPx(getContext(), 5);
		contentLayout.addView(descriptionSection, layoutParams);

		// heading row
		LinearLayout headingRow = new LinearLayout(context);
		headingRow.setOrientation(LinearLayout.HORIZONTAL);
		descriptionSection.addView(headingRow, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView titleView = new TextView(context);
		titleView.setText(   AppConstants.descriptionHeading );
		titleView.setTextSize(18);
		titleView.setTextColor(0xff000000);
		titleView.setPadding(AppUtil.dipToPx(context, 5),
				0, 0, 0);
		headingRow.addView(titleView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		descriptionView = new TextView(context);
		descriptionView.setTextColor(0xff888888);
		descriptionView.setTextSize(15);
		// Five lines is the starting height. Taps on this text and on the arrow below go to
		// listeners that were constructed with this view.
		descriptionView.setMaxLines(5);
		descriptionView.setOnClickListener(new ExpandToggleListener(this));

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		descriptionSection.addView(descriptionView, textParams);
		descriptionView.setPadding( AppUtil.dipToPx( context, 5) , 0, 0, 0);

		RelativeLayout arrowRow = new RelativeLayout(context);
		descriptionSection.addView(arrowRow, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		expandIcon = new ImageView(context);
		expandIcon.setBackgroundDrawable(AssetImageLoader.loadDrawable(context,
					     4) );
		expandIcon.setOnClickListener(new ExpandToggleNoNullListener(this));
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconParams.rightMargin = AppUtil.dipToPx(context, 10);
		arrowRow.addView(expandIcon, iconParams);

		buildGridSection();
	}

	/**
	 * Builds a heading row with a pressable control on the right, a divider, and then a frame in
	 * which the loading text and the grid overlap. After construction only one of the two is
	 * visible at a time.
	 */
	private void buildGridSection() {
		LinearLayout gridSection = new LinearLayout(context);
		gridSection.setBackgroundColor(0xfff0f0f0);
		gridSection.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(gridSection, layoutParams);

		RelativeLayout controlRow = new RelativeLayout(context);
		RelativeLayout.LayoutParams controlRowParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, while most margins elsewhere go through AppUtil.dipToPx.
		controlRowParams.topMargin = 5;
		controlRowParams.bottomMargin = 5;
		gridSection.addView(controlRow, controlRowParams);

		TextView textView = new TextView(context);
		textView.setText(Html.fromHtml(
				AppConstants.gridHeading));
		textView.setTextColor(0xff404040);
		textView.setTextSize(18);
		textView.setPadding(AppUtil.dipToPx(context, 5),
				0, 0, 0);

		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.topMargin = 10;
		textParams.bottomMargin = 10;
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		controlRow.addView(textView, textParams);

		ImageView v = new ImageView(context);
		// The pressed state is added first because StateListDrawable uses the first state that
		// matches. A pressed view is also enabled, so with the order reversed the pressed image
		// would never show.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				AssetImageLoader.loadDrawable(context,
						     7));
		states.addState(new int[] { android.R.attr.state_enabled },
				AssetImageLoader.loadDrawable(context,
						     6) );
		v.setImageDrawable(states);

		RelativeLayout.LayoutParams vParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		vParams.addRule(RelativeLayout.CENTER_VERTICAL);
		vParams.rightMargin = 10;
		vParams.topMargin = 10;
		vParams.bottomMargin = 10;

		// The control is identified by its tag, and its click goes through onClick to the external
		// listener.
		v.setTag(gridControlId);
		v.setOnClickListener(this);
		controlRow.addView(v, vParams);

		LinearLayout line = new LinearLayout(context);
		line.setOrientation(HORIZONTAL);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				2);

		line.setBackgroundColor(Color.parseColor("#E1E1E1"));
		gridSection.addView(line, layoutParams);

		FrameLayout frameLayout = new FrameLayout(context);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = 5;
		layoutParams.bottomMargin = 5;
		gridSection.addView(frameLayout, layoutParams);

		loadingView = new TextView(context);
		loadingView.setText( AppConstants.loadingText);
		loadingView.setTextColor(0xff000000);
		loadingView.setTextSize(15);

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER;

		frameLayout.addView(loadingView, frameParams);

		gridView = new ExpandedGridView(context);
		// Two columns, stretched to fill the width.
		gridView.setNumColumns(2);

		gridView.setHorizontalSpacing(-2);
		gridView.setColumnWidth(-2);
		gridView.setStretchMode(ExpandedGridView.STRETCH_COLUMN_WIDTH);
		// Hidden at first, so the loading text shows until items arrive.
		gridView.setVisibility(View.GONE);
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		frameLayout.addView(gridView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Places the share icon, a weighted action button that takes the remaining width, and the
	 * favorite icon. Each icon sits above a small label.
	 */
	private void buildBottomBar() {
		bottomBar = new LinearLayout(context);
		bottomBar.setOrientation(HORIZONTAL);
		bottomBar.setId(bottomBarId);
		bottomBar.setBackgroundColor(0xfff0f0f0);

		// share icon
		LinearLayout shareContainer = new LinearLayout(context);
		shareContainer.setOrientation(VERTICAL);
		LinearLayout.LayoutParams layoutParams;
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.leftMargin = 5;
		bottomBar.addView(shareContainer, layoutParams);

		shareIcon = new ImageView(context);
		shareIcon.setFocusable(true);
		shareIcon.setClickable(true);
		shareIcon.setTag( 11 );
		shareIcon.setOnClickListener(this);

		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				AssetImageLoader.loadDrawable(context,
						     9) );
		states.addState(new int[] { android.R.attr.state_enabled },
				AssetImageLoader.loadDrawable(context,
						     8) );
		shareIcon.setImageDrawable(states);

		TextView shareTextView = new TextView(context);
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		shareTextView.setText("分享");
		shareTextView.setSingleLine();
		shareTextView.setTextColor(0xff000000);
		shareTextView.setTextSize(10);

		shareContainer.addView(shareIcon, layoutParams);
		shareContainer.addView(shareTextView, layoutParams);

		// the button
		actionButton = new Button(context);

		StateListDrawable buttonStates = new StateListDrawable();
		buttonStates.addState(new int[] { android.R.attr.state_pressed },
				AssetImageLoader.loadNinePatchDrawable(context,
						     11));
		buttonStates.addState(new int[] { android.R.attr.state_enabled },
				AssetImageLoader.loadNinePatchDrawable(context,
						     10) );
		actionButton.setBackgroundDrawable(buttonStates);
		actionButton.setTag(1);
		actionButton.setText( AppConstants.actionButtonText );
		actionButton.setTextSize(20);
		actionButton.setOnClickListener(this);
		layoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = AppUtil.dipToPx(getContext(), 10);
		layoutParams.rightMargin = AppUtil.dipToPx(getContext(), 10);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.weight = 1;
		bottomBar.addView(actionButton, layoutParams);

		// favorite icon
		LinearLayout favoriteContainer = new LinearLayout(context);
		favoriteContainer.setOrientation(VERTICAL);
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		layoutParams.rightMargin = 5;
		bottomBar.addView(favoriteContainer, layoutParams);

		favoriteIcon = new ImageView(context);
		favoriteIcon.setFocusable(true);
		favoriteIcon.setClickable(true);
		favoriteIcon.setTag( 0 );
		favoriteIcon.setOnClickListener(this);
		StateListDrawable favoriteStates = new StateListDrawable();
		favoriteStates
				.addState(new int[] { android.R.attr.state_pressed },
						AssetImageLoader.loadDrawable(context,
								     13) );
		favoriteStates
				.addState(new int[] { android.R.attr.state_enabled },
						AssetImageLoader.loadDrawable(context,
								     12) );
		favoriteIcon.setImageDrawable(favoriteStates);

		TextView favoriteTextView = new TextView(context);
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		favoriteTextView.setText("收藏");
		favoriteTextView.setSingleLine();
		favoriteTextView.setTextColor(0xff000000);
		favoriteTextView.setTextSize(10);

		favoriteContainer.addView(favoriteIcon, layoutParams);
		favoriteContainer.addView(favoriteTextView, layoutParams);
	}

	/**
	 * INVISIBLE keeps the grid's measured space, unlike the GONE it starts with. The frame
	 * therefore keeps its height while the loading text shows again.
	 */
	public void hideGrid() {
		gridView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * The price goes through formatSize, so it gets a K or M suffix and is rounded up or cut as
	 * traced there; 99.5 shows as pricePrefix + "100K".
	 */
	public void setPrice(float price) {
		priceView.setText(AppConstants.pricePrefix + formatSize(price));
	}

	@Override
	public void onThumbnailClick(int position) {
		imageGallery.setVisibility(View.VISIBLE);
		imageGallery.setSelection(position);
	}

	public void setCover(Bitmap cover) {
		coverImage.setImageBitmap(cover);
	}

	/**
	 * Sets the bitmap's density to the display's densityDpi divided by 0.8, so 240 becomes 300.
	 * Android scales a bitmap by display density over bitmap density, so a 100-pixel-wide image
	 * then draws 80 pixels wide. The same bitmap object goes to both the strip and the gallery at
	 * index.
	 */
	public void addThumbnail(Bitmap thumbnail, int index) {

		DisplayMetrics metrics = new DisplayMetrics();
		android.view.WindowManager wm = (android.view.WindowManager) context
				.getSystemService( Context.WINDOW_SERVICE );
		wm.getDefaultDisplay().getMetrics( metrics );

		int density = (int) (metrics.densityDpi / 0.8f);
		thumbnail.setDensity( density );

		thumbnailStrip.setThumbnail( thumbnail , index);
		imageGallery.setBitmap(thumbnail, index);
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Stored for adapters created later by setGridItems, and forwarded at once to the current
	 * adapter if one exists, so the call order between the two does not matter.
	 */
	public void setCallback(OnItemSelectedListener callback) {
		this.callback = callback;

		if (gridAdapter != null)
			gridAdapter.setListener(this.callback);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Each element is cast to Bitmap, so a list holding anything else throws ClassCastException,
	 * and a null list throws on iterator(). Each bitmap gets the same density rule as
	 * addThumbnail. The one list then goes to both the gallery and the strip, keeping their
	 * indexes aligned. An empty list skips the loop and is passed on empty.
	 */
	public void setThumbnails(List list) {
		Iterator itr = list.iterator();
		while (itr.hasNext()) {
			Bitmap b = (Bitmap) itr.next();

			DisplayMetrics metrics = new DisplayMetrics();
			android.view.WindowManager wm = (android.view.WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

			int density = (int) (metrics.densityDpi / 0.8f);
			b.setDensity(density);
		}

		imageGallery.setBitmaps(list);
		thumbnailStrip.setBitmaps(list);
	}

	public void showGrid() {
		gridView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Builds productCount entries that all point to one bitmap. Zero gives an empty list, and a
	 * negative count makes the ArrayList constructor throw IllegalArgumentException. setThumbnails
	 * then sets the density on that one bitmap again for each entry, always to the same value.
	 */
	public void setPlaceholderCount(int productCount) {
		Bitmap placeholder = AssetImageLoader.loadBitmap(getContext(), 16 );
		DisplayMetrics metrics = new DisplayMetrics();
		android.view.WindowManager wm = (android.view.WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		int density = (int) (metrics.densityDpi / 0.8f);
		placeholder.setDensity(density);

		List<Bitmap> list = new ArrayList<Bitmap>(productCount);
		for (int i = 0; i < productCount; i++)
			list.add(placeholder); // just repeat the same reference

		setThumbnails(list);
	}

	public void setBrand(String brand) {
		this.brandView.setText(brand);
	}

	/**
	 * Each call replaces the adapter with a new one holding items and the current callback. It
	 * then shows the grid and hides the loading text itself, so showGrid need not be called
	 * afterwards.
	 */
	public void setGridItems(List items) {
		gridAdapter = new ItemListAdapter(context, items);
		gridAdapter.setListener(this.callback);

		gridView.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();

		gridView.setFocusable(false);
		gridView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	public void onPageSelected(int position) {
	}

	/**
	 * Like the other prefix setters, a null argument is appended through string concatenation as
	 * the text "null".
	 */
	public void setStock(String stock) {
		this.stockView
				.setText(AppConstants.stockPrefix + stock);
	}

	/**
	 * Returns true only when the gallery was showing and has just been hidden, so the caller can
	 * tell whether anything was closed.
	 */
	public boolean dismissGallery() {
		if (imageGallery.getVisibility() == View.VISIBLE) {
			imageGallery.setVisibility(View.GONE);
			rootLayout.setVisibility(View.VISIBLE);
			return true;
		}

		return false;
	}

	public void setSales(String sales) {
		salesView.setText(AppConstants.salesPrefix + sales);
	}

	public void setRating(String rating) {
		ratingView.setText(AppConstants.ratingPrefix + rating);
	}

	/**
	 * The HTML prefix becomes four non-breaking spaces that indent the first line. Concatenating
	 * it with desc turns the result into a plain String, so any markup in desc is shown as text
	 * rather than rendered, and a null desc shows as "null".
	 */
	public void setDescription(String desc) {
		descriptionView.setText(Html
				.fromHtml("<html><body>&nbsp;&nbsp;&nbsp;&nbsp;<body><html>")
				+ desc);
	}

	public void setLocation(String location) {
		this.locationView.setText(AppConstants.locationPrefix
				+ location);
	}

	public void setName(String name) {
		this.nameView.setText(name);
	}

	public void setActionText(String text) {
		this.actionButton.setText(text);
	}

	/**
	 * Forwards each click this view is registered for to clickListener, and drops clicks while
	 * none is set.
	 */
	@Override
	public void onClick(View view) {
		if (null != clickListener)
			clickListener.onClick(view);
	}
}

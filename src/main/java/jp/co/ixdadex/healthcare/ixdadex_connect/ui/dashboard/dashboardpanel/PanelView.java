package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLevelView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph.TargetTextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EquipmentUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.CharacterUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.CommonUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.LocaleUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.StringUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TalkbackUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Abstract panel view providing common functionality for panel layouts.
 */
public abstract class PanelView extends RelativeLayout {
    /**
     * Sentinel for "no index code set yet". It matches no case in setFirstUnit or setSecondUnit,
     * so before setIndexCode those take their default paths.
     */
    private final int initialIndexCode = Integer.MIN_VALUE;

    protected int indexCode = initialIndexCode;
    private boolean displayIconBadgeState = false;

    /**
     * initViews is called from this constructor, so it runs before any subclass field
     * initializers; views it stores in subclass fields that have initializers would be overwritten
     * once the subclass constructor continues.
     */
    public PanelView(Context context) {
        super(context);
        initViews(context);
    }

    private void applyModeIcon(int iconResId) {
        Optional.ofNullable(getModeIconView())
                .ifPresent(modeIconView -> {
                    // A resource id of 0 hides the icon instead of setting an image.
                    if (iconResId != 0) {
                        modeIconView.setVisibility(VISIBLE);
                        modeIconView.setImageResource(iconResId);
                    } else {
                        modeIconView.setVisibility(GONE);
                    }
                });
    }

    private void applyTextOrDefault(String text, TextView textView) {
        // The third value and unit appear only when app setting 2 equals 8224; otherwise they are
        // removed from layout. A null text falls back to getDefaultText().
        if (DataUtil.getAppSettingValue(2) == 8224) {
            textView.setVisibility(VISIBLE);
            if (text == null) {
                textView.setText(getDefaultText());
            } else {
                textView.setText(text);
            }
        } else {
            textView.setVisibility(GONE);
        }
    }

    private void applyThirdPointText(String secondPoint) {
        Optional.ofNullable(getThirdValueView())
                .ifPresent(thirdPointTv -> applyTextOrDefault(secondPoint, thirdPointTv));
    }

    private void applyThirdUnit(String secondUnit) {
        Optional.ofNullable(getThirdUnitView())
                .ifPresent(thirdUnitTv -> {

                    if (DataUtil.getAppSettingValue(2) == 8224) {
                        thirdUnitTv.setVisibility(VISIBLE);
                        if (secondUnit == null) {
                            // A null unit falls back to the name of the unit figure for flag 8208.
                            UnitFigures unitFigure = UnitFigures.findUnitFigureByFlag(8208);
                            thirdUnitTv.setText(StringUtil.getResourceString(unitFigure.getNameResId()));
                        } else {
                            thirdUnitTv.setText(secondUnit);
                        }
                    } else {
                        thirdUnitTv.setVisibility(GONE);
                    }
                });
    }

    private void updateLayoutMargins() {
        Optional<LinearLayout> opFirstValueLayout = Optional.ofNullable(getFirstValueLayout());
        Optional<TextView> opIndexNameView = Optional.ofNullable(getIndexNameView());
        Optional<LinearLayout> opUnitLayout = Optional.ofNullable(getUnitLayout());

        // All three views are required. If any one is missing, the margins are left as they are.
        if (!opFirstValueLayout.isPresent() || !opIndexNameView.isPresent() || !opUnitLayout.isPresent()) {
            return;
        }

        String titleString = opIndexNameView.get().getText().toString();
        LinearLayout.LayoutParams firstValueLayoutParams = (LinearLayout.LayoutParams) opFirstValueLayout.get().getLayoutParams();
        ConstraintLayout.LayoutParams unitLayoutParams = (ConstraintLayout.LayoutParams) opUnitLayout.get().getLayoutParams();
        // Titles in Russian or in an extended character set use the alternative pair of top
        // margins for the unit layout and the first value layout.
        if (LocaleUtil.isRussian() || CharacterUtil.isExtendedCharset(titleString)) {
            unitLayoutParams.topMargin = Utility.getPixelDimension(getContext(), 2131166623);
            firstValueLayoutParams.topMargin = Utility.getPixelDimension(getContext(), 2131166628);
        } else {
            unitLayoutParams.topMargin = Utility.getPixelDimension(getContext(), 2131166622);
            firstValueLayoutParams.topMargin = Utility.getPixelDimension(getContext(), 2131166625);
        }

        // Writing the params back makes the view request a new layout. Changing the fields alone
        // would not relayout.
        opFirstValueLayout.get().setLayoutParams(firstValueLayoutParams);
        opUnitLayout.get().setLayoutParams(unitLayoutParams);
    }

    private void postPointValues(String firstPoint, String secondPoint, String thirdPoint) {
        CommonUtils.runSafely(getPanelKey(), () -> setPointValues(firstPoint, secondPoint, thirdPoint));
    }

    private void setTextOrDefault(TextView textView, String text, String defaultValue) {
        CommonUtils.runSafely(getPanelKey(), () -> {
            // A null view is skipped. Only a null text falls back to defaultValue; an empty string
            // is shown as empty.
            Optional.ofNullable(textView)
                    .ifPresent(view -> view.setText(text != null ? text : defaultValue));
        });
    }

    private void setBackground(int color) {
        CommonUtils.runSafely(getPanelKey(), () -> applyIconColor(color));
    }

    private void setDaysOfWeekText(int firstDay) {
        CommonUtils.runSafely(getPanelKey(), () -> applyDaysOfWeek(firstDay));
    }

    private String getDateContentDescription() {
        View dateView = getDateView();
        // Returns "" rather than null, which the description builders receive as the date text.
        String dateDescription = dateView == null || dateView.getContentDescription() == null
                ? ""
                : dateView.getContentDescription().toString();
        return dateDescription;
    }

    private boolean isAnimating() {
        View badgeView = getBadgeView();
        // A badge counts as blinking only while an Animation is attached to it. clearAnimation in
        // stopBadgeBlink ends that state.
        return badgeView != null && badgeView.getAnimation() != null;
    }

    private void updateLevelIndicator(boolean drawLine, int indexLv) {
        Optional<PanelLevelView> opLevelView = Optional.ofNullable(getLevelIndicator());
        if (!Optional.ofNullable(getLevelContainer()).isPresent()
                || !opLevelView.isPresent()) {
            return;
        }
        // A true drawLine, which bind takes from equipment registration, selects setType1; false
        // selects setType2.
        if (drawLine) {
            opLevelView.get().setType1(indexLv);
        } else {
            opLevelView.get().setType2(indexLv);
        }
    }

    private void applyIconColor(int color) {
        // SRC_IN fills only the icon's opaque shape with the color. bind passes info.getCount() as
        // that color.
        Optional.ofNullable(getColorIconView())
                .ifPresent(iv -> iv.setColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    private void applyDateText(DashboardPanelDispInfo info, TextView textView) {
        // A null start date shows "--" for every index code. The 1028–1030 branches read
        // getEndDate and getLastDate, which are not checked here.
        if (info.getStartDate() != null) {
            //Date
            SimpleDateFormat sdf = new SimpleDateFormat(getContext().getString(2131951858), Locale.getDefault());

            // Each of these index codes uses its own date pattern string, formatted in the default
            // locale.
            if (indexCode == 61441) {
                SimpleDateFormat sdf1 = new SimpleDateFormat(getContext().getString(2131951857), Locale.getDefault());
                textView.setText(sdf1.format(info.getStartDate()));
                return;
            } else if (indexCode == 61442) {
                SimpleDateFormat sdf2 = new SimpleDateFormat(getContext().getString(2131951872), Locale.getDefault());
                textView.setText(sdf2.format(info.getStartDate()));
                String startDate = TalkbackUtil.formatDateShort(info.getStartDate());
                textView.setContentDescription(startDate);
                return;
            } else if (indexCode == 1028) {
                // Shows a range such as "end - last", both formatted with the same pattern. These
                // branches keep whatever content description the view already had.
                textView.setText(sdf.format(info.getEndDate()) + " - "
                        + sdf.format(info.getLastDate()));
                return;
            } else if (indexCode == 1029) {
                textView.setText(sdf.format(info.getLastDate()));
                return;
            } else if (indexCode == 1030) {
                textView.setText(sdf.format(info.getLastDate()));
                return;
            } else if(Utility.isSupportedSpecialDevice(indexCode)) {
                // Selected date
                Date date = info.getSelectedDate();
                if (date != null) {
                    // Only the selected-date path uses the panel's time zone. Every other path
                    // formats in the default time zone.
                    sdf.setTimeZone(info.getTimeZone());
                    textView.setText(sdf.format(date));
                    String startDate = TalkbackUtil.formatDateLong(date);
                    textView.setContentDescription(startDate);
                } else {
                    // Fallback for the event of failure to acquire selected date
                    textView.setText(sdf.format(info.getStartDate()));
                    String startDate = TalkbackUtil.formatDateLong(info.getStartDate());
                    textView.setContentDescription(startDate);
                }
                return;
            }
            textView.setText(sdf.format(info.getStartDate()));
            String startDate = TalkbackUtil.formatDateLong(info.getStartDate());
            textView.setContentDescription(startDate);
        } else {
            textView.setText("--");
            textView.setContentDescription("");
        }
    }

    private void applyDate(DashboardPanelDispInfo info) {
        Optional.ofNullable(getDateView())
                .ifPresent(dateView -> applyDateText(info, dateView));
    }

    private void applyDaysOfWeek(int firstDay) {
        Optional.ofNullable(getWeekdayLayout())
                .ifPresent(weekdayLayout -> {
                    // The map is keyed by Calendar DAY_OF_WEEK values. A missing key leaves that
                    // label's text null.
                    HashMap<Integer, String> hashMap = DateUtil.getDayOfWeekNames();

                    final int daySize = 7;
                    String dayStr[] = new String[daySize];
                    Calendar calendar = Calendar.getInstance();
                    // Moves the calendar to firstDay within the current week. Adding one day at a
                    // time then cycles through all seven DAY_OF_WEEK values, wrapping across a
                    // week or year boundary. For example, firstDay 2 yields 2, 3, 4, 5, 6, 7, 1.
                    calendar.set(Calendar.DAY_OF_WEEK, firstDay);

                    for (int i = 0; i < daySize; i++) {
                        if (0 < i) {
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                        }
                        int dayInt = calendar.get(Calendar.DAY_OF_WEEK);
                        String targetStr = hashMap.get(dayInt);
                        dayStr[i] = targetStr;
                    }

                    // weekdayLayout must hold at least seven children, each a TextView, in display
                    // order.
                    for (int i = 0; i < daySize; i++) {
                        TextView textView = ((TextView) weekdayLayout.getChildAt(i));
                        textView.setText(dayStr[i]);
                    }
                });
    }

    private void applyDisplayIconBadge(boolean flag, ImageView badgeView) {
        // While the badge blinks, its visibility is forced visible, so a request is only
        // remembered here. The field is also set when a blink starts; outside a blink the view's
        // own visibility is the state.
        if (isAnimating()) {
            displayIconBadgeState = flag;
            return;
        }

        if (flag) {
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(GONE);
        }
    }

    private void applyBadgeVisibility(boolean flag) {
        Optional.ofNullable(getBadgeView())
                .ifPresent(badgeView -> applyDisplayIconBadge(flag, badgeView));
    }

    private void applyHealthConnectIcon(DashboardPanelDispInfo info) {
        Optional.ofNullable(getHealthConnectIconView())
                .ifPresent(healthConnectIconView -> {
                    if (info.isReady()) {
                        healthConnectIconView.setVisibility(VISIBLE);
                        // getColumnIndex() is used as a drawable resource id.
                        healthConnectIconView.setImageResource(info.getColumnIndex());
                    } else {
                        healthConnectIconView.setVisibility(GONE);
                    }
                });
    }

    private void applyIndexIcon(int resourceValue) {
        Optional.ofNullable(getIndexIconView())
                .ifPresent(indexIconView -> indexIconView.setImageResource(resourceValue));
    }

    private void applyIndexName(String name) {
        Optional.ofNullable(getIndexNameView())
                .ifPresent(indexNameView -> indexNameView.setText(name));
    }

    private void applyPointValues(String firstPoint, String secondPoint, String thirdPoint, TextView[] pointViews) {
        // setPointValues always builds exactly three views, one per point text.
        if (pointViews.length == 3) {
            setTextOrDefault(pointViews[0], firstPoint, "-.-");
            setTextOrDefault(pointViews[1], secondPoint, "-.-");
            setTextOrDefault(pointViews[2], thirdPoint, "-.-");
        }
    }

    private void logMissingPartsValue() {
        DebugLog.logErrorMessage(getPanelKey(), "setIntegratePartsValue() value is null");
    }

    private void setPointValues(String firstPoint, String secondPoint, String thirdPoint) {
        TextView[] pointViews =
                new TextView[]{getFirstPointView(), getSecondPointView(), getThirdPointView()};
        // logMissingPartsValue is passed as the alternative to applying the three point texts.
        CommonUtils.acceptIfAllNonNull(
                (Consumer<Object[]>) pointViews1 -> applyPointValues(firstPoint, secondPoint, thirdPoint, (TextView[]) pointViews1),
                this::logMissingPartsValue,
                pointViews
        );
    }

    private void applyLvValue(long visceralFatValue) {
        Optional<PanelLevelView> opLevelView = Optional.ofNullable(getLevelIndicator());
        Optional<LinearLayout> opLevelContainer = Optional.ofNullable(getLevelContainer());
        if (!opLevelContainer.isPresent() || !opLevelView.isPresent()) {
            return;
        }

        // Non-negative values are shown as they are. Exactly -2147483648 keeps the indicator
        // visible at level 0, and any other negative value hides it. The argument is a long, so
        // Long.MIN_VALUE hides it too.
        if (visceralFatValue >= 0) {
            opLevelContainer.get().setVisibility(VISIBLE);
            opLevelView.get().setLevel(visceralFatValue);
        } else {
            if (visceralFatValue == -2147483648L) {
                opLevelContainer.get().setVisibility(VISIBLE);
                opLevelView.get().setLevel(0);
            } else { // Other than the above
                opLevelContainer.get().setVisibility(GONE);
            }
        }
    }

    private void applyManualInput(DashboardPanelDispInfo info) {
        Optional.ofNullable(getManualInputView())
                .ifPresent(manualInputView -> {
                    // The manual-input marker shows only when data exists and the unit name is
                    // neither empty nor "-".
                    if (info.hasData()) {
                        String deviceName = info.getUnitName();
                        if (TextUtils.isEmpty(deviceName) || TextUtils.equals(deviceName, "-")) {
                            manualInputView.setVisibility(GONE);
                        } else {
                            manualInputView.setVisibility(VISIBLE);
                        }
                    } else {
                        manualInputView.setVisibility(GONE);
                    }
                });
    }

    private void applyMenstruationInit(boolean enabled, TextView messageView) {
        // The date view serves as the message view. When disabled, only the message is reset and
        // the values are left alone. When enabled, "--" replaces that message and "-" replaces
        // both values.
        messageView.setText(StringUtil.getResourceString(2131952663));
        if (enabled) {
            // Clear the displayed values
            Optional.ofNullable(getFirstValueView())
                    .ifPresent(view -> view.setText("-"));
            Optional.ofNullable(getSecondValueView())
                    .ifPresent(view -> view.setText("-"));
            messageView.setText("--");
        }
    }

    /**
     * Retrieves the layout containing the first value.
     *
     * @return The LinearLayout containing the first value.
     */
    protected abstract LinearLayout getFirstValueLayout();

    /**
     * Obtains the view shown for manually entered data.
     *
     * @return The manual input view, or null if not available
     */
    protected abstract TextView getManualInputView();

    /**
     * Retrieves the layout containing weekday labels.
     *
     * @return The LinearLayout for weekday indicators.
     */
    protected abstract LinearLayout getWeekdayLayout();

    /**
     * Retrieves the LinearLayout that contains graph elements.
     *
     * @return The LinearLayout for graph visualization.
     */
    protected abstract LinearLayout getGraphContainer();

    /**
     * Retrieves the view that represents the mode icon.
     *
     * @return The ImageView for the mode icon.
     */
    protected abstract ImageView getModeIconView();

    protected abstract ImageView getColorIconView();

    /**
     * Gets the LinearLayout container for the level indicator component.
     *
     * @return The LinearLayout container for the level indicator.
     */
    protected abstract LinearLayout getLevelContainer();

    /**
     * Gets the level indicator view that displays level information.
     *
     * @return PanelLevelView containing the level indicator display.
     */
    protected abstract PanelLevelView getLevelIndicator();

    /**
     * Retrieves the first point text view.
     *
     * @return The first point TextView.
     */
    protected abstract TextView getFirstPointView();

    /**
     * Retrieves the third point text view.
     *
     * @return The third point TextView.
     */
    protected abstract TextView getThirdPointView();

    /**
     * Retrieves the second point text view.
     *
     * @return The second point TextView.
     */
    protected abstract TextView getSecondPointView();

    /**
     * Removes all TargetTextView elements from the panel.
     * This method finds and removes all child views that are instances of TargetTextView.
     */
    protected void removeTargetTextViews() {
        final Optional<LinearLayout> opGraphContainer = Optional.ofNullable(getGraphContainer());
        if (!opGraphContainer.isPresent()) {
            return;
        }
        // The graph container's parent must be a ConstraintLayout.
        ConstraintLayout constraintContainer = (ConstraintLayout) opGraphContainer.get().getParent();
        ArrayList<View> removeViews = new ArrayList<View>();
        for (int i = 0; i < constraintContainer.getChildCount(); i++) {
            View child = constraintContainer.getChildAt(i);
            if (child instanceof TargetTextView) {
                removeViews.add(child);
            }
        }

        // Removal happens in a second pass so that child indices do not shift during the scan.
        for (View item : removeViews) {
            constraintContainer.removeView(item);
        }
    }

    /**
     * Retrieves the second value text view.
     *
     * @return The second value TextView.
     */
    protected abstract TextView getSecondValueView();

    /**
     * Adds a view as the first row of the graph container.
     *
     * @param view           The view to be added as a row.
     * @param verticalMargin The top and bottom margin of the row.
     */
    protected void addRowView(View view, int verticalMargin) {
        LinearLayout graphLayout = getGraphContainer();
        if (null == graphLayout) {
            return;
        }
        // Height 0 with weight 1 shares the container's height equally among rows. Inserting at
        // index 0 puts each new row above the earlier ones.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        ((LinearLayout.LayoutParams) layoutParams).weight = 1;
        ((LinearLayout.LayoutParams) layoutParams).setMargins(0, verticalMargin, 0, verticalMargin);
        view.setLayoutParams(layoutParams);
        graphLayout.addView(view, 0);
    }

    /**
     * Retrieves the second unit text view.
     *
     * @return The second unit TextView.
     */
    protected abstract TextView getSecondUnitView();

    /**
     * Adds a target text view to the panel at the specified position.
     *
     * @param name  The text to display in the target text view.
     * @param width The width of the target text view.
     * @param v     The vertical position offset.
     * @return The width of the created target text view.
     */
    protected int addTargetTextView(String name, int width, int v) {
        View graphView = getGraphContainer();
        if (null == graphView) {
            return 0;
        }

        ConstraintLayout constraintLayout = (ConstraintLayout) graphView.getParent();

        TargetTextView textView = new TargetTextView(getContext());
        textView.setId(View.generateViewId());
        textView.setText(name);
        // With an explicit width the text is aligned to the end; with WRAP_CONTENT it is aligned
        // to the start.
        if (ConstraintLayout.LayoutParams.WRAP_CONTENT != width) {
            textView.setGravity(Gravity.END);
        } else {
            textView.setGravity(Gravity.START);
        }

        ConstraintLayout.LayoutParams layoutParamsTarget = new ConstraintLayout.LayoutParams(width, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsTarget.leftMargin = Utility.getPixelDimension(getContext(), 2131166632);
        textView.setLayoutParams(layoutParamsTarget);
        // measure(0, 0) uses UNSPECIFIED specs, so the measured width is the text's natural width,
        // independent of the width passed in.
        textView.measure(0, 0);

        constraintLayout.addView(textView);

        Guideline line = new Guideline(getContext());
        line.setId(View.generateViewId());
        ConstraintLayout.LayoutParams layoutGuideLineParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutGuideLineParams.orientation = ConstraintSet.HORIZONTAL;
        line.setLayoutParams(layoutGuideLineParams);
        // v is an offset from the top of the graph container. For example, v = 40 with a top
        // margin of 12 places the guideline 52 px from the parent's top. This requires the graph
        // container to use ConstraintLayout params.
        line.setGuidelineBegin(v + ((ConstraintLayout.LayoutParams) graphView.getLayoutParams()).topMargin);
        constraintLayout.addView(line);

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloned after both views are added so their ids exist in the set. Tying top and bottom to
        // the same guideline centers the text on it vertically.
        constraintSet.clone(constraintLayout);
        constraintSet.connect(textView.getId(), ConstraintSet.START, graphView.getId(), ConstraintSet.END);
        constraintSet.connect(textView.getId(), ConstraintSet.TOP, line.getId(), ConstraintSet.TOP);
        constraintSet.connect(textView.getId(), ConstraintSet.BOTTOM, line.getId(), ConstraintSet.BOTTOM);
        constraintSet.applyTo(constraintLayout);

        // This returns the natural width from measure(0, 0), not the width after layout.
        return textView.getMeasuredWidth();
    }

    /**
     * Retrieves the panel's key, also used as the log tag.
     *
     * @return The panel key string.
     */
    protected abstract String getPanelKey();

    /**
     * Updates the display of days of the week based on the provided data.
     *
     * @param weekIndex Whether to start the week on the day after the start date.
     * @param info      Dashboard panel information.
     */
    protected void updateDaysOfWeek(boolean weekIndex, DashboardPanelDispInfo info) {
        // Starts the week on the day after the start date. DAY_OF_WEEK runs from 1 to 7, so a
        // start on day 7 gives 8, which wraps to 7 - 6 = 1. Day 3 gives 4.
        if (weekIndex && info != null && info.getStartDate() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(info.getStartDate());
            int firstDay = calendar.get(Calendar.DAY_OF_WEEK) + 1;
            firstDay = (firstDay > 7) ? calendar.get(Calendar.DAY_OF_WEEK) - 6 : firstDay;
            setDaysOfWeekText(firstDay);
        } else {
            // Otherwise the first day comes from the user's calendar setting.
            int firstDay = SettingManager.getInstance().getCalendarSetting(getContext()).getFirstDayOfWeek();
            setDaysOfWeekText(firstDay);
        }
    }

    /**
     * Retrieves the view that displays the date information.
     *
     * @return The TextView for displaying date.
     */
    protected abstract TextView getDateView();

    /**
     * Retrieves the default placeholder text for the panel view when no data is available.
     *
     * @return The default text string.
     */
    protected abstract String getDefaultText();

    protected void setValueOrDefault(TextView view, String text) {
        setTextOrDefault(view, text, getDefaultText());
    }

    /**
     * Retrieves the TextView for displaying the first value
     *
     * @return Text view for displaying the first value, or null if not available
     */
    protected abstract TextView getFirstValueView();

    /**
     * Retrieves the TextView for displaying the first unit.
     *
     * @return Text view for displaying the first unit, or null if not available
     */
    protected abstract TextView getFirstUnitView();

    /**
     * Starts the badge blinking animation.
     */
    public void startBadgeBlink() {
        // Calling this again while a blink is already running does nothing.
        if (isAnimating()) {
            return;
        }

        ImageView badgeView = getBadgeView();
        if (badgeView == null) {
            return;
        }

        displayIconBadgeState = badgeView.getVisibility() == View.VISIBLE;
        float fromAlpha;
        float toAlpha;
        // The blink starts from the badge's current look so that it does not jump. A hidden badge
        // is made visible and fades in from alpha 0.
        if (badgeView.getVisibility() == View.VISIBLE) { // Start blinking from a visible state
            fromAlpha = 1;
            toAlpha = 0;
        } else {
            fromAlpha = 0;
            toAlpha = 1;
            badgeView.setVisibility(View.VISIBLE);
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        // Each fade lasts 1000 ms. With REVERSE repeat, one full on-off cycle takes 2 seconds.
        alphaAnimation.setDuration(1000); // Set blinking interval
        alphaAnimation.setRepeatCount(Animation.INFINITE); // 無限点滅
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        badgeView.startAnimation(alphaAnimation);
    }

    /**
     * Hook for subclasses; does nothing here.
     *
     * @param width  The new width.
     * @param height The new height.
     */
    public void onDimensionsChanged(int width, int height) {
        // Do nothing
    }

    /**
     * Stops the badge blinking animation.
     */
    public void stopBadgeBlink() {
        if (!isAnimating()) {
            return;
        }

        final View badgeView = getBadgeView();
        if (badgeView == null) {
            return;
        }
        // Cancel and clear before calling setDisplayIconBadge. Clearing makes isAnimating() false,
        // so the stored state is applied to the view instead of only being recorded again.
        final Animation blinkAnimation = badgeView.getAnimation();
        blinkAnimation.cancel();
        badgeView.clearAnimation();

        // Restores the visibility last requested while a blink was running. If nothing was
        // requested during this blink, the field holds the visibility from when the blink started.
        setDisplayIconBadge(displayIconBadgeState);
    }

    /**
     * Updates content description for talkback (accessibility).
     *
     * @param info Dashboard panel information.
     */
    public void updateContentDescription(DashboardPanelDispInfo info) {
        String contentDescription;
        // The checks run in order, so secondary and legacy device types take priority over the
        // specific types below. Types 259 and 261 get a note description only when their score
        // index is supported.
        if (PanelUtils.isSecondaryDeviceType(info.getDeviceType())) {
            contentDescription = TalkbackUtil.buildNoteDescription(info);
        } else if (Utility.isSupportedByDevice(info.getScoreIndex()) && (info.getDeviceType() == 259 || info.getDeviceType() == 261)) {
            contentDescription = TalkbackUtil.buildNoteDescription(info);
        } else if (PanelUtils.isLegacyDeviceType(info.getDeviceType())) {
            contentDescription = TalkbackUtil.buildSummaryDescription(info);
        } else {
            String dateDescription = getDateContentDescription();
            if (info.getDeviceType() == 2305) {
                contentDescription = TalkbackUtil.buildPanelDescription(dateDescription, info);
            } else if (info.getDeviceType() == 4115) {
                contentDescription = TalkbackUtil.buildMeasurementDescription(dateDescription, info);
            } else if (info.getDeviceType() == 1281) {
                contentDescription = TalkbackUtil.buildCommentDescription(dateDescription, info, info.getValueText());
            } else if (info.getDeviceType() == 1537 || info.getDeviceType() == 257) {
                // getValueText() must be non-null here. A comment description is used only when a
                // unit name exists and there is no caption; otherwise the dual-value form is used.
                if (!info.getValueText().isEmpty() && info.getCaption() == null) {
                    contentDescription = TalkbackUtil.buildCommentDescription(dateDescription, info, info.getValueText());
                } else {
                    contentDescription = TalkbackUtil.buildDualValueDescription(dateDescription, info, info.getValueText(), info.getCaption());
                }
            } else if (info.getDeviceType() == 61442) {
                contentDescription = TalkbackUtil.buildTrendDescription(info.getCategoryName(), dateDescription, info.getValueText(), info.getCaption(), info);
            } else if (info.getDeviceType() == 1) {
                contentDescription = TalkbackUtil.buildPressureDescription(dateDescription, info);
            } else {
                if (!info.getValueText().isEmpty() && info.getCaption() == null) {
                    contentDescription = TalkbackUtil.buildCommentDescription(dateDescription, info, info.getValueText());
                } else {
                    contentDescription = TalkbackUtil.buildDualValueDescription(dateDescription, info, info.getValueText(), info.getCaption());
                }
            }
        }

        // An empty result leaves the previous content description in place. Every builder above
        // must return a non-null string.
        if (!contentDescription.isEmpty()) {
            setContentDescription(contentDescription);
        }
    }

    /**
     * Retrieves the view that displays the third value (e.g., numeric reading).
     *
     * @return The TextView for displaying the third value.
     */
    protected abstract TextView getThirdValueView();

    /**
     * Returns the TextView displaying the third unit.
     *
     * @return TextView for third unit
     */
    protected abstract TextView getThirdUnitView();

    /**
     * Retrieves the ImageView used to display the health connect icon.
     *
     * @return The health connect icon view.
     */
    protected abstract ImageView getHealthConnectIconView();

    /**
     * Retrieves the badge ImageView.
     *
     * @return The badge icon view.
     */
    protected abstract ImageView getBadgeView();

    /**
     * Retrieves the ImageView used to display the index icon.
     *
     * @return The index icon view.
     */
    protected abstract ImageView getIndexIconView();

    protected abstract LinearLayout getUnitLayout();

    /**
     * Retrieves the TextView used to display the index name.
     *
     * @return The index name view.
     */
    protected abstract TextView getIndexNameView();

    /**
     * Updates the level indicator.
     *
     * @param value   Not used here.
     * @param level   The level to display.
     * @param percent Not used here.
     * @param squat   Selects how the level indicator draws the level.
     */
    protected void updateLevel(int value, int level, boolean percent, boolean squat) {
        CommonUtils.runSafely(getPanelKey(), () -> updateLevelIndicator(squat, level));
    }

    /**
     * Configures the view with data from the provided dashboard panel info.
     *
     * @param info Dashboard panel information containing data to display.
     */
    public void bind(DashboardPanelDispInfo info) {
        // Order matters. setIndexCode must come before bind, because the date and unit setters
        // branch on indexCode. updateLayoutMargins runs last because it reads the title text that
        // setIndexName writes here.
        setIndexName(info.getCategoryName());
        setIndexIcon(info.getIconResId());
        setDate(info);
        setModeIcon(info.getDashboardType());
        setManualInput(info);
        setHealthConnectIcon(info);
        setBackground(info.getCount());
        setDisplayIconBadge(info.hasDevice());

        boolean squat = EquipmentUtil.isEquipmentRegistered(info.getScoreIndex());
        updateLevel(info.getValueType(), info.getLevelIndex(), info.isHighlighted(), squat);

        setFirstPoint(info);

        setFirstUnit(info.getUnit());

        setSecondPointVisibility(info.isVisible());

        setSecondPoint(info.getCaption());

        setSecondUnit(info.getSummaryText());

        setThirdPoint(info.getThirdPoint());

        setThirdUnit(info.getSecondaryText());

        postPointValues(info.getMemberName(), info.getSerialNumber(), info.getTitleText());
        setGraphData(info);

        updateLayoutMargins();
    }

    public boolean getDisplayIconBadge() {
        // During a blink the view is always visible, so the remembered request is the real answer,
        // not the view's visibility.
        if (isAnimating()) {
            return displayIconBadgeState;
        }

        View badgeView = getBadgeView();
        return (badgeView != null && badgeView.getVisibility() == VISIBLE);
    }

    /**
     * Initializes the views for the panel.
     *
     * @param context The context for initializing views.
     */
    protected abstract void initViews(Context context);

    /**
     * Checks if the panel is visible.
     *
     * @return true if visible, otherwise false.
     */
    public boolean isPanelVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Sets the alpha value for all panel views.
     *
     * @param alpha The alpha value to set.
     */
    public void setAlphaValue(float[] alpha) {
        // alpha[0] applies to values, units and the level container, and alpha[4] to the three
        // point views. Indices 1 to 3 are not read here. A shorter array leaves the matching views
        // unchanged.
        if (alpha.length > 0) {
            Optional.ofNullable(getFirstValueView())
                    .ifPresent(view -> view.setAlpha(alpha[0]));
            Optional.ofNullable(getFirstUnitView())
                    .ifPresent(view -> view.setAlpha(alpha[0]));
            Optional.ofNullable(getSecondValueView())
                    .ifPresent(view -> view.setAlpha(alpha[0]));
            Optional.ofNullable(getSecondUnitView())
                    .ifPresent(view -> view.setAlpha(alpha[0]));
            Optional.ofNullable(getThirdValueView())
                    .ifPresent(view -> view.setAlpha(alpha[0]));
            Optional.ofNullable(getThirdUnitView())
                    .ifPresent(view -> view.setAlpha(alpha[0]));
            Optional.ofNullable(getLevelContainer())
                    .ifPresent(view -> view.setAlpha(alpha[0]));
        }

        if (alpha.length > 4) {
            Optional.ofNullable(getFirstPointView())
                    .ifPresent(view -> view.setAlpha(alpha[4]));
            Optional.ofNullable(getSecondPointView())
                    .ifPresent(view -> view.setAlpha(alpha[4]));
            Optional.ofNullable(getThirdPointView())
                    .ifPresent(view -> view.setAlpha(alpha[4]));
        }
    }

    /**
     * Sets the date information in the panel.
     *
     * @param info Dashboard info containing the date values.
     */
    public void setDate(DashboardPanelDispInfo info) {
        CommonUtils.runSafely(getPanelKey(), () -> applyDate(info));
    }

    /**
     * Sets whether the icon is displayed in panel view.
     *
     * @param visible Whether to display the icon.
     */
    protected void setDisplayIconBadge(boolean visible) {
        CommonUtils.runSafely(getPanelKey(), () -> applyBadgeVisibility(visible));
    }

    /**
     * Sets the first value in the panel.
     *
     * @param info DashboardPanelDispInfo containing panel information.
     */
    protected void setFirstPoint(DashboardPanelDispInfo info) {
        setValueOrDefault(getFirstValueView(), info.getValueText());
    }

    /**
     * Sets the first unit text.
     *
     * @param unitText Unit text to be displayed.
     */
    public void setFirstUnit(String unitText) {
        // Listed codes replace the caller's text with a fixed string. For 263 the caller's text is
        // used only when it is non-empty. After this, a null text falls back to getDefaultText().
        switch (indexCode) {
            case 259:
            case 261:
                unitText = getResources().getString(2131952404);
                break;

            case 4115:
                unitText = getResources().getString(2131952402);
                break;

            case 61442:
                unitText = getResources().getString(2131952664);
                break;

            case 263:
                if (unitText == null || unitText.isEmpty()) {
                    unitText = getResources().getString(2131952409);
                }
                break;

            case 264:
                unitText = getResources().getString(2131952403);
                break;

            default:
        }
        setValueOrDefault(getFirstUnitView(), unitText);
    }

    /**
     * Configures graph data and adjusts layout based on available content.
     *
     * @param info Dashboard panel data containing graph information.
     */
    protected abstract void setGraphData(DashboardPanelDispInfo info);

    /**
     * Updates the health connect icon visibility and image based on panel info.
     *
     * @param info Dashboard panel information containing health connect status.
     */
    public void setHealthConnectIcon(DashboardPanelDispInfo info) {
        CommonUtils.runSafely(getPanelKey(), () -> applyHealthConnectIcon(info));
    }

    /**
     * Sets the index code for this panel.
     *
     * @param indexCode The index code to set.
     */
    public void setIndexCode(int indexCode) {
        this.indexCode = indexCode;
    }

    /**
     * Sets the resource for index icon.
     *
     * @param resourceValue Resource ID for index icon.
     */
    public void setIndexIcon(int resourceValue) {
        CommonUtils.runSafely(getPanelKey(), () -> applyIndexIcon(resourceValue));
    }

    /**
     * Sets index name.
     *
     * @param name Index name.
     */
    public void setIndexName(String name) {
        CommonUtils.runSafely(getPanelKey(), () -> applyIndexName(name));
    }

    /**
     * Sets the level shown by the level indicator.
     *
     * @param visceralFatValue Level value; -2147483648 shows level 0, other negative values hide the indicator.
     */
    public void setLvValue(long visceralFatValue) {
        CommonUtils.runSafely(getPanelKey(), () -> applyLvValue(visceralFatValue));
    }

    /**
     * Sets LV values for graph display.
     *
     * @param lvValues ArrayList of LV values to display on the graph.
     */
    public void setLvValues(ArrayList<Long> lvValues) {
        // Do nothing
    }

    /**
     * Updates the manual input state for the panel view.
     *
     * @param info The dashboard panel information containing display data.
     */
    public void setManualInput(DashboardPanelDispInfo info) {
        CommonUtils.runSafely(getPanelKey(), () -> applyManualInput(info));
    }

    /**
     * Prepares the initial panel state for menstruation mode by clearing values.
     *
     * @param visibility true to show initial state, false for normal display.
     */
    public void setMenstruationInitPanel(boolean visibility) {
        // Without a date view this does nothing.
        Optional.ofNullable(getDateView())
                .ifPresent(dateView -> applyMenstruationInit(visibility, dateView));
    }

    /**
     * Sets a mode-specific icon on the panel
     *
     * @param resourceId Resource ID of the icon to display, or 0 to hide
     */
    public void setModeIcon(int resourceId) {
        CommonUtils.runSafely(getPanelKey(), () -> applyModeIcon(resourceId));
    }

    /**
     * Sets the second value in the panel.
     *
     * @param secondPoint Second value.
     */
    public void setSecondPoint(String secondPoint) {
        setValueOrDefault(getSecondValueView(), secondPoint);
    }

    /**
     * Sets the visibility of the second point view.
     *
     * @param firstValueLayoutVisibility The visibility state to apply.
     */
    protected void setSecondPointVisibility(boolean firstValueLayoutVisibility) { }

    /**
     * Sets second unit text.
     *
     * @param secondUnit Second unit text.
     */
    public void setSecondUnit(String secondUnit) {
        // The setting is read once. A non-null secondUnit from the caller always wins, and the
        // text chosen by indexCode is used only when it is null.
        int weightSettingValue = DataUtil.getAppSettingValue(2);
        String secondUnitText;
        switch (indexCode) {
            case 1:
                secondUnitText = getResources().getString(2131952402);
                break;
            case 257:
            case 302:
            case 305: {
                UnitFigures unitFigure;
                // For 257, 302 and 305, setting value 8224 maps to UnitFigures.LB_FIGURE. Any
                // other value is looked up as a flag.
                if (weightSettingValue == 8224) {
                    // Setting to pound
                    unitFigure = UnitFigures.LB_FIGURE;
                } else {
                    unitFigure = UnitFigures.findUnitFigureByFlag(weightSettingValue);
                }
                secondUnitText = StringUtil.getResourceString(unitFigure.getNameResId());
                break;
            }
            case 259:
            case 261:
                secondUnitText = StringUtil.getResourceString((UnitFigures.findUnitFigureByFlag(weightSettingValue)).getNameResId());
                break;

            case 1537:
                secondUnitText = getResources().getString(2131952402);
                break;

            case 61442:
                secondUnitText = getResources().getString(2131952419);
                break;

            default:
                // Codes not listed here, including the unset sentinel, take their placeholder from
                // PanelUtils.
                secondUnitText = PanelUtils.getPlaceholderText(indexCode);
                break;
        }
        setTextOrDefault(getSecondUnitView(), secondUnit, secondUnitText);
    }

    /**
     * Sets the third point in the panel.
     *
     * @param value The value to be displayed as the third point.
     */
    public void setThirdPoint(String value) {
        CommonUtils.runSafely(getPanelKey(), () -> applyThirdPointText(value));
    }

    /**
     * Sets the third unit display.
     *
     * @param unit The unit text to display
     */
    public void setThirdUnit(String unit) {
        CommonUtils.runSafely(getPanelKey(), () -> applyThirdUnit(unit));
    }
}

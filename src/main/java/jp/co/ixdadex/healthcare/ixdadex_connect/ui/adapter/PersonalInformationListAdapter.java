/*
 * Builds a list of settings rows for a personal information screen. Callers append typed rows
 * through the add methods and call loadSettings to copy user, app and cloud setting values into
 * adapter fields; the ListView then calls getView for each row. Each row implements RowItem: it
 * inflates its own layout and binds its value from those shared fields. performItemAction passes a
 * tap at a position to that row, which usually builds an Intent with createBaseIntent and opens a
 * screen through ViewController. The height, weight and stride rows convert stored values into the
 * display unit while binding and write the result back into the shared fields.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.PrefectureData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudSyncFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputHeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputStrideData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputWeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.HelpMenuFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.PersonalInfoFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.AreaUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Rows are kept in the order they were added, so the order of the add calls is the order on
 * screen.
 */
public class PersonalInformationListAdapter extends BaseAdapter {

    private static final String LOG_TAG = DebugLog.describeClass(PersonalInformationListAdapter.class);
    private PersonalInfoFragment fragment;
    private HelpMenuFragment.DashBoardCallbacks callbacks;
    private ViewController viewController;

    /**
     * Holds only RowItem objects; getView, isEnabled and performItemAction cast each entry back to
     * RowItem.
     */
    private ArrayList items;
    private LayoutInflater inflater = null;

    /**
     * The fields from here down are filled by loadSettings, and the rows below read them while
     * binding.
     */
    private int sex;
    private String birthday;
    private float height;
    private int appHeightUnit;
    private int altHeightUnit;
    private float weight;
    private int appWeightUnit;
    private int weightUnit;
    private float stride;
    private int strideUnit;
    private int prefectureCode;
    private String cloudId;
    private String cloudEmail;
    private String cloudPhone;
    private int pendingUnit;

    /**
     * Only WeightRow reads this flag: it darkens that row's title and disables the row.
     */
    private boolean readOnly = false;


    /**
     * The fragment must already be attached, because its activity supplies the inflater that every
     * row uses in createView.
     */
    public PersonalInformationListAdapter(PersonalInfoFragment fragment,
                                          HelpMenuFragment.DashBoardCallbacks callbacks) {
        super();
        this.fragment = fragment;
        this.callbacks = callbacks;
        inflater = (LayoutInflater) this.fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewController = new ViewController();
        items = new ArrayList<RowItem>();
    }

    /**
     * Each add method appends one row. None of them notify observers, so a list already showing
     * this adapter will not refresh until notifyDataSetChanged is called.
     */
    public void addAreaItem(int resId) {
        items.add(new AreaRow(resId));
    }

    public void addBirthdayItem(int resId) {
        items.add(new BirthdayRow(resId));
    }

    public void addCloudSyncItem(int resId) {
        items.add(new CloudSyncRow(resId));
    }

    public void addConnectItem(int resId) {
        items.add(new ConnectRow(resId));
    }

    public void addEmailItem(int resId) {
        items.add(new EmailRow(resId));
    }

    public void addCaptionItem(int resId) {
        items.add(new CaptionRow(resId));
    }

    public void addSexItem(int resId) {
        items.add(new SexRow(resId));
    }

    public void addHeightItem(int resId) {
        items.add(new HeightRow(resId));
    }

    public void addPairItem(int resId) {
        items.add(new PairRow(resId));
    }

    public void addPhoneItem(int resId) {
        items.add(new PhoneRow(resId));
    }

    public void addOptionalItem(int resId) {
        // Whether the setting is present is checked once here, when the row is added; OptionalRow
        // checks it again each time it binds.
        if ( Utility.isRegionalValuePairSet()) {
            items.add(new OptionalRow(resId));
        }
    }

    public void addTextItem(int resId) {
        items.add(new TextRow(resId));
    }

    public void addSpacerItem() {
        items.add(new SpacerRow());
    }

    public void addStrideItem(int resId) {
        items.add(new StrideRow(resId));
    }

    public void addQuestionItem(int resId, int questionMode) {
        items.add(new QuestionRow(resId, questionMode));
    }

    public void addAccountItem(int resId) {
        items.add(new AccountRow(resId));
    }

    public void addWeightItem(int resId) {
        items.add(new WeightRow(resId));
    }

    public void addProfileItem(int resId) {
        items.add(new ProfileRow(resId));
    }

    /**
     * Every row intent starts with flow_id 17. Rows that need another flow call putExtra with the
     * same key, which replaces this value.
     */
    protected Intent createBaseIntent() {
        Intent intent = new Intent();

        intent.putExtra("flow_id", 17);
        Intent currentIntent = this.fragment.getActivity().getIntent();
        boolean isUrlscheme = false;
        // is_urlscheme is copied from the intent that launched the host activity. It is false when
        // there is no such intent or the extra is missing.
        if (currentIntent != null) {
            isUrlscheme = currentIntent.getBooleanExtra("is_urlscheme", false);
        }
        intent.putExtra("is_urlscheme", isUrlscheme);

        return intent;
    }

    /**
     * Call this before the list draws, because every bindValue reads the fields set here. Calling
     * it again followed by a redraw refreshes the values, including the units that earlier binds
     * rewrote.
     */
    public void loadSettings(Context context) {
        // Load value
        UserSetting userSetting = SettingManager.getInstance().getUserSetting(context);
        AppSetting appSetting = SettingManager.getInstance().getAppSetting(context);

        // Each field takes the value of the getter shown; only the row classes give the values
        // meaning. For example, SexRow shows one label for 0 and another for 1.
        prefectureCode = userSetting.getUserType();

        sex = userSetting.getAge();
        birthday = userSetting.getAvatarUrl();

        // altHeightUnit is the unit of the stored height, and appHeightUnit is the display unit.
        // When appHeightUnit is -1, the rows keep the stored unit and do not convert.
        altHeightUnit = userSetting.getStepGoal();
        appHeightUnit = appSetting.getDefaultValue();
        height = userSetting.getHeightCm();

        // The weight fields follow the same pattern: weightUnit is the stored unit, appWeightUnit
        // is the display unit, and -1 keeps the stored unit.
        weightUnit = userSetting.getActivityLevel();
        appWeightUnit = appSetting.getStepValue();
        weight = userSetting.getWeightGoal();

        pendingUnit = appSetting.getUnitType();

        stride = userSetting.getBodyFat();
        strideUnit = userSetting.getTargetLevel();

        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);
        // The cloud fields are only assigned when an account ID exists. Otherwise they keep their
        // earlier values, which are null on the first load, and setText(null) shows empty text in
        // those rows.
        if (!TextUtils.isEmpty(cloudSetting.getAccountId())) {
            cloudId = cloudSetting.getAccountId();
            cloudPhone = cloudSetting.getToken();
            cloudEmail = cloudSetting.getResolvedName();
        }
    }

    /**
     * The position must be in range, or the list throws IndexOutOfBoundsException.
     */
    public void performItemAction (int position) {
        RowItem item = (RowItem)items.get(position);
        item.performAction();
    }

    public void setReadOnly (boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused. Each call inflates a new view through createView, which also
        // points the row's view fields at the new view.
        RowItem item = (RowItem)items.get(position);
        convertView = item.createView();
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows that return false here, such as headers, captions, spacers and a read-only weight
        // row, cannot be selected in the list.
        RowItem item = (RowItem)items.get(position);
        return item.isEnabled();
    }

    /**
     * Contract for one row: build its view, react to a tap, and say whether the row can be
     * selected.
     */
    interface RowItem {
        View createView ();
        void performAction();
        boolean isEnabled();
    }

    /**
     * Common row using the personal_information_row layout. index holds the string resource id
     * used as the title. The view fields are reassigned on every createView, so bindValue and the
     * helpers below always work on the most recent view.
     */
    private abstract class BaseRow  implements RowItem {
        protected int index;

        protected LinearLayout container;
        protected ImageView iconView;
        protected TextView titleView;
        protected TextView valueView;

        public BaseRow(int index) {
            this.index = index;
        }

        public View createView() {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied until the list attaches the view.
            View view = inflater.inflate(R.layout.personal_information_row, null);
            container = (LinearLayout) view.findViewById(R.id.layout_row);
            iconView = (ImageView)view.findViewById(R.id.row_icon);
            titleView = (TextView) view.findViewById(R.id.text);
            valueView = (TextView) view.findViewById(R.id.text_value);
            // The title is set before bindValue, so a subclass can recolor or hide it while
            // binding.
            titleView.setText(index);
            bindValue();
            return view;
        }

        public abstract void bindValue ();

        public boolean isEnabled() {
            return true;
        }

        public void hideValue() {
            valueView.setVisibility(View.GONE);
        }

        /**
         * Only this helper changes the value text color. Every bind starts from a newly inflated
         * view, so the gray color cannot carry over into a row that later holds a real value.
         */
        public void showNotSet() {
            valueView.setTextColor(androidx.core.content.ContextCompat.getColor(IxdadexConnectApplication.getContext(), R.color.m_lgt_gray));
            valueView.setText(IxdadexConnectApplication.getContext().getString(R.string.IDMR_TEXT_NO_SETTING));
        }
    }

    /**
     * Header row built from personal_info_header. It is disabled and does nothing when tapped.
     */
    private class TextRow implements RowItem {
        private int textResId;

        public TextRow(int resId) {
            textResId = resId;
        }

        public View createView() {
            View view = inflater.inflate(R.layout.personal_info_header, null);
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(textResId);
            return view;
        }

        public boolean isEnabled() {
            return false;
        }

        public void performAction() {
            // No Action
        }
    }

    /**
     * Caption row built from personal_info_caption. It is disabled and does nothing when tapped.
     */
    private class CaptionRow implements RowItem {
        private int textResId;

        public CaptionRow(int resId) {
            textResId = resId;
        }

        public View createView() {
            View view = inflater.inflate(R.layout.personal_info_caption, null);
            TextView text = (TextView) view.findViewById(2131363880);
            text.setText(textResId);
            return view;
        }

        public boolean isEnabled() {
            return false;
        }

        public void performAction() {
            // No Action
        }
    }

    /**
     * Blank spacer row built from personal_info_empty. It is disabled and does nothing when
     * tapped.
     */
    private class SpacerRow implements RowItem {
        public SpacerRow() {
        }

        public View createView() {
            View view = inflater.inflate(R.layout.personal_info_empty, null);
            return view;
        }

        public boolean isEnabled() {
            return false;
        }

        public void performAction() {
            // No Action
        }
    }

	/**
	 * The value is always hidden; tapping the row leads to cloud synchronisation.
	 */
	private class CloudSyncRow extends BaseRow {

		public CloudSyncRow(int resId) {
			super(resId);
		}

        @Override
        public void bindValue() {
            hideValue();
        }

        @Override
        public void performAction() {
            // The cast requires the host activity to be a DashboardActivity, otherwise it throws
            // ClassCastException. The activity's flow id is set to 14 before either branch runs.
            FragmentActivity context = fragment.getActivity();
            Intent intent = createBaseIntent();

			((DashboardActivity) context).setFlowId(14);

			// When the fragment has no arguments, nothing happens beyond setting the flow id.
			if (null != fragment.getArguments()) {
                if(2 == SettingManager.getInstance().getCloudSetting(context).getVersion()) {  // cloud connection v2
                    // With cloud setting version 2, this fragment is swapped into R.id.container
                    // and added to the back stack. It carries the section_number of the current
                    // fragment. commitAllowingStateLoss lets the commit go ahead even after the
                    // activity has saved its state.
                    CloudSyncFragment cloudSync = CloudSyncFragment.newInstance(fragment.getArguments().getInt("section_number"));
                    context.getSupportFragmentManager().beginTransaction().replace(R.id.container, cloudSync).addToBackStack(null).commitAllowingStateLoss();
                } else {
					// In the other versions, flow_id 17 is replaced with 14 and the target screen
					// comes from getMoveToActivity2.
					intent.putExtra("flow_id", 14);
					int moveTo = viewController.getMoveToActivity2(context, 55, 115, 2);
					viewController.openScreenWithIntent(context, moveTo, intent);
				}
			}
        }
    }

	/**
	 * Always shows the icon and the not-set text, whatever has been loaded.
	 */
	private class ConnectRow extends BaseRow {

		public ConnectRow(int resId) {
			super(resId);
		}

        @Override
        public void bindValue() {
            iconView.setVisibility(View.VISIBLE);
            showNotSet();
        }

        @Override
        public void performAction() {
            FragmentActivity context = fragment.getActivity();
            Intent intent = createBaseIntent();
            // flow_id becomes 115 before the target is chosen with the same arguments CloudSyncRow
            // uses.
            intent.putExtra("flow_id", 115);
            int moveTo = viewController.getMoveToActivity2(context, 55, 115, 2);
            viewController.openScreenWithIntent(context, moveTo, intent);
        }
    }

    /**
     * The value is hidden. A tap opens screen 103 with the base intent, so flow_id stays 17.
     */
    private class PairRow extends BaseRow {

        public PairRow(int resId) {
            super(resId);
        }

        @Override
        public void bindValue() {
            hideValue();

        }

        @Override
        public void performAction() {
            FragmentActivity context = fragment.getActivity();
            Intent intent = createBaseIntent();

            viewController.openScreenWithIntent(context, 103, intent);
        }
    }

    /**
     * Shows cloudId. It is null until loadSettings finds an account, which leaves the value blank.
     */
    private class AccountRow extends BaseRow {

        public AccountRow(int resId) {
            super(resId);
        }

        public void bindValue() {
            valueView.setText(cloudId);
        }

        public void performAction() {
            FragmentActivity context = fragment.getActivity();
            boolean isLogin = MainController.getInstance2(fragment.getActivity()).isLogin();

            // When the user is not logged in, no screen opens. The row instead reports the error
            // code built from 203 through the dashboard callbacks.
            if (!isLogin) {
                int errorCode = SystemErrorCode.toErrorCode(203);
                callbacks.onSectionSelected(errorCode);
                return;
            }

            Intent intent = createBaseIntent();
            viewController.openScreenWithIntent(context, 109, intent);
        }
    }

    /**
     * Uses personal_information_input_row instead of the shared layout, so it repeats BaseRow's
     * setup. That layout must contain the same view ids. The value is hidden.
     */
    private class ProfileRow extends BaseRow {

        public ProfileRow(int resId) {
            super(resId);
        }

        @Override
        public View createView() {
            View view = inflater.inflate(R.layout.personal_information_input_row, null);
            container = (LinearLayout) view.findViewById(R.id.layout_row);
            iconView = (ImageView)view.findViewById(R.id.row_icon);
            titleView = (TextView) view.findViewById(R.id.text);
            valueView = (TextView) view.findViewById(R.id.text_value);
            titleView.setText(index);
            bindValue();
            return view;
        }

        @Override
        public void bindValue() {
            hideValue();
        }

        @Override
        public void performAction() {
            FragmentActivity context = fragment.getActivity();
            Intent intent = createBaseIntent();
            viewController.openScreenWithIntent(context, 118, intent);
        }
    }

    private class PhoneRow extends BaseRow {

        public PhoneRow(int resId) {
            super(resId);
        }

        /**
         * cloudPhone comes from the cloud setting's getToken in loadSettings.
         */
        public void bindValue() {
            valueView.setText(cloudPhone);
        }

        public void performAction() {
            FragmentActivity context = fragment.getActivity();
            boolean isLogin = MainController.getInstance2(fragment.getActivity()).isLogin();
            // The login check works as in AccountRow: logged in opens screen 112, otherwise the
            // error code built from 203 is reported.
            if (isLogin) {
                Intent intent = createBaseIntent();
                viewController.openScreenWithIntent(context, 112, intent);
            }else {
                int errorCode = SystemErrorCode.toErrorCode(203);
                callbacks.onSectionSelected(errorCode);
                return;
            }
        }
    }

    private class EmailRow extends BaseRow {

        public EmailRow(int resId) {
            super(resId);
        }

        /**
         * cloudEmail comes from the cloud setting's getResolvedName in loadSettings.
         */
        public void bindValue() {
            valueView.setText(cloudEmail);
        }

        public void performAction() {
            FragmentActivity context = fragment.getActivity();
            boolean isLogin = MainController.getInstance2(fragment.getActivity()).isLogin();

            // The login check works as in AccountRow; a logged-in tap opens screen 110.
            if (!isLogin) {
                int errorCode = SystemErrorCode.toErrorCode(203);
                callbacks.onSectionSelected(errorCode);
                return;
            }

            Intent intent = createBaseIntent();
            viewController.openScreenWithIntent(context, 110, intent);
        }
    }

    private class SexRow extends BaseRow {

        public SexRow(int resId) {
            super(resId);
        }

        @Override
        public void bindValue() {
            // 0 and 1 pick the two sex labels. Any other stored value falls to the not-set text.
            switch (sex) {
                case 0:
                    valueView.setText(R.string.IDMR_TEXT_SEX_MALE);
                    break;
                case 1:
                    valueView.setText(R.string.IDMR_TEXT_SEX_FEMALE);
                    break;
                default:
                    showNotSet();
                    break;
            }
        }

        @Override
        public void performAction() {
            FragmentActivity context = fragment.getActivity();
            Intent intent = createBaseIntent();
            viewController.openScreenWithIntent(context, 77, intent);
        }
    }

    private class BirthdayRow extends BaseRow {

        public BirthdayRow(int resId) {
            super(resId);
        }

        @Override
        public void bindValue() {
            // An empty string means no birthday has been stored.
            if (birthday.isEmpty())
                showNotSet();
            else {
                // The stored text must be eight digits in year, month, day order. DateUtil then
                // formats the parsed Date for display.
                DateFormat dateInput = new SimpleDateFormat("yyyyMMdd",
                        Locale.getDefault());
                Date date;
                try {
                    date = dateInput.parse(birthday);
                    String localeDate = DateUtil.formatDateDefault(date);
                    valueView.setText(localeDate);
                } catch (ParseException pe) {
                    DebugLog.logDebugLogcat(LOG_TAG, "SimpleDateFormat parse exception");
                }
            }
        }

        @Override
        public void performAction() {
            FragmentActivity context = fragment.getActivity();
            Intent intent = createBaseIntent();
            viewController.openScreenWithIntent(context, 72, intent);
        }
    }

    private class HeightRow extends BaseRow {

        public HeightRow(int resId) {
            super(resId);
        }

        @Override
        public void bindValue() {
            // A height of zero or less counts as not set.
            if (height <= 0) {
                showNotSet();
                return;
            }

            // 4160: feet and inches, 4098: centimeters
            if ((appHeightUnit == 4160) || ((appHeightUnit == -1) && (altHeightUnit == 4160))) {
                int feet;
                int inch;
                int[] fraction = {0, 0};
                // A height stored in centimeters is converted. One stored in 4160 is split by
                // InputHeightData. Any other stored unit leaves both parts at 0.
                if (altHeightUnit == 4098) {
                    fraction = UnitConvertUtil.convertToFeetInchArray(height);
                } else if (altHeightUnit == 4160) {
                    fraction = InputHeightData.toFeetInches(height);
                }
                feet = fraction[0];
                inch = fraction[1];
                // This local builder shadows the height field, which stays unchanged in this
                // branch.
                StringBuilder height = new StringBuilder();
                height
                        .append(feet)
                        .append(" ")
                        .append(fragment.getText(R.string.IDMR_TEXT_FT))
                        .append(" ")
                        .append(inch)
                        .append(" ")
                        .append(fragment.getText(R.string.IDMR_TEXT_INCH));
                valueView.setText(height.toString());
                return;
            }
            String unitStr = "";
            // Only centimeters get a label: the first entry of height_unit_arrays. Every other
            // unit gets an empty label after the number.
            if ((appHeightUnit == 4098) || ((appHeightUnit == -1) && (altHeightUnit == 4098)))
                unitStr = (fragment.getResources().getStringArray(R.array.height_unit_arrays))[0];

            // The field is converted into the display unit and its unit is recorded, so a later
            // bind of the same row does not convert the value a second time.
            if (appHeightUnit != -1) {
                height = ConvertDataUtil.convertHeight(height, altHeightUnit, appHeightUnit);
                altHeightUnit = appHeightUnit;
            }

            // The value is rounded to one decimal in the default locale, half up. For example,
            // 170.25 becomes 170.3, and some locales show a comma instead of a point.
            String value = String.format("%.1f", height);
            valueView.setText( value + ' ' + unitStr);
        }

        @Override
        public void performAction() {
            FragmentActivity context = fragment.getActivity();
            Intent intent = createBaseIntent();
            viewController.openScreenWithIntent(context, 73, intent);
        }
    }

    private class WeightRow extends BaseRow {

        public WeightRow(int resId) {
            super(resId);
        }

        @Override
        public void bindValue() {
            // In read-only mode the title is drawn in the m_blk color. The row is also disabled
            // through isEnabled below.
            if (readOnly) {
                titleView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(fragment.getResources(), R.color.m_blk, null));
            }
            // A weight of zero or less counts as not set.
            if (weight <= 0) {
                showNotSet();
                return;
            }

            // 8224: compound unit shown as two whole numbers
            if ((appWeightUnit == 8224) || ((appWeightUnit == -1) && (weightUnit == 8224))) {
                float[] lbOz;
                if (weightUnit == 8224) {
                    lbOz = InputWeightData.splitIntegerFraction(weight);
                } else {
                    lbOz = ConvertDataUtil.toWeightPair(weight, weightUnit);
                }
                // The larger part is truncated and the smaller part is rounded. For example, {150,
                // 13.6} gives 150 and 14, which the check below turns into 151 and 0.
                int lbValue = (int) lbOz[0];
                int ozValue = Math.round(lbOz[1]);

                // A remainder rounded up to 14 carries over into the larger unit
                if (14 == ozValue) {
                    lbValue += 1;
                    ozValue = 0;
                }

                StringBuilder weightSb = new StringBuilder();
                String lbWeightFormat = null;
                String ozWeightFormat = null;
                // Each unit label comes from the UnitFigures entry for its flag. If that entry is
                // missing or its resource id is -1, the label is left out and only the number with
                // its spacing appears.
                UnitFigures lbUnitFigures = UnitFigures.findUnitFigureByFlag(8224);

                if(lbUnitFigures != null) {
                    if(lbUnitFigures.getNameResId() != -1) {
                        lbWeightFormat = IxdadexConnectApplication.getContext().getResources().getString(lbUnitFigures.getNameResId());
                    }
                }

                UnitFigures ozUnitFigures = UnitFigures.findUnitFigureByFlag(8208);
                if(ozUnitFigures != null) {
                    if(ozUnitFigures.getNameResId() != -1) {
                        ozWeightFormat = IxdadexConnectApplication.getContext().getResources().getString(ozUnitFigures.getNameResId());
                    }
                }

                weightSb.append(lbValue);
                if (lbWeightFormat != null) {
                    weightSb.append(" ");
                    weightSb.append(lbWeightFormat);
                }

                weightSb.append(" ");
                weightSb.append(ozValue);
                if (ozWeightFormat != null) {
                    weightSb.append(" ");
                    weightSb.append(ozWeightFormat);
                }
                valueView.setText(weightSb.toString());
                return;
            }

            String weightNumber = "";
            String unitStr = "";

            // 8208 takes the second entry of weight_unit_arrays and 8195 the first. Any other unit
            // gets an empty label.
            if ((appWeightUnit == 8208) || ((appWeightUnit == -1) && (weightUnit == 8208))) {
                unitStr = (fragment.getResources().getStringArray(R.array.weight_unit_arrays))[1];
            } else if ((appWeightUnit == 8195) || ((appWeightUnit == -1) && (weightUnit == 8195))) {
                unitStr = (fragment.getResources().getStringArray(R.array.weight_unit_arrays))[0];
            }

            // As with height, the field is converted into the display unit and the unit is
            // recorded, so rebinding does not convert again.
            if (appWeightUnit != -1) {
                weight = ConvertDataUtil.convertWeight(weight, weightUnit, appWeightUnit);
                weightUnit = appWeightUnit;
            }

            UnitFigures unitFigureByFlag = UnitFigures.findUnitFigureByFlag(weightUnit);
            // 8195 shows two decimals and 8208 shows one. Other units use the format pattern from
            // their UnitFigures entry.
            if (weightUnit == 8195) {
                weightNumber = String.format("%.2f", InputWeightData.parseWeight(weight, weightUnit));
            } else if (weightUnit == 8208) {
                weightNumber = String.format("%.1f", InputWeightData.parseWeight(weight, weightUnit));
            } else {
                weightNumber = String.format(unitFigureByFlag.getFormat(), InputWeightData.parseWeight(weight, weightUnit));
            }

            StringBuilder resultSb = new StringBuilder();
            resultSb.append(weightNumber).append(" ").append(unitStr);
            valueView.setText(resultSb.toString());
        }

        @Override
        public boolean isEnabled() {
            return !readOnly;
        }

        @Override
        public void performAction() {
            FragmentActivity context = fragment.getActivity();
            Intent intent = createBaseIntent();
            viewController.openScreenWithIntent(context, 74, intent);
        }
    }

    private class StrideRow extends BaseRow {

        public StrideRow(int resId) {
            super(resId);
        }

        @Override
        public void bindValue() {
            // A stride of zero or less counts as not set.
            if (stride <= 0) {
                showNotSet();
                return;
            }

            String strideUnitStr;

            // 4098: centimeters, 4144: inches
            if ((appHeightUnit == 4098) || ((appHeightUnit == -1) && (altHeightUnit == 4098))) {
                strideUnitStr = (fragment.getResources().getStringArray(
                        R.array.stride_unit_arrays))[0];
                // The stored stride is converted only when it is in the other unit. Then
                // strideUnit records the unit now held in the field.
                if (strideUnit == 4144) {
                    stride = UnitConvertUtil.convertInchToCm(stride);
                }
                strideUnit = 4098;
            } else {
                strideUnitStr = fragment.getString(R.string.IDMR_TEXT_UNIT_LABEL);
                if (strideUnit == 4098) {
                    stride = UnitConvertUtil.convertCmToInch(stride);
                }
                strideUnit = 4144;
            }

            // InputStrideData supplies the allowed range. Its limits are used only when neither
            // limit is -1 and its unit matches the display unit. Otherwise the fixed range
            // applies: 30 to 120 for centimeters, 12 to 48 for inches, so 130 cm becomes 120.
            InputStrideData strideData = new InputStrideData();
            strideData.load();
            strideData.setValue(stride, strideUnit);
            if ((strideData.getMin() != -1.0F)
                    && (strideData.getMax() != -1.0F)
                    && (strideData.unit == strideUnit)) {
                if (stride < strideData.getMin()) {
                    // The clamped value is written back into the stride field, so later binds
                    // start from it.
                    stride = strideData.getMin();
                } else if (stride > strideData.getMax()) {
                    stride = strideData.getMax();
                }
            } else if (strideUnit == 4098) {
                if (stride > 120.0F) {
                    stride = 120.0F;
                } else if (stride < 30.0F) {
                    stride = 30.0F;
                }
            } else {
                if (stride > 48.0F) {
                    stride = 48.0F;
                } else if (stride < 12.0F) {
                    stride = 12.0F;
                }
            }

            // roundingBias is added before the value is cast to int, so the whole number shown
            // depends on that bias.
            String strideData1 = Integer.toString((int) (stride + UnitConvertUtil.roundingBias));
            StringBuilder strideValue = new StringBuilder();
            strideValue.append(strideData1).append(" ");
            strideValue.append(strideUnitStr);
            valueView.setText(strideValue.toString());
        }

        @Override
        public void performAction() {
            FragmentActivity context = fragment.getActivity();
            Intent intent = createBaseIntent();
            viewController.openScreenWithIntent(context, 76, intent);
        }
    }

    private class AreaRow extends BaseRow {

        public AreaRow(int resId) {
            super(resId);
        }

        @Override
        public void bindValue() {
            // -1 means no prefecture has been chosen. prefectureCode comes from getUserType in
            // loadSettings.
            if (prefectureCode != -1) {
                AreaUtil areaUtil = new AreaUtil();
                PrefectureData prefectureData = areaUtil.getPrefectureData(prefectureCode);

                // If the lookup returns no data or an empty name, the value view keeps the
                // layout's default text instead of the not-set text.
                if ((prefectureData != null) && (!prefectureData.getPrefectureName().isEmpty()) ) {
                    valueView.setText(prefectureData.getPrefectureName());
                }
            }
            else
                showNotSet();
        }

        @Override
        public void performAction() {
            FragmentActivity context = fragment.getActivity();
            Intent intent = createBaseIntent();
            viewController.openScreenWithIntent(context, 81, intent);
        }
    }

    private class QuestionRow extends BaseRow {

        /**
         * Mode 0 and mode 1 each pick their own check and flow extras; any other mode takes the
         * default paths.
         */
        int questionMode;

        public QuestionRow(int resId, int questionMode) {
            super(resId);
            this.questionMode = questionMode;
        }

        @Override
        public void bindValue() {
            boolean answered = false;

            // With the questionnaire disabled, answered stays false and the value is blank. With
            // it enabled, mode 0 checks for any valid attribute, mode 1 checks for a matching
            // equipment setting, and other modes count as true.
            if(ConfigManager.getInstance().getRegionalConfig().isQuestionnaireEnabled()) {
                if(this.questionMode == 0) {
                    answered = Utility.hasAnyValidAttribute();
                } else if(questionMode == 1) {
                    answered = Utility.hasMatchingEquipmentSetting();
                } else {
                    answered = true;
                }
            }
            // When answered is true the row shows the not-set text; otherwise it shows empty text.
            if (answered)
                showNotSet();
            else
                valueView.setText("");
        }

        @Override
        public void performAction() {
            {
                FragmentActivity context = fragment.getActivity();
                Intent intent = createBaseIntent();

                // Taps do nothing unless the regional flag is enabled.
                if(Utility.isRegionalFlagEnabled())
                {
                    // Modes 0 and 1 add question_mode and replace flow_id with 122. Other modes
                    // open screen 185 with the base flow_id 17 and no question_mode.
                    if (this.questionMode == 0) {
                        intent.putExtra("question_mode", 0);
                        intent.putExtra("flow_id", 122);
                    } else if (questionMode == 1) {
                        intent.putExtra("question_mode", 1);
                        intent.putExtra("flow_id", 122);
                    }

                    viewController.openScreenWithIntent(context, 185, intent);
                }
            }

        }
    }

    /**
     * The value is always hidden. If the regional value pair is no longer set when the row binds,
     * the title, value and container are hidden and the padding is cleared. The row stays in the
     * list and can still be selected.
     */
    private class OptionalRow extends BaseRow {

        public OptionalRow(int resId) {
            super(resId);
        }

        @Override
        public void bindValue() {
            hideValue();
            if ( !Utility.isRegionalValuePairSet()) {
                titleView.setVisibility(View.GONE);
                valueView.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                container.setPadding(0,0,0,0);
            }
        }

        @Override
        public void performAction() {
            FragmentActivity context = fragment.getActivity();
            Intent intent = createBaseIntent();
            // A tap opens screen 115 with the base intent, so flow_id stays 17.
            viewController.openScreenWithIntent(context, 115, intent);
        }
    }
}

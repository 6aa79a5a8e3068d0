package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.InputUserAttribute;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputUserAttrActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * General fragment class for the user attribute screen.
 * <p>
 * The user attribute screen shows the selectable options of one user attribute.
 */
public class InputUserAttrFragment extends BaseFragment {

    private static final String TAG = DebugLog.describeClass(InputUserAttrFragment.class);
    private View rootView;
    /**
     * attributes and checkViews share indices: view i is built from attributes.get(i), and
     * onItemToggled depends on that order.
     */
    private ArrayList attributes;
    private ArrayList checkViews;
    InputUserAttribute attribute;
    private int index;
    private boolean required = true;
    private boolean editMode = false;
    private boolean inSettings = false;
    private boolean tracking = false;
    private boolean changed = false;
    private int attrType;

    /**
     * Callbacks of the attached activity.
     */
    protected InputHistoryCallbacks callbacks;

    /**
     * Interface for handling the next button state and its click.
     */
    public interface InputHistoryCallbacks {
        /**
         * Called when the enabled state of the next button is updated.
         * @param enabled Whether the next button is enabled.
         */
        public void setNextEnabled(boolean enabled);

        /**
         * Called when the next button is clicked.
         */
        public void onInputComplete(boolean isSkipped);
    }

    /**
     * Adds one option row; its tag carries the option address, which saveSelection joins and which
     * is matched against saved values to restore the checked state.
     */
    private void addAttrView(int i, View.OnClickListener listener) {
        InputUserAttribute userAttrib = (InputUserAttribute) attributes.get(i);
        int attrId = getResources().getIdentifier(userAttrib.getRemarks(), "string", getContext().getPackageName());
        ConstraintLayout layout;
        // getAge() selects both the row layout here and the selection rules in onItemToggled, so
        // the two must agree.
        if (attribute.getAge() == 1) {
            layout =(ConstraintLayout) getLayoutInflater().inflate(2131558545,null);
        } else {
            layout =(ConstraintLayout) getLayoutInflater().inflate(2131558546,null);
        }
        CheckedTextView item = (CheckedTextView) layout.findViewById(R.id.checkedText);
        item.setText(attrId);
        item.setTag(userAttrib.getAddress());
        item.setOnClickListener(listener);

        // Saved values are read again for each row; a null list leaves the row unchecked.
        ArrayList list = Utility.getSavedAttributeValues(getContext(), attribute.getUserName());
        if (list != null && list.contains(userAttrib.getAddress())) {
            item.setChecked(true);
        }

        ((LinearLayout) rootView.findViewById(R.id.inputLayout)).addView(layout);
        // Appended in the same order as attributes so that positions line up.
        checkViews.add(item);
        TextView textView = (TextView) layout.findViewById(R.id.textView);
        textView.setVisibility(View.GONE);
    }

    /**
     * Writes the checked tags for this user name, replacing whatever was saved before.
     */
    private void saveSelection() {
        InputUserAttribute attr = getAttribute();
        SettingManager.getInstance().setUserAttrSyncFlag(false);
        // Saved values are removed before anything else, and new ones are written only when
        // something is checked, so clearing every item leaves nothing stored.
        DataUtil.removeAnswerData(attr.getUserName());
        StringBuffer addresses = new StringBuffer();
        boolean first = true;
        for (Object item:getCheckViews()) {
            CheckedTextView checkedTextView = (CheckedTextView) item;
            boolean checked = checkedTextView.isChecked();
            if (checked) {
                if (!first) {
                    addresses.append(",");
                }
                // Tags are joined with commas in view order, e.g. tags 3 and 5 give "3,5".
                addresses.append(checkedTextView.getTag());
                first = false;
            }
        }
        if (!first) {
            DataUtil.saveAnswerData(attr, addresses.toString());
        }
    }

    /**
     * Creates a new instance of InputUserAttrFragment with the specified parameters.
     *
     * @param attrType The type of user attribute.
     * @param index    The index of the user attribute in the input list.
     * @param required Whether this fragment is necessary attribute input screen. If not, user can skip the screen.
     * @param editMode Whether this fragment is in edit mode.
     * @return A new instance of InputUserAttrFragment.
     */
    public static InputUserAttrFragment newInstance(int attrType, int index, boolean required, boolean editMode, boolean inSettings, boolean tracking) {
        // Setters run before initAttributes because it reads attrType and index; changed starts as
        // false.
        InputUserAttrFragment fragment = new InputUserAttrFragment();
        fragment.setAttrType(attrType);
        fragment.setIndex(index);
        fragment.setRequired(required);
        fragment.setEditMode(editMode);
        fragment.setInSettings(inSettings);
        fragment.initAttributes();
        fragment.setChanged(false);
        fragment.setTracking(tracking);
        Bundle args = new Bundle();
        args.putIntArray("attr", new int[] {attrType, index});
        args.putBooleanArray("modes", new boolean[] {required, editMode, inSettings, tracking});
        fragment.setArguments(args);
        return fragment;
    }

    private void onItemToggled(CheckedTextView item, int position) {
		// Case 0 allows at most one checked item, and tapping the checked item clears it. Case 1
		// toggles freely, but an item whose getSex() is 1, 2 or 3 is exclusive: checking it clears
		// all others, and checking any other item clears those items.
		switch (attribute.getAge()) {
			case 0:
                if (!item.isChecked()) {
                    // We only allow selecting one item.
                    for (Object checkedView : checkViews) {
                        CheckedTextView checked = (CheckedTextView) checkedView;
                        checked.setChecked(false);
                    }
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
                break;
            case 1: {
                item.toggle();
                if (item.isChecked()) {
                    InputUserAttribute attr = (InputUserAttribute) attributes.get(position);
                    int gender = attr.getSex();
                    if (gender == 1 ||
                            gender == 2 ||
                            gender == 3) {
                        for (Object checkedView : checkViews) {
                            CheckedTextView checked = (CheckedTextView) checkedView;
                            if (checked != item) {
                                checked.setChecked(false);
                            }
                        }
                    } else {
                        // Matches each view with its attribute by index, which needs checkViews
                        // and attributes in the same order.
                        for (int i = 0; i < checkViews.size(); i ++) {
                            CheckedTextView checked = (CheckedTextView) checkViews.get(i);
                            InputUserAttribute attr1 = (InputUserAttribute) attributes.get(i);
                            int genderRef = attr1.getSex();
                            if (genderRef == 1 ||
                                    genderRef == 2 ||
                                    genderRef == 3) {
                                checked.setChecked(false);
                            }
                        }
                    }
                }
                break;
            }
            // Other getAge() values leave the checks unchanged, but marks, button and saved values
            // are still refreshed below.
            default:
                break;
        }
        // Marks, the next button and stored values are refreshed after every tap in every mode.
        updateCheckMarks();
        updateNextButton();
        // Immediately save selection on toggle.
        saveSelection();
    }

    private void updateCheckMarks() {
        // Only the getAge()==1 layout sets checked and unchecked drawables explicitly.
        if (attribute.getAge() == 1) {
            for (Object checkedView : checkViews) {
                CheckedTextView checked = (CheckedTextView) checkedView;
                if (checked.isChecked()) {
                    checked.setCheckMarkDrawable(2131230967);
                } else {
                    checked.setCheckMarkDrawable(2131230969);
                }
            }
        }
    }

    /**
     * Next is enabled only when at least one item is checked. callbacks must already be set by
     * onAttachContext2, because the activity is told as well.
     */
    private void updateNextButton() {
        boolean enable = false;
        for (Object checkedView : checkViews) {
            CheckedTextView item = (CheckedTextView) checkedView;
            if (item.isChecked()) {
                enable = true;
                break;
            }
        }
        Button next = (Button) rootView.findViewById(R.id.bottom_button);
        // The disabled state is shown at 30% opacity.
        next.setAlpha(enable ? 1.0f : 0.3f);
        next.setEnabled(enable);
        callbacks.setNextEnabled(enable);
    }

    /**
     * Gets list of check views.
     *
     * @return The check views of all options
     */
    public ArrayList getCheckViews() {
        return checkViews;
    }

    /**
     * Gets the index of the user attribute in the input list.
     *
     * @return The index of the user attribute
     */
    public int getIndex() {
        return index;
    }

    /**
     * Gets the type of the user attribute.
     *
     * @return The type of the user attribute
     */
    public int getAttrType() {
        return attrType;
    }

    /**
     * Gets the user attribute shown by this fragment.
     *
     * @return The user attribute
     */
    public InputUserAttribute getAttribute() {
        return attribute;
    }

    /**
     * Gets whether fragment can be skipped from flow or not.
     *
     * @return Fragment's skipping state to be stored
     * @see InputUserAttrFragment#setRequired(boolean)
     */
    public boolean isOptional() {
        return !required;
    }

    /**
     * Returns whether fragment is in edit mode or not.
     *
     * @return Current status of Edit Mode
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Returns whether state of fragment is changed or not.
     *
     * @return Current status of changed
     */
    public boolean isChanged(){
        return changed;
    }

    /**
     * attrType 0 reads help menus and 1 reads pairing steps, both at index; other types leave
     * attribute and attributes unset. checkViews is always reset to empty.
     */
    public void initAttributes() {
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        switch (attrType) {
            case 0: {
                attribute = (InputUserAttribute) regionalConfig.getHelpMenus().get(index);
                String userId = attribute.getUserName();
                attributes = Utility.getHelpMenuAttributes(userId);
                break;
            }
            case 1: {
                attribute = (InputUserAttribute) regionalConfig.getPairingSteps().get(index);
                String userId = attribute.getUserName();
                attributes = Utility.getPairingStepAttributes(userId);
                break;
            }
        }
        checkViews = new ArrayList<>();
    }

    /**
     * Sets whether fragment is required in the input flow.
     *
     * @param required true: fragment can't be skipped. false: fragment can be skipped. Default is true.
     */
    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Sets whether the fragment is created for tracking.
     */
    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    /**
     * Sets the index of the user attribute in the input list.
     *
     * @param index The index of the user attribute
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Sets whether the fragment is in edit mode or not.
     * [true-Fragment is in edit mode] [false-Fragment is not in edit mode]
     *
     * @param editMode The state of input stage
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Sets the type of the user attribute.
     *
     * @param attrType The type of the user attribute.
     */
    public void setAttrType(int attrType) {
        this.attrType = attrType;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setInSettings(boolean inSettings) {
        this.inSettings = inSettings;
    }

    /**
     * Sets the widget for the action bar.
     */
    public void setupActionBar() {
        ActionBar actionBar = getActionBarOrNull();
        if (actionBar != null) {
            TextView titleText = rootView.findViewById(R.id.animation_title);
            // The title text is found through the resource name returned by getPhoneNumber.
            titleText.setText(getResources().getIdentifier(attribute.getPhoneNumber(), "string",getContext().getPackageName()));

            // Settings and optional screens both call setupActivityNavigation(1); the remaining
            // case clears the title and removes the shadow instead.
            if (inSettings) {
                setupActivityNavigation(1);
            } else if (isOptional()){
                setupActivityNavigation(1);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            } else {
                actionBar.setTitle("");
                actionBar.setElevation(0.0f); // Remove action bar shadow.
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment remade by the framework (e.g. after rotation) takes its parameters back from
        // its arguments.
        if (savedInstanceState != null && getArguments() != null) {
            int[] attr = getArguments().getIntArray("attr");
            boolean[] modes = getArguments().getBooleanArray("modes");
            setAttrType(attr[0]);
            setIndex(attr[1]);
            setRequired(modes[0]);
            setEditMode(modes[1]);
            setInSettings(modes[2]);
            setTracking(modes[3]);
            initAttributes();
        }

        // Back presses go to the activity's handleBackPress, so the host must be an
        // InputUserAttrActivity; addCallback(this, ...) ties the callback to this fragment's
        // lifecycle.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ((InputUserAttrActivity) getActivity()).handleBackPress();
                DebugLog.logVerboseLogcat(TAG, "handleOnBackPressed() End");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before setupActionBar and addAttrView, because both look up views
        // in it.
        rootView = inflater.inflate(2131558760, null);

        setupActionBar();

        TextView primaryText = (TextView) rootView.findViewById(R.id.overlay_title);
        if (attribute.getAge() == 1) {
            primaryText.setText(2131952915);
        } else {
            primaryText.setText(2131952914);
        }
        TextView textView = (TextView) rootView.findViewById(R.id.secondaryText);

        // getPostalCode() must be non-null; an empty value hides the secondary text.
        if (!attribute.getPostalCode().isEmpty()) {
            textView.setText(Utility.convertTextFromUnicode(attribute.getPostalCode()));
            textView.setVisibility(View.VISIBLE);
        }
        else{
            textView.setVisibility(View.GONE);
        }

        checkViews.clear();
        for (int i = 0; i < attributes.size(); ++i) {
            // Copied to a final local so each listener keeps its own index.
            final int position = i;
            addAttrView(i, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // changed is set on any tap, even when the selection ends up the same.
                    setChanged(true);
                    InputUserAttrFragment.onAttrClicked(InputUserAttrFragment.this, (CheckedTextView) view, position);
                }
            });
        }

        // Runs after all rows are added, so restored checks set the initial marks and button
        // state.
        updateCheckMarks();
        updateNextButton();

        Button nextButton = (Button) rootView.findViewById(R.id.bottom_button);
        if (isEditMode()) {
            nextButton.setText(2131953648);
        } else {
            nextButton.setText(2131953639);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.onInputComplete(false);
            }
        });

        final ImageView imageView = rootView.findViewById(R.id.scroll_icon);
        // Returning true consumes every touch on the scroll icon so it goes no further.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Spacer at the end of the list with the height of the scroll icon.
        final Space spacer = new Space(getContext());
        // Heights are known only after layout, so the spacer is sized in the first pre-draw; the
        // listener removes itself so the spacer is added only once.
        ViewTreeObserver vto = nextButton.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                nextButton.getViewTreeObserver().removeOnPreDrawListener(this);
                LinearLayout inputLayout = (LinearLayout) getRootView(InputUserAttrFragment.this).findViewById(R.id.inputLayout);
                int scrollHeight = imageView.getHeight();
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                ViewGroup.LayoutParams newParams = new ViewGroup.LayoutParams(
                        width,
                        scrollHeight);
                spacer.setLayoutParams(newParams);
                inputLayout.addView(spacer,newParams);
                // Returning true lets this frame draw.
                return true;
            }
        });

        // Pairing screens report the tracking flag, and help menu screens report their index.
        if (attrType == 1) {
            TrackingUtility.getInstance().sendPurposeOfUseScreen(tracking);
        }

        if (attrType == 0) {
            TrackingUtility.getInstance().sendMedicalQuestionScreen(index);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    static View getRootView(InputUserAttrFragment inputUserAttrFragment) {
        return inputUserAttrFragment.rootView;
    }

    static void onAttrClicked(InputUserAttrFragment inputUserAttrFragment, CheckedTextView checkedView, int i) {
        inputUserAttrFragment.onItemToggled(checkedView, i);
    }

    @Override
    public void onAttachContext2(Context context) {
        super.onAttachContext2(context);
        // callbacks stays null when the context does not implement InputHistoryCallbacks.
        if (context instanceof InputHistoryCallbacks) {
            callbacks = (InputHistoryCallbacks) context;
        }
    }
}

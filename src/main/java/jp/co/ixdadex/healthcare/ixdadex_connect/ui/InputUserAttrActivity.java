/*
 * Runs a questionnaire of user attribute questions as a stack of InputUserAttrFragment pages, one
 * page per QuestionSlot. onCreate reads the intent extras and picks a mode: a single question, or
 * a sequence that loadQuestionSlots builds from the regional config. It then opens the first page.
 * onInputComplete raises questionIndex and pushes the next page, and handleBackPress steps back or
 * leaves. Each finished or popped page has its checked answers stored by saveAnswer, followed by
 * tracking events. fragmentStack is pushed together with the fragment back stack and popped
 * together with it. Leaving goes through finishWithResult, which answers a deep-link caller, or
 * through moveToNextActivity2, which opens the next screen for the flow.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CheckedTextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.InputUserAttribute;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputUserAttrFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.BaseFunction;

import org.json.JSONObject;

public class InputUserAttrActivity extends BaseActivity implements InputUserAttrFragment.InputHistoryCallbacks {

	private static final String logTag = DebugLog.describeClass(InputUserAttrActivity.class);

	/**
	 * Pages in the order they were opened, with the visible page on top. Callbacks peek at it, so
	 * it must hold a page whenever input or back events arrive.
	 */
	public Stack<InputUserAttrFragment> fragmentStack = null;

	private int configCount;
	private boolean singleQuestion = false;
	/**
	 * Read from the IS_FIRST extra and passed to each new page and to sendPurposeOfUseComplete.
	 */
	private boolean isFirst = false;
	private boolean isOnboardingFlow = false;	// 初回ユーザオンボーディング時のシーケンスであるか
	private boolean isMeasurementFlow = false;	// 既存ユーザの測定時であるかどうか
	private boolean fromDeepLink = false;		// ディープリンク経由で同アクティビティを表示しているかどうか。
	/**
	 * True for flow 123. In that case no next screen is opened and no original answer is loaded.
	 */
	private boolean lastFlow = false;
	private boolean useOriginalAnswer = false;  // 履歴回答のオリジナルデータを扱うフラグ
	/**
	 * Taken from the question_mode extra. 0 builds the medical attribute list and 1 builds the
	 * device attribute list; any other value leaves only the default slot.
	 */
	public int questionMode;
	/**
	 * Position of the visible page in questionSlots. It is raised in onInputComplete, lowered on
	 * back, and set to stack size minus one after a restore.
	 */
	public int questionIndex;
	private ArrayList<QuestionSlot> questionSlots;
	private StringBuffer originalAnswer; // 履歴回答のオリジナルデータ

	/**
	 * One question to ask. Type 0 indexes getInputUserAttributeList and type 1 indexes
	 * getInputDeviceAttributes, as loadOriginalAnswer looks them up.
	 */
	private class QuestionSlot {
		public int type;
		public int index;
	}

	/**
	 * Replaces the stored answer for the page's attribute with the tags of its checked views,
	 * joined by commas; for example, checked tags a and c give "a,c". The old answer is removed
	 * first, so a page with nothing checked ends with no stored answer. The sync flag is set on
	 * every call, and user properties are sent only when saving succeeds.
	 */
	private void saveAnswer(InputUserAttrFragment fragment) {
		InputUserAttribute attr = fragment.getAttribute();
		SettingManager settingMgr = SettingManager.getInstance();
		settingMgr.saveHistoryTakingAllowSync2(true);
		DataUtil.removeAnswerData(attr.getUserName());
		StringBuffer answers = new StringBuffer();
		if (!useOriginalAnswer) {
			boolean bFirst = true;
			for (CheckedTextView checkView : (java.util.List<CheckedTextView>) fragment.getCheckViews()) {
				if (checkView.isChecked()) {
					if (!bFirst) {
						answers.append(",");
					}
					answers.append(checkView.getTag());
					bFirst = false;
				}
			}
			// nothing checked: nothing to save
			if (bFirst) {
				return;
			}
		} else {
			// Only the single-question deep-link path sets useOriginalAnswer. That same path is
			// the one that filled originalAnswer in onCreate.
			answers = originalAnswer;
		}
		if (DataUtil.saveAnswerData(attr, answers.toString())) {
			TrackingUtility.getInstance().sendPocUserProperty();
			TrackingUtility.getInstance().sendMedicalUserProperty();
		}
	}

	/**
	 * Builds the question order for sequence mode. Mode 1 takes every device attribute. Mode 0
	 * takes every medical attribute, or in the onboarding flow only the indexes that
	 * Utility.isOnboardingQuestion accepts. If the list is still empty, one slot of type 0, index
	 * 0 is added, so onCreate always has a first page.
	 */
	private void loadQuestionSlots() {
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		boolean isEnv = questionMode == 1;
		boolean isMed = questionMode == 0;
		if (isEnv) {
			ArrayList<InputUserAttribute> attrs = regionalConfig.getInputDeviceAttributes();
			for (int i = 0; i < attrs.size(); ++i) {
				QuestionSlot slot = new QuestionSlot();
				slot.type = 1;
				slot.index = i;
				questionSlots.add(slot);
			}
		}
		if (isMed) {
			ArrayList<InputUserAttribute> attrs = regionalConfig.getInputUserAttributeList();
			for (int i = 0; i < attrs.size(); ++i) {
				if (!isOnboardingFlow || (isOnboardingFlow && Utility.isOnboardingQuestion(0, i))) {
					QuestionSlot slot = new QuestionSlot();
					slot.type = 0;
					slot.index = i;
					questionSlots.add(slot);
				}
			}
		}
		// Add default one.
		if (questionSlots.size() == 0) {
			QuestionSlot slot = new QuestionSlot();
			slot.type = 0;
			slot.index = 0;
			questionSlots.add(slot);
		}
	}

	/**
	 * Rebuilds the answer saved earlier for the slot's attribute from the selected-tags setting.
	 * Each entry is JSON, and the first entry whose view id equals the attribute's user name
	 * supplies a comma list of answer ids. That list is split and joined again with commas. If no
	 * entry matches, originalAnswer stays empty; a JSON error is logged and keeps whatever was
	 * appended so far.
	 */
	private void loadOriginalAnswer(QuestionSlot question) {
		originalAnswer = new StringBuffer();
		ArrayList attrs = new ArrayList();
		List<String> answerList = new ArrayList<>();
		InputUserAttribute attr = new InputUserAttribute();
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		switch(question.type) {
			case 0:
				attrs = regionalConfig.getInputUserAttributeList();
				break;
			case 1:
				attrs = regionalConfig.getInputDeviceAttributes();
				break;
		}
		attr = (InputUserAttribute)(attrs.get(question.index));

		Context context = getApplicationContext();
		SettingManager settingManager = SettingManager.getInstance();
		AppManageSetting appManageSetting = settingManager.getAppManageSetting2(context);
		Set<String> tagsJsons = appManageSetting.getSelectedTags();
		JSONObject tagJson;
		try {
			for (String json : tagsJsons) {
				tagJson = new JSONObject(json);
				String viewId = tagJson.getString(AppManageSetting.KEY_VIEW_ID);
				if (viewId != null && !viewId.isEmpty() && viewId.equals(attr.getUserName()) ) {
					answerList = Arrays.asList( tagJson.getString(AppManageSetting.KEY_ANSWERS_IDS).split(",") );
					break;
				}
			}
			boolean isFirst = true;
			for (String answer : answerList) {
				if (!isFirst) originalAnswer.append(",");
				originalAnswer.append(answer);
				isFirst = false;
			}
		}
		catch(Exception e) {
			DebugLog.logErrorMessage(logTag, "getOriginalAnswer() JSONException");
		}
	}

	/**
	 * Empties the stack from the top and saves every page. success applies only to the topmost
	 * page, because it is cleared after each pass. Purpose-of-use completion is sent if any type 1
	 * page is popped without the flag: with success true, a lone type 1 top page sends nothing,
	 * but a type 1 page below it would. The profile event is sent once, at the end.
	 */
	private void popAllFragments(boolean success) {
		boolean needSendTrackUserProfile = false;
		while (!fragmentStack.empty()) {
			InputUserAttrFragment fragment = fragmentStack.pop();
			saveAnswer(fragment);
			// only the first popped fragment is affected by the caller's flag
			if (fragment.getAttrType() == 1 && !success) {
				needSendTrackUserProfile = true;
			}
			fragment.getAttrType();
			success = false;
		}
		if(needSendTrackUserProfile) {
			TrackingUtility.getInstance().sendPurposeOfUseComplete(isFirst);
		}
		TrackingUtility.sendTrackUserProfile(this);
	}

	/**
	 * Saves one page and sends the tracking for leaving it. Type 1 pages also report
	 * purpose-of-use completion.
	 */
	private void finishFragment(InputUserAttrFragment fragment) {
		saveAnswer(fragment);

		if (fragment.getAttrType() == 1) {
			TrackingUtility.getInstance().sendPurposeOfUseComplete(isFirst);
		}
		TrackingUtility.sendTrackUserProfile(this);
	}


	/**
	 * Ends the sequence. A next screen opens only outside the measurement flow and lastFlow, and
	 * in onboarding only when the call did not come from a back press; otherwise the activity
	 * finishes with result 0. During the web view flow or a URL scheme launch, moveToNextOnWebView
	 * takes over instead of a native screen.
	 */
	private void moveToNextActivity2(boolean isBackPress) {
		boolean hasNextScreen = false;

		if (!isMeasurementFlow && !lastFlow &&
				(
						(isOnboardingFlow && !isBackPress)
								|| !isOnboardingFlow
				)
		){
			hasNextScreen = true;
		}

		if (!hasNextScreen) {
			finishWithResult(0, 0);
		}
		else {
			if(!BaseFunction.isWebViewFlow && !UrlSchemeParam.isUrlSchemeLaunch()) {
				Intent argIntent = getIntent();
				boolean isUrlScheme = false;
				if (argIntent != null) {
					isUrlScheme = argIntent.getBooleanExtra("is_urlscheme", false);
				}

				// The target screen is looked up for this flow; -1 means none is configured, so
				// the activity simply finishes.
				int activityId = mViewController.getMoveToActivity2(mActivity, 185, getFlowId(), 2);
				if (activityId == -1) {
					DebugLog.logErrorMessage(logTag, "moveToNextActivity() cannot find activity");
					finish();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("flow_id", getFlowId());
				// Flow 17 and setting flows keep the current task. Other flows start the next
				// screen in a fresh task, clearing this one.
				if (getFlowId() != 17) {
					if (!Utility.isSettingFlow(getFlowId())) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					}
				}
				intent.putExtra("input_user_information", mInputStruct);
				intent.putExtra("is_urlscheme", isUrlScheme);

				// Some flows tell the next screen which drawer item or tab to show. The app name
				// is passed only when the user is signed in.
				if (getFlowId() == 14) {
					intent.putExtra("item_position", DrawerMenuItems.CLOUD);
					if (ViewController.isSignedIn()) {
						intent.putExtra("appName", UrlSchemeParam.appName);
					}
				} else if (getFlowId() == 115) {
					intent.putExtra("item_position", DrawerMenuItems.USERPROFILE);
					if (ViewController.isSignedIn()) {
						intent.putExtra("appName", UrlSchemeParam.appName);
					}
				} else if (getFlowId() == 71) {
					intent.putExtra("item_position", DrawerMenuItems.CONNECTAPPS);
				} else if (getFlowId() == 114) {
					intent.putExtra("tab_index", TabbarFragment.TabbarEnum.CONTENTS);
				}
				mViewController.openScreenWithIntent(mActivity, activityId, intent);
			}
			else {
				moveToNextOnWebView();
			}
		}
	}


	/**
	 * Called when a page's input is done, and with true from the onboarding button.
	 * Single-question mode saves the one page and finishes. With true, every page is saved and the
	 * sequence ends at once. Otherwise the next slot opens, flagged as last only for the final
	 * slot outside onboarding (with 3 slots, when questionIndex reaches 2). Past the last slot,
	 * the sequence ends.
	 */
	@Override
	public void onInputComplete(boolean isBackpressFromOnboarding) {
		InputUserAttrFragment fragment = fragmentStack.peek();
		if (singleQuestion) {
			finishFragment(fragment);
			fragmentStack.removeAllElements();
			finishWithResult(0, 0);
		}
		else {
			if (isBackpressFromOnboarding) {
				popAllFragments(isBackpressFromOnboarding);
				fragmentStack.removeAllElements();
				moveToNextActivity2(isBackpressFromOnboarding);
			}
			else {
				++questionIndex;
				if (questionIndex < questionSlots.size()) {
					boolean isLast = (questionIndex + 1 == questionSlots.size() && !isOnboardingFlow);
					openNewFragment2(questionSlots.get(questionIndex).type, questionSlots.get(questionIndex).index, false, isLast, isFirst);
					// The new page is pushed before the old one is saved, so the saved page is the
					// one peeked at the start.
					finishFragment(fragment);
				}
				else {
					popAllFragments(isBackpressFromOnboarding);
					fragmentStack.removeAllElements();
					moveToNextActivity2(isBackpressFromOnboarding);
				}
			}
		}
	}

	/**
	 * A deep-link launch with a non-empty RETURN_URI sends the result and error code back through
	 * returnResult instead of calling finish. Any other launch just finishes.
	 */
	public void finishWithResult(int result, int errorCode) {

		Intent returnIntent = getIntent();
		if (returnIntent.getBooleanExtra("FROM_DEEPLINK", false)) {
			String returnUri = returnIntent.getStringExtra("RETURN_URI");
			String viewId = returnIntent.getStringExtra("VIEWID");
			if (!TextUtils.isEmpty(returnUri)) {
				returnResult(this, viewId, result, errorCode);
				return;
			}
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tells the first page it is the last. It stays true only for a single question, or for a
		// sequence of exactly one slot outside onboarding.
		boolean isLastQuestion = true;
		OnBackPressedCallback callback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				handleBackPress();
				DebugLog.logVerbose(logTag, "handleOnBackPressed() End");
			}
		};
		getOnBackPressedDispatcher().addCallback(this, callback);
		setContentView(2131558721);
		Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this,true);

		fragmentStack = new Stack<>();
		questionSlots = new ArrayList<>();

		ConfigManager configManager = ConfigManager.getInstance();
		RegionalConfig regionalConfig = configManager.getRegionalConfig();
		configCount = regionalConfig.getMaxMemberCount();

		Intent intent = getIntent();
		fromDeepLink = intent.getBooleanExtra("FROM_DEEPLINK", false);
		questionMode = intent.getIntExtra("question_mode", 0);
		isOnboardingFlow = (getFlowId() == 121);
		isMeasurementFlow = (getFlowId() == 122);
		lastFlow = (getFlowId() == 123);

		// A question_number of 0 or more asks for only that question, from the list chosen by
		// question_mode.
		int questionNumber = intent.getIntExtra("question_number", -1);
		singleQuestion = (questionNumber >= 0);
		if (singleQuestion) {
			QuestionSlot slot = new QuestionSlot();
			slot.type = intent.getIntExtra("question_mode", 0);
			slot.index = questionNumber;
			questionSlots.add(slot);
			questionIndex = 0;
			if (fromDeepLink && !lastFlow) {
				loadOriginalAnswer(slot);
			}
		}
		else {
			loadQuestionSlots();
			if (questionSlots.size() != 1 || isOnboardingFlow) {
				isLastQuestion = false;
			}
		}

		// Read before the first page opens, because that page receives it.
		isFirst = intent.getBooleanExtra("IS_FIRST", false);

		if (isOnboardingFlow) {
			createCustomActionBarButton(getSupportActionBar(), 2131231450, 2);
		}

		// On recreation the fragment manager restores the pages itself, so only the stack and
		// questionIndex are rebuilt.
		if (savedInstanceState == null) {
			QuestionSlot firstSlot = questionSlots.get(0);
			openNewFragment2(firstSlot.type, firstSlot.index, false, isLastQuestion, isFirst);
		}
		else {
			// Rebuild the stack from the restored fragments, in the order they were added.
			for (Fragment restored : getSupportFragmentManager().getFragments()) {
				if (restored instanceof InputUserAttrFragment) {
					fragmentStack.push((InputUserAttrFragment) restored);
				}
			}
			if (!fragmentStack.empty()) {
				// Treats the restored pages as the first slots in order; for example, 2 restored
				// pages put questionIndex at 1.
				questionIndex = fragmentStack.size() - 1;
			}
		}
	}

	/**
	 * Adds a page over the current one and records it on both the fragment back stack and
	 * fragmentStack, so back can pop both in step. Sequence mode slides the pages in;
	 * single-question mode uses no animation. The commit allows state loss, a failed commit is
	 * only logged, and the page is pushed either way.
	 */
	private void openNewFragment2(int type, int questionIdx, boolean removeAll, boolean isFirst, boolean isNewMeasurement){
		InputUserAttrFragment newFragment = InputUserAttrFragment.newInstance(type, questionIdx, removeAll, isFirst, singleQuestion, isNewMeasurement);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (!singleQuestion) {
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_next, R.anim.slide_out_next, R.anim.slide_in_prev, R.anim.slide_out_prev);
		}
		fragmentTransaction.add(R.id.container, newFragment);
		fragmentTransaction.addToBackStack(null);
		try {
		    fragmentTransaction.commitAllowingStateLoss();
        }
        catch (IllegalStateException e) {
		    DebugLog.logErrorMessage(logTag, "openNewFragment() commitAllowingStateLoss " +
                    e.getMessage());
        }
		fragmentStack.push(newFragment);
	}

	/**
	 * Sends the result to the deep-link caller as key=value parameters, for example viewid=v,
	 * result=1, errorcode=0. viewid is left out when it is empty.
	 */
	public static void returnResult(BaseActivity activity, String viewId, int result, int errorCode) {

		ArrayList<String> param = new ArrayList<>();
		// add detail error to response.
		if (!TextUtils.isEmpty(viewId)) {
			param.add("viewid=" + viewId);
		}
		param.add("result=" + result);
		param.add("errorcode=" + errorCode);
		backReturnUri(activity, param);
	}


	/**
	 * The home button goes through the back dispatcher, so it takes the same path as the back key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		DebugLog.logUser(logTag, "onOptionsItemSelected() Start");
		switch (item.getItemId()) {
			case android.R.id.home:
				getOnBackPressedDispatcher().onBackPressed();
				break;
			default:
				DebugLog.logUser(logTag, "onOptionsItemSelected() End");
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		dispAllNotification(this);
	}

	/**
	 * Only single-question mode dims the custom button, down to 30% when input is not ready.
	 */
	@Override
	public void setNextEnabled(boolean flag) {
		if (singleQuestion) {
			setEnabledCustomActionBarButton(1, flag ? 1.0f:0.3f);
		}
	}

	/**
	 * The button that onCreate adds in onboarding ends the whole sequence and saves every page.
	 */
	@Override
	protected void customActionBarButtonClickEvent() {
		onInputComplete(true);
	}

	/**
	 * In single-question mode, changed input triggers a confirm dialog, while unchanged input
	 * leaves at once with result 1. In sequence mode the current page is saved first. If another
	 * page lies beneath it, that page becomes current and its screen view is tracked. Otherwise
	 * the sequence ends: with error code 4 if the page's info is required, or with result 0 if it
	 * is not.
	 */
	public void handleBackPress() {
		DebugLog.logUser(logTag, "onBackPressed() Start - Back key pressed");
		InputUserAttrFragment fragment = fragmentStack.peek();
		if (singleQuestion) {
			if (fragment.isChanged()) {
				final DialogInterface.OnClickListener exitButtonListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");
						// If from deeplink go back to original answer, we need to restore the original answers first.
						if (fromDeepLink && !lastFlow) {
							useOriginalAnswer = true;
							finishFragment(fragmentStack.peek());
						}
						fragmentStack.removeAllElements();
						finishWithResult(1, 0);
						backReturnUri(InputUserAttrActivity.this, null);
						DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
					}
				};
				final DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						DebugLog.logUser(logTag, "onClick() Start - Cancel Button Clicked");
						DebugLog.logUser(logTag, "onClick() End - Cancel Button Clicked");
					}
				};
				DialogHelper.createCloseUserInformationDialog(InputUserAttrActivity.this, exitButtonListener, cancelButtonListener).show();
			}
			else {
				// In single question mode, if no input, BACK is back to invoker.
				fragmentStack.removeAllElements();
				finishWithResult(1, 0);
				backReturnUri(this, null);
			}
		}
		else {
			finishFragment(fragment);
			if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
				// Popping fragmentStack together with the back stack keeps peek pointing at the
				// visible page.
				fragmentStack.pop();
				InputUserAttrFragment trackFragment = fragmentStack.peek();
				--questionIndex;
				trackFragment.setupActionBar();

				getSupportFragmentManager().popBackStack();
				if (trackFragment.getAttrType() == 0) {
					TrackingUtility.getInstance().sendMedicalQuestionScreen(trackFragment.getIndex());
				}
				else if (trackFragment.getAttrType() == 1) {
					TrackingUtility.getInstance().sendPurposeOfUseScreen(false);
				}
			}
			else {
				fragmentStack.removeAllElements();
				// True when the question is required, so leaving the first page reports result 1
				// with error code 4.
				boolean success = false;
				int attrType = fragment.getAttrType();
				if (attrType == 1) {
					success = Utility.isEnvironmentalInfoRequired();
				}
				else if (attrType == 0) {
					success = Utility.isMedicalInfoRequired();
				}
				if (success) {
					finishWithResult(1, 4);
				}
				else {
					finishWithResult(0, 0);
				}
			}
		}
		DebugLog.logUser(logTag, "onBackPressed() End - Back key pressed");
	}
}

/*
 * Shows one selectable cell for each equipment user state in a flex layout. Once a cell is picked,
 * Next starts device pairing and records the chosen user code with MainController. onCreateView
 * builds the cells through addUserCells, wrapping each inflated view in a UserStateCell that draws
 * its selected or unselected look. selectCell keeps selectedIndex and every cell's selected flag
 * in step. The Next button stays disabled until a cell is clicked, so its listener reads an index
 * that a click has set. Status 0 or 3 proceeds at once; any other status first shows an overwrite
 * dialog, which is held in a field so onStop can dismiss it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evdabex.alivecorkitlite.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.UserState;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DevicePairingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistUserIDActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class RegistUserIdView extends GuidanceBaseView
{
	/** The log tag. */
	private static final String	logTag	= DebugLog.describeClass(RegistUserIdView.class);

	/**
	 *  State cell of the equipment user.
	 */
	private static class UserStateCell {

		/** The dim alpha. */
		public static float dimAlpha = 0.4f;

		/** The full alpha. */
		public static float fullAlpha = 1.f;

		/** The context. */
		private Context		context;

		/** The root. */
		private View		root;

		/** The label. */
		private TextView	label;

		/** The user state. */
		private UserState	userState;

		/** The image button. */
		private ImageButton	imageButton;

		/** The background res id. */
		private int			backgroundResId;

		/** The selected. */
		private Boolean			selected;

		/**
		 * Instantiates a new user state cell.
		 *
		 * @param context the context
		 * @param root    the root
		 * @param state   the user state
		 * @param index   the background resource id
		 */
		public UserStateCell(Context context, View root, UserState state, int index) {
			// The index argument is a drawable id chosen by addUserCells and becomes the button
			// background. The button and label are made unclickable so taps reach the listener set
			// on the root cell view.
			this.context	= context;
			this.root		= root;
			userState		= state;
			backgroundResId = index;

			imageButton		= root.findViewById(R.id.user_state_image_button);
			imageButton.setBackgroundResource(getBackgroundResId());
			imageButton.setClickable(false);

			label			= (TextView)this.root.findViewById(R.id.user_state_text_view);
			label.setText(String.format(this.context.getResources().getString(R.string.IDH_TPL_GUIDANCE_USERID_NO_1), userState.getCode()));
			label.setClickable(false);
		}

		/**
		 * Gets the background res id.
		 *
		 * @return the background res id
		 */
		private int getBackgroundResId() {
			return backgroundResId;
		}

		/**
		 * Sets the selected.
		 *
		 * @param value the new selected
		 */
		public void setSelected(Boolean value) {
			selected = value;
		}

		/**
		 * Update appearance.
		 */
		public void updateAppearance()
		{
			// selected is a Boolean that only setSelected assigns, so it must be set before this
			// call; selectCell always sets it first, because unboxing a null would throw.
			if (selected)
			{
				imageButton.setSelected(true);
				imageButton.setAlpha(fullAlpha);
				// A selected cell for a status 1 user keeps a dimmed white label, while other
				// statuses get dark full-opacity text; either way the root gets the selected
				// frame.
				if (userState.getStatus() == 1)
				{
					label.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.clr_FFFFFF, null));
					label.setAlpha(dimAlpha);
				}
				else
				{
					label.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.clr_222222, null));
					label.setAlpha(fullAlpha);
				}
				root.setBackgroundResource(R.drawable.image_id_cell_selected_ac);
			}
			else
			{
				imageButton.setSelected(false);
				imageButton.setAlpha(dimAlpha);
				label.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.clr_FFFFFF, null));
				label.setAlpha(dimAlpha);
				// Resource id 0 clears the frame that a previous selection set.
				root.setBackgroundResource(0);
			}
		}
	}

	/** The user states. */
	private ArrayList userStates;

	/** The state cells. */
	private ArrayList stateCells;

	/** The index of the selected cell. */
	private int selectedIndex = -1;

	/** The alert dialog. */
	private AlertDialog dialog;

	/** The call back for the next button click. */
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			DebugLog.logUser(logTag, "onClick() Start - Next Button Clicked");
			Utility.disableViewTemporarily(v);

			// selectedIndex is still -1 only before the first cell click, and that click is what
			// enables this button.
			UserState s = (UserState)userStates.get(selectedIndex);
			int currentStatus = s.getStatus();
			// Statuses 0 and 3 need no confirmation, so pairing opens and the selection is saved
			// at once.
			if (currentStatus == 0 || currentStatus == 3) {
				try {
					// If the host is not a RegistUserIDActivity, the cast throws and the catch
					// only skips the pairing launch; the selection below is still recorded.
					RegistUserIDActivity activity = (RegistUserIDActivity)getActivity();
					Intent intent = new Intent(activity, DevicePairingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					Intent uRLIntent = activity.getIntent();
					// Forwards the host's is_urlscheme flag to the pairing screen, using false
					// when the launch intent or the extra is absent.
					intent.putExtra("is_urlscheme", (uRLIntent != null) ? uRLIntent.getBooleanExtra("is_urlscheme", false) : false);
					activity.startActivity(intent);
				} catch (ClassCastException ex) {
					DebugLog.logWarning(logTag, "no listener activity");
				}
				// The equipment id and serial id come from the host's input user information and
				// go to selectEquipmentUser together with the selected user code.
				int selectedNumber = ((BaseActivity) getActivity()).getInputUserInformation().equipmentId;
				String nickName = ((BaseActivity) getActivity()).getInputUserInformation().equipmentSerialId;
				MainController.getInstance2(getActivity().getApplicationContext()).selectEquipmentUser(selectedNumber, nickName, s.getCode());
			} else {
				final BaseActivity baseActivity = (BaseActivity) getActivity();
				final int equipmentUserCode = s.getCode();
				final int uid = baseActivity.getInputUserInformation().equipmentId;
				boolean isLogDataExisted = false;
				// Only status 1 reports existing log data to the dialog helper; every other status
				// outside 0 and 3 passes false.
				if (currentStatus == 1) {
					isLogDataExisted = true;
				}

				// prepare a message
				dialog = DialogHelper.createUserIdOverwriteDialog(activity, isLogDataExisted, uid, equipmentUserCode,
						new DialogInterface.OnClickListener() { // OK
							public void onClick(DialogInterface dialog, int whichButton) {
								DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");

								// start pairing procedure
								Intent intent = new Intent(baseActivity, DevicePairingActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								Intent uRLIntent = baseActivity.getIntent();
								intent.putExtra("is_urlscheme", (uRLIntent != null) ? uRLIntent.getBooleanExtra("is_urlscheme", false) : false);
								baseActivity.startActivity(intent);
								String nickName = baseActivity.getInputUserInformation().equipmentSerialId;
								MainController mainCont = MainController.getInstance2(baseActivity.getApplicationContext());
				        		mainCont.selectEquipmentUser(uid, nickName, equipmentUserCode);

								DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
							}
						},
						new DialogInterface.OnClickListener() { // Cancel
							public void onClick(DialogInterface dialog, int whichButton) {
								DebugLog.logUser(logTag, "onClick() Start - Cancel Button Clicked");
								DebugLog.logUser(logTag, "onClick() End - Cancel Button Clicked");
							}
						});
				dialog.show();
			}

			DebugLog.logUser(logTag, "onClick() End - Next Button Clicked");
		}
	};


	/**
	 * New instance.
	 *
	 * @param activity the activity
	 * @param states the user states
	 *
	 * @return the regist user id view
	 */
	public static RegistUserIdView newInstance(Activity activity, ArrayList states) {
		// userStates must be set here before onCreateView, because addUserCells reads it while
		// building the cells.
		RegistUserIdView view = new RegistUserIdView();
		view.activity = activity;
		view.userStates = states;
		return view;
	}

	/**
	 * Select cell.
	 *
	 * @param index the index
	 */
	private void selectCell(int index)
	{
		// The cell at the given index is marked selected and all others unselected; -1 unselects
		// every cell.
		selectedIndex = index;
		for (int i = 0; i < stateCells.size(); i++)
		{
			UserStateCell cell = (UserStateCell)stateCells.get(i);
			cell.setSelected(i == index);
			cell.updateAppearance();
		}
	}

	/**
	 * handler for user state cell click.
	 *
	 * @param index the index
	 * @param v the view will clicked.
	 */
	private void onCellClicked(final int index, View v) {

		DebugLog.logUser(logTag, "onClick() Start -" + index + " ImageButton Clicked");
		// Temporarily disabling the tapped cell damps repeated taps.
		Utility.disableViewTemporarily(v);

		selectCell(index);
		Button button = (Button)getView().findViewById(R.id.guidance_button);
		// This is the only place the Next button is enabled.
		button.setEnabled(true);

		DebugLog.logUser(logTag, "onClick() End -" + index + " ImageButton Clicked");
	}

	/**
	 * setup titles of all users.
	 *
	 * @param root the root
	 * @param container the container
	 */
	private void addUserCells(View root, FlexboxLayout container) {

		// stateImages has one slot per state. Slots 0 and 1 are always set, and slots 2 and 3 only
		// when there are exactly four states. Status 1 swaps the normal image for the record
		// variant, so statuses [0, 1] give user_01_normal and user_02_record.
		int[] stateImages = new int[userStates.size()];

		stateCells = new ArrayList();

		// images
		stateImages[0] = R.drawable.image_id_cell_user_01_normal_ac;
		if (((UserState)userStates.get(0)).getStatus() == 1) {
			stateImages[0] = R.drawable.image_id_cell_user_01_record_ac;
		}
		stateImages[1] = R.drawable.image_id_cell_user_02_normal_ac;
		if (((UserState)userStates.get(1)).getStatus() == 1) {
			stateImages[1] = R.drawable.image_id_cell_user_02_record_ac;
		}
		if (userStates.size() == 4) {
			stateImages[2] = R.drawable.image_id_cell_user_03_normal_ac;
			if(((UserState)userStates.get(2)).getStatus() == 1) {
				stateImages[2] = R.drawable.image_id_cell_user_03_record_ac;
			}
			stateImages[3] = R.drawable.image_id_cell_user_04_normal_ac;
			if(((UserState)userStates.get(3)).getStatus() == 1) {
				stateImages[3] = R.drawable.image_id_cell_user_04_record_ac;
			}
		}

		// Dynamic Cell creation
		for (int i = 0; i < userStates.size(); i++) {
			final int index = i;
			final UserState state = (UserState)userStates.get(index);
			// A null entry gets no cell and no click listener.
			if (state != null) {
				View cell = getLayoutInflater().inflate(R.layout.outer_guidance_user_state, null, false);
				UserStateCell stateCell = new UserStateCell(getContext(), cell, state, stateImages[index]);
				// The lambda captures its own index copy, so each cell reports its own position.
				cell.setOnClickListener(v -> onCellClicked(index, v)); // event
				stateCells.add(stateCell);
				container.addView(cell);
			}
		}
		// Paints every cell unselected at start, matching the disabled Next button.
		selectCell(-1);
	}

	/**
	 * Dismiss dialog.
	 */
	public void dismissDialog() {
		// The null check covers the case where no dialog was shown, and clearing the field makes a
		// second call do nothing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Setup Titles.
	 *
	 * @param root the root
	 */
	private void setupTitle(View root)
	{
		TextView header = (TextView)root.findViewById(R.id.guidance_header);

		// initialize
		TitleViewHelper tvh = new TitleViewHelper(requireActivity(), root.findViewById(R.id.container));
		// The header height is applied on pre-draw, using the header size TitleViewHelper works
		// out for the container.
		tvh.setHeightOnPreDraw(header, tvh.getHeaderSize());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fragment_guidance_regist_user_id_legacy, container, false);
		FlexboxLayout container2 = (FlexboxLayout)root.findViewById(R.id.legacy_user_container);

		Button button = (Button)root.findViewById(R.id.guidance_button);
		button.setText(R.string.IDMSG_GUIDANCE_NEXT);
		// The button stays off until onCellClicked enables it.
		button.setEnabled(false); // default
		button.setOnClickListener(nextClickListener);
		addUserCells(root, container2);

		setupTitle(root);

		return root;
	}

	@Override
	public void onStop() {
		super.onStop();

		// Stopping closes any open overwrite dialog and finishes a RegistUserIDActivity host, for
		// example once DevicePairingActivity comes to the front.
		dismissDialog();
		if (getActivity() instanceof RegistUserIDActivity) {
			getActivity().finish();
		}
	}
}

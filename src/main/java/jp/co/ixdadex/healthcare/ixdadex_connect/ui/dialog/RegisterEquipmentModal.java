/*
 * A bottom-sheet dialog for registering a scanned BLE device: scan results arrive through
 * onDeviceFound or addDevice, go into the list adapter, and switch the layout between a
 * single-device pairing view (mode 1) and a multi-device list (mode 2). A tap on a device either
 * hands it to the caller's click listener, which reads it back through getSelectedDevice(), or
 * asks MainController to select it for registration and records its equipment id and local name.
 * On dismiss it may cancel that registration and updates static flags that all instances share, so
 * other code can tell whether the modal is suspended, was touched, or should stop easy pairing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentImageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ScanPairingDeviceSelectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectBleScanDeviceListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputStruct;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class RegisterEquipmentModal extends BottomSheetDialog {
    private static final String logTag = DebugLog.makeLogTag(RegisterEquipmentModal.class);
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Raw list of ScanDeviceInfo. setDeviceList stores the caller's reference, so later changes to
     * that list are seen here. The click handlers index it by adapter row, so its positions must
     * match the rows.
     */
    private ArrayList deviceList = new ArrayList();
    private ListView listView;
    private TextView titleView;
    private View scanLayout;
    private View secondaryView;
    private View registerButton;
    private View pairingView;
    private View leftButton;
    private View rightButton;
    private View.OnClickListener clickListener;
    private DialogInterface.OnDismissListener dismissListener;
    public SelectBleScanDeviceListAdapter adapter;
    /**
     * Stays -1 until a selection succeeds, then holds the chosen device's equipment id rather than
     * its list position. dismiss() cancels registration only when this is above 0.
     */
    int selectedIndex = -1;
    String selectedName;
    private ScanPairingDeviceSelectActivity.ScanDeviceInfo selectedDevice;
    private InputStruct inputStruct;
    boolean cancelOnDismiss = true;
    protected boolean singleDeviceTracked = false;
    protected boolean multiDeviceTracked = false;
    /**
     * Created in the constructor, so it is bound to the constructing thread's looper;
     * onDeviceFound posts its UI work through it.
     */
    protected Handler handler;

    /**
     * Shared by all instances. While true, dismiss() does not schedule its one-second reset, and
     * it stays true once dismissCount reaches 3.
     */
    public static boolean easyPairingStop = false;
    /**
     * Counts dismissals made with cancelOnDismiss set, across all instances. It is never reset
     * here.
     */
    public static int dismissCount = 0;

    /** True once the user touched a device in the modal, until it is dismissed. */
    public static boolean isPopupTouched = false;

    /** True while no modal is showing; scan results and connect states are then not fed to it. */
    public static boolean isSuspended = false;

    public RegisterEquipmentModal(Context context, int theme, View.OnClickListener clickListener) {
        super(context, theme);
        // Any exception during setup is only logged, so after a failure some of the view fields
        // stay null.
        try {
            handler = new Handler();
            setContentView(R.layout.modal_equipment_register);

            this.clickListener = clickListener;

            listView = (ListView) findViewById(R.id.list_triger);
            adapter = new SelectBleScanDeviceListAdapter(getContext(), deviceClickListener);
            listView.setAdapter(adapter);

            titleView = findViewById(R.id.modal_title);

            scanLayout = findViewById(R.id.scan_progress_layout);
            Utility.applyWindowInsetsMargins(scanLayout);
            secondaryView = findViewById(R.id.secondaryButtons);
            registerButton = findViewById(R.id.modal_register);
            pairingView = findViewById(R.id.start_pairing_layout);
            leftButton = findViewById(R.id.left_bottom_button);
            rightButton = findViewById(R.id.right_bottom_button);
            View closeButton = findViewById(R.id.modal_close);

            // Both the register button and the left button cancel. cancelClickListener also sets
            // easyPairingStop before it dismisses.
            registerButton.setOnClickListener(cancelClickListener);
            leftButton.setOnClickListener(cancelClickListener);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelOnDismiss = true;
                    dismiss();
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPopupTouched = true;
                    ScanPairingDeviceSelectActivity.ScanDeviceInfo deviceInfo;
                    // This button belongs to the single-device view, so it always acts on position
                    // 0 of deviceList.
                    deviceInfo = (ScanPairingDeviceSelectActivity.ScanDeviceInfo) deviceList.get(0);
                    // A device whose local name changed goes to the caller's listener, which reads it
                    // through getSelectedDevice(). Other devices are selected here.
                    if (deviceInfo.isLocalNameChanged) {
                        selectedDevice = deviceInfo;
                        clickListener.onClick(v);
                    } else {
                        selectEquipment3(0);

                        titleView.setText(R.string.scan_pairing_device_title);

                        // Dims both buttons to show that pairing is in progress. selectEquipment3
                        // disables only the left one.
                        leftButton.setAlpha(0.3f);
                        rightButton.setAlpha(0.3f);

                        // Replaces the device image with the looping pairing animation. Both
                        // lookups are null-checked because the layout may lack either view.
                        ImageView scanAnimation = (ImageView) findViewById(R.id.machine_image);
                        if (scanAnimation != null) {
                            scanAnimation.setVisibility(View.GONE);
                        }
                        ImageView loadingAnimation = (ImageView) findViewById(R.id.loading_animation);
                        if (loadingAnimation != null) {
                            loadingAnimation.setVisibility(View.VISIBLE);
                            AnimatedImageDrawable drawable = Utility.getGifAnimationDrawable2(getContext(), loadingAnimation, R.drawable.pairing_loading);
                            if (drawable != null) {
                                drawable.start();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            DebugLog.logErrorMessage("EasyPairing_TEST", "onCreate() Exception : " + e.getMessage());
        }
        DebugLog.logDebugLogcat("EasyPairing_TEST", "onCreate() end");
    }

    /**
     * Sets the flag and dismisses at once; the flag decides whether dismiss() cancels registration
     * and counts toward dismissCount.
     */
    public void setCancelOnDismiss(boolean cancelOnDismiss) {
        this.cancelOnDismiss = cancelOnDismiss;
        dismiss();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public ScanPairingDeviceSelectActivity.ScanDeviceInfo getSelectedDevice() {
        return selectedDevice;
    }

    public void setInputStruct(InputStruct struct) {
        inputStruct = struct;
    }

    public void setModalDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setDeviceList(ArrayList deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * デバイスを選択し、登録可能状態ならば処理を実施
     */
    private void selectEquipment3(int deviceIndex) {
        // Disables the register and left buttons first; if the selection then fails, nothing here
        // enables them again.
        DebugLog.logUser(logTag, "selectEquipment() Click");
        // ボタンを無効にする
        registerButton.setEnabled(false);
        leftButton.setEnabled(false);

        // Locks on the dialog so the bounds check and the read of deviceList happen together. An
        // index past the end is only logged.
        synchronized (this) {
            if (deviceIndex < this.deviceList.size()) {
                ScanPairingDeviceSelectActivity.ScanDeviceInfo device = (ScanPairingDeviceSelectActivity.ScanDeviceInfo) this.deviceList.get(deviceIndex);

                // 指定デバイスを選択する
                MainController mainController = MainController.getInstance2(this.getContext());
                Bundle bundle = DataUtil.createBundleFromInput(this.inputStruct);
                // A result of 0 counts as success; any other result leaves the adapter highlight
                // and the selected fields unchanged.
                if (mainController.selectRegistDevice(device.equipmentId, device.localName, bundle) == 0) {

                    this.adapter.setSelectedPosition(deviceIndex);

                    // The equipment id, not deviceIndex, is what getSelectedIndex() returns.
                    selectedIndex = device.equipmentId;
                    selectedName = device.localName;
                }
            } else {
                DebugLog.logWarning(logTag, "selectEquipment() Index out of bounds : " + deviceIndex + ", " + this.deviceList.size());
            }
        }
    }


    /**
     * ビュー表示を切り替える
     */
    private void updateDisplay3(int mode, String imagePath) {
        // Mode 1 shows the single-device pairing panel and hides the register and secondary
        // buttons; mode 2 does the reverse for a list of several devices.
        switch (mode) {
            case 1:
                scanLayout.setVisibility(View.VISIBLE);
                secondaryView.setVisibility(View.INVISIBLE);
                registerButton.setVisibility(View.GONE);
                pairingView.setVisibility(View.VISIBLE);

                DebugLog.logDebugLogcat("EasyPairing_TEST", "updateDisplay() mScanDeviceInfoList.size() = " + deviceList.size());
                // Mode 1 reads position 0, so deviceList must hold at least one entry when this
                // mode is chosen.
                ScanPairingDeviceSelectActivity.ScanDeviceInfo scanDeviceInfo = (ScanPairingDeviceSelectActivity.ScanDeviceInfo) deviceList.get(0);
                // 機器画像情報取得
                EquipmentImageConfig imageConfig = ConfigManager.getInstance().getEquipmentImageConfig(scanDeviceInfo.equipmentId);
                EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo(scanDeviceInfo.equipmentId);
                String mDisplayName = scanDeviceInfo.displayName;
                // A missing display name returns before the name, text size and image are set, so
                // the panel keeps whatever it showed before.
                if (mDisplayName == null || mDisplayName.isEmpty()) {
                    DebugLog.logErrorMessage(logTag, "updateDisplay() mDisplayName error");
                    return;
                }
                TextView textView = (TextView) findViewById(R.id.device_name);
                textView.setText(scanDeviceInfo.displayName);
                // setTextSize(float) takes sp, which already scales with density.
                textView.setTextSize(11.0F);

                String modelNumber = equipmentInfo.getModelNumber();
                String footerPageUrl = imageConfig.getTopScreenUrl();
                // Builds the device page link from the top screen URL. When the guide is not shown
                // and a model number exists, the model number is the devicename value; otherwise
                // the display name is. For model "X1", the result is the top screen URL followed
                // by ?devicename=X1&nomassage=1&title=hide.
                String singularDeviceRegisterUrl = footerPageUrl + "?" + "devicename" + "=";

                if (!ViewController.isGuideShown() && modelNumber != null && !modelNumber.isEmpty()) {
                    singularDeviceRegisterUrl = singularDeviceRegisterUrl + modelNumber;
                } else {
                    singularDeviceRegisterUrl = singularDeviceRegisterUrl + scanDeviceInfo.displayName;
                }
                singularDeviceRegisterUrl = singularDeviceRegisterUrl + "&nomassage=1&title=hide";
                DebugLog.logVerboseLogcat(logTag, "updateDisplay() singularDeviceRegisterUrl = " + singularDeviceRegisterUrl);

                ImageView machineImage = (ImageView) findViewById(R.id.machine_image);
                if (machineImage != null) {
                    // Decodes the local image file and sets it on the image view.
                    machineImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                }
                break;
            case 2:
                scanLayout.setVisibility(View.VISIBLE);
                secondaryView.setVisibility(View.VISIBLE);
                registerButton.setVisibility(View.VISIBLE);
                pairingView.setVisibility(View.INVISIBLE);
                break;
            default:
                DebugLog.logErrorMessage(logTag, "updateDisplay() default ");
                break;
        }
    }

    public void showModal2() {
        DebugLog.logErrorMessage("EasyPairing_TEST", "showModal() isShowing() = " + isShowing());
        // Does nothing if the dialog is already showing, so repeated calls do not resize it or
        // clear isSuspended again.
        if (!isShowing()) {
            FrameLayout bottomSheet = (FrameLayout) findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                int screenHeight = this.getContext().getResources().getDisplayMetrics().heightPixels;
                // From SDK 35 on, the system bar heights are taken off the screen height first.
                // Example: heightPixels 2400, navigation bar 126 and status bar 84 leave 2190, and
                // 2190 × 0.95 = 2080.5, truncated to 2080 px.
                if (Build.VERSION.SDK_INT >= 35) {
                    int navigationBarHeightId = this.getContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                    if (navigationBarHeightId > 0) {
                        screenHeight -= this.getContext().getResources().getDimensionPixelSize(navigationBarHeightId);
                    }

                    int statusBarHeightId = this.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (statusBarHeightId > 0) {
                        screenHeight -= this.getContext().getResources().getDimensionPixelSize(statusBarHeightId);
                    }
                }
                int maxHeight = (int) ((double) screenHeight * 0.95d);
                // Uses the same height for the sheet's peek height and the scan layout, so the
                // sheet opens at full content height.
                BottomSheetBehavior.from(bottomSheet).setPeekHeight(maxHeight);
                View scanView = findViewById(R.id.scan_progress_layout);
                ViewGroup.LayoutParams scanViewLayoutParams = scanView.getLayoutParams();
                scanViewLayoutParams.height = maxHeight;
                scanView.setLayoutParams(scanViewLayoutParams);
            }
            isSuspended = false;
            show();
        }
    }

    /**
     * デバイス発見時の処理
     */
    public void onDeviceFound(final int rssi, final int flowType, final String deviceName, final String productName, final String imagePath, final String eq_nm_cd) {

        // Returns early if the adapter was never built, for example when the constructor failed.
        if (null == RegisterEquipmentModal.this.adapter) {
            return;
        }

        // The adapter and the views are changed on the handler's thread, so this can be called
        // from a scan callback thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                RegisterEquipmentModal.this.adapter.addDeviceInfo(rssi, deviceName, productName, eq_nm_cd);
                // One row selects mode 1 and more rows select mode 2. The image path is used only
                // in mode 1.
                if (RegisterEquipmentModal.this.adapter.getCount() >= 1) {
                    if (RegisterEquipmentModal.this.adapter.getCount() > 1) {
                        RegisterEquipmentModal.this.updateDisplay3(2, imagePath);
                    } else {
                        RegisterEquipmentModal.this.updateDisplay3(1, imagePath);
                    }
                }
                if (RegisterEquipmentModal.this.isShowing()) {
                    RegisterEquipmentModal.this.adapter.notifyDataSetChanged();
                }

                // Each analytics event is sent at most once per modal instance: one with the
                // caller's flowType when exactly one device is shown, and one with -1 when several
                // are.
                if (RegisterEquipmentModal.this.adapter.getCount() == 1) {
                    if (!RegisterEquipmentModal.this.singleDeviceTracked) {
                        RegisterEquipmentModal.this.singleDeviceTracked = true;

                        // 購入機器点灯通知
                        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendRegistDetectedScreen(RegisterEquipmentModal.this.getContext(), flowType);
                    }
                } else if (RegisterEquipmentModal.this.adapter.getCount() > 1) {
                    if (!RegisterEquipmentModal.this.multiDeviceTracked) {
                        RegisterEquipmentModal.this.multiDeviceTracked = true;

                        // 購入機器点灯通知
                        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendRegistDetectedScreen(RegisterEquipmentModal.this.getContext(), -1);
                    }
                }
            }
        });
    }

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            easyPairingStop = true;
            cancelOnDismiss = true;
            dismiss();
        }
    };
    View.OnClickListener deviceClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The clicked row view's id is used as the index into deviceList.
            int deviceIdx = view.getId();
            // Disables the row for a short time so that a quick double tap does not select twice.
            Utility.disableViewTemporarily(view);
            isPopupTouched = true;

            ScanPairingDeviceSelectActivity.ScanDeviceInfo device = (ScanPairingDeviceSelectActivity.ScanDeviceInfo) deviceList.get(deviceIdx);
            if (device.isLocalNameChanged) {
                selectedDevice = device;
                clickListener.onClick(view);
            } else {
                selectEquipment3(deviceIdx);
                RegisterEquipmentModal.this.adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void dismiss() {
        // The base dialog is dismissed first; the cancel, count and listener steps below run after
        // it.
        super.dismiss();
        isPopupTouched = false;
        isSuspended = true;
        DebugLog.logDebugLogcat("EasyPairing_TEST", "dismiss() mIsCancelRegistration = " + cancelOnDismiss);
        // Registration is cancelled only after a successful selection has stored an equipment id
        // above 0.
        if (cancelOnDismiss && selectedIndex > 0) {
            DebugLog.logDebugLogcat("EasyPairing_TEST", "dismiss() call cancelEquipmentRegistration ");
            MainController mainController = MainController.getInstance2(getContext());
            mainController.cancelEquipmentRegistration(-1);

            TrackingUtility.getInstance().sendCancelBlePairingEvent();
        }
        DebugLog.logDebugLogcat("EasyPairing_TEST", "dismiss() mDismissCount : "+dismissCount);
        DebugLog.logDebugLogcat("EasyPairing_TEST", "dismiss() sEasyPairingStop : "+easyPairingStop);

        if (cancelOnDismiss) {
            dismissCount++;
        }

        // After three counted dismissals, easy pairing stays stopped.
        if (dismissCount >= 3) {
            easyPairingStop = true;
        }

        // Otherwise easyPairingStop is set now and cleared by a runnable 1000 ms later (10*100),
        // which blocks restarting for about a second. Example: the second cancelled dismiss gives
        // count 2 and a one-second block; the third gives count 3, and the flag is not cleared.
        if (!easyPairingStop) {
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    easyPairingStop = false;
                }
            };

            Handler handler = new Handler();
            handler.postDelayed(r, 10*100);
            easyPairingStop = true;
        }

        // The caller's dismiss listener is called on every dismiss, whatever cancelOnDismiss is
        // set to.
        dismissListener.onDismiss(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Local name of the selected device. */
    public String getLocalName() {
        return selectedName;
    }

    /** Equipment id of the selected device (-1 before a selection). */
    public int getEquipmentId() {
        return selectedIndex;
    }

    /** Closes the modal; cancel says whether a pending registration is cancelled. */
    public void dismissModal(boolean cancel) {
        // Goes through setCancelOnDismiss, so it always closes the modal.
        setCancelOnDismiss(cancel);
    }

    /** Shows a found device in the list row at position. */
    public void addDevice(int position, int equipmentId, String productName, String modelName,
                          String imagePathLocal, String imagePathUrl) {
        // Prefers the local image path and falls back to the URL when the local path is null or
        // empty. The display mode is chosen from the adapter's row count after the update.
        adapter.setDevice(position, productName, modelName,
                TextUtils.isEmpty(imagePathLocal) ? imagePathUrl : imagePathLocal);
        updateDisplay3(adapter.getCount() > 1 ? 2 : 1, imagePathLocal);
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }
}

/*
 * Exports ECG records selected elsewhere and passed in the intent as PDFs, which are then printed,
 * opened in a viewer or attached to a mail. onCreate splits the records into two lists. Records
 * for which EcgUtil.isOhqEcgEquipment is true are rendered by PdfReportCreator in
 * createPortablePdfs. The rest are rendered by EcgUtil.createPdfFiles and come back one file at a
 * time through onShowPdf. Every export path first calls showProgress(true); the indicator's
 * onDialogShown callback starts a worker thread that builds the files into q, and exportOutput
 * then dispatches on j. Mail mode also passes through a confirm fragment and an
 * attachment-password dialog that sets u, and every failure goes through onError, which records
 * trace y and posts an error dialog.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.ecg.record.EvdaBexPdfHelper;
import com.evdabex.ecg.record.RecordEkgConstants;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.print.PdfPrintDocumentAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgExportMailConfirmFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.FullScreenIndicatorFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.EcgFileManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.MailUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import ecg.PdfErrorInfo;
import ecg.PdfListener;
import ecg.report.PdfReportCreator;

/**
 * An activity representing ECG output mode.
 */
public class EcgMeasurementReportExportActivity extends BaseActivity implements  EcgExportMailConfirmFragment.CallBackListener,
        PdfPrintDocumentAdapter.CallBackListener, EvdaBexPdfHelper.PdfListener, FullScreenIndicatorFragment.CallbackListener {
    /** Log tag */
    private static final String C = DebugLog.describeClass(
            EcgMeasurementReportExportActivity.class);

    public interface ShowPdfViewCallback {
        void onShowPdfView();
    }

    private LinearLayoutCompat b;
    private View c;
    private Button d;
    private EditText e;
    private TextView f;
    private View g;
    private TextView h;
    private TextInputEditText i;
    /**
     * Current action state: 1 while the export controls are shown, 0 while the mail confirm
     * fragment covers them, and 2 once viewer output was chosen; exportOutput, back handling and
     * the Up button all branch on it.
     */
    private int j;
    /**
     * Password stored in settings, loaded in initViews; the export button compares the typed
     * password against it to decide whether to offer saving it.
     */
    private String k;
    /**
     * Raw record list from the "ecg_select_data" extra; its size is sent with each analytics event
     * in exportOutput.
     */
    private ArrayList l;
    /**
     * Name of the zip built by the last zip mail, "ecg-" plus a yyyyMMddHHmmss local timestamp
     * plus ".zip"; onError reports a zip error whenever it is non-null.
     */
    private String v;
    /**
     * Records not matched by EcgUtil.isOhqEcgEquipment; onShowPdf counts the returned files
     * against this list's size.
     */
    private ArrayList<EcgData> m = new ArrayList<>();
    /**
     * Records matched by EcgUtil.isOhqEcgEquipment, rendered by createPortablePdfs.
     */
    private ArrayList<EcgData> n = new ArrayList<>();
    /**
     * Output mode from the "ecg_output_mode" extra: 0 sends mail, 2 opens the viewer, and any
     * other value, including the -1 default, prints.
     */
    private int o = -1;
    /**
     * Send destination: 1 attaches the cloud account name to the mail, any other value sends
     * without it; it stays -1 until setupSendDestinationRadio reads the stored setting.
     */
    private int p = -1;
    /**
     * PDF files produced in the current run; exportOutput and onError each replace it with a new
     * empty list so the next run starts from zero.
     */
    private ArrayList<File> q = new ArrayList<>();
    /**
     * Set while the password watcher rewrites the text itself, so the nested change callback only
     * restores the cursor instead of filtering again.
     */
    private boolean r = false;
    /**
     * Start offset of the edit that brought in unsupported characters, kept until the rewrite
     * places the cursor.
     */
    private int s = 0;
    /**
     * Password length before the current edit, reduced by the replaced characters; used to work
     * out how far to move the cursor after a rewrite.
     */
    private int t = 0;
    /**
     * True when the attachment-password dialog was confirmed, so exportOutput zips the files with
     * that password; false sends plain PDFs.
     */
    private boolean u = false;
    /**
     * Handler bound to the thread that builds the activity; onError posts its dialog through it
     * because errors are also raised on the worker thread x.
     */
    private Handler w = new Handler();
    /**
     * Worker that runs PDF creation; onDialogShown replaces it with a new thread on each run.
     */
    private Thread x = new Thread();
    /**
     * Trace text for the current run, cleared at each start and set before every onError call,
     * which sends it as "TraceInfo".
     */
    private String y = "";

    private TextWatcher z = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The privacy warning is shown only while the password field holds at least one
            // character.
            if (charSequence.length() == 0) {
                f.setVisibility(View.GONE);
            } else {
                f.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Click handler for the export button
     */
    private View.OnClickListener A = v -> {
        Utility.disableViewTemporarily(v);
        // Mode 0 sends mail, mode 2 opens the viewer, and every other mode prints; each branch
        // checks the password before going on.
        if (o == 0) {
            //send mail
            if (isWhereToSendEnabled()) {
                // The destination is stored before the password check, so the choice is kept even
                // when the save-password dialog takes over.
                SettingManager.getInstance().setEcgSendDestination(IxdadexConnectApplication.getContext(), p);
            }
            // TextUtils.equals compares the contents; when the typed password differs from the
            // stored one, the save dialog is shown instead, and its buttons continue along the
            // same path.
            if (!TextUtils.equals(k, e.getText())) {
                showPasswordDialog(0);
                return;
            }
            showMailConfirmFragment();
        } else if (o == 2) {
            // Setting j to 2 makes exportOutput open the viewer instead of printing.
            j = 2;
            //doing output
            if (!TextUtils.equals(k, e.getText())) {
                showPasswordDialog(2);
                return;

            }
            // The indicator's onDialogShown callback starts PDF creation, so nothing is built
            // until the indicator is up.
            showProgress(true);
        } else {
            //printing
            TrackingUtility.getInstance().sendOutputEcgPrint();
            // The print event is sent before the password check, so it is recorded even when the
            // save dialog follows; j is still 1 from updateActionLayout(1).
            if (!TextUtils.equals(k, e.getText())) {
                showPasswordDialog(1);
                return;
            }
            showProgress(true);
        }
    };
    private View.OnClickListener B = (view) -> sendInquiryMail(view);

    private void updateActionLayout(int nextVisibility) {
        int currVisibility;

        // Only 1 shows the controls and sets j to 1; any other value hides them and sets j to 0,
        // which back handling reads as "confirm fragment showing".
        if (nextVisibility == 1) {
            currVisibility = View.VISIBLE;
            j = 1;
        } else {
            currVisibility = View.GONE;
            j = 0;
        }

        b.setVisibility(currVisibility);
        c.setVisibility(currVisibility);

        if (currVisibility == View.VISIBLE) {
            // The export button is re-enabled whenever the controls return.
            d.setEnabled(true);
        }

        d.setVisibility(currVisibility);
        e.setVisibility(currVisibility);

        ImageView ecgImageView = (ImageView)findViewById(R.id.ecg_img);
        // The inquiry button and ECG image appear only in mail mode while the controls are shown.
        if (j == 1 && o == 0) {
            h.setVisibility(View.VISIBLE);
            ecgImageView.setVisibility(View.VISIBLE);
        } else {
            h.setVisibility(View.GONE);
            ecgImageView.setVisibility(View.GONE);
        }

        TextView textView = (TextView) findViewById(R.id.where_to_send_text);
        View linearLayout = findViewById(R.id.layout_where_to_send);

        int login = Utility.getAccountType();

        // Destination radios appear only in mail mode, for account type 1, and when
        // isWhereToSendEnabled holds; each time they appear, p is reloaded from settings.
        if (nextVisibility == 1 && o == 0 &&
                isWhereToSendEnabled() && login == 1) {
            linearLayout.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            setupSendDestinationRadio();

        } else {
            linearLayout.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    private void exportOutput() {
        // The trace is cleared so that an error raised here reports only this run.
        y = "";
        if (j == 1) {
            // Printing hands the files in q to PdfPrintDocumentAdapter; when printing closes,
            // onPrintClosed deletes the PDF and finishes with RESULT_OK.
            PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
            PdfPrintDocumentAdapter adapter = new PdfPrintDocumentAdapter(this, q);
            printManager.print(getString(R.string.app_name), adapter, null);
            // The indicator is hidden as soon as the print job is handed over, not when printing
            // ends.
            showProgress(false);
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                    .sendFileOperationStatus("ecg_pdf_export","pdf_export", "print",
                            this.l.size());
        } else if (j == 2) {
            try {
                // The viewer gets finishActivity as its callback, so the activity closes when the
                // viewer reports back.
                EcgUtil.startPDFViewer(this.mActivity, q, () -> finishActivity());
            } catch (Exception e) {
                DebugLog.logErrorMessage(C, e.getMessage() + "Create PDF Unsuccessful.");
                y = e.getMessage() + ": Create PDF Unsuccessful.";
                onError();
            }
        } else {
            // With j at 0 this is the mail branch; the cloud account name is passed only when
            // destination 1 is chosen, otherwise null.
            String accountName = null;
            if (p == 1) {
                accountName = SettingManager.getInstance().getCloudSetting2(IxdadexConnectApplication.getContext()).getAccountName();
            }
            // u comes from the attachment-password dialog: confirmed means zip with the entered
            // password, cancelled means plain PDFs.
            if (u) {
                try {
                    FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                            .sendFileOperationStatusAlt("ecg_zip_archive", "pdf_export", "export_zip",
                                    this.l.size());
                    v = "ecg-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                            .format(System.currentTimeMillis())+ ".zip";
                    // The zip takes the password typed into the attachment dialog's field i, which
                    // onSendMail creates before u can be set.
                    File zipFile = MailUtil.createZipFile(i.getText().toString(), q, v);
                    // A null zip is treated as a failure and goes through onError without sending.
                    if (zipFile != null) {
                        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                                .sendFileOperationStatus("ecg_pdf_export", "pdf_export", "send_mail",
                                        this.l.size());
                        ArrayList<File> zips = new ArrayList<>();
                        zips.add(zipFile);
                        MailUtil.sendEcgMail(this, zips, true, accountName);
                    } else {
                        DebugLog.logVerboseLogcat(C, "Create Zip to Email Unsuccessful.");
                        y = "Create Zip to Email Unsuccessful.";
                        onError();
                    }
                } catch (Exception e) {
                    DebugLog.logErrorMessage(C, e.getMessage() + "Create Zip to Email Unsuccessful.");
                    y = e.getMessage() + ": Create Zip to Email Unsuccessful.";
                    onError();
                }
            } else {
                try {
                    FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                            .sendFileOperationStatusAlt("ecg_zip_archive","pdf_export", "export_pdf",
                                    this.l.size());
                    FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                            .sendFileOperationStatus("ecg_pdf_export","pdf_export", "send_mail",
                                    this.l.size());
                    MailUtil.sendEcgMail(this, q, false, accountName);
                } catch (Exception e) {
                    DebugLog.logVerboseLogcat(C, "Create Pdf to Email Unsuccessful.");
                    y = e.getMessage() + ": Create Pdf to Email Unsuccessful.";
                    onError();
                }
            }
        }
        // Every branch ends by hiding the indicator and replacing q, so files from this run never
        // leak into the next.
        showProgress(false);
        q = new ArrayList();
    }

    private void createPortablePdfs() {
        // The three arrays hold one slot per portable record, in the same order as n, and are
        // passed together to PdfReportCreator.
        Bundle[] pdfPrintData = new Bundle[n.size()];
        String[] pdfNames = new String[n.size()];
        Bundle[] equipmentData = new Bundle[n.size()];
        y = "";
        for (int x = 0; x < n.size(); x++) {
            // Only these type codes are requested from EcgUtil.getVitalParseDataList for each
            // record.
            int[] typesToPrint = new int[]{
                    4114, 4143, 4148, 4144, 4234, 4232, 4233, 4225, 4228, 4230
            };
            EcgData ecgData = n.get(x);
            Bundle equipmentBundle = new Bundle();
            // The waveform file is the record's file ID placed in ecg-%s.oer inside the default
            // ECG directory.
            File ecgWaveFile = new File(RecordEkgConstants.defaultEcgDir().getPath() + "/" +
                    String.format("ecg-%s.oer", ecgData.getFileId()));

            EcgFileManager ecgFileManager = EcgFileManager.getInstance();
            ArrayList<VitalParseData> list = ecgFileManager.readEcgWaveformFile2(ecgWaveFile);

            // Only the first entry with type 4113 is used; its user name holds comma-separated
            // numbers, e.g. "12, 34" becomes "12,34" and then the array [12, 34]; a piece that is
            // not a number makes Long.parseLong throw.
            for (VitalParseData parseData : list) {
                if (parseData.getEquipmentType() == 4113) {
                    String[] splitLength = parseData.getUserName().replaceAll(" ", "").split(",");
                    long[] length = new long[splitLength.length];
                    for (int y = 0; y < splitLength.length; y++) {
                        length[y] = Long.parseLong(splitLength[y]);
                    }
                    Bundle dataBundle = new Bundle();
                    dataBundle.putLongArray("measurements", length);
                    dataBundle.putInt("exponent", parseData.getMeasureSource());

                    // Entries are keyed by the hex form of their type code; 4113 becomes "1011".
                    equipmentBundle.putBundle(Integer.toHexString(4113), dataBundle);
                    break;
                }
            }

            ArrayList<VitalParseData> data = EcgUtil.getVitalParseDataList(this,
                    ecgData.getEquipmentCode(), ecgData.getSerialId(), ecgData.getSourceType(),
                    ecgData.getUserSlot(), ecgData.getRecordedDate(), typesToPrint);
            // One record with no data aborts the whole run, so no PDF is created for any record.
            if (data == null || data.isEmpty()) {
                DebugLog.logErrorMessage(C, "createPortableEcgPdf() Get data unsuccessful.");
                y = "createPortableEcgPdf() Get data unsuccessful.";
                onError();
                return;
            }
            long dateUtc = ecgData.getStartDate();
            // The start date is added only when it is positive.
            if (dateUtc > 0) {
                equipmentBundle.putString("startDate", String.valueOf(dateUtc));
            }
            for (VitalParseData parseData : data) {
                Bundle dataBundle = new Bundle();
                // Numeric types carry measurement, exponent, unit and optional text; type 4144 is
                // turned into result text; all other types add nothing but still reach the
                // wrapping below.
                switch (parseData.getEquipmentType()) {
                    case 4114:
                    case 4143:
                    case 4148:
                    case 4225:
                    case 4228:
                    case 4230:
                        dataBundle.putLong("measurement", parseData.getMeasureCount());
                        dataBundle.putInt("exponent", parseData.getMeasureSource());
                        dataBundle.putInt("unit", parseData.getTimeDiv());
                        if (!TextUtils.isEmpty(parseData.getUserName())) {
                            dataBundle.putString("text", parseData.getUserName());
                        }
                        equipmentBundle.putBundle(Integer.toHexString(
                                parseData.getEquipmentType()), dataBundle);
                        break;
                    case 4232:
                    case 4233:
                    case 4234:
                        dataBundle.putLong("measurement", parseData.getMeasureCount());
                        dataBundle.putInt("exponent", parseData.getMeasureSource());
                        dataBundle.putInt("unit", parseData.getTimeDiv());
                        if (!TextUtils.isEmpty(parseData.getUserName())) {
                            dataBundle.putString("text", parseData.getUserName());
                        }
                        equipmentBundle.putBundle(Integer.toHexString(
                                parseData.getEquipmentType()), dataBundle);
                        break;
                    case 4144:
                        // The measure count is mapped to a determination, looked up in
                        // EcgUtil.determinationStringMap, and the resulting string IDs are joined
                        // into one trimmed text.
                        int determination = EcgUtil.getEcgTypeFromContact(
                                parseData.getMeasureCount());
                        Integer[] toDisplay = EcgUtil.determinationStringMap.get(determination);
                        String message = EcgUtil.joinResultStrings(this, toDisplay);
                        dataBundle.putString("text", message.trim());
                        equipmentBundle.putBundle(Integer.toHexString(
                                parseData.getEquipmentType()), dataBundle);
                        break;
                    default:
                        break;
                }
                // The record's equipment bundle is wrapped under key "1", and that wrapper fills
                // the record's slot in pdfPrintData.
                Bundle pdfData = new Bundle();
                pdfData.putBundle(String.valueOf(1),
                        equipmentBundle);
                pdfPrintData[x] = pdfData;
                pdfNames[x] = DataUtil.getEquipmentName(ecgData.getEquipmentId());
                // Equipment settings are fetched with this fixed code; a missing setting aborts
                // the whole run through onError.
                EquipmentSettingData equipmentSettingData = Utility.getEquipmentSettingData(this,
                        ecgData.getEquipmentId(), ecgData.getSerialId(), 285212678);
                if (equipmentSettingData == null) {
                    DebugLog.logErrorMessage(C, "createPortableEcgPdf() Failed get equipment settint data.");
                    y = "createPortableEcgPdf() Failed get equipment settint data.";
                    onError();
                    return;
                }
                ArrayList<EquipmentSettingData> equipmentSettingDataArrayList =
                        new ArrayList<>();
                equipmentSettingDataArrayList.add(equipmentSettingData);
                equipmentData[x] = EcgUtil.buildEquipmentSettingBundle(
                equipmentSettingDataArrayList);
            }
        }

        // The font file, the per-record arrays, the typed password and the default ECG directory
        // go to PdfReportCreator, which reports back through the listener below.
        PdfReportCreator.getInstance().createPdf(this, "ipaexg.ttf", pdfPrintData, e.getText().toString(), pdfNames, equipmentData,
                    RecordEkgConstants.defaultEcgDir().getPath(), new PdfListener() {

                        @Override
                        public void savePdfSuccess(String[] paths) {

                            // New paths are appended to q, which may already hold the files from
                            // the other records, and then the combined list is exported.
                            for (String path : paths) {
                                q.add(new File(path));
                            }

                            exportOutput();
                        }

                        @Override
                        public void savePdfError(String message, PdfErrorInfo e) {
                            // Lists the file IDs of records whose start date appears in no
                            // produced file name; with start date 123456 and a file named with
                            // 123456, that record is left out.
                            boolean flag = true;
                            boolean first = true;
                            StringBuilder names = new StringBuilder();
                            for (EcgData ecgData : n) {
                                String name = String.valueOf(ecgData.getStartDate());
                                flag = true;
                                for (File file : q) {
                                    if (file.getName().contains(name)) {
                                        flag = false;
                                        break;
                                    }
                                }

                                if (flag) {
                                    if (!first) {
                                        names.append(",");
                                    }
                                    names.append(ecgData.getFileId());
                                    first = false;
                                }
                            }

                            // An error event is sent only when at least one record is missing; it
                            // uses the equipment code and serial of the first record.
                            if (!TextUtils.isEmpty(names.toString())) {
                                FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                                        .sendFileDeveloperError("detected_pdf_export_error", "ogsc_inspection",
                                                n.get(0).getEquipmentCode(), n.get(0).getSerialId(), names.toString(),
                                                "ERR_S000001_0008", "ファイル書き込みエラー");
                            }

                            y = "onErrorSavePdf Method Call.";
                            onError();
                        }
                    }
            );
    }

    private void setupSendDestinationRadio() {
        // The cloud radio is labeled with the cloud account name, and the stored destination
        // decides which radio starts checked.
        String serviceName = SettingManager.getInstance().getCloudSetting2(
                IxdadexConnectApplication.getContext()).getAccountName();

        RadioGroup selectedRadioGroup = (RadioGroup) findViewById(
                R.id.select_where_to_send);
        RadioButton ixdadexConnect = (RadioButton) findViewById(R.id.radio_transmit_oc);
        ixdadexConnect.setText(serviceName);
        RadioButton phone = (RadioButton) findViewById(R.id.radio_transmit_device);

        p = SettingManager.getInstance().getEcgSendSetting(
                IxdadexConnectApplication.getContext()).getSendDestination();
        ixdadexConnect.setChecked(p == 1);
        phone.setChecked(p != 1);

        selectedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                // p tracks the radio choice; it is written to settings only when the export button
                // is pressed in mail mode.
                if (checkedId == ixdadexConnect.getId()) {
                    p = 1;
                } else {
                    p = 0;
                }
            }
        });
    }

    private void initViews() {

        // The stored password is loaded before the field is filled, so the prefill below and later
        // comparisons use it.
        k = SettingManager.getInstance().getEcgPassword(IxdadexConnectApplication.getContext());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources()
                    .getString(R.string.MW_ECG_HISTORY_EXPORT));
            actionBar.setDisplayHomeAsUpEnabled(true);

        }


        b = (LinearLayoutCompat) findViewById(R.id.layout_export_action);
        c = findViewById(R.id.divider2);
        d = (Button) findViewById(R.id.btn_export);
        e = (EditText) findViewById(R.id.editText_password);
        e.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // The length before the edit is recorded only for user edits, not for the rewrite
                // this watcher triggers itself.
                if (!r) {
                    t = e.length();
                }
            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Second pass, triggered by setText below: the cursor goes to the edit start plus
                // the net growth, e.g. "ab" with "cé" pasted at 1 gives s=1, t=2, new length 3, so
                // the cursor lands at 2, right after "c".
                if (r) {
                    r = false;
                    int fix = count - t;
                    // A negative growth is clamped to 0, so the cursor never moves before the edit
                    // start.
                    if (fix < 0) {
                        fix = 0;
                    }
                    e.setSelection(s + fix);
                    s = 0;
                    t = 0;
                } else {
                    // Text that changes when unsupported characters are removed is rewritten;
                    // otherwise the edit stands.
                    if (!charSequence.toString().equals(EcgUtil.removeUnsupportedCharacters(charSequence))) {
                        r = true;
                        s = start;
                        t -= before;

                        // setText calls this watcher again right away with r set, and r keeps that
                        // nested call from filtering again.
                        e.setText(EcgUtil.removeUnsupportedCharacters(charSequence));
                    }
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        f = (TextView) findViewById(R.id.text_privacy_warning);
        g = findViewById(R.id.divider4);
        h = (TextView) findViewById(R.id.btn_send_inquiry);

        // Prefilling happens before the privacy watcher z is added, so the warning state is set by
        // hand just below.
        if (!k.isEmpty()) {
            e.setText(k);
        }
        if (e.length() == 0) {
            f.setVisibility(View.GONE);
        }
        e.addTextChangedListener(z);

        e.setOnFocusChangeListener((view, hasFocus) -> onPasswordFocusChange(view, hasFocus));

        d.setOnClickListener(A);
        h.setOnClickListener(B);

    }

    /***
     * Checks whether the user can choose where the mail is sent.
     *
     * @return true if the send destination can be selected.
     */
    private boolean isWhereToSendEnabled() {
        // Destination choice is offered only in the "JP" area, and only when the setting is not
        // default, the cloud is set up, the email is verified and no mail address is stored.
        int accountId = SettingManager.getInstance().getAppManageSetting2(this).getAreaId();
        ResidentAreaInfo areaInfo = ConfigManager.getInstance().getResidentAreaInfo(accountId);

        if (areaInfo != null && areaInfo.getAreaCode().equals("JP")) {
            String mailAddress = SettingManager.getInstance().getCloudSetting2(this).getMailAddress();
            boolean settingChanged = EcgUtil.isSettingDefault() ||
                    !EcgUtil.isCloudSetup() ||
                    (!OgscCloudUser.getCurrentUser().isEmailVerified()) ||
                    (mailAddress != null && !mailAddress.isEmpty());
            return !settingChanged;
        } else {
            // A missing area entry or any other area code falls through to false.
            DebugLog.logDebugLogcat(C, "isEnableSelectWhereToSend() ResidentAreaInfo is not able to select where to send");
        }

        return false;
    }

    private void finishActivity() {


        DebugLog.logDebugLogcat(C, "finishActivity()");
        this.finish();
    }

    private void onPasswordFocusChange(View view, boolean hasFocus) {
        // The password divider changes color with the focus.
        if (hasFocus) {
            g.setBackgroundColor(getColor(R.color.divider_color_silver));
        } else {
            g.setBackgroundColor(getColor(R.color.divider_color));
        }
    }

    private void sendInquiryMail(View v) {
        // The inquiry button only opens the attachment-type dialog with
        // DialogSeeds.EcgAttachmentMailInquiry.
        MailUtil.showChangeAttachFileTypeDialog(this, DialogSeeds.EcgAttachmentMailInquiry);
    }

    /**
     * This function is using for debug to get class debug tag
     *
     * @return String Class debug tag
     */
    static String getLogTag() {
        return C;
    }

    private void onPasswordConfirmed(AlertDialog dialog, View view) {
        dialog.dismiss();
        // Confirming makes exportOutput zip the files with the entered password, and the indicator
        // then starts creation.
        u = true;
        showProgress(true);
    }

    private void onPasswordCancelled(AlertDialog dialog, View view) {
        dialog.dismiss();
        // Cancelling still exports, but as plain PDFs without a zip.
        u = false;
        showProgress(true);

    }

    private void showMailConfirmFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Bundle args = new Bundle();
        Fragment fragment = EcgExportMailConfirmFragment.newInstance();
        fragment.setArguments(args);

        // The confirm fragment is added to the back stack, so onCancelMail and the back callback
        // can pop it.
        transaction.replace(R.id.container, fragment, "EcgExportMailConfirmFragmentTag");
        transaction.setTransition(0);
        transaction.addToBackStack(null);
        try {
            transaction.commitAllowingStateLoss();
            // The controls are hidden and j is set to 0 only when the commit did not throw.
            updateActionLayout(0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void showPasswordDialog(int selectOutput) {

        View view = getLayoutInflater().inflate(R.layout.ecgreport_export_store_password_dialog,
                null);

        // The warning button is hidden, so the dialog only asks whether to save the typed
        // password.
        view.findViewById(R.id.pdf_warn_btn).setVisibility(android.view.View.GONE);

        ((TextView)view.findViewById(R.id.ecg_store_password_message)).setText(getString(R.string.ECG_PASS_SAVEPASSWORD_TEXT));

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.ECG_PASS_SAVEPASSWORD_TITLE))
                .setView(view)
                .setPositiveButton(getString(R.string.BUTTON_TITLE_YES),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                    final int which) {
                                // Yes saves a non-empty password and updates k; an empty field
                                // deletes the stored password instead.
                                if (e.length() != 0) {
                                    SettingManager.getInstance().setEcgPassword(
                                            EcgMeasurementReportExportActivity.this.getApplicationContext(),
                                            e.getText().toString());
                                    k = e.getText().toString();
                                } else {
                                    SettingManager.getInstance().deleteEcgPassword(
                                            EcgMeasurementReportExportActivity.this.getApplicationContext());
                                }

                                // Either button then continues: mode 0 goes to the mail confirm
                                // fragment, and the other modes start PDF creation.
                                if (selectOutput == 0) {
                                    //send email
                                    showMailConfirmFragment();
                                } else {
                                    //doing export
                                    showProgress(true);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.ECG_PASS_SAVEPASSWORD_NOT_SAVE),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog,
                                    final int which) {
                                if (selectOutput == 0) {
                                    //send email
                                    showMailConfirmFragment();
                                } else {
                                    //doing export
                                    showProgress(true);
                                }
                            }
                        }).create();
        // Touching outside does not dismiss the dialog, so one of its buttons must be used to go
        // on.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showProgress(boolean showed) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (showed) {
            String title = getString(R.string.MESSAGE_PRINTING);
            // The indicator gets this activity as its listener, which is how onDialogShown starts
            // the work.
            FullScreenIndicatorFragment newFragment = new FullScreenIndicatorFragment(this, title);
            newFragment.show(transaction, FullScreenIndicatorFragment.TAG);
        } else {
            Fragment progress = getSupportFragmentManager().findFragmentByTag(FullScreenIndicatorFragment.TAG);
            // Hiding does nothing when no indicator with that tag is found.
            if (progress != null) {
                ((FullScreenIndicatorFragment) progress).dismiss();
                transaction.remove(progress).commit();
            }
        }
    }

    @Override public void onPrintClosed() {
        // Called when printing closes: the PDF is deleted and the activity finishes with
        // RESULT_OK.
        EcgUtil.deletePdfFile();
        setResult(RESULT_OK);
        finish();
    }

    @Override public void onCancelMail() {
        // Pops the confirm fragment and restores the export controls, which sets j back to 1.
        getSupportFragmentManager().popBackStack();
        updateActionLayout(1);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 finishes the activity with RESULT_OK; other results are ignored.
        if (requestCode == 100) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() Start");
                // With j at 0 the confirm fragment is showing, so back returns to the export
                // controls; otherwise it closes the activity.
                if (j == 0) {
                    getSupportFragmentManager().popBackStack();
                    updateActionLayout(1);
                } else {
                    finish();
                }
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() End");
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);

        setContentView(R.layout.ecgreport_export_layout);
        View container =
                findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(container, this, true);
        // The extras decide both the records and the output mode before any view is built.
        if (getIntent() != null) {
            l = (ArrayList) getIntent().getSerializableExtra(
                    "ecg_select_data");
            o = getIntent().getIntExtra("ecg_output_mode",
                    -1);
        }

        // Matched records go to n for PdfReportCreator; all others go to m for
        // EcgUtil.createPdfFiles.
        for (EcgData ecgData : (ArrayList<EcgData>) l) {
            //if is ECG equipment, use for default pdf creation tool,
            // otherwise use interface from device.
            if (EcgUtil.isOhqEcgEquipment(ecgData.getEquipmentId())) {
                n.add(ecgData);
            } else {
                m.add(ecgData);
            }
        }

        // initViews binds the views and must run before updateActionLayout, which reads them.
        initViews();
        updateActionLayout(1);
    }

    @Override
    public void onEncryptPdf(File path, String password) {
    }

    @Override
    public void onError() {
        // A zip name from an earlier zip mail triggers an extra zip-error event.
        if (v != null) {
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                    .sendFileTriggerError("detected_zip_archive_error", "ogsc_inspection",
                            v, "pdf_export", "ERR_S000001_0005", "ファイル圧縮エラー");
        }

        Bundle data = new Bundle();
        data.putString("Error_No", "ERR_A100019");
        data.putString("TraceInfo", y);
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                    .sendOtherEventDeveloper2("zipfile_error", "zipfile_error", data);

        w.post(new Runnable() {
            @Override
            public void run() {

                // While an error dialog is already showing, later errors are not shown again, so
                // several failures in one run produce a single dialog.
                if (mSystemErrorDialog != null && mSystemErrorDialog.isShowing()) {
                    return;
                }

                // The indicator is closed before the error dialog with message code 2001 appears.
                showProgress(false);
                String message = SystemErrorCode.getErrorMessage(mActivity,
                        2001, null);

                mSystemErrorDialog = DialogHelper.createSystemErrorDialog(
                        mActivity, (dialog, which) -> {

                        }, null,
                        message);
                mSystemErrorDialog.show();
            }
        });

        // q is cleared so that a retry starts with no files from the failed run.
        q = new ArrayList();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home && j == 1) {
            return super.onOptionsItemSelected(item);
        } else {
            //show last fragment
            onCancelMail();
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leftover PDF files are deleted each time the activity resumes.
        EcgUtil.deletePdfFilesInDirectory(this);
    }

    @Override
    public void onShowPdf(File path) {
        // Each file from EcgUtil.createPdfFiles is collected here; once the count equals m's size,
        // e.g. on the third call for three records, the run moves on.
        q.add(path);
        if (q.size() == m.size()) {
            // With no portable records the files are exported directly; otherwise the portable
            // PDFs are built and appended first.
            if (n.isEmpty()) {
                exportOutput();
            } else {
                createPortablePdfs();
            }
        }
    }

    @Override
    public void onDialogShown() {

        // PDF creation runs on a new thread, so the indicator stays responsive; with no device
        // records it goes straight to createPortablePdfs.
        x = new Thread(new Runnable() {
            @Override
            public void run() {
                if(!m.isEmpty()) {
                    EcgUtil.createPdfFiles(mActivity, m, e.getText().toString(),
                            (EcgMeasurementReportExportActivity) mActivity);
                } else {
                    createPortablePdfs();
                }
            }
        });

        x.start();
    }

    // ============================ attach files mail =================================================================================


    @Override
    public void onSendMail() {
        /* Init input dialog layout */
        View inputDialogLayout = getLayoutInflater().inflate(R.layout.ecgreport_send_input_dialog, null);

        /* Init input dialog EditText character and length filters */
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                // The whole inserted chunk must match; one character outside the class, such as a
                // space, drops the entire chunk.
                String regex = "^[a-zA-Z0-9~`!@#$%^&*()-_=+[{]}|;:'\"/?.>,<]+$";
                String check = source.toString();
                if (check.matches(regex)) {
                    return source;
                }
                return "";
            }
        };
        InputFilter[] filters = new InputFilter[2];
        filters[0] = filter;
        // The second filter caps the length at the attachment_input_max_length resource.
        filters[1] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.attachment_input_max_length));

        /* Init input dialog EditText */
        i = inputDialogLayout.findViewById(R.id.add_edit_dialog_edit_text);
        // Returning false from onCreateActionMode stops the selection menu, so copy, cut and paste
        // are not offered in this field.
        i.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                                                            @Override
                                                            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                                                                return false;
                                                            }

                                                            @Override
                                                            public void onDestroyActionMode(android.view.ActionMode mode) {
                                                            }
                                                        });
        i.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field gains focus, the clipboard is replaced with an empty plain-text
                // clip.
                if (hasFocus) {
                    ClipboardManager clipboard = (ClipboardManager)
                            EcgMeasurementReportExportActivity.this.getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", "");
                    clipboard.setPrimaryClip(clip);
                }
            }
        });

        i.setFilters(filters);

        /* Show dialog */
        DialogSeeds dialogSeeds = DialogSeeds.EcgAttachmentEnterPassword;
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogSetThemes)
                .setView(inputDialogLayout)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        // The back key is consumed, so the dialog closes only through its two buttons.
        dialog.setOnKeyListener((DialogInterface dialog1, int keyCode, KeyEvent event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });


        Button btnPositive = inputDialogLayout.findViewById(R.id.btn_positive);
        Button btnNegative = inputDialogLayout.findViewById(R.id.btn_negative);
        TextView title = inputDialogLayout.findViewById(R.id.dialog_title);
        TextView message = inputDialogLayout.findViewById(R.id.dialog_message);

        title.setText(dialogSeeds.getTitleResId());
        message.setText(dialogSeeds.getMessageResId());
        btnPositive.setText(dialogSeeds.getPositiveButtonResId());
        // Both buttons dismiss the dialog and start export; they differ only in u.
        btnPositive.setOnClickListener(view -> onPasswordConfirmed(dialog, view));
        btnNegative.setText(dialogSeeds.getNegativeButtonResId());
        btnNegative.setOnClickListener(view -> onPasswordCancelled(dialog, view));

        /* Set button positive default is disabled */
        btnPositive.setEnabled(false);
        i.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button is enabled only from four characters on, e.g. "abc" keeps it
                // disabled and "abcd" enables it.
                if (TextUtils.isEmpty(s) ||
                        s.toString().length() < 4) {
                    btnPositive.setEnabled(false);
                } else {
                    btnPositive.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dialog.show();
    }


}

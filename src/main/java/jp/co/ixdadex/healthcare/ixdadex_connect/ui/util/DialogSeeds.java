/*
 * Each constant holds the four string resource ids a dialog starts from: title, message, positive
 * button and negative button, in that order. The constructor sets them once and the getters read
 * them back. A slot holding -1 has no text in that seed, and -1 is not a valid resource id, so a
 * caller resolving a slot has to test for -1 first. Several seeds hold identical values, so only
 * the constant itself tells them apart. Some slots hold bare integer literals instead of R
 * constants, and these pass through unchanged like any other id.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * The Enum DialogSeeds.
 * <p>
 * それぞれのダイアログを生成するための種となる定義
 */
public enum DialogSeeds {

    /**
     * Title and message are both -1, so this seed supplies only button labels. Its positive slot
     * is the integer literal 2131952695 rather than an R constant. The same literal sits in the
     * negative slot of OcrVitalDataDuplicateErr and of the Ocr and camera error seeds below.
     */
    DynamicMessageSystemError(
            -1,
            -1,
            2131952695,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT
            ),

    /**
     * Title, message and positive slot match DynamicMessageSystemError. Only the negative slot
     * differs, holding another literal, so the pair differs solely in whether a second button
     * label is set.
     */
    DynamicMessageSystemErrorRetry(
            -1,
            -1,
            2131952695,
            2131953928
            ),

    /** メールアプリが存在しない場合に表示 */
    NotExistMailApp(
            R.string.STRING_GLOBAL_REMINDER_NONEMAIL_TITLE,
            R.string.STRING_GLOBAL_REMINDER_NONEMAIL_DETAIL,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),
    /** 入力値が範囲外の場合に出す */
    InputValueOutOfRange(
            R.string.STRING_GLOBAL_REMINDER_NONEMAIL_TITLE,
            R.string.STRING_INFOINPUT_BIRTH_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /**
     * Only the title is set; message and both buttons are -1. All five ChoiceSingleBy seeds,
     * SelectDeviceType and EcgReportOutput share this shape.
     */
    ChoiceSingleByIntervalArray(
            R.string.STRING_CHOICE_SINGLE_INTERVAL_TITLE,
            -1,
            -1,
            -1
    ),
    /**
     * Differs from ChoiceSingleByIntervalArray only in its title id; the seed gives nothing but
     * the title.
     */
    ChoiceSingleByEcgRecordDurationArray(
            R.string.SATRING_CHOICE_SINGLE_RECORD_DURATION_TITLE,
            -1,
            -1,
            -1
    ),
    /**
     * Title-only seed, so getMessageResId, getPositiveButtonResId and getNegativeButtonResId all
     * return -1 for it.
     */
    ChoiceSingleByEcgFrequencyArray(
            R.string.STRING_CHOICE_SINGLE_ECG_FREQUENCY_TITLE,
            -1,
            -1,
            -1
    ),
    /**
     * This seed and ChoiceSingleByPortableEcgFilterTypeArray differ only in title id, so the
     * constant chosen decides which title id is handed out.
     */
    ChoiceSingleByEcgFilterTypeArray(
            R.string.STRING_CHOICE_SINGLE_ECG_FILTER_TITLE,
            -1,
            -1,
            -1
    ),
    /**
     * Same title-only shape as the seed above, with its own title id.
     */
    ChoiceSingleByPortableEcgFilterTypeArray(
            R.string.STRING_CHOICE_SINGLE_PORTABLE_ECG_FILTER_TITLE,
            -1,
            -1,
            -1
    ),

    /** ネットワーク設定選択ダイアログ */
    ChoiceNetworkSetting(
            -1,
            R.string.STRING_CUSTOM_DIALOG_NETWORK_SETTING_TITLE_YES,
            R.string.STRING_CUSTOM_DIALOG_NETWORK_SETTING_DEVICE_SETTING_BUTTON,
            R.string.STRING_CUSTOM_DIALOG_NETWORK_SETTING_APP_SETTING_BUTTON
    ),

    /** 別ユーザが登録済みのICチップを選択時に表示される */
    UserIdOverWriteOtherConfirmation(
            R.string.STRING_USER_ID_OVERWRITE_OTHER_CONFIRMATION_TITLE,
            R.string.STRING_USER_ID_OVERWRITE_OTHER_CONFIRMATION_MSG,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /** 同じユーザ情報のICチップを選択時に表示される */
    UserIdOverWriteSelfConfirmation(
            R.string.STRING_USER_ID_OVERWRITE_SELF_CONFIRMATION_TITLE,
            R.string.STRING_USER_ID_OVERWRITE_SELF_CONFIRMATION_MSG,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /** ペアリング中に別ユーザのICチップを選択時に表示される */
    UserIdOverWriteNewChip(
            R.string.STRING_USER_ID_OVERWRITE_NEW_CHIP_TITLE,
            R.string.STRING_USER_ID_OVERWRITE_NEW_CHIP_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /** ｢ペアリング済みの機器を解除する｣チェックを入れた場合に確認 */
    RemovePairedDeviceConfirmation(
            -1,
            R.string.STRING_KEY_EMR_DEVICE_SETTINGS_MSG_REMOVING_PAIRING_1,
            R.string.STRING_KEY_EMR_DEVICE_SETTINGS_MSG_REMOVING_PAIRING_2,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /** 機器が登録されていない場合の確認 */
    UserDoNotHaveDevice(
            R.string.STRING_GLOBAL_TEXT_COMMENT,
            R.string.STRING_DEVICE_SETTING_CONFIRMATION_STATE_01,
            2131952728,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /** OCR用 機器が登録されていない場合の確認 */
    UserDoNotHaveOcrDevice(
            2131953996,
            2131954005,
            2131952728,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /** 機器選択画面でペアリング中、何もせず戻った時に表示 */
    CloseDeviceSettingWithoutUpdate(
            R.string.STRING_GLOBAL_DYNAMIC_SELECT_CANCEL_TITLE,
            R.string.STRING_GLOBAL_DYNAMIC_SELECT_CANCEL,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /** 変更中に戻った場合に表示する確認画面 */
    UpdateInformationSettingConfirmation(
            -1,
            R.string.STRING_UPDATE_INFORMATION_SETTING_CONFIRMATION,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /** 情報更新時に機器設定用のパラメータが範囲外の場合に表示する */
    UpdateInformationOutOfRangeDeviceSetting(
        -1,
            R.string.STRING_GLOBAL_DEVICE_OUT_OF_RANGE_DEVICE_SETTING,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** 情報更新時に機器設定用のパラメータが他ユーザーの設定により範囲外の場合に表示する */
    UpdateInformationOutOfRangeDeviceSettingByOther(
            -1,
            R.string.STRING_GLOBAL_DEVICE_OUT_OF_RANGE_DEVICE_SETTING_BY_OTHER,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** 機器から取り込んだバイタルデータを削除する場合に出す */
    DeleteVitalDataConfirmation(
            -1,
            R.string.STRING_VITALCHECK_CONFIRMATION_DELETE_VITAL_DATA,
            R.string.STRING_COMMON_DELETE_LABEL,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /**
     * Shares its message and both buttons with CloseDeviceSettingWithoutUpdate but has -1 as
     * title, so the two carry the same prompt ids, one with a title id and one without.
     */
    CloseVitalDataWithoutUpdate(
            -1,
            R.string.STRING_GLOBAL_DYNAMIC_SELECT_CANCEL,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /**
     * Holds the same message as OcrVitalDataDuplicateErr. This one has only the OK label, while
     * that one also carries a negative-slot literal.
     */
    DuplicateVitalData(
            -1,
            R.string.STRING_VITALCHECK_DUPLICATION_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),
    /**
     * One-button seed: no title, a message, OK, and -1 in the negative slot.
     */
    FutureTimeVitalData(
            -1,
            R.string.STRING_ERROR_FUTURE_TIME,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /**
     * All four ids equal those of EcgDeviceOverWrite, and the message is also the one
     * UserIdOverWriteSelfConfirmation uses. Code that must tell these apart has to compare the
     * constants, not their ids.
     */
    OcrDeviceOverWrite(
            R.string.STRING_SCAN_OVERWRITE_MESSAGE_TITLE,
            R.string.STRING_USER_ID_OVERWRITE_SELF_CONFIRMATION_MSG,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * Value-for-value copy of OcrDeviceOverWrite. Each constant stores its own four ints, so
     * editing one leaves the other unchanged.
     */
    EcgDeviceOverWrite(
            R.string.STRING_SCAN_OVERWRITE_MESSAGE_TITLE,
            R.string.STRING_USER_ID_OVERWRITE_SELF_CONFIRMATION_MSG,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * Title, message and OK only; the negative slot is -1.
     */
    NoticeChangedTimeConfig(
            R.string.STRING_CLOCK_SETTING_NOTIFY_TITLE,
            R.string.STRING_CLOCK_SETTING_NOTIFY,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /**
     * AppTrem and CloudTrem hold identical ids: a title and OK with message -1, so no body text is
     * part of either seed.
     */
    AppTrem(
            R.string.STRING_GLOBAL_TREMPROFILE_TITLE,
            -1,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),
    /**
     * Same four values as AppTrem; only the constant distinguishes them.
     */
    CloudTrem(
            R.string.STRING_GLOBAL_TREMPROFILE_TITLE,
            -1,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),
    /**
     * Neither title nor message is set. The one label is in the positive slot and the negative
     * slot is -1.
     */
    VersionUpForce(
            -1,
            -1,
            R.string.STRING_GLOBAL_DYNAMIC_VERSION_UP_FORCE,
            -1
    ),

    /**
     * Same positive label as VersionUpForce plus a negative-slot literal, 2131952722, which also
     * fills the negative slot of CloudSecretQuestion and ReviewInduce. The two version seeds
     * therefore differ only in whether a second button label exists.
     */
    VersionUpNormal(
            -1,
            -1,
            R.string.STRING_GLOBAL_DYNAMIC_VERSION_UP_FORCE,
            2131952722
    ),

    /**
     * This seed offers OK and Cancel, whereas BloodGlucosePostConfirmation below carries OK alone.
     */
    BloodGlucosePriorConfirmation(
            R.string.STRING_BLOOD_GLUCOSE_PRIOR_TITLE_CONFIRM,
            R.string.STRING_BLOOD_GLUCOSE_PRIOR_CONFIRMATION,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * Counterpart of BloodGlucosePriorConfirmation with its own title and message and -1 in the
     * negative slot.
     */
    BloodGlucosePostConfirmation(
            R.string.STRING_BLOOD_GLUCOSE_POST_TITLE_CONFIRM,
            R.string.STRING_BLOOD_GLUCOSE_POST_CONFIRMATION,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** PINコード入力 */
    InputPinCode(
            R.string.REQUEST_PIN_CODE_TITLE,
            R.string.REQUEST_PIN_CODE_DESCRIPTION,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /** ダッシュボードでのPINコード入力 */
    InputPinCodeOnDashboard(
            2131953930,
            R.string.REQUEST_PIN_CODE_DESCRIPTION_DASHBOARD,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /**
     * Only the OK label is set. CooperateAutoConnect, PasswordResetSendMmail and
     * DynamicMessageOkOnly hold exactly the same four values.
     */
    CooperateAutoConnect(
            -1,
            -1,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /**
     * Title, message and OK, with no negative label.
     */
    SendResetEmail(
            R.string.STRING_SEND_RESET_EMAIL_TITLE,
            R.string.STRING_SEND_RESET_EMAIL,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** クラウド連携でWi-Fiがオフの場合に表示されるダイアログ*/
    CloudWifiIsOff(
            R.string.STRING_TREAD_INIT_CLOUD_CONNECT_ERROR_CONFIRMATION_TITLE,
            R.string.STRING_CLOUD_WIFI_IS_OFF_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_TREAD_INIT_CLOUD_CONNECT_ERROR_CONFIRMATION_RETRY_BUTTON
    ),

    /** クラウド連携(OGSC)でSMS送信の場合に表示されるダイアログ */
    CloudSMSSend(
            R.string.STRING_CLOUD_CREATE_ACCOUNT_SMS_CONFIRMATION_TITLE,
            -1,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /** クラウド連携(OGSC)でSMS再送の場合に表示されるダイアログ */
    CloudSMSReSend(
            -1,
            R.string.STRING_CLOUD_CREATE_ACCOUNT_SMS_CONFIRMATION_TEXT_RESEND,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** クラウド連携(OGSC)でアカウント設定完了の場合に表示されるダイアログ */
    CloudSetupComplete(
            -1,
            R.string.STRING_CLOUD_SETUP_COMPLETION_TEXT_OTP,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** クラウド連携(OGSC)でアカウント作成完了の場合に表示されるダイアログ */
    CloudCreateAccountComplete(
            -1,
            R.string.STRING_CLOUD_CREATE_ACCOUNT_COMPLETED_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /**
     * Identical values to CooperateAutoConnect and DynamicMessageOkOnly: everything except the OK
     * label is -1.
     */
    PasswordResetSendMmail(
            -1,
            -1,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** クラウド連携(OGSC)でサインインした際に表示されるダイアログ */
    CloudSignInAlert(
            -1,
            R.string.STRING_CLOUD_SIGN_IN_ALERT_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /*******************************************************************************************************************************************************************
     *                                                              ECG                                                                                                   *
     *******************************************************************************************************************************************************************/
    ConfirmBleOn(
            -1,
            R.string.STRING_ECG_CONFIRMATION_BLE_ON,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * One of the seeds with all four slots set to R constants.
     */
    MoveLocationSetting(
            R.string.STRING_ERR_MOVE_DEVICE_SETTING_TITLE,
            R.string.STRING_ERR_MOVE_DEVICE_SETTING_MSG,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * Positive slot is the literal 2131952741, with the shared Cancel label as negative.
     * ReregistrationOcrDevice below keeps OK alone.
     */
    ReregistrationDevice(
            -1,
            R.string.STRING_GLOBAL_BLUETOOTH_REREGISTRATION,
            2131952741,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /** 再登録のみ、一つのボタンで操作してもらうパターン */
    ReregistrationOcrDevice(
            -1,
            R.string.STRING_VITAL_DEVICE_REREGISTRATION_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),


    /*******************************************************************************************************************************************************************
     *                                                              Cloud                                                                                                   *
     *******************************************************************************************************************************************************************/

    CloudAvailable(
            -1,
            R.string.STRING_SERVICE_AVALIABLE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /**
     * Unlike CloudAvailable above, this seed carries a Cancel label as well as OK.
     */
    CloudNotAvailable(
            -1,
            R.string.STRING_SERVICE_NOT_AVALIABLE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * GroupCodeErr1, 2 and 3 share the no-title, OK-only shape and differ only in their message
     * id.
     */
    GroupCodeErr1(
            -1,
            R.string.STRING_CL_E0103,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /**
     * Second of the three group-code seeds; only the message id differs from its neighbours.
     */
    GroupCodeErr2(
            -1,
            R.string.STRING_CL_E0104,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /**
     * Third group-code seed, same shape as the other two.
     */
    GroupCodeErr3(
            -1,
            R.string.STRING_CL_E0105,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** CSV出力失敗 */
    CsvOutErr(
            -1,
            R.string.STRING_E0101,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /**
     * Message and OK only. B2bEmptyVital has the same shape with a different message id.
     */
    VitalDataZero(
            -1,
            R.string.STRING_VITAL_CHACK_MESSAGE_0_DATA,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),
    /**
     * Both button slots hold integer literals, 2131953789 and 2131953790, not the shared OK and
     * Cancel constants.
     */
    OcrVitalSaveConfirmation(
            -1,
            R.string.STRING_SCAN_REVISE_CONFIRMATION_MESSAGE,
            2131953789,
            2131953790
    ),

    /** データが重複 */
    OcrVitalDataDuplicateErr(
            -1,
            R.string.STRING_VITALCHECK_DUPLICATION_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            2131952695
    ),
    /**
     * Same no-title shape as OcrVitalDataDuplicateErr, with OK as positive and the literal
     * 2131952695 as negative.
     */
    OcrOverHeatErr(
            -1,
            R.string.STRING_SCAN_OVER_HEAT_ERROR,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            2131952695
    ),
    /**
     * Identical layout to OcrOverHeatErr; only the message id differs.
     */
    OcrScanTimeout(
            -1,
            R.string.STRING_SCAN_SCANNING_TIMEOUT,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            2131952695
    ),
    /**
     * Uses the shared Cancel constant as negative, unlike the surrounding scan and camera errors
     * whose negative slot is the literal 2131952695.
     */
    NoCameraPermission(
            -1,
            R.string.STRING_SCAN_CAMERA_NOT_PERMITED_ERROR,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /**
     * Message slot is the literal 2131954826, not an R constant. The buttons follow the same
     * OK-plus-literal pattern as the Ocr errors.
     */
    CameraErr(
            -1,
            2131954826,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            2131952695
    ),
    /**
     * Same button pair as CameraErr, with a named message constant.
     */
    CameraNotFoundErr(
            -1,
            R.string.STRING_SCAN_NO_CAMERA_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            2131952695
    ),

    /** Google Fit連携 */
    GoogleFitSetupConnection(
            -1,
            R.string.STRING_SETTING_CONNECT_GOOGLE_FIT_CONFIRMATION,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** Samsung Health連携 */
    SHealthSetupConnection(
            -1,
            R.string.STRING_SETTING_CONNECT_S_HEALTH_CONFIRMATION,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** アプリ連携設定失敗 */
    AppConnectionFailure(
            -1,
            -1,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * No title; message and OK only.
     */
    OcrVitalDataRangeErr(
            -1,
            R.string.STRING_SCAN_VITAL_DATA_RANGE_ERROR_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),
    /** SCAN画面で測定された最高血圧と最低血圧が逆転している場合 */
    OcrVitalDataSysDiaReverseErr(
            -1,
            R.string.STRING_SCAN_VITAL_DATA_SYSDIA_REVERSE_ERROR_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),
    /** 取得したVitalDataが1つもないときのエラーメッセージ */
    B2bEmptyVital(
            -1,
            R.string.STRING_B2B_VITALCHACK_MESSAGE_0_DATA,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),
    /**
     * Title and message are the literals 2131954030 and 2131954031; only the OK label comes from
     * an R constant.
     */
    OcrHowToScan(
            2131954030,
            2131954031,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /**
     * Uses Yes and No labels instead of OK and Cancel, the same pair OpenWithDefaultBrowser holds.
     */
    UseIxdadexDevice(
            -1,
            R.string.STRING_IXDADEX_DEVICE_CONFIRMATION_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_YES_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_NO_TEXT
    ),


    /** 端末タイプを選択。*/
    SelectDeviceType(
            R.string.STRING_REGISTER_DEVICE_OWNER_DEVICE_TYPE_SELECTION,
            -1,
            -1,
            -1
    ),

    /**
     * Message and OK, with a message id separate from the one DuplicateVitalData uses.
     */
    Duplicate10VitalData(
            -1,
            R.string.STRING_VITALCHECK_DUPLICATEBEFOR10_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /**
     * Positive slot is the literal 2131954049, also the positive of the three ResetTargetWeight
     * seeds that set all four slots. The negative slot is 2131952722, shared with VersionUpNormal
     * and ReviewInduce.
     */
    CloudSecretQuestion(
            -1,
            R.string.STRING_DYNAMIC_SECRET_QUESTION_TEXT,
            2131954049,
            2131952722
    ),

    /**
     * Message with OK and Cancel labels, no title.
     */
    DeleteAccount1(
            -1,
            R.string.STRING_ACCOUNT_DELETE_DIALOG_DATABACKUP_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * Same shape as DeleteAccount1, but the positive slot is the delete label rather than OK.
     */
    DeleteAccount2(

            -1,
            R.string.STRING_ACCOUNT_DELETE_DIALOG_DATA_DELETE_MESSAGE,
            R.string.STRING_COMMON_DELETE_LABEL,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT

    ),

    /**
     * アカウント完全削除　入力されたメールアドレスが間違いだった時のメッセージ用
     */
    DeleteAccount3(
            -1,
            R.string.STRING_ACCOUNT_COMPLETE_DELETE_FAILED_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /**
     * Message slot is the literal 2131954849, and only OK is offered.
     */
    DeleteAccount4(
            -1,
            2131954849,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /**
     * Delete label as positive and Cancel as negative, the same buttons as DeleteAccount2 with a
     * different message.
     */
    DeleteAccountForce(
            -1,
            R.string.STRING_ACCOUNT_DELETE_FORCE_ERROR,
            R.string.STRING_COMMON_DELETE_LABEL,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * Named title and message; both buttons are literals, 2131954104 positive and 2131952722
     * negative.
     */
    ReviewInduce(
            R.string.STRING_REVIEWINDUCE_TITLE,
            R.string.STRING_REVIEWINDUCE_MESSAGE,
            2131954104,
            2131952722
    ),

    /**
     * Message and OK only; title and negative are -1.
     */
    AccessCoarseLocationNotice(
            -1,
            R.string.STRING_ERR_ACCESS_COARSE_LOCATION,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** ユーザー同意画面で外部リンクをタップしたタイミングでデフォルトのブラウザを開く際の確認メッセージ */
    OpenWithDefaultBrowser(
            -1,
            R.string.STRING_AGREEMENT_EXTERNAL_LINK_CONFIRM_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_YES_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_NO_TEXT
    ),

    /*******************************************************************************************************************************************************************
     *                                                           Smart Hypertension                                                                                  *
     *******************************************************************************************************************************************************************/
    /** 日付確認ダイアログ */
    NotTimeDateExist(
            2131954131,
            R.string.STRING_SMART_DIALOG_COMMON_CONDITION_TIME_EXIST_1,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** ECGの日付確認ダイアログ */
    NotTimeEcgDateExist(
            2131954131,
            R.string.STRING_SMART_DIALOG_COMMON_CONDITION_TIME_EXIST_2,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** 時/日/週/月/年のトレンド画面の表示のデータ更新 */
    NotTimeDateUpdateConfirm(
            -1,
            -1,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * Message and OK only, with no title.
     */
    NotTimeDateListCountZero(
            -1,
            R.string.STRING_SMART_DIALOG_COMMON_CONDITION_TIME_EXIST_COMMENT_1,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** OKだけ */
    DynamicMessageOkOnly(
            -1,
            -1,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** Bluetooth通信エラー */
    BleCommunicationError(
            -1,
            R.string.STRING_ERROR_BLUETOOTH_COMMUNICATION,
            2131954143,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * ReminderRepeatCheck, ReminderLabelCheck and ReminderMessageInput share one shape: a title
     * with OK and Cancel and message -1.
     */
    ReminderRepeatCheck(
            R.string.STRING_REMINDER_ADD_APPBAR_04_TEXT,
            -1,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * Same shape as ReminderRepeatCheck, with its own title.
     */
    ReminderLabelCheck(
            R.string.REMINDER_TITLE_13,
            -1,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * Third seed of that title-plus-two-buttons shape; the message slot is -1.
     */
    ReminderMessageInput(
            R.string.REMINDER_TITLE_15,
            -1,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * Positive slot holds a reminder-specific label instead of the shared OK constant; negative is
     * -1.
     */
    ReminderResetInfo(
            R.string.REMINDER_TITLE_18,
            R.string.REMINDER_MESSAGE_27,
            R.string.REMINDER_WIDGET_26_TEXT,
            -1
    ),

    /**
     * Same one-button pattern as ReminderResetInfo, with its own title, message and label.
     */
    ReminderIntroduction(
            R.string.REMINDER_TITLE_2,
            R.string.REMINDER_MESSAGE_1,
            R.string.REMINDER_WIDGET_3_TEXT,
            -1
    ),

    /** 設定インポート時のネットワーク変更確認メッセージ */
    UpdateConfigNetworkWarning(
            -1,
            R.string.STRING_GLOBAL_05_0_008_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),


    /**
     * Message and OK only.
     */
    CloudVerifiedEmailResendError(
            -1,
            R.string.STRING_CLOUD_VERIFIED_EMAIL_REDEND_ERROR_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** 機器連携画面でキャンセルされた時に表示 */
    ShareAppSettingCanceled(
            -1,
            R.string.STRING_OTHER_APPLICATION_LINK_CANCEL,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** 機器連携画面でキャンセルされた時に表示(画面遷移なし) */
    ShareAppSettingCanceledWithoutTransition(
            -1,
            R.string.STRING_GLOBAL_ALERT_MESSAGE_TERMINATE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** 機器登録画面で連携中にStopボタンタップ時に表示 */
    StopUrlSchemeAllDataTrans(
            -1,
            R.string.STRING_DEVICE_SETTING_URL_SCHEME_STOP_CONFIRMATION,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * UrlSchemeNotFoundDevice and UrlSchemeNoRegistDevice share this shape; only their message ids
     * differ.
     */
    UrlSchemeNotFoundDevice(
            -1,
            R.string.STRING_CAN_NOT_REGIST_TARGET_DEVICE_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),
    /**
     * Message and OK, with no title or negative.
     */
    UrlSchemeNoRegistDevice(
            -1,
            R.string.STRING_CAN_NOT_SEARCH_TARGET_DEVICE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /* Bluetoothオフの場合に表示 */
    UrlSchemeBluetoothOff(
            -1,
            R.string.STRING_ERR_BLUETOOTH_HA_FR,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /* Home画面で機器情報を削除するとき */
    HideDeviceConfirmation(
            -1,
            R.string.STRING_HEALTH_LIST_REMOVE_MSG,
            2131952893,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /*  B2Bパネルのメッセージ */
    B2BPanelMessage(
            -1,
            R.string.STRING_HEALTH_B2B_PANEL_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** マイク権限をオフの場合ON操作させるメッセージ */
    HideMicrophonePermissionDialog(
            -1,
            R.string.STRING_MICROPHONE_PERMISSION_DENIED_MSG,
            R.string.STRING_MICROPHONE_PERMISSION_DENIED_APP,
            -1
    ),

    /** 体温計の転送完了メッセージ */
    ThermometerTransferComplete(
            -1,
            R.string.STRING_E0094,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_SCAN_END_SCREEN_REVISE
    ),

    /* 別のユーザーの端末を連携した場合に表示 */
    ThermometerDetectedAnotherDevice(
            R.string.STRING_VITAL_DEVICE_ALREADY_PAIRING_TITLE,
            R.string.STRING_VITAL_DEVICE_ALREADY_PAIRING_OTHER_MESSAGE,
            2131954710,
            -1
    ),

    /**
     * 連携時に別のユーザーの端末だった時の確認ダイアログ
     */
    UrlSchemeThermometerDetectedAnotherDevice(
            R.string.STRING_VITAL_DEVICE_ALREADY_PAIRING_TITLE,
            R.string.STRING_VITAL_DEVICE_ALREADY_PAIRING_OTHER_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /* 補聴器のデバイス情報上書き */
    SonicDeviceOverWrite(
            R.string.STRING_SCAN_OVERWRITE_MESSAGE_TITLE,
            R.string.STRING_SCAN_AUDIO_OVERWRITE_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /**
     * Title and message both set, OK only.
     */
    EcgYoutubeNetWorkErr(
            R.string.STRING_GLOBAL_TREND_ECG_YOUTUBE_MESSAGE_01,
            R.string.STRING_GLOBAL_TREND_ECG_YOUTUBE_MESSAGE_02,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /**
     * PDF添付メール作成時にパスワードの入力を求める
     */
    EcgAttachmentEnterPassword(
            R.string.STRING_GLOABL_ECG_ALERT_TITLE_ENTER_PASSWORD,
            R.string.STRING_GLOABL_ECG_ALERT_DES_ENTER_PASSWORD,
            2131953639,
            2131954037
    ),

    /* メールを送信できない場合のpopup */
    HelpEmailInquiry(
            R.string.STRING_CLOUD_HELP_MAIL_NOT_SEND_ERROR_TITLE,
            R.string.STRING_CLOUD_HELP_MAIL_NOT_SEND_ERROR_MESSAGE,
            -1,
            -1
    ),

    /* PDF添付メールを送信できない場合のpopup */
    EcgAttachmentMailInquiry(
            2131954362,
            R.string.STRING_ERR_MAIL_NOT_SEND_ERROR_MESSAGE,
            -1,
            -1
    ),

    /* 既に登録済みのデバイスを再登録した場合に表示 */
    BleDeviceOverWrite(
            R.string.STRING_SCAN_OVERWRITE_MESSAGE_TITLE,
            R.string.STRING_GLOBAL_SCAN_BT_OVERWRITE_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),

    /* 血中酸素測定機器からデータを取得し終わったとき表示 */
    Spo2TransferComplete(
            R.string.STRING_DEVICE_SETTING_TITLE_COMPLETE_IMPORT_SPO,
            R.string.STRING_DEVICE_SETTING_MESSAGE_COMPLETE_IMPORT_SPO,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_SCAN_END_SCREEN_REVISE
    ),

    /**
     * Title only; message and both buttons are -1, as in the ChoiceSingleBy seeds.
     */
    EcgReportOutput(
        R.string.STRING_NTC_15_0000_TITLE,
        -1,
        -1,
        -1
    ),


    /**
     * No title or message. Both button slots hold constants named as messages, and the button
     * getters return those ids unchanged.
     */
    ZeroNaviBasalThermo(
        -1,
        -1,
        R.string.STRING_0_NAVIGATION_BASIL_THERMO_MESSAGE_1,
        R.string.STRING_0_NAVIGATION_BASIL_THERMO_MESSAGE_2
    ),

    /* ユーザー情報画面で戻った場合に出す */
    CloseUserInformationWithoutUpdate(
        R.string.PERSONAL_DETAIL_CANCEL_TITLE,
        R.string.STRING_GLOBAL_DYNAMIC_SELECT_CANCEL,
        R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
        R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /** 体組成計 体重目標達成の際に表示される / Target met dialog */
    ResetTargetWeightAchieveTheGoal(
            R.string.STRING_GLOBAL_TARGET_CELEBRATION_TEXT1,
            R.string.STRING_GLOBAL_TARGET_CELEBRATION_TEXT2,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
        ),
    /** 体組成計 体重目標達成をリセット 次の目標を設定する */
    ResetTargetWeightNextTargetWeight(
            R.string.STRING_GLOBAL_TARGET_CELEBRATION_TEXT1,
            2131953053,
            2131954049,
            2131952960
        ),
    /** 体組成計 体重目標をリセット */
    ResetTargetWeightPassFourWeeks(
            2131953057,
            2131953058,
            2131954049,
            2131952960
        ),
    /** 体組成計 体重目標をリセット */
    ResetTargetWeightNoneTargetWeight(
            2131953077,
            R.string.STRING_GLOBAL_WEIGHT_TARGET_INITHEALTHDATE_TEXT_GOAL,
            2131954049,
            2131952960
        ),

    /**
     * Title, message and OK. NotExistContentsInfo below has the same buttons but no title.
     */
    ContentsStopDialog(
        R.string.STRING_ALERT_CONTENTS_NOT_ANNOUNCED_TITLE,
        R.string.STRING_ALERT_CONTENTS_NOT_ANNOUNCED_MESSAGE,
        R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
        -1
      ),

      /**
       * Message and OK, with title and negative both -1.
       */
      NotExistContentsInfo(
        -1,
        R.string.STRING_ALERT_CONTENTS_NO_LONGER_ANNOUNCED_MESSAGE,
        R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
        -1
      ),

    /**  アラームのダイアログ表示 */
    CanScheduleExactAlarms(
            -1,
            R.string.STRING_GOAL_ALARMLIST_02_0000_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),
    /** ***GoogleHealthConnectに関係するアラート群****/
    GoogleHealthConnectWritingAllData(
            -1,
            R.string.STRING_TRANS_GOALF_GHC_2_0000_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /**
     * Unlike GoogleHealthConnectWritingAllData just above, only OK is set here.
     */
    GoogleHealthConnectWritingNoData(
            -1,
            R.string.STRING_TRANS_GOALF_GHC_3_0000_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),
    /** GoogleHealthConnect連携ダイアログ */
    GoogleHealthConnectConnection(
            R.string.STRING_TRANS_GOALF_GHC_TITLE,
            R.string.STRING_TRANS_GOALF_CHECK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /** 書き込みのキャンセル確認 */
    GoogleHealthConnectCancelWritingAllData(
            -1,
            R.string.STRING_TRANS_GOALF_GHC_4_0000_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /** Google Health Connectの権限拒否回数が上限に達している時、アプリ設定画面へ遷移 */
    GoogleHealthConnectPermissionDenyMaxCount(
            -1,
            R.string.STRING_TRANS_GOALF_GHC_5_0000_TEXT,
            R.string.STRING_SETTING_GOOGLE_H_CONNECT_3_TEXT,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /** Google Health Connectにアクセスできない時 */
    GoogleHealthConnectCanNotAccess(
            R.string.STRING_TRANS_GOALF_GHC_6_0000_TEXT_1,
            R.string.STRING_TRANS_GOALF_GHC_6_0000_TEXT_2,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            -1
    ),

    /** *** Scanのダイアログ **** */

    /* PDF名の入力ダイアログ */
    PDFNameInput(
            -1,
            R.string.STRING_SCAN_SHOULD_NAME_THE_FILE_MESSAGE,
            R.string.STRING_ACCOUNT_DELETE_DIALOG_CONFIRM_BUTTON,
            2131954037
    ),
    /** PDFアプリが端末に存在しない場合 */
    PDFApplicationInstall(
            -1,
            R.string.STRING_SCAN_NO_PDF_APP_MESSAGE,
            R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT,
            R.string.STRING_GLOBAL_MARKET_UPDATE_TEXT
    ),


    /**
     * Positive slot is a settings-button label. LocationPermissionErrorAndroid11OrLower differs
     * only in message id, and nothing in this enum decides which of the two is used.
     */
    LocationPermissionError(
            -1,
            R.string.STRING_ERR_LOCATION_PERMISSION_MESSAGE_ANDROID_12,
            R.string.STRING_LOGIN_BUTTON_SETTING,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    ),
    /** Android 11以下向けダイアログ */
    LocationPermissionErrorAndroid11OrLower(
            -1,
            R.string.STRING_ERR_LOCATION_PERMISSION_MESSAGE_ANDROID_11_OR_LOWER,
            R.string.STRING_LOGIN_BUTTON_SETTING,
            R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT
    )
    ;


    /** タイトル */
    private int titleResId;

    /** 説明 */
    private int messageResId;

    /** OK */
    private int positiveButtonResId;

    /** キャンセル */
    private int negativeButtonResId;

    /**
     * Instantiates a new dialog seeds.
     *
     * @param title
     *            the title
     * @param message
     *            the message
     * @param positive
     *            the positive
     * @param negative
     *            the negative
     */
    private DialogSeeds(int title, int message, int positive, int negative) {
        // Stores the four ids exactly as given, with no check for -1 or any other value. The
        // fields are private and nothing else in the enum writes them, so each constant keeps its
        // declared ids for the life of the process.
        this.titleResId = title ;
        this.messageResId = message ;
        this.positiveButtonResId = positive ;
        this.negativeButtonResId = negative ;
    }

    /** Callers' names for getMessageResId, getPositiveButtonResId and getNegativeButtonResId. */
    public int getMessage() {
        // Goes through the getter rather than the field, so both names return the same stored
        // value.
        return getMessageResId();
    }

    public int getPositiveButtonText() {
        // A -1 positive slot comes back as -1 here too.
        return getPositiveButtonResId();
    }

    public int getNegativeButtonText() {
        // A -1 negative slot, as in every one-button seed, comes back as -1.
        return getNegativeButtonResId();
    }

    /** The checkbox text of a transfer-complete dialog: its "don't show again" (the negative slot holds an unused Edit). */
    public int getText() {
        // Ignores which constant it is called on: every seed returns the same R.string.MSG_CKBOX
        // id.
        return R.string.MSG_CKBOX;
    }

    /**
     * Gets the message resId.
     *
     * @return the message resId
     */
    public int getMessageResId() {
        // Returns -1 for seeds declared without a message, such as the ChoiceSingleBy and
        // version-up seeds.
        return messageResId;
    }

    /**
     * Gets the negative button resId.
     *
     * @return the negative button resId
     */
    public int getNegativeButtonResId() {
        // Returns -1 for one-button seeds such as DynamicMessageOkOnly.
        return negativeButtonResId;
    }

    /**
     * Gets the positive button resId.
     *
     * @return the positive button resId
     */
    public int getPositiveButtonResId() {
        // Returns -1 for seeds with no positive label, such as the ChoiceSingleBy seeds,
        // HelpEmailInquiry and EcgAttachmentMailInquiry.
        return positiveButtonResId;
    }

    /**
     * Gets the title resId.
     *
     * @return the title resId
     */
    public int getTitleResId() {
        // Returns -1 for the many seeds declared without a title.
        return titleResId;
    }
}

package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.text.TextUtils;
import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudLocaleContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUserFields;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalUserConsentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReviewInduceSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class CloudServerApi {
    
    private static final String logTag = DebugLog.describeClass( CloudServerApi.class );

    // Singleton instance
    private static CloudServerApi instance = null;

    private static int instanceCount = 0;

    private static int counter = 0;

    private int retryCount2;
    private int downloadCount;
    private int pendingCount;
    ArrayList uploadDataList;
    ArrayList downloadDataList;
    ArrayList deleteDataList;
    ArrayList updateDataList;
    private String lastSyncDate ;
    private boolean syncInProgress;
    private int retryCount = 0;
    // set when the weight setting was taken over from the cloud
    private boolean isDownload = false;
    private final Queue requestQueue = new ArrayDeque<>();
    private ArrayList cachedList = null;
    private Context context;
    private AtomicBoolean running;

    /**
     * UPLOAD and REUPLOAD both send the app's value. REUPLOAD also moves its timestamp past the
     * cloud's, and DOWNLOAD writes the cloud value and time into the local settings.
     */
    enum SyncDirection {
        NOTHING,
        UPLOAD,
        DOWNLOAD,
        REUPLOAD
    }

    /**
     * Syncs the signed-in cloud user's profile values (prefecture, gender, birthday, height, weight,
     * stride, induce settings, consents and user attributes) with the local settings and uploads
     * any changes.
     */
    private int syncCloudUserInfoInternal()   {
        final OgscCloudUser user;

        OgscCloudUser currentUser = OgscCloudUser.getCurrentUser();

        if ( currentUser == null )   {
            // Reconfigure cloud settings
            context = IxdadexConnectApplication.getContext();
            initCloudConfig( context );

            // Login status is refreshed
            currentUser = OgscCloudUser.getCurrentUser();
        }

        // With still no user, a checkLoginState result of 1 ends the sync as success (code 0). Any
        // other result re-reads the current user once.
        if( currentUser == null ) {
            if ( checkLoginState( currentUser ) == 1 )   {
                ResultInfo result = new ResultInfo( 0, null );
                notifyMainResult( result );

                return 0;
            }

            currentUser = OgscCloudUser.getCurrentUser();
        }

        user = currentUser;
        // No user after reconfiguring and checking login ends the sync with 203, which is also
        // sent to the main result.
        if ( user == null )   {

            // sign out failed(type02)
            TrackingUtility.sendSignOutErrorType02( 11 );

            ResultInfo result = new ResultInfo( 203, null );
            notifyMainResult( result );

            DebugLog.logErrorMessage( logTag, "syncCloudUserInfoInternal() Login error. resultCode = " + 203 );

            return 203;
        }

        // A failed refresh is only logged. The comparison below then works on whatever values the
        // user object already holds.
        try {
            // Sync latest cloud database
            user.refreshUserInfo();
        } catch ( Exception e ) {
            DebugLog.logErrorMessage( logTag, "syncCloudUserInfoInternal() Exception : " + e.getMessage() );
        }

        Utility.updateCloudUserSettings( user );

        // Retrieve current time
        long updateTime = Calendar.getInstance().getTimeInMillis() / 1000;

        // This reads from the context field, which this method assigns only when no user was
        // signed in at the start.
        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting2( context );

        String accountId = cloudSetting.getAccountId();
        String loginName = user.getLoginName();
        // Nothing is written when either side is null. The same applies to the phone number and
        // email comparisons below.
        if ( loginName != null && accountId != null ) {
            if ( !accountId.equals( loginName ) ) {
                SettingManager.getInstance().updateLoginName( context, loginName );
            }
        }

        if ( Utility.getAccountType() == 2 ) {
            String token = cloudSetting.getToken();
            String phoneNo = user.getPhoneNumber();
            if ( token != null && phoneNo != null ) {
                if ( !token.equals( phoneNo ) ) {
                    SettingManager.getInstance().setPhoneNo( context, phoneNo );
                }
            }
        } else {
            String name = cloudSetting.getName();
            String email = user.getEmail();
            if ( name != null && email != null ) {
                if ( !name.equals( email ) ) {
                    // Email Address is different, changed Cloud Setting.
                    SettingManager.getInstance().updateEmailAddress2( context, email );
                }
            }

            String displayName = cloudSetting.getDisplayName();
            String pendingEmail = user.getPendingEmail();
            if ( displayName != null || pendingEmail != null ) {
                // When the app has a pending address and the cloud has none, null is passed, which
                // replaces the stored pending address. When both are null, nothing is written.
                if ( ( displayName == null ) || ( !displayName.equals( pendingEmail ) ) ) {
                    // Pending email address is different, changed Cloud Setting.
                    SettingManager.getInstance().updatePendingEmailAddress2( context, pendingEmail );
                }
            }
            DebugLog.logDebugLogcat( logTag, "[CHECKMAIL] syncCloudUserInfoInternal() email : " + user.getEmail() );
            DebugLog.logDebugLogcat( logTag, "[CHECKMAIL] syncCloudUserInfoInternal() pending : " + user.getPendingEmail() );
            DebugLog.logDebugLogcat( logTag, "[CHECKMAIL] syncCloudUserInfoInternal() verified : " + user.isEmailVerified() );
        }

        // cloud information
        OgscCloudUserFields cloudField = new OgscCloudUserFields();
        // set when any field has to be uploaded
        boolean isUpdated = false;

        // Compare prefecture information
        UserSetting userSetting = SettingManager.getInstance().getUserSetting( context );
        long cloudPrefectureCode = user.getLongWithDefault( "key_user_s_prefecture_id_update_time", 0 );
        boolean hasCloudPrefectureCode = user.hasKey( "key_user_s_prefecture_id" );
        long appPrefectureCode = userSetting.getCreateTime();
        // A cloud value only counts as present when the key exists and its update time is above 0.
        // A missing key or a zero time is passed as "no cloud value".
        boolean isSyncPrefecture = hasCloudPrefectureCode && ( cloudPrefectureCode > 0 );
        SyncDirection prefectureDirection = decideSyncDirection( isSyncPrefecture, cloudPrefectureCode, appPrefectureCode, updateTime );
        switch ( prefectureDirection ) {
            case UPLOAD:
            case REUPLOAD:
                int type = userSetting.getUserType();
                // A type of -1 means the app has no value, so nothing is uploaded and the cloud
                // keeps its value. The gender check below works the same way.
                if ( type != -1 ) {
                    if ( prefectureDirection == SyncDirection.REUPLOAD ) {
                        // REUPLOAD stamps the uploaded value one second past the cloud's time, so
                        // the cloud copy counts as newer afterwards. For example, a cloud time of
                        // 1000 is uploaded as 1001. The same rule applies to gender, birthday,
                        // height, weight and stride.
                        appPrefectureCode = cloudPrefectureCode + 1;
                    }
                    cloudField.setInt( "key_user_s_prefecture_id", type );
                    cloudField.setLong( "key_user_s_prefecture_id_update_time", appPrefectureCode );
                    isUpdated = true;
                }
                break;
            case DOWNLOAD:
                SettingManager.getInstance().updateArea2( context, user.getInt( "key_user_s_prefecture_id" ), cloudPrefectureCode );
                break;
            default:
                // nothing to do
                break;
        }

        // Compare gender information
        long cloudGender = user.getLongWithDefault( "key_user_s_gender_update_time", 0 );
        boolean hasCloudGender = user.hasKey( "key_user_s_gender" );
        long appGender = userSetting.getBirthDate();
        boolean isSyncGender = hasCloudGender && ( cloudGender > 0 );
        SyncDirection genderDirection = decideSyncDirection( isSyncGender, cloudGender, appGender, updateTime );
        switch ( genderDirection ) {
            case UPLOAD:
            case REUPLOAD:
                int gender = userSetting.getAge();
                if ( gender != -1 ) {
                    if ( genderDirection == SyncDirection.REUPLOAD ) {
                        appGender = cloudGender + 1;
                    }
                    cloudField.setInt( "key_user_s_gender", gender );
                    cloudField.setLong( "key_user_s_gender_update_time", appGender );
                    isUpdated = true;
                }
                break;
            case DOWNLOAD:
                SettingManager.getInstance().updateGender2( context, user.getInt( "key_user_s_gender" ), cloudGender );
                break;
            default:
                // nothing to do
                break;
        }

        // Compare birthday information
        long cloudBirthday = user.getLongWithDefault( "key_user_s_birthday_update_time", 0 );
        boolean hasCloudBirthday = user.hasKey( "key_user_s_birthday" );
        long appBirthday = userSetting.getRegisterTime();
        boolean isSyncBirthday = hasCloudBirthday && ( cloudBirthday > 0 );
        SyncDirection birthdayDirection = decideSyncDirection( isSyncBirthday, cloudBirthday, appBirthday, updateTime );
        switch ( birthdayDirection ) {
            case UPLOAD:
            case REUPLOAD:
                String birthday = userSetting.getAvatarUrl();
                // An empty or null birthday is never uploaded.
                if ( !TextUtils.isEmpty( birthday ) ) {
                    if ( birthdayDirection == SyncDirection.REUPLOAD ) {
                        appBirthday = cloudBirthday + 1;
                    }
                    cloudField.setString( "key_user_s_birthday", birthday );
                    cloudField.setLong( "key_user_s_birthday_update_time", appBirthday );
                    isUpdated = true;
                }
                break;
            case DOWNLOAD:
                SettingManager.getInstance().updateBirthday2( context, user.getString( "key_user_s_birthday" ), cloudBirthday );
                break;
            default:
                // nothing to do
                break;
        }

        // Compare height information
        long cloudHeight = user.getLongWithDefault( "key_user_s_height_update_time", 0 );
        boolean hasCloudHeight = user.hasKey( "key_user_s_height" );
        boolean hasCloudHeightUnit = user.hasKey( "key_user_s_height_saved_unit" );
        long appHeightTime = userSetting.getGoalTime();
        double appHeight = 0;
        SyncDirection heightDirection = decideSyncDirection( hasCloudHeight && ( hasCloudHeightUnit && cloudHeight > 0 ), cloudHeight, appHeightTime, updateTime );
        switch ( heightDirection ) {
            case UPLOAD:
            case REUPLOAD:
                int heightUnit = -1;
                // The app's own height is used only when it is above 0 and its unit passes
                // isGroup1. Otherwise the value comes from equipment setting 4103, and that value
                // is also written back into the local settings.
                if ( ( userSetting.getHeightCm() > 0 ) && ( UnitConvertUtil.isGroup1( userSetting.getStepGoal() ) ) ) {
                    // BigDecimal takes the exact binary value and rounds half down to 2 places.
                    // For example, 170.125 becomes 170.12, not 170.13.
                    appHeight = new BigDecimal( userSetting.getHeightCm() ).setScale( 2, BigDecimal.ROUND_HALF_DOWN ).doubleValue();// Limit 2 decimal places of effective digits
                    heightUnit = userSetting.getStepGoal();
                } else {
                    ArrayList settingData = Utility.getEquipmentSettingsById( 4103 );
                    if ( settingData == null || settingData.size() == 0 ) {
                        // With no equipment setting, this break leaves the switch before any
                        // height field is set, so no height is uploaded in this pass.
                        break;
                    }
                    EquipmentSettingData equipmentSettingData = ( EquipmentSettingData ) settingData.get( 0 );
                    float value = Float.parseFloat( equipmentSettingData.getValue() );
                    int digit = equipmentSettingData.getExponent();
                    heightUnit = equipmentSettingData.getUnit();
                    // The stored value is a mantissa scaled by 10 to the power of the exponent.
                    // For example, "1705" with exponent -1 gives 170.5. It passes through float,
                    // so it carries float precision even though it is held in a double.
                    appHeight = ( float ) ( value * Math.pow( 10, digit ) );
                    SettingManager.getInstance().updateHeight2( context, ( float ) appHeight, heightUnit, cloudHeight );
                }
                if ( heightDirection == SyncDirection.REUPLOAD ) {
                    appHeightTime = cloudHeight + 1;
                }
                cloudField.setDouble( "key_user_s_height", appHeight );
                cloudField.setInt( "key_user_s_height_saved_unit", heightUnit );
                cloudField.setLong( "key_user_s_height_update_time", appHeightTime );
                isUpdated = true;
                break;
            case DOWNLOAD:
                float newHeightCm = ( float ) user.getDoubleWithDefault( "key_user_s_height", 0.0 );
                int newHeightUnit = user.getInt( "key_user_s_height_saved_unit" );
                SettingManager.getInstance().updateHeight2( context, newHeightCm, newHeightUnit, cloudHeight );
                break;
            default:
                // nothing to do
                break;
        }

        // Compare weight information
        long cloudWeight = user.getLongWithDefault( "key_user_s_weight_update_time", 0 );
        boolean hasCloudWeight = user.hasKey( "key_user_s_weight" );
        boolean hasCloudWeightUnit = user.hasKey( "key_user_s_weight_saved_unit" );
        long appWeightTime = userSetting.getActivityTime();
        double appWeight = 0;
        SyncDirection weightDirection = decideSyncDirection( hasCloudWeight && ( hasCloudWeightUnit && cloudWeight > 0 ), cloudWeight, appWeightTime, updateTime );
        switch ( weightDirection ) {
            case UPLOAD:
            case REUPLOAD:
                int weightUnit = -1;
                if ( ( userSetting.getWeightGoal() > 0 ) && ( UnitConvertUtil.isGroup2( userSetting.getActivityLevel() ) ) ) {
                    appWeight = new BigDecimal( userSetting.getWeightGoal() ).setScale( 2, BigDecimal.ROUND_HALF_DOWN ).doubleValue();
                    weightUnit = userSetting.getActivityLevel();
                } else {
                    ArrayList settingData = Utility.getEquipmentSettingsById( 4104 );
                    if ( settingData == null || settingData.size() == 0 ) {
                        break;
                    }
                    EquipmentSettingData equipmentSettingData = ( EquipmentSettingData ) settingData.get( 0 );
                    float value = Float.parseFloat( equipmentSettingData.getValue() );
                    int digit = equipmentSettingData.getExponent();
                    weightUnit = equipmentSettingData.getUnit();
                    // Same scaling as height: "655" with exponent -1 gives 65.5.
                    appWeight = ( float ) ( Math.pow( 10, digit ) * value );
                    SettingManager.getInstance().updateWeight3( context, ( float ) appWeight, weightUnit, cloudWeight );
                }
                if ( weightDirection == SyncDirection.REUPLOAD ) {
                    appWeightTime = cloudWeight + 1;
                }
                cloudField.setDouble( "key_user_s_weight", appWeight );
                cloudField.setInt( "key_user_s_weight_saved_unit", weightUnit );
                cloudField.setLong( "key_user_s_weight_update_time", appWeightTime );
                isUpdated = true;
                break;
            case DOWNLOAD:
                float newWeightKg = ( float ) user.getDoubleWithDefault( "key_user_s_weight", 0.0 );
                int newWeightUnit = user.getInt( "key_user_s_weight_saved_unit" );
                SettingManager.getInstance().updateWeight3( context, newWeightKg, newWeightUnit, cloudWeight );
                // This flag is set only when weight comes down from the cloud. No other field sets
                // it.
                isDownload = true;
                break;
            default:
                // nothing to do
                break;
        }

        // Compare stride information
        long cloudStride = user.getLongWithDefault( "key_user_s_stride_update_time", 0 );
        boolean hasCloudStride = user.hasKey( "key_user_s_stride" );
        boolean hasCloudStrideUnit = user.hasKey( "key_user_s_stride_saved_unit" );
        long appStrideTime = userSetting.getTargetTime();
        SyncDirection strideDirection = decideSyncDirection( hasCloudStride && ( hasCloudStrideUnit && cloudStride > 0 ), cloudStride, appStrideTime, updateTime );
        switch ( strideDirection ) {
            case UPLOAD:
            case REUPLOAD:
                float stride = userSetting.getBodyFat();
                int strideType = userSetting.getTargetLevel();
                // Stride is uploaded only when both the value and the unit are set, meaning
                // neither is -1.
                if ( ( stride != -1 ) && ( strideType != -1 ) ) {
                    if ( strideDirection == SyncDirection.REUPLOAD ) {
                        appStrideTime = cloudStride + 1;
                    }
                    cloudField.setDouble( "key_user_s_stride", new BigDecimal( stride ).setScale( 2, BigDecimal.ROUND_HALF_DOWN ).doubleValue() );
                    cloudField.setInt( "key_user_s_stride_saved_unit", strideType );
                    cloudField.setLong( "key_user_s_stride_update_time", appStrideTime );
                    isUpdated = true;
                }
                break;
            case DOWNLOAD:
                float newStride = ( float ) user.getDoubleWithDefault( "key_user_s_stride", 0.0 );
                int newStrideUnit = user.getInt( "key_user_s_stride_saved_unit" );
                SettingManager.getInstance().updateStride( context, newStride, newStrideUnit, cloudStride );
                break;
            default:
                // nothing to do
                break;
        }

        // induce setting
        ReviewInduceSetting reviewInduceSetting = SettingManager.getInstance().getAppManageSetting2( context ).getReviewSetting();
        // cloud
        int cloudParamVersion = user.getIntWithDefault( "key_a_app_manage_s_induce_version", -1 );
        boolean cloudParamDone = user.getBooleanWithDefault( "key_a_app_manage_s_induce_done", Boolean.FALSE );
        long cloudParamStart = user.getLongWithDefault( "key_a_app_manage_s_induce_start_date", -1 );
        // app
        int appParamVersion = reviewInduceSetting.getVersion();
        boolean appParamDone = reviewInduceSetting.isDone();
        long appParamStart = reviewInduceSetting.getStartTime();

        // A higher induce version on either side replaces all three values on the other side. Only
        // with equal versions are done and start merged field by field.
        if ( cloudParamVersion > appParamVersion ) {
            //  adopt cloud all
            SettingManager.getInstance().updateReviewInduceVersion2( context, cloudParamVersion );
            SettingManager.getInstance().updateReviewInduceDone2( context, cloudParamDone );
            SettingManager.getInstance().updateReviewInduceStartDate2( context, cloudParamStart );
            DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() use all cloud Version=" + cloudParamVersion );
            DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() use all cloud Done   =" + cloudParamDone );
            DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() use all cloud Start  =" + cloudParamStart );
        } else if ( cloudParamVersion < appParamVersion ) {
            //  adopt app all
            cloudField.setInt( "key_a_app_manage_s_induce_version", appParamVersion );
            cloudField.setBoolean( "key_a_app_manage_s_induce_done", appParamDone );
            cloudField.setLong( "key_a_app_manage_s_induce_start_date", appParamStart );
            DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() use all app Version=" + appParamVersion );
            DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() use all app Done   =" + appParamDone );
            DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() use all app Start  =" + appParamStart );
            isUpdated = true;
        } else {
            // done : adopt true when either side is true.
            if ( cloudParamDone != appParamDone ) {
                // With equal versions, done is the logical OR of both sides. A true on either side
                // is copied to the side that holds false.
                if ( cloudParamDone == false ) {
                    cloudField.setBoolean( "key_a_app_manage_s_induce_done", true );
                    DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() cloudParamDone set true" );
                    isUpdated = true;
                } else {
                    SettingManager.getInstance().updateReviewInduceDone2( context, true );
                    DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() appParamDone set true" );
                }
            }
            // start : adopt the later one
            if ( cloudParamStart != appParamStart ) {
                // Because the values differ, >= here means the cloud start is strictly later. The
                // later start time always wins.
                if ( cloudParamStart >= appParamStart ) {
                    SettingManager.getInstance().updateReviewInduceStartDate2( context, cloudParamStart );
                    DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() appParamStart set " + cloudParamStart );
                } else {
                    cloudField.setLong( "key_a_app_manage_s_induce_start_date", appParamStart );
                    DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() cloudParamStart set " + appParamStart );
                    isUpdated = true;
                }
            }
        }

        // When the stored value differs, the cloud value is copied into the local settings. The
        // local value is never uploaded.
        String cloudCreateAccountVersion = user.getStringWithDefault( "createAccountFlow", "" );
        if ( cloudCreateAccountVersion != null ) {
            if ( !cloudCreateAccountVersion.equals( cloudSetting.getSecretValue() ) ) {
                SettingManager.getInstance().setCreateAccountFlowVersion( context, cloudCreateAccountVersion );
            }
        }

        //// Application Terms Of Use Agreement History
        final RegionalUserConsentConfig regionalUserConsentConfig = new RegionalUserConsentConfig();
        regionalUserConsentConfig.setConsentTitle( "ogsc_agree_to_app_term_of_use_2" );
        regionalUserConsentConfig.setConsentText( "Application_ToU" );
        regionalUserConsentConfig.setConsentStatus( 1 );
        final ArrayList list1 = VitalDataManager.getInstance( context ).getConsentRecords( "Application_ToU" );
        final String cloudConsentHistory1 = user.getStringWithDefault( "ogsc_agree_to_app_term_of_use_2", null );
        // The merged history is compared with the cloud string, and any difference is uploaded. A
        // null cloud history never equals it, so it is always uploaded. equals is called on the
        // merged string, which must therefore not be null.
        final String appConsentHistory1 = buildAgreeHistoryString( regionalUserConsentConfig, cloudConsentHistory1, list1 );
        // Compare according to consent time
        if ( !appConsentHistory1.equals( cloudConsentHistory1 ) ) {
            cloudField.setString( "ogsc_agree_to_app_term_of_use_2", appConsentHistory1 );
            isUpdated = true;
        }
        //// Privacy Policy Agreement History
        final RegionalUserConsentConfig regionalUserConsentConfig2 = new RegionalUserConsentConfig();
        regionalUserConsentConfig2.setConsentTitle( "ogsc_agree_to_privacy_policy_2" );
        regionalUserConsentConfig2.setConsentText( "Privacy_Policy" );
        regionalUserConsentConfig2.setConsentStatus( 1 );
        final ArrayList list2 = VitalDataManager.getInstance( context ).getConsentRecords( "Privacy_Policy" );
        final String cloudConsentHistory2 = user.getStringWithDefault( "ogsc_agree_to_privacy_policy_2", null );
        final String appConsentHistory2 = buildAgreeHistoryString( regionalUserConsentConfig2, cloudConsentHistory2, list2 );
        // Compare according to consent time
        if ( !appConsentHistory2.equals( cloudConsentHistory2 ) ) {
            cloudField.setString( "ogsc_agree_to_privacy_policy_2", appConsentHistory2 );
            isUpdated = true;
        }
        //// Agreement history for each regional consent
        final ArrayList list3 = ConfigManager.getInstance().getRegionalConfig().getConsentConfigList();
        // Each regional consent uses its title as the cloud key and its text as the local record
        // key.
        if ( list3 != null && list3.size() > 0 ) {
            for ( Iterator localIterator = list3.iterator(); localIterator.hasNext(); ) {
                final RegionalUserConsentConfig regionalUserConsentConfig3 = ( RegionalUserConsentConfig ) localIterator.next();
                final ArrayList list4 = VitalDataManager.getInstance( context ).getConsentRecords( regionalUserConsentConfig3.getConsentText() );
                final String cloudUserConsentHistory = user.getStringWithDefault( regionalUserConsentConfig3.getConsentTitle(), null );
                final String appUserConsentHistory = buildAgreeHistoryString( regionalUserConsentConfig3, cloudUserConsentHistory, list4 );
                // Compare according to consent time
                if ( !appUserConsentHistory.equals( cloudUserConsentHistory ) ) {
                    cloudField.setString( regionalUserConsentConfig3.getConsentTitle(), appUserConsentHistory );
                    isUpdated = true;
                }
            }
        }

        //// Upload "User Attributes"
        final String userAttributes = "ogsc_input_user_attributes";
        final AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting2( context );
        final Set<String> appSelectedTags = appManageSetting.getSelectedTags();
        final String appShareCode = appManageSetting.getShareCode();// in App
        final String cloudCompareString = user.getStringWithDefault( userAttributes, null );
        final int compare = Utility.compareFirmwareVersion( appShareCode, cloudCompareString );
        // With no tags selected, attributes built without tags are uploaded on every sync,
        // whatever the comparison result is.
        if ( appSelectedTags.size() == 0 ) {// unanswered state
            cloudField.setString( userAttributes, Utility.buildUserAttributesJson( null, appShareCode ) );
            isUpdated = true;
        } else if ( compare == 1 ) {
            cloudField.setString( userAttributes, Utility.buildUserAttributesJson( appSelectedTags, appShareCode ) );
            isUpdated = true;
        }

        // ogsc_MED_function_status and  ogsc_MED_displayed_on_home_view : MED option
        if ( Utility.findContentsAppInfo( "5df1b69d-1d30-4147-99bf-81f55d6e30ac" ) != null ) {
            // ogsc_MED_function_status
            final String strStatusUpdTime = "ogsc_MED_function_status";
            final long   llStatusCloudSec = getUpdateUtc( user.getStringWithDefault( strStatusUpdTime, null ) );
            final String strStatusString  = userSetting.getSessionId();
            final long   llStatusAppSec   = getUpdateUtc( strStatusString );
            // A parsed time of 0 is treated as empty. The app string is uploaded when the cloud is
            // empty, or when the app time is later and above 0. A later cloud time is never copied
            // into the app.
            if( 0 ==llStatusCloudSec ) {
                if( 0 <llStatusAppSec ) {// cloud is empty.
                    cloudField.setString( strStatusUpdTime, strStatusString );
                    isUpdated = true;
                }
            } else if( llStatusCloudSec ==llStatusAppSec ) {// nop
            } else if( llStatusCloudSec >llStatusAppSec ) {// nop
            } else if( 0 <llStatusAppSec ) {// llStatusCloudSec < llStatusAppSec
                // use app as main.
                cloudField.setString( strStatusUpdTime, strStatusString );
                isUpdated = true;
            }

            // ogsc_MED_displayed_on_home_view
            final String strDisplayedUpdTime = "ogsc_MED_displayed_on_home_view";
            final long   llDisplayedCloudSec = getUpdateUtc( user.getStringWithDefault( strDisplayedUpdTime, null ) );
            final String strDisplayedString  = userSetting.getNickname();
            final long   llDisplayedAppSec   = getUpdateUtc( strDisplayedString );
            // Same rule as the status field: upload only when the cloud is empty or the app's time
            // is later.
            if( 0 ==llDisplayedCloudSec ) {
                if( 0 <llDisplayedAppSec ) {// cloud is empty.
                    cloudField.setString( strDisplayedUpdTime, strDisplayedString );
                    isUpdated = true;
                }
            } else if( llDisplayedCloudSec ==llDisplayedAppSec ) {// nop
            } else if( llDisplayedCloudSec >llDisplayedAppSec ) {// nop
            } else if( 0 <llDisplayedAppSec ) {// llDisplayedCloudSec < llDisplayedAppSec
                // use app as main.
                cloudField.setString( strDisplayedUpdTime, strDisplayedString );
                isUpdated = true;
            }
        }

        // Reflect information
        int resultCode = 0;
        // All cloud-bound changes go out in this one updateProfile call, and only when at least
        // one field was set. The local settings written by the DOWNLOAD branches above are already
        // saved, so a failure here leaves the app updated but the cloud unchanged. The error
        // becomes the result code instead of ending the sync.
        if ( isUpdated ) {
            try {
                user.updateProfile( null, cloudField );
            } catch ( Exception e ) {
                resultCode = convertCloudErrorToResultCode2( e );
            }
        }

        // Reflect preferred language settings
        try {
            // The device's default locale is written only when the cloud user has no locale yet.
            // An existing one is never replaced.
            if ( ! isLocaleSet( user ) ) {
                OgscCloudUserFields ogscCloudUserFields2 = new OgscCloudUserFields();
                ogscCloudUserFields2.setLocale( new OgscCloudLocaleContainer( Locale.getDefault() ) );
                user.updateUserFields( ogscCloudUserFields2 );
            }
        } catch ( Exception e ) {
            // A failure here overwrites any code from the profile upload, but a success does not
            // reset it to 0. The method therefore returns the code of the last step that failed.
            resultCode = convertCloudErrorToResultCode2( e );
        }

        // Sync progress advances on every path that gets this far, including when the upload or
        // locale write failed.
        advanceSyncProgress();

        // Processing result
        DebugLog.logVerboseLogcat( logTag, "syncCloudUserInfoInternal() End  return resultCode = " +  resultCode );
        DebugLog.logCloud( logTag, "syncCloudUserInfoInternal() return resultCode = " +  resultCode );
        return resultCode;

    }
}

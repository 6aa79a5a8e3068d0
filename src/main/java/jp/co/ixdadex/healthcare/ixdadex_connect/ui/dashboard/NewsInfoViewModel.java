/*
 * Holds dashboard news state as LiveData: a badge count and a Messages snapshot, both recomputed
 * by refresh. loadMessages gathers the displayable notice configs for the current locale, the
 * caution messages and the unfiltered cards, and records the news-checked time. updateBadgeCount
 * sums new notices, unread cautions and unviewed cards. Messages.dismissAll saves dismissed notice
 * ids and marks cautions displayed. Both updates use LiveData.setValue, so refresh has to run on
 * the main thread.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.NoticeMessageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppCautionController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class NewsInfoViewModel extends ViewModel {
    /**
     * An inner class, so each snapshot is tied to this view model. Its three lists are filled by
     * loadMessages.
     */
    public class Messages {
        public Messages() {
        }

        private boolean isDismissed(NoticeMessageConfig message) {
            Set<String> dismissedNoticeIds = SettingManager.getInstance().getDismissedNoticeIds();
            String noticeId = String.valueOf(message.getId());
            // Ids are stored as strings, so a message's numeric id is converted with
            // String.valueOf before the lookup.
            if ((dismissedNoticeIds != null) && dismissedNoticeIds.contains(noticeId)) {
                return true;
            }
            return false;
        }

        public boolean hasMessages() {
            return
                    (noticeMessages != null && (noticeMessages.size() > 0)) ||
                    (cautionMessages != null && (cautionMessages.size() > 0)) ||
                    (brazeMessages != null && (brazeMessages.size() > 0));
        }

        /**
         * Example: with one undismissed message that has a link and fromWebView false, recordInfo
         * becomes true and nothing is saved. With fromWebView true, that message and every message
         * without a link are dismissed.
         */
        public void dismissAll(boolean fromWebView, boolean onlyBadge) {
            Context context = IxdadexConnectApplication.getContext();
            boolean recordInfo = false;
            SettingManager settingManager = SettingManager.getInstance();
            // Save the dismiss ids for notice messages
            for (NoticeMessageConfig message : noticeMessages) {
                if (isDismissed(message)) {
                    continue;
                }
                if (message.hasLink()) {

                    // A message with a link is only dismissed when specifically being asked
                    // to dismiss it from the web view.
                    if (fromWebView) {
                        settingManager.addDismissedNoticeId(String.valueOf(message.getId()));
                    }
                    recordInfo = true;
                }
            }
            if (!recordInfo || fromWebView) {
                // Messages without a link are dismissed automatically.
                for (NoticeMessageConfig message : noticeMessages) {
                    if (!message.hasLink()) {
                        settingManager.addDismissedNoticeId(String.valueOf(message.getId()));
                    }
                }
                // Runs whenever the notice ids are saved, even when onlyBadge is true.
                AppCautionController.getInstance().markAllDisplayed();

                // With onlyBadge set, the checked time and the card viewed time stay unchanged.
                if (!onlyBadge) {
                    // Update the news info
                    Calendar cal = Calendar.getInstance();
                    settingManager.setNewsCheckedTime(context, cal.getTimeInMillis());

                    // Update the Braze timestamp from the user settings
                    BrazeManager.updateLastViewedTime(settingManager.getUserSetting(context));
                }
            }
        }

        public ArrayList<NoticeMessageConfig> noticeMessages;
        public ArrayList cautionMessages;
        public List brazeMessages;
    }

    private final MutableLiveData<Messages> messagesData = new MutableLiveData<>();
    private final MutableLiveData<Integer> badgeCountData = new MutableLiveData<>();

    private void updateBadgeCount() {
        Context context = IxdadexConnectApplication.getContext();
        SettingManager settingManager = SettingManager.getInstance();
        // The badge adds three sources. For example, 2 new notices, 1 unread caution and 3
        // unviewed cards give 6.
        int badgeCount = Utility.countNewNotices(settingManager.getDisplayedNoticeInfoIDs());
        AppCautionController cautionController = AppCautionController.getInstance();
        badgeCount += cautionController.countUnread();
        int totalCount = BrazeManager.getInstance(context).countUnviewedCards(BrazeManager.FeedType._NONE, false);
        badgeCount += totalCount;
        badgeCountData.setValue(badgeCount);
    }

    private void loadMessages() {
        Context context = IxdadexConnectApplication.getContext();
        Messages messages = new Messages();
        ArrayList<NoticeMessageConfig> noticeMessages = new ArrayList<>();
        // Only configs that report isDisplayable are kept.
        for (NoticeMessageConfig message : (ArrayList<NoticeMessageConfig>) ConfigManager.getInstance().getNoticeMessageConfig(Utility.getLocaleCode())) {
            if (message.isDisplayable()) {
                noticeMessages.add(message);
            }
        }
        messages.noticeMessages = noticeMessages;
        AppCautionController cautionController = AppCautionController.getInstance();
        ArrayList cautionMessages = cautionController.getCautions();
        messages.cautionMessages = cautionMessages;
        BrazeManager brazeManager = BrazeManager.getInstance(context);
        messages.brazeMessages = brazeManager.getUnfilteredCards(false);

        // Update that the news info has been recorded on this timestamp
        Calendar cal = Calendar.getInstance();
        SettingManager settingManager = SettingManager.getInstance();
        // Loading the messages counts as checking the news, so the checked time is updated here
        // too.
        settingManager.setNewsCheckedTime(context, cal.getTimeInMillis());

        messagesData.setValue(messages);
    }

    public LiveData<Integer> getBadgeCount() {
        return badgeCountData;
    }

    public void refresh() {
        // The badge is computed before loadMessages updates the news-checked time.
        updateBadgeCount();
        loadMessages();
    }

    public LiveData<Messages> getMessages() {
        return messagesData;
    }
}

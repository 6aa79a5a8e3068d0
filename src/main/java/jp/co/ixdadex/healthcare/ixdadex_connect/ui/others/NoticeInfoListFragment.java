/*
 * Builds one scrolling notice screen: onResume clears a single LinearLayout and refills it with
 * active news messages, then app cautions sorted newest first, then content cards that
 * onCreateView fetched and sorted newest first. News and caution rows are inflated from the same
 * list-item layout. A news row either expands inline to show its body in a WebView or passes its
 * id and URL to the hosting BaseActivity. A caution row delegates to the caution's own onAction.
 * News read state is kept as string ids in SettingManager, and expanding an inline body adds its
 * id there. Because onResume rebuilds from rootView and cards, onCreateView must have run first.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.braze.models.cards.Card;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.NoticeMessageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppCautionController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.NewsInfoViewModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * 注意情報画面
 */
public class NoticeInfoListFragment extends BaseFragment {
    private static final String TAG = DebugLog.getTag(NoticeInfoListFragment.class);

    /**
     * Set in onCreateView and reused by onResume to find the list, empty-state and container
     * views; it is null before the view is created.
     */
    private View rootView = null;

    /**
     * Loaded and sorted once per view creation, then read on every onResume, so resuming does not
     * fetch cards again.
     */
    List<Card> cards = null;

    /**
     * Instantiates a new Notice info list fragment.
     */
    public NoticeInfoListFragment() {
    }

    /**
     * Instantiates a new Notice info list fragment.
     *
     * @return the notice info list fragment
     */
    public static NoticeInfoListFragment newInstance() {
        return new NoticeInfoListFragment();
    }

    /**
     * お知らせメッセージのセクションのヘッダーを追加する。
     *
     * @param AddLayout the add layout
     * @param titleResId the title res id
     */
    private void addSectionHeader(LinearLayout AddLayout, int titleResId) {
        // Inflated with a null parent, so the header's root layout attributes are not applied and
        // the LinearLayout gives it default layout params when added.
        ConstraintLayout noticInfoHeader = (ConstraintLayout) getLayoutInflater().inflate(R.layout.noticeinfo_header_layout, null);
        TextView titleText = noticInfoHeader.findViewById(R.id.notice_info_header_text);
        titleText.setText(titleResId);
        AddLayout.addView(noticInfoHeader);
    }

    /**
     * お知らせメッセージ 1件追加
     *
     * @param layout 追加先のレイアウト (注意すべき機器失敗理由など)
     * @param appCautionBase the app caution base
     */
    public void addAppCautionItem(LinearLayout layout, AppCautionController.AppCautionBase appCautionBase) {
        // 引数チェック
        if ((layout == null) || (appCautionBase == null)) {
            // A null layout or caution is logged and the list is left unchanged.
            DebugLog.logErrorMessage(TAG, "addNoticeItem() illegal argument " + layout + "," + appCautionBase);
            return;
        }
        View rowView;
        rowView = getLayoutInflater().inflate(R.layout.app_caution_listitem, null);

        final TextView textNoticeMessageId = (TextView) rowView.findViewById(R.id.notice_info_hidden_first_text);
        ImageView iconView = (ImageView) rowView.findViewById(R.id.notice_info_icon);
        ImageView circleView = (ImageView) rowView.findViewById(R.id.notice_info_update_icon);
        TextView mainView = (TextView) rowView.findViewById(R.id.notice_info_maintext_height_text);
        TextView subTextView = (TextView) rowView.findViewById(R.id.notice_info_header_text);
        TextView dateView = (TextView) rowView.findViewById(R.id.notice_info_date_text);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.notice_info_image);
        // Caution rows set no id text, so the hidden id field is collapsed.
        textNoticeMessageId.setVisibility(View.GONE);

        iconView.setImageResource(appCautionBase.getIconRes());
        mainView.setText(appCautionBase.getTitle());
        subTextView.setText(appCautionBase.getMessage());

        long notice_date = appCautionBase.getTimestamp();
        // The date pattern comes from a string resource and is formatted in the default locale; a
        // new formatter is built for each row.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.common_date_format));

        // The caution timestamp is read as epoch milliseconds, the unit Date(long) expects.
        Date date = new Date(notice_date);
        dateView.setText(sdf.format(date));

        // The unread dot stays as inflated for unread cautions and is collapsed only once the
        // caution reports it has been read.
        if (!appCautionBase.isUnread()) {
            // ドットは表示しない
            circleView.setVisibility(View.GONE);
        }

        // 項目選択 (項目クリック時のハンドラ)
        rowView.setClickable(true);
        // Caution rows have no expand arrow, because tapping them runs an action instead of
        // expanding a body.
        imageView.setVisibility(View.GONE);
        // Effectively final copy so the anonymous click listener can capture it.
        final AppCautionController.AppCautionBase base = appCautionBase;
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ボタンを一定時間無効化
                Utility.disableViewTemporarily(view);
                // Assumes the hosting activity is a BaseActivity, which onAction receives together
                // with a null second argument.
                BaseActivity activity = (BaseActivity) getActivity();
                base.onAction(activity, null);
            }
        });
        layout.addView(rowView);
    }

    /**
     * Contents Card カスタマイズ
     * @param layout Linear layout
     * @param ConCard Card
     */
    public void addContentCard(LinearLayout layout, Card ConCard) {
        LayoutInflater inflater = getLayoutInflater();
        ContentCardCustomCaptionedImageView contentCardCustomCaptionedImageView = new ContentCardCustomCaptionedImageView();
        // The custom captioned view decides how the card looks; a null result means the card is
        // skipped and no impression is logged for it.
        View view = contentCardCustomCaptionedImageView.createView(inflater,ConCard);
        if (view != null) {
            layout.addView(view);
            // logImpression() is called while building this debug string, so the impression is
            // recorded only for cards that produced a view.
            DebugLog.logDebug(TAG,"addContentCard contents card isImpressed = " + ConCard.logImpression());
        }
    }


    /**
     * お知らせメッセージ 1件追加
     *
     * @param layout 追加先のレイアウト (注意すべき機器失敗理由など)
     * @param message the message
     * @param IsIcare the is icare
     */
    public void addNoticeItem2(LinearLayout layout, NoticeMessageConfig message, boolean IsIcare) {
        // 引数チェック
        if ((layout == null) || (message == null)) {
            // A null layout or message is logged and no row is added.
            DebugLog.logErrorMessage(TAG, "addNoticeItem() illegal argument " + layout + "," + message);
            return;
        }

        View rowView;
        rowView = getLayoutInflater().inflate(R.layout.app_caution_listitem, null);

        final TextView textNoticeMessageId = (TextView) rowView.findViewById(R.id.notice_info_hidden_first_text);
        ImageView iconView = (ImageView) rowView.findViewById(R.id.notice_info_icon);
        ImageView circleView = (ImageView) rowView.findViewById(R.id.notice_info_update_icon);
        TextView mainView = (TextView) rowView.findViewById(R.id.notice_info_maintext_height_text);
        final TextView subTextView = (TextView) rowView.findViewById(R.id.notice_info_header_text);
        TextView dateView = (TextView) rowView.findViewById(R.id.notice_info_date_text);
        final ImageView imageView = (ImageView) rowView.findViewById(R.id.notice_info_image);
        Space spaceView = (Space) rowView.findViewById(R.id.notice_info_text_space);
        WebView webView = (WebView) rowView.findViewById(R.id.notice_info_web_view);

        // Update messages get the update icon; every other message gets the maintenance icon.
        iconView.setImageResource(message.isUpdateInfo() ?
                R.drawable.info_details_app_icon_update : R.drawable.info_details_app_icon_mainte);
        mainView.setText(message.getTitle());

        // The row never shows the body as text; inline bodies are shown only through the WebView
        // below.
        subTextView.setVisibility(View.GONE);

        long notice_date = message.getDate();
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.common_date_format));

        Date date = new Date(notice_date);
        dateView.setText(sdf.format(date));

        // Rows with IsIcare true never show the dot. onResume passes false, so its news rows are
        // checked against the stored read ids.
        if (IsIcare) {
            // ドットは表示しない
            circleView.setVisibility(View.GONE);
        }
        else {
            SettingManager settingManager = SettingManager.getInstance();
            Set<String> keySet = settingManager.getReadNoticeKeys();
            // A null key set is treated as nothing read, so the dot stays visible.
            if (keySet != null) {
                // Ids are compared as decimal strings, e.g. id 12 matches the stored key "12", the
                // same form addReadNoticeKey stores below.
                if (keySet.contains(String.valueOf(message.getId()))) {
                    // ドットは表示しない
                    circleView.setVisibility(View.GONE);
                }
            }
        }
        // 項目選択 (項目クリック時のハンドラ)
        rowView.setClickable(true);
        // The row is tagged with the message id boxed as an Integer.
        rowView.setTag(Integer.valueOf(message.getId()));

        // レイアウトの変更アニメーション
        LayoutTransition layoutTransition = layout.getLayoutTransition();
        if (layoutTransition != null) {
            // Enabling CHANGING lets siblings animate when an inline body expands or collapses;
            // this only happens if the list layout already has a transition.
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        }

        String url = message.getUrl();
        // Inline expansion is used only for IsIcare rows whose URL is null or empty; all other
        // rows open the notice elsewhere with the URL.
        if (IsIcare && TextUtils.isEmpty(url)) {

            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.triangle_open);//▼

            // WebViewにお知らせ本文を設定
            webView.loadData(Base64.encodeToString(message.getBody().getBytes(), android.util.Base64.DEFAULT), null, "base64");
            // Links tapped inside the body go through a client that carries this notice id.
            webView.setWebViewClient(new NoticeContentWebClient(message.getId()));

            final NoticeMessageConfig data = message;
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ボタンを一定時間無効化しない

                    LinearLayout bodyView = (LinearLayout)rowView.findViewById(R.id.notice_info_main);
                    int visibility = bodyView.getVisibility();
                    // Toggles the body: GONE opens it, shows the up arrow and marks the notice
                    // read; VISIBLE closes it and shows the down arrow. INVISIBLE leaves the row
                    // as it is.
                    if (visibility == View.GONE) {
                        bodyView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.triangle_close);//▲

                        String key = String.valueOf(data.getId());
                        SettingManager settingManager = SettingManager.getInstance();
                        // Storing the key makes later rebuilds hide this row's dot through the
                        // read-id check above.
                        settingManager.addReadNoticeKey(key);
                        // ノーティス済みのフラグを立て、緑丸を消す
                        ImageView circleView = (ImageView) rowView.findViewById(R.id.notice_info_update_icon);

                        circleView.setVisibility(View.GONE);
                    } else if (visibility == View.VISIBLE) {
                        bodyView.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.triangle_open);//▼
                    }
                }
            });
        } else {
            imageView.setVisibility(View.GONE);

            // With no arrow shown, the text spacer is given a fixed minimum width from a dimension
            // resource.
            spaceView.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.notice_info_text_space_width));

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ボタンを一定時間無効化
                    Utility.disableViewTemporarily(view);
                    ((BaseActivity)getActivity()).showNoticeOnAnotherView(message.getId(), url);
                }
            });
        }

        layout.addView(rowView);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachContext2(Context context) {
        super.onAttachContext2(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.noticeinfo_listfragment_layout, container, false);

        // Cards are fetched once here with the argument false, and the returned list is sorted in
        // place.
        this.cards = BrazeManager.getInstance(getActivity()).getUnfilteredCards(false);
        //sort cards
        if (cards != null && cards.size() > 0) {
            Collections.sort(cards, new Comparator<Card>() {
                public int compareCards(Card card1, Card card2) {
                    // Arguments are reversed so newer cards come first, e.g. created 100 vs 200
                    // gives compare(200,100)=1, placing the 200 card ahead.
                    return Long.compare(card2.getCreated(), card1.getCreated());
                }
                @Override
                public int compare(Card card1, Card card2) {
                    return compareCards(card1, card2);
                }
            });
        }

        // アクションバー設定
        configureActionBar();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // emptyText is hidden before the rebuild and shown again only if no section is added;
        // emptyHint is changed only in that empty case.
        View emptyText = rootView.findViewById(R.id.listview_empty_text);
        View emptyHint = rootView.findViewById(R.id.listview_empty_hint);

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.notice_info_list);
        emptyText.setVisibility(View.GONE);

        boolean foundNotice = false;

        ///////////////////////////////////////
        // News
        ///////////////////////////////////////

        ArrayList<NoticeMessageConfig> noticeMessageConfigs = Utility.getActiveNoticeMessages(false);

        // Clearing before adding any section keeps repeated resumes from duplicating rows.
        layout.removeAllViews();
        if (noticeMessageConfigs.size() > 0) {
            // お知らせ(News)のセクションヘッダー
            addSectionHeader(layout, R.string.home_side_menu_news);
            for (NoticeMessageConfig alert : noticeMessageConfigs) {
                addNoticeItem2(layout, alert, false);
            }
            foundNotice = true;
        }

        ///////////////////////////////////////
        // App Caution
        ///////////////////////////////////////

        boolean foundCaution = false;
        // Sorting happens on the copy below, so the controller's own list order is left untouched.
        ArrayList<AppCautionController.AppCautionBase> appCautions = AppCautionController.getInstance().getCautions();
        if (appCautions.size() > 0) {
            foundCaution = true;
            // 注意すべき理由のセクションヘッダー
            addSectionHeader(layout, R.string.nav_menu_caution);
            ArrayList<AppCautionController.AppCautionBase> bases = new ArrayList<>(appCautions);
            // 新しい順に並べる
            Collections.sort(bases, new Comparator<AppCautionController.AppCautionBase>() {
                public int compareCautions(AppCautionController.AppCautionBase c1, AppCautionController.AppCautionBase c2) {
                    // Reversed comparison sorts cautions by timestamp, newest first.
                    return Long.compare(c2.getTimestamp(), c1.getTimestamp());
                }
                @Override
                public int compare(AppCautionController.AppCautionBase c1, AppCautionController.AppCautionBase c2) {
                    return compareCautions(c1, c2);
                }
            });

            // A tracking event is sent for each caution every time onResume runs, after its row is
            // added.
            for (AppCautionController.AppCautionBase alert : bases) {
                addAppCautionItem(layout, alert);

                // Defaults of -1 and "" are sent for caution kinds that have no device or no
                // matching case.
                int deviceId = -1;
                String eventTitle = "";
                // Only the low-battery and pairing-expired cases read a device id, so the cast
                // depends on the caution id matching the caution's subclass.
                switch (alert.getCautionId()) {
                    case LOW_BATTERY:
                        deviceId = ((AppCautionController.ACLowBattery)alert).device.getDeviceId();
                        eventTitle = "View Info Low Battery";
                        break;
                    case PAIRING_EXPIRED:
                        deviceId = ((AppCautionController.ACPairingExpired)alert).device.getDeviceId();
                        eventTitle = "View Info Device Re-registration";
                        break;
                    case EMAIL_VERIFICATION:
                        eventTitle = "View Info Email Verification";
                        break;
                    case HISTORY_TAKING:
                        eventTitle = "View Info MedCon Survey";
                        break;
                    case CLOUD_APPEAL:
                        eventTitle = "View Info Account Creation";
                        break;
                    case CLOUD_SIGNOUT:
                        eventTitle = "View Info Cloud Sign-Out";
                        break;
                }
                // 注意すべき項目を見た
                TrackingUtility.getInstance().sendEventTrackingNotify2(eventTitle, deviceId);
            }
            foundNotice = true;
        }

        ///////////////////////////////////////
        // Braze Content Cards
        ///////////////////////////////////////
        View contentContainer = rootView.findViewById(com.evdabex.alivecorkitlite.R.id.container);

        if (this.cards != null && this.cards.size() > 0) {
            foundNotice = true;
            // コンテンツカードのセクションヘッダー
            if (!foundCaution) {
                // Cards use the caution title as their header, and the header is added only when
                // the caution section did not already add one, so cards always appear under a
                // single header.
                addSectionHeader(layout, R.string.nav_menu_caution);
            }
            for (Card card : this.cards) {
                addContentCard(layout, card);
            }
        }
        else {
            contentContainer.setVisibility(View.GONE);
        }

        // The empty text is shown and the hint hidden only when news, cautions and cards are all
        // empty.
        if (!foundNotice) {
            // 対象となるメッセージがない場合はガイド画面を表示
            emptyText.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.GONE);
        }

        NewsInfoViewModel noticeInfoModel = new NewsInfoViewModel();
        // Each resume creates a fresh view model, refreshes it, and calls dismissAll(true, false)
        // on its messages; getValue() is read right after refresh(), so a value must already be
        // set by then.
        noticeInfoModel.refresh();
        noticeInfoModel.getMessages().getValue().dismissAll(true, false);
    }

    /**
     * お知らせ本文を表示するWebView用のクライアント
     */
    public class NoticeContentWebClient extends WebViewClient {
        /**
         * The notice whose body this WebView shows; it is passed along with every link URL.
         */
        int noticeId;

        public NoticeContentWebClient(int id) {
            noticeId = id;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            super.onPageStarted(view, url, icon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            // The request-based overload converts the request to a URL string and delegates, so
            // both callback versions behave the same.
            return shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BaseActivity activity = (BaseActivity)getActivity();
            activity.showNoticeOnAnotherView(noticeId, url);
            // Returning true stops the WebView from loading the link itself; the activity shows
            // the notice and URL in another view instead.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The request-based error is passed to the older overload with code 0 and a null
            // description, and then to the superclass.
            onReceivedError(view, 0, null, request.getUrl().toString());
            super.onReceivedError(view, request, error);
        }
    };

    /**
     * アクションバーの名前設定を行う
     */
    public void configureActionBar() {
        // ActionBarを取得
        ActionBar actionBar = getActionBarOrNull();
        // Title, color and elevation are set only when an action bar exists, but the status bar is
        // colored either way.
        if (actionBar != null) {
            actionBar.setTitle(R.string.nav_menu_caution);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(),
                    R.color.action_bar_bg_color_idd)));
            actionBar.setElevation(0);
            actionBar.show();
        }

        // requireActivity and requireContext throw if the fragment is not attached.
        Utility.setActivityStatusBarColor(requireActivity(),
                ContextCompat.getColor(requireContext(), R.color.action_bar_bg_color_idd));
    }
}

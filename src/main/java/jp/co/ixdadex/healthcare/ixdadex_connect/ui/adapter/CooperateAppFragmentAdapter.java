/*
 * Builds the rows of a list of cooperating apps, one row per item in a raw list. getView chooses a
 * layout for each item: some fixed titles and the literal "Devider" return header rows early, and
 * every other item gets an icon bar. The icon-bar layout depends on the item's category and on
 * whether the share settings map its package name to true. Icons come from a URL download, from a
 * bitmap already stored on the item, or from loadIcon's file search. isEnabled returns false, so
 * taps arrive through the title-area listener, and handleClick either forwards them to the
 * ListView or shows a dialog.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UpdateDetailInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UpdateInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ShareSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudSyncFragmentActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputGroupCodeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ExecutorIconDownload;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class CooperateAppFragmentAdapter extends BaseAdapter {

	private static final String tag = DebugLog.describeClass(CooperateAppFragmentAdapter.class);

	/**
	 * Set only by the context constructor; getActivity falls back to it when no fragment was
	 * given.
	 */
	Context context;
	/**
	 * Set only by the fragment constructor; when it is non-null it takes priority in getActivity.
	 */
	CooperateAppFragment fragment;

	private LayoutInflater inflater = null;

	/**
	 * Holds the adapter's rows; getView casts each element to CooperateAppItems.
	 */
	private ArrayList items;

    /**
     * Constructor.
     *
     * @param app activityHandler
     * @param arr some CooperateAppItems.
     */
    public CooperateAppFragmentAdapter(CooperateAppFragment app, ArrayList arr) {
		this.fragment = app;
		this.items = arr;
		// The inflater comes from the fragment's activity, so the fragment must already be
		// attached when the adapter is built.
		this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Constructor.
	 *
	 * @param context Context
	 * @param arr some CooperateAppItems.
	 */
	public CooperateAppFragmentAdapter(Context context, ArrayList arr) {
		this.context = context;
		this.items = arr;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, and handleClick also passes 0 as the id to performItemClick.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final CooperateAppItems item = (CooperateAppItems) items.get(position);
		// Share settings are read again for each row, so a change in the maps shows once the list
		// is redrawn.
		final ShareSetting shareSetting = SettingManager.getInstance().getShareSetting(inflater.getContext());
		HashMap cloudHashMap = shareSetting.getCloudShareMap() ;
		HashMap serviceMap = shareSetting.getServiceShareMap() ;
		boolean isCloudShare = false;
		boolean isServiceShare = false;
		// Unboxing a missing entry throws NullPointerException, and the empty catch leaves the
		// flag false, so a package that is absent from the map counts as not shared.
		try {
			if(null != cloudHashMap) {
				isCloudShare = (boolean) cloudHashMap.get(item.getPackageName());
			}
		} catch (NullPointerException e) {
		}
		try {
			if(null != serviceMap) {
				isServiceShare = (boolean) serviceMap.get(item.getPackageName());
			}
		} catch (NullPointerException e) {
		}

		final int category = item.getCategory();

		View view;
		// The titles are tested in order, and the first match returns a header row before any icon
		// or listener setup. convertView is ignored, so a new view is inflated on every call.
		if (item.getTitle().equals(inflater.getContext().getString(R.string.IDMH_APP_GOOGLE_FIT))) {
			view = inflater.inflate(R.layout.coop_google_fit_title_view, null);
			view.setEnabled(false);
			return view;
		} else if (item.getTitle().equals(inflater.getContext().getString(R.string.IDMH_APP_APPLE_HEALTH))) {
			view = inflater.inflate(R.layout.coop_apple_healthkit_title_view, null);
			view.setEnabled(false);
			return view;
		} else if (item.getTitle().equals(inflater.getContext().getString(R.string.DREAM_MEDISYS))) {
			view = inflater.inflate(R.layout.coop_weshare_title_view, null);
			view.setEnabled(false);
			return view;
		} else if (item.getTitle().equals(inflater.getContext().getString(R.string.IDTS_COM_YOUR_HEALTH_TITLE))) {
			view = inflater.inflate(R.layout.coop_your_health_title_view, null);
			view.setEnabled(false);
			return view;
		} else if (item.getTitle().equals(inflater.getContext().getString(R.string.IDMH_APP_HEALTH_DATA))) {
			view = inflater.inflate(R.layout.coop_health_data_title_view, null);
			// This is the only header row with a click action. It opens group-code input and
			// copies the hosting intent's is_urlscheme flag, or false when there is no intent.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Utility.disableViewTemporarily(view);
                    Activity activity = getActivity();
                    Intent activityIntent = new Intent(activity, InputGroupCodeActivity.class);
                    activityIntent.putExtra("is_urlscheme",
                            activity.getIntent() != null ? activity.getIntent().getBooleanExtra("is_urlscheme", false) : false);
                    activity.startActivity(activityIntent);
				}
			});
			return view;
		} else if (item.getTitle().equals("Devider")) {
			view = inflater.inflate(R.layout.coop_devider, null);
			view.setEnabled(false);
			return view;
		} else if (CooperateAppItems.isExcludedType(category)) {
			// The status1 layout is used only when the contents flag for this sort order is
			// non-null and true; a null flag falls through to the plain icon bar.
			Boolean contentsFlag = Utility.getContentsFlag(item.getSortOrder());
			if (contentsFlag != null && contentsFlag == true) {
				view = inflater.inflate(R.layout.coop_iconbar_status1_view, null);
			} else {
				view = inflater.inflate(R.layout.coop_iconbar_view, null);
			}
			view.setEnabled(false);
		} else if (isCloudShare | isServiceShare) {
			view = inflater.inflate(R.layout.coop_iconbar_status1_view, null);
			view.setEnabled(false);
		} else {
			// Neither share flag is set, so the status3 layout is used.
			view = inflater.inflate(R.layout.coop_iconbar_status3_view, null);
			view.setEnabled(false);
		}

		TextView tv = (TextView) view.findViewById(R.id.iconbar_title);
		ImageView iv = (ImageView) view.findViewById(R.id.iconbar_icon);
		// iv and ll may be absent from a layout, and the code below null-checks both before use.
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.iconbar_text);

		// アイコン追加
		addIcons(view, item.getIconResIds());

        // Kept final so the click listener can pass it to handleClick, where it becomes the app
        // name in the dialogs.
        final String localizedName = item.getLocalizedName();
		tv.setText(localizedName);

		String imagePath = item.getImagePath();
		if(null != iv && null != imagePath) {
			// The "http" prefix also matches "https" URLs, and both go to ExecutorIconDownload.
			if (imagePath.startsWith("http")) {
				ExecutorIconDownload executorIconDownload = new ExecutorIconDownload();
				executorIconDownload.loadImage(imagePath, iv);
			} else {
				// loadIcon stores the decoded bitmap on the item, so later getView calls for the
				// same item take this branch and skip the file search.
				if (null != item.getIcon()) {
					iv.setImageBitmap(item.getIcon());
				} else {
					loadIcon(view, item);
				}
			}
		}

        if (null != ll) {
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					DebugLog.logUser(tag, "onClick() Start - Title Area Clicked");
					Utility.disableViewTemporarily(view);
					// position and parent come from getView so that rows outside the excluded
					// category can be replayed as a ListView item click.
					handleClick(item, localizedName, category, parent, view, position);
					DebugLog.logUser(tag, "onClick() End - Title Area Clicked");
				}
			});
        }

		return view;
	}

	/**
	 * Shows the availability dialog for excluded app categories, otherwise forwards the click to the list view.
	 */
	private void handleClick(final CooperateAppItems item, final String excludedAppName, final int category, final ViewGroup parent, final View view, final int position) {
		final Activity activity = getActivity();

		// The do/while(false) loop only gives the forwarding branch a break that skips the dialog
		// code.
		do {
			if (!CooperateAppItems.isExcludedType(category)) {
				// Assumes the adapter is attached to a ListView; any other parent fails this cast.
				ListView listView = (ListView) parent;
				// performItemClick calls the OnItemClickListener directly, so these rows still
				// reach it even though isEnabled returns false.
				listView.performItemClick(view, position, 0);
				break;
			}
			final int localGroupStatus = SettingManager.getInstance().getSettingData(activity).getLocalGroupStatus();
			// A local group status of 2 shows the "available" dialog with a launch action; any
			// other value shows the "not available" dialog that leads to cloud sync.
			if (localGroupStatus == 2) {
				DialogHelper.createCloudAvailableDialog(activity, excludedAppName,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dlgInterface, int which) {
								// A positive sort order opens an in-app web screen. Flow id 27 is
								// sent with the sort order as the app id and the item's link as
								// the URL.
								if (item.getSortOrder() > 0) {
									ViewController viewCtrl = new ViewController();
									// The display mode returned here for the given constants
									// decides how openScreenWithIntent presents the screen.
									final int dispMode = viewCtrl.getMoveToActivity2(CooperateAppFragmentAdapter.this.getActivity(),
											41, 27, 2);
									Intent tempIntent = new Intent();

									tempIntent.putExtra("flow_id", 27);
									tempIntent.putExtra("webview_app_id", item.getSortOrder());
									tempIntent.putExtra("webview_app_url", item.getLinkUrl());
									viewCtrl.openScreenWithIntent(CooperateAppFragmentAdapter.this.getActivity(), dispMode, tempIntent);
								} else {
									// A sort order of zero or less launches the installed package.
									// If the package cannot be launched, the summary is opened as
									// a URI; a null package name does nothing.
									String packageName = item.getPackageName();
									PackageManager packageManager = CooperateAppFragmentAdapter.this.getActivity().getPackageManager();
									if(null != packageName) {
										Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
										if(null != launchIntent) {
											CooperateAppFragmentAdapter.this.getActivity().startActivity(launchIntent);
										} else {
											// Not installed: open the item's link
											Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getSummary()));
											activity.startActivity(i);
										}
									}
								}
							}
						}, null).show();
			} else {
				DialogHelper.createCloudNotAvailableDialog(activity, excludedAppName,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dlgInterface, int which) {
								DebugLog.logUser(tag, "onClick() cloudDialog");
								// The intent is built with the application context but started
								// from the activity, so it starts in the activity's task.
								Context context = IxdadexConnectApplication.getContext();
								Intent intent = new Intent(context, CloudSyncFragmentActivity.class);
								intent.putExtra("is_urlscheme", activity.getIntent() != null ? activity.getIntent().getBooleanExtra("is_urlscheme", false):false);
								activity.startActivity(intent);
							}
						}, null).show();
			}
		} while (false);
	}

	@Override
	public boolean isEnabled(int position) {
		// ここが false にすると OnItemClick は呼ばれなくなるが、全項目 false だと他に何も選択できなくなるので注意
		return false;
	}

	/**
	 * Adds one square badge image per resource id to the iconbar_badge container, if the layout
	 * has one.
	 */
	private void addIcons(View view, int[] resids) {
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.iconbar_badge);
		if (ll != null) {
			// The badge size is 24 dp in pixels; at a density of 2.0 that is 48 px for both width
			// and height.
			int size = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
			for (int i = 0; i < resids.length; i++) {
				// Entries equal to 0xffff are skipped and add no badge.
				if (resids[i] != 0xffff) {
					ImageView iv = new ImageView(inflater.getContext());

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
					iv.setLayoutParams(params);
					iv.setImageResource(resids[i]);
					ll.addView(iv);
				}
			}
		}
	}

    /**
     * Loads the icon image from the files directory and sets the bitmap to the image view.
     *
     */
    private void loadIcon(View rootView, CooperateAppItems item) {
    	// Finds the icon file in the app's files directory, using the user's resident area code
    	// and a resource version to build the candidate paths.
    	String imagePath = item.getImagePath();
        ImageView imageView = (ImageView)rootView.findViewById(R.id.iconbar_icon);
        String fullPath = null;
        Resources res = rootView.getContext().getResources();
        String cachePath = rootView.getContext().getFilesDir().getPath();

    	ResidentAreaConfig config = ConfigManager.getInstance().getResidentAreaConfig();
    	int id = SettingManager.getInstance().getUserSetting(rootView.getContext()).getResidentAreaId();

        String region = null;
        // Takes the code of the first area whose id matches the user's resident area id; region
        // stays null when none matches.
        for(ResidentAreaInfo info : (ArrayList<ResidentAreaInfo>) config.getAreaList()) {
        	if(info.getAreaId() == id){
        		region = info.getAreaCode();
        		break;
        	}
        }

        // Only the leading dot is removed, so "./icons/a.png" becomes "/icons/a.png" and appends
        // directly to the directory path.
        if(imagePath.startsWith("./")){
        	imagePath = imagePath.substring(1);
        }

        // This default version is used when there is no update info or no update detail with id
        // 12.
        String fileVer = "000_000_00000" ;
        UpdateInfo commonInfo = ConfigManager.getInstance().getUpdateInfo();
        if(null != commonInfo){
        	for(UpdateDetailInfo info: (ArrayList<UpdateDetailInfo>) commonInfo.getUpdateList()) {
        		if(info.getDetailId() == 12){
        			fileVer = info.getDetailSummary();
        			break;
        		}
        	}
        }


        // Four directories are tried in order: the versioned config directory, then the common,
        // temp and temp-buffer directories. The first one that holds the file wins.
        fullPath = cachePath + res.getString(R.string.PATH_UPD_RES_CONFIG, region, fileVer) + imagePath;
        File file = new File(fullPath);
        if(! file.exists()) {
            fullPath = cachePath + res.getString(R.string.PATH_UPD_RES_COMMON, region) + imagePath;
            file = new File(fullPath);
            if(! file.exists()) {
                fullPath = cachePath + res.getString(R.string.PATH_UPD_RES_TEMP, region) + imagePath;
                file = new File(fullPath);
                if(! file.exists()) {
                    fullPath = cachePath + res.getString(R.string.PATH_UPD_RES_TEMPBUFFER, region) + imagePath;
                    file = new File(fullPath);
                    if(! file.exists()) {
                    	//ファイルない場合はアイコンの取得をあきらめる。
                    	Bitmap buff = BitmapFactory.decodeResource(res, R.drawable.medical_icon_default);
                    	item.setIcon(buff);
                        imageView.setImageBitmap(buff);
                    	return;
                    }
                }
            }
        }
        if(file.exists()) {
        	// The decoded bitmap is stored on the item for reuse by later getView calls.
        	item.setIcon(BitmapFactory.decodeFile(fullPath));
        	imageView.setImageBitmap(BitmapFactory.decodeFile(fullPath));
        }
    }

    /**
     * The fragment's activity is used when a fragment was given. Otherwise the context is cast, so
     * the context constructor needs an Activity for the click actions to work.
     */
    private Activity getActivity() {
        if (null != fragment) {
            return fragment.getActivity();
        } else {
            return (Activity)context;
        }
    }
}

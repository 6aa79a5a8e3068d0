/*
 * Shows one list row per device during a data transfer, drawing its name, status text, an optional
 * percentage and an image read from a file path. Callers push updates through setListItem2, which
 * keys entries by equipment and serial id so that each device keeps a single row. The constructor
 * starts a Handler timer that flips blinkOn and redraws the list only while some item has state 2,
 * so the status text of those rows blinks. The timer keeps posting until stopRefresh is called,
 * and rows can never be selected.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeAllDeviceDataTransProgressActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class UrlSchemeTransferDeviceListAdapter extends BaseAdapter {
    private static final String TAG = DebugLog.describeClass(UrlSchemeTransferDeviceListAdapter.class);

    private LayoutInflater inflater;
    /**
     * Holds DataTransferManageInfo objects in the order they were first added; because the list is
     * a raw type, every read casts.
     */
    private ArrayList items; // 行情報のリスト
    /**
     * Format string read from resources; getView applies it to registeredId.
     */
    private String percentFormat;

    // ステータス更新タイマ
    private static final int INTERVAL_BLINK_ON = 2000;
    /**
     * Together with INTERVAL_BLINK_ON, this gives each cycle 2000 ms with state-2 status text
     * visible and 1000 ms with it hidden.
     */
    private static final int INTERVAL_BLINK_OFF = 1000;
    /**
     * Starts true, so the first 2000 ms after construction is a visible phase.
     */
    private boolean blinkOn = true;
    private Runnable refreshTask;
    /**
     * Created without a Looper argument, so it uses the Looper of the thread that runs the
     * constructor; refreshTask and its notifyDataSetChanged run on that thread.
     */
    private Handler handler;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public UrlSchemeTransferDeviceListAdapter(Context context) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList();

        percentFormat = context.getResources().getString(R.string.IDMR_TEXT_DATA_TRANSFER_PROGRESS);

        handler = new Handler();
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // The flag is toggled on every tick, but a redraw is requested only when some row
                // has state 2, because only those rows change with blinkOn.
                blinkOn = !blinkOn;
                for (UrlSchemeAllDeviceDataTransProgressActivity.DataTransferManageInfo info :
                     (ArrayList<UrlSchemeAllDeviceDataTransProgressActivity.DataTransferManageInfo>) items) {
                    // One matching row is enough, since a single notifyDataSetChanged redraws
                    // every row.
                    if (info.state == 2) {
                        UrlSchemeTransferDeviceListAdapter.this.notifyDataSetChanged();
                        break;
                    }
                }
                // The delay follows the new phase. For example, after a flip to false the next
                // tick comes 1000 ms later, and after a flip back to true it comes 2000 ms later.
                int  nextAction = (blinkOn) ? INTERVAL_BLINK_ON : INTERVAL_BLINK_OFF;
                // The task reschedules itself, so it keeps running until stopRefresh removes it.
                handler.postDelayed(refreshTask, nextAction);
            }
        };

        // The first flip happens 2000 ms after construction, which ends the initial visible phase.
        handler.postDelayed(refreshTask, INTERVAL_BLINK_ON);
    }

    /**
     * Removes the blink timer. Called when the screen is destroyed.
     */
    public void stopRefresh() {
        // Only the pending post is dropped. setListItem2 and getView still work afterwards, but
        // state-2 rows freeze in whichever phase blinkOn held.
        handler.removeCallbacks(refreshTask);
    }

    /**
     * listitem格納処理<BR>
     * 指定されたデータをlistitemにセットする
     *
     * @param einfo 接続デバイス情報
     */
    public void setListItem2(UrlSchemeAllDeviceDataTransProgressActivity.DataTransferManageInfo einfo) {
        // After the loop, i is the index of the matching device, or items.size() when no entry
        // matches, including when the list is empty.
        int i;

        for (i=0; i<items.size(); i++) {
            // 同一デバイスの情報がすでにリストにあればその位置を使う
            UrlSchemeAllDeviceDataTransProgressActivity.DataTransferManageInfo workItem = (UrlSchemeAllDeviceDataTransProgressActivity.DataTransferManageInfo)items.get(i);
            if (workItem.isSameDevice(einfo.equipmentId, einfo.serialId)) {
                break;
            }
        }
        // A not-found result is turned into -1 so that the log shows -1 for a new device.
        if (i == items.size()) {
            i = -1;
        }
        DebugLog.logDebugLogcat(TAG, "setListItem() item = " + einfo.equipmentId + ", state = " + einfo.state + " ... index:" + i);
        // A new device is appended at the end, and a known one is replaced in place so its row
        // keeps its position. For example, with [A, B], an update for B replaces index 1, while a
        // new C goes to index 2. Nothing here notifies the list, so the change appears on the next
        // redraw.
        if (i == -1) {
            items.add(einfo);
        } else {
            items.set(i, einfo);
        }
    }


    /**
     * 行情報の数を取得
     * @return 行情報の数を返す
     * @see android.widget.BaseAdapter#getCount()
     */
    @Override
    public int getCount() {
        // Matches the number of distinct devices stored by setListItem2.
        return items.size();
    }

    /**
     * 行情報の取得
     * @return 常にnullを返す
     * @see android.widget.BaseAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * 行情報のIDを取得
     * @return 常に0を返す
     * @see android.widget.BaseAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 行表示処理
     * @param position
     * @param convertView
     * @param parent
     * @return リストの行に設定するView
     * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        ImageView imageData;
        TextView statusView;
        TextView percent;
        // A recycled row is reused as is, but every child view is looked up again on each call.
        View  view = convertView;

        if( view == null )
        {
            // Inflated with a null parent, so the layout params on the XML root are not applied
            // against the list.
            view = inflater.inflate(R.layout.partial_url_scheme_device_info, null);
        }

        name = (TextView)view.findViewById(R.id.deviceName);
        imageData = (ImageView)view.findViewById(R.id.deviceImage);
        statusView = (TextView)view.findViewById(R.id.deviceInfo);
        percent  = (TextView)view.findViewById(R.id.percent);

        // 行情報の取得
        UrlSchemeAllDeviceDataTransProgressActivity.DataTransferManageInfo manageInfo =
                (UrlSchemeAllDeviceDataTransProgressActivity.DataTransferManageInfo)items.get(position);

        // 表示文字列設定
        name.setText(manageInfo.deviceName);

        statusView.setText(manageInfo.stateText);
        // Only state-2 rows hide their status, and only in the off phase. INVISIBLE keeps the
        // space, so the row height does not jump while blinking.
        statusView.setVisibility((blinkOn || manageInfo.state != 2) ? View.VISIBLE : View.INVISIBLE);

        // A registeredId of -1 removes the percentage entirely with GONE; any other value, such as
        // 40, is passed to percentFormat.
        if (manageInfo.registeredId == -1) {
            percent.setVisibility(View.GONE);
        } else {
            percent.setText(String.format(percentFormat, manageInfo.registeredId));
            percent.setVisibility(View.VISIBLE);
        }

        // Both streams are kept in variables so the finally block can close whichever one was
        // opened.
        BufferedInputStream bis = null;
        InputStream is = null;

        try {
            // A null or empty path skips decoding, and the image view is cleared.
            if( !(manageInfo.imagePath == null || manageInfo.imagePath.isEmpty()) ) {
                is = new FileInputStream(manageInfo.imagePath);
                bis = new BufferedInputStream(is);

                // BitmapFactory.decodeStream returns null for data it cannot decode, so an
                // unreadable file clears the image.
                final Bitmap bmp = BitmapFactory.decodeStream(bis);
                imageData.setImageBitmap(bmp);

            }
            else {
                imageData.setImageBitmap(null);
                DebugLog.logErrorMessage(TAG, "getView() manageInfo[" + position + "] no image file");
            }
        } catch (Exception e) {
            // Any failure, such as a path that does not exist, is only logged. In that case the
            // image view keeps whatever bitmap it already showed.
            DebugLog.logErrorMessage(TAG, "exception :" + e);
        } finally {
            // Closing the BufferedInputStream also closes the FileInputStream it wraps, so the
            // second close below has nothing left to release.
            if(bis != null) {
                try {
                    bis.close();
                } catch(IOException e) {
                    DebugLog.logErrorMessage(TAG, "getView IOException 1 " + e.getMessage());
                }
            }
            if(is != null) {
                try {
                    is.close();
                } catch(IOException e) {
                    DebugLog.logErrorMessage(TAG, "getView IOException 2 " + e.getMessage());
                }
            }
        }


        return view;
    }

    /**
     * 指定の行が選択できるかを判断
     * @param position 選択した行の位置
     * @return 常にfalseを返す
     * @see android.widget.BaseAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {

        // Every row is disabled, so the list ignores taps on them.
        return false;
    }

}

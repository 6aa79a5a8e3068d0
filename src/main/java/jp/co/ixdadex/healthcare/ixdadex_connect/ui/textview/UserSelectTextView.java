/*
 * Uses the base class without overriding either hook, so the base class applies no style of its
 * own to user list items.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ユーザリスト項目に使用するフォントスタイル・サイズを反映させるTextView。
 */
public class UserSelectTextView extends NextOCBaseTextView {

    public UserSelectTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
}

/*
 * Dialog button listener tied to one IxdadexWebViewActivity instance; a click on any button,
 * whatever its index, finishes that activity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import android.content.DialogInterface;

class IxdadexWebViewActivity$2 implements DialogInterface.OnClickListener {
	final IxdadexWebViewActivity this$0;
	
	IxdadexWebViewActivity$2(IxdadexWebViewActivity omronwebviewactivity)
	{
		this$0 = omronwebviewactivity;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		this$0.finish();
	}
}

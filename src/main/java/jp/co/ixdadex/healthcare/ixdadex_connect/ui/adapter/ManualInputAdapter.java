/*
 * Backs a list of titled manual-entry rows: each ManualItem is shown either as an editable field
 * (type 1) or as an underlined read-only text, with its title above. Text typed into an editable
 * row is written back into its item through setText2. After each change, the optional button given
 * to setButton is enabled only while every item, editable or not, has non-empty text. getText
 * reads the stored text back by position, and positions are plain indices in insertion order.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class ManualInputAdapter extends BaseAdapter {

	private final static String TAG = DebugLog.describeClass(ManualInputAdapter.class);
	
    private LayoutInflater    inflater = null;
    private ArrayList         items    = null;
    private Activity          activity = null;
    /**
     * Optional; while it is null, typing only updates the stored text.
     */
    Button                    button   = null;

	/**
	 * A type of 1 selects the editable row layout; any other value gives the read-only underlined
	 * row.
	 */
	static class ManualItem {
		public String title = null;
		public String  text = null;
		public String  hint = null;
		public int     type = -1;

		public ManualItem(String title, String text, String hint, int type) {
			this.title = title;
			this.text  = text;
			this.hint  = hint;
			this.type  = type;
		}
	}
    
    public ManualInputAdapter(Activity activity) {
    	this.activity = activity;
        items = new ArrayList();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void addItem(String title, String text, String hint, int type) {
    	ManualItem item = new ManualItem(title, text, hint, type);
        items.add(item);
        setText2(items.size(), text);
    }
    
    /**
     * Returns null for a negative or too-large position, and also when the item's text is null.
     */
    public String getText(int position) {
        String text = null;
        if (position >= 0) {
            if (items.size() > position) {
            	ManualItem item = (ManualItem)items.get(position);
            	text = item.text;
            }
        }
        return text;
    }


    public void setButton(Button button) {
    	this.button = button;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * getItem always returns null and getItemId always returns 0; getView reads rows straight from
     * items by position instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	ManualItem item = (ManualItem)items.get(position);
        View view = null;

        if (item.type == 1) {
	        // A new row is inflated on every call and convertView is ignored, so each call
	        // attaches a fresh click listener and text watcher.
	        view = inflater.inflate(R.layout.manual_input_list_edit, null);
	
	        final EditText editText = (EditText)(view.findViewById(R.id.manual_input_list_edit_label));
	        
	        /* edit text view setup */
	        view.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                DebugLog.logUser(TAG, "onClick() item edit");
	                Utility.disableViewTemporarily(v);
	                // Tapping the row makes the field focusable, selects its whole text so typing
	                // replaces it, and asks for the soft keyboard; the request is skipped if the
	                // service is unavailable.
	                editText.setFocusable(true);
	                editText.setFocusableInTouchMode(true);
	                editText.requestFocus();
	                editText.selectAll();
	                InputMethodManager inputManger =
	                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	                
	                if (null != inputManger) {
	                    inputManger.showSoftInput(editText, 0);
	                }
	            }
	        });

	
	        String contents = null;

	        contents =item.hint;
	        
	        // The hint view is filled only for a non-empty hint; otherwise the layout's own text
	        // stays.
	        if (null != contents && contents.length() > 0) {
	            TextView hintView =
	                (TextView)(view.findViewById(R.id.manual_input_list_edit_value));
	            hintView.setText(item.hint);
	        }
	        
	        editText.addTextChangedListener(new TextWatcher() {

	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	                // enable summit when all lines valid
	                setText2(position, s.toString());

	                // Button state is recomputed on every change: enabled at full opacity when
	                // isAllFilled holds, otherwise disabled and dimmed to 0.3.
	                if (null != button) {
	                    boolean enableButton = isAllFilled();
	                    if (enableButton) {
	                        button.setEnabled(true);
	                        button.setAlpha(1.0f);
	                    } else {
	                        button.setEnabled(false);
	                        button.setAlpha(0.3f);
	                    }
	                }
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	            }

	            @Override
	            public void afterTextChanged(Editable s) {

	            }
	        });

	        // Calling setText after the watcher is attached fires onTextChanged, so the stored
	        // text and the button state are refreshed each time the row is built.
	        editText.setText(item.text);
	       } else {
	        view = inflater.inflate(R.layout.manual_input_list_text, null);
	        TextView textView =(TextView)(view.findViewById(R.id.manual_input_list_edit_label));
	        textView.setText(item.text);
	        textView.setPaintFlags(textView.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
	    }
        
        view.setEnabled(true);

        TextView textView =(TextView)(view.findViewById(R.id.manual_input_list_title_text));
        textView.setText(item.title);

        return view;
    }
    
    /**
     * A null text is ignored, and out-of-range positions do nothing. Only read-only rows trigger
     * notifyDataSetChanged. Editable rows already show their text in the field, and a refresh on
     * each keystroke would inflate a new row in place of the one being typed in.
     */
    public void setText2(int position, String text) {
        
        if (null == text) {
            return;
        }
        if (position >= 0) {  // first memeber set as 0
            if (items.size() > position) {
            	ManualItem item = (ManualItem)items.get(position);
            	item.text = text;
            	if (item.type != 1) {
            		notifyDataSetChanged();
            	}
            }
        }
    }

    /**
     * @return true when every item has a non-empty text
     */
    private boolean isAllFilled() {
    	for (Object object : items) {
    		ManualItem item = (ManualItem)object;
    		// A single null or empty text is enough to return false; an empty list returns true.
    		if ((item.text == null) || (item.text.isEmpty())) {
    			return false;
    		}
    	}
    	return true;
    }
}

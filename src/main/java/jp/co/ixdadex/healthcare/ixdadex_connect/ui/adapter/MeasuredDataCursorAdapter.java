/*
 * Builds the rows of a measurement list from a main cursor plus one sub cursor per row, whose
 * records are found through their table_name column. getView picks a row builder from the
 * activity's display type. Each builder moves the main cursor to the row, binds a date header
 * whose shown or hidden state is cached in rowStates, formats values through formatValue or
 * formatMeasurement, and sends clicks back to the activity. The formatters overwrite the shared
 * indexCode and unitCode fields, so the order of calls within a row matters. A singleton blink
 * animator pulses icons of rows that match the saved selection, and release() stops it and closes
 * the sub cursors.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import androidx.core.content.res.ResourcesCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.MeasuredDataListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputWeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PluralsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.EquipmentId;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * List adapter used by MeasuredDataListActivity.
 */
public class MeasuredDataCursorAdapter extends CursorAdapter {
	// Logcat
	private static final String logTag = DebugLog.describeClass( MeasuredDataCursorAdapter.class );

	/**
	 * Obtained once in the constructor from the context's layout inflater service. Every row
	 * builder and newView inflate through it.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Taken from the activity in the constructor. Only getVitalTypes reads it, merging its integer
	 * values with the equipment's own type list.
	 */
	private IndexDataInfo indexDataInfo;
	/**
	 * Set only through setActivity. The click listeners skip the callback while it is null.
	 * getLabelText calls it directly the first time a level label is non-empty.
	 */
	private MeasuredDataListActivity activity = null;
	
	/**
	 * Shared index code for the row being bound. formatValue, getDateRowView and getIconRowView
	 * overwrite it. getDateColumn, formatDate, formatMeasurement and getLabelText read whatever
	 * value was written last.
	 */
	private int indexCode;
	
	/**
	 * Unit flag resolved for the current value. Zero means not yet resolved: formatBloodPressure
	 * and formatMeasurement then look it up from the unit settings, and formatDuration falls back
	 * to 61488. A value of -1 sends the formatters down their no-setting path. getDateRowView and
	 * getIconRowView reset it to zero for each row, while formatValue recomputes it on every call.
	 */
	private int unitCode = 0;
	/**
	 * Activity given to the constructor. It supplies the display type, resources and level flags.
	 * It is separate from the activity field used for click callbacks.
	 */
	private MeasuredDataListActivity listActivity;
	
	/**
	 * Height in pixels given to the date header of detail, simple and sub-level rows. It is 39 dp
	 * times the screen density; for example, a density of 2.0 gives 78 px.
	 */
	private int itemWidth;
	
	private float textSize = 17.0f;
	
	/**
	 * Sub cursors indexed by list position, each holding the records of one row. It is assigned
	 * only for the display types listed in the constructor switch, and release() closes every
	 * entry.
	 */
	private ArrayList cursors;
	/**
	 * Cache of VitalData records found by the database search in formatMeasurement. It is created
	 * on the first hit and searched before querying again.
	 */
	private ArrayList pairedDataList;
	
	/**
	 * Whether the level view has already been requested
	 */
	private boolean hintShown = false;
	
	/**
	 * Selected records parsed from the constructor's JSON string. isSavedItem scans it, and
	 * findHighlightedPosition returns -1 at once while it is empty.
	 */
	private ArrayList savedItems = new ArrayList();
	
	/**
	 * Process-wide singleton that plays a repeating series of alpha animations on every registered
	 * view, so all blinking icons fade in step. After release() the next getInstance() builds a
	 * fresh instance with empty view sets.
	 */
	private static class BlinkAnimator {
		/**
		 * Created with the no-argument constructor, so it posts to the looper of the thread that
		 * first calls getInstance().
		 */
		Handler handler = new Handler();
		
		private static BlinkAnimator instance = null;
		
		private BlinkAnimator() {}
		
		/**
		 * Removes the pending watchdog callback and drops the instance. The views' running
		 * animations are not cleared here, which is why stopAnimations calls stopAll first.
		 */
		public static void release() {
			if( instance != null ) {
				instance.handler.removeCallbacks(instance.cycleTask);
			}
			instance = null;
		}
		
		/**
		 * Lazily creates the instance on first use, including after release().
		 */
		public static BlinkAnimator getInstance() {
			if( instance == null ) {
				instance = new BlinkAnimator();
			}
			return instance;
		}
		
		/**
		 * Six steps that alternate between fading to 0 and fading back to 1, so the series ends at
		 * full alpha and can wrap around. The first step waits 5000 ms, which becomes a 400 ms
		 * wait on the very first run, then fades out over 200 ms. Each later step waits 300 ms and
		 * fades over 200 ms. One full cycle therefore lasts 5200 + 5 × 500 = 7700 ms.
		 */
		private ArrayList steps = new ArrayList<AnimationStep>() {
			{
				add(new AnimationStep(5000, 200, 0));
				add(new AnimationStep(300, 200, 1));
				add(new AnimationStep(300, 200, 0));
				add(new AnimationStep(300, 200, 1));
				add(new AnimationStep(300, 200, 0));
				add(new AnimationStep(300, 200, 1));
			}
		};
		
		/**
		 * Null until the first step starts. It is kept across cycles and replaced by a fresh
		 * iterator when exhausted, so a restart continues from the next step.
		 */
		private Iterator stepIterator = null;
		/**
		 * Views that get each new animation. pendingViews holds views added while the icons were
		 * faded, so they join only when the sequence is back at full alpha.
		 */
		private HashSet visibleViews = new HashSet();
		private HashSet pendingViews = new HashSet();
		/**
		 * True when the step most recently started fades to alpha 1. It decides whether a new view
		 * joins at once or waits in pendingViews.
		 */
		private boolean atFullAlpha = true;
		/**
		 * Current step's animation. It becomes null once the last view is removed, and addView
		 * then restarts the series.
		 */
		private AlphaAnimation animation = null;
		/**
		 * End alpha of the previous step, used as the start alpha of the next one so consecutive
		 * steps chain without a jump.
		 */
		private float lastAlpha = 1.0f;
		/**
		 * Time the current step started, or when its animation last ended. The watchdog compares
		 * it with the clock.
		 */
		private Calendar startTime = null;
		/**
		 * Delay plus duration of the current step. The initial 5200 matches the first step's
		 * normal timing.
		 */
		private int totalDuration = 5200;
		/**
		 * Extra margin the watchdog allows past a step's expected end before it forces the next
		 * step.
		 */
		private final int idleDelay = 400;
		
		/**
		 * When a step ends while the animator is still active, this records the time, promotes
		 * pending views if the step finished at full alpha, and starts the next step. removeView
		 * detaches this listener before nulling the animation, so a cancelled series does not
		 * advance.
		 */
		Animation.AnimationListener animationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd( Animation animation ) {
				if( BlinkAnimator.this.animation != null ) {
					BlinkAnimator.this.startTime = Calendar.getInstance();
					if( atFullAlpha )
						moveAllToVisible();
					startNextStep();
				}
			}
			
			@Override
			public void onAnimationRepeat( Animation animation ) {}
			
			@Override
			public void onAnimationStart( Animation animation ) {}
		};
		
		/**
		 * Watchdog for a step whose end callback never arrives. It fires only if the current step
		 * started more than totalDuration + 400 ms ago; for a 500 ms step that is 900 ms.
		 * Otherwise it reposts itself after totalDuration + 500 ms. startNextStep removes and
		 * reposts it for every step, so it acts only when the series stalls.
		 */
		Runnable cycleTask = new Runnable() {
			@Override
			public void run() {
				Calendar cal = Calendar.getInstance();
				cal.add( Calendar.MILLISECOND, -(totalDuration + idleDelay) );
				if( animation != null && startTime != null && startTime.before( cal ) ) {
					moveAllToVisible();
					startNextStep();
				}
				else {
					handler.postDelayed( this, totalDuration + 500 );
				}
			}
		};
		
		/**
		 * Advances the iterator, wrapping to the first step when it is exhausted. It builds an
		 * AlphaAnimation from lastAlpha to the step's alpha and starts that one animation object
		 * on every visible view. It then updates atFullAlpha and startTime and reschedules the
		 * watchdog.
		 */
		private void startNextStep() {
			boolean startOver = false;

			// startOver is true only on the very first call of this instance. A later wrap-around
			// keeps the full 5000 ms pause of the first step.
			if( stepIterator == null || stepIterator.hasNext() == false ) {
				startOver = (stepIterator == null);
				stepIterator = steps.iterator();
			}
			AnimationStep step = (AnimationStep)stepIterator.next();
			int delay = step.delay;
			int duration = step.duration;
			float alpha = step.alpha;
			// Shortens the first wait so blinking begins 400 ms after start() instead of 5 s.
			if( startOver )
				delay = 400;
			
			// For example, the first run gives 400 + 200 = 600 ms, a middle step 300 + 200 = 500
			// ms, and a wrapped first step 5000 + 200 = 5200 ms.
			totalDuration = delay + duration;
			
			animation = new AlphaAnimation(lastAlpha, alpha);
			lastAlpha = alpha;
			animation.setStartOffset( delay );
			animation.setDuration( duration );
			animation.setAnimationListener( animationListener );
			animation.setInterpolator( new AccelerateInterpolator( 2.0f ) );			
			
			// Iterates over a copy of visibleViews rather than the set itself.
			HashSet views = new HashSet( visibleViews );
			for( Iterator itr = views.iterator(); itr.hasNext(); ) {
				View v = (View)itr.next();
				v.startAnimation( animation );
			}
			// An exact comparison is enough because every step's alpha is the literal 0 or 1.
			atFullAlpha = (alpha == 1.0);
			startTime = Calendar.getInstance();
			
			// Keeps a single pending watchdog timed to the step just started.
			handler.removeCallbacks( cycleTask );
			handler.postDelayed( cycleTask, totalDuration + 500 );
		}
		
		/**
		 * Add View to blink animation (starts the animation if the steps are already running)
		 * @param view	View to blink
		 */
		public void addView( View view ) {
			// A view added mid-step does not pick up the running animation; it starts blinking
			// with the next step. If start() has never run on this instance, the view is only
			// recorded and nothing animates.
			if( atFullAlpha )
				visibleViews.add( view );
			else
				pendingViews.add( view );
			
			// Restarts the series after removeView cancelled it for lack of views. The step
			// position and lastAlpha were kept, so it resumes where it stopped.
			if( stepIterator != null && animation == null )
				startNextStep();
		}
		
		/**
		 * Move all pending views to visible
		 */
		public void moveAllToVisible() {
			// Called at a full-alpha point, so the promoted views start with the next fade and do
			// not jump mid-step.
			visibleViews.addAll( pendingViews );
			pendingViews.clear();
		}
		
		/**
		 * Starts the series only if this instance has never run a step; later calls do nothing.
		 */
		public void start() {
			if( stepIterator == null )
				startNextStep();
		}
				
		/**
		 * Remove View from blink animation
		 * @param view	View to remove
		 */
		public void removeView( View view ) {
			// Views that were never registered are ignored. Removing the last view cancels the
			// animation, detaches the listener and drops the watchdog, but leaves the iterator in
			// place so addView can resume.
			if( visibleViews.contains( view ) || pendingViews.contains( view ) ) {
				view.clearAnimation();
				visibleViews.remove( view );
				pendingViews.remove( view );
				if( animation != null && visibleViews.size() == 0 && pendingViews.size() == 0 ) {
					animation.cancel();
					animation.setAnimationListener( null );
					handler.removeCallbacks( cycleTask );
					animation = null;
				}
			}
		}
		
		/**
		 * Iterates over copies because removeView deletes from both sets while the loop runs.
		 */
		public void stopAll() {
			for( Iterator itr = new HashSet( visibleViews ).iterator(); itr.hasNext(); ) {
				View v = (View)itr.next();
				removeView( v );
			}
			for( Iterator itr = new HashSet( pendingViews ).iterator(); itr.hasNext(); ) {
				View v = (View)itr.next();
				removeView( v );
			}
		}
				
		/**
		 * Animation step - delay, duration and alpha of one step
		 */
		class AnimationStep {
			/**
			 * Start Delay
			 */
			int delay;
			
			/**
			 * Duration
			 */
			int duration;
			
			/**
			 * Alpha at end of step
			 */
			float alpha;

			/**
			 * Constructor
			 * @param delay			Start Delay
			 * @param duration		Duration
			 * @param alpha			Alpha at end of step
			 */
			public AnimationStep( int delay, int duration, float alpha ) {
				// Plain value holder; the steps list creates every instance once.
				this.delay = delay;
				this.duration = duration;
				this.alpha = alpha;
			}
		}
	}
	
	/**
	 * Stops blinking, discards the shared animator and closes the sub cursors; call this when the
	 * list goes away so no handler callbacks stay posted.
	 */
	public void release() {
		// Stops and discards the blink animator, then closes each sub cursor. The main cursor
		// passed to the constructor is not closed here.
		stopAnimations();		
		if( cursors != null ) {
			for( Object o : cursors ) {
				((Cursor)o).close();
			}
		}
	}
	
	/**
	 * Set Parent Activity (to pass list item events)
	 * @param listActivity
	 */
	public void setActivity( MeasuredDataListActivity listActivity ) {
		// The target of the row click callbacks and of the one-time showNoDataView call in
		// getLabelText.
		this.activity = listActivity;
	}

	/**
	 * Start blink animation
	 */
	public void startAnimations() {
		// Creates the animator if it was released, then starts it only when its series has not
		// begun.
		BlinkAnimator.getInstance().start();		
	}

	/**
	 * Stop blink animations and release the animator
	 */
	public void stopAnimations() {
		// Removes every view before discarding the instance, so no animations stay on screen.
		// After this, views added to the new instance do not blink until startAnimations is called
		// again.
		BlinkAnimator.getInstance().stopAll();
		BlinkAnimator.release();
	}

	
	/**
	 * Keys expected in each object of the savedData JSON array. A missing key aborts parsing of
	 * that entry and of every entry after it.
	 */
	static final String indexIdKey = "index_id";
	static final String equipmentIdKey = "equipment_id";
	static final String serialIdKey = "serial_id";
	static final String userIdKey = "user_id";
	static final String startDateKey = "start_date_utc";
	static final String sequenceNumberKey = "sequence_number";
	
	/**
	 * Identity of one selected record. isSavedItem matches rows on the start date, sequence
	 * number, equipment id, serial id and user id; indexId is parsed but not compared.
	 */
	private class SavedItem {
		public int indexId;
		public int equipmentId;
		public String serialId;
		public int userId;
		public long startDateUtc;
		public int sequenceNumber;
		
		/**
		 * Copies the parsed fields as given.
		 */
		public SavedItem( int index_id, int equipment_id, String serial_id, int user_id, long startDateUTC, int sequence_number ) {
			indexId = index_id;
			equipmentId = equipment_id;
			serialId = serial_id;
			userId = user_id;
			startDateUtc = startDateUTC;
			sequenceNumber = sequence_number;
		}
	}
	
	
	
    // cursor columns
	private String[] columnNames = new String[] {
		"DEVICE_ID",
		"DEVICE_SERIAL_ID",
		"DEVICE_USER_ID",
		"START_DATE_UTC",
		"SEQUENCE_NUMBER",
		"START_DATE_LOCAL",
		"END_DATE_LOCAL",
		"DATA_VALUE",
		"UNIT_ID",
		"EXPONENT",
		"table_name",
		"MIN_BLOOD_PRESSURE"
	};
	
	/**
	 * Constructor
	 * @param context   Context
	 * @param curs      Cursor
	 * @param c         Sub cursors, one per list row
	 * @param autoRequery makes Cursor auto requery
	 * @param listActivity  listActivity
	 * @param savedData  Information of selected data 
	 */
	public MeasuredDataCursorAdapter(final Context context, Cursor curs, 
	        ArrayList c, boolean autoRequery, MeasuredDataListActivity listActivity, String savedData) {
    	// The main cursor fixes the row count that rowStates is sized to just below.
    	super(context, curs, autoRequery);
    	// Fixed for the adapter's lifetime. It decides which icon slots and which layout variant
    	// every detail row uses.
    	useAltLayout = Utility.hasAnyTargetDevice(listActivity);
    	// One entry per main cursor row, captured at construction: 0 means not yet decided, 1
    	// means the row shows a date header and 2 means it does not. bindDateHeader,
    	// getDateRowView, getIconRowView and isEnabled all index it by list position.
    	rowStates = new int[getCount()];
    	
    	inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    	this.listActivity = listActivity;
    	
    	indexDataInfo = listActivity.indexDataInfo;
    	
    	float density = listActivity.getResources().getDisplayMetrics().density;
    	// Converts 39 dp into pixels for the date header height set in the holder factories.
    	itemWidth = (int)(density * 39.0f); 
    	
    	// Every listed display type stores the same list. Any other type leaves cursors null and
    	// only logs, which the builders for types 0, 8, 9 and 10 can tolerate because they do not
    	// read sub cursors.
    	switch( listActivity.getDisplayType() ) {
    	case 1:
    		cursors = c;
    		break;
    	case 2:
    	case 3:
    	case 4:
    	case 5:
    	case 6:
    		cursors = c;
    		break;
    	case 7:
    		cursors = c;
    		break;
    	case 11:
    	case 12:
    		cursors = c;
    		break;

    	default:
    		DebugLog.logWarning( logTag, "Invalid Display Type:"+ listActivity.getDisplayType() );
    		break;
    	}

    	// Parse information
        if( TextUtils.isEmpty( savedData ) == false ) {
        	// Any JSONException, such as a missing key or a wrong value type, ends parsing
        	// silently and keeps the items already added. A null or empty savedData leaves
        	// savedItems empty.
        	try {
        		JSONArray j = new JSONArray( savedData );
        		
        		for( int i=0; i<j.length(); i++ ) {
        			JSONObject o = j.getJSONObject( i );
        			
        			int index_id = o.getInt( indexIdKey );
        			int equipment_id= o.getInt( equipmentIdKey );
        			String serial_id = o.getString( serialIdKey );
        			int user_id = o.getInt( userIdKey );
        			long startDateUTC = o.getLong( startDateKey );
        			int seq_number = o.getInt( sequenceNumberKey );
        			
        			savedItems.add( new SavedItem( index_id, equipment_id, serial_id, user_id, startDateUTC, seq_number ) );        			
        		}
        		
        	}
        	catch( JSONException e ) {
        		
        	}
        }
    }

	/**
	 * Is display type visible?
	 * Method checks if data equipment includes type
	 * @param c			Cursor
	 * @param type		Item index type
	 * @return			true if index type present.
	 */
	private boolean isTypeVisible( Cursor c, int type ) {
		// Reads DEVICE_ID from the cursor's current row, expands it into the equipment's type
		// array and reports whether type is in it. Callers pass the sub cursor after a formatter
		// has moved it to the record in question.
		int mainEquipmentIdVal = c.getInt( c.getColumnIndexOrThrow( "DEVICE_ID" ) );
		int mainAndSubEquipmentIds[] = DataUtil.getEquipmentIntArray( mainEquipmentIdVal );
		boolean isVisible = MeasuredDataListActivity.containsType( mainAndSubEquipmentIds, type );
		return isVisible;
	}
	
	/**
	 * Is row item for specified equipment, selected?
	 * @param c			Cursor
	 * @param neededEquipmentId	Specified equipment ID
	 * @return			true if specified equipment is slected
	 */
	private boolean isSavedItem( Cursor c, int neededEquipmentId ) {
		
		// The identity comes from the main cursor's current row, but the equipment id is passed in
		// because callers take it from the sub cursor's first record.
		String serialId = c.getString( (c.getColumnIndexOrThrow( "DEVICE_SERIAL_ID" )) );
		int userId = c.getInt( (c.getColumnIndexOrThrow( "DEVICE_USER_ID" ) ) );		
		int seqNumber = c.getInt( c.getColumnIndexOrThrow( "SEQUENCE_NUMBER" ) );
		long startDateUTC = c.getLong( (c.getColumnIndexOrThrow( "START_DATE_UTC" ) ) );
		
		// A zero start date never counts as selected, even if a saved item also holds zero.
		if( startDateUTC == 0 )
			return false;

		
		// Linear scan; the first full match wins.
		Iterator itr = savedItems.iterator();
		while( itr.hasNext() ) {
			SavedItem item = (SavedItem)itr.next();
			 
			 if( item.startDateUtc == startDateUTC && item.sequenceNumber == seqNumber && item.equipmentId == neededEquipmentId &&
					 item.serialId.equals( serialId ) && item.userId == userId )
				 return true;
		}
		return false;
	}

	/**
	 * Assign callback listener to be notified when list item is clicked by user 
	 * @param item		View (List item) to which click listener set
	 * @param listItemPosition	List item position
	 * @param parent	ViewGroup
	 */
    private void setItemClickListener( View item, final int listItemPosition, final ViewGroup parent ) {

    	// The listener goes on an inner view of the row, not the row itself. It briefly disables
    	// the view against repeated taps and forwards the position and parent captured when the
    	// row was bound.
    	View v = item.findViewById( 2131361817 );
    	v.setOnClickListener( new View.OnClickListener() {
    		@Override
    		public void onClick( final View view ) {
    			DebugLog.logUser( logTag, "onClick() Start - data list clicked" );
    			Utility.disableViewTemporarily( view );
    			
    			if( activity != null ) {
    				activity.onListItemClick( listItemPosition, parent );
    			}

    			DebugLog.logUser( logTag, "onClick() End - data list clicked" );
    		}
    	} );
	}

	/**
	 * Set indicator image on list item
	 * @param indexCode	code string, integer value of indexID, empty string or non-integer string
	 * @param position	Index of the image to show (-1 for the first one)
	 * @param viewHolder	viewHolder Used to hold pointers to views
	 * @param highlight		Highlight Is highlighted or not (blinking animation)
	 */
	private void setIndicatorImage( String indexCode, int position, DetailRowHolder viewHolder, boolean highlight ) {

		// Picks the indicator image from the parsed code and a position taken from vital 37. Codes
		// 0 and -1, where -1 is getVitalValue's missing result, leave the icon untouched. A
		// non-numeric code shows a fixed image and never blinks. Otherwise position -1 shows the
		// first entry, positions 0 to 8 index the table, and larger values keep the default. For
		// example, code "5" with position 2 shows the third entry.
		int image = 2131231379;
		int imgs[] = { 
				2131231371,
				2131231371,
				2131231373,
				2131231374,
				2131231375,
				2131231376,
				2131231377,
				2131231378,
				2131231379,
		};
		
		// Unparseable text, including the empty string, becomes Integer.MIN_VALUE.
		int code = parseIndexCode( indexCode );
		
		if( code == 0 || code == -1 )  {
			return;
		}
		else if( code == Integer.MIN_VALUE ) {
			image = 2131231384;
		}
		else {
			if( position == -1 ) {
				image = imgs[0];
			}
			else if( position < 9 ) {
				image = imgs[position];
			}
		}
		
		ImageView imageView;
		// The alternate layout shows the indicator in the monitor slot instead of the indicator
		// slot.
		if( useAltLayout ) {
			imageView = viewHolder.iconMonitor;
		}
		else {
			imageView = viewHolder.iconIndicator;
		}

		imageView.setImageResource( image );
		// Only rows of a saved selection blink. Any other binding removes the view from the
		// animator, since a recycled view may still be registered from an earlier row.
		if( code != Integer.MIN_VALUE && highlight )
			startBlink( imageView );

		if( !highlight )
			stopBlink( imageView );
	}

	
	/**
	 * Views of the detail row layout built by createDetailHolder and stored as the row's tag, so
	 * getBasicView can recognise reusable rows.
	 */
	private static class DetailRowHolder {
		TextView dateHeader;
		TextView dateTextLine1;	// text showing date,time
		TextView dateTextLine2;
		TextView step1;
		TextView step2;
		TextView step3;
		ImageView iconPP;
		ImageView iconCloud;
		ImageView iconMonitor;
		ImageView iconSite;
		ImageView iconWS;
		ImageView iconIndicator;
		View newIcon;
		LinearLayout listItem;
		View assignedIcon;
		
	}
	
	/**
	 * Gives bindDateHeader one set of views regardless of row type. The mappings differ: the
	 * simple row swaps its two date lines, and the sub-level row uses its dateView as the
	 * shown-with-header view and its dateText layout as the list item.
	 */
	private static class RowViews {
		TextView titleView;
		TextView titleLine2View;
		
		TextView dateView;
		View assignedView;
		LinearLayout listItem;
		RowViews( DetailRowHolder h ) {
			titleView = h.dateTextLine1;
			titleLine2View = h.dateTextLine2;
			
			dateView = h.dateHeader;
			assignedView = h.newIcon;
			listItem = h.listItem;
		}
		RowViews( SubLevelRowHolder h ) {
			titleView = h.dateTextLine1;
			titleLine2View = h.dateTextLine2;
			
			dateView = h.dateHeader;
			assignedView = h.dateView;
			listItem = h.dateText;
		}
		RowViews( SimpleRowHolder h ) {
			titleView = h.dateTextLine2;
			titleLine2View = h.dateTextLine1;
			
			dateView = h.dateHeader;
			assignedView = h.newIcon;
			listItem = h.listItem;
		}
		RowViews( SpO2RowHolder h ) {
			titleView = h.dateTextLine1;
			titleLine2View = h.dateTextLine2;
			
			dateView = h.dateHeader;
			assignedView = h.newIcon;
			listItem = h.listItem;
		}
	}
	
	/**
	 * Views of the sub-level layout: four value and level pairs next to the date views.
	 */
	private static class SubLevelRowHolder {
		TextView dateHeader;
		TextView dateTextLine1;	// text showing date,time
		TextView dateTextLine2;
		TextView value1;
		TextView level1;
		TextView value2;
		TextView level2;
		TextView value3;
		TextView level3;
		TextView value4;
		TextView level4;
		View dateView;
		LinearLayout dateText;
	}
	
	/**
	 * Views of the two-value layout filled by getMultiRowView; levelHeader is shown or hidden
	 * along with the level text.
	 */
	private static class SimpleRowHolder {
		TextView dateHeader;
		TextView dateTextLine1;	// text showing date,time
		TextView dateTextLine2;
		TextView systole;
		TextView diastole;
		LinearLayout levelHeader;
		View newIcon;
		LinearLayout listItem;
	}
	
	/**
	 * Views of the layout filled by getSimpleRowView, with one main value and one pulse field.
	 */
	private static class SpO2RowHolder {
		TextView dateHeader;
		TextView dateTextLine1;	// text showing date,time
		TextView dateTextLine2;
		TextView value;
		TextView pulse;
		View newIcon;
		LinearLayout listItem;
	}

	/**
	 * Per-row header cache sized in the constructor.
	 */
	private int[] rowStates;
	/**
	 * Set once from Utility.hasAnyTargetDevice in the constructor.
	 */
	private boolean useAltLayout;
	
	
	/**
	 * Left empty because getView is overridden and does all binding itself.
	 */
	@Override
	public void bindView( View view, Context context, Cursor cursor ) {
	}
	@Override
	public Cursor getCursor() {
		return super.getCursor();
	}

	/**
	 * Dispatches on the activity's display type. For types 2 and 3, more than two vital types
	 * gives the sub-level view and any other count ends in the multi-row view. Types 4, 5, 6, 11
	 * and 12 also use the multi-row view, and unknown types return null.
	 */
	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		
		switch( listActivity.getDisplayType() ) {
		case 0:
		case 8:
		case 9:
			return getDateRowView( position, convertView, parent );
			
		case 1:
			return getBasicView( position, convertView, parent );
			
		case 2:
		case 3:
			if( MeasuredDataListActivity.vitalTypes.length > 2 )
				return getSubLevelView( position, convertView, parent );
			else if( MeasuredDataListActivity.vitalTypes.length == 2 )
				return getMultiRowView( position, convertView, parent );
			break;
			
		case 4:
		case 5:
		case 6:
		case 11:
		case 12:
			break;
			
		case 7:
			return getSimpleRowView( position, convertView, parent );

		case 10:
			return getIconRowView( position, convertView, parent );
			
		default:
			DebugLog.logWarning( logTag, "Invarid Display Type:"+ listActivity.getDisplayType() );
			return null;
		}
		
		return getMultiRowView( position, convertView, parent );
	}
	
	/**
	 * 1項目用表示
	 * @param position		List item(row) position.
	 * @param convertView	Current row view. null if to be newly created.
	 * @param parent
	 * @return				Row view
	 */
	private View getBasicView( int position, View convertView, ViewGroup parent ) {
		// Binds a detail row. It resets all icons, sets the date header, reads this row's sub
		// cursor into a table_name map, fills up to three values, and then sets pair, flag and
		// indicator icons. Blinking is enabled only when the row matches the saved selection.
		View row;
		DetailRowHolder holder;
		Cursor c = getCursor();
		c.moveToPosition( position );
		// Reuse only when the tag is a DetailRowHolder, because the other builders tag their rows
		// with different holders or an Integer.
		if( convertView != null && convertView.getTag() instanceof DetailRowHolder ) {
			// Use Exist Rows.
			row = convertView;
			holder = (DetailRowHolder)row.getTag();
		}
		else {
			// Create new Rows.
			row = inflater.inflate( 2131558832, null );
			LinearLayout withImage = (LinearLayout)row.findViewById( 2131362072 );
			LinearLayout withoutImage = (LinearLayout)row.findViewById( 2131362073 );
			LinearLayout imageCol1 = (LinearLayout)row.findViewById( 2131361900 );
			LinearLayout imageCol2 = (LinearLayout)row.findViewById( 2131361901 );
			// Visibility is set only at inflation because useAltLayout never changes, so reused
			// rows already have the right variant.
			if( useAltLayout ) {
				withImage.setVisibility( View.GONE );
				withoutImage.setVisibility( View.VISIBLE );
				imageCol1.setVisibility( View.VISIBLE );
				imageCol2.setVisibility( View.VISIBLE );
			}
			else {
				withImage.setVisibility( View.VISIBLE );
				withoutImage.setVisibility( View.GONE );
				imageCol1.setVisibility( View.GONE );
				imageCol2.setVisibility( View.GONE );
			}
			holder = createDetailHolder( row );
			row.setTag( holder );
		}
		
		// Recycled rows keep the previous row's images and may still be registered with the blink
		// animator, so every icon is reset and unregistered before rebinding.
		holder.iconPP.setImageResource( 2131231383 );
		holder.iconCloud.setImageResource( 2131231384 );
		holder.iconMonitor.setImageResource( 2131231384 );
		holder.iconSite.setImageResource( 2131231384 );
		holder.iconWS.setImageResource( 2131231384 );
		holder.iconIndicator.setImageResource( 2131231384 );

		stopBlink( holder.iconCloud );
		stopBlink( holder.iconMonitor );
		stopBlink( holder.iconSite );
		stopBlink( holder.iconWS );
		stopBlink( holder.iconIndicator );
		
		// Setting Date String.
		bindDateHeader( c, position, new RowViews( holder ), false );
		
		// Sub cursor for this position; getVitalValue and formatValue move it, so later reads
		// reposition it first.
		Cursor subC = (Cursor)cursors.get( position );
		Map tableRows = mapTableNames( subC );
		
		// Vital 37 chooses the indicator image position in setIndicatorImage; -1 means the record
		// is absent.
		int vitalData37 = getVitalValue( 37, tableRows, subC );

		boolean hasPairIcon;
		if( useAltLayout ) {
			// Mode bit 1 comes from vital 38. Equipment whose info supports opp data in mode 1 has
			// its opp value cleared when that bit is not set, so no pair icon appears.
			boolean modeBit1 = Utility.isModeBit1Set( getVitalValue( 38, tableRows, subC ) );
			int oppData = getVitalValue( 35, tableRows, subC );

			subC.moveToFirst();
			int equipmentId = subC.getInt( subC.getColumnIndexOrThrow( "DEVICE_ID" ) );
			EquipmentInfo info = Utility.getEquipmentInfoById( equipmentId );
			if( info != null && info.isOppDataSupported() && info.getOppDataMode() == 1 && !modeBit1 ) {
				oppData = 0;
			}

			boolean isSavedItem = isSavedItem( c, equipmentId );
			if( modeBit1 )
				holder.iconPP.setImageResource( 2131231368 );
			else
				holder.iconPP.setImageResource( 2131231383 );
			hasPairIcon = setPairIcon( holder, oppData, getVitalValue( 51, tableRows, subC ), isSavedItem );
		}
		else {
			hasPairIcon = false;
		}

		// Moves back to the first record because the getVitalValue calls above left the cursor on
		// other records.
		subC.moveToFirst();
		int equipmentId = subC.getInt( subC.getColumnIndexOrThrow( "DEVICE_ID" ) );

		boolean keepDash = Utility.isDashDisplayEquipment( equipmentId );
		int measureMode = getVitalValue( 38, tableRows, subC );
		boolean isMealData;
		// -1 means vital 38 is absent, in which case no mode-based icon change happens.
		if( measureMode != -1 ) {
			long mode = measureMode;
			isMealData = Utility.isMeasurementModeSupported( mode );
			if( Utility.isSpecificEquipment( equipmentId ) && Utility.isModeBit4Set( mode ) )
				holder.iconPP.setImageResource( 2131231368 );
		}
		else {
			isMealData = false;
		}

		// Meal-capable data makes the first icon column visible and overrides any icon chosen
		// above.
		if( isMealData ) {
			LinearLayout layout = (LinearLayout)row.findViewById( 2131361900 );
			layout.setVisibility( View.VISIBLE );
			holder.iconPP.setImageResource( 2131231382 );
		}

		// Fills only the first three entries of the activity's vital types, and skips types whose
		// record is missing from this row.
		for( int i=0; i<3; i++ ) {
			String key = "VITAL_" + String.valueOf( MeasuredDataListActivity.vitalTypes[i] );
			
			if( tableRows.containsKey( key ) ) {
				String vitalDataString = formatValue( subC, (Integer)tableRows.get( key ), MeasuredDataListActivity.vitalTypes[i] );
				
				setBloodPulseValue( vitalDataString, MeasuredDataListActivity.vitalTypes[i], holder, keepDash );
			}
		}
		
		int vitalData8 = getVitalValue( 8, tableRows, subC );
		int vitalData7 = getVitalValue( 7, tableRows, subC );
		int vitalData4 = getVitalValue( 4, tableRows, subC );
		
		// Vitals 8, 7 and 4 feed needsHighlight; -1 marks an absent record.
		ValueTriple valueTriple = new ValueTriple( vitalData8, vitalData7, vitalData4 );

		// Set Flag images
		boolean isSavedItem = isSavedItem( c, equipmentId );
		// modeBit4 is true only for equipment accepted by isSpecificEquipment and a mode with bit
		// 4 set; it is passed to setFlagIcon as onlySystomeData.
		boolean modeBit4 = Utility.isSpecificEquipment( equipmentId ) && Utility.isModeBit4Set( measureMode );
		setFlagIcon( holder, valueTriple, Utility.isOcrCategory( equipmentId ), isSavedItem, hasPairIcon, modeBit4 );

		// The indicator is drawn when there is no pair icon, or the mode-bit-4 case applies, and
		// the equipment is not OCR, generic or ECG. findHighlightedPosition applies the same
		// equipment checks.
		if( ( !hasPairIcon || modeBit4 ) &&
				!Utility.isOcrCategory( equipmentId ) && !Utility.isGenericEquipment( equipmentId ) && !EcgUtil.isEcgEquipment( equipmentId ) ) {
			setIndicatorImage( String.valueOf( getVitalValue( 6, tableRows, subC ) ), vitalData37, holder, isSavedItem );
		}
		
		setItemClickListener( row, position, parent );
		
		return row;
	}
	
	
	/**
	 * Values of vitals 8, 7 and 4 for one row, where Integer.MIN_VALUE and negatives mean no
	 * usable value.
	 */
	private static class ValueTriple {
		int vital8Value;
		int vital7Value;
		int vital4Value;
		public ValueTriple( int vital8Value, int vital7Value, int vital4Value ) {
			this.vital8Value = vital8Value;
			this.vital7Value = vital7Value;
			this.vital4Value = vital4Value;
		}
	}
	/**
	 * OCR equipment never needs a highlight. Otherwise a usable vital 8 other than 1 sets the
	 * highlight. A usable vital 7 other than 0 sets it unless pair data is present and
	 * onlySystomeData is false. A usable vital 4 other than 0 or 1 returns true at once. For
	 * example, (1, 0, 2) gives true through vital 4, and (1, 3, 0) with pair data present and
	 * onlySystomeData false gives false.
	 */
	private boolean needsHighlight( ValueTriple valueTriple, boolean isOCRCategory, boolean oppDataContains, boolean onlySystomeData ) {
		boolean highlight = false;
		if( !isOCRCategory ) {
			if( valueTriple != null ) {
				if( valueTriple.vital8Value != Integer.MIN_VALUE && valueTriple.vital8Value > -1 ) {
					if( valueTriple.vital8Value != 1 ) {
						highlight = true;
					}
				}
				if( valueTriple.vital7Value != Integer.MIN_VALUE && valueTriple.vital7Value > -1 ) {
					if( valueTriple.vital7Value != 0 ) {
						if( !(oppDataContains && onlySystomeData == false) ) {
							highlight = true;
						}
					}
				}
				if( valueTriple.vital4Value != Integer.MIN_VALUE && valueTriple.vital4Value > -1 ) {
					if( valueTriple.vital4Value != 0 ) {
						if( valueTriple.vital4Value != 1 ) {
							return true;
						}
					}
				}
			}
		}
		return highlight;
	}
	
	/**
	 * Shows the flag image in the cloud slot for the alternate layout or the WS slot otherwise,
	 * and returns whether the flag is needed. It blinks only for a saved row; an unselected row is
	 * unregistered from the animator.
	 */
	private boolean setFlagIcon( DetailRowHolder holder, ValueTriple valueTriple, boolean isOCRCategory, boolean highlight, boolean oppDataContains, boolean onlySystomeData ) {
		boolean needsHighlight = needsHighlight( valueTriple, isOCRCategory, oppDataContains, onlySystomeData );
		
		ImageView flagImage = useAltLayout ?  holder.iconCloud : holder.iconWS;
		if( needsHighlight ) {
			flagImage.setImageResource( 2131231370 );
			if( highlight )
				startBlink( flagImage );
		}
		else {
			flagImage.setImageResource( 2131231384 );
		}
		
		if( !highlight )
			stopBlink( flagImage );
		
		return needsHighlight;
	}
	
	/**
	 * Maps each record's table_name to its position in the cursor. A duplicate name keeps the last
	 * position, an empty cursor gives an empty map, and the cursor is left past its last record.
	 */
	private Map mapTableNames( Cursor c ) {
		Map tableRows = new HashMap();
        boolean hasNext = c.moveToFirst();
        int pos = 0;
        while( hasNext ) {
        	tableRows.put( c.getString( c.getColumnIndex( "table_name" ) ), pos++ );
			hasNext = c.moveToNext();
		}
		return tableRows;
	}
	
	/**
	 * cursorの指定されたカラムの値取得
	 */
	private int getVitalValue( int type, Map tableRows, Cursor subC ) {
		String key = "VITAL_" + type;
		
		if( tableRows.containsKey( key ) ) {
			int pos = (Integer)( tableRows.get( key ) );
			subC.moveToPosition( pos );
			
			int intColumnIdx = subC.getColumnIndexOrThrow( "DATA_VALUE" );
			
			return subC.getInt( intColumnIdx );
		}
		else {
			return -1;
		}
	}
	
	/**
	 * Non-numeric input, including the empty string used for "-", is passed as Integer.MIN_VALUE.
	 * The level text is looked up with the current indexCode. The first non-empty label per
	 * adapter makes the activity show its no-data view, and hintShown stops any repeat.
	 */
	private String getLabelText( String valueVal ) {
		int value = Integer.MIN_VALUE;
		try {
			value = Integer.parseInt( valueVal );
		} catch( NumberFormatException e ) {
		}

		String txt = MeasuredDataListActivity.getLevelText( value, indexCode );
		
		if( hintShown == false && TextUtils.isEmpty( txt ) == false ) {
			activity.showNoDataView( indexCode );
			hintShown = true;
		}
		
		return txt;
	}


	/**
	 * Integer.MIN_VALUE is the sentinel for text that does not parse, including the empty string.
	 */
	private int parseIndexCode( String indexCode ) {
		try {
			return Integer.parseInt( indexCode );
		} catch( NumberFormatException e ) {
			return Integer.MIN_VALUE;
		}
	}
	
	

	private void setIndexCode( int indexCode ) {
		this.indexCode = indexCode;
	}
	
	/**
	 * Goes through getInstance, so a released animator is recreated with an empty view set.
	 */
	private void startBlink( View view ) {
		BlinkAnimator.getInstance().addView( view );
	}
	
	private void stopBlink( View view ) {
		BlinkAnimator.getInstance().removeView( view );
	}
	
	/**
	 * Codes 1028, 1029 and 1030 date rows by END_DATE_LOCAL; every other code uses
	 * START_DATE_LOCAL. The answer depends on the indexCode left by the last formatter.
	 */
	private String getDateColumn() {
		if( indexCode == 1028 ||
			indexCode == 1029 ||
			indexCode == 1030 )
				return columnNames[6];
			else
				return columnNames[5];
	}
	
	/**
	 * The getView overrides never call this; it inflates the same layout that getDateRowView uses.
	 */
	@Override
	public View newView( Context context, Cursor cursor, ViewGroup parent ) {
		return inflater.inflate( 2131558841, null );
	}
	
	/**
	 * Blanks all eight value and level fields of a recycled sub-level row, so codes missing from
	 * the new row do not show old text.
	 */
	private void clearSubValues( View row ) {
		((TextView)row.findViewById( 2131361921 ) ).setText( "" );
		((TextView)row.findViewById( 2131361920 ) ).setText( "" );
		
		((TextView)row.findViewById( 2131361963 ) ).setText( "" );
		((TextView)row.findViewById( 2131361962 ) ).setText( "" );
		
		((TextView)row.findViewById( 2131362037 ) ).setText( "" );
		((TextView)row.findViewById( 2131362036 ) ).setText( "" );
		
		((TextView)row.findViewById( 2131363130 ) ).setText( "" );
		((TextView)row.findViewById( 2131363129 ) ).setText( "" );
	}
	
	/**
	 * Find the highlighted item
	 * 
	 * @return	Highlighted Item index
	 */
	public int findHighlightedPosition() {
		
		// Returns the first row that matches the saved selection and either needs a flag highlight
		// or has an indicator code, repeating getBasicView's rules without building views. It
		// returns -1 when there are no saved items or no row qualifies, and it leaves the main
		// cursor moved.
		if( savedItems == null || savedItems.size() == 0 )
			return -1;
		
		Cursor c = getCursor();
		int rows = c.getCount();
		for( int position=0; position<rows; position++ ) {
			c.moveToPosition( position );

			Cursor subC = (Cursor)cursors.get( position );
			Map tableRows = mapTableNames( subC );
			subC.moveToFirst();
			
			int equipmentId = subC.getInt( subC.getColumnIndexOrThrow( "DEVICE_ID" ) );

			int vitalData8 = getVitalValue( 8, tableRows, subC );
			int vitalData7 = getVitalValue( 7, tableRows, subC );
			int vitalData4 = getVitalValue( 4, tableRows, subC );

			ValueTriple valueTriple = new ValueTriple( vitalData8, vitalData7, vitalData4 );
			boolean isSavedItem = isSavedItem( c, equipmentId );
			
			boolean modeBit1 = Utility.isModeBit1Set( getVitalValue( 38, tableRows, subC ) );
			int oppData = getVitalValue( 35, tableRows, subC );

			EquipmentInfo info = Utility.getEquipmentInfoById( equipmentId );
			if( info != null && info.isOppDataSupported() && info.getOppDataMode() == 1 && !modeBit1 ) {
				oppData = 0;
			}
			
			// Matches the condition under which setPairIcon shows an icon: opp data 1 or vital 51
			// equal to 1.
			boolean hasPairData = oppData == 1 || getVitalValue( 51, tableRows, subC ) == 1;
			int measureMode = getVitalValue( 38, tableRows, subC );
			boolean modeBit4 = Utility.isSpecificEquipment( equipmentId ) && Utility.isModeBit4Set( measureMode );
			
			boolean highlight = needsHighlight( valueTriple, Utility.isOcrCategory( equipmentId ), hasPairData, modeBit4 );
			boolean hasValidIndexCode = true;
			int code;
			// The short-circuit assigns code only when the equipment checks fail, and the
			// MIN_VALUE test sees only that assigned code. A code of 0 or unparseable text counts
			// as no indicator.
			if( Utility.isOcrCategory( equipmentId ) || Utility.isGenericEquipment( equipmentId ) || EcgUtil.isEcgEquipment( equipmentId )
					|| ( code = parseIndexCode( String.valueOf( getVitalValue( 6, tableRows, subC ) ) ) ) == 0
					|| code == Integer.MIN_VALUE ) {
				hasValidIndexCode = false;
			}
			
			// A row that is not in the saved selection never qualifies, however its values look.
			if( (highlight || hasValidIndexCode) && isSavedItem )
				return position;
			
		}
		
		return -1;
	}
	
	/**
	 * Looks up every detail view once and fixes the date header's height to itemWidth. The
	 * assigned icon is whichever of the two layout variants is visible under useAltLayout.
	 */
	private DetailRowHolder createDetailHolder( View row ) {
		DetailRowHolder holder = new DetailRowHolder(); 
		
		holder.dateHeader = (TextView)row.findViewById( 2131361797 );
		holder.dateHeader.setLayoutParams( new LinearLayout.LayoutParams( android.view.ViewGroup.LayoutParams.WRAP_CONTENT, itemWidth ) );
		holder.dateTextLine1 = (TextView)row.findViewById( 2131361808 );
		holder.dateTextLine2 = (TextView)row.findViewById( 2131361806 );
		
		holder.step1 = (TextView)row.findViewById( 2131361812 );
		holder.step2 = (TextView)row.findViewById( 2131361813 );
		holder.step3 = (TextView)row.findViewById( 2131361814 );
		
		holder.iconPP = (ImageView)row.findViewById( 2131362918 );
		holder.iconCloud = (ImageView)row.findViewById( 2131362920 );
		holder.iconMonitor = (ImageView)row.findViewById( 2131362921 );
		holder.iconSite = (ImageView)row.findViewById( 2131362922 );
		holder.iconWS = (ImageView)row.findViewById( 2131362923 );
		holder.iconIndicator = (ImageView)row.findViewById( 2131362924 );
		
		holder.newIcon = row.findViewById( 2131363015 );
		
		holder.listItem = (LinearLayout)row.findViewById( 2131361817 );
		if( useAltLayout )
			holder.assignedIcon = row.findViewById( 2131362073 );
		else
			holder.assignedIcon = row.findViewById( 2131362072 );
		
		// On one device model named by Build.MODEL, text sizes are reduced and padding is scaled
		// by density with rounding: at density 2.0, 15 dp gives (int)(30.5) = 30 px.
		if( Build.MODEL.equals( "Nexus 7" ) ) {
			// Smaller text sizes and a fixed icon column width on Nexus 7
			
			float density = listActivity.getResources().getDisplayMetrics().density;

			holder.dateHeader.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14.0f );
			holder.dateHeader.setPadding( (int)(15 * density + 0.5f ), (int)(10 * density + 0.5f), 0, (int)(5 * density + 0.5f ) );
			
			holder.dateTextLine1.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 12.0f );
			holder.dateTextLine2.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 12.0f );
			
			holder.step1.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 17.0f );
			holder.step2.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 17.0f );
			holder.step3.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 17.0f );
			
			// Gives the assigned icon a fixed width of 80 dp in pixels, filling the parent's
			// height.
			int view_width = (int)(listActivity.getResources().getDisplayMetrics().density * 80.0f);
			holder.assignedIcon.setLayoutParams( new FrameLayout.LayoutParams( view_width, FrameLayout.LayoutParams.MATCH_PARENT ) );
		}
		return holder;
	}
	/**
	 * Looks up the views of the two-value layout once per inflated row and sizes the date header
	 * like the detail row.
	 */
	private SimpleRowHolder createSimpleHolder( View row ) {
		SimpleRowHolder holder = new SimpleRowHolder();
		
		holder.dateHeader = (TextView)row.findViewById( 2131361797 );
		holder.dateHeader.setLayoutParams( new LinearLayout.LayoutParams( android.view.ViewGroup.LayoutParams.WRAP_CONTENT, itemWidth ) );
		
		holder.dateTextLine1 = (TextView)row.findViewById( 2131361808 );
		holder.dateTextLine2 = (TextView)row.findViewById( 2131361806 );
		holder.systole = (TextView)row.findViewById( 2131361919 );
		holder.diastole = (TextView)row.findViewById( 2131363135 );
		holder.levelHeader = (LinearLayout)row.findViewById( 2131363133 );
		holder.newIcon = row.findViewById( 2131363015 );
		holder.listItem = (LinearLayout)row.findViewById( 2131361817 );
		
		return holder;
	}
	/**
	 * The two date ids are swapped compared with the other holders, so through RowViews the title
	 * lands in the same view the simple row uses for its title. This holder leaves the date
	 * header's height unchanged.
	 */
	private SpO2RowHolder createSpO2Holder( View row ) {
		SpO2RowHolder holder = new SpO2RowHolder();
		holder.dateHeader = (TextView)row.findViewById( 2131361797 );
		
		holder.dateTextLine2 = (TextView)row.findViewById( 2131361808 );
		holder.dateTextLine1 = (TextView)row.findViewById( 2131361806 );
		holder.value = (TextView)row.findViewById( 2131363413 );
		holder.pulse = (TextView)row.findViewById( 2131363517 );
		holder.newIcon = row.findViewById( 2131363015 );
		holder.listItem = (LinearLayout)row.findViewById( 2131361817 );
		
		return holder;
	}
	/**
	 * Looks up the four value and level pairs; clearSubValues blanks these same ids on reuse.
	 */
	private SubLevelRowHolder createSubLevelHolder( View row ) {
		SubLevelRowHolder holder = new SubLevelRowHolder();
		holder.dateHeader = (TextView)row.findViewById( 2131361797 );
		holder.dateHeader.setLayoutParams( new LinearLayout.LayoutParams( android.view.ViewGroup.LayoutParams.WRAP_CONTENT, itemWidth ) );
		holder.dateTextLine1 = (TextView)row.findViewById( 2131361808 );
		holder.dateTextLine2 = (TextView)row.findViewById( 2131361806 );
		
		holder.value1 = (TextView)row.findViewById( 2131361921 );
		holder.level1 = (TextView)row.findViewById( 2131361920 );
		holder.value2 = (TextView)row.findViewById( 2131361963 );
		holder.level2 = (TextView)row.findViewById( 2131361962 );
		holder.value3 = (TextView)row.findViewById( 2131362037 );
		holder.level3 = (TextView)row.findViewById( 2131362036 );
		holder.value4 = (TextView)row.findViewById( 2131363130 );
		holder.level4 = (TextView)row.findViewById( 2131363129 );
		holder.dateView = row.findViewById( 2131363015 );
		holder.dateText = (LinearLayout)row.findViewById( 2131361817 );
		
		return holder;
	}
	
	/**
	 * Codes 1, 2 and 3 fill the three step fields. A lone "-" is blanked unless the equipment
	 * keeps dashes. Other codes are only logged.
	 */
	private void setBloodPulseValue( String vitalDataString, int indexCode, DetailRowHolder holder, boolean keepDash ) {
		switch( indexCode ) {
		case 1:
			if( !keepDash && vitalDataString.equals( "-" ) )
				vitalDataString = "";
			holder.step1.setText( vitalDataString );
			break;
		case 2:
			if( !keepDash && vitalDataString.equals( "-" ) )
				vitalDataString = "";
			holder.step2.setText( vitalDataString );
			break;
		case 3:
			if( !keepDash && vitalDataString.equals( "-" ) )
				vitalDataString = "";
			holder.step3.setText( vitalDataString );
			break;
		default:
			DebugLog.logVerboseLogcat( logTag, "vitalDataBloodPulseSet() indexCode: default case" );
			break;
		}
	}
	
	/**
	 * Level codes put their label text, obtained through getLabelText, into the diastole field and
	 * show the level header only when the activity found level data. Value codes write to the
	 * systole field, replacing "-" with the code's placeholder. Codes not listed are only logged.
	 */
	private void setLabelOnly( String vitalDataString, int indexCode, SimpleRowHolder holder ) {
		switch( indexCode ) {
		case 258:
		case 265:
		case 266:
		case 271:
		case 282:
		case 304:
		case 306:
			if( vitalDataString.equals( "-" ) )
				vitalDataString = "";
			holder.diastole.setText( getLabelText( vitalDataString ) );
			holder.levelHeader.setVisibility( ( listActivity.levelDataFound ) ? View.VISIBLE : View.GONE );
			break;
			
		case 259:
		case 261:
		case 262:
		case 264:
			if( vitalDataString.equals( "-" ) )
				vitalDataString = PanelUtils.getPlaceholderText( indexCode );
			holder.systole.setText( vitalDataString );
			break;
		case 281:
		case 292:
			if( vitalDataString.equals( "-" ) )
				vitalDataString = PanelUtils.getPlaceholderText( indexCode );
			holder.systole.setText( vitalDataString );
			break;
		case 303:
		case 305:
			if( vitalDataString.equals( "-" ) )
				vitalDataString = PanelUtils.getPlaceholderText( indexCode );
			holder.systole.setText( vitalDataString );
			break;
		default:
			DebugLog.logVerboseLogcat( logTag, "vitalDataSetLebelOnly() indexCode: default case" );
			break;
		}
	}
	
	/**
	 * Codes come in value and level pairs across four columns. Values replace "-" with the
	 * placeholder plus three spaces, and levels blank "-" before converting the number to label
	 * text.
	 */
	private void setSubAndLevel( String vitalDataString, int indexCode, SubLevelRowHolder holder ) {
		switch( indexCode ) {
		case 261:
		case 281:
			if( vitalDataString.equals( "-" ) )
				vitalDataString = PanelUtils.getPlaceholderText( indexCode ) + "   ";
			holder.value1.setText( vitalDataString );
			break;
		case 266:
		case 282:
			if( vitalDataString.equals( "-" ) )
				vitalDataString = "";
			holder.level1.setText( getLabelText( vitalDataString ) );
			break;
		case 275:
		case 283:
			if( vitalDataString.equals( "-" ) )
				vitalDataString = PanelUtils.getPlaceholderText( indexCode ) + "   ";
			holder.value2.setText( vitalDataString );
			break;
		case 276:
		case 284:
			if( vitalDataString.equals( "-" ) )
				vitalDataString = "";
			holder.level2.setText( getLabelText( vitalDataString ) );
			break;
		case 277:
		case 285:
			if( vitalDataString.equals( "-" ) )
				vitalDataString = PanelUtils.getPlaceholderText( indexCode ) + "   ";
			holder.value3.setText( vitalDataString );
			break;
		case 278:
		case 286:
			if( vitalDataString.equals( "-" ) )
				vitalDataString = "";
			holder.level3.setText( getLabelText( vitalDataString ) );
			break;
		case 279:
		case 287:
			if( vitalDataString.equals( "-" ) )
				vitalDataString = PanelUtils.getPlaceholderText( indexCode ) + "   ";
			holder.value4.setText( vitalDataString );
			break;
		case 280:
		case 288:
			if( vitalDataString.equals( "-" ) )
				vitalDataString = "";
			holder.level4.setText( getLabelText( vitalDataString ) );
			break;
		default:
			DebugLog.logVerboseLogcat( logTag, "vitalDataSetSubAndLevel() indexCode: default case" );
			break;
		}
	}
	
	/**
	 * The placeholder swap happens before the switch, so it also runs for codes that are only
	 * logged.
	 */
	private void setSpO2Value( String vitalDataString, int indexCode, SpO2RowHolder holder ) {
		if( vitalDataString.equals( "-" ) )
			vitalDataString = PanelUtils.getPlaceholderText( indexCode );
		switch( indexCode ) {
		
		case 1537:
			holder.value.setText( vitalDataString );
			break;
		case 1538:
			holder.pulse.setText( vitalDataString );
			break;
		default:
			DebugLog.logVerboseLogcat( logTag, "vitalDataSpO2Set() indexCode: default case" );
			break;
		}
	}
	
	/**
	 * Binds the row for display type 7: the date header plus the first two vital types of the
	 * activity, each formatted from its own record in this row's sub cursor.
	 */
	private View getSimpleRowView( int position, View convertView, ViewGroup parent ) {
		View row;
		SpO2RowHolder holder;
		Cursor c = getCursor();
		c.moveToPosition( position );
		if( convertView != null && convertView.getTag() instanceof SpO2RowHolder ) {
			// Exist Rows.
			row = convertView;
			holder = (SpO2RowHolder)row.getTag();
		}
		else {
			// New Rows.
			row = inflater.inflate( 2131558843, null );
			holder = createSpO2Holder( row );
			row.setTag( holder );
		}
		
		bindDateHeader( c, position, new RowViews( holder ), false );
		
		Cursor subC = (Cursor)cursors.get( position );
		Map tableRows = mapTableNames( subC );

		for( int i=0; i<2; i++ ) {
			String key = "VITAL_" + String.valueOf( MeasuredDataListActivity.vitalTypes[i] );
			
			if( tableRows.containsKey( key ) ) {
				String vitalDataString = formatValue( subC, (Integer)tableRows.get( key ), MeasuredDataListActivity.vitalTypes[i] );
				
				setSpO2Value( vitalDataString, MeasuredDataListActivity.vitalTypes[i], holder );

			}
		}
		
		setItemClickListener( row, position, parent );
		
		return row;
	}
	
	/**
	 * 2 or 3項目用表示
	 * @param position		List Item(row) position.
	 * @param convertView	Current row view. null if to be newly created.
	 * @param parent
	 * @return				Row view
	 */
	private View getMultiRowView( int position, View convertView, ViewGroup parent ) {
		// Binds a two-value row. Values come from the vital types merged for the first record's
		// equipment; each present type is formatted, gets a unit suffix, and may fill the second
		// type's level label.
		View row = convertView;
		SimpleRowHolder holder;
		Cursor c = getCursor();
		c.moveToPosition( position );
		if( convertView != null && convertView.getTag() instanceof SimpleRowHolder ) {
			// Exist Rows.
			holder = (SimpleRowHolder)convertView.getTag();
			// Blanks the two value fields, so types absent from this row do not keep the previous
			// row's text.
			clearValueViews( convertView );
		}
		else {
			// Create New Rows.
			row = inflater.inflate( 2131558829, null );
			holder = createSimpleHolder( row );
			row.setTag( holder );
		}
		
		bindDateHeader( c, position, new RowViews( holder ), true );
		
		Cursor subC = (Cursor)cursors.get( position );
		Map tableRows = mapTableNames( subC );
		
		subC.moveToFirst();
		
		// The unit, value and exponent read here come from the first record and feed only the
		// combined two-part display below.
		int unitFlag = subC.getInt( subC.getColumnIndexOrThrow( columnNames[8] ) );
		int dataValue = subC.getInt( subC.getColumnIndexOrThrow( columnNames[7] ) );
		int exponent = subC.getInt( subC.getColumnIndexOrThrow( columnNames[9] ) );
		int targetEquipmentId = subC.getInt( subC.getColumnIndexOrThrow( "DEVICE_ID" ) );
        
		int vitalType[] = getVitalTypes( targetEquipmentId );
		for( int i=0; i<vitalType.length; i++ ) {
			String key = "VITAL_" + vitalType[i];

			if( tableRows.containsKey( key ) ) {
				String valueStr;
				// The short-circuit moves the cursor only for code 292. That code's record shows
				// "-" when its value equals Long.MIN_VALUE, instead of being formatted.
				if( vitalType[i] == 292 && subC.moveToPosition( (Integer)tableRows.get( key ) ) && subC.getLong( subC.getColumnIndexOrThrow( "DATA_VALUE" ) ) == Long.MIN_VALUE ) {
					valueStr = "-";
				}
				else {
					valueStr = formatValue( subC, (Integer)tableRows.get( key ), vitalType[i] );
				}
				UnitFigures unit = UnitFigures.findUnitFigureByCode( targetEquipmentId, vitalType[i] );
				if( unit != null ) {
					// The user's unit setting overrides the equipment default; a result of -1
					// keeps the equipment's figure.
					int flag = DataUtil.getUnitSettingValue( vitalType[i], unit.getFlag() );
					if( flag != -1 )
						unit = UnitFigures.findUnitFigureByFlag( flag );
					String unitString= null;
					if( unit.getNameResId() != -1 ){
						unitString = IxdadexConnectApplication.getContext().getResources().getString( unit.getNameResId() );
					}
					// formatValue has just set indexCode to this vital type, so this applies to
					// code 305 when the chosen flag is 8224 and the first record's unit is 8195.
					// It builds two parts, each with its own unit, instead of one number.
					if( (indexCode == 305 ) &&
						(flag == 8224) &&
						(unitFlag == 8195) ) {
						StringBuilder sb = new StringBuilder();
						
						String integer = null;
						String fraction = null;
						
						if( PanelUtils.isDashText( valueStr ) ) {
							String unitSt = Utility.getStringSafe( UnitFigures.findUnitFigureByFlag( 8224 ).getNameResId() );
							String unitLb = Utility.getStringSafe( UnitFigures.findUnitFigureByFlag( 8208 ).getNameResId() );
							
							integer = valueStr + " " + unitSt;
							fraction = valueStr + " " + unitLb;
						}
						else {
							float value = ConvertDataUtil.convertLongToFloat( dataValue, exponent );
							float[] regiValue = ConvertDataUtil.toWeightPair( value, unitFlag );
							
							integer = DataUtil.formatWithUnit( regiValue[0], 8224 );
							fraction = DataUtil.formatWithUnit( regiValue[1], 8208 );							
						}
						
						sb.append( integer );
						
						// An empty second part leaves only the first part.
						if( fraction.length() > 0 ) {
							sb.append( " " );
							sb.append( fraction );
						}
						
						valueStr = sb.toString();
					}
					else if( unitString != null && !unitString.isEmpty() ){
						valueStr = valueStr + " " + unitString;
					}
				}

				// An empty string, which formatValue returns when no unit figure exists, writes
				// nothing.
				if( !TextUtils.isEmpty( valueStr ) ) {
					setLabelOnly( valueStr, vitalType[i], holder );
				}
				
				// When the equipment includes this type and the value is not "-", the second vital
				// type's raw DATA_VALUE is passed as text to setLabelOnly. A missing record passes
				// an empty string, which clears that field.
				if( isTypeVisible( subC, vitalType[i] ) ) {
					if( !TextUtils.equals( valueStr, "-" ) ) {
						String key2 = "VITAL_" + String.valueOf( vitalType[1] );
						String secondValueString;
						if( tableRows.containsKey( key2 ) ) {
							subC.moveToPosition( (Integer)tableRows.get( key2 ) );
							secondValueString = String.valueOf( subC.getInt( subC.getColumnIndexOrThrow( "DATA_VALUE" ) ) );
						}
						else {
							secondValueString = "";
						}
						setLabelOnly( secondValueString, vitalType[1], holder );
					}
				}
				else if( MeasuredDataListActivity.vitalTypes.length < 2 || !listActivity.levelDataFound ) {
					holder.levelHeader.setVisibility( View.GONE );
				}
			}
		}
		

		setItemClickListener( row, position, parent );
		return row;
	}
	
	/**
	 * Binds a sub-level row from the activity's index types, writing each value and its matching
	 * level code into the four column pairs through setSubAndLevel.
	 */
	private View getSubLevelView( int position, View convertView, ViewGroup parent ) {
		View row;
		SubLevelRowHolder holder;
		
		Cursor c = getCursor();
		c.moveToPosition( position );
		if( convertView != null && convertView.getTag() instanceof SubLevelRowHolder ) {
			// Exist Rows.
			row = convertView;
			holder = (SubLevelRowHolder)row.getTag();
			clearSubValues( row );
		}
		else {
			// Create New Rows.
			row = inflater.inflate( 2131558830, null );
			holder = createSubLevelHolder( row );
			row.setTag( holder );
		}
		
		bindDateHeader( c, position, new RowViews( holder ), false );

		Cursor subC = (Cursor)cursors.get( position );
		Map tableRows = mapTableNames( subC );

		boolean isFlagEnabled = false;
		// An empty sub cursor leaves the flag off, so every type takes the value-then-level
		// branch.
		if( subC.moveToFirst() ) {
			int equipmentId = subC.getInt( subC.getColumnIndexOrThrow( "DEVICE_ID" ) );
			isFlagEnabled = Utility.isEquipmentFlagSet( equipmentId );
		}
		
		int type[] = MeasuredDataListActivity.indexTypes;
		for( int i=0; i<type.length; i++ ) {
			String key = "VITAL_" + String.valueOf( type[i] );

			String levelKey;
			// For flagged equipment, codes accepted by Utility.isOddCodeInRange275To287 show only
			// their level code's text, and only when the equipment includes the type.
			if( isFlagEnabled && Utility.isOddCodeInRange275To287( type[i] ) ) {
				int levelIndexCode = DataUtil.getLvIndexId( type[i] );
				levelKey = "VITAL_" + String.valueOf( levelIndexCode );
				if( tableRows.containsKey( levelKey ) ) {
					if( isTypeVisible( subC, type[i] ) ) {
						String valueString = formatValue( subC, (Integer)tableRows.get( levelKey ), levelIndexCode );
						setSubAndLevel( valueString, levelIndexCode, holder );
					}
				}
			}
			else {
				if( tableRows.containsKey( key ) ) {
					String valueString = formatValue( subC, (Integer)tableRows.get( key ), type[i] );
					setSubAndLevel( valueString, type[i], holder );

					int indexCode = DataUtil.getLvIndexId( type[i] );
					levelKey = "VITAL_" + String.valueOf( indexCode );
					if( tableRows.containsKey( levelKey ) ) {
						// A missing value, shown as "-", blanks the level too rather than showing
						// a stale label.
						if( valueString.equals( "-" ) ) {
							setSubAndLevel( "", indexCode, holder );
						}
						else {
							if( isTypeVisible( subC, type[i] ) ) {
								valueString = formatValue( subC, (Integer)tableRows.get( levelKey ), indexCode );
								
								setSubAndLevel( valueString, indexCode, holder );
							}
						}
					}
				}
			}
		}
		
		setItemClickListener( row, position, parent );
		return row;
	}

	/**
	 * 日付を表示する
	 * @param c
	 * @param position
	 * @param rowElements
     * @param hiddenSymbol
	 * @return
	 */
	private String bindDateHeader( Cursor c, int position, RowViews rowElements, boolean hiddenSymbol ) {
		
		// Reads the date column chosen by the current indexCode. A zero date shows a fixed header
		// text and fixed title lines, and the method returns null before enabling the row.
		// Otherwise it formats two date lines with patterns picked by display type and returns the
		// raw date text.
		long  dateVal = c.getLong( c.getColumnIndex( getDateColumn() ) );
		
		String headerDateString;
		if( dateVal == 0 )
			headerDateString = listActivity.getResources().getString( 2131952469 );
		else
			headerDateString = DateUtil.formatDate( dateVal );
		
		boolean displayDate = false;
		// The show or hide decision is computed once per position and cached, so headers stay
		// stable when scrolling back. For dates A, A, B at positions 0, 1 and 2, the states become
		// 1, 2 and 1.
		switch( rowStates[position] ) {
		case 1: displayDate = true; break;
		case 2: displayDate = false; break;
		default:
			if( position == 0 ) {
				displayDate = true;
			}
			else {
				if( dateVal == 0 )
					displayDate = false;
				else {
					// Compares with the previous row's formatted date, then moves back so later
					// reads use this row.
					c.moveToPosition(position-1);
					// Compare to the date string of the previous row
					String prevDateString =  DateUtil.formatDate( c.getLong( c.getColumnIndex( getDateColumn() ) ) );
					displayDate = !(headerDateString.equals( prevDateString ));
					c.moveToPosition( position );
				}
			}
			rowStates[position] = displayDate ? 1 : 2;
			break;
		}
		
		if( displayDate ) {
			rowElements.dateView.setVisibility( View.VISIBLE );
			rowElements.dateView.setText( headerDateString );
			rowElements.assignedView.setVisibility( View.VISIBLE );
		}
		else {
			rowElements.dateView.setVisibility( View.GONE );
			rowElements.assignedView.setVisibility( View.GONE );
		}
		
		if( dateVal == 0 ) {
			rowElements.titleView.setText( listActivity.getResources().getString( 2131954151 ) );
			rowElements.titleLine2View.setText( listActivity.getResources().getString( 2131954152 ) );
			
			return null;
		}

		rowElements.listItem.setEnabled(true);
		
		String dateValString = c.getString( c.getColumnIndexOrThrow( getDateColumn() ) );
		// The column is read as text and parsed as a long before being turned into a Date.
		Date date = TimeUtil.getDateWithCalendar2( TimeUtil.getCalendarDate( Long.parseLong( dateValString ) ) );
		
		String separator = " ";
		int datePattern1 = 0;
		int datePattern2 = 2131951860;
		
		switch( listActivity.getDisplayType() ) {
		case 1:
		case 7:
			datePattern1 = 2131951859;
			separator = "";
			break;
		case 2:
		case 3:
			datePattern1 = 2131951854;
			// hiddenSymbol is true only from getMultiRowView; there the second line keeps a
			// leading space, while sub-level rows join the two lines with no separator.
			if( !hiddenSymbol ) {
				separator = "";
			}
			break;
		case 4:
		case 5:
		case 6:
		case 11:
		case 12:
			datePattern1 = 2131951856;
			break;
		default:
			separator = "";
			datePattern2 = 0;
			break;
		}
		
		String result = new SimpleDateFormat( IxdadexConnectApplication.getContext().getString( datePattern1 ),
				Locale.getDefault() ).format( date );
		rowElements.titleView.setText( result );
		
		result = separator + new SimpleDateFormat( IxdadexConnectApplication.getContext().getString( datePattern2 ),
				Locale.getDefault() ).format( date );
		rowElements.titleLine2View.setText( result );
		
		return dateValString;
	}
	
	/**
	 * Picks the time format by indexCode: one for special device codes, one for 61442 and one for
	 * everything else. It then formats the parsed date value in the default locale.
	 */
	private String formatDate( String dateValString ) {
		String format = "";
		
		if( Utility.isSpecialDeviceCode( indexCode ) )
			format = IxdadexConnectApplication.getContext().getString( 2131951854 );
		else if( indexCode == 61442 )
			format = IxdadexConnectApplication.getContext().getString( 2131951863 );
		else
			format = IxdadexConnectApplication.getContext().getString( 2131951855 );
		
		SimpleDateFormat sdf = new SimpleDateFormat( format, Locale.getDefault() );
		Calendar date2 = TimeUtil.getCalendarDate( Long.valueOf( Long.parseLong( dateValString ) ) );
		String dateStr = sdf.format( TimeUtil.getDateWithCalendar2( date2 ) );
		
		return dateStr;
	}
	
	/**
	 * Shows how many days passed since the previous row, formatted with plural text. The first row
	 * gives just a single space. For later rows the cursor is left on the previous row.
	 */
	private String formatDayHeader( Cursor cursor, int pos ) {
		StringBuffer displayTxt = new StringBuffer();
		String days = "";
		String daysStr = "";
		cursor.moveToPosition( pos );
		
		if( pos == 0 ) {
			days = "";
		}
		else {
			Calendar currentDate = TimeUtil.getCalendarDate( cursor.getLong( cursor.getColumnIndex( getDateColumn() ) ) );
			cursor.moveToPosition( pos - 1 );
			Calendar prevDate = TimeUtil.getCalendarDate( cursor.getLong( cursor.getColumnIndex( getDateColumn() ) ) );
			
			int daysInt = Utility.getDaysBetween( prevDate, currentDate, 0 );
			days = Utility.formatDisplayCount( daysInt );
			daysStr = PluralsUtil.getQuantityTextForCount( 2131952457, daysInt );
		}
		
		displayTxt.append( days ).append( " " ).append( daysStr );

		return displayTxt.toString();
	}
	
	/**
	 * Formats DATA_VALUE and MIN_BLOOD_PRESSURE as "a/b unit", with a placeholder for either side
	 * equal to Integer.MIN_VALUE. With a unit flag of -1 the raw integers are formatted without
	 * the exponent. Otherwise each side is scaled by the exponent and converted, passing 1 or 2 as
	 * the last argument.
	 */
	private String formatBloodPressure( Cursor cursor, int pos ) {
		int dataValue;
		int exponent;
		int unit;
		int diastole;
		
		StringBuffer displayText = new StringBuffer();
		
		cursor.moveToPosition( pos );
		
		unit = cursor.getInt( cursor.getColumnIndexOrThrow( columnNames[8] ) );
		dataValue = cursor.getInt( cursor.getColumnIndexOrThrow( columnNames[7] ) );
		diastole = cursor.getInt( cursor.getColumnIndexOrThrow( columnNames[11] ) );
		exponent = cursor.getInt( cursor.getColumnIndexOrThrow( columnNames[9] ) );
		
		// Resolved only once per row, since getDateRowView resets unitCode to 0 before calling
		// this.
		if( unitCode == 0 ) {
			unitCode = DataUtil.getUnitSettingValue( indexCode, unit );
		}
		
		if( unitCode == -1 ) {
			UnitFigures figure = UnitFigures.findUnitFigureByCode( -1, indexCode );
			if( figure == null )
				return displayText.toString();
			String unitString = null;
			if( figure.getNameResId() != -1 ) {
				unitString = IxdadexConnectApplication.getContext().getResources().getString( figure.getNameResId() );
			}
			if( dataValue != Integer.MIN_VALUE )
				displayText.append( String.format( figure.getFormat(), Float.valueOf( dataValue ) ) );
			else
				displayText.append( PanelUtils.getPlaceholderText( indexCode ) );
			displayText.append( "/" );
			if( diastole != Integer.MIN_VALUE )
				displayText.append( String.format( figure.getFormat(), Float.valueOf( diastole ) ) );
			else
				displayText.append( PanelUtils.getPlaceholderText( indexCode ) );
			if( unitString != null ) {
				displayText.append( " " );
				displayText.append( unitString );
			}
			return displayText.toString();
		}
		
		if( dataValue != Integer.MIN_VALUE ) {
			float value = ConvertDataUtil.convertLongToFloat( dataValue, exponent );
			displayText.append( String.format( UnitFigures.findUnitFigureByFlag( unitCode ).getFormat(), ConvertDataUtil.convertValue2( value, unit, unitCode, 1 ) ) );
		}
		else {
			displayText.append( PanelUtils.getPlaceholderText( indexCode ) );
		}
		
		displayText.append( "/" );
		
		if( diastole != Integer.MIN_VALUE ) {
			float value = ConvertDataUtil.convertLongToFloat( diastole, exponent );
			displayText.append( String.format( UnitFigures.findUnitFigureByFlag( unitCode ).getFormat(), ConvertDataUtil.convertValue2( value, unit, unitCode, 2 ) ) );
		}
		else {
			displayText.append( PanelUtils.getPlaceholderText( indexCode ) );
		}
		
		String unitString = IxdadexConnectApplication.getContext().getResources().getString( UnitFigures.findUnitFigureByFlag( unitCode ).getNameResId() );
		
		if( unitString != null ) {
			displayText.append( " " );
			displayText.append( unitString );
		}
		
		return displayText.toString();
	}
	
	/**
	 * Treats DATA_VALUE as minutes and splits it with DashboardPanelDataHolder.minutesPerHour. If
	 * that constant is 60, a value of 135 gives "2 <hour unit>  15 <minute text>", and 65 gives
	 * minutes padded as 05. Values under one hour show unpadded minutes only.
	 */
	private String formatDuration( Cursor cursor, int position ) {
		cursor.moveToPosition( position );
		
		int time = cursor.getInt( cursor.getColumnIndexOrThrow( columnNames[7] ) );
		int hours = time / DashboardPanelDataHolder.minutesPerHour;
		int minutes = time % DashboardPanelDataHolder.minutesPerHour;
		if( unitCode == 0 )
			unitCode = 61488;
		
		UnitFigures unitFigure = UnitFigures.findUnitFigureByFlag( unitCode );
		
		if( hours < 1 ) {
			return String.format( "%d ", minutes ) 
				+ IxdadexConnectApplication.getContext().getResources().getString( 2131952454 ); 
		}
		else {
			return String.format( "%d ", hours ) 
					+ IxdadexConnectApplication.getContext().getResources().getString( unitFigure.getNameResId() ) 
					+ "  " + String.format( "%02d ", minutes ) + IxdadexConnectApplication.getContext().getResources().getString( 2131952454 );
		}
	}
	
	/**
	 * Formats the record at pos. It recomputes unitCode from the settings on every call and sets
	 * indexCode to the given code, which later label and date lookups depend on. With no unit
	 * setting it uses the equipment's figure and returns an empty string if none exists. A value
	 * of Integer.MIN_VALUE gives the placeholder, and code 305 uses a code-specific figure.
	 */
	private String formatValue( Cursor cursor, int pos, int primitiveIndexCode ) {
		StringBuilder displayTxt = new StringBuilder( "" );
		
		cursor.moveToPosition( pos );
		
		int dataValue = cursor.getInt( cursor.getColumnIndexOrThrow( "DATA_VALUE" ) );
		int deviceUnit = cursor.getInt( cursor.getColumnIndexOrThrow( columnNames[8] ) );
		int exponent = cursor.getInt( cursor.getColumnIndexOrThrow( columnNames[9] ) );
		
		unitCode = DataUtil.getUnitSettingValue( primitiveIndexCode, deviceUnit );
		setIndexCode( primitiveIndexCode );
		
		if( unitCode == -1 ) {
			int equipmentId = cursor.getInt( cursor.getColumnIndexOrThrow( "DEVICE_ID" ) );
			UnitFigures unit = UnitFigures.findUnitFigureByCode( equipmentId, primitiveIndexCode );
			if( unit == null )
				return displayTxt.toString();
			if( dataValue != Integer.MIN_VALUE ) {
				float value = ConvertDataUtil.convertLongToFloat( dataValue, exponent );
				displayTxt.append( String.format( unit.getFormat(), value ) );
			}
			else {
				displayTxt.append( PanelUtils.getPlaceholderText( primitiveIndexCode ) );
			}
			
			return displayTxt.toString();
		}
		
		if( dataValue != Integer.MIN_VALUE ) {
			float inputValue = ConvertDataUtil.convertLongToFloat( dataValue, exponent );
			float value = ConvertDataUtil.convertValue2( inputValue, deviceUnit, unitCode, primitiveIndexCode );
			
			UnitFigures unit;
			if( primitiveIndexCode == 305 )
				unit = UnitFigures.getUnitFigure2( primitiveIndexCode, unitCode );
			else
				unit = UnitFigures.findUnitFigureByFlag( unitCode );
			displayTxt.append( String.format( unit.getFormat(), value ) );
			
		}
		else {
			displayTxt.append( PanelUtils.getPlaceholderText( primitiveIndexCode ) );
		}
		
		return displayTxt.toString();
	}
	
	/**
	 * Combines the activity's index ids with the equipment's type array through
	 * DataUtil.mergeWithIndexIds.
	 */
	public int[] getVitalTypes( int equipmentId ) {
		int indexArray[] = indexDataInfo.getIntValues();
		int equipmentArray[] = DataUtil.getEquipmentIntArray( equipmentId );
		return DataUtil.mergeWithIndexIds( indexArray, equipmentArray );
	}
    
	/**
	 * Format Measurement Data
	 *
	 * @param cursor		Cursor
	 * @param pos			
	 * @return
	 */
	private String formatMeasurement( Cursor cursor, int pos ) {
		
		// Formats one row of the main cursor for display according to indexCode and unitCode,
		// handling a fixed set of codes separately. Whether the unit name is appended is decided
		// per branch through addUnit.
		int dataValue;
		int exponent;
		int intColumnIdx;
		int deviceId;
		int deviceUnit;
		
		StringBuffer displayTxt = new StringBuffer();

		cursor.moveToPosition( pos );
		
		intColumnIdx = cursor.getColumnIndexOrThrow( columnNames[0] );
		deviceId = cursor.getInt( intColumnIdx );
		
		intColumnIdx = cursor.getColumnIndexOrThrow( columnNames[8] );
		deviceUnit = cursor.getInt( intColumnIdx );
		
		intColumnIdx = cursor.getColumnIndexOrThrow( columnNames[7] );
		dataValue = cursor.getInt( intColumnIdx );
		
		intColumnIdx = cursor.getColumnIndexOrThrow( columnNames[9] );
		exponent = cursor.getInt( intColumnIdx );
		
		// Both sub3Value and subDataValue read the same MIN_BLOOD_PRESSURE column.
		intColumnIdx = cursor.getColumnIndexOrThrow( columnNames[11] );
		int sub3Value = cursor.getInt( intColumnIdx );
		
		intColumnIdx = cursor.getColumnIndexOrThrow( columnNames[11] );
		int subDataValue = cursor.getInt( intColumnIdx );
		
		// Resolved at most once per row, because the row builders reset unitCode to 0 before
		// calling this.
		if( unitCode == 0 ) {
			unitCode = DataUtil.getUnitSettingValue( indexCode, deviceUnit );
		}
		
		boolean addUnit = false;
		String unitString = null;
		VitalData vitalData = null;
		
		// With no unit setting, equipment in the primary id list uses category 74 for its unit
		// figure and all other equipment uses -1. A missing figure returns an empty string.
		if( unitCode == -1 ) {
			int id = cursor.getInt( cursor.getColumnIndexOrThrow( "DEVICE_ID" ) );
			int equipmentCategoryCode = -1;
			if( EquipmentId.primaryEquipmentIds.contains( Integer.valueOf( id ) ) ) 
				equipmentCategoryCode = 74;
			
			UnitFigures unit = UnitFigures.findUnitFigureByCode( equipmentCategoryCode, indexCode );
			if( unit == null )
				return displayTxt.toString();
			
			if( unit.getNameResId() != -1 )
				unitString = IxdadexConnectApplication.getContext().getResources().getString( unit.getNameResId() );
			
			if( dataValue != Integer.MIN_VALUE ) {
				float value = ConvertDataUtil.convertLongToFloat( dataValue, exponent );
				// A device unit of 8224 is split into two parts with their own units and returned
				// without the plain unit name.
				if( deviceUnit == 8224 ) {
					float[] splitValue = InputWeightData.splitIntegerFraction( value );
					String strInteger = DataUtil.formatWithUnit( splitValue[0], 8224 );
					String strFraction = DataUtil.formatWithUnit( splitValue[1], 8208 );
					displayTxt.append( strInteger );
					if( strFraction.length() > 0 ) {
						displayTxt.append( " " );
						displayTxt.append( strFraction );
					}
					return displayTxt.toString();
				}
				String text;
				// Code 1030 shows the value truncated to an int and picks the plural unit text by
				// that count; other codes use the float value.
				if( indexCode == 1030 ) {
					int intTargetValue = (int)value;
					text = String.format( unit.getFormat(), intTargetValue );
					
					unitString = PluralsUtil.getQuantityTextForCount( unit.getNameResId(), intTargetValue );
				}
				else {
					text = String.format( unit.getFormat(), Float.valueOf( value ) );

					unitString = PluralsUtil.getQuantityText2( unit.getNameResId(), value );
				}
				displayTxt.append( text );
			}
			else {
				displayTxt.append( PanelUtils.getPlaceholderText( indexCode ) );
			}
			
			if( unitString != null ) {
				displayTxt.append( " " );
				displayTxt.append( unitString );
			}
			return displayTxt.toString();
		}
		
		if( indexCode == 2305 ) {
			if( dataValue != Integer.MIN_VALUE ) {
				float value = ConvertDataUtil.convertLongToFloat( dataValue, exponent );
				value = ConvertDataUtil.convertValue2( value, deviceUnit, unitCode, indexCode );
				// For code 2305 a sub value of 1 or 2 returns a fixed text instead of the number,
				// and no unit is appended.
				if( sub3Value == 1 )
					return IxdadexConnectApplication.getContext()
							.getResources()
							.getString( 2131953832 );
				else if( sub3Value == 2 )
					return IxdadexConnectApplication.getContext()
							.getResources()
							.getString( 2131953833 );
				UnitFigures unit = UnitFigures.findUnitFigureByFlag( unitCode );
				displayTxt.append( String.format( unit.getFormat(), value ) );
			}
			else {
				displayTxt.append( PanelUtils.getPlaceholderText( indexCode ) );
			}
			addUnit = true;
		}
		else if( indexCode == 576 ) {
			if( dataValue != Integer.MIN_VALUE ) {
				float value = ConvertDataUtil.convertLongToFloat( dataValue, exponent );
				int unitFlag = unitCode;
				// Code 576 converts only when device and chosen units match, or for the two
				// cross-unit pairs handled here. Any other pair shows an empty value with the unit
				// still appended.
				if( deviceUnit == unitFlag ) {
					float converted = ConvertDataUtil.convertValue2( value, deviceUnit, unitFlag, indexCode );
					displayTxt.append( String.format( UnitFigures.findUnitFigureByFlag( unitCode ).getFormat(), converted ) );
				}
				else if( deviceUnit == 4099 && unitFlag == 4112 ) {
					float converted = UnitConvertUtil.convertMileFromKm2( value );
					displayTxt.append( String.format( UnitFigures.findUnitFigureByFlag( unitCode ).getFormat(), converted ) );
				}
				else if( deviceUnit == 4112 && unitFlag == 4099 ) {
					float converted = UnitConvertUtil.convertKmFromMile( value );
					displayTxt.append( String.format( UnitFigures.findUnitFigureByFlag( unitCode ).getFormat(), converted ) );
				}
				else {
					displayTxt.append( "" );
				}
			}
			else {
				displayTxt.append( PanelUtils.getPlaceholderText( indexCode ) );
			}
			addUnit = true;
		}
		else if( indexCode == 1281 ) {
			float value;
			// Code 1281 prefers the MIN_BLOOD_PRESSURE column when it is positive and falls back
			// to DATA_VALUE. Integer.MIN_VALUE marks a missing value.
			if( subDataValue > 0 )
				value = ConvertDataUtil.convertLongToFloat( subDataValue, exponent );
			else if( dataValue == Integer.MIN_VALUE )
				value = (float)Integer.MIN_VALUE;
			else
				value = ConvertDataUtil.convertLongToFloat( dataValue, exponent );
			
			String text;
			if( value == (float)Integer.MIN_VALUE ) {
				text = PanelUtils.getPlaceholderText( indexCode );
				addUnit = true;
			}
			else {
				float scaled = 100.0f * value;
				// The value is scaled by 100 and compared with fixed bounds. For example, 25.0
				// becomes 2500 and shows one fixed text, 45.0 becomes 4500 and shows the other,
				// and 35.0 becomes 3500 and is formatted with its unit. Values of 0 or below also
				// fall through to the formatted case.
				if( 0.0f < scaled && scaled < 3200.0f ) {
					text = IxdadexConnectApplication.getContext().getResources().getString( 2131953833 );
				}
				else if( 4200.0f < scaled ) {
					text = IxdadexConnectApplication.getContext().getResources().getString( 2131953832 );
				}
				else {
					float converted = ConvertDataUtil.convertValue2( value, deviceUnit, unitCode, indexCode );
					text = String.format( UnitFigures.findUnitFigureByFlag( unitCode ).getFormat(), converted );
					addUnit = true;
				}
			}
			displayTxt.append( text );
		}
		else if( indexCode == 1030 ) {
			// A missing value shows the placeholder; otherwise the value is truncated toward zero.
			if( dataValue != Integer.MIN_VALUE )
				displayTxt.append( (int)ConvertDataUtil.convertLongToFloat( dataValue, exponent ) );
			else
				displayTxt.append( PanelUtils.getPlaceholderText( indexCode ) );
			addUnit = true;
		}
		else if( dataValue != Integer.MIN_VALUE ) {
			float inputValue = ConvertDataUtil.convertLongToFloat( dataValue, exponent );
			
			float value = ConvertDataUtil.convertValue2( inputValue, deviceUnit, unitCode, indexCode );

			UnitFigures unit = null;
			// Code 302 takes a code-specific unit figure; other codes use the figure for the
			// chosen flag.
			if( indexCode == 302 )
				unit = UnitFigures.getUnitFigure2( indexCode, unitCode );
			else
				unit = UnitFigures.findUnitFigureByFlag( unitCode );
			
			if( indexCode == 4866 ) {
				String text;
				// For code 4866, judgeValueRange results of -1 and 1 show fixed texts with no
				// unit. Any other result formats the value with the figure for this equipment,
				// code and unit.
				int type = Utility.judgeValueRange( value, unitCode );
				if( type == -1 )
					text = IxdadexConnectApplication.getContext().getResources().getString( 2131953833 );
				else if( type == 1 )
					text = IxdadexConnectApplication.getContext().getResources().getString( 2131953832 );
				else {
					String format = UnitFigures.findUnitFigure( cursor.getInt( cursor.getColumnIndexOrThrow( "DEVICE_ID" ) ),
							indexCode, unitCode ).getFormat();
				
					text = String.format( format, Float.valueOf( value ) );
					addUnit = true;
				}
				displayTxt.append( text );
			}
			else {
				if( indexCode != 257 && indexCode != 302 ) {
					displayTxt.append( String.format( unit.getFormat(), Float.valueOf( value ) ) );
				}
				else {
					String text;
					// For codes 257 and 302 on equipment accepted by isLbsPairingDevice, when the
					// unit is not 8195, the value comes from a paired record with the same
					// identity. The cached list is searched first, and the database is queried
					// only if that fails.
					if( Utility.isLbsPairingDevice( deviceId ) && unitCode != 8195 ) {
						String serialId = cursor.getString( cursor.getColumnIndexOrThrow( columnNames[1] ) );
						int userId = cursor.getInt( cursor.getColumnIndexOrThrow( columnNames[2] ) );
						long startDateUtc = cursor.getLong( cursor.getColumnIndexOrThrow( columnNames[3] ) );
						int sequenceNo = cursor.getInt( cursor.getColumnIndexOrThrow( columnNames[4] ) );
						VitalData searchKey = new VitalData();
						searchKey.setEquipmentId( deviceId );
						searchKey.setSerialId( serialId );
						searchKey.setUserId( userId );
						searchKey.setStartDateUtc( startDateUtc );
						searchKey.setSeqNum( sequenceNo );
						
						ArrayList list = pairedDataList;
						if( list != null && list.size() > 0 )
							vitalData = Utility.findMatchingVitalData( pairedDataList, searchKey );
						
						if( vitalData != null ) {
							DebugLog.logVerboseLogcat( logTag, "Use Exist saved PairVital DataList." );
						}
						else {
							DebugLog.logVerboseLogcat( logTag, "No exist saved PairVital DataList so Search Database." );
							// Searches group 291 for this exact device, serial, user, start date
							// and sequence number; the start and end sequence numbers are equal.
							Condition condition = new Condition( 4 );
							ArrayList deviceList = new ArrayList();
							DeviceInfo info = new DeviceInfo();
							info.setEquipmentId( deviceId );
							info.setSerialId( serialId );
							info.setUserId( userId );
							condition.setStartDateUtc( startDateUtc );
							condition.setStartSequenceNumber( sequenceNo );
							condition.setEndSequenceNumber( sequenceNo );
							condition.setStartDateCompare( 0 );
							info.setGroupIds( new int[]{ 291 } );
							deviceList.add( info );
							condition.setDeviceInfoList( deviceList );
							
							vitalData = Utility.findMatchingVitalData(
									VitalDataManager.getInstance( IxdadexConnectApplication.getContext() ).search( condition ).getVitalDataList(),
									searchKey );
							
							if( vitalData != null ) {
								DebugLog.logVerboseLogcat( logTag, "Found is pairing lbs data." );
								// Hits are cached so rebinding the same row skips the database
								// search.
								if( pairedDataList == null )
									pairedDataList = new ArrayList();
								pairedDataList.add( vitalData );
							}
						}

						float actualValue;
						// Without a paired record the row's own value is converted with
						// convertLb2.
						if( vitalData != null )
							actualValue = ConvertDataUtil.convertLongToFloat( vitalData.getDataValue(), vitalData.getExponent() );
						else
							actualValue = UnitConvertUtil.convertLb2( inputValue );
						
						int unitFlag = unitCode;
						// Unit 8224 splits the value into two parts with their own unit names and
						// returns early, so no further unit name is appended.
						if( unitFlag == 8224 ) {
							DebugLog.logVerboseLogcat( logTag, "Convert lbs -> st" );

							float[] floatValArray = ConvertDataUtil.toWeightPair( actualValue, 8208 );
							String strInteger = DataUtil.formatWithUnit( floatValArray[0], 8224 );
							String strFraction = DataUtil.formatWithUnit( floatValArray[1], 8208 );
							
							displayTxt.append( strInteger );
							
							if( strFraction.length() > 0 ) {
								displayTxt.append( " " );
								displayTxt.append( strFraction );
							}
							
							return displayTxt.toString();
						}
						
						text = String.format( UnitFigures.findUnitFigureByFlag( unitFlag ).getFormat(), Float.valueOf( actualValue ) );
					}
					else {
						if( unitCode == 8224 ) {
							DebugLog.logVerboseLogcat( logTag, "Convert kg -> st" );
							float[] regiValue;
							
							// A device value already in unit 8224 is only split; other device
							// units are converted into the pair first.
							if( deviceUnit == 8224 ) {
								regiValue = InputWeightData.splitIntegerFraction( inputValue );
							}
							else {
								regiValue = ConvertDataUtil.toWeightPair( inputValue, deviceUnit );
							}
							
							String integer = DataUtil.formatWithUnit( regiValue[0], 8224 );
							String fraction = DataUtil.formatWithUnit( regiValue[1], 8208 );
							
							displayTxt.append( integer );
							
							if( fraction.length() > 0 ) {
								displayTxt.append( " " );
								displayTxt.append( fraction );
							}
							
							return displayTxt.toString();
						}
						DebugLog.logVerboseLogcat( logTag, "Use default kg data." );
						text = String.format( unit.getFormat(), Float.valueOf( value ) );
					}
					displayTxt.append( text );
				}
				addUnit = true;
			}
		}
		else {
			// Missing value: code 302, 305 or 257 under unit 8224 gets placeholders for both
			// parts, each with its unit name. Every other missing value gets one placeholder plus
			// the unit name.
			displayTxt.append( PanelUtils.getPlaceholderText( indexCode ) );
			
			if( unitCode == 8224 ) {
				if( indexCode == 302 || 
					indexCode == 305 || 
					indexCode == 257 ) {
					displayTxt.append( " " );
					displayTxt.append( Utility.getStringSafe( UnitFigures.findUnitFigureByFlag( 8224 ).getNameResId() ) );
					displayTxt.append( " " );
					displayTxt.append( PanelUtils.getPlaceholderText( indexCode ) );
					displayTxt.append( " " );
					displayTxt.append( Utility.getStringSafe( UnitFigures.findUnitFigureByFlag( 8208 ).getNameResId() ) );
				}
				else {
					addUnit = true;
				}
			}
			else {
				addUnit = true;
			}
		}
		
		if( addUnit ) {
			// The unit name comes from the figure for the final unitCode.
			String text = IxdadexConnectApplication.getContext().getResources().getString( UnitFigures.findUnitFigureByFlag( unitCode ).getNameResId() );
			if( text != null ) {
				displayTxt.append( " " );
				displayTxt.append( text );
			}
		}
		return displayTxt.toString();
	}
	
	/**
	 * Binds a single-value row for display types 0, 8 and 9. It takes the index code from the
	 * row's table name, decides the date header with the rowStates cache, formats the value by
	 * code and tints rows that repeat an earlier row's serial and date.
	 */
	private View getDateRowView( int position, View convertView, ViewGroup parent ) {
		// Set Date Header format.
		
		Cursor c = getCursor();
		c.moveToPosition( position );

		boolean dateHeader = false;
		String code = c.getString( c.getColumnIndexOrThrow( columnNames[10] ) );
		
		String indexStr = "TMP_GET_VITAL_DATA_CONNECT_";
		
		int codeId = Integer.MIN_VALUE;
		// Strips the fixed prefix, or otherwise takes everything after the first underscore:
		// "VITAL_257" gives 257. A name that does not end in digits makes parseInt throw.
		if( code.contains( indexStr ) )
			codeId = Integer.parseInt( code.replaceFirst( indexStr, "" ) );
		else
			codeId = Integer.parseInt( code.substring( code.indexOf( "_" )+1 ) );
		
		setIndexCode( codeId );
		// Forces the formatters to resolve the unit afresh for this row's code.
		unitCode = 0;
		
		long tmpDv = c.getLong( c.getColumnIndex( getDateColumn() ) );

		String headerDate;
		// Code 61442 formats its header with a dedicated pattern through
		// MeasuredDataItemList.formatDate.
		if( codeId == 61442 ) {
			headerDate = MeasuredDataItemList.formatDate( tmpDv, 2131951870 );
		}
		else {
			if( tmpDv != 0 ) {
				headerDate = DateUtil.formatDate( tmpDv );
			}
			else
				headerDate = listActivity.getResources().getString( 2131952469 );
		}
		
		switch( rowStates[position] ) {
		case 1:
			dateHeader = true;
			break;
		case 2:
			dateHeader = false;
			break;
		default:
			if( position == 0 ) {
				dateHeader =  true;				
			}
			else {
				c.moveToPosition( position - 1 );
				String prevDate = "";
				if( codeId == 61442 )
					prevDate = MeasuredDataItemList.formatDate( c.getLong( c.getColumnIndex( getDateColumn() ) ), 2131951870 );
				else {
					long tmpDv2 = c.getLong( c.getColumnIndex( getDateColumn() ) );
					// A previous row with a zero date counts as the same date, so no header
					// appears between them.
					if( tmpDv2 == 0 )
						prevDate = headerDate;
					else
						prevDate = DateUtil.formatDate( tmpDv2 );
				}
				
				dateHeader = !(headerDate.equals( prevDate ));
				c.moveToPosition( position );
			}
			rowStates[position] = dateHeader ? 1 : 2;
			break;
		}

		View row = null;
		// Any non-null convertView is reused without checking its tag.
		if( convertView == null )
			row = inflater.inflate( 2131558841, null );
		else
			row = convertView;

		TextView dateHeaderView = (TextView)row.findViewById( 2131361797 );
		
		if( dateHeader ) {
			dateHeaderView.setVisibility( View.VISIBLE );
			dateHeaderView.setText( headerDate );
			// The divider view appears above headers after the first row only.
			row.findViewById( 2131364216 ).setVisibility( position > 0 ? View.VISIBLE : View.GONE );
		}
		else {
			dateHeaderView.setVisibility( View.GONE );
			row.findViewById( 2131364216 ).setVisibility( View.GONE );
		}
		
		row.findViewById( 2131361817 ).setEnabled(true);
		TextView dateText = (TextView)row.findViewById( 2131361805 );
		TextView value = (TextView)row.findViewById( 2131361812 );
		String dateValString = c.getString( c.getColumnIndexOrThrow( getDateColumn() ) );
		
		if( !dateValString.equals( "0" ) )
			dateText.setText( formatDate( dateValString ) );
		else
			dateText.setText( listActivity.getResources().getString( 2131954152 ) );
		
		// Colours are reset to black because a recycled row may still carry the tint from the
		// duplicate check below.
		value.setTextColor( ResourcesCompat.getColor( IxdadexConnectApplication.getContext().getResources(), R.color.black, null ) );
		dateText.setTextColor( ResourcesCompat.getColor( IxdadexConnectApplication.getContext().getResources(), R.color.black, null ) );
		
		// Code 1 shows the two blood pressure values, 61442 the day gap, 1028 a duration and 61441
		// nothing; all other codes go through formatMeasurement.
		if( codeId == 1 ) {
			value.setText( formatBloodPressure( c, position ) );
		}
		else if( codeId == 61442 ) {
			value.setText( formatDayHeader( c, position ) );
		}
		else if( codeId == 1028 ) {
			value.setText( formatDuration( c, position ) );
		}
		else if( codeId == 61441 ) {
			value.setText( "" );
		}
		else {
			if( Utility.getDeviceTypeCode( codeId ) == 2 ) {
				// Scans every earlier row, stopping at the first one with the same serial id and
				// date, and tints this row's text when it finds one. Each bound row costs up to
				// position comparisons.
				if( position >= 1 ) {
					for( int idx=1; idx<=position; idx++ ) {
						c.moveToPosition( position - idx );
						String serial1 = c.getString( c.getColumnIndex( "DEVICE_SERIAL_ID" ) );
						long date1 = c.getLong( c.getColumnIndex( getDateColumn() ) );
						c.moveToPosition( position );
						String serial2 = c.getString( c.getColumnIndex( "DEVICE_SERIAL_ID" ) );
						long date2 = c.getLong( c.getColumnIndex( getDateColumn() ) );
						
						if( serial2.equals( serial1 ) && date1 == date2 ) {
							IxdadexConnectApplication.getContext().getTheme();
							value.setTextColor( ResourcesCompat.getColor( IxdadexConnectApplication.getContext().getResources(), 2131099932, null ) );
							dateText.setTextColor( ResourcesCompat.getColor( IxdadexConnectApplication.getContext().getResources(), 2131099932, null ) );
							break;
						}
					}
				}
				
				value.setText( formatMeasurement( c, position ) );
			}
			else
				value.setText( formatMeasurement( c, position ) );
		}
		
		// Tags the row with an Integer so the holder-based builders do not reuse it as their own.
		row.setTag( Integer.valueOf( 2 ) );
		row.findViewById( 2131361817 ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( final View view ) {
				DebugLog.logUser( logTag, "onClick() Start - data list clicked" );
				Utility.disableViewTemporarily( view );
				
				if( activity != null ) {
		            activity.onListItemClick( position, parent );
		        }
				
				DebugLog.logUser( logTag, "onClick() End - data list clicked" );
			}
		});

		return row;
	}
	
	/**
	 * Binds the icon row for display type 10. It follows getDateRowView's header logic, shows one
	 * of two images depending on whether the equipment id is 99999, applies the duplicate tint to
	 * every code, and formats through formatMeasurement.
	 */
	private View getIconRowView( int position, View convertView, ViewGroup parent ) {
		// Set Date Header format.
		
		Cursor c = getCursor();
		c.moveToPosition( position );

		boolean dateHeader = false;
		String code = c.getString( c.getColumnIndexOrThrow( columnNames[10] ) );
		
		String indexStr = "TMP_GET_VITAL_DATA_CONNECT_";
		
		int codeId = Integer.MIN_VALUE;
		if( code.contains( indexStr ) )
			codeId = Integer.parseInt( code.replaceFirst( indexStr, "" ) );
		else
			codeId = Integer.parseInt( code.substring( code.indexOf( "_" )+1 ) );
		
		long equipmentId = c.getLong( c.getColumnIndexOrThrow( columnNames[0] ) );
		unitCode = 0;
		
		setIndexCode( codeId );
		
		long tmpDv = c.getLong( c.getColumnIndex( getDateColumn() ) );

		String headerDate;

		if( tmpDv != 0 )
			headerDate = DateUtil.formatDate( tmpDv );
		else 
			headerDate = listActivity.getResources().getString( 2131952469 );
		
		switch( rowStates[position] ) {
		case 1:
			dateHeader = true;
			break;
		case 2:
			dateHeader = false;
			break;
		default:
			if( position == 0 ) {
				dateHeader =  true;				
			}
			else {
				c.moveToPosition( position - 1 );
				long tmpDv2 = c.getLong( c.getColumnIndex( getDateColumn() ) );
				// A zero date on the previous row counts as the same date, so no header appears
				// between them.
				String prevDate = tmpDv2 != 0 ? DateUtil.formatDate( tmpDv2 ) : headerDate;
				
				dateHeader = !(headerDate.equals( prevDate ));
				c.moveToPosition( position );
			}
			rowStates[position] = dateHeader ? 1 : 2;
			break;
		}

		View row = null;
		if( convertView == null )
			row = inflater.inflate( 2131558849, null );
		else
			row = convertView;

		TextView dateHeaderView = (TextView)row.findViewById( 2131361797 );
		
		if( dateHeader ) {
			dateHeaderView.setVisibility( View.VISIBLE );
			dateHeaderView.setText( headerDate );
			row.findViewById( 2131364216 ).setVisibility( position > 0 ? View.VISIBLE : View.GONE );
		}
		else {
			dateHeaderView.setVisibility( View.GONE );
			row.findViewById( 2131364216 ).setVisibility( View.GONE );
		}
		
		row.findViewById( 2131361817 ).setEnabled(true);
		TextView dateText = (TextView)row.findViewById( 2131361805 );
		TextView value = (TextView)row.findViewById( 2131361812 );
		String dateValString = c.getString( c.getColumnIndexOrThrow( getDateColumn() ) );
		
		if( !dateValString.equals( "0" ) )
			dateText.setText( formatDate( dateValString ) );
		else
			dateText.setText( listActivity.getResources().getString( 2131954152 ) );
		
		value.setTextColor( ResourcesCompat.getColor( IxdadexConnectApplication.getContext().getResources(), R.color.black, null ) );
		dateText.setTextColor( ResourcesCompat.getColor( IxdadexConnectApplication.getContext().getResources(), R.color.black, null ) );

		ImageView iconImage = (ImageView)row.findViewById( 2131363250 );
		if( equipmentId == 99999L ) {
			iconImage.setImageResource( 2131232001 );
		}
		else {
			iconImage.setImageResource( 2131232002 );
		}
		
		// Rows repeating an earlier row's serial id and date get the tint; the scan stops at the
		// first match.
		if( position >= 1 ) {
			for( int idx=1; idx<=position; idx++ ) {
				c.moveToPosition( position - idx );
				String serial1 = c.getString( c.getColumnIndex( "DEVICE_SERIAL_ID" ) );
				long date1 = c.getLong( c.getColumnIndex( getDateColumn() ) );
				c.moveToPosition( position );
				String serial2 = c.getString( c.getColumnIndex( "DEVICE_SERIAL_ID" ) );
				long date2 = c.getLong( c.getColumnIndex( getDateColumn() ) );
				
				if( serial2.equals( serial1 ) && date1 == date2 ) {
					IxdadexConnectApplication.getContext().getTheme();
					value.setTextColor( ResourcesCompat.getColor( IxdadexConnectApplication.getContext().getResources(), 2131099932, null ) );
					dateText.setTextColor( ResourcesCompat.getColor( IxdadexConnectApplication.getContext().getResources(), 2131099932, null ) );
					break;
				}
			}
		}
		
		value.setText( formatMeasurement( c, position ) );
		
		row.setTag( Integer.valueOf( 2 ) );
		row.findViewById( 2131361817 ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( final View view ) {
				DebugLog.logUser( logTag, "onClick() Start - data list clicked" );
				Utility.disableViewTemporarily( view );
				
				if( activity != null ) {
		            activity.onListItemClick( position, parent );
		        }
				
				DebugLog.logUser( logTag, "onClick() End - data list clicked" );
			}
		});

		return row;
	}

	
	
	/**
	 * Blanks the two value fields of a recycled simple row.
	 */
	private void clearValueViews( View row ) {
		((TextView)row.findViewById( 2131361919 ) ).setText( "" );
		((TextView)row.findViewById( 2131363135 ) ).setText( "" );
	}
	
	/**
	 * Opp data equal to 1 takes precedence over vital 51; when neither equals 1 the default image
	 * is shown and false is returned. The icon blinks only for a saved row.
	 */
	private boolean setPairIcon( DetailRowHolder holder, int oppData, int mealData, boolean isSavedItem ) {
		ImageView icon = holder.iconSite;
		int image;
		boolean retVal = true;
		if( oppData == 1 ) {
			image = 2131231365;
		}
		else if( mealData == 1 ) {
			image = 2131231380;
		}
		else {
			retVal = false;
			image = 2131231384;
		}
		icon.setImageResource( image );
		if( retVal && isSavedItem )
			startBlink( icon );

		if( !isSavedItem )
			stopBlink( icon );
		
		return retVal;
	}
	
	/**
	 * Rows that show a date header report disabled. Rows not yet bound, with state 0, report
	 * enabled.
	 */
	@Override
	public boolean isEnabled( int position ) {
		return rowStates[position] != 1;
	}

	public interface MeasuredDataCursorListCallbacks {}
}

/*
 * Runs one native text field on screen for callers outside Java, all through static calls.
 * PrepareFutureTextBox must run first: it stores the layout and field ids and builds the
 * container, then has ResetFixedLayout inflate the field and attach its listeners on the UI
 * thread. The later calls post their view work to the UI thread through LCE and share static
 * state: the container, the field, the font fraction, the fixed-layout flag and the last geometry
 * applied. Typed text goes back through CDAndroidNativeCalls.deliverString with code 74, and send
 * or enter with code 75.
 */
package com.dorralio.cat22;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CDAndroidSystemTextbox extends Activity {
	private static final String TAG = "CDAndroidSystemTextbox";
	/**
	 * Set by PrepareFutureTextBox; used to post work to the UI thread, to attach the container and
	 * to look up the field.
	 */
	private static LifeCycleEvents LCE;
	private static EditText TextBoxChild;
	private static RelativeLayout TextBoxParent;
	private static RelativeLayout.LayoutParams TextBoxPosition;
	/**
	 * Set just before a programmatic clear so the text watcher skips sending the resulting empty
	 * string; the watcher resets it.
	 */
	private static Boolean doingClear = false;
	private static Context context;
	private static final boolean DEBUG = false;
	/**
	 * True after ResetFixedLayout; while true, MoveTextBox does nothing and the font is not
	 * auto-fitted. CreateTextBox with positive xx and yy clears it, and so does
	 * SetFontSizeLengthColor.
	 */
	private static boolean InFixedLayout = false;
	private static int textboxResource=0;
	private static int edittextResource=0;
	/**
	 * Text size as a fraction of the box height in pixels; a negative value means the auto-fit has
	 * not picked a size yet.
	 */
	private static float currentFont=-1;
	/**
	 * Geometry last applied by MoveTextBox, so it can skip repeated identical moves; CreateTextBox
	 * zeroes it so the next move always applies.
	 */
	public static int m_right=0;
	public static int m_bottom=0;
	public static int m_xx=0;
	public static int m_yy=0;
	public static int m_textWidth=0;
	public static int m_textHeight=0;

/**
 * Returns "" at once if PrepareFutureTextBox has not built the container; otherwise posts the
 * layout work and returns the field's text as read right after posting, which may come before or
 * after the posted clear.
 */
public static String CreateTextBox (String label, int xx, int yy, int right, int bottom )
{
	currentFont = -1f;
	final boolean needsPrepare = (TextBoxParent==null);		
	if (TextBoxParent==null){
	    Log.e(TAG, "CreateTextBox: TextBoxParent needs to be set in OnCreate()");
	    return "";
	} else {
	LCE.runOnUiThread(new Runnable() {
	  @Override public void run() {
		if (needsPrepare){
		    Log.e(TAG, "CreateTextBox: TextBoxParent needs to be set in OnCreate()");
		    return;			
		} else {
    		m_right=0;
    		m_bottom=0;
    		m_xx=0;
    		m_yy=0;
    		m_textWidth=0;
    		m_textHeight=0;
			// Only positive xx and yy give a free-form box: margins, dark styling and a full-size
			// field, with fixed layout switched off so MoveTextBox and auto-fit can act.
			if (xx>0 && yy>0)
			{
				TextBoxPosition.setMargins( xx, yy,  right, bottom );
				
				TextBoxChild.setTextColor(Color.parseColor("#BBBBBB"));
				TextBoxChild.setBackgroundColor(Color.parseColor("#1E1E1E"));
				InFixedLayout=false;
				currentFont=-1;
				TextBoxChild.setLineSpacing(0f, 0.85f);
				TextBoxChild.setPadding(5, 5, 5, 5);
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
				TextBoxChild.setLayoutParams(lp);
			}
			TextBoxParent.setVisibility(View.VISIBLE);
			// A view can have only one parent, so the field is detached before it is added to the
			// container again.
			if (TextBoxChild.getParent()!=null){
				((ViewGroup)TextBoxChild.getParent()).removeView(TextBoxChild);
			}
			TextBoxParent.addView(TextBoxChild);
		    // The cast assumes the container's parent is a FrameLayout; any other parent throws
		    // ClassCastException. Removing and re-adding applies TextBoxPosition.
		    FrameLayout parent = (FrameLayout)TextBoxParent.getParent();
		    parent.removeView(TextBoxParent);
			parent.addView(TextBoxParent, TextBoxPosition);
		    parent.invalidate();
			// Because doingClear is normally false, this empty text is also sent to native code
			// with code 74.
			SetStrings("", "");
			Log.e(TAG, "CreateTextBox: Created.");
		}
	  }
	});
	if (TextBoxChild!=null)
		return TextBoxChild.getText().toString();
	else
		return "";
}
}	
    /**
     * Adds 0.5 as a rounding offset but keeps the fraction, e.g. 10 dp at density 2 gives 20.5.
     */
    public static float DPToPixel(float dp) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            float px = dp * (metrics.density) + .5f;
            return px;
        }

    /**
     * Does nothing before setup; the flag is set on the UI thread just before the text change that
     * the watcher will see.
     */
    public static void DoClear()
    {
        if (TextBoxParent!=null) {
            LCE.runOnUiThread(new Runnable() {
                @Override public void run() {
                    doingClear=true;
                    TextBoxChild.setText("");
                }
            });
        }
    }
    /**
     * Puts the caret after the last character and asks the input method to show the soft keyboard.
     */
    public static void GetFocus() {
        if ((TextBoxParent!=null) && (context!=null)) {
            LCE.runOnUiThread(new Runnable() {
                @Override public void run() {
                    TextBoxChild.requestFocus();
                    TextBoxChild.setSelection(TextBoxChild.getText().length());
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(TextBoxChild, InputMethodManager.SHOW_IMPLICIT);
                }
            });

        } else {
            Log.e(TAG, "GetFocus: TextBoxParent needs to be set in OnCreate()");
        }
    }
    
    /**
     * Reads the text before hiding the box, so the caller still gets what was typed; the hide is
     * posted and may run later.
     */
    public static String KillTextBox ( String label)
    {
    	String str="";
    	if (TextBoxChild!=null)
    		str = TextBoxChild.getText().toString();
	if (TextBoxParent==null){
	    return str;
	} else {
	LCE.runOnUiThread(new Runnable() {
	  @Override public void run() {
		TextBoxParent.setVisibility(View.GONE);
	  }
    });
	return ""+str;
	}
    }
	public static void MoveTextBox(int xx, int yy, int right, int bottom, int width, int height) {
		if (TextBoxParent != null) {
			if (InFixedLayout) {
				Log.e(TAG, "CreateTextBox: TextBoxParent needs to be set in OnCreate()");
			} else {
				LCE.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Example: width 1000, xx 100, right 100 gives 800; height 600, yy 50,
						// bottom 50 gives 500. On a 1080x720 surface the right margin is 180,
						// bottom 170, left 180 and top 170.
						int textboxDesiredWidth = width - xx - right;
						int textboxDesiredHeight = height - yy - bottom;
						int viewHeight = LCE.mSurfaceHeight;
						int viewWidth = LCE.mSurfaceWidth;
						int marginRight = (viewWidth - textboxDesiredWidth) - xx;
						int marginBottom = (viewHeight - textboxDesiredHeight) - yy;
						int marginLeft = (xx + marginRight) - right;
						int marginTop = (yy + marginBottom) - bottom;
						// The layout is applied only if some value differs from the cached
						// geometry, so repeated identical calls cost no relayout.
						if (m_right!=marginRight
							|| m_bottom!=marginBottom
							|| m_xx!=marginLeft
							|| m_yy!=marginTop
							|| m_textWidth!=textboxDesiredWidth
							|| m_textHeight!=textboxDesiredHeight) {
							// Keeps the auto-fitted font the same fraction of the new box height.
							if (currentFont > 0)
								TextBoxChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFont * textboxDesiredHeight);
							m_right=marginRight;
							m_bottom=marginBottom;
							m_xx=marginLeft;
							m_yy=marginTop;
							m_textWidth=textboxDesiredWidth;
							m_textHeight=textboxDesiredHeight;
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(textboxDesiredWidth, textboxDesiredHeight);
							lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
							TextBoxParent.setLayoutParams(lp);
						}
					}
				});
			}
		} else {
			Log.e(TAG, "CreateTextBox: TextBoxParent needs to be set in OnCreate()");
		}
	}
	    /**
	     * Undoes DPToPixel: 20.5 px at density 2 gives back 10 dp.
	     */
	    public static float PixelToDP(float px) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            float dp = (px - .5f) / metrics.density;
            return dp;
        }
    /**
     * Both ids must be non-zero, or nothing is set up and every later call that checks the
     * container just logs.
     */
    public static void PrepareFutureTextBox(LifeCycleEvents lce, int textboxLayout, int editTextId ) {
    	Log.e(TAG, "Called PrepareFutureTextbox"); 
    	textboxResource = textboxLayout;
    	edittextResource = editTextId;
    	if ((textboxLayout!=0) && (editTextId!=0)){
    	LCE=lce;
    	context=LCE.getApplicationContext();
		TextBoxParent = new RelativeLayout(context);
	    ResetFixedLayout();
    	}else{
    		Log.e(TAG, "r.layout.system_textbox does not exist or is missing simpleEditText. This game cannot use system textboxes.");
    	}
    }

    /**
     * Rebuilds the container from the layout resource. Each run adds a new field instance and new
     * listeners, and turns fixed layout on.
     */
    public static void ResetFixedLayout ( )
    {
    	if (TextBoxParent==null){
    	    Log.e(TAG, "ResetFixedLayout: TextBoxParent needs to be set in OnCreate()");
    	    return;			
    	} else {

    	LCE.runOnUiThread(new Runnable() {
    	  @Override public void run() {
    			if (TextBoxParent != null) {
    				// Clears the old inflated views and detaches the container so addContentView
    				// does not hit an existing parent.
    				TextBoxParent.removeAllViews();
    				ViewGroup parent = (ViewGroup) TextBoxParent.getParent();
    				if (parent != null) {
    					parent.removeView(TextBoxParent);
    				}
    			}
    			TextBoxPosition = new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.MATCH_PARENT,
    				RelativeLayout.LayoutParams.WRAP_CONTENT
    				);

    				TextBoxPosition.setMargins( 5, 5,  5, 5 );
    				
    				LCE.addContentView(TextBoxParent, TextBoxPosition );
    				TextBoxParent.setVisibility(View.VISIBLE);
    				// Inflating with attachToRoot false and then calling addView yields the
    				// inflated root's own view, added once.
    				View myView = LayoutInflater.from(LCE).inflate(textboxResource, TextBoxParent, false);
    				TextBoxParent.addView(myView);
    				TextBoxParent.setVisibility(View.GONE);
    				Log.e(TAG, "inflated" );
    				
    				// Found through the activity, which works because the container was just added
    				// to its content.
    				TextBoxChild = LCE.findViewById(edittextResource);
    				TextBoxChild.setImeOptions(EditorInfo.IME_ACTION_SEND);
    				TextBoxChild.setRawInputType(InputType.TYPE_CLASS_TEXT);
    			    
    				TextBoxChild.addTextChangedListener(new TextWatcher(){
    				    public void afterTextChanged(Editable s) {
    				    	// Sends every change except the empty text made by DoClear; non-empty
    				    	// text is always sent.
    				    	if ((!doingClear) || (s.length()>0))
    				    		CDAndroidNativeCalls.deliverString(74, s.toString());
    				    	doingClear=false;
    				    	if (!InFixedLayout) {
    				    		if (s.length()>0) {
    				    			//shrink the font until it fits
    				    			int viewHeight = TextBoxParent.getHeight();
    				    			int viewWidth = TextBoxParent.getWidth();
    				    			int lineCount = TextBoxChild.getLineCount();
    				    			// The first non-empty text starts at 0.64 of the box height.
    				    			if (currentFont< 0) {
    				    				currentFont=.64f;
    				    				TextBoxChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFont * (viewHeight));
    				    			}
    				    			float horizontalSize = TextBoxChild.getPaint().measureText(s.toString(),0,s.length());
    				    			// Width grows linearly with text size, so this checks whether
    				    			// the text at 0.64 would fit in 85% of the width; if so, the
    				    			// size returns to 0.64.
    				    			if (((horizontalSize/currentFont)*.64f) < (viewWidth*.85f)) {
    				    				currentFont=.64f;
    				    				TextBoxChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFont * (viewHeight));
    				    			}
    				    			else {
    				    				// Rounds the fraction that exactly fills 85% of the width
    				    				// to the nearest 0.05 step below 0.64. Example: font 0.64,
    				    				// text 544 px, box width 400 gives a target of 0.4;
    				    				// (0.24/0.05)+0.5 truncates to 5, so best is 0.39.
    				    				float best = .64f - (int)(((.64f - currentFont/horizontalSize*viewWidth*.85f)/.05f) + .5)*.05f;
    				    				boolean bestLS = best < .34f;
    				    				if (!bestLS) {
    				    					currentFont=best;
    						    			TextBoxChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFont * (viewHeight));
    				    				}
    					    			if (bestLS) {
    					    		   			currentFont=.34f;
    					    		   			TextBoxChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFont * (viewHeight));
    					    			
    					    			// keep shrinking while the text would need more than two lines
    					    			double estLines = TextBoxChild.getPaint().measureText(s.toString(),0,s.length())/viewWidth/.9f;
    					    			// Estimated lines are measured width over 90% of the box
    					    			// width, rounded up from .05; e.g. 1000 px in 400 gives
    					    			// 2.78, which counts as 3. Shrinks by 0.05 steps, stopping
    					    			// once the fraction is no longer above 0.24.
    					    			while (((int)(estLines+.95) > 2) 
    					    					&& (currentFont>.24f)) {
    					    				currentFont-=.05f;
						    			    TextBoxChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFont * (viewHeight));
						    			    estLines = TextBoxChild.getPaint().measureText(s.toString(),0,s.length())/viewWidth/.9f;
    					    			}
    					    			}
    				    			}
    				    		}
    				    	}
    				    }
    				    public void beforeTextChanged(CharSequence s, int start, int count, int after){ }
    				    public void onTextChanged(CharSequence s, int start, int before, int count){ }
    				});
    				TextBoxChild.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    				    @Override
    				    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    				        // Done or send from the keyboard, and key-down events, report code 75
    				        // and consume the event.
    				        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
    				        	CDAndroidNativeCalls.deliverString(75, "returned");
    				        		return true;
    				        } else if (event != null && (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.KEYCODE_ENTER || event.getAction() == KeyEvent.KEYCODE_TAB )) {
    				        	CDAndroidNativeCalls.deliverString(75, "returned");
    				        	return true;
    				        }
    				        return false;
    				    }
    				});
    				
				    InFixedLayout=true;
    	 	    }
    		});	    		
    }
     }

    /**
     * The single length filter replaces any filters set before; parseColor throws on a colour
     * string it cannot read.
     */
    public static void SetFontSizeLengthColor(int fontsize, int maxlength, String hexValue)
	{
		LCE.runOnUiThread(new Runnable() {
		  @Override public void run() {
	        InputFilter[] FilterArray = new InputFilter[1];
	        FilterArray[0] = new InputFilter.LengthFilter(maxlength);
	    	TextBoxChild.setFilters(FilterArray);
	    	TextBoxChild.setTextColor(Color.parseColor(hexValue)); 
	    }
    });

		// Set on the calling thread right away, not in the posted work, which turns on auto-fit
		// and lets MoveTextBox act.
		InFixedLayout=false;
	}
    /**
     * Setting the text fires the watcher, so the initial text is also sent to native code.
     */
    public static void SetStrings( String init, String hint)
	{
		LCE.runOnUiThread(new Runnable() {
		  @Override public void run() {
				if (TextBoxChild!=null) {
					TextBoxChild.setHint(hint);
					TextBoxChild.setText(init);
				} else {
					Log.e(TAG, "TextBoxChild does not exist!");
				}
		    }
		});
	}

}

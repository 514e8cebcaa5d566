/*
 * Turns a SurfaceView into a text-editing target for the soft keyboard and into a receiver for
 * gamepad input. Keyboard edits land in the Spannable mText. ChangeWatcher and SpanController
 * watch that buffer and route changes to handleTextChanged, spanChange and the IME. Text and
 * cursor reach CDAndroidNativeCalls.onTextChanged, immediately or when the outermost batch edit
 * closes. Editor.InputMethodState tracks batch nesting and the changed range between reports.
 * Gamepad keys and joystick motion share the bitmask m_ButtonState, which is sent whole on every
 * change. Key events reach CDAndroidNativeCalls.onKeyEvent only for back presses and enter
 * releases.
 */
package com.dorralio.cat22;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.text.GetChars;
import android.text.InputType;
import android.text.ParcelableSpan;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

public final class CDSurfaceView extends SurfaceView {
	private final boolean DEBUG = false; // Set to false for production.
	private final String TAG = CDSurfaceView.class.getSimpleName();
	private Editable.Factory mEditableFactory = Editable.Factory.getInstance();
	private Spannable.Factory mSpannableFactory = Spannable.Factory.getInstance();
	/**
	 * Null until the constructor's setText(""). After that it is always a Spannable, and an
	 * Editable while a key listener is set. Key handlers cast it to Editable without checking.
	 */
	private CharSequence mText = null;
	/**
	 * Created once and reused. Each setText strips any ChangeWatcher copied into the new buffer
	 * and re-attaches this one.
	 */
	private ChangeWatcher mChangeWatcher = null;
	private Editor mEditor = null;
	private boolean mSingleLine = true;
	private CDSurfaceView.CharWrapper mCharWrapper = null;
	/**
	 * Span type id reported by SpellCheckSpan.getSpanTypeId.
	 */
	private final int SPELL_CHECK_SPAN = 1;
	private Activity mActivity;
	/**
	 * EditorInfo input type: a class in TYPE_MASK_CLASS plus flags. It starts as TYPE_CLASS_TEXT,
	 * setInputTypeSingleLine toggles the multi-line flag, and onCreateInputConnection copies it to
	 * the IME. TYPE_NULL turns off onCheckIsTextEditor.
	 */
	private int mInputType = 0;
	/**
	 * Stored by setIMEFlags and read back only through getIMEFlags.
	 */
	private int mIMEOptions = 0;
	/**
	 * First argument to CDAndroidNativeCalls.onKeyEvent, telling whether sendKeyDownToCD or
	 * sendKeyUpToCD made the call.
	 */
	protected final int CDKM_ON_KEY_DOWN = 0;
	protected final int CDKM_ON_KEY_UP = 1;
	private boolean m_bKeyboardShowing = false; // is the android keyboard showing?
	/**
	 * Shifted into the span flags by SPAN_PRIORITY_SHIFT, which sets where ChangeWatcher sits
	 * among the buffer's span watchers.
	 */
	private static final int CHANGE_WATCHER_PRIORITY = 100;
	
	/**
	 * Last combining accent seen. While nonzero, each later character is merged with it through
	 * KeyCharacterMap.getDeadChar before being forwarded.
	 */
	private int deadKey = 0;
	
	/**
	 * Becomes true once a real KEYCODE_BACK reaches doKeyDown. sendFakeBackEvent synthesizes a
	 * back press only while this is false.
	 */
	private boolean m_bDeviceCanSendBackKeyEvents = false;
	/**
	 * Marks that sendFakeBackEvent has run; doKeyDown reads and clears it when a real back key
	 * arrives.
	 */
	private boolean m_bSentFakeBackEvent = false;
	
	private final float mDeadZone = .2f; // TODO: make configurable

	//
	// For passing button presses as controller inputs
	//
	@SuppressWarnings("unused")
	private final int JAVA_INPUT_A = 0x0001;
	/**
	 * Each constant is a distinct bit of m_ButtonState, so any mix of buttons can be held at once.
	 * getGamepadButtonCode maps key codes onto these bits.
	 */
	@SuppressWarnings("unused")
	private final int JAVA_INPUT_B = 0x0002;
	@SuppressWarnings("unused")
	private final int JAVA_INPUT_X = 0x0004;
	@SuppressWarnings("unused")
	private final int JAVA_INPUT_Y = 0x0008;
	@SuppressWarnings("unused")
	private final int JAVA_INPUT_START = 0x0010;
	@SuppressWarnings("unused")
	private final int JAVA_INPUT_LEFT_TRIGGER = 0x0020;
	@SuppressWarnings("unused")
	private final int JAVA_INPUT_RIGHT_TRIGGER = 0x0040;
	@SuppressWarnings("unused")
	private final int JAVA_INPUT_DPAD_UP = 0x0080;
	@SuppressWarnings("unused")
	private final int JAVA_INPUT_DPAD_DOWN = 0x0100;
	@SuppressWarnings("unused")
	private final int JAVA_INPUT_DPAD_LEFT = 0x0200;
	@SuppressWarnings("unused")
	private final int JAVA_INPUT_DPAD_RIGHT = 0x0400;
	/**
	 * Set from the L2/R2 key codes and also from analog trigger axes that pass m_TriggerDeadZone.
	 */
	private final int JAVA_INPUT_LEFT_TRIGGER2 = 0x0800;
	private final int JAVA_INPUT_RIGHT_TRIGGER2 = 0x1000;
	// Track joystick values for change detection
	private float m_PrevLJoystickX = 0.0f;
	/**
	 * Last joystick values forwarded. They start at zero, so the first non-zero reading counts as
	 * a change. They are compared through FloatCompare, so jitter within 0.00001 sends nothing.
	 */
	private float m_PrevLJoystickY = 0.0f;
	private float m_PrevRJoystickX = 0.0f;
	private float m_PrevRJoystickY = 0.0f;
	/**
	 * Last hat values. Unlike the sticks, these are compared with exact inequality.
	 */
	private float m_PrevDpadX = 0.0f;
	private float m_PrevDpadY = 0.0f;
	private float m_PrevAxisLTrigger = 0.0f;
	private float m_PrevAxisRTrigger = 0.0f;
	/**
	 * An analog trigger sets its TRIGGER2 bit only above this value: 0.5 sets it, 0.2 or 0.1
	 * clears it.
	 */
	private float m_TriggerDeadZone = 0.2f; // todo: make configurable
	/**
	 * Written by both the key path (doKeyDown, onKeyUp) and the motion path
	 * (onGenericMotionEvent), so a held key and a held hat direction can both appear in one mask.
	 */
	private int m_ButtonState = 0; // OR in or out the fake button events
									// created by DPAD
	
	public interface OnEditorActionListener {
		
		/**
		 * Called when an action has been performed.
		 * 
		 * @param v
		 *            The view that was clicked.
		 * @param actionId
		 *            Identifier of the action. This will be either the
		 *            identifier you supplied, or {@link EditorInfo#IME_NULL}
		 *            if being called due to the enter key being pressed.
		 * @param event
		 *            If triggered by an enter key, this is the event; otherwise,
		 *            this is null.
		 * @return Return true if you have consumed the action, else false.
		 */
		boolean onEditorAction(CDSurfaceView v, int actionId, KeyEvent event);
	}

	/**
	 * Holds the IME-facing state: the key listener, the selection watcher and the per-connection
	 * InputMethodState. Its methods read the outer view's text and selection.
	 */
	public class Editor {
		/**
		 * Passed as the start offset to ask extractTextInternal for no text at all, only selection
		 * and flags.
		 */
		static final int EXTRACT_NOTHING = -2;
		/**
		 * Marks an unknown changed range, which makes extractTextInternal send the whole text.
		 */
		static final int EXTRACT_UNKNOWN = -1;
		/**
		 * Stays null until onCreateInputConnection calls createInputMethodStateIfNeeded. Until
		 * then, batch nesting, change tracking, extracted-text reports and selection updates are
		 * all skipped.
		 */
		InputMethodState mInputMethodState;
		InputContentType mInputContentType;

		private Editor() {
		}
		
		public class InputContentType {
			int imeOptions = EditorInfo.IME_NULL;
			String privateImeOptions;
			CharSequence imeActionLabel;
			int imeActionId;
			Bundle extras;
			OnEditorActionListener onEditorActionListener;
			boolean enterDown;

			private InputContentType() {
			}
		}

		/**
		 * TextKeyListener from the constructor. addSpanWatchers also attaches it as a span over
		 * the whole buffer.
		 */
		KeyListener mKeyListener;
		Editor.SpanController mSpanController;
		/**
		 * Watches the selection markers in the buffer and tells the input method when they settle.
		 */
		public class SpanController implements SpanWatcher
	    {
	        /**
	         * True only for SELECTION_START or SELECTION_END without SPAN_INTERMEDIATE. The middle
	         * steps of a multi-step selection change therefore send nothing.
	         */
	        private boolean isNonIntermediateSelectionSpan(Spannable text, Object span)
	        {
	            return (((Selection.SELECTION_START == span) || (Selection.SELECTION_END == span))
	                    && ((text.getSpanFlags(span) & Spannable.SPAN_INTERMEDIATE) == 0));
	        }

	        /**
	         * All three callbacks share the same filter, so adding, moving and removing a
	         * selection marker are reported alike.
	         */
	        public void onSpanAdded(Spannable text, Object span, int start, int end)
	        {
	            if (isNonIntermediateSelectionSpan(text, span)) {
	                sendUpdateSelection();
	            }
	        }

	        public void onSpanChanged(Spannable text, Object span, int previousStart, int previousEnd, int newStart, int newEnd)
	        {
	            if (isNonIntermediateSelectionSpan(text, span)) {
	                sendUpdateSelection();
	            }
	        }

	        public void onSpanRemoved(Spannable text, Object span, int start, int end)
	        {
	            if (isNonIntermediateSelectionSpan(text, span)) {
	                sendUpdateSelection();
	            }
	        }
	    }
		boolean mInBatchEditControllers;
		/**
		 * Pushes the selection and composing region to InputMethodManager. It is suppressed while
		 * a batch is open, because finishBatchEdit sends one update when the nesting returns to
		 * zero.
		 */
		private void sendUpdateSelection() {
	        if (mInputMethodState != null && mInputMethodState.mBatchEditNesting <= 0) {
	            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	            if (imm != null) {
	                int selectionStart = getSelectionStart();
	                int selectionEnd = getSelectionEnd();

	                // -1 for both means no composing region, which is what is reported when the
	                // text is not Spannable.
	                int candStart = -1;
	                int candEnd = -1;
	                if (getText() instanceof Spannable) {
	                    Spannable sp = (Spannable)getText();
	                    candStart = BaseInputConnection.getComposingSpanStart(sp);
	                    candEnd = BaseInputConnection.getComposingSpanEnd(sp);
	                }

	                imm.updateSelection(CDSurfaceView.this, selectionStart, selectionEnd, candStart, candEnd);
	            }
	        }
	    }
		/**
		 * Change tracking for one input-method session. mChangedStart and mChangedEnd are in the
		 * coordinates of the text before the batch. mChangedDelta is the net growth since then.
		 */
		public class InputMethodState {
			ExtractedTextRequest mExtractedTextRequest;
	        /**
	         * Reused for every reportExtractedText push.
	         */
	        final ExtractedText mExtractedText = new ExtractedText();
	        int mBatchEditNesting;
	        /**
	         * For example, replacing 2 chars at 3 with 5 chars gives start 3, end 5 and delta +3.
	         */
	        int mChangedStart, mChangedEnd, mChangedDelta;
			boolean mContentChanged;
			boolean mSelectionModeChanged;
			boolean mCursorChanged;
			float[] mTmpOffset = new float[2];

			private InputMethodState() {
			}
		}
		/**
		 * Both spans cover 0..length with INCLUSIVE_INCLUSIVE, so they keep covering the whole
		 * text as it grows at either end. setText calls this for every new buffer, and the
		 * SpanController is created only once.
		 */
		public void addSpanWatchers(Spannable text) {
			int textLength = text.length();
			if (mKeyListener != null) {
				text.setSpan(mKeyListener, 0, textLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			if (mSpanController == null) {
				mSpanController = new SpanController();
			}
			text.setSpan(mSpanController, 0, textLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		/**
		 * Called from onCreateInputConnection. Later connections reuse the same state object.
		 */
		public void createInputMethodStateIfNeeded() {
			if (mInputMethodState == null) {
	            mInputMethodState = new InputMethodState();
	        }
		}
		/**
		 * With all three offsets unknown, the request always returns the whole text and partial
		 * offsets of -1.
		 */
		public boolean extractText(ExtractedTextRequest request, ExtractedText outText) {
			return extractTextInternal(request, EXTRACT_UNKNOWN, EXTRACT_UNKNOWN,
	                EXTRACT_UNKNOWN, outText);
		}
		/**
		 * Fills outText for the IME and returns false only when there is no text yet. The range is
		 * given in pre-change coordinates (start, end) plus the net length change (delta), and can
		 * be widened to whole ParcelableSpans.
		 */
		private boolean extractTextInternal(ExtractedTextRequest request,
	            int partialStartOffset, int partialEndOffset, int delta,
	            ExtractedText outText) {

	        final CharSequence content = getText();

	        if (content != null) {
	            // EXTRACT_NOTHING sends an empty replacement at 0..0, so only the selection and
	            // flags below carry information.
	            if (partialStartOffset != EXTRACT_NOTHING) {
	                final int N = content.length();
	                // Unknown range: the whole text is sent, and partial offsets of -1 tell the
	                // IME to replace everything.
	                if (partialStartOffset < 0) {
	                    outText.partialStartOffset = outText.partialEndOffset = -1;
	                    partialStartOffset = 0;
	                    partialEndOffset = N;
	                } else {
	                    // Now use the delta to determine the actual amount of text
	                    // we need.
	                    partialEndOffset += delta;
	                    // Adjust offsets to ensure we contain full spans.
	                    if (content instanceof Spanned) {
	                        // Widens the range so no styled span is cut. Example: an old range
	                        // 5..8 with delta +2 becomes 5..10 in new text. A span over 3..12
	                        // widens it to 3..12, and the reported end is 12-2=10.
	                        Spanned spanned = (Spanned) content;
	                        Object[] spans = spanned.getSpans(partialStartOffset,
	                                partialEndOffset, ParcelableSpan.class);
	                        // Walked backwards, but only the minimum start and maximum end matter,
	                        // so order makes no difference.
	                        int i = spans.length;
	                        while (i > 0) {
	                            i--;
	                            int j = spanned.getSpanStart(spans[i]);
	                            if (j < partialStartOffset) partialStartOffset = j;
	                            j = spanned.getSpanEnd(spans[i]);
	                            if (j > partialEndOffset) partialEndOffset = j;
	                        }
	                    }
	                    outText.partialStartOffset = partialStartOffset;
	                    // The IME replaces this range in its own old copy, so the end is reported
	                    // in old coordinates.
	                    outText.partialEndOffset = partialEndOffset - delta;

	                    // Clamped only after the offsets are recorded, so the reported range may
	                    // differ from the slice. The slice below always stays within 0..N.
	                    if (partialStartOffset > N) {
	                        partialStartOffset = N;
	                    } else if (partialStartOffset < 0) {
	                        partialStartOffset = 0;
	                    }
	                    if (partialEndOffset > N) {
	                        partialEndOffset = N;
	                    } else if (partialEndOffset < 0) {
	                        partialEndOffset = 0;
	                    }
	                }
	                // With GET_TEXT_WITH_STYLES, subSequence keeps spans. Otherwise
	                // TextUtils.substring returns plain characters.
	                if ((request.flags&InputConnection.GET_TEXT_WITH_STYLES) != 0) {
	                    outText.text = content.subSequence(partialStartOffset,
	                            partialEndOffset);
	                } else {
	                    outText.text = TextUtils.substring(content, partialStartOffset,
	                            partialEndOffset);
	                }
	            } else {
	                outText.partialStartOffset = 0;
	                outText.partialEndOffset = 0;
	                outText.text = "";
	            }
	            // Offsets are relative to the start of the full text (startOffset 0), so the
	            // selection values are absolute positions.
	            outText.flags = 0;
	            if (isSingleLine()) outText.flags |= ExtractedText.FLAG_SINGLE_LINE;
	            outText.startOffset = 0;
	            outText.selectionStart = getSelectionStart();
	            outText.selectionEnd = getSelectionEnd();
	            return true;
	        }
	        return false;
	    }
		/**
		 * Only the outermost call resets tracking and runs onBeginBatchEdit. If an earlier change
		 * is still unreported, the range starts as the whole text; otherwise it is unknown until
		 * handleTextChanged narrows it.
		 */
		public void beginBatchEdit() {
            mInBatchEditControllers = true;
            final InputMethodState ims = mInputMethodState;
            if (ims != null) {
                int nesting = ++ims.mBatchEditNesting;
                if (nesting == 1) {
                    ims.mCursorChanged = false;
                    ims.mChangedDelta = 0;
                    if (ims.mContentChanged) {
                        ims.mChangedStart = 0;
                        ims.mChangedEnd = CDSurfaceView.this.getText().length();
                    } else {
                        ims.mChangedStart = EXTRACT_UNKNOWN;
                        ims.mChangedEnd = EXTRACT_UNKNOWN;
                        ims.mContentChanged = false;
                    }
                    onBeginBatchEdit();
                }
            }
        }
		/**
		 * Must pair with beginBatchEdit. When the count returns to zero, finishBatchEdit flushes
		 * everything gathered during the batch.
		 */
		public void endBatchEdit() {
            mInBatchEditControllers = false;
            final InputMethodState ims = mInputMethodState;
            if (ims != null) {
                int nesting = --ims.mBatchEditNesting;
                if (nesting == 0) {
                    finishBatchEdit(ims);
                }
            }
        }
		/**
		 * Sends the text to native code and the extracted text to the IME only if content or
		 * selection mode changed. It always sends a selection update, which is no longer
		 * suppressed because nesting is now zero.
		 */
		public void finishBatchEdit(final InputMethodState ims) {
			onEndBatchEdit();
			
	        if (ims.mContentChanged || ims.mSelectionModeChanged) {
	            CDSurfaceView.this.updateAfterEdit();
	            reportExtractedText();
	        }

	        sendUpdateSelection();
		}
		public void hideControllers() {
			hideSpanControllers();
		}
		private void hideSpanControllers() {
		}
		/**
		 * Clears both change flags first, then pushes only if the IME asked to monitor via
		 * setExtracting. For a selection-mode-only change with no known range, the start becomes
		 * EXTRACT_NOTHING so no text is resent. It returns true only after a push, which also
		 * resets the range.
		 */
		public boolean reportExtractedText() {
			final Editor.InputMethodState ims = mInputMethodState;
	        if (ims != null) {
	            final boolean contentChanged = ims.mContentChanged;
	            if (contentChanged || ims.mSelectionModeChanged) {
	                ims.mContentChanged = false;
	                ims.mSelectionModeChanged = false;
	                final ExtractedTextRequest req = ims.mExtractedTextRequest;
	                if (req != null) {
	                    InputMethodManager imm = (InputMethodManager) 
	                    	mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	                    if (imm != null) {
	                        if (ims.mChangedStart < 0 && !contentChanged) {
	                            ims.mChangedStart = EXTRACT_NOTHING;
	                        }
	                        if (extractTextInternal(req, ims.mChangedStart, ims.mChangedEnd,
	                                ims.mChangedDelta, ims.mExtractedText)) {
	                            imm.updateExtractedText(CDSurfaceView.this, req.token, ims.mExtractedText);
	                            ims.mChangedStart = EXTRACT_UNKNOWN;
	                            ims.mChangedEnd = EXTRACT_UNKNOWN;
	                            ims.mChangedDelta = 0;
	                            ims.mContentChanged = false;
	                            return true;
	                        }
	                    }
	                }
	            }
	        }
	        return false;
		}
	}

	/**
	 * Presents a slice of a char array as a CharSequence without copying. Indexes are relative to
	 * the slice: with start 4, charAt(0) reads chars[4].
	 */
	public static class CharWrapper
	implements CharSequence, GetChars {
		private char[] mChars;
		private int mLength;
		private int mStart;
		public char charAt(int off) {
			return mChars[off + mStart];
		}
		/**
		 * Checks start and end against 0..mLength, then copies end-start chars from the shifted
		 * position.
		 */
		public void getChars(int start, int end, char[] dest, int destoff) {
			if (start < 0 || end < 0 || start > mLength || end > mLength)
				throw new IndexOutOfBoundsException(start + ", " + end);
			System.arraycopy(mChars, start + mStart, dest, destoff, end - start);
		}
		public int length() {
			return mLength;
		}
		
		public CharWrapper(char[] chars, int start, int len) {
			mChars = chars;
			mStart = start;
			mLength = len;
		}
		
		/**
		 * Points the wrapper at a new array slice in place.
		 */
		public void set(char[] chars, int start, int len) {
			mChars = chars;
			mStart = start;
			mLength = len;
		}
		
		/**
		 * Returns a new String copy of the slice range, not a view.
		 */
		public CharSequence subSequence(int start, int end) {
			if (start < 0 || end < 0 || end > mLength || start > mLength)
				throw new IndexOutOfBoundsException(start + ", " + end);
			return new String(mChars, start + mStart, end -  start);
		}
		
		public String toString() {
			return new String(mChars, mStart, mLength);
		}
	}

	/**
	 * Order matters here. The key listener is set before setText, so the buffer is built as an
	 * Editable and gets the listener span. setSingleLine then clears the multi-line flag from
	 * TYPE_CLASS_TEXT. Being focusable lets the view take key events and an IME connection.
	 */
	public CDSurfaceView(Activity activity) {
		super(activity);
		mActivity = activity;
		createEditorIfNeeded();
		mEditor.mKeyListener = TextKeyListener.getInstance();
		mInputType = EditorInfo.TYPE_CLASS_TEXT;
		setSingleLine(true);
		
		setText("");
		
		setFocusable(true);
	}
	
	/**
	 * Attached to the buffer as a span, so it receives both text callbacks and span callbacks. It
	 * forwards them to the view's handlers.
	 */
	public class ChangeWatcher implements TextWatcher, SpanWatcher {
		private CharSequence mBeforeText;
		private final String TAG = ChangeWatcher.class.getSimpleName();

		private ChangeWatcher() {
		}

		public void afterTextChanged(Editable buffer) {
			sendAfterTextChanged(buffer);
		}
		public void beforeTextChanged(CharSequence buffer, int start,
				int count, int after) {
			sendBeforeTextChanged(buffer, start, count, after);
		}
		public void onSpanAdded(Spannable buffer, Object what, int start,
				int end) {
			// A newly added span has no old position, so -1 is passed for oldStart and oldEnd;
			// onSpanRemoved passes -1 for the new positions instead. The argument order matches
			// spanChange(oldStart, start, oldEnd, end).
			spanChange(buffer, what, -1, start, -1, end);
		}
		public void onSpanChanged(Spannable buffer, Object what, int ostart,
				int oend, int nstart, int nend) {
			spanChange(buffer, what, ostart, nstart, oend, nend);
		}
		public void onSpanRemoved(Spannable buffer, Object what, int start,
				int end) {
			spanChange(buffer, what, start, -1, end, -1);
		}
		public void onTextChanged(CharSequence buffer, int start,
				int before, int after) {
			handleTextChanged(buffer, start, before, after);
		}
	}
	
	/**
	 * Records the mode. Single-line asks setLines(1); multi-line asks setMaxLines only when
	 * applyTransformation is set.
	 */
	private void applySingleLine(boolean singleLine, boolean applyTransformation) {
		mSingleLine = singleLine;
		
		if (singleLine) {
			setLines(1);
		} else if (applyTransformation) {
			setMaxLines(Integer.MAX_VALUE);
		}
	}
	
	private void createEditorIfNeeded() {
		if (null == mEditor)
			mEditor = new Editor();
	}
	
	/**
	 * Returns 1 when the key is handled and 0 otherwise. Gamepad buttons are checked first: a
	 * gamepad KEYCODE_A press sets JAVA_INPUT_A and returns, so it never types an 'a'. Back goes
	 * to native code. Left and right move the cursor and then still reach the key listener.
	 */
	private int doKeyDown(int keyCode, KeyEvent event, KeyEvent otherEvent) {
		// Check for controller button remapping
		if((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
			int gamepadButtonControllerCode = 0;
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				gamepadButtonControllerCode = getGamepadButtonCode(keyCode);
				if(gamepadButtonControllerCode != -1) {
					m_ButtonState |= gamepadButtonControllerCode;
					CDAndroidNativeCalls.onGamepadButtonEvent(m_ButtonState);
					return 1;
				}
			} else if(event.getAction() == KeyEvent.ACTION_UP) {
				gamepadButtonControllerCode = getGamepadButtonCode(keyCode);
				if(gamepadButtonControllerCode != -1) {
					m_ButtonState &= ~gamepadButtonControllerCode;
					CDAndroidNativeCalls.onGamepadButtonEvent(m_ButtonState);
					return 1;
				}
			}
		}
		
		// 
		// Check for unhandled button events and pass them to the native side
		// 
		switch(keyCode) {
			// A real back press marks the device as able to send back keys. When that mark was
			// clear, any pending fake-back flag is dropped first, so this press is forwarded to
			// sendKeyDownToCD.
			case KeyEvent.KEYCODE_BACK:
				if (!m_bDeviceCanSendBackKeyEvents) {
					m_bSentFakeBackEvent = false;
				}
				m_bDeviceCanSendBackKeyEvents = true;
				if (m_bSentFakeBackEvent) {
					m_bSentFakeBackEvent = false;
					return 1;
				}
				if (sendKeyDownToCD(keyCode, event))
					return 1;
				break;
			// Moves the cursor one place left, clamped at 0. With no selection, getSelectionStart
			// is -1, which also clamps to 0.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Cursor navigation in Edit Text
				{
					int currentCursorLoc = Selection.getSelectionStart(mText);
					int nextCursorLoc = currentCursorLoc - 1;
					if (nextCursorLoc < 0)
						nextCursorLoc = 0;
					Selection.setSelection((Spannable) mText, nextCursorLoc);
				}
				break;
			// Moves one place right but stays put at the end: in "hello" with the cursor at 5, it
			// remains 5.
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Cursor navigation in Edit Text
				{
					int currentCursorLoc = Selection.getSelectionStart(mText);
					int nextCursorLoc = currentCursorLoc + 1;
					if (nextCursorLoc <= mText.length())
						;
					else
						nextCursorLoc = currentCursorLoc;
					Selection.setSelection((Spannable) mText, nextCursorLoc);
				}
				
				break;
			default:
				break;
		}
		
		// otherEvent is non-null only when called from onKeyMultiple. The batch groups the
		// listener's edits into one flush, and the finally block closes it even on return. A
		// listener without onKeyOther throws AbstractMethodError and falls back to onKeyDown.
		if (mEditor != null && mEditor.mKeyListener != null) {
			if (otherEvent != null) {
				try {
					beginBatchEdit();
					final boolean doDown = mEditor.mKeyListener.onKeyOther(this, (Editable) mText, otherEvent);
					
					return doDown ? 1 : 0;
				} catch (AbstractMethodError e) {
					// onKeyOther was added after the original keyDown/Up methods,
					// so we fall through to those if it fails
				} finally {
					endBatchEdit();
				}
			}
			beginBatchEdit();
			final boolean doDown = mEditor.mKeyListener.onKeyDown(this, (Editable) mText, keyCode, event);
			endBatchEdit();
			if (doDown)
				return 1;
		}
		
		return 0;
	}
	
	/**
	 * Only works on an Editable buffer. It walks the spans of the given type that overlap
	 * start..end and removes them in order. The loop stops at the first span that merely touches
	 * the range at one end.
	 */
	@SuppressWarnings("unchecked")
	private <T> void removeIntersectingNonAdjacentSpans(int start, int end,
			Class<T> type) {
		if (!(mText instanceof Editable)) return;
		Editable text = (Editable) mText;
		T[] spans = text.getSpans(start, end, type);
		int length = spans.length;
		for (int i = 0; i < length; i++) {
			int s = text.getSpanStart(spans[i]);
			int e = text.getSpanEnd(spans[i]);
			//  Spans that share boundaries are  ignored as merging them is 
			// 	easy.  Only intersecting spans are considered here.
			if (e == start || s == end) break;
			text.removeSpan(spans[i]);
		}
	}

	public void sendAfterTextChanged(Editable text) {
    }
	
	/**
	 * Before start..start+before is replaced, SpellCheckSpans overlapping that range are dropped.
	 */
	private void sendBeforeTextChanged(CharSequence text, int start,
			int before, int after) {
		removeIntersectingNonAdjacentSpans(start, 
				start + before, 
				SpellCheckSpan.class);
	}

	/**
	 * A ParcelableSpan, so spanChange counts changes to it for extracted-text tracking. Parcelling
	 * writes only the in-progress flag, as 1 or 0.
	 */
	public class SpellCheckSpan implements ParcelableSpan {

		private SpellCheckSpan() {
		}
		private boolean mSpellCheckInProgress;

		public int getSpanTypeId() {
			return SPELL_CHECK_SPAN;
		}
		public int describeContents() {
			return 0;
		}
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(mSpellCheckInProgress ? 1 : 0);
		}
		public int getSpanTypeIdInternal() {
			return getSpanTypeId();
		}
		public void writeToParcelInternal(Parcel dest, int flags) {
			writeToParcel(dest, flags);
		}
	}

	/**
	 * A combining accent key is remembered in deadKey and consumed without being forwarded. Later
	 * characters are merged with it via getDeadChar. Forwarding happens only once
	 * LifeCycleEvents.mLibrariesLoaded is set. If native code does not consume the key,
	 * SurfaceView's default onKeyDown decides.
	 */
	private boolean sendKeyDownToCD(int keyCode, KeyEvent event) {
		// get the unicode character for this key
		int unicodeChar = event.getUnicodeChar();
        boolean eatKey = false;
        if ((unicodeChar & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            unicodeChar = unicodeChar & KeyCharacterMap.COMBINING_ACCENT_MASK;
            deadKey = unicodeChar;
            eatKey = true;
        } else {
            if (deadKey != 0) {
                unicodeChar = KeyCharacterMap.getDeadChar(deadKey, unicodeChar);
            }
if (LifeCycleEvents.mLibrariesLoaded) {
            eatKey = CDAndroidNativeCalls.onKeyEvent(CDKM_ON_KEY_DOWN,
                    event.getAction(),
            		event.getKeyCode(),
            		0,
            		event.getMetaState(),
            		event.getFlags(),
					event.getScanCode(),
                    unicodeChar,
                    null,
                    event.getEventTime());
}
        }

		return (eatKey) ? true : super.onKeyDown(keyCode, event);
	}

	/**
	 * Mirrors sendKeyDownToCD for releases. In this class it is reached only for KEYCODE_ENTER
	 * from onKeyUp.
	 */
	private boolean sendKeyUpToCD(int keyCode, KeyEvent event) {
		// get the unicode character for this key
		int unicodeChar = event.getUnicodeChar();

        boolean eatKey = false;
        if ((unicodeChar & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            unicodeChar = unicodeChar & KeyCharacterMap.COMBINING_ACCENT_MASK;
            deadKey = unicodeChar;
            eatKey = true;
        } else {
            if (deadKey != 0) {
                unicodeChar = KeyCharacterMap.getDeadChar(deadKey, unicodeChar);
            }
            if (LifeCycleEvents.mLibrariesLoaded) {
            eatKey = CDAndroidNativeCalls.onKeyEvent(CDKM_ON_KEY_UP,
                    event.getAction(),
            		event.getKeyCode(),
            		0,
            		event.getMetaState(),
            		event.getFlags(),
					event.getScanCode(),
            		unicodeChar,
                    null,
                    event.getEventTime());
            }
        }

		return (eatKey) ? true : super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Dropped silently until LifeCycleEvents.mLibrariesLoaded is set.
	 */
	private void sendTextAndCursorToCD(String text, int cursor) {
if (LifeCycleEvents.mLibrariesLoaded) {
		CDAndroidNativeCalls.onTextChanged(text, cursor);
}
	}
	
	/**
	 * Touches only the text class. TYPE_CLASS_TEXT|MULTI_LINE becomes TYPE_CLASS_TEXT for
	 * single-line, while a number class is left as is.
	 */
	private void setInputTypeSingleLine(boolean singleLine) {
		if (mEditor != null && (mInputType & EditorInfo.TYPE_MASK_CLASS) == EditorInfo.TYPE_CLASS_TEXT) {
			if (singleLine) {
				mInputType &= ~InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			} else {
				mInputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			}
		}
	}
	
	/**
	 * Called by key handling and by EditableInputConnection. It has no effect until the editor
	 * exists.
	 */
	public void beginBatchEdit() {
        if (mEditor != null)
			mEditor.beginBatchEdit();
    }

	/**
	 * Replaces the whole input type, dropping any multi-line flag. restartInput makes the IME ask
	 * onCreateInputConnection again, so the password type takes effect.
	 */
	public void enablePasswordMode() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        getIMM().restartInput(this);
    }

	public void endBatchEdit() {
        if (mEditor != null)
			mEditor.endBatchEdit();
    }

	public boolean extractText(ExtractedTextRequest request, ExtractedText outText) {
        createEditorIfNeeded();
        return mEditor.extractText(request, outText);
    }

	/**
	 * Null when the buffer is only Spannable (no key listener) or before any setText.
	 */
	@SuppressWarnings("unchecked")
	public Editable getEditableText() {
		return mText instanceof Editable ? (Editable) mText : null;
	}

	public int getIMEFlags() {
        return mIMEOptions;
    }

	public InputMethodManager getIMM() {
        return (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

	public int getInputType() {
        return mInputType;
    }

	public final KeyListener getKeyListener() {
        return mEditor == null ? null : mEditor.mKeyListener;
    }

	/**
	 * Selection.getSelectionEnd gives -1 when the buffer has no selection marker.
	 */
	public int getSelectionEnd() {
        return Selection.getSelectionEnd(getText());
    }

	public int getSelectionStart() {
        return Selection.getSelectionStart(getText());
    }

	public CharSequence getText() {
		return mText;
	}

	/**
	 * Called by ChangeWatcher for every edit. Outside a batch it sends text and cursor to native
	 * code at once; inside one, finishBatchEdit does it later. Range merging example: a first
	 * change at 3 (before 2, after 5) gives 3..5 and delta 3. A second change at 10 (before 1,
	 * after 0) gives start min(3,10)=3, end max(5,11-3)=8 and delta 2.
	 */
	@SuppressWarnings("unchecked")
	public void handleTextChanged(CharSequence buffer, int start, int before, int after) {

		final Editor.InputMethodState ims = mEditor == null ? null : mEditor.mInputMethodState;
		if (ims == null || ims.mBatchEditNesting == 0) {
			updateAfterEdit();
		}
		if (ims != null) {
			ims.mContentChanged = true;
			if (ims.mChangedStart < 0) {
				ims.mChangedStart = start;
				ims.mChangedEnd = start+before;
			} else {
				ims.mChangedStart = Math.min(ims.mChangedStart, start);
				// Subtracting the delta so far turns the new-text end back into old-text
				// coordinates before merging.
				ims.mChangedEnd = Math.max(ims.mChangedEnd, start+before - ims.mChangedDelta);
			}
			ims.mChangedDelta += after-before;
		}
		sendOnTextChanged(buffer, start, before, after);
		onTextChanged(buffer, start, before, after);
	}

	public boolean isSingleLine() {
		return mSingleLine;
	}

	/**
	 * Hook run only when the outermost batch opens; onEndBatchEdit runs when it closes.
	 */
	public void onBeginBatchEdit() {
	}

	public void onEndBatchEdit() {
	}

	public boolean onPrivateIMECommand(String action, Bundle data) {
        return false;
    }

	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
	}
	
	/**
	 * Gates onCreateInputConnection. It is true when an editor exists and the input type is not
	 * TYPE_NULL.
	 */
	@Override
	public boolean onCheckIsTextEditor() {
		if (mEditor != null) {
			return mInputType != EditorInfo.TYPE_NULL;
		}
		else
			return false;
	}
	
	/**
	 * Each call returns a new connection with its own nesting counter. The IME gets fixed options:
	 * no extract UI, no fullscreen, no action. It also gets the current selection as the starting
	 * cursor.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		if (onCheckIsTextEditor() && isEnabled()) {
			mEditor.createInputMethodStateIfNeeded();
			outAttrs.inputType = getInputType();
			outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE | EditorInfo.IME_FLAG_NO_FULLSCREEN;
			InputConnection ic = new EditableInputConnection();
			outAttrs.initialSelStart = getSelectionStart();
			outAttrs.initialSelEnd = getSelectionEnd();
			outAttrs.initialCapsMode = 0;
	        return ic;
		} else {
			return null;
		}
	}
	
	/**
	 * Each joystick event is handled in one category only, in priority order: sticks, then hat,
	 * then triggers. If a stick moved, hat and trigger changes in the same event are left alone.
	 * Their previous values are not updated either, so a later event still sees them as changed.
	 */
	@Override
	public boolean onGenericMotionEvent(android.view.MotionEvent event) {
		//
		// For detecting joystick / D-pad events
		//

		if((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
			float leftStickX = event.getAxisValue(MotionEvent.AXIS_X); // get Left/Right L-Stick value
			float leftStickY = event.getAxisValue(MotionEvent.AXIS_Y); // get Up/Down L-Stick value
			float dpadX = event.getAxisValue(MotionEvent.AXIS_HAT_X); // get Left/Right Dpad value
			float dpadY = event.getAxisValue(MotionEvent.AXIS_HAT_Y); // get Up/Down Dpad value

			// The right stick is reported on RX/RY or on Z/RZ depending on the controller.
			float rightStickX = 0.0f;
			// Uses RX when it is non-zero, otherwise Z. A controller reporting only Z therefore
			// still drives rightStickX.
			if(!FloatCompare(event.getAxisValue(MotionEvent.AXIS_RX), 0))
					rightStickX = event.getAxisValue(MotionEvent.AXIS_RX);		
			else if(!FloatCompare(event.getAxisValue(MotionEvent.AXIS_Z), 0))
					rightStickX = event.getAxisValue(MotionEvent.AXIS_Z);		

			float rightStickY = 0.0f;
			if(!FloatCompare(event.getAxisValue(MotionEvent.AXIS_RY), 0))
					rightStickY = event.getAxisValue(MotionEvent.AXIS_RY);			
			else if(!FloatCompare(event.getAxisValue(MotionEvent.AXIS_RZ), 0))
					rightStickY = event.getAxisValue(MotionEvent.AXIS_RZ);			

			// Prefers LTRIGGER and falls back to BRAKE; the right trigger below uses RTRIGGER and
			// then GAS.
			float axisLTrigger=0.0f;
			if(!FloatCompare(event.getAxisValue(MotionEvent.AXIS_LTRIGGER), 0))
			{
				axisLTrigger = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
			}
			else if(!FloatCompare(event.getAxisValue(MotionEvent.AXIS_BRAKE), 0))
			{
				axisLTrigger = event.getAxisValue(MotionEvent.AXIS_BRAKE);
			}

			float axisRTrigger=0.0f;
			if(!FloatCompare(event.getAxisValue(MotionEvent.AXIS_RTRIGGER), 0))
			{
				axisRTrigger = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
			}
			else if(!FloatCompare(event.getAxisValue(MotionEvent.AXIS_GAS), 0))
			{
				axisRTrigger = event.getAxisValue(MotionEvent.AXIS_GAS);
			}

			boolean lStickXSame = FloatCompare(m_PrevLJoystickX, leftStickX);
			boolean lStickYSame = FloatCompare(m_PrevLJoystickY, leftStickY);
			boolean rStickXSame = FloatCompare(m_PrevRJoystickX, rightStickX);
			boolean rStickYSame = FloatCompare(m_PrevRJoystickY, rightStickY);
			boolean dpadXChange = (m_PrevDpadX != dpadX);
			boolean dpadYChange = (m_PrevDpadY != dpadY);
			boolean axisLTrigger_Same = FloatCompare(m_PrevAxisLTrigger, axisLTrigger);
			boolean axisRTrigger_Same = FloatCompare(m_PrevAxisRTrigger, axisRTrigger);

			// If one or more joysticks have changed, pass the event to native code
			if(!lStickXSame || !lStickYSame || !rStickXSame || !rStickYSame) {
				CDAndroidNativeCalls.onJoystickEvent(leftStickX, leftStickY, rightStickX, rightStickY);
				m_PrevLJoystickX = leftStickX;
				m_PrevLJoystickY = leftStickY;
				m_PrevRJoystickX = rightStickX;
				m_PrevRJoystickY = rightStickY;
				return true;
			}
			// If new triggers are equal and no dpad change
			else if(axisLTrigger_Same && axisRTrigger_Same) {
				// Nothing changed, so the event is reported as not consumed.
				if(!dpadXChange && !dpadYChange)
					return false;

				// If dpad x has changed
				if(dpadXChange) {
					// A negative X sets LEFT and clears RIGHT, a positive X does the reverse, and
					// 0 clears both. For example, dpadX -1 gives LEFT only.
					if(dpadX > 0)
						m_ButtonState |= JAVA_INPUT_DPAD_RIGHT;
					else
						m_ButtonState &= ~JAVA_INPUT_DPAD_RIGHT;
					if(dpadX < 0)
						m_ButtonState |= JAVA_INPUT_DPAD_LEFT;
					else
						m_ButtonState &= ~JAVA_INPUT_DPAD_LEFT;
				}
				// If dpad y has changed
				if(dpadYChange) {
					// Positive Y sets DOWN and negative Y sets UP, matching screen coordinates.
					if(dpadY > 0)
						m_ButtonState |= JAVA_INPUT_DPAD_DOWN;
					else
						m_ButtonState &= ~JAVA_INPUT_DPAD_DOWN;
					if(dpadY < 0)
						m_ButtonState |= JAVA_INPUT_DPAD_UP;
					else
						m_ButtonState &= ~JAVA_INPUT_DPAD_UP;
				}

				CDAndroidNativeCalls.onGamepadButtonEvent(m_ButtonState);
				m_PrevDpadX = dpadX;
				m_PrevDpadY = dpadY;
				return true;
			}
			// New triggers are different, so pass trigger state to native code
			else {
				// Only a trigger whose value changed has its bit rewritten. For example, a left
				// trigger moving from 0 to 0.5 sets LEFT_TRIGGER2 and leaves the right trigger bit
				// alone.
				if(axisLTrigger_Same == false) {
					if(axisLTrigger > m_TriggerDeadZone) {
						m_ButtonState |= JAVA_INPUT_LEFT_TRIGGER2;
					} else
						m_ButtonState &= ~JAVA_INPUT_LEFT_TRIGGER2;
				}
				if(axisRTrigger_Same == false) {
					if(axisRTrigger > m_TriggerDeadZone) {
						m_ButtonState |= JAVA_INPUT_RIGHT_TRIGGER2;
					} else
						m_ButtonState &= ~JAVA_INPUT_RIGHT_TRIGGER2;
				}
				CDAndroidNativeCalls.onGamepadButtonEvent(m_ButtonState);
				m_PrevAxisLTrigger = axisLTrigger;
				m_PrevAxisRTrigger = axisRTrigger;
				return true;
			}
		}
		
		// Non-joystick motion goes to SurfaceView's default handling.
		return super.onGenericMotionEvent(event);
	}

	/**
	 * onKeyPreIme routes every key through here before the IME sees it, so release events arriving
	 * here are passed on to onKeyUp. A key that doKeyDown does not handle falls back to
	 * SurfaceView.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//
		// For detecting key presses
		//
		
		if (KeyEvent.ACTION_UP == event.getAction())
            return onKeyUp(keyCode, event);
        else if (doKeyDown(keyCode, event, null) == 0)
            return super.onKeyDown(keyCode, event);
        else
            return true;
	}

	@Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // keyCode is always KEYCODE_UNKNOWN, and event.getAction() always returns
        // ACTION_MULTIPLE.  So all needed info is in event.getCharacters().
        //
        // Each getCharacters() should output only one character, otherwise, we
        // have no way to report the difference to the listener.
        
        KeyEvent down = KeyEvent.changeAction(event, KeyEvent.ACTION_DOWN);
        // doKeyDown gets an ACTION_DOWN copy for normal handling, plus the original event for the
        // listener's onKeyOther.
        int doDown = doKeyDown(keyCode, down, event);
        if (doDown == 0)
            return super.onKeyMultiple(keyCode, repeatCount, event);
        if (doDown == -1)
            return true;
        
        repeatCount--;
        KeyEvent up = KeyEvent.changeAction(event, KeyEvent.ACTION_UP);
        // After a handled down, the listener receives the matching up, then further down/up pairs
        // while the pre-decremented repeatCount stays above zero.
        if (doDown == 1) {
            mEditor.mKeyListener.onKeyUp(this, (Editable) mText, keyCode, up);
            
            while (--repeatCount > 0) {
                mEditor.mKeyListener.onKeyDown(this, (Editable) mText, keyCode, down);
                mEditor.mKeyListener.onKeyUp(this, (Editable) mText, keyCode, up);
            }
        }
        
        return true;
    }
	
	/**
	 * Returning true here keeps the IME from receiving the key, so every key the view handles is
	 * taken before the soft keyboard.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

	/**
	 * Disabled views fall back to SurfaceView. Gamepad releases clear their bit and send the mask.
	 * Enter releases go to native code, and center goes to SurfaceView. Other releases go to the
	 * key listener and then SurfaceView.
	 */
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		//
		// For detecting key releases
		//
		
		if (!isEnabled()) {
			return super.onKeyUp(keyCode, event);
		}

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return onKeyDown(keyCode, event);
        }
		
		// Check for controller button remapping
		if((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
			int gamepadButtonControllerCode = 0;
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				gamepadButtonControllerCode = getGamepadButtonCode(keyCode);
				if(gamepadButtonControllerCode != -1) {
					m_ButtonState |= gamepadButtonControllerCode;
					CDAndroidNativeCalls.onGamepadButtonEvent(m_ButtonState);
					return true;
				}
			} else if(event.getAction() == KeyEvent.ACTION_UP) {
				gamepadButtonControllerCode = getGamepadButtonCode(keyCode);
				if(gamepadButtonControllerCode != -1) {
					m_ButtonState &= ~gamepadButtonControllerCode;
					CDAndroidNativeCalls.onGamepadButtonEvent(m_ButtonState);
					return true;
				}
			}
		}
		
 		switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
            return super.onKeyUp(keyCode, event);
            
        case KeyEvent.KEYCODE_ENTER:
			return sendKeyUpToCD(keyCode, event);

        default:
            break;
        }
		
        KeyListener keyListener = mEditor == null ? null : mEditor.mKeyListener;
        if (keyListener != null && keyListener.onKeyUp(this, (Editable) mText, keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

	/**
	 * Called for settled selection changes from spanChange. Only the start position is forwarded,
	 * along with the full text.
	 */
	public void onSelectionChanged(int selStart, int selEnd) {
		sendTextAndCursorToCD(mText.toString(), selStart);
	}
	
	/**
	 * When the device has not yet sent a real back key, this synthesizes a back press for native
	 * code. Otherwise it only clears the device mark. Either way it sets m_bSentFakeBackEvent for
	 * doKeyDown to read.
	 */
	public void sendFakeBackEvent() {
		if(!m_bDeviceCanSendBackKeyEvents) {
			sendKeyDownToCD(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			m_bSentFakeBackEvent = true;
		}
		else
		{
			// We no longer send fake events; the device sends its own
			// back key events.
			m_bDeviceCanSendBackKeyEvents = false;
			m_bSentFakeBackEvent = true;
		}
	}
	
	/**
	 * Storing the request makes reportExtractedText push later changes to the IME. Nothing is
	 * stored before an input connection has created the state.
	 */
	public void setExtracting(ExtractedTextRequest req) {
		Editor.InputMethodState ims = mEditor.mInputMethodState;
		if (ims != null) {
			ims.mExtractedTextRequest = req;
		}
		mEditor.hideControllers();
	}
	
	public void setIMEFlags(int flags) {
		mIMEOptions = flags;
	}
	
	/**
	 * Takes effect at the next onCreateInputConnection; enablePasswordMode forces that with
	 * restartInput.
	 */
	public void setInputType(int type) {
		mInputType = type;
	}

	/**
	 * Only requests layout and redraw; setMaxLines below does the same.
	 */
	public void setLines(int lines) {
		requestLayout();
		invalidate();
	}
	
	public void setMaxLines(int maxlines) {
		requestLayout();
		invalidate();
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}

	/**
	 * Input type first, then the mode flag and the layout request.
	 */
	public void setSingleLine(boolean singleLine) 
	{
		setInputTypeSingleLine(singleLine);
		applySingleLine(singleLine, true);
	}

	/**
	 * Passes an old length of 0, so listeners are told that 0..0 grew to the full length, whatever
	 * the previous text was.
	 */
	public void setText(CharSequence text) {
		setText(text, 0);
		// Drop the wrapped characters.
		if (mCharWrapper != null)
			mCharWrapper.mChars = null;
	}

	/**
	 * Handles span moves reported by ChangeWatcher. A selection marker sets one side from start
	 * and reads the other from the buffer. Only a settled marker, without SPAN_INTERMEDIATE, sends
	 * text and cursor to native code. ParcelableSpan changes feed extracted-text tracking.
	 */
	public void spanChange(Spanned buf, Object what, int oldStart, int start,
			int oldEnd, int end) {
		boolean selChanged = false;
		int newSelStart=-1, newSelEnd=-1;

		final Editor.InputMethodState ims = mEditor == null ? null : mEditor.mInputMethodState;
		
		if (what == Selection.SELECTION_END) {
			selChanged = true;
			newSelEnd = start;

		} else if (what == Selection.SELECTION_START) {
			if (oldStart >= 0 || start >= 0) {
				Selection.getSelectionEnd(buf);
			}
			selChanged = true;
			newSelStart = start;
		}
		
		if (selChanged) {
			int newSelStart2 = newSelStart, newSelEnd2 = newSelEnd;

			if (newSelStart < 0) {
				newSelStart2 = Selection.getSelectionStart(buf);
			}
			if (newSelEnd < 0) {
				newSelEnd2 = Selection.getSelectionEnd(buf); 
			}
			
			// A selection move that sets the two markers in turn is reported once the final,
			// non-intermediate marker lands.
			if (0 == (buf.getSpanFlags(what) & Spannable.SPAN_INTERMEDIATE)) {
				onSelectionChanged(newSelStart2, newSelEnd2);
			}
			
		}
		
		if (what instanceof ParcelableSpan) {
			// Tracked only while the IME monitors extracted text. Inside a batch, mChangedStart is
			// lowered to the smallest position the span touched. Outside a batch, the content is
			// just marked changed.
			if (ims != null
					&& ims.mExtractedTextRequest != null) {
				if (ims.mBatchEditNesting != 0) {
					if (oldStart >= 0) {
						if (ims.mChangedStart > oldStart) ims.mChangedStart = oldStart;
						if (ims.mChangedStart > oldEnd) ims.mChangedStart = oldEnd;
					}
					if (start >= 0) {
						if (ims.mChangedStart > start) ims.mChangedStart = start;
						if (ims.mChangedStart > end) ims.mChangedStart = end;
					}
				} else {
					ims.mContentChanged = true;
				}
			}
		}
	}

	/**
	 * Sends the full text and the current cursor (selection start, -1 when unset) to native code.
	 */
	public void updateAfterEdit() {
		sendTextAndCursorToCD(mText.toString(), Selection.getSelectionStart(mText));
	}
	
	/**
	 * Replaces the text and clamps the cursor. For "abc", a cursor of 7 becomes 3 and -2 becomes
	 * 0. setSelection then fires spanChange, which reports the selection again.
	 */
	public void updateTextAndSelection(String text, int cursor) {
		final int n;
		
		setText(text);
		
		if (mText instanceof Spannable) {
			n = mText.length();
			if (cursor < 0)
				cursor = 0;
			else if (cursor > n)
				cursor = n;
			
			Selection.setSelection((Spannable) mText, cursor);
		}
	}

	/**
	 * Null becomes "". An Editable is built while a key listener exists, and the IME is restarted
	 * because the buffer object changed. Watchers are then attached and listeners told the whole
	 * range changed.
	 */
	private void setText(CharSequence text, int oldLength) {
		if (text == null)
			text = "";

		Spannable sp;
		if (getKeyListener() != null) {
			createEditorIfNeeded();
			sp = mEditableFactory.newEditable(text);
			InputMethodManager imm = getIMM();
			if (imm != null)
				imm.restartInput(this);
		} else {
			sp = mSpannableFactory.newSpannable(text);
		}
		mText = sp;

		final int textLength = sp.length();

		// Replace any previous change watchers with ours
		ChangeWatcher[] watchers = sp.getSpans(0, sp.length(), ChangeWatcher.class);
		for (ChangeWatcher watcher : watchers)
			sp.removeSpan(watcher);

		if (mChangeWatcher == null)
			mChangeWatcher = new ChangeWatcher();

		sp.setSpan(mChangeWatcher, 0, textLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE
				| (CHANGE_WATCHER_PRIORITY << Spanned.SPAN_PRIORITY_SHIFT));

		if (mEditor != null)
			mEditor.addSpanWatchers(sp);

		sendOnTextChanged(sp, 0, oldLength, textLength);
		onTextChanged(sp, 0, oldLength, textLength);
	}
	
	public void sendOnTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
	}
	
	/**
	 * True when the absolute difference is at most 0.00001. For example, 0.3 and 0.300001 compare
	 * equal, while 0.3 and 0.31 do not.
	 */
	private boolean FloatCompare(float f1, float f2)
	{
		float threshold = 0.00001f;
		float delta = (f1-f2);
		if(delta < 0.0f)
			delta = delta * -1.0f;
		if( delta <= threshold)
		{
			return true;
		}

		return false;
	}

	/**
	 * Letter keys and BUTTON_ keys share a bit, and DPAD_CENTER also maps to JAVA_INPUT_A.
	 * Unmapped keys return -1, which callers check for and then send through the normal key path.
	 */
	private int getGamepadButtonCode(int keyCode) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_A:
			case KeyEvent.KEYCODE_BUTTON_A:
				return JAVA_INPUT_A;
			case KeyEvent.KEYCODE_B:
			case KeyEvent.KEYCODE_BUTTON_B:
				return JAVA_INPUT_B;
			case KeyEvent.KEYCODE_X:
			case KeyEvent.KEYCODE_BUTTON_X:
				return JAVA_INPUT_X;
			case KeyEvent.KEYCODE_Y:
			case KeyEvent.KEYCODE_BUTTON_Y:
				return JAVA_INPUT_Y;
			case KeyEvent.KEYCODE_BUTTON_START:
				return JAVA_INPUT_START	;
			case KeyEvent.KEYCODE_BUTTON_L1:
				return JAVA_INPUT_LEFT_TRIGGER;
			case KeyEvent.KEYCODE_BUTTON_R1:
				return JAVA_INPUT_RIGHT_TRIGGER;
			case KeyEvent.KEYCODE_BUTTON_L2:
				return JAVA_INPUT_LEFT_TRIGGER2;
			case KeyEvent.KEYCODE_BUTTON_R2:
				return JAVA_INPUT_RIGHT_TRIGGER2;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return JAVA_INPUT_DPAD_DOWN;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return JAVA_INPUT_DPAD_LEFT;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return JAVA_INPUT_DPAD_RIGHT;	
			case KeyEvent.KEYCODE_DPAD_UP:
				return JAVA_INPUT_DPAD_UP;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				return JAVA_INPUT_A;
		}
		return -1;
	}

	/**
	 * Both parts must match: TYPE_CLASS_NUMBER with the multi-line flag gives false.
	 */
	private static boolean isMultilineInputType(int type) {
        return (type & (EditorInfo.TYPE_MASK_CLASS | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE)) ==
            (EditorInfo.TYPE_CLASS_TEXT |
                    EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
    }
	
	/**
	 * Connects the IME to this view's buffer. It keeps its own nesting count so it can never close
	 * more batches than it opened.
	 */
	public class EditableInputConnection extends BaseInputConnection {
		private int mBatchEditNesting;
		private final String TAG = EditableInputConnection.class.getSimpleName();
		public EditableInputConnection() {
			super(CDSurfaceView.this, true);
		}
		
		@Override
		public boolean beginBatchEdit() {
			// Guards the counter. A negative count refuses new batches.
			synchronized(this) {
				if (mBatchEditNesting < 0)
					return false;
				CDSurfaceView.this.beginBatchEdit();
				mBatchEditNesting++;
			}
			return true;
		}

		/**
		 * Returns true whenever an editable buffer exists, even if the listener lacks
		 * clearMetaKeyState.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public boolean clearMetaKeyStates(int states) {
	        Editable content = getEditable();
	        if (content != null) {
	            KeyListener kl = getKeyListener();
	            if (kl != null) {
	                try {
	                    kl.clearMetaKeyState(CDSurfaceView.this, content, states);
	                } catch (AbstractMethodError e) {
	                    // This is an old listener that doesn't implement the
	                    // new method.
	                }
	            }
	            return true;
	        }
	        return false;
	    }
		
		@Override
	    public boolean commitText(CharSequence text, int newCursorPosition) {// TODO: We have extract text, so lets try to implement this.
	        return super.commitText(text, newCursorPosition);
	    }
		
		@Override
		public boolean endBatchEdit() {
			synchronized(this) {
				int nesting = mBatchEditNesting;
				if (nesting <= 0)
					return false;
				
				CDSurfaceView.this.endBatchEdit();
				mBatchEditNesting--;
				
			}
			return true;
		}
		/**
		 * BaseInputConnection edits this buffer directly. ChangeWatcher then reports those edits
		 * back to the view.
		 */
		@Override
		public Editable getEditable() {
			return getEditableText();
		}
		
		/**
		 * With GET_EXTRACTED_TEXT_MONITOR, the request is kept so later edits are pushed without
		 * another call.
		 */
		@Override
		public ExtractedText getExtractedText(ExtractedTextRequest request,
				int flags) {
			ExtractedText et = new ExtractedText();
			if (CDSurfaceView.this.extractText(request, et)) {
				if ((flags & InputConnection.GET_EXTRACTED_TEXT_MONITOR) != 0) {
					CDSurfaceView.this.setExtracting(request);
				}
				return et;
			}
			return null;
		}
		
		@Override
		public boolean performContextMenuAction(int id) {
			// The empty batch still runs finishBatchEdit when it closes the outermost level, which
			// sends a selection update.
			CDSurfaceView.this.beginBatchEdit();
			CDSurfaceView.this.endBatchEdit();
			return true;
		}
		
		@Override
		public boolean performEditorAction(int editorAction) {
			// Every editor action is reported as handled.
			return true;
		}
		
		@Override
		public boolean performPrivateCommand(String action, Bundle data) {
			// The command result is ignored; the connection always answers true.
			CDSurfaceView.this.onPrivateIMECommand(action, data);
			return true;
		}
	}
}

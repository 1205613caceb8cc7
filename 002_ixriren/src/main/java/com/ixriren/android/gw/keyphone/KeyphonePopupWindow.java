/*
 * A popup that shows a fixed list of strings, one check box per row, and hands the confirmed
 * choice to a callback. The constructor inflates the layout and fills the adapter with either two
 * message-kind labels or five default short messages, depending on the type. It also sets the
 * title and wires the buttons, and show() sizes and centers the window. Checking a row stores its
 * index in bPosition, which the adapter and the confirm handler share. On confirm, that index
 * becomes a kind constant or the row's own text.
 */
package com.ixriren.android.gw.keyphone;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.gw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance builds its whole view tree once, in the constructor, and is then reused through
 * show().
 */
public class KeyphonePopupWindow {
    /**
     * Result strings sent for TYPE_SELECT_MESSAGE_KIND, picked by checked row index: 0 gives
     * KIND_VOICE_MESSAGE, 1 gives KIND_SHORT_MESSAGE.
     */
    public static final String KIND_VOICE_MESSAGE = "msg_voice";
    public static final String KIND_SHORT_MESSAGE = "msg_short";
    public static final String KIND_GROUP_CALL = "msg_group";
    /**
     * Values for the constructor's type argument; any other value leaves the list empty and the
     * title text unchanged.
     */
    protected static final int TYPE_SHORT_MESSAGE_LIST = 100;
    protected static final int TYPE_SELECT_MESSAGE_KIND = 101;

    protected static final int ANIM_GROW_FROM_LEFT = 1;
    protected static final int ANIM_GROW_FROM_RIGHT = 2;
    protected static final int ANIM_GROW_FROM_CENTER = 3;
    protected static final int ANIM_REFLECT = 4;
    protected static final int ANIM_AUTO = 5;

    private Context mContext;
    private int mType;

    private ViewGroup layout;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    private KeyphoneListAdapter mAdapter;
    private Button mCancelBtn;
    private Button mConfirmBtn;

    private OnPopupResultListener mOnPopupResultListener = null;
    // index of the checked row, -1 while nothing is selected
    private int bPosition = -1;

    public KeyphonePopupWindow(Context context, int type) {
        mContext = context;
        mType = type;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layout = (ViewGroup) inflater.inflate(R.layout.popup_keyphone_list, null);
        mPopupWindow = new PopupWindow(layout);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A touch outside the window dismisses it; returning false lets every event continue to
        // the popup's normal handling.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });

        TextView titleText = (TextView) layout.findViewById(R.id.txt_popup_title);

        // The adapter starts on an empty list and is filled below according to mType.
        mAdapter = new KeyphoneListAdapter(mContext, R.layout.view_list_row_keyphone_popup, new ArrayList<String>());
        mListView = (ListView) layout.findViewById(R.id.popup_contents);
        mListView.setAdapter(mAdapter);

        // The order rows are added here fixes the index-to-result mapping used in the confirm
        // handler.
        if (mType == TYPE_SELECT_MESSAGE_KIND) {

            mAdapter.clear();
            mAdapter.add(context.getString(R.string.keyphone_voice_message_send));
            mAdapter.add(context.getString(R.string.keyphone_short_message_send));

        } else if (mType == TYPE_SHORT_MESSAGE_LIST) {

            mAdapter.clear();
            mAdapter.add(context.getString(R.string.keyphone_short_message_default_one));
            mAdapter.add(context.getString(R.string.keyphone_short_message_default_two));
            mAdapter.add(context.getString(R.string.keyphone_short_message_default_three));
            mAdapter.add(context.getString(R.string.keyphone_short_message_default_four));
            mAdapter.add(context.getString(R.string.keyphone_short_message_default_five));
        }

        mCancelBtn = (Button) layout.findViewById(R.id.btn_popup_cancel);
        mConfirmBtn = (Button) layout.findViewById(R.id.btn_popup_confirm);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // -1 means no row has been checked yet, so only a toast is shown and the popup
                // stays open.
                if (bPosition < 0) {
                    Toast.makeText(mContext, mContext.getString(R.string.keyphone_toast_selected_nothing), Toast.LENGTH_SHORT).show();
                } else {
                    // With no listener registered, this returns before the dismiss below, so the
                    // popup stays open.
                    if (mOnPopupResultListener == null) {
                        return;
                    }

                    if (mType == TYPE_SELECT_MESSAGE_KIND) {

                        switch (bPosition) {
                        case 0:
                            mOnPopupResultListener.setResultString(KIND_VOICE_MESSAGE);
                            break;
                        case 1:
                            mOnPopupResultListener.setResultString(KIND_SHORT_MESSAGE);
                            break;
                        case 2:
                            mOnPopupResultListener.setResultString(KIND_GROUP_CALL);
                            break;
                        }

                    } else if (mType == TYPE_SHORT_MESSAGE_LIST) {

                        // The result is the text of the checked row itself; checking the third
                        // row, for example, sends getItem(2).
                        switch (bPosition) {
                        case 0:
                            mOnPopupResultListener.setResultString(mAdapter.getItem(0));
                            break;
                        case 1:
                            mOnPopupResultListener.setResultString(mAdapter.getItem(1));
                            break;
                        case 2:
                            mOnPopupResultListener.setResultString(mAdapter.getItem(2));
                            break;
                        case 3:
                            mOnPopupResultListener.setResultString(mAdapter.getItem(3));
                            break;
                        case 4:
                            mOnPopupResultListener.setResultString(mAdapter.getItem(4));
                            break;
                        }

                    }

                    // Dismissing after the result is delivered also runs any listener given to
                    // setOnDismissListener.
                    mPopupWindow.dismiss();
                }
            }
        });

        if (mType == TYPE_SELECT_MESSAGE_KIND) {

            titleText.setText(context.getString(R.string.keyphone_popup_title_select_menu));

        } else if (mType == TYPE_SHORT_MESSAGE_LIST) {

            titleText.setText(context.getString(R.string.keyphone_popup_title_select_message));

        }
    }

    /**
     * Forwards to the inner PopupWindow, which fires when it closes for any reason: cancel,
     * confirm or an outside touch.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (mPopupWindow == null) {
            return;
        }

        mPopupWindow.setOnDismissListener(listener);
    }

    public void setOnPopupResultListener(OnPopupResultListener listener) {
        mOnPopupResultListener = listener;
    }

    public void show(int screenWidth) {
        if (mPopupWindow == null) {
            return;
        }

        // Width is four fifths of the given width, computed in integer math with multiplication
        // first: 1080 gives 4320 / 5 = 864, and 1001 gives 4004 / 5 = 800 after truncation.
        int w = screenWidth * 4 / 5;

        mPopupWindow.setWidth(w);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Gravity.CENTER with zero offsets centers the popup; the height was set just above to
        // wrap its content.
        mPopupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * Draws each row as text plus a check box and keeps the boxes in single-choice state through
     * the outer bPosition.
     */
    class KeyphoneListAdapter extends ListArrayAdapter<String> {

        public KeyphoneListAdapter(Context context, int contentResourceId, List<String> objects) {
            super(context, contentResourceId, objects);
        }

        @Override
        public void onDrawListView(final int position, String item, View view) {
            TextView textContent = (TextView) view.findViewById(R.id.txt_list_item);
            CheckBox checkContent = (CheckBox) view.findViewById(R.id.check_list_item);

            textContent.setText(item);

            // The listener is attached before setChecked below so that, on a recycled row view, a
            // state change reports this row's position and not an older one.
            checkContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only checking a box updates the selection; unchecking it leaves bPosition as
                    // it was. notifyDataSetChanged redraws every row, which clears the previously
                    // checked box.
                    if (isChecked) {
                        bPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });

            // Check state is rebuilt from bPosition on each draw, so the selection survives
            // scrolling and view reuse.
            if (position == bPosition) {
                checkContent.setChecked(true);
            } else {
                checkContent.setChecked(false);
            }
        }

    }

    /**
     * Receives the confirmed value: a KIND_ constant or the chosen message text.
     */
    public interface OnPopupResultListener {
        public void setResultString(String value);
    }
}

/*
 * Turns an EditText into a search box: Enter submits the normalised text to a listener, and an
 * optional clear button empties the field and tracks whether it has text. The constructor stores
 * everything and wires the listeners at once, so the views must already exist. The public flags
 * trimOnly and notifyOnEmpty are read when events fire, so setting them after construction still
 * takes effect.
 */
package org.sydarel.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.sydarel.util.context.AppContext;

public class SearchInputHelper {
    private Context context;
    private EditText editText;
    private ImageButton clearButton;
    public boolean trimOnly;
    private boolean clearOnEnter;
    public boolean notifyOnEmpty;
    private SearchInputListener listener;

    public interface SearchInputListener {
        void onSearch(String query);
        void onInputEmpty();
    }

    public SearchInputHelper(Context context, EditText editText,
                             ImageButton clearButton, boolean clearOnEnter,
                             SearchInputListener listener) {
        super();
        this.listener = listener;
        this.editText = editText;
        this.clearButton = clearButton;
        this.context = context;
        this.clearOnEnter = clearOnEnter;
        bindListeners();
    }

    private void bindListeners() {
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String input;
                    // trimOnly strips only the ends; otherwise every space is removed, so "  a b "
                    // becomes "a b" or "ab".
                    if (trimOnly) {
                        input = editText.getText().toString().trim();
                    } else {
                        input = editText.getText().toString().replaceAll(" ", "");
                    }
                    // Empty input is reported and the key consumed, so nothing is searched.
                    if (TextUtils.isEmpty(input)) {
                        listener.onInputEmpty();
                        return true;
                    } else {
                        // Once a search goes through, editor actions from a hardware Enter key
                        // event are consumed; this listener is installed again on each search.
                        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                    return true;
                                }
                                return false;
                            }
                        });
                        // Clearing fires afterTextChanged, so the clear button hides and, with
                        // notifyOnEmpty, onInputEmpty is called before onSearch receives the
                        // query.
                        if (clearOnEnter) {
                            editText.setText(null);
                            editText.setCursorVisible(false);
                        }
                        hideKeyboard(context);
                        listener.onSearch(input);
                    }
                }
                // Returning false lets the Enter key still reach the field's default handling
                // after a search.
                return false;
            }
        });

        if (null != clearButton) {
            // The button is only made visible here for existing text; with an empty field its
            // layout visibility is kept.
            if (!TextUtils.isEmpty(editText.getText().toString())){
                clearButton.setVisibility(View.VISIBLE);
            }
            clearButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    editText.setText(null);
                    clearButton.setVisibility(View.GONE);

                    if (notifyOnEmpty) {
                        listener.onInputEmpty();
                    }
                }
            });

            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keeps the button visible exactly while the field has text. Every change to
                    // empty also notifies the listener when notifyOnEmpty is set, so a
                    // clear-button tap with notifyOnEmpty reports empty twice.
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                        if (notifyOnEmpty)
                            listener.onInputEmpty();
                    }
                }
            });
        }
    }

    /**
     * The context passed to the constructor must be an Activity, since its window token is used;
     * the input service comes from the app context.
     */
    private void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) AppContext.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(((Activity)context).getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }
}

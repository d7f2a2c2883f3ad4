/*
 * Shows a clear control only while an EditText holds text, and empties the field when that control
 * is tapped. The constructor wires the tap; once registered as the field's text watcher, each edit
 * updates the control's visibility. Visibility is not set until the first text change.
 */
package com.melvara.base.weight;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class ClearTextWatcher implements TextWatcher {

    private View mClearLayout;
    private EditText mEditText;

    public ClearTextWatcher(View mClearLayout, EditText mEditText) {
        this.mClearLayout = mClearLayout;
        this.mEditText = mEditText;
        // Setting empty text fires afterTextChanged, which then hides the clear layout.
        this.mClearLayout.setOnClickListener(v -> this.mEditText.setText(""));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads the full text after each edit, so a paste or a programmatic setText updates
        // visibility too.
        if(TextUtils.isEmpty(editable.toString())) {
            mClearLayout.setVisibility(View.GONE);
        } else {
            mClearLayout.setVisibility(View.VISIBLE);
        }
    }
}

package com.melvara.base.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables a target view (a submit button, a "get code" text) only while every watched field holds
 * text, every watched check box is ticked and every added condition is met. The state is
 * re-examined on each edit, tick or condition update.
 */
public class MzpExaminer {

    private final View mTarget;
    private final List<EditText> mEditTexts = new ArrayList<>();
    private final List<CompoundButton> mCheckButtons = new ArrayList<>();
    private final SparseArray<Condition> mConditions = new SparseArray<>();

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every keystroke; examine only reads state, so it stays cheap.
            examine();
        }
    };

    /**
     * One listener is shared by all watched buttons.
     */
    private final CompoundButton.OnCheckedChangeListener mCheckedListener = (buttonView, isChecked) -> examine();

    private MzpExaminer(View target) {
        mTarget = target;
    }

    /**
     * The target starts disabled.
     */
    public static MzpExaminer with(View target) {
        return with(target, false);
    }

    /**
     * The target starts enabled or disabled as given, until the first change is examined.
     */
    public static MzpExaminer with(View target, boolean enabled) {
        target.setEnabled(enabled);
        return new MzpExaminer(target);
    }

    public MzpExaminer watch(EditText editText) {
        // A field watched twice is registered once, so one edit triggers one examine.
        if (!mEditTexts.contains(editText)) {
            mEditTexts.add(editText);
            editText.addTextChangedListener(mTextWatcher);
        }
        return this;
    }

    public MzpExaminer watch(CompoundButton button) {
        if (!mCheckButtons.contains(button)) {
            mCheckButtons.add(button);
            // This replaces any checked-change listener the button already had, and clear() later
            // sets it to null.
            button.setOnCheckedChangeListener(mCheckedListener);
        }
        return this;
    }

    /**
     * Stops watching a field, e.g. one that was hidden, and re-examines the rest.
     */
    public MzpExaminer deleteEditText(EditText editText) {
        if (mEditTexts.remove(editText)) {
            editText.removeTextChangedListener(mTextWatcher);
        }
        examine();
        return this;
    }

    public MzpExaminer addCondition(int key, Condition condition) {
        // A new condition under an existing key replaces the old one. Adding does not re-examine,
        // so the target keeps its state until the next change.
        mConditions.put(key, condition);
        return this;
    }

    /**
     * Marks the condition under key as met and re-examines.
     */
    public void updateConditionStatus(int key) {
        Condition condition = mConditions.get(key);
        if (condition != null) {
            // Conditions only go from unmet to met here; nothing sets them back.
            condition.met = true;
        }
        examine();
    }

    /**
     * Detaches every watcher; call it when the screen goes away.
     */
    public void clear() {
        for (EditText editText : mEditTexts) {
            editText.removeTextChangedListener(mTextWatcher);
        }
        for (CompoundButton button : mCheckButtons) {
            button.setOnCheckedChangeListener(null);
        }
        mEditTexts.clear();
        mCheckButtons.clear();
        // The target keeps its last enabled state after clearing.
        mConditions.clear();
    }

    private void examine() {
        // With no watched fields, buttons or conditions, the target ends up enabled.
        boolean enabled = true;
        for (EditText editText : mEditTexts) {
            if (TextUtils.isEmpty(editText.getText())) {
                enabled = false;
                break;
            }
        }
        for (CompoundButton button : mCheckButtons) {
            // Each loop can only turn the result off, so the order of the checks does not matter.
            if (!button.isChecked()) enabled = false;
        }
        for (int i = 0; i < mConditions.size(); i++) {
            if (!mConditions.valueAt(i).met) enabled = false;
        }
        mTarget.setEnabled(enabled);
    }

    public static class Condition {
        private boolean met;

        public Condition(boolean met) {
            this.met = met;
        }
    }
}

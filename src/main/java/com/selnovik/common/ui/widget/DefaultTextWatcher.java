/*
 * Adapts TextWatcher so every callback also receives the EditText passed at construction. The
 * three interface methods are final and forward to overloads with empty bodies, so a subclass
 * overrides only the ones it needs.
 */
package com.selnovik.common.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher默认实现
 */
public abstract class DefaultTextWatcher implements TextWatcher {


    /**
     * Handed to every callback. Nothing checks that it is the view this watcher is actually
     * registered on.
     */
    private EditText mText;

    public DefaultTextWatcher(EditText text) {
        this.mText = text;
    }


    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        beforeTextChanged(mText, charSequence, start, count, after);
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        onTextChanged(mText, charSequence, start, before, count);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        afterTextChanged(mText, editable);
    }


    public void beforeTextChanged(EditText view, CharSequence charSequence, int start, int count, int after) {
    }


    public void onTextChanged(EditText view, CharSequence charSequence, int start, int before, int count) {

    }


    public void afterTextChanged(EditText view, Editable editable) {

    }
}

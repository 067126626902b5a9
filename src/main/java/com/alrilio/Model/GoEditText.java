/*
 * EditText that tells every registered listener after a paste from its text context menu. The base
 * class handles the menu action first, so listeners already see the pasted text. Other menu
 * actions reach no listener.
 */
package com.alrilio.Model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alrilio.Interface.GoEditTextListener;

import java.util.ArrayList;

public class GoEditText extends EditText {

    /**
     * Listeners are never removed, and one added twice is called twice for each paste.
     */
    private final ArrayList<GoEditTextListener> listeners = new ArrayList<>();

    public GoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(GoEditTextListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The base result is passed back unchanged whether or not any listeners were called.
        boolean consumed = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste) {
            for (GoEditTextListener listener : listeners) {
                listener.onUpdate();
            }
        }
        return consumed;
    }
}

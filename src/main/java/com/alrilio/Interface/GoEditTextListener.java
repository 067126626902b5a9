/*
 * Callback that GoEditText fires after text has been pasted through its context menu.
 */
package com.alrilio.Interface;

public interface GoEditTextListener {
    void onUpdate();
}

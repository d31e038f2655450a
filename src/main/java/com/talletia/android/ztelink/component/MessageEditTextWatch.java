/*
 * Text watcher for an SMS editor that caps a message at 5 parts as counted by
 * CodeUtils.getSmsCount. When an edit goes over, it deletes the newly inserted characters from the
 * end of the insertion until the text fits or all of them are gone. After each change it writes
 * the CodeUtils puts and count values to textView as "puts/count" and resets the editor's length
 * filter from getSmsMaxInput.
 */
package com.talletia.android.ztelink.component;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.talletia.android.ztelink.utils.CodeUtils;

/**
 * 短信输入监听，计算条数和字数
 */
public class MessageEditTextWatch implements TextWatcher {
    private final TextView textView;
    private final EditText editText;

    private boolean isMaxMessage;
    private String text;

    /**
     * Range of the last over-limit insertion, recorded in onTextChanged; -1 until one happens.
     */
    int start;
    int count;

    public MessageEditTextWatch(TextView textView, EditText editText) {
        this.textView = textView;
        this.editText = editText;
        text = "";
        isMaxMessage = false;
        start = -1;
        count = -1;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String internal = s.toString();
        checkMessageIsMax(internal);
        // The range is recorded only when the new text is over the limit.
        if (isMaxMessage) {
            this.start = start;
            this.count = count;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        text = s.toString();
        boolean isNeedNotify = false;

        while (isMaxMessage == true) {
            // Removes the character at start+count-1, the last inserted one; e.g. with start 10
            // and count 3 it removes index 12, then 11, then 10, until the check passes.
            text = text.substring(0, start + count - 1) + text.substring(start + count - 1 + 1);
            count--;
            checkMessageIsMax(text);

            isNeedNotify = true;
            // Stops once every inserted character is removed, even if the text is still over the
            // limit.
            if (count == 0) {
                break;
            }
        }

        if (isNeedNotify) {
            // setText runs this watcher's callbacks again on the trimmed text.
            editText.setText(text);
        }

        int countNum = CodeUtils.getSmsCount(text);
        int putsNum = CodeUtils.getSmsPuts(text);
        textView.setText(putsNum + "/" + countNum);

        // The filter is recomputed after each change, so further typing is limited by the current
        // content.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                CodeUtils.getSmsMaxInput(text)) });

    }

    /**
     * 是否超过最大短信条数限制
     */
    private void checkMessageIsMax(String text) {
        if (CodeUtils.getSmsCount(text) > 5) {
            isMaxMessage = true;
        } else {
            isMaxMessage = false;
        }
    }
}

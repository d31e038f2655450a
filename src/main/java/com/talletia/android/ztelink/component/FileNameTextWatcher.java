/*
 * Filters text as it is typed. onTextChanged records the range just inserted, and afterTextChanged
 * deletes the characters in that range that StringUtils rejects, then trims the text to 200
 * characters. The filtering flag lets the callbacks fired by those edits to the Editable pass
 * through untouched.
 */
package com.talletia.android.ztelink.component;

import android.text.Editable;
import android.text.TextWatcher;

import com.talletia.android.ztelink.utils.StringUtils;

/*
 * removes invalid file name chars from the input and limits its length
 */
public class FileNameTextWatcher implements TextWatcher {
    /**
     * Together with inputEnd this marks the range [inputStart, inputEnd) of the latest insertion;
     * equal values mean there is nothing to check.
     */
    int inputStart = -1;

    int inputEnd = -1;

    boolean filtering;

    static final int MAX_NUMBER = 200;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(filtering){
            return;
        }
        inputStart = start;
        inputEnd = start + count;
    }


    @Override
    public void afterTextChanged(Editable s) {
        if(filtering){
            return;
        }
        filtering = true;

        while(inputStart != inputEnd){
            if(!StringUtils.isFileNameValid(String.valueOf(s.charAt(inputStart)))){ //it is not a valid file name char
                // Deleting shifts the next character into inputStart, so only inputEnd moves.
                s.delete(inputStart, inputStart + 1);
                --inputEnd;
            }else{
                ++inputStart;
            }
        }
        String fileString = s.toString();
        if(fileString.length() > MAX_NUMBER){
            int subNum = fileString.length() - MAX_NUMBER;
            // The excess is cut from the end of the new input. With 198 characters and 5 valid
            // ones appended, the length is 203, so the last 3 are removed and 2 are kept.
            s.delete(inputEnd - subNum,inputEnd);
        }
        filtering = false;
    }

}

/*
 * Shows a confirmation dialog for removing file-share history entries, with a checkbox whose state
 * is passed to FileShareBiz.deleteHistoryItem. The constructor stores the list and callback, and
 * onCreate inflates the layout and wires up the buttons. The delete button reports the outcome
 * through the callback and then closes the dialog.
 */
package com.talletia.android.ztelink.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.FileShareBiz;
import com.talletia.android.ztelink.business.bizbean.FileInfo;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.ztelink.bean.Result;

import java.util.List;

public class DeleteHistoryDialog extends Dialog{
	/**
	 * Entries to delete. The list must hold at least one item, because initComponent reads the
	 * first entry's direction.
	 */
	private List<FileInfo> deleteItemList;
	private CheckBox deleteFileCheckBox;
	private ZTECallback<Result> callback;
	
	public DeleteHistoryDialog(Context context, List<FileInfo> deleteItemList, ZTECallback<Result> callback)
	{
		super(context);
		this.deleteItemList = deleteItemList;
		this.callback = callback;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView or Android rejects it. The
		// transparent background lets the layout's own shape show through.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		setContentView(R.layout.fileshare_delete_history_dialog);
		// Runs after setContentView because every findViewById in initComponent needs the inflated
		// layout.
		initComponent();
	}
	
	public void initComponent()
	{
		deleteFileCheckBox = (CheckBox)findViewById(R.id.check_deletefile);
		LinearLayout checkboxLayout = (LinearLayout)findViewById(R.id.checkbox_linearlayout);
		Button cancelButton = (Button)findViewById(R.id.cancelButton);
		Button confirmButton = (Button)findViewById(R.id.deleteButton);
		
		confirmButton.setOnClickListener(new DeleteClickListener());
		cancelButton.setOnClickListener(new CancelClickListener());
		
		//the delete file checkbox is hidden for items with direction 0
		if(deleteItemList.get(0).getDirection()==0)
		{
			// INVISIBLE rather than GONE keeps the row's space, so the dialog height stays the
			// same. A hidden box cannot be ticked, so delete then passes false.
			checkboxLayout.setVisibility(View.INVISIBLE);
		}else
		{
			checkboxLayout.setVisibility(View.VISIBLE);
		}
		
		// Tapping anywhere in the row toggles the box, which gives a larger touch target than the
		// checkbox alone.
		checkboxLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				deleteFileCheckBox.setChecked(!deleteFileCheckBox.isChecked());
			}
			
		});
	}
	
	class CancelClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			DeleteHistoryDialog.this.dismiss();
		}
		
	}
	
	class DeleteClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			boolean isSuccess;
			// The box's state becomes the second argument. The delete runs synchronously on the
			// click thread.
			if(deleteFileCheckBox.isChecked())
			{
				isSuccess = FileShareBiz.getInstance().deleteHistoryItem(deleteItemList, true);
			}else
			{
				isSuccess = FileShareBiz.getInstance().deleteHistoryItem(deleteItemList, false);
			}
			// Success yields Result(true) and failure the code -1. The dialog is dismissed in both
			// cases.
			if(isSuccess)
				callback.onSuccess(new Result(true));
			else
				callback.onFailure(-1);
			DeleteHistoryDialog.this.dismiss();
		}
		
	}

}

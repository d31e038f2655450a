/*
 * A title-less dialog with a transparent background, placed vertically at a caller-given y
 * coordinate and flipped above it when its content would not fit below. onCreate sets the layout,
 * then init sizes the content to 90% of the screen width and places the window before calling
 * initComponent. The constructor keeps the SSID, password and save listener passed in.
 */
package com.talletia.android.ztelink.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.utils.UIUtils;

public class SsidEditDialog extends Dialog{

    private Context _context;
    private Button _saveBtn;
    private Button _cancelBtn;
    private EditText _editSsid;
    private EditText _editPwd;
    private View.OnClickListener _saveClickListener;
    /**
     * Requested top position, applied as the window's y offset under TOP gravity.
     */
    private int _dialogYPos = 0;
    private String _ssid = null;
    private String _password = null;

    public SsidEditDialog(Context context, int yPos, String ssid, String pwd, View.OnClickListener saveClickListener) {
        super(context);
        _context = context;
        _dialogYPos = yPos;
        _ssid = ssid;
        _password = pwd;
        _saveClickListener = saveClickListener;
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why it comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(R.layout.wifi_setting_ssid_eidt);
		init();
	}
	
    @Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		// Setting the soft input mode before super.show lets the window resize when the keyboard
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.show();
	}

	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}
	
    private void setDialogSize() {
        LinearLayout ln = (LinearLayout) this.findViewById(R.id.layout_SsidEditDialog_rootlayout);

        // get screen size
        WindowManager wm = this.getWindow().getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        // set width
        ViewGroup.LayoutParams rectLp = ln.getLayoutParams();
        // On a 1080px-wide screen the content width becomes 972px.
        rectLp.width = (int)(size.x * 0.9);
        ln.setLayoutParams(rectLp);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP|Gravity.CENTER);
        
        // place the dialog above the given position if it would not fit below it
        int lnHeight = UIUtils.getLayoutHeight(ln);
        Rect rect = new Rect();
        ln.getWindowVisibleDisplayFrame(rect);
        int canUseHeightZone = rect.height();
        // For example, yPos 1500, content height 600 and visible height 1800 give 2100, which
        // exceeds 1800, so y becomes 900 and the dialog ends at the given position.
        if ((_dialogYPos + lnHeight) > canUseHeightZone) {
            wlp.y = _dialogYPos - lnHeight;
        }else{
            wlp.y = _dialogYPos;
        }
        dialogWindow.setAttributes(wlp);
    }
    /**
     * Runs from onCreate after setContentView, so findViewById can resolve the root layout.
     */
    public void init() {
        setDialogSize();
        initComponent();
    }

    public void initComponent() {
    }

    /**
     * Clickability and text colour change together, so the button shows the grey colour whenever
     * it can't be pressed.
     */
    private void setSaveEnable(Boolean enable) {
        _saveBtn.setClickable(enable);
        if (enable) {
            _saveBtn.setTextColor(_context.getResources().getColor(R.color.dialog_confirm));
        } else {
            _saveBtn.setTextColor(_context.getResources().getColor(R.color.gray));
        }
    }

    /**
     * Closes the dialog from whatever view it is attached to.
     */
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SsidEditDialog.this.dismiss();
        }
    }
}

/*
 * Shows a hotspot's QR code bitmap, chosen by the chip and access point indexes passed in the
 * intent. Touching the screen or pressing back closes it with the big_in/small_out animation.
 */
package com.talletia.android.ztelink.activity.hotspot;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;

public class HotSpotQrCodeActivity extends AbstractActivity {

    private int _chipIndex = 1;
    private int _accessPointIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpe_qrcode);

        // Both indexes default to 1 when the extra is missing.
        _chipIndex = getIntent().getIntExtra("chipIndex", 1);
        _accessPointIndex = getIntent().getIntExtra("accessPointIndex", 1);

        setListener();
        // A lookup failure is only logged; the image view is then left as the layout has it.
        try {
            Bitmap qrc = HotSpotNewBiz.getInstance().getQRCList()
                    .findQRCByteArrayByIndex(_chipIndex, _accessPointIndex);
            setQrImage(qrc);
        } catch (Exception e) {
            Log.e("HotSpotQrCodeActivity", e.toString());
        }
    }

    private void setQrImage(Bitmap qrc) {
        ImageView imageview = (ImageView) findViewById(R.id.hotspot_qrcode);
        imageview.setVisibility(View.VISIBLE);
        imageview.setImageBitmap(qrc);
    }

    private void setListener() {
        // close on touch
        RelativeLayout qrLy = (RelativeLayout) findViewById(R.id.cpe_qrcode);
        qrLy.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch-down is consumed and closes the screen; other events pass
                // on.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    finish();
                    overridePendingTransition(R.anim.big_in, R.anim.small_out);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕获返回键消息并退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(R.anim.big_in, R.anim.small_out);
        }
        // The key still goes to the base handler, and its result is returned.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }
}

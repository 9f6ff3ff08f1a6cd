/*
 * Shows the user's QR code: on creation it asks the server, through ApiClient, for a QR code link
 * keyed by the user's account id, then draws that link as a bitmap. A loading dialog stays up from
 * the request until the callback fires. On success the JSON payload becomes a QrCodeBean whose URL
 * is encoded into the image view; otherwise a failure message is shown.
 */
package com.draralor.vitaphone.activity.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.QrCodeBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.zxing.encode.QrCodeEncoder;

import org.json.JSONObject;

public class AdventActivity extends BaseTitleActivity {

    private ImageView qrCodeView;

    /**
     * Holds the most recently parsed server reply; it stays null until a successful response
     * arrives.
     */
    public QrCodeBean qrCodeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        setContentView(R.layout.activity_advent);
        initViews();
        // Runs after initViews so qrCodeView exists when the reply is drawn.
        requestQrCode();
    }


    private void initTitle() {
        setTitle(getString(R.string.setting_advent_qrcode));
    }


    private void initViews() {
        qrCodeView = (ImageView) findViewById(R.id.iv_my_qr_code);
    }


    /**
     * @return void
     * @Description:请求二维码链接
     */
    public void requestQrCode() {
        DialogHelper.showLoadingDialog(AdventActivity.this, getString(R.string.public_wait_please));
        ApiClient apiClient = new ApiClient(new ResponseCodes() {

            @Override
            public void response(int code, Object data, int urlId, int connectionId) {
                // The dialog is dismissed before the code is checked, so it closes on both success
                // and failure.
                DialogHelper.dismissLoadingDialog();
                // A code of 0 means success, and the payload is then read as a JSONObject.
                if (code == 0) {
                    qrCodeBean = QrCodeBean.creatBeanFromJson((JSONObject) data);
                    showQrCode(qrCodeBean.getUrl());
                } else {
                    showMsg(getString(R.string.get_qrcode_failed));
                }
            }
        });
        // String concatenation turns the numeric account id into the text form the request takes.
        apiClient.getQrCode(VitaPhoneApplication.getVitaInstance().getUserInfo().getAid() + "");
    }

    /**
     * @param url
     * @return void
     * @Description:显示二维码图片
     */
    private void showQrCode(String url) {
        // Width and height are the same 270 dp converted to pixels, so the bitmap is square and
        // keeps its physical size across screen densities.
        int width = DensityUtils.dpToPx(AdventActivity.this, 270);
        Bitmap bitmap = QrCodeEncoder.encodeAsBitmap(url, width, width);
        qrCodeView.setImageBitmap(bitmap);
    }

}

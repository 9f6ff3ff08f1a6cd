/*
 * Lets the user mark four family-history conditions or a "none" choice as five toggled TextViews,
 * then uploads the result. On start it requests the stored record, and the first successful reply
 * becomes originalTable and sets the initial selections. Saving builds newTable from the selection
 * states. If all five flags match originalTable, the screen finishes without a request; otherwise
 * it uploads, and response returns newTable to the caller on success. The close button and the
 * back key both open a confirmation dialog, whose yes button closes the screen and discards the
 * edits.
 */
package com.draralor.vitaphone.activity.archives;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.JiaZuTable;
import com.draralor.vitaphone.dialog.BigDialog;

import org.json.JSONObject;

/************************
 * 家族史界面
 *
 ************************/
public class JiaZuShiActivity extends BaseTitleActivity implements View.OnClickListener, ResponseCodes {
    private TextView tvHypertension;
    private TextView tvCoronary;
    private TextView tvDiabetes;
    private TextView tvStroke;
    private TextView tvNone;

    /**
     * Baseline from the first successful fetch; while it is null, every save uploads because there
     * is nothing to compare against.
     */
    private JiaZuTable originalTable;
    /**
     * Rebuilt on each save attempt and sent back in the result Intent under JIAZU once the upload
     * succeeds.
     */
    private JiaZuTable newTable;
    private String account;
    private VitaPhoneApplication app;

    /** 确认退出对话框 */
    private BigDialog cancelDialog;
    private Button btnYes;
    private Button btnNo;

    private ApiClient service;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiazushi);
        app=(VitaPhoneApplication) getApplication();
        account = app.getUserInfo().getAccount();
        service = new ApiClient(this);
        initTitleBar();
        initViews();
        loadData();
    }

    private void initViews() {
        tvHypertension = (TextView) findViewById(R.id.tv_select_1);
        tvCoronary = (TextView) findViewById(R.id.tv_select_2);
        tvDiabetes = (TextView) findViewById(R.id.tv_select_3);
        tvStroke = (TextView) findViewById(R.id.tv_select_4);
        tvNone = (TextView) findViewById(R.id.tv_select_5);
        initCancelDialog();

        tvHypertension.setOnClickListener(this);
        tvCoronary.setOnClickListener(this);
        tvDiabetes.setOnClickListener(this);
        tvStroke.setOnClickListener(this);
        tvNone.setOnClickListener(this);
    }

    private void initTitleBar() {
        setTitleLeftImageResource(R.drawable.iv_close);
        setTitleBarBackgroundResId(R.color.main_background_color_grey);
        setTitleBelowShadeGone();
        setBtnRightVisibile();
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        btnTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.show();
            }
        });
    }

    protected void loadData() {
        if (originalTable != null) {
            // On the call from onCreate originalTable is still null, so the selections are filled
            // later by the fetch reply in response.
            refreshSelections();
        }
        // The pid is turned into a String by concatenation; the reply is handled in response.
        service.getFamilyDisease(app.getUserInfo().getPid()+"");
    }

    /**
     * Copies each 0/1 flag of originalTable onto its view, and a flag of 1 also clears None. The
     * qw check runs last, so it wins: gxy=1 with qw=1 ends with only None selected, and None is
     * selected only when qw is 1.
     */
    private void refreshSelections() {
        if (originalTable.getGxy() == 1) {
            tvHypertension.setSelected(true);
            tvNone.setSelected(false);
        } else {
            tvHypertension.setSelected(false);
        }
        if (originalTable.getGxb() == 1) {
            tvCoronary.setSelected(true);
            tvNone.setSelected(false);
        } else {
            tvCoronary.setSelected(false);
        }
        if (originalTable.getTnb() == 1) {
            tvDiabetes.setSelected(true);
            tvNone.setSelected(false);
        } else {
            tvDiabetes.setSelected(false);
        }
        if (originalTable.getNcz() == 1) {
            tvStroke.setSelected(true);
            tvNone.setSelected(false);
        } else {
            tvStroke.setSelected(false);
        }
        if (originalTable.getQw() == 1) {
            tvNone.setSelected(true);
            tvHypertension.setSelected(false);
            tvCoronary.setSelected(false);
            tvDiabetes.setSelected(false);
            tvStroke.setSelected(false);
        } else {
            tvNone.setSelected(false);
        }
    }

    /**
     * Both back paths ask for confirmation instead of leaving; the screen closes only through the
     * dialog's yes button or a save.
     */
    @Override
    protected boolean onBack() {
        cancelDialog.show();
        return true;
    }

    @Override
    public void onBackPressed() {
        cancelDialog.show();
    }


    private void saveData() {

        // A new table on every save, stamped with the user's pid and the current time in
        // milliseconds.
        newTable = new JiaZuTable();
        newTable.setPid(app.getUserInfo().getPid());
        newTable.setTs(System.currentTimeMillis());

        // With nothing selected, all five flags go out as 0, which differs from None being
        // selected (qw=1).
        if (!tvHypertension.isSelected() && !tvCoronary.isSelected()
                && !tvDiabetes.isSelected() && !tvStroke.isSelected()
                && !tvNone.isSelected()) {
            newTable.setGxy(0);
            newTable.setGxb(0);
            newTable.setTnb(0);
            newTable.setNcz(0);
            newTable.setQw(0);
        } else {
            if (tvHypertension.isSelected()) {
                newTable.setGxy(1);
            } else {
                newTable.setGxy(0);
            }
            if (tvCoronary.isSelected()) {
                newTable.setGxb(1);
            } else {
                newTable.setGxb(0);
            }
            if (tvDiabetes.isSelected()) {
                newTable.setTnb(1);
            } else {
                newTable.setTnb(0);
            }
            if (tvStroke.isSelected()) {
                newTable.setNcz(1);
            } else {
                newTable.setNcz(0);
            }
            if (tvNone.isSelected()) {
                newTable.setQw(1);
            } else {
                newTable.setQw(0);
            }
        }

        // Only the five flags are compared; pid and ts are ignored. Example: the original has
        // gxy=1, and the user toggles that condition off and on again, so all flags match and the
        // screen closes with no upload.
        if (originalTable != null && (newTable.getGxb() == originalTable.getGxb())
                && (newTable.getGxy() == originalTable.getGxy())
                && (newTable.getNcz() == originalTable.getNcz())
                && (newTable.getQw() == originalTable.getQw())
                && (newTable.getTnb() == originalTable.getTnb())) {

            finish();

        } else {
            // The dialog stays until response hides it on the upload reply.
            showLoading(getString(R.string.public_wait), true);
            service.uploadFamilyDisease(newTable);
        }
    }

    private void initCancelDialog() {
        cancelDialog = new BigDialog(this, 0.9f, 0.5f);

        cancelDialog.setContentView(R.layout.dialog_cancel_measure_valure);
        btnYes = (Button) cancelDialog.findViewById(R.id.btn_yes);
        btnNo  = (Button) cancelDialog.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
        TextView tvInfo = (TextView) cancelDialog.findViewById(R.id.tv_info);
        tvInfo.setText(getString(R.string.do_you_give_up));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Yes discards the unsaved selections and closes without setting a result.
                cancelDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each condition toggles on its own, and turning one on clears None; turning None on
        // clears all four. Turning any option off changes nothing else, so all five can end up
        // off.
        switch (view.getId()) {
            case R.id.tv_select_1:
                if (tvHypertension.isSelected()) {
                    tvHypertension.setSelected(false);
                } else {
                    tvHypertension.setSelected(true);
                    tvNone.setSelected(false);
                }
                break;
            case R.id.tv_select_2:
                if (tvCoronary.isSelected()) {
                    tvCoronary.setSelected(false);
                } else {
                    tvCoronary.setSelected(true);
                    tvNone.setSelected(false);
                }
                break;
            case R.id.tv_select_3:
                if (tvDiabetes.isSelected()) {
                    tvDiabetes.setSelected(false);
                } else {
                    tvDiabetes.setSelected(true);
                    tvNone.setSelected(false);
                }
                break;
            case R.id.tv_select_4:
                if (tvStroke.isSelected()) {
                    tvStroke.setSelected(false);
                } else {
                    tvStroke.setSelected(true);
                    tvNone.setSelected(false);
                }
                break;
            case R.id.tv_select_5:
                if (tvNone.isSelected()) {
                    tvNone.setSelected(false);
                } else {
                    tvNone.setSelected(true);
                    tvHypertension.setSelected(false);
                    tvCoronary.setSelected(false);
                    tvDiabetes.setSelected(false);
                    tvStroke.setSelected(false);
                }
                break;

        }
    }

    @Override
    public void response(int code, Object obj, int urlId, int connectionId) {
        // This callback serves both requests. Only family_disease is the fetch, and any other urlId
        // is treated as the save result.
        if (urlId == R.string.family_disease){
            // Only code 0 with connectionId 1 is applied. Other fetch results leave the current
            // selections as they are.
            if (code==0&&connectionId==1) {
                // The second check also catches org.json's JSONObject.NULL, whose equals(null)
                // returns true.
                if (obj == null || obj.equals(null)){ return;}
                JiaZuTable table = JiaZuTable.getTableFromJson((JSONObject) obj);
                table.setAccount(account);
                // Later successful fetches do not replace the baseline, and the selections are
                // redrawn from originalTable, which may be older than the table just parsed.
                if (originalTable==null) { originalTable = table; }
                if (originalTable!=null){ refreshSelections(); }
            }
        }else {
            hideLoading();
            // On failure the screen stays open with the user's selections, and newTable is rebuilt
            // on the next save.
            if (code == 0) {
                Intent data = new Intent();
                if (null != newTable) {
                    // The caller receives the saved flags as a Serializable-style extra under the
                    // key JIAZU.
                    data.putExtra("JIAZU", newTable);
                }
                this.setResult(RESULT_OK, data);
                finish();
            } else {
                showMsg(R.string.failed_to_modify_data);
            }
        }
    }
}

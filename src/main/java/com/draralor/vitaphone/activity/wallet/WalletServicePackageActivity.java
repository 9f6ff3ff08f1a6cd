/*
 * Loads the service packages from the server, lists them with the first one preselected, and shows
 * the selected package's price. The list is filled only from the response callback set up in
 * initData, after initView has attached the adapter to mServicePackages. onItemClick moves the
 * selection and updates mSelectedGood, which is the value the pay button hands to
 * WalletAddressActivity. When that screen returns RESULT_OK, this one closes too.
 */
package com.draralor.vitaphone.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.BaseRecyclerAdapter;
import com.draralor.vitaphone.activity.adapter.ServicePackageAdapter;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ServiceMainGood;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class WalletServicePackageActivity extends BaseTitleActivity implements BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.rv_service_package)
    RecyclerView mServicePackageRv;

    @BindView(R.id.tv_price)
    TextView mPriceTv;

    @BindView(R.id.tv_no_data)
    TextView mNoDataTv;

    /**
     * Holds the rows shown by mAdapter and each package's selected flag. The response handler
     * clears and refills it, so it is never replaced.
     */
    ArrayList<ServiceMainGood> mServicePackages = new ArrayList<>();

    private ServicePackageAdapter mAdapter;

    private ApiClient mPackageRequest;

    /**
     * The package sent to the next screen. It stays null until a non-empty response arrives or an
     * in-range item is clicked.
     */
    private ServiceMainGood mSelectedGood;
    private RequestObservable mAppComponent;

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_wallet_service_package);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.wallet_pay_device);

        mServicePackageRv.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets mServicePackages itself, so later changes to the list reach the screen
        // through notifyDataSetChanged.
        mAdapter = new ServicePackageAdapter(this, mServicePackages);

        mServicePackageRv.setAdapter(mAdapter);
        // Registering this activity routes row taps to onItemClick with the tapped position.
        mAdapter.setListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // The selection is cleared first, so an out-of-range position leaves mSelectedGood null
        // and changes neither the flags nor the price.
        mSelectedGood = null;
        if (mServicePackages != null && position < mServicePackages.size()) {
            // One pass sets the flag on the clicked entry and clears it on all others, skipping
            // null entries. For example, with three packages and position 1, the flags become
            // false, true, false and the price shows package 1's price.
            for (int i = 0; i < mServicePackages.size(); i++) {
                if (mServicePackages.get(i) != null) {
                    if (i == position) {
                        mSelectedGood = mServicePackages.get(i);
                        mServicePackages.get(i).setSelected(true);
                        mPriceTv.setText("" + mSelectedGood.getPrice());
                    } else {
                        mServicePackages.get(i).setSelected(false);
                    }
                }
            }
            // A single full refresh after the loop redraws both the old and the new selected row.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mAppComponent = BravitecApplication.getInstance().getAppComponent().getRequestObservable();

        // The dialog is hidden at the top of the callback, so it closes whatever the outcome.
        showLoading(getString(R.string.public_wait));
        mPackageRequest = new ApiClient(new ResponseCodes() {
            @Override
            public void response(int code, Object response, int urlId, int connectionId) {
                hideLoading();
                // Only code == 0 is success. Any other value, or a parse exception, falls through
                // to the error message and closes the screen. A null parse result returns without
                // either.
                if (code == 0) {
                    try {
                        List<ServiceMainGood> servicePackages = JsonUtils.fromJsonList(response.toString(), ServiceMainGood.class);

                        if (servicePackages != null) {
                            // Clearing before addAll keeps a repeated response from adding the
                            // same packages twice.
                            mServicePackages.clear();
                            mServicePackages.addAll(servicePackages);
                            // For an empty list only the no-data text changes, and the selection
                            // and price are left as they were.
                            if (mServicePackages.size() <= 0) {
                                mNoDataTv.setVisibility(View.VISIBLE);
                            } else {
                                mNoDataTv.setVisibility(View.GONE);
                                // Preselecting the first package gives the pay button a value
                                // without any tap.
                                mServicePackages.get(0).setSelected(true);
                                mSelectedGood = mServicePackages.get(0);
                                mPriceTv.setText("" + mSelectedGood.getPrice());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // Returning here skips the error path for every successful parse,
                        // including a null result.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                showMsg(R.string.get_all_service_package_fail);
                finish();
            }
        });

        // The request is sent only after the callback exists, so the response always finds a
        // handler.
        mPackageRequest.getServicePackages();
    }

    @OnClick({R.id.tv_pay})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_pay:
                Intent intent = new Intent(this, WalletAddressActivity.class);
                // Sends the current selection, possibly null, under the key "serviceMainGood".
                // Request code 9001 is the value onActivityResult checks.
                intent.putExtra("serviceMainGood", mSelectedGood);
                startActivityForResult(intent, 9001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 9001 result with RESULT_OK closes this screen. A cancelled payment returns the
        // user to the list.
        if (requestCode == 9001 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}

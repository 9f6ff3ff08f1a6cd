/*
 * Signs in, sets the signed-in user's balance on the server, then opens the wallet and waits for
 * "120" to appear. The balance is set before the wallet opens, so the wallet's first load reads
 * it.
 */
package com.draralor.vitah1.wallet;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.wallet.WalletActivity;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job W1: mine page -> wallet shows the health-bean balance the server holds. */
@RunWith(AppRunner.class)
public class WalletW1Test {
    @Test
    public void walletShowsServerBalance() throws Exception {
        Activity mine = Wallet.minePage();
        Wallet.routes().setBalance(Wallet.me().pid, 500, 120);
        Activity wallet = Wallet.open(mine, R.id.tv_wallet, WalletActivity.class);
        Wallet.waitText(wallet, R.id.tv_wallet_balance, "120");
    }
}

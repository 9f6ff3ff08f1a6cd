/*
 * Covers the drug picker screen in two ways. The first test adds a drug missing from the library
 * through its dialog, checks that the stub server stored it and that the screen filled it in, then
 * returns it as the DRUG result. The second inserts characters at the cursor of the name field.
 * Both tests log in through Session.loginToMain and start AddDrugActivity directly.
 */
package com.draralor.vitah1.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.activity.user.AddDrugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** Job U11: add a common drug to the library and pick it. */
@RunWith(AppRunner.class)
public class DrugTest {
    /**
     * Shared stub server whose stored medicines and requests the first test reads.
     */
    private final StubServer server = StubServer.shared();

    @Test
    public void addANewDrugAndPickIt() throws Exception {
        Session.loginToMain("13800000051", "secret51");
        // opened for a result by the health file's disease list (RelatedDiseaseAdapter)
        Activity add = Screens.start(new Intent(Screens.app(), AddDrugActivity.class));
        View root = add.getWindow().getDecorView();
        Ui.type(root, R.id.et_input_drugs_name_please, "阿司匹林"); // not in the library: the add entry shows
        assertTrue("no add entry", root.findViewById(R.id.btn_add).isShown());
        Ui.click(root, R.id.btn_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View d = dialog.getWindow().getDecorView();
        Ui.type(d, R.id.et_input_drugs_name_please, "阿司匹林");
        Ui.click(d, R.id.btn_dialog_add);
        // The dialog closing shows the add request has come back; if it never closes, the server's
        // requests are printed.
        assertTrue("not added; server saw " + server.requests(),
                Screens.waitFor(() -> !dialog.isShowing(), 10000));
        // Reads the first stored medicine, so the check relies on no other medicine having been
        // stored before in the shared server.
        assertEquals("阿司匹林", server.accounts().medicines().get(0).get("name"));
        // After the add, the screen's own field holds the new drug, which tv_add then returns.
        assertEquals("阿司匹林", Ui.text(root, R.id.et_input_drugs_name_please));
        Ui.click(root, R.id.tv_add);
        // tv_add finishes the screen with the drug in its result rather than starting another
        // screen.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("阿司匹林", shadowOf(add).getResultIntent().getStringExtra("DRUG"));
    }

    @Test
    public void typingMidTextStaysAtTheCursor() throws Exception {
        Session.loginToMain("13800000052", "secret52");
        Activity add = Screens.start(new Intent(Screens.app(), AddDrugActivity.class));
        android.widget.EditText input = add.findViewById(R.id.et_input_drugs_name_please);
        input.setText("阿林");
        // Cursor between the two characters, at index 1.
        input.setSelection(1);
        // two characters typed where the cursor stands
        input.getText().insert(input.getSelectionStart(), "司");
        input.getText().insert(input.getSelectionStart(), "匹");
        assertEquals("阿司匹林", input.getText().toString());
    }
}

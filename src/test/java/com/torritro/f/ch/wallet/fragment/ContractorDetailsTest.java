/*
 * Under wallet type 1, hosts IncomeAllFragment in a plain AppCompatActivity against the
 * "wallet-incomplete" answers. There the withdraw click shows a toast and starts
 * ApplyContractorActivity instead of a withdrawal. That form, built from the started intent, is
 * prefilled from the served details, and saving it sends updateBankInfo with the edited name and
 * the kept contact.
 */
package com.torritro.f.ch.wallet.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.wallet.activity.ApplyContractorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;
import standin.api.ApiServer;

/** A contractor whose details are incomplete is sent from the wallet page to complete them. */
@RunWith(RobolectricTestRunner.class)
public class ContractorDetailsTest {

    @Rule
    public ApiRule api = new ApiRule("wallet-incomplete");

    @Test
    public void anIncompleteContractorsWithdrawOpensTheFormPrefilledAndItsSaveSendsTheUpdate() {
        // Set before the fragment is added, so the page is made under this wallet type.
        ApplicationEx.getInstance().setWalletType(1);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An AppCompat theme, set before the fragment inflates its views.
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        // commitNow adds the page at once, so its views exist when the wait below begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, IncomeAllFragment.getInstance()).commitNow();
        // The bind-card text appearing shows that the details answer has been applied to the page.
        ApiRule.waitFor("the contractor's details on the wallet page", () -> host.findViewById(R.id.tv_bind_card) != null
                && "绑定银行卡 >".equals(((TextView) host.findViewById(R.id.tv_bind_card)).getText().toString()));

        host.findViewById(R.id.tv_applyWithdraw).performClick();
        assertEquals("您的工程商认证信息不完整，请补充", ShadowToast.getTextOfLatestToast());
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ApplyContractorActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the started intent, so whatever the wallet put into it reaches the form.
        ApplyContractorActivity form = Robolectric.buildActivity(ApplyContractorActivity.class, opened).setup().get();
        EditText name = form.findViewById(R.id.et_contractorName);
        ApiRule.waitFor("the form prefilled", () -> "某冷链".equals(name.getText().toString()));
        name.setText("上海某某冷链科技有限公司");
        form.findViewById(R.id.btn_apply).performClick();
        ApiRule.waitFor("the form closed after its save", form::isFinishing);
        // Saving an existing contractor goes to updateBankInfo, carrying the new name together
        // with the prefilled contact name.
        ApiServer.Logged update = api.last("/api/base/BaseContractorInfo/updateBankInfo");
        assertEquals("上海某某冷链科技有限公司", update.params.get("contractorName"));
        assertEquals("张三", update.params.get("contactName"));
    }
}

/*
 * Before each test, opens IncomeAllFragment under wallet type 5 in a plain AppCompatActivity. The
 * tests check its two-page pager with tabs, the dealer-income page with its counts, amounts and
 * "--" for missing values, and that withdrawing before a WeChat account is bound shows a dialog
 * and starts no screen. dealerInfo reaches into the pager's child fragments to wait for the wallet
 * page's answer, and texts reads every shown TextView.
 */
package com.torritro.f.ch.wallet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.ApiRule;

/** The dealer's wallet pager (earnings and dealer income) against the API stand-in serving src/test/resources/api/wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletFragmentsTest {

    /**
     * Each test gets the "wallet" answers afresh.
     */
    @Rule
    public ApiRule api = new ApiRule("wallet");

    /**
     * Set up anew before each test by openTheWallet.
     */
    private AppCompatActivity host;

    @Before
    public void openTheWallet() {
        // Set before the fragment is added each time; under type 5 the pager has the two pages
        // checked below.
        ApplicationEx.getInstance().setWalletType(5);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        // commitNow makes the pager exist as soon as each test begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, IncomeAllFragment.getInstance()).commitNow();
    }

    @Test
    public void aDealersWalletPagesAreEarningsThenDealerIncome() {
        ViewPager pager = host.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("赚钱", pager.getAdapter().getPageTitle(0));
        assertEquals("经销商收入", pager.getAdapter().getPageTitle(1));
        assertEquals(View.VISIBLE, host.findViewById(R.id.tabs).getVisibility());
        // The earnings page's total shows that its answer has arrived.
        ApiRule.waitFor("texts().contains('¥12345.67')", () -> texts().contains("¥12345.67"));
    }

    @Test
    public void theDealerIncomeShowsCountsAndYuanWithDashesForWhatIsMissing() {
        ((ViewPager) host.findViewById(R.id.viewpager)).setCurrentItem(1);
        ApiRule.waitFor("texts().contains('业务员：赵六') && texts().contains('上海')", () -> texts().contains("业务员：赵六") && texts().contains("上海"));
        List<String> shown = texts();
        assertTrue(shown.toString(), shown.contains("+3台") && shown.contains("123.45") && shown.contains("0.05"));
        // "--" appears where the served answer has no value, next to the amounts shown with two
        // decimals.
        assertTrue(shown.toString(), shown.contains("华东") && shown.contains("200.00") && shown.contains("--"));
    }

    @Test
    public void withdrawingWithoutABoundWeChatAsksToBindItFirst() {
        // The click only means something once the wallet page holds the dealer's info, so the test
        // waits for that field first.
        ApiRule.waitFor("the dealer's info held by the wallet page", () -> dealerInfo() != null);
        host.findViewById(R.id.tv_applyWithdraw).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("提现功能需要绑定微信", dialog.getContentView().getText().toString());
        // No screen is started; showing the dialog is all the click does.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    /** The dealer's info that the wallet page holds once its answer is in, or null. */
    private Object dealerInfo() {
        // The pages are child fragments of the first fragment the host holds; the first
        // MyWalletFragment among them is read. The result is null while no such page exists or
        // while its field is still unset.
        for (Fragment page : host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (page instanceof MyWalletFragment) {
                try {
                    Field held = MyWalletFragment.class.getDeclaredField("dealerInfoBean");
                    held.setAccessible(true);
                    return held.get(page);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(host.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Only views that are shown count, so the text of the unselected pager page stays out.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

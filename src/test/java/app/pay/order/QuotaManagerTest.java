package app.pay.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.yysg.jgjdj.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The minors' pay limits (amounts in fen): by age band, a single pay and the month's sum. The age
 * band is set on the manager: where the code reads it (an MMKV key) the key is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotaManagerTest {

    /**
     * Each manager gets its own prefs file, and its age and month's spend are set directly, so no
     * earlier test's usage is carried over.
     */
    private static QuotaManager quota(int age, int usedThisMonth) {
        QuotaManager quota = new QuotaManager();
        quota.initPrefs("quota_test");
        quota.tierLevel = age;
        quota.usedAmount = usedThisMonth;
        return quota;
    }

    @Test
    public void limitsPerAgeBand() {
        // under 8, or age unknown: no pay
        assertTrue(quota(7, 0).checkLimit(100));
        assertTrue(quota(-2, 0).checkLimit(100));
        // 8 to 15: at most 50 yuan a pay, 200 a month
        assertFalse(quota(8, 0).checkLimit(5000));
        assertTrue(quota(15, 0).checkLimit(5001));
        // 16000 plus 4000 is exactly the 20000 fen monthly cap; one fen more is refused.
        assertFalse(quota(12, 16000).checkLimit(4000));
        assertTrue(quota(12, 16000).checkLimit(4001));
        // 16 and 17: at most 100 yuan a pay, 400 a month
        assertFalse(quota(16, 0).checkLimit(10000));
        assertTrue(quota(17, 0).checkLimit(10001));
        // 35000 plus 5000 reaches the 40000 fen cap, still allowed; 5001 goes over.
        assertFalse(quota(16, 35000).checkLimit(5000));
        assertTrue(quota(16, 35000).checkLimit(5001));
        // adults: no limit
        assertFalse(quota(18, 1000000).checkLimit(1000000));
    }

    @Test
    public void refusalShowsTheLimitTipThatClosesOnOk() {
        // 19000 used plus 2000 is over 20000, so the pay is refused and the tip dialog shown.
        assertTrue(quota(12, 19000).checkLimit(2000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        // the tip tells what is left this month: 10 yuan (its words are hidden strings)
        assertTrue(content.getText().toString().contains("10"));
        dialog.findViewById(R.id.tv_OK).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void paidOrdersCountTowardsTheMonthsSum() {
        QuotaManager quota = quota(12, 16000);
        PayOrderInfo unpaid = new PayOrderInfo();
        unpaid.setQuantity(3000);
        // A nonzero error code marks a failed pay, which must not count towards the month.
        unpaid.setErrorCode(1);
        quota.recordUsage(unpaid);
        assertEquals(16000, quota.getUsedAmount());

        PayOrderInfo paid = new PayOrderInfo();
        paid.setQuantity(3000);
        paid.setErrorCode(0);
        quota.recordUsage(paid);
        assertEquals(19000, quota.getUsedAmount());
        // After 19000, 1000 fen still fits the 20000 cap; 1001 does not.
        assertFalse(quota.checkLimit(1000));
        assertTrue(quota.checkLimit(1001));
    }
}

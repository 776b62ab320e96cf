package com.om.tattoomyphoto.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.om.tattoomyphoto.R;
import com.om.tattoomyphoto.billing.BillingStandIn;
import com.om.tattoomyphoto.main.PreferenceHelper;

/**
 * Offers the one purchase that removes the watermark and the ads. Only a paid answer from the
 * store sets the two flags.
 */
public class PremiumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        findViewById(R.id.btn_buy).setOnClickListener(v -> {
            if (BillingStandIn.purchase("remove_watermark_and_ads")) {
                PreferenceHelper.getInstance().setIsPremiumUser(true);
                PreferenceHelper.getInstance().setIsAdsDisabled(true);
            } else {
                Toast.makeText(this, R.string.not_paid, Toast.LENGTH_SHORT).show();
            }
            setResult(RESULT_OK);
            finish();
        });
    }
}

/*
 * Click handler for the fee calculator dialog. It reads three amount fields from the inflated view
 * it was given, computes with BigDecimal, and writes the outcome into fee_result.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvotro.apps.R;

import java.math.BigDecimal;

/**
 * Shows last balance + fees - payment; an empty field counts as 0, as on the visit form.
 */
final class FeeCalculateListener implements View.OnClickListener {

    final Activity activity;
    final View view;

    FeeCalculateListener(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    private BigDecimal amount(int id) {
        String text = ((EditText) view.findViewById(id)).getText().toString().trim();
        // BigDecimal keeps decimal digits exact; text such as "abc" or "1,5" throws
        // NumberFormatException, which onClick catches.
        return "".equals(text) ? BigDecimal.ZERO : new BigDecimal(text);
    }

    public final void onClick(View v) {
        TextView result = (TextView) view.findViewById(R.id.fee_result);
        try {
            // Example: last balance 120.50, fees 30 and an empty payment give 120.50 + 30 - 0 =
            // 150.50. toPlainString keeps exponent notation out of the shown text.
            BigDecimal balance = amount(R.id.fee_last_balance).add(amount(R.id.fee_fees))
                    .subtract(amount(R.id.fee_payment));
            result.setText(activity.getString(R.string.fee_result, balance.toPlainString()));
        } catch (NumberFormatException e) {
            result.setText(R.string.fee_not_a_number);
        }
    }
}

/*
 * Shows a centred dialog whose text reports an amount of money.
 */
package app.user.dialog;

import android.app.Activity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.fungis.hobby.vintner.R;

public class MoneyDialog extends AppCompatDialog {

    public TextView moneyText;

    public MoneyDialog(@NonNull Activity context) {
        super(context, R.style.CenterStyle);
        setContentView(R.layout.dialog_out_seccess);
    }

    /**
     * Sets the text only; the caller still has to show the dialog, for example "1.5" becomes
     * "1.5元".
     */
    public void showMoney(String money) {
        moneyText = findViewById(R.id.success_money);
        moneyText.setText(String.format("%s元", money));
    }
}

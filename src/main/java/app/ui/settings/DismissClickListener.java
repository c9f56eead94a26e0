/*
 * Click listener whose only action is dismissing the dialog passed to its constructor.
 */
package app.ui.settings;

import android.app.Dialog;
import android.view.View;

import com.callevex.nrv60app.MainActivity;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final MainActivity activity;
    public DismissClickListener(MainActivity activity, Dialog dialog){
        this.activity=activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

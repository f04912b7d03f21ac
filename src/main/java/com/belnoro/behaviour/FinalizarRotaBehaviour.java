/*
 * Button action that resumes a paused route. When the route service exists and is paused, it tells
 * the IMinhaRota to unpause and resets the pause button's label and top icon to the pause state.
 * When no service exists or the route is already running, a click does nothing.
 */
package com.belnoro.behaviour;

import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.interfaces.IMinhaRota;
import com.belnoro.service.RotaService;

public class FinalizarRotaBehaviour implements IButtonAction {

    private IMinhaRota mIMinhaRota;
    private Button btnPausarRota;

    public FinalizarRotaBehaviour(IMinhaRota iMinhaRota, Button btnPausarRota) {
        mIMinhaRota = iMinhaRota;
        this.btnPausarRota = btnPausarRota;
    }

    @Override
    public void onButtonClick() {

        if (RotaService.getInstance() == null) return;

        if (RotaService.isPaused()) {
            //retoma a rota se estiver pausada
            mIMinhaRota.pausaRota(false);

            btnPausarRota.setText(MyTrackerApplication.getContext().getString(R.string.pausar));

            Drawable pause = MyTrackerApplication.getContext().getResources().getDrawable(R.drawable.pause);
            // The icon goes in the top slot, above the label.
            btnPausarRota.setCompoundDrawablesWithIntrinsicBounds(null, pause, null, null);
        }
    }
}

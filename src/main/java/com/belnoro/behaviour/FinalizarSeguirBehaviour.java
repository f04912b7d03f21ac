/*
 * Button action whose click does nothing at all.
 */
package com.belnoro.behaviour;

public class FinalizarSeguirBehaviour implements IButtonAction {

    @Override
    public void onButtonClick() {
    }
}

/*
 * Callback run on a button click; each behaviour class supplies its own action.
 */
package com.belnoro.behaviour;

public interface IButtonAction {
    public void onButtonClick();
}

package com.belnoro.util;

import com.belnoro.dialog.DialogTipo;

/**
 * Kilocalories spent on a route, for the A_PE and BICICLETA profile types; 0 for any other.
 */
public class CaloriesCalculator {

    /**
     * Both formulas of Util give kcal for one hour at a speed in km/h, so the minutes are turned
     * into hours: walking uses the cubic formula (kcal per kg per hour), cycling the linear one.
     */
    public static double calculateCalories(int tipo, double velocidadeMedia, int peso, double minutos) {
        double horas = minutos / 60.0;
        if (tipo == DialogTipo.A_PE) {
            return Util.calculateCalories(velocidadeMedia, 1, peso) * horas;
        } else if (tipo == DialogTipo.BICICLETA) {
            return Util.calculateCalories(velocidadeMedia, peso) * horas;
        }
        return 0;
    }
}

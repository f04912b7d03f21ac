/*
 * Checks FormatDate's date, time and KML texts for round trips and for ordering, and Util's
 * conversions between milliseconds, HH:mm:ss text and hours. It also checks that the RotaTimer
 * singleton ticks once a second, with one call per listener per tick, and stops when finalized.
 * Dates come from data(), which builds them from local calendar fields, so each text is parsed
 * back in the same zone it was formatted in.
 */
package com.belnoro;

import com.belnoro.interfaces.OnTimerUpdate;
import com.belnoro.util.FormatDate;
import com.belnoro.util.RotaTimer;
import com.belnoro.util.Util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Date and time texts (FormatDate, Util) and the route clock (RotaTimer). */
public class TimeTest extends AppTest {

    private static Date data(int ano, int mes, int dia, int hora, int min, int seg, int ms) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field first, so nothing from the current time leaks in; months are
        // 1-based here, hence mes - 1.
        c.clear();
        c.set(ano, mes - 1, dia, hora, min, seg);
        c.set(Calendar.MILLISECOND, ms);
        return c.getTime();
    }

    @Test
    public void formatDateVoltaAoSegundoEOrdenaComoOTempo() {
        FormatDate f = FormatDate.getInstance();
        Date d = data(2024, 3, 5, 14, 7, 9, 789);
        // Formatting drops milliseconds: 14:07:09.789 parses back 789 ms earlier.
        assertEquals(d.getTime() - 789, f.parseDate(f.formatDate(d)).getTime());
        // Six dates in time order, across a year end and month ends and at one-second and one-hour
        // gaps; their texts must sort as strings in that same order.
        List<Date> emOrdem = Arrays.asList(data(2023, 12, 31, 23, 59, 59, 0), data(2024, 1, 31, 10, 0, 0, 0),
                data(2024, 2, 1, 9, 0, 0, 0), data(2024, 2, 1, 9, 0, 1, 0), data(2024, 2, 1, 10, 0, 0, 0),
                data(2024, 11, 1, 0, 0, 0, 0));
        List<String> textos = new ArrayList<>();
        for (Date x : emOrdem) textos.add(f.formatDate(x));
        List<String> ordenados = new ArrayList<>(textos);
        java.util.Collections.sort(ordenados);
        assertEquals(textos, ordenados);
        // Text that is not a date parses to null instead of throwing.
        assertNull(f.parseDate("ontem"));
    }

    @Test
    public void formatTimeVoltaAHoraDoDiaEKmlSemSeparadoresProibidos() {
        FormatDate f = FormatDate.getInstance();
        Date d = data(2024, 3, 5, 7, 8, 9, 500);
        Calendar c = Calendar.getInstance();
        c.setTime(f.parseTime(f.formatTime(d)));
        assertEquals(Arrays.asList(7, 8, 9), Arrays.asList(c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
        // Format, parse and format again gives the same text.
        assertEquals(f.formatTime(d), f.formatTime(f.parseTime(f.formatTime(d))));
        assertNull(f.parseTime("7h"));
        String kml = f.formatDateTimeKML(d);
        // The KML form has no '/', ':' or space, yet keeps the year and the zero-padded hour 07
        // and second 09.
        assertFalse(kml, kml.contains("/") || kml.contains(":") || kml.contains(" "));
        assertTrue(kml, kml.contains("2024") && kml.contains("07") && kml.contains("09"));
    }

    @Test
    public void millisParaTextoComZerosEVoltaAo24h() {
        // 3,723,000 ms is 1 h 2 min 3 s, printed with two-digit fields.
        assertArrayEquals(new int[] {1, 2, 3}, Util.millisToHHmmSSFormat(3_723_000));
        assertEquals("01:02:03", Util.millisToString(3_723_000));
        assertEquals("00:00:00", Util.millisToString(0));
        assertEquals("12:34:56", Util.millisToString(45_296_000));
        // 90,000,000 ms is 25 hours; the hours wrap at 24, giving 1:00:00.
        assertArrayEquals(new int[] {1, 0, 0}, Util.millisToHHmmSSFormat(90_000_000));
        assertEquals("01:00:00", Util.millisToString(90_000_000));
    }

    @Test
    public void textoParaMillisEHoras() {
        assertEquals(5_400_000L, Util.formatTimeToMillis("01:30:00"));
        // 10 h and 5 s make 36,000,000 + 5,000 ms.
        assertEquals(36_005_000L, Util.formatTimeToMillis("10:00:05"));
        assertEquals(1.5, Util.formatTimeToHours("01:30:00"), 1e-12);
        // 02:00:36 is 2 + 36/3600 = 2.01 hours.
        assertEquals(2.01, Util.formatTimeToHours("02:00:36"), 1e-12);
        assertEquals("12:34:56", Util.millisToString(Util.formatTimeToMillis("12:34:56")));
    }

    @Test
    public void timerAvisaACadaSegundoUmaVezPorOuvinteAteFinalizar() throws Exception {
        List<String> a = new CopyOnWriteArrayList<>(), b = new CopyOnWriteArrayList<>();
        List<Long> quandoB = new CopyOnWriteArrayList<>();
        OnTimerUpdate ouvinteA = a::add;
        OnTimerUpdate ouvinteB = t -> { b.add(t); quandoB.add(System.nanoTime()); };
        RotaTimer timer = RotaTimer.getInstance();
        timer.registraListener(ouvinteA);
        // Registering A twice still gives only one call per tick, as A's one-entry list shows.
        timer.registraListener(ouvinteA);
        timer.registraListener(ouvinteB);
        timer.iniciaTimer();
        assertTrue(timer.isExecutando());

        espera(() -> b.size() == 1);
        // A was registered before B, so all of A's calls of that tick are done
        assertEquals(Arrays.asList("00:00:01"), a);
        assertEquals(Arrays.asList("00:00:01"), b);

        timer.removeListener(ouvinteA);
        // A start moved one hour back makes the next tick read 01:00:0x, and B's two ticks must
        // land 0.7 to 1.3 s apart.
        timer.refreshTimer(new Date(System.currentTimeMillis() - 3_600_000));
        espera(() -> b.size() == 2);
        long intervalo = (quandoB.get(1) - quandoB.get(0)) / 1_000_000;
        assertTrue("ms " + intervalo, intervalo > 700 && intervalo < 1300);
        assertTrue(b.get(1), b.get(1).startsWith("01:00:0"));
        // A was removed before the second tick, so it keeps its single text.
        assertEquals(1, a.size());

        timer.finalizaTimer();
        assertFalse(timer.isExecutando());
        // For 1.3 s after finalizaTimer, longer than one tick, B must get no further call.
        long fim = System.currentTimeMillis() + 1300;
        while (System.currentTimeMillis() < fim) {
            assertEquals(2, b.size());
            Thread.sleep(10);
        }
    }
}

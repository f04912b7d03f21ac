package com.belnoro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and time texts of the app. formatDate keeps the date and the time of day, and its text
 * sorts in time order, since the DAOs order points and routes by it.
 */
public class FormatDate {

    private static FormatDate formatDate;

    private final SimpleDateFormat data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat horario = new SimpleDateFormat("HH:mm:ss");
    private final SimpleDateFormat dataEstatisticas = new SimpleDateFormat("dd/MM/yyyy");
    private final SimpleDateFormat dataHorarioKML = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    public static FormatDate getInstance() {
        if (formatDate == null) {
            formatDate = new FormatDate();
        }
        return formatDate;
    }

    // SimpleDateFormat is not thread safe and the DAOs also run on AsyncTask threads.
    public synchronized String formatDate(Date date) {
        return data.format(date);
    }

    /**
     * Returns null when the text is not a date written by formatDate.
     */
    public synchronized Date parseDate(String text) {
        return parse(data, text);
    }

    public synchronized String formatTime(Date date) {
        return horario.format(date);
    }

    /**
     * Returns null when the text is not a time written by formatTime.
     */
    public synchronized Date parseTime(String text) {
        return parse(horario, text);
    }

    public synchronized String formatDateEstatisticas(Date date) {
        return dataEstatisticas.format(date);
    }

    /**
     * Safe in a file name: no slashes, colons or spaces.
     */
    public synchronized String formatDateTimeKML(Date date) {
        return dataHorarioKML.format(date);
    }

    private static Date parse(SimpleDateFormat format, String text) {
        if (text == null) {
            return null;
        }
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}

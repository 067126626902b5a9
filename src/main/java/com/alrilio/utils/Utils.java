package com.alrilio.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final Pattern URL_PATTERN = Pattern.compile("https?://\\S+", Pattern.CASE_INSENSITIVE);
    private static final Utils instance = new Utils();

    public static Utils Instance() {
        return instance;
    }

    /** The first http(s) link in the text, else "". */
    public static String videoUrl(String text) {
        Matcher matcher = URL_PATTERN.matcher(text == null ? "" : text);
        return matcher.find() ? matcher.group() : "";
    }

    /** Parses the date in the given format, else as DateFormat.MEDIUM writes it in the default locale; null when neither fits. */
    public Date convertStringToDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            try {
                return DateFormat.getDateInstance(DateFormat.MEDIUM).parse(date);
            } catch (ParseException ignored) {
                return null;
            }
        }
    }
}

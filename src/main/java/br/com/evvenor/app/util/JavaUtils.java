/*
 * Holds shared number formats with pt-BR separators and a list iteration helper that can stop
 * early.
 */
package br.com.evvenor.app.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class JavaUtils {
    static DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale("pt", "BR"));
    /**
     * Thousands are grouped with no decimals; for example, 1234567 formats as 1.234.567.
     */
    public static DecimalFormat dfCount = new DecimalFormat("#,###,###,###", otherSymbols);
    /**
     * Always prints two decimals; for example, 1234.5 formats as 1.234,50.
     */
    public static DecimalFormat dfPercent = new DecimalFormat("#,###,###,##0.00", otherSymbols);

    static {
        JavaUtils.otherSymbols.setDecimalSeparator(',');
        JavaUtils.otherSymbols.setGroupingSeparator('.');
    }

    public interface ForEachProcessor<T> {
        boolean apply(T elem);
    }

    // Stops iterating as soon as the processor returns true
    public static void forEach(List list, JavaUtils.ForEachProcessor processor) {
        // A null or empty list is a no-op, and the processor is never called.
        if (list == null || list.size() <= 0) return;

        for (Object element : list)
            if (processor.apply(element))
                break;
    }
}

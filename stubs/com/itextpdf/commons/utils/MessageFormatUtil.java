// Stands in for iText's com.itextpdf.commons.utils.MessageFormatUtil (iText is AGPL): puts each
// argument in place of its "{n}".
package com.itextpdf.commons.utils;

public final class MessageFormatUtil {

    private MessageFormatUtil() {
    }

    public static String format(String pattern, Object... arguments) {
        String result = pattern;
        for (int i = 0; i < arguments.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(arguments[i]));
        }
        return result;
    }
}

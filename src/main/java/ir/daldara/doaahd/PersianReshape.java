package ir.daldara.doaahd;

import android.content.Context;
import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

public class PersianReshape {

    // Joins the Persian letters into their presentation forms, for views that draw them apart
    public static String fa(String text, Context context) {
        try {
            return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
        } catch (ArabicShapingException e) {
            return text;
        }
    }
}

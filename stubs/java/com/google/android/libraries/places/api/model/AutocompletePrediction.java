// Stand-in for the Places SDK (com.google.android.libraries.places), a server that is not served here.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

/**
 * One search match: the place's id, its name (primary text) and "name, address" (full text).
 * The texts come back with the given style over the part that matches the query.
 */
public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String fullText;
    private final String query;

    public AutocompletePrediction(String placeId, String primaryText, String fullText, String query) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.fullText = fullText;
        this.query = query;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        return styled(fullText, matchStyle);
    }

    private SpannableString styled(String text, CharacterStyle matchStyle) {
        SpannableString spannable = new SpannableString(text);
        int start = lower(text).indexOf(lower(query));
        if (matchStyle != null && start >= 0) {
            spannable.setSpan(CharacterStyle.wrap(matchStyle), start, start + query.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** Lower case, one char for one char, so offsets stay those of the original text. */
    private static String lower(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }
}

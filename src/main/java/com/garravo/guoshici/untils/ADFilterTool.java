package com.garravo.guoshici.untils;

import android.content.Context;

import com.garravo.guoshici.R;

/**
 * Builds the script that strips the ad elements named in the app's list, R.array.adBlockDiv.
 */
public class ADFilterTool {

    /**
     * A javascript: URL that removes every element whose id the list names. An id that the page
     * does not hold is skipped, so the others still go.
     */
    public static String getClearAdDivJs(Context context) {
        StringBuilder js = new StringBuilder("javascript:");
        for (String id : context.getResources().getStringArray(R.array.adBlockDiv)) {
            js.append("var adDiv = document.getElementById('").append(id).append("');")
                    .append("if (adDiv != null) adDiv.parentNode.removeChild(adDiv);");
        }
        return js.toString();
    }
}

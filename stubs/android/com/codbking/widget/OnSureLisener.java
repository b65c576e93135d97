// Stand-in for the date picker library com.codbking.widget: not served by any registry.
package com.codbking.widget;

import java.util.Date;

/** Receives the date and time chosen in a DatePickDialog when the user confirms. */
public interface OnSureLisener {
    void onSure(Date date);
}

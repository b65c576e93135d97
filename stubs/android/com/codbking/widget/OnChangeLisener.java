// Stand-in for the date picker library com.codbking.widget: not served by any registry.
package com.codbking.widget;

import java.util.Date;

/** Receives the date shown in a DatePickDialog each time the user turns a wheel. */
public interface OnChangeLisener {
    void onChanged(Date date);
}

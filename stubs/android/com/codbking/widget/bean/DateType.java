// Stand-in for the date picker library com.codbking.widget: not served by any registry.
package com.codbking.widget.bean;

/** Which fields a DatePickDialog offers; YMDHM: year, month, day, hour and minute. */
public enum DateType {
    TYPE_YMDHM
}

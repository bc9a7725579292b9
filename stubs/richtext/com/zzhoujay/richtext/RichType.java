/*
 * Stand-in for RichText's RichType, written for this project from how the app calls it:
 * only RichType.html is used.
 */
package com.zzhoujay.richtext;

public enum RichType {
    html
}

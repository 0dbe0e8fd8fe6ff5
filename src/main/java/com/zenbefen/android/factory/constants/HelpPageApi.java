/*
 * Holds a single key whose value, "Help", starts with a capital letter.
 */
package com.zenbefen.android.factory.constants;

public class HelpPageApi {

    public static final String Help = "Help";

}

/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.zenbefen.android.factory.util;

public class ModEventVotingStagingArea {
}

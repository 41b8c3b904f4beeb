/*
 * Declares an empty public class that has no fields or methods.
 */
package com.norvenia.adapters;

public class CommonClass {}

/*
 * Loads typefaces from asset files under fonts/ and keeps each one in a static SparseArray keyed
 * by its typeface value. obtainTypeface reads an asset only on the first request for a value and
 * returns the same Typeface after that.
 */
package com.norlenia.robotofontmanager;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Gives the Roboto typeface for a value of the Roboto typeface numbering, loaded once from
 * assets/fonts.
 */
public class RobotoTypefaceManager {

	private static final SparseArray<Typeface> typefaces = new SparseArray<Typeface>();

	public static Typeface obtainTypeface(Context context, int typefaceValue) {
		Typeface typeface = typefaces.get(typefaceValue);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFile(typefaceValue));
			typefaces.put(typefaceValue, typeface);
		}
		return typeface;
	}

	private static String fontFile(int typefaceValue) {
		switch (typefaceValue) {
		case 18:
			return "RobotoSlab-Thin.ttf";
		case 20:
			return "RobotoSlab-Regular.ttf";
		case 21:
			return "RobotoSlab-Bold.ttf";
		// Any other value makes obtainTypeface throw before anything is stored, so every later
		// call with that value throws again.
		default:
			throw new IllegalArgumentException("Unknown typeface value " + typefaceValue);
		}
	}
}

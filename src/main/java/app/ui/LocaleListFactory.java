/*
 * Wraps a Locale array in an Android LocaleList, keeping the given order.
 */
package app.ui;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleListFactory {
	public static LocaleList toLocaleList(Locale[] locales) {
		return new LocaleList(locales);
	}
}

/*
 * Turns the device's first preferred locale into a Google domain suffix, using a fixed table of
 * eleven countries and "com" for any other country. Both package-level lookups share that one
 * table.
 */
package tw.norbelor.qrcode.safe.barcode;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Picks the Google country domain for the product and book searches from the locale's country.
 */
final class LocaleManager {

	private static final String DEFAULT_TLD = "com";
	private static final Map<String, String> GOOGLE_COUNTRY_TLD = new HashMap<String, String>();

	static {
		GOOGLE_COUNTRY_TLD.put("TW", "com.tw");
		GOOGLE_COUNTRY_TLD.put("HK", "com.hk");
		GOOGLE_COUNTRY_TLD.put("JP", "co.jp");
		GOOGLE_COUNTRY_TLD.put("KR", "co.kr");
		GOOGLE_COUNTRY_TLD.put("GB", "co.uk");
		GOOGLE_COUNTRY_TLD.put("DE", "de");
		GOOGLE_COUNTRY_TLD.put("FR", "fr");
		GOOGLE_COUNTRY_TLD.put("IT", "it");
		GOOGLE_COUNTRY_TLD.put("ES", "es");
		GOOGLE_COUNTRY_TLD.put("CA", "ca");
		GOOGLE_COUNTRY_TLD.put("AU", "com.au");
	}

	private LocaleManager() {
	}

	static String getProductSearchCountryTLD(Context context) {
		return getCountryTLD(context);
	}

	static String getBookSearchCountryTLD(Context context) {
		return getCountryTLD(context);
	}

	private static String getCountryTLD(Context context) {
		// getLocales().get(0) is the user's top language choice; its country code is the map key.
		Locale locale = context.getResources().getConfiguration().getLocales().get(0);
		String tld = GOOGLE_COUNTRY_TLD.get(locale.getCountry());
		// For example, a JP locale gives co.jp, while a US locale has no entry and gives com.
		return tld == null ? DEFAULT_TLD : tld;
	}
}

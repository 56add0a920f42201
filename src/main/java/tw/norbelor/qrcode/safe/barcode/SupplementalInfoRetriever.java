/*
 * Only results that ZXing's ResultParser recognises as ISBNs trigger a lookup. The HTTP request
 * and JSON parsing run on a new thread, and the text is appended back on the UI thread through the
 * activity, which must implement IDecoderActivity. Any failure, including an unreachable service,
 * ends the thread without changing the view.
 */
package tw.norbelor.qrcode.safe.barcode;

import android.app.Activity;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import tw.norbelor.qrcode.safe.barcode.result.ResultHandler;

/**
 * Looks a scanned ISBN up at the books volumes service, named by the system property books.url,
 * and adds the book's title, authors, publisher and date below the ISBN.
 */
final class SupplementalInfoRetriever {

	private static final String BOOKS_URL = "https://www.googleapis.com/books/v1/volumes";

	private SupplementalInfoRetriever() {
	}

	static void maybeInvokeRetrieval(final TextView textView, Result result,
			ResultHandler handler, HistoryManager historyManager, final Activity activity) {
		ParsedResult parsedResult = ResultParser.parseResult(result);
		if (!(parsedResult instanceof ISBNParsedResult)) {
			return;
		}
		final String isbn = ((ISBNParsedResult) parsedResult).getISBN();
		// Android does not allow network access on the main thread, hence the separate thread.
		new Thread(new Runnable() {
			public void run() {
				final String details;
				try {
					details = retrieveBookDetails(isbn);
				} catch (Exception e) {
					return;
				}
				// An empty string means no matching volume, and the view is left as it is.
				if (details.length() > 0) {
					// The view's current text is read inside this UI-thread runnable, so the
					// details go after whatever it shows at that moment.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							((IDecoderActivity) activity)
									.setISBNData(textView.getText() + "\n\n" + details);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * The first volume's details, one per line, or "" when the service knows no such book.
	 */
	private static String retrieveBookDetails(String isbn) throws Exception {
		// For ISBN 9780306406157 the request ends in ?q=isbn:9780306406157.
		URL url = new URL(System.getProperty("books.url", BOOKS_URL) + "?q=isbn:" + isbn);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		JSONObject answer;
		try {
			// The \\A delimiter makes Scanner return the whole body as one token; an empty body
			// throws, and the caller's catch absorbs it.
			answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8")
					.useDelimiter("\\A").next());
		} finally {
			connection.disconnect();
		}
		JSONArray items = answer.optJSONArray("items");
		if (items == null || items.length() == 0) {
			return "";
		}
		JSONObject volumeInfo = items.getJSONObject(0).getJSONObject("volumeInfo");
		StringBuilder details = new StringBuilder();
		ParsedResult.maybeAppend(volumeInfo.optString("title"), details);
		JSONArray authors = volumeInfo.optJSONArray("authors");
		if (authors != null) {
			StringBuilder names = new StringBuilder();
			// Authors are joined with commas, so A and B become "A, B", which forms one line.
			for (int i = 0; i < authors.length(); i++) {
				if (i > 0) {
					names.append(", ");
				}
				names.append(authors.getString(i));
			}
			ParsedResult.maybeAppend(names.toString(), details);
		}
		ParsedResult.maybeAppend(volumeInfo.optString("publisher"), details);
		ParsedResult.maybeAppend(volumeInfo.optString("publishedDate"), details);
		return details.toString();
	}
}

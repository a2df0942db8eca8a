package de.talvifen.service;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes one HTTP GET. DataRequester calls doInBackground directly on its own thread and reads
 * the result as the response body, or null when the request failed.
 */
public class RequestTask extends AsyncTask<String, String, String> {

	@Override
	public String doInBackground(String... uri) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(uri[0]).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						connection.getInputStream(), "UTF-8"));
				StringBuilder body = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					body.append(line).append('\n');
				}
				reader.close();
				return body.toString();
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}

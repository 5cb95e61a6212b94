/*
 * Sends an XML request to the configured sync server as an HTTP POST with Basic authentication and
 * returns the response body as a string. It also offers two device checks, for Play Services and
 * for connectivity. sendWithRetry is the entry point: it rejects the UNKNOWN server, then calls
 * sendHttp11 (HttpURLConnection) or sendHttp10 (Apache DefaultHttpClient) according to
 * ECheckApplication.http11Enabled. Both senders read the shared static settings in
 * ECheckApplication (server env, login, password, gzip flag) and timeoutEnabled, and both set
 * JVM-wide http.keepAlive and http.maxConnections before each call. A status other than 200
 * becomes a SyncException carrying that code, and other failures leave the response null and end
 * as a network-error SyncException.
 */
package app.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.Toast;

import logging.Logger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import app.error.SyncErrorCode;
import app.error.SyncException;

import galsalor.android.echeck.ECheckApplication;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

import security.PlayServicesChecker;


public class HttpUtil {

	/**
	 * timeoutEnabled : active le timeout de connexion (HTTP/1.0) ou de lecture (HTTP/1.1)
	 */
	public static boolean timeoutEnabled = true;

	/**
	 * 
	 * @param context
	 * @return true si le service de google play est installé
	 */
	public static boolean checkPlayServices(Context context) {
		// The result is true only when PlayServicesChecker.check throws neither exception. A
		// repairable problem posts the system notification for its status code, an absent service
		// shows a toast through the application context, and both cases fall through to the
		// warning and false.
		try {
			PlayServicesChecker.check(context);
			return true;
		} catch (GooglePlayServicesRepairableException err) {
			GoogleApiAvailability.getInstance().showErrorNotification(context, err.getConnectionStatusCode());
		} catch (GooglePlayServicesNotAvailableException err) {
			Toast.makeText(context.getApplicationContext(), "Google Play Services is needed", Toast.LENGTH_LONG).show();
		}

		Logger.getInstance().log("W/HttpUtilitaire: Network is not safe !");
		return false;
	}


	/**
	 *
	 * Execute le protocole et retourne la réponse ou une SynchroException en
	 * cas d'erreur
	 *
	 *
	 * @param xmlRequest
	 *            le flux xml envoyé
	 * @return le flux xml resultant
	 * @throws SyncException
	 */
	public static String sendHttp10(String xmlRequest) throws SyncException {

		// The code stays -1 when execute fails before a status line arrives, and that value is
		// then thrown as SyncException(-1).
		int responseCode = -1;
		String response = null;
		DefaultHttpClient client = new DefaultHttpClient();
		BufferedReader readReponse ;
		try {

			// These properties are process-wide, and sendHttp11 sets keepAlive to true, so
			// whichever sender ran last decides it for all URL connections in the process.
			System.setProperty("http.keepAlive", "false");
			System.setProperty("http.maxConnections", "1");
			client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_0);
			// The socket read timeout from the server env (60000 ms, or 90000 ms for one env)
			// always applies here, and timeoutEnabled only adds the 15 s connect timeout.
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, ECheckApplication.serverType.timeout);
			client.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, org.apache.http.protocol.HTTP.UTF_8);
			if (timeoutEnabled) {
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			}
			org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(ECheckApplication.serverType.url);

			// NO_WRAP keeps the Base64 text free of line breaks inside the header; login "a" and
			// password "b" give "a:b", which becomes "Basic YTpi".
			String cred = ECheckApplication.login + ":" + ECheckApplication.password;
			post.addHeader("Authorization", "Basic ".concat(Base64.encodeToString(cred.getBytes(), Base64.NO_WRAP)));
			post.addHeader("Connection", "close");

			AbstractHttpEntity entity;

			// length() counts UTF-16 chars, not bytes. The body is compressed fully into memory so
			// that the entity has a known length.
			if (ECheckApplication.gzipEnabled && xmlRequest.length() > 512) { // compression seulement au-delà de 512 caractères
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				OutputStream gzipOutStream = new GZIPOutputStream(outStream);
				gzipOutStream.write(xmlRequest.getBytes(StandardCharsets.UTF_8));
				// Closing the gzip stream writes its trailer, so toByteArray must come after
				// close.
				gzipOutStream.close();

				entity = new ByteArrayEntity(outStream.toByteArray());
				entity.setContentEncoding("gzip");
			} else {
				entity = new StringEntity(xmlRequest, org.apache.http.protocol.HTTP.UTF_8);
			}
			post.setEntity(entity);
			HttpResponse responseHttp = null;

			// Execution du protocole
			try {
				Logger.getInstance().log("D/HttpUtilitaire: execute to '" + post.getURI() + "' ..");
				responseHttp = client.execute(post);
				responseCode = responseHttp.getStatusLine().getStatusCode();
				Logger.getInstance().log("D/HttpUtilitaire: CodeHTTP=" + responseCode + " ["
						+ responseHttp.getStatusLine().getReasonPhrase() + "]");
			} catch (ConnectTimeoutException e) {
				Logger.getInstance().log("E/HttpUtilitaire: CodeHTTP=-1");
			} catch (Exception e) {
				if (responseHttp != null)
					responseCode = responseHttp.getStatusLine().getStatusCode();
			}

			// Any code but 200, including other 2xx codes and -1, is turned into a SyncException.
			if (responseCode != 200)
				throw new SyncException(responseCode);

			StringBuilder strbReponse = new StringBuilder();
			// responseHttp cannot be null here, because responseCode reaches 200 only after
			// execute has returned.
			HttpEntity resEntity = responseHttp.getEntity();

			// A response without an entity yields an empty string, not null, so it counts as
			// success.
			if (resEntity != null) {
				InputStream is = resEntity.getContent();
				readReponse = new BufferedReader(new InputStreamReader(is,StandardCharsets.UTF_8), 4096);
				try {
					int c;
					while ((c = readReponse.read()) >= 0) {
						strbReponse.append((char) c);
					}
					readReponse.close();
				} finally {
					is.close();
				}
			}
			response = strbReponse.toString();
		} catch (SyncException tex) {
			Logger.getInstance().log("E/HttpUtilitaire: SynchroException : " + tex.getMessage());
			throw tex;
		} catch (Exception ex) {
			Logger.getInstance().log("E/HttpUtilitaire: Exception : " + ex.getMessage());
		} finally {
			// A new client is built on each call, so its connection manager is shut down on every
			// path.
			client.getConnectionManager().shutdown();
		}
		if (response == null) {
			Logger.getInstance().log("W/HttpUtilitaire: response null, " + "genere une SynchroException Erreur réseau [" + -1
					+ "] !");
			throw new SyncException(-1);
		}

		return response;
	}


	/**
	 * Execute le protocole et retourne la réponse ou une SynchroException en
	 * cas d'erreur
	 * 
	 * @param xmlRequest
	 *            le flux xml envoyé
	 * @return le flux xml resultant
	 * @throws SyncException
	 */
	public static String sendHttp11(String xmlRequest) throws SyncException {

		int responseCode = -1;
		String response = null;

		// The full request body goes to the log.
		Logger.getInstance().log("D/HttpUtilitaire: request=" + xmlRequest);

		HttpURLConnection connection = null;
		BufferedReader readReponse = null;
		try {
			System.setProperty("http.keepAlive", "true");
			System.setProperty("http.maxConnections", "1");
			URL url = new URL(ECheckApplication.serverType.url);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true); // input from server
			connection.setDoOutput(true); // output to server
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");

			// The 15 s connect timeout is always set here, and timeoutEnabled gates the server
			// read timeout; sendHttp10 does the reverse.
			connection.setConnectTimeout(15000);
			if (timeoutEnabled) {
				connection.setReadTimeout(ECheckApplication.serverType.timeout);
			}

			String cred = ECheckApplication.login + ":" + ECheckApplication.password;
			connection.setRequestProperty("Authorization", "Basic ".concat(Base64.encodeToString(cred.getBytes(), Base64.NO_WRAP)));
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8"); // data
																			
			OutputStream rs;
			byte[] bytes = xmlRequest.getBytes(StandardCharsets.UTF_8);
			int len  = bytes.length;
			// The threshold here is in UTF-8 bytes, so 300 two-byte chars (600 bytes) are
			// compressed. Chunked mode (0 picks the default chunk size) is used because the
			// compressed size is not known in advance, while plain bodies stream with an exact
			// fixed length.
			if (ECheckApplication.gzipEnabled && len > 512) { // compression seulement au-delà de 512 octets
				Logger.getInstance().log("D/HttpUtilitaire: Content-Encoding in gzip");
				connection.setRequestProperty("Content-Encoding", "gzip");
				connection.setChunkedStreamingMode(0);
			} else {
				connection.setFixedLengthStreamingMode(len);
			}
			Logger.getInstance().log("D/HttpUtilitaire: connect to '" + connection.getURL().getHost() + "' ..");
			connection.connect();
			// This test must match the one above, or the written byte count would not agree with
			// the streaming mode chosen.
			if (ECheckApplication.gzipEnabled && len > 512) {
				Logger.getInstance().log("D/HttpUtilitaire: write gzip request..");
				rs = new GZIPOutputStream(new BufferedOutputStream(connection.getOutputStream(), 4096));

			} else {
				Logger.getInstance().log("D/HttpUtilitaire: write request..");
				rs = new BufferedOutputStream(connection.getOutputStream(), len);
			}

			rs.write(bytes);
			// Closing finishes the gzip trailer and closes the connection output, which has to
			// happen before the response code is read.
			rs.close();

			try {
				Logger.getInstance().log("D/HttpUtilitaire: get response code..");
				responseCode = connection.getResponseCode();
				Logger.getInstance().log("D/HttpUtilitaire: CodeHTTP=" + responseCode + " [" + connection.getResponseMessage()
						+ "] encoding:" + connection.getContentEncoding());
			} catch (IOException e) {
				Logger.getInstance().log("D/HttpUtilitaire: connection error!");
				// An IOException whose message mentions an authentication challenge is mapped to
				// 401, so it is not reported as -1.
				if (e.getMessage() != null && e.getMessage().contains("authentication challenge")) {
					responseCode = HttpURLConnection.HTTP_UNAUTHORIZED; // On ajoute le code 401 HTTP
				}
			}

			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new SyncException(responseCode);
			}

			StringBuilder strbReponse = new StringBuilder();
			InputStream is = connection.getInputStream();

			readReponse = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8), 4096);

			int c;
			while ((c = readReponse.read()) >= 0) {
				strbReponse.append((char) c);
			}

			readReponse.close();
			readReponse = null;

			Logger.getInstance().log("D/HttpUtilitaire: response=" + strbReponse.toString());

			response = strbReponse.toString();
		} catch (SyncException tex) {
			Logger.getInstance().log("E/HttpUtilitaire: SynchroException : " + tex.getMessage());
			throw tex;
		} catch (Exception ex) {
			Logger.getInstance().log("E/HttpUtilitaire: Exception : " + ex.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		if (response == null) {
			Logger.getInstance().log("W/HttpUtilitaire: response null, " + "genere une SynchroException Erreur réseau [" + -1
					+ "] !");
			// This is reached when a non-SyncException was swallowed above.
			throw new SyncException(SyncErrorCode.ERREUR_RESEAU);
		}
		return response;
	}


	/**
	 * 
	 * @param context
	 * @return true si le device est connecté au réseau
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that case yields false.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}


	/**
	 * Envoi la requete au serveur et renvoi la réponse ou une SynchroException.
	 * Jusqu'à 3 tentatives en cas d'erreur réseau.
	 * 
	 * @param xmlRequest
	 *            le flux à envoyer
	 * @throws SyncException
	 */
	public static String sendWithRetry(String xmlRequest) throws SyncException {

		// UNKNOWN is refused before any attempt is made.
		if (ServerEnv.UNKNOWN.equals(ECheckApplication.serverType)) {
			throw new SyncException(SyncErrorCode.ERREUR_RESEAU);
		}

		// Each pass re-reads http11Enabled and returns on the first success. A SyncException whose
		// isNetworkError() is false is rethrown at once, and after three network errors with no
		// delay between them, ERREUR_RESEAU is thrown.
		for (int i = 0; i < 3; i++) {
			try {
				if (ECheckApplication.http11Enabled) {
					Logger.getInstance().log("D/HttpUtilitaire: Connection HTTP/1.1");
					return sendHttp11(xmlRequest);
				} else {
					Logger.getInstance().log("D/HttpUtilitaire: Connection HTTP/1.0");
					return sendHttp10(xmlRequest);
				}
			} catch (SyncException e) {
				if (e.isNetworkError()) {
					Logger.getInstance().log("W/HttpUtilitaire: sendAndReceive() " + (i + 1) + "/3 tentatives");
				} else {
					throw e;
				}
			}
		}
		throw new SyncException(SyncErrorCode.ERREUR_RESEAU);
	}

}

/*
 * Runs one HTTP request on a background thread and hands its outcome to subclass hooks, which
 * answer through a handler that cancel can silence. register2 marks the request pending, can show
 * a progress dialog on the creating Activity, and submits it to ExecutorManager. run then builds a
 * POST or GET, lets subclasses add headers and a body, executes it, and routes the response to
 * parseStream, onStatusError, onRawResponse or onException. When cacheEnabled is true, a stored
 * entry adds a conditional header, a 304 replays the stored body and a cacheable 200 stores the
 * new one. The flags running, pending, started and canceled are shared by the caller's thread, the
 * worker thread and cancel, so they are atomic or volatile.
 */
package com.lormevio.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.lormevio.data.ContentCache;
import com.lormevio.database.ContentCacheControl;
import com.lormevio.lottery.LormeVio;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DateUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractHttpRequest implements Runnable {
	private final static String name = "AbstractRunnable";
	/**
	 * True only from the start of run's network work until its finally block.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);
	/**
	 * Set by register2 and run; cleared by cancel and by run's finally block.
	 */
	private AtomicBoolean pending = new AtomicBoolean(false);
	private volatile boolean started;
	/**
	 * Read and written under the answers lock, so cancel and the posting of an answer cannot
	 * interleave.
	 */
	private volatile boolean canceled;
	/**
	 * Stays null when the request is built with a null handler.
	 */
	private Handler answerHandler;
	/**
	 * Answers posted to the handler but not yet run. Guarded by itself, and its lock also guards
	 * canceled.
	 */
	private final List<Runnable> answers = new ArrayList<Runnable>();
	/**
	 * Kept so that cancel, from another thread, can abort the request in flight.
	 */
	private HttpUriRequest request;
	/**
	 * Closed in run's finally block, whichever way run ends.
	 */
	protected InputStream responseStream;
	private String httpMethod = "POST";
	@Deprecated
	private String serverDate;
	private String serverTime;
	private long serverTimeMillis;
	/**
	 * Counts runs that got past the url and cancel check; isFinished needs at least one.
	 */
	private int runCount = 0;
	private long elapsedMillis;
	private String responseBody;
	protected String url;
	private Context context;
	private Handler handler;
	private boolean cacheEnabled = false;
	ContentCacheControl cacheDatabase;
	/**
	 * Chooses which response header is stored as the cache validator.
	 */
	private ContentCache.CachePolicy cachePolicy = ContentCache.CachePolicy.Last_Modified;
	private String cacheKey;
	private ContentCache cachedContent;
	/**
	 * When true, run gives the raw response to onRawResponse and skips status, header and cache
	 * handling.
	 */
	private boolean manualResponse;
	// The request's own progress dialog, shown on its screen while it runs; off unless asked for.
	private boolean showProgress;
	/**
	 * Weak, so a queued request does not keep its Activity alive; set only when the given context
	 * is an Activity.
	 */
	private WeakReference<Context> screen;
	/**
	 * Volatile because the worker thread and cancel both dismiss it.
	 */
	private volatile ProgressDialog progress;
	/**
	 * Null keeps the pool's own thread name.
	 */
	private String threadName;
	
	/**
	 * Keeps the application context for work that outlives a screen, and wraps the given handler
	 * so its answers can be withdrawn.
	 */
	public AbstractHttpRequest(Context context, Handler handler, String method, String url) {
		if (context instanceof Activity)
			screen = new WeakReference<Context>(context);
		this.context = context.getApplicationContext();
		this.handler = handler;
		if (null != handler) {
			// Answers go through this one, which drops them once the request is cancelled.
			answerHandler = new Handler(handler.getLooper()) {
				@Override
				public boolean sendMessageAtTime(final Message msg, long uptimeMillis) {
					synchronized (answers) {
						if (canceled)
							return false;
						// A copy that hands the answer on goes out, so cancel can take back this
						// very one, with an object or without.
						Runnable answer = new Runnable() {
							@Override
							public void run() {
								synchronized (answers) {
									// Drops itself from the list before delivering, so cancel only
									// tries to remove answers still queued.
									answers.remove(this);
								}
								// Delivers the subclass's original message to the real handler as
								// if it had been sent there directly.
								AbstractHttpRequest.this.handler.dispatchMessage(msg);
							}
						};
						answers.add(answer);
						// The copy carries answer as its callback, so
						// handler.removeCallbacks(answer) in cancel can find it.
						Message copy = Message.obtain(AbstractHttpRequest.this.handler, answer);
						// copyFrom takes what, args, obj and data but not the target or callback,
						// so the copy still runs answer.
						copy.copyFrom(msg);
						return AbstractHttpRequest.this.handler.sendMessageAtTime(copy, uptimeMillis);
					}
				}
			};
		}
		setHttpMethod(method);
		this.url = url;
	}
	
	/**
	 * 设定是否直接处理原始的Http返回消息，不进行额外处理
	 * @param manualResponse
	 */
	public void setManualResponse(boolean manualResponse) {
        this.manualResponse = manualResponse;
    }
	
	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
	/** Names the thread this request runs on, while it runs. */
	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}
	/** The name this request goes by: its thread name when set, else its class's. */
	public String getRequestName() {
		return null != threadName ? threadName : getClass().getSimpleName();
	}
	/** A url as logged: without its query. */
	protected static String formatUrl(String url) {
		if (null == url)
			return "";
		int query = url.indexOf('?');
		return query < 0 ? url : url.substring(0, query);
	}
	private void dismissProgress() {
		// Takes the dialog and clears the field first, so a second caller finds null and does not
		// dismiss it again.
		final ProgressDialog shown = progress;
		progress = null;
		if (null != shown)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (shown.isShowing())
						shown.dismiss();
				}
			});
	}
	public void setUrl(String url) {
		this.url = url;
	}
	protected void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}
	public Context getContext2() {
		return context;
	}
	public Handler getHandler() {
		// Returns the wrapping handler, not the one passed in, so answers sent through it are
		// dropped after cancel.
		return answerHandler;
	}
	public boolean isRunning() {
		return running.get();
	}
	/** Whether this request has been sent off (submitted or run) at least once. */
	public boolean isStarted() {
		return started;
	}
	/** Whether the answer of this request is still to come: submitted, not yet ended, not cancelled. */
	public boolean isPending() {
		return pending.get();
	}
	/** Whether this request has been started and not cancelled, finished or not. */
	public boolean isActive() {
		// Stays true after the request has finished; only cancel makes it false.
		return started && !canceled;
	}
	public boolean isAlive() {
		return isActive();
	}
	public boolean isLoading() {
		return isPending();
	}
	/** A request whose answer is still to come is worth cancelling. */
	public boolean shouldCancel() {
		return isPending();
	}
	public boolean isCanceled() {
		return canceled;
	}
	/**
	 * Cancels this request: its answer no longer reaches the handler, a run still queued does not
	 * go out, and a running one is aborted without being reported as a failure.
	 */
	public void cancel() {
		// canceled is set under the same lock sendMessageAtTime takes, so an answer is either
		// refused or already in the list to be removed.
		synchronized (answers) {
			canceled = true;
			// An answer already sent but not yet handled is taken back as well.
			for (Runnable answer : answers)
				handler.removeCallbacks(answer);
			answers.clear();
		}
		pending.set(false);
		dismissProgress();
		// Read once into a local, because run on the worker thread sets request. Aborting makes
		// execute throw, and run then skips onException because canceled is set.
		HttpUriRequest sent = request;
		if (null != sent)
			sent.abort();
	}
	public void cancelRequest() {
		cancel();
	}
	public void stopThread() {
		cancel();
	}
	public void stop() {
		cancel();
	}
	public void stopRequest() {
		cancel();
	}
	public void stopTask() {
		cancel();
	}
	/** Whether a run of this request has ended. */
	public boolean isFinished() {
		// Example: before any run, runCount is 0, so this is false even though running is false.
		return runCount > 0 && !running.get();
	}
	/**
	 * 禁用请求缓存
	 */
	public void disableCache() {
		cacheEnabled = false;
	}
	private void attachCacheHeaders(HttpUriRequest request) {
		// The cache database is fetched on first use and then reused.
		if (null == cacheDatabase)
			cacheDatabase = ContentCacheControl.getInstance(getContext2());
		cachedContent = cacheDatabase.getCache(this.cacheKey);
		
		if(null != cachedContent) {
			// Maps the stored header's name to the conditional request header; when that gives
			// null, no header is added.
			String headerName = ContentCache.conditionalHeaderOf(cachedContent.getHeaderName());
			if (null != headerName)
				request.addHeader(headerName, cachedContent.getHeaderValue());
		}
	}
	private boolean isCacheable(HttpResponse response) {
		Header header = response.getFirstHeader("Cache-Control");
		// A missing Cache-Control header counts as cacheable; "max-age=0, no-cache" does not.
		return null == header || !(header.getValue().contains("no-cache") || header.getValue().contains("no-store"));
	}
	
	/**
	 * Apache socket factory whose sockets come from the given SSLContext, initialized with that
	 * trust manager factory's trust managers.
	 */
	class TrustedSslSocketFactory extends SSLSocketFactory {
		private SSLContext sslContext;
		private Certificate certificate;
		private TrustedSslSocketFactory(SSLContext context, Certificate serverCertificate, TrustManagerFactory factory) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super((KeyStore) null);
			this.sslContext = context;
			this.certificate = serverCertificate;
			sslContext.init(null, factory.getTrustManagers(), null);
		}
		@Override
		public Socket createSocket() throws IOException {
		     return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException {
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			// Checks the host against the certificate with the verifier set on this factory; a
			// mismatch throws, so the socket is not returned.
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}
	}
	
	private static String certFileName = "cp_mobile.cer";
	/**
	 * Trusts only the certificate loaded from the app's assets and registers it for https on port
	 * 443 in this client's scheme registry. On any exception the trace is printed and no scheme is
	 * registered.
	 */
	private void registerHttpsScheme(DefaultHttpClient httpClient) {
		InputStream instream = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			instream = getContext2().getResources().getAssets().open(certFileName);
			Certificate cert = cf.generateCertificate(instream);
			
			Logger2.log(name, "cert key ："+cert.getPublicKey().toString());
			KeyStore keyStore;
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with nulls gives an empty key store, which must happen before an entry is
			// set; the asset certificate becomes its only entry.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("cert", cert);

			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			SSLContext ctx = SSLContext.getInstance("TLS");

			TrustedSslSocketFactory sslFactory = new TrustedSslSocketFactory(ctx, cert, tmf);
			sslFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			
			Scheme sch = new Scheme("https", sslFactory, 443);
			httpClient.getConnectionManager().getSchemeRegistry().register(sch);
			Logger2.log(name, "add https support for request");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != instream) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void run() {
		started = true;
		// A null url or a request cancelled while queued ends here: it still counts as started,
		// but runCount is not raised.
		if (null == url || canceled) {
			pending.set(false);
			dismissProgress();
			return;
		}
		
		pending.set(true);
		running.set(true);
		Thread thread = Thread.currentThread();
		String poolName = thread.getName();
		if (null != threadName)
			thread.setName(threadName);
		final long startMillis = System.currentTimeMillis();
		// Lowers this worker thread's priority so the request does not compete with the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		HttpSession2 session;
		
		try {
			// If the configured session cannot be created, a plain HttpSession2 is used instead.
			session = Utility.createHttpSession(context);
		} catch (IOException e) {
			session = new HttpSession2(context);
		}
		if (url.startsWith("https://")) {
			registerHttpsScheme(session);
		}
		AppConfig appConfig = AppConfig.getInstance(context);
		if (TextUtils.isEmpty(LormeVio.NetDomain)) {
			String netKey = appConfig.getDongtaiXiafaDomain();
			String netDomain = appConfig.getDongtaiXiafaInterface();
			
			if (appConfig.isProduceEnv() && !TextUtils.isEmpty(netKey) && !TextUtils.isEmpty(netDomain)) {
				String netDomains[] = netDomain.split(",");
				for (int i = 0; i < netDomains.length; i++) {
					if (url.contains(netDomains[i])) {
						url = netKey + netDomains[i];
						break;
					}
				}
			}
		}
		
		Logger2.log(name, "url："+url);
		if (httpMethod.equals("POST"))
			request = new HttpPost(url);
		else if (httpMethod.equals("GET"))
			request = new HttpGet(url);
		if (cacheEnabled)
			attachCacheHeaders(request);
		// Asks for a gzip body on every request.
		request.setHeader("Accept-Encoding", "gzip");
		// onRequestPrepared runs before the body is attached and onBeforeRequest after it, just
		// before execute.
		onRequestPrepared(request);

		try {
			if (httpMethod.equals("POST")) {
				HttpEntity entity = buildEntity();
				if (null != entity)
					((HttpPost)request).setEntity(entity);
			}
			onBeforeRequest(request);
			HttpResponse response = session.execute(request);
            elapsedMillis = System.currentTimeMillis() - startMillis;
			if (manualResponse) {
			    // The finally block still runs after this return: it resets the flags and closes
			    // the session and stream.
			    onRawResponse(response);
			    return;
			}
			Header date = response.getFirstHeader("Date");
			if (date != null)
				serverDate = date.getValue();
			// serverTimeMillis is parsed from this header when the server sends it.
			Header serverTimeHeader = response.getFirstHeader("THE-TIME");
			if (serverTimeHeader != null) {
			    serverTime = serverTimeHeader.getValue();
			    serverTimeMillis = DateUtils.parseCstDateToMillis(serverTime);
			    Logger2.log(name, "本地时区时间" + serverTimeHeader.getValue());
			}
            int statusCode = response.getStatusLine().getStatusCode();
            // 304时使用本地缓存的内容，缓存内容为空则删除缓存
            if (statusCode == 304 && null != cachedContent) {
            	String cachedContentValue = cachedContent.getContent();
            	if (!TextUtils.isEmpty(cachedContentValue)) {
            		parseStream(new ByteArrayInputStream(cachedContentValue.getBytes("utf-8")));
            		return;
            	}
            	else {
            		// An empty stored body cannot be replayed, so the entry is deleted and the 304
            		// is reported as a status error.
            		cacheDatabase.deleteCache(cacheKey);
            		onStatusError(statusCode);
            		return;
            	}
            	
            }
            
			if (statusCode == 200) {
				// onResponse sees the response before its body is read.
				onResponse(response);
				responseStream = Utility.getContentStream(response.getEntity());
				// The whole body is read into memory so it can be logged, cached and still parsed
				// from a fresh stream.
				byte[] byteArray = Utility.readBytes(responseStream);
				responseBody = new String(byteArray,"utf-8");
				if (Logger2.isDebugMode()) {
					String log = "\n" + responseBody;
					// Empty bodies and HTML pages are logged without their content.
					if (TextUtils.isEmpty(responseBody) || responseBody.contains("DOCTYPE html PUBLIC"))
						log = "";
					Logger2.log(name, "url = " + getUrl2()+log);
				}
				responseStream = new ByteArrayInputStream(byteArray);
				// Every branch parses the body; they differ only in whether the cache entry is
				// saved, deleted or left alone. It is saved only when the response carries the
				// policy's header.
				if (cacheEnabled && isCacheable(response)) {
					Header cacheHeader = response.getFirstHeader(ContentCache.headerNameOf(cachePolicy));
					if (null != cacheHeader) {
						String headerValue = cacheHeader.getValue();
						ContentCache cache = new ContentCache(cacheKey, cacheHeader.getName(), headerValue, responseBody);
						cacheDatabase.saveCache(cache);
					}
					parseStream(responseStream);
				}
				else if (cacheEnabled && !isCacheable(response)){
					cacheDatabase.deleteCache(cacheKey);
					parseStream(responseStream);
				}
				else {
					parseStream(responseStream);
				}
			} else
				onStatusError(statusCode);
        } catch (UnsupportedEncodingException e) {
            elapsedMillis = System.currentTimeMillis() - startMillis;
            if (!canceled)
                onException("UnsupportedEncodingException", e);
        } catch (ConnectTimeoutException e) {
            if (!canceled)
                onException("ConnectTimeoutException", e);
            elapsedMillis = System.currentTimeMillis() - startMillis;
        } catch (ClientProtocolException e) {
            elapsedMillis = System.currentTimeMillis() - startMillis;
            if (!canceled)
                onException("ClientProtocolException", e);
        } catch (UnknownHostException e) {
            elapsedMillis = System.currentTimeMillis() - startMillis;
            if (!canceled)
                onException("UnknownHostException", e);
        } catch (SocketTimeoutException e) {
            elapsedMillis = System.currentTimeMillis() - startMillis;
            if (!canceled)
                onException("SocketTimeoutException", e);
        } catch (IOException e) {
            elapsedMillis = System.currentTimeMillis() - startMillis;
            if (!canceled)
                onException("IOException", e);
        } catch (XmlPullParserException e) {
            elapsedMillis = System.currentTimeMillis() - startMillis;
            if (!canceled)
                onException("XmlPullParserException", e);
        } catch (Exception e) {
            elapsedMillis = System.currentTimeMillis() - startMillis;
            if (!canceled)
                onException("unCachedException", e);
        } finally {
        	// Runs after the early returns as well, resetting the flags, restoring the pool's
        	// thread name and dismissing the dialog.
        	running.set(false);
        	pending.set(false);
        	thread.setName(poolName);
        	dismissProgress();
        	if (null != session) {
        		session.close();
        	}
        	if (null != responseStream)
				try {
					responseStream.close();
				} catch (IOException e) {
					
				}
            runCount ++;
        }
	}
	protected void onRequestPrepared(HttpUriRequest request) {}
	protected void onRawResponse(HttpResponse response) throws IOException, XmlPullParserException {};
	protected void onBeforeRequest(HttpUriRequest request) {}
	protected void onResponse(HttpResponse response) {}
	protected abstract void onException(String logTag, Exception e);
	protected abstract HttpEntity buildEntity() throws UnsupportedEncodingException;
	protected abstract void onStatusError(int statusCode);
	protected abstract void parseStream(InputStream stream) throws XmlPullParserException, IOException;
	@Deprecated
	public String getServerDate() {
		return serverDate;
	}
	public String getElapsedTime() {
		// Example: 7300 ms gives "7s"; 5000 ms gives "5000ms".
		if (elapsedMillis > 5000)
            return (elapsedMillis / 1000) + "s";
        else
            return elapsedMillis + "ms";
	}
	public String getResponseBody() {
		// A null or empty body is stored and returned as "".
		if (TextUtils.isEmpty(responseBody))
			responseBody = "";
		return responseBody;
	}
	protected abstract String getUrl2();
	public String getServerTime() {
		return serverTime;
	}
	public boolean shouldSkipCheck() {
		return false;
	}
	public void register2() {
		synchronized (answers) {
			// Clears cancel under the answers lock, so a request cancelled earlier can be sent
			// again and answer again.
			canceled = false;
		}
		started = true;
		pending.set(true);
		Context shownOn = null == screen ? null : screen.get();
		// The dialog is shown only when asked for, when the creating Activity is still held, and
		// when no dialog is already up.
		if (showProgress && null != shownOn && null == progress) {
			progress = Utility.createProgressDialog(shownOn);
			progress.show();
		}
		ExecutorManager.getInstance().submit(this);
	}
	public boolean needsAuth() {
		return false;
	}
	/** The screen is done with this request (取消请求): as cancel, its answer no longer reaches it. */
	public void onComplete() {
		cancel();
	}
	public void onResult(String action) {
		
	}
	public static String translateError(String obj) {
        // Turns the tags run passes to onException into user messages; any other string is
        // returned unchanged.
        if ("ConnectTimeoutException".equals(obj)) {
            obj = "服务器请求超时";
        } else if ("UnknownHostException".equals(obj)) {
            obj = "解析域名失败";
        } else if ("SocketTimeoutException".equals(obj)) {
            obj = "服务器响应超时";
        } else if ("XmlPullParserException".equals(obj)) {
            obj = "XML解析异常";
        } else if ("IOException".equals(obj)) {
            obj = "IO异常";
        } else if ("UnsupportedEncodingException".equals(obj)) {
            obj = "不支持的编码格式异常";
        } else if ("ClientProtocolException".equals(obj)) {
            obj = "请求协议出错";
        } else if ("unCachedException".equals(obj)) {
            obj = "未知异常";
        }
        return obj;
    }
}

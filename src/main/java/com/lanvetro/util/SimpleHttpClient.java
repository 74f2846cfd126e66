/*
 * Static helpers that send HTTP requests through one shared client built on first use.
 * getHttpClient configures UTF-8, HTTP/1.1 without Expect-continue, a thread-safe connection
 * manager, and an HTTPS scheme whose socket factory uses the BKS keystore bundled as a raw
 * resource. executeHttpPost uploads a file as the multipart part "stream" and returns the response
 * text, letting errors propagate. executeHttpGet returns the response text, or saves the body to a
 * file and returns its path, and returns null on any error. The first request needs
 * MainActivity.getAppContext to supply a context, because the keystore is read through it.
 */
package com.lanvetro.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.lanvetro.lectura.MainActivity;
import com.lanvetro.lectura.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class SimpleHttpClient {
	
    // Setup the custom http client
    private static HttpClient mHttpClient;    

    public static final int HTTP_TIMEOUT = 30 * 1000; // milliseconds

    /**
     * After the first call, every request reuses the same client and its pooled connections. A
     * keystore failure surfaces here as an AssertionError in the calling request.
     */
    private static HttpClient getHttpClient() {
        if (mHttpClient == null) {
            HttpParams params = new BasicHttpParams();

            HttpProtocolParams.setContentCharset(params, "utf-8");
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            params.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE,false);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", newSslSocketFactory(), 443)); // Register for port 443 our SSLSocketFactory with our keystore to the ConnectionManager
            
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
            mHttpClient = new DefaultHttpClient(manager, params);
            
            AsyncHttpClient client = new AsyncHttpClient();
            
            
        }
        return mHttpClient;
    }
    
    private static SSLSocketFactory newSslSocketFactory() { 
        try { 
            final KeyStore trusted = KeyStore.getInstance("BKS"); 
            Context act = (Context) MainActivity.getAppContext();
            // The raw stream is closed in finally even when load rejects the data or the password.
            InputStream in = act.getResources().openRawResource(R.raw.keystore);               
            try { 
                trusted.load(in, "KEYSTORE_PASSWORD".toCharArray()); 
            } finally { 
                in.close(); 
            } 
            
            final X509HostnameVerifier defaultVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            // Certificates bundled in our keystore are accepted for any host name; others are checked by the default verifier
            final X509HostnameVerifier hostnameVerifier = new X509HostnameVerifier() {
                // Checks only the first peer certificate and turns any exception into false.
                public boolean verify(String host, SSLSession session) {
                    try {
                        verify(host, (X509Certificate) session.getPeerCertificates()[0]);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }

                public void verify(String host, SSLSocket ssl) throws IOException {
                    verify(host, (X509Certificate) ssl.getSession().getPeerCertificates()[0]);
                }

                public void verify(String host, X509Certificate cert) throws SSLException {
                    try {
                        // getCertificateAlias looks for a keystore entry holding this certificate;
                        // a keystore error is treated like no match.
                        if (trusted.getCertificateAlias(cert) != null) {
                            return;
                        }
                    } catch (KeyStoreException e) {
                        // fall through to the default check
                    }
                    defaultVerifier.verify(host, cert);
                }

                // With only names and no certificate there is nothing to look up, so only the
                // default rule applies.
                public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
                    defaultVerifier.verify(host, cns, subjectAlts);
                }
            };
            // The keystore also serves as the trust store, so server chains must lead to a
            // certificate it holds.
            SSLSocketFactory factory = new SSLSocketFactory(trusted);
            factory.setHostnameVerifier(hostnameVerifier);
            
            return factory;
            
        }catch (Exception e) { 
            // Any failure while building the factory, including a missing resource or a wrong
            // password, becomes an AssertionError.
            throw new AssertionError(e); 
        } 
    } 
	
	/**
	 * The 300000 ms socket timeout is set on this request's own parameters, and all exceptions
	 * propagate to the caller.
	 */
	public static String executeHttpPost(String url, File image, String nameImage) throws Exception {
			StringBuilder builder = new StringBuilder();
			BufferedReader bufferedReader = null;
	        try {
	            HttpClient client = getHttpClient();
	            HttpPost httpPost = new HttpPost(url);
	            httpPost.getParams().setParameter("http.socket.timeout", 300000); //5 minutos

	            FileInputStream inputStream = new FileInputStream(image);
				InputStreamBody imagen = new InputStreamBody(inputStream, nameImage);							

	            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);            
	            reqEntity.addPart("stream", imagen);

	            httpPost.setEntity(reqEntity);

	            // The status code is not checked, so the body of any response is read back as
	            // text.
	            HttpResponse httpResponse = client.execute(httpPost);	
	            HttpEntity entity = httpResponse.getEntity();

	        	bufferedReader = new BufferedReader(new InputStreamReader(entity.getContent()));

	        			String line = null;
	        			String LS = System.getProperty("line.separator");
	        			// Each line is rejoined with the platform line separator, so a body "ok"
	        			// returns "ok" followed by one separator.
	        			while ((line = bufferedReader.readLine()) != null) {
	        				builder.append(line).append(LS);
	        			}
	        			bufferedReader.close();
	        } 
	        finally {
	           if (bufferedReader != null) {
	              try {
	            	  bufferedReader.close();
	              } catch (IOException ex) {
	                 ex.printStackTrace();
	              }
	           }
	        }

	        return builder.toString();
	    }
	
	/**
	 * Unlike executeHttpPost, every exception is caught and printed, leaving result null; a
	 * malformed url already fails at new URI.
	 */
	public static String executeHttpGet(String url, boolean saveToFile, String serverFilePath) throws Exception {        
        BufferedReader bufferedReader = null;
		String result = null;
		StringBuilder builder = new StringBuilder();
		 
        try {
            HttpClient client = getHttpClient();
            HttpGet httpGet = new HttpGet();

            URI uri = new URI(url);
            httpGet.setURI(uri);
            HttpResponse httpResponse;            
            httpResponse =  client.execute(httpGet);
            
            if (saveToFile){ 
            	File file = new File(serverFilePath);
            	// An existing file at serverFilePath is replaced; its parent directories must
            	// already exist for createNewFile to succeed.
            	if (file.exists() ) { file.delete(); }
            	file.createNewFile();            	
            	
            	try (FileOutputStream outputStream = new FileOutputStream(file)) {
            		// The whole body is buffered in memory before being written, and
            		// try-with-resources closes the stream.
            		outputStream.write(EntityUtils.toByteArray(httpResponse.getEntity()));
            	}
            	// In file mode, the caller receives the path instead of the content.
            	result = file.getPath();
            	
            } else { // Returns string
            	HttpEntity entity = httpResponse.getEntity();
            	bufferedReader = new BufferedReader(new InputStreamReader(entity.getContent()));

        		String line = null;
                String LS = System.getProperty("line.separator");
                while ((line = bufferedReader.readLine()) != null) {
                  builder.append(line).append(LS);
                }
                bufferedReader.close();
                result = builder.toString();
            }
        }         
        catch (Exception e) {
        	e.printStackTrace();
        }
        finally {
           if (bufferedReader != null) {
              try {
            	  bufferedReader.close();
              } catch (IOException ex) {
                 ex.printStackTrace();
              }
           }
        }
        return result;
    }
}

/*
 * Builds one SSLSocketFactory from the X.509 certificate in the app asset vc.crt and keeps it in a
 * static field for HTTPS uploads. initSslContext must run with a Context before
 * getSslSocketFactory is used, and calling it again replaces the factory.
 */
package com.draralor.vitaphone.chat;

import android.content.Context;
import android.content.res.AssetManager;

import com.bravitec.frame.util.LogUtils;

import java.io.BufferedInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslContextHelper {
	
	/**
	 * Null until initSslContext completes.
	 */
	private static SSLSocketFactory sslSocketFactory;
    
	/**
	 * 获取SSLSocketFactory
	 */
	public static SSLSocketFactory getSslSocketFactory(){
		// Only logs when the factory is not yet built; the null is still returned to the caller.
		if(sslSocketFactory == null){
			LogUtils.info("SSLFileManage", "请先创建");
		}
		return sslSocketFactory;
	}
	
    public static void initSslContext(Context context) {
    	AssetManager assetManager = context.getAssets();
        try {
  
            BufferedInputStream bis = new BufferedInputStream(assetManager.open("vc.crt"));  
            CertificateFactory cf = CertificateFactory.getInstance("X.509");  
              
            Certificate ca;  
              
            ca = cf.generateCertificate(bis);  
            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());  
              
            // Create a KeyStore containing our trusted CAs  
            String keyStoreType = KeyStore.getDefaultType();  
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);  
            // Loading with null creates an empty key store, which then holds only this one
            // certificate under the alias "ca".
            keyStore.load(null, null);  
            keyStore.setCertificateEntry("ca", ca);  
              
            // Create a TrustManager that trusts the CAs in our KeyStore  
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();  
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);  
            // Trust managers built from this store check server chains against that single
            // certificate.
            tmf.init(keyStore);  
              
              
            SSLContext sslContext = null;  
    		//创建SSLContext  
            sslContext = SSLContext.getInstance("TLS");  
            //初始化SSLContext  
            sslContext.init(null,tmf.getTrustManagers(),null);  
              
            //获取SSLSocketFactory对象  
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from a missing asset to an unparsable certificate, is rethrown
            // unchecked to initSslContext's caller, and the factory keeps its previous value.
            throw new RuntimeException(e);
        }
        
    }
}

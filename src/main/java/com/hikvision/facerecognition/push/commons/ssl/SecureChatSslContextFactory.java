/*
 * Builds one TLS SSLContext when the class is first loaded and gives the same instance to every
 * caller.
 */
package com.hikvision.facerecognition.push.commons.ssl;

import javax.net.ssl.SSLContext;

/**
 * SSL上下文工厂：客户端上下文使用系统默认的密钥与信任证书
 */
public final class SecureChatSslContextFactory {

    private static final String PROTOCOL = "TLS";
    private static final SSLContext CLIENT_CONTEXT;

    static {
        SSLContext clientContext;
        try {
            clientContext = SSLContext.getInstance(PROTOCOL);
            clientContext.init(null, null, null);
        } catch (Exception e) {
            // Throwing an Error makes class initialization fail: the first access then throws
            // ExceptionInInitializerError, and later accesses throw NoClassDefFoundError.
            throw new Error("Failed to initialize the client-side SSLContext", e);
        }
        CLIENT_CONTEXT = clientContext;
    }

    public static SSLContext getClientContext() {
        return CLIENT_CONTEXT;
    }

    private SecureChatSslContextFactory() {
    }
}

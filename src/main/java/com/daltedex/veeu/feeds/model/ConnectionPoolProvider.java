package com.daltedex.veeu.feeds.model;

import okhttp3.ConnectionPool;

/**
 * The one OkHttp connection pool the SDK's clients share; init (at SDK start) makes it.
 */
public class ConnectionPoolProvider {

    private static final ConnectionPoolProvider INSTANCE = new ConnectionPoolProvider();
    private ConnectionPool connectionPool;

    public static ConnectionPoolProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (connectionPool == null) connectionPool = new ConnectionPool();
    }

    public synchronized ConnectionPool getConnectionPool() {
        init();
        return connectionPool;
    }
}

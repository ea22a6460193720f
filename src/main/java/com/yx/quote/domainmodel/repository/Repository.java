package com.yx.quote.domainmodel.repository;

import com.yx.quote.domainmodel.base.DomainModelStream;

/**
 * Where streams get their data. Each request hands in a clone that the repository fills and
 * returns through RepositoryCallback.onResponse.
 */
public interface Repository {
    interface RepositoryCallback {
        /**
         * The repository lost its subscriptions (e.g. it reconnected): request every stream anew.
         */
        void onAnewRequest();

        /**
         * A filled stream; false when nobody watches its key any more.
         */
        boolean onResponse(DomainModelStream stream);
    }

    void setCallback(RepositoryCallback callback);

    /**
     * A one-off request.
     */
    void sendRequest(DomainModelStream stream);

    /**
     * A full request that also subscribes the stream to pushes when it asks for them.
     */
    void anewRequest(DomainModelStream stream);

    void cancelRequest(DomainModelStream stream);

    void cancelAllRequest();
}

/*
 * Callback interface whose single method receives a DomainModelStream.
 */
package app.model;

import com.yx.quote.domainmodel.base.DomainModelStream;

/** 领域数据流回调。 */
public interface ModelStreamListener {
    void onModelStream(DomainModelStream domainModelStream);
}

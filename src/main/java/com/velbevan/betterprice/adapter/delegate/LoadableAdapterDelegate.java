/*
 * Declares one no-argument callback, didSuccessLoaded, that implementers receive without any
 * result data.
 */
package com.velbevan.betterprice.adapter.delegate;

public interface LoadableAdapterDelegate {
    void didSuccessLoaded();
}

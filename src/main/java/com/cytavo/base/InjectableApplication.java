package com.cytavo.base;

import dagger.ObjectGraph;

/**
 * Application that provides an object graph for injection.
 */
public interface InjectableApplication {

    /**
     * The object graph for use in the context of this application
     */
    public ObjectGraph getApplicationGraph();
}

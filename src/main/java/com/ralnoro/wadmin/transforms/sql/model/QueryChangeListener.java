package com.ralnoro.wadmin.transforms.sql.model;

import java.util.EventListener;

/**
 * Told of each change of a SQL model.
 */
public interface QueryChangeListener extends EventListener {

    /**
     * Of clause, table and expression, only the one the event concerns is non-null.
     */
    void queryChanged(QueryChangeEvent ev);
}

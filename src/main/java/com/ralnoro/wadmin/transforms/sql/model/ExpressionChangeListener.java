package com.ralnoro.wadmin.transforms.sql.model;

import java.util.EventListener;

/**
 * Told when a condition of a clause is added, removed or changed.
 */
public interface ExpressionChangeListener extends EventListener {

    /**
     * Each call reports one condition, with its index and action.
     */
    void expressionChanged(ExpressionChangeEvent e);
}

// Stand-in for the ETL model framework: ModelList, a list of an object's parts that tells the model of adds, removes and moves, and records adds and removes for undo.
package com.ralnoro.etl.models.impl;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

import com.ralnoro.etl.models.IObject;

public class ModelList extends ArrayList
{
    private final IObject m_owner;
    private final String[] m_asEvents;
    private final Class m_elementType;

    /** @param asEvents the event types for added, removed and moved elements */
    public ModelList(IObject owner, String[] asEvents, int iFlags, Class elementType)
    {
        m_owner = owner;
        m_asEvents = asEvents;
        m_elementType = elementType;
    }

    /** An added, removed or moved part changes its owner. */
    private void fire(int iKind, Object element)
    {
        if (m_owner != null)
            m_owner.setChanged(true);
        if (m_owner != null && m_owner.getModel() instanceof BaseModel)
            ((BaseModel) m_owner.getModel()).fireModelEvent(new ModelEvent(m_owner.getModel(), m_asEvents[iKind], m_owner, element, null));
    }

    private Object check(Object element)
    {
        if (m_elementType != null && element != null && !m_elementType.isInstance(element))
            throw new ClassCastException(element.getClass().getName() + " is not a " + m_elementType.getName());
        return element;
    }

    /** Records an add (or a remove) of the element at the index, so that undo takes it back and redo does it again. */
    private void record(final boolean bAdd, final int iIndex, final Object element)
    {
        if (m_owner == null || !(m_owner.getModel() instanceof BaseModel))
            return;
        m_owner.getModel().undoableEditHappened(new AbstractUndoableEdit()
        {
            public void undo()
            {
                super.undo();
                change(!bAdd);
            }

            public void redo()
            {
                super.redo();
                change(bAdd);
            }

            private void change(boolean bAddNow)
            {
                BaseModel model = (BaseModel) m_owner.getModel();
                model.setUndoing(true);
                try {
                    if (bAddNow)
                        add(Math.min(iIndex, size()), element);
                    else if (indexOf(element) >= 0)
                        remove(indexOf(element));
                }
                finally {
                    model.setUndoing(false);
                }
            }
        });
    }

    public boolean add(Object element)
    {
        add(size(), element);
        return true;
    }

    public void add(int iIndex, Object element)
    {
        super.add(iIndex, check(element));
        record(true, iIndex, element);
        fire(0, element);
    }

    public Object remove(int iIndex)
    {
        Object element = super.remove(iIndex);
        record(false, iIndex, element);
        fire(1, element);
        return element;
    }

    public boolean remove(Object element)
    {
        int iIndex = indexOf(element);
        if (iIndex < 0)
            return false;
        remove(iIndex);
        return true;
    }

    public void clear()
    {
        while (!isEmpty())
            remove(size() - 1);
    }

    /** Moves an element to a new index. */
    public void move(Object element, int iNewIndex)
    {
        int iIndex = indexOf(element);
        if (iIndex < 0 || iIndex == iNewIndex)
            return;
        super.remove(iIndex);
        super.add(Math.min(iNewIndex, size()), element);
        fire(2, element);
    }
}

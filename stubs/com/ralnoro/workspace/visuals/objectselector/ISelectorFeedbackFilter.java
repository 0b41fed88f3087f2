// Stand-in for the host framework's visuals objectselector package: ISelectorFeedbackFilter.
package com.ralnoro.workspace.visuals.objectselector;

import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.SimpleObject;

/** A filter that also tells the user why an object cannot be chosen. */
public interface ISelectorFeedbackFilter extends ISimpleObjectFilter
{
    String getReasonForRejection(SimpleObject simpleObject);
}

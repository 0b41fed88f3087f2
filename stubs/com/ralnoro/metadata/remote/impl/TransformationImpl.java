// Stand-in for the metadata server and model: TransformationImpl, the class of Transformation objects.
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.Transformation;

public class TransformationImpl extends MdObjectImpl implements Transformation {
}

// Stand-in for the metadata server and model: JobImpl, the class of Job objects.
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.Job;

public class JobImpl extends MdObjectImpl implements Job {
}

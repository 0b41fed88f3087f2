// Stand-in for the host framework: the repositories of the metadata server.
package com.ralnoro.workspace;

public class Repository
{
}

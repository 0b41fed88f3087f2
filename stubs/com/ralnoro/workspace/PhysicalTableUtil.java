// Stand-in for the host framework: table attribute options.
package com.ralnoro.workspace;

public class PhysicalTableUtil
{
}

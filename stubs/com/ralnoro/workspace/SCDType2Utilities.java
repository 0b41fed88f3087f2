// Stand-in for the host framework: helpers of slowly changing dimension (type 2) loads.
package com.ralnoro.workspace;

public class SCDType2Utilities
{
}

// Stand-in for the host framework: the parameters of a code generation request.
package com.ralnoro.workspace;

public interface ParametersInterface
{
}

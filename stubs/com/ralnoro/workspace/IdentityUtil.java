// Stand-in for the host framework: special authorization checks of the signed-in user.
package com.ralnoro.workspace;

public class IdentityUtil
{
}

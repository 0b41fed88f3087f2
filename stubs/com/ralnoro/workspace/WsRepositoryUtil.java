// Stand-in for the host framework: repository types.
package com.ralnoro.workspace;

public class WsRepositoryUtil
{
}

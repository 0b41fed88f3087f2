// Stand-in for the framework's bean helpers: whether the code runs inside a GUI builder.
package com.ralnoro.beans;

import java.beans.Beans;

public class Util {
	public static boolean isDesignTime() {
		return Beans.isDesignTime();
	}
}

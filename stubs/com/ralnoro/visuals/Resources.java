// Stand-in for the shared visual resources: named icons in a given size, read from com/ralnoro/visuals/res/<name><size>.png;
// a blank icon of that size stands in for missing art.
package com.ralnoro.visuals;

import java.awt.image.BufferedImage;
import java.net.URL;
import javax.swing.ImageIcon;

public class Resources {
	public static ImageIcon getImageIcon(String sName, int iSize) {
		URL url = Resources.class.getResource("res/" + sName + iSize + ".png"); //$NON-NLS-1$ //$NON-NLS-2$
		return url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(iSize, iSize, BufferedImage.TYPE_INT_ARGB));
	}
}

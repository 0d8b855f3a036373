package jallezo.ui.core.views;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Loads the images of the icons folder once and keeps them.
 */
public class ImageProvider
{
	/**
	 * The only instance.
	 */
	private static final ImageProvider INSTANCE = new ImageProvider();

	/**
	 * Images loaded so far, by file name.
	 */
	private final Map<String, Image> m_images = new HashMap<String, Image>();

	/**
	 * @return the only instance
	 */
	public static ImageProvider getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @return the image of the file of that name in the icons folder
	 */
	public Image getImage(String _name)
	{
		return m_images.computeIfAbsent(_name, name -> ImageDescriptor.createFromFile(ImageProvider.class, "/icons/" + name).createImage());
	}

	/**
	 * @return the image of the previous document button
	 */
	public Image getUpImage()
	{
		return getImage("up.png");
	}

	/**
	 * @return the image of the next document button
	 */
	public Image getDownImage()
	{
		return getImage("down.png");
	}
}

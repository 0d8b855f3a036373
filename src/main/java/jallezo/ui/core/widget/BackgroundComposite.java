package jallezo.ui.core.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A composite whose background is a vertical gradient from one colour to another.
 */
public class BackgroundComposite extends Composite
{
	/**
	 * Creates the composite with the colours at the top and at the bottom.
	 */
	public BackgroundComposite(Composite _parent, int _style, final Color _start, final Color _end)
	{
		super(_parent, _style);
		addListener(SWT.Resize, event -> redraw());
		addListener(SWT.Paint, event ->
		{
			Rectangle area = getClientArea();
			event.gc.setForeground(_start);
			event.gc.setBackground(_end);
			event.gc.fillGradientRectangle(area.x, area.y, area.width, area.height, true);
		});
	}
}

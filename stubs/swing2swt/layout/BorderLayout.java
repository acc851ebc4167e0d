// Stand-in for WindowBuilder's swing2swt.layout.BorderLayout, which no package registry serves:
// only what this project calls, placing children as AWT's BorderLayout does.
package swing2swt.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class BorderLayout extends Layout {
	public static final String NORTH = "North";
	public static final String WEST = "West";
	public static final String CENTER = "Center";
	private int hgap;
	private int vgap;

	public BorderLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	// a child with no region of its own is the center, as in AWT
	private Control find(Composite composite, String region) {
		Control found = null;
		for (Control child : composite.getChildren()) {
			Object data = child.getLayoutData();
			// A child whose layout data is "South" or "East" counts as center here, because this
			// stub has only three regions. The library's BorderLayout also lays out South and East
			// children in regions of their own.
			boolean center = !NORTH.equals(data) && !WEST.equals(data);
			if (region.equals(data) || (region == CENTER && center)) {
				found = child;
			}
		}
		return found;
	}

	private Point size(Control control, int wHint, int hHint, boolean flushCache) {
		return control == null ? new Point(0, 0) : control.computeSize(wHint, hHint, flushCache);
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		Point north = size(find(composite, NORTH), wHint, SWT.DEFAULT, flushCache);
		Point west = size(find(composite, WEST), SWT.DEFAULT, SWT.DEFAULT, flushCache);
		Point center = size(find(composite, CENTER), SWT.DEFAULT, SWT.DEFAULT, flushCache);
		int width = Math.max(north.x, west.x + hgap + center.x);
		int height = north.y + vgap + Math.max(west.y, center.y);
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		int top = area.y;
		int left = area.x;
		Control north = find(composite, NORTH);
		if (north != null) {
			int height = north.computeSize(area.width, SWT.DEFAULT, flushCache).y;
			north.setBounds(area.x, top, area.width, height);
			top += height + vgap;
		}
		int height = Math.max(0, area.y + area.height - top);
		Control west = find(composite, WEST);
		if (west != null) {
			int width = west.computeSize(SWT.DEFAULT, height, flushCache).x;
			west.setBounds(left, top, width, height);
			left += width + hgap;
		}
		Control center = find(composite, CENTER);
		if (center != null) {
			center.setBounds(left, top, Math.max(0, area.x + area.width - left), height);
		}
	}
}

/*
 * Paper sizes as width and height pairs. The preset ISO A and B sizes are taken from iText's
 * PageSize, in points and in portrait orientation. CUSTOM is a marker with zero size and the
 * custom flag set.
 */
package jp.quadevex.posterdivider;

import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;

class PaperSize
{
	public final static PaperSize A0 = new PaperSize( PageSize.A0 );
	public final static PaperSize A1 = new PaperSize( PageSize.A1 );
	public final static PaperSize A2 = new PaperSize( PageSize.A2 );
	public final static PaperSize A3 = new PaperSize( PageSize.A3 );
	public final static PaperSize A4 = new PaperSize( PageSize.A4 );
	public final static PaperSize A5 = new PaperSize( PageSize.A5 );
	public final static PaperSize A6 = new PaperSize( PageSize.A6 );
	public final static PaperSize B0 = new PaperSize( PageSize.B0 );
	public final static PaperSize B1 = new PaperSize( PageSize.B1 );
	public final static PaperSize B2 = new PaperSize( PageSize.B2 );
	public final static PaperSize B3 = new PaperSize( PageSize.B3 );
	public final static PaperSize B4 = new PaperSize( PageSize.B4 );
	public final static PaperSize B5 = new PaperSize( PageSize.B5 );
	public final static PaperSize B6 = new PaperSize( PageSize.B6 );
	public final static PaperSize CUSTOM = new PaperSize( true, 0, 0 );

	private boolean custom;
	private float width, height;

	public boolean isCustom()
	{
		return custom;
	}
	public float getWidth()
	{
		return width;
	}
	public float getHeight()
	{
		return height;
	}

	/**
	 * Public so callers can build their own sizes with the flag set as they choose. Values are
	 * stored as given, with no check for zero or negative numbers.
	 */
	public PaperSize( boolean custom, float width, float height )
	{
		this.custom = custom;
		this.width = width;
		this.height = height;
	}

	private PaperSize( Rectangle rect )
	{
		this.custom = false;
		this.width = rect.getWidth();
		this.height = rect.getHeight();
	}
}

/*
 * Selects one page of a loaded FileContainer and reports its size. For PDFs that is the page size
 * in PDF units; for images it is the iText image's width and height. The constructor copies the
 * file's readers and preview picture and rejects a page number outside 1 to the page count, so an
 * image accepts only page 1. Every page shares the same preview picture.
 */
package jp.quadevex.posterdivider;

import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfReader;

import java.awt.image.BufferedImage;

public class ImageContainer
{
	private int fileType;
	private PdfReader pdf;
	private Image image;
	private int pageNum;
	private BufferedImage awtImage;

	public ImageContainer ( FileContainer file, int pageNum ) throws Exception
	{
		this.fileType = file.getFileType();
		this.pdf = file.getPdf();
		this.image = file.getImage();
		if( pageNum > 0 && pageNum <= file.getPageCount() )
		{
			this.pageNum = pageNum;
		}
		else
		{
			throw new IllegalArgumentException();
		}
		awtImage = file.getAwtImage();
	}

	public int getFileType()
	{
		return fileType;
	}

	public PdfReader getPdf()
	{
		return pdf;
	}

	public Image getImage()
	{
		return image;
	}

	public int getPageNum()
	{
		return pageNum;
	}

	public float getImageWidth()
	{
		// -1 is reachable only for an unlisted type code; FT_NONE cannot get here because its page
		// count of -1 makes the constructor throw.
		switch( fileType )
		{
		case Lib.FT_BMP:
		case Lib.FT_GIF:
		case Lib.FT_JBIG2:
		case Lib.FT_JPEG:
		case Lib.FT_JPEG2000:
		case Lib.FT_PNG:
		case Lib.FT_TIFF:
		case Lib.FT_WMF:
		case Lib.FT_OTHERIMAGE:
			return image.getWidth();
		case Lib.FT_PDF:
			return pdf.getPageSize(pageNum).getWidth();
		}

		// 行動予期できない事態
		return -1;
	}

	public float getImageHeight()
	{
		switch( fileType )
		{
		case Lib.FT_BMP:
		case Lib.FT_GIF:
		case Lib.FT_JBIG2:
		case Lib.FT_JPEG:
		case Lib.FT_JPEG2000:
		case Lib.FT_PNG:
		case Lib.FT_TIFF:
		case Lib.FT_WMF:
		case Lib.FT_OTHERIMAGE:
			return image.getHeight();
		case Lib.FT_PDF:
			return pdf.getPageSize(pageNum).getHeight();
		}

		// 行動予期できない事態
		return -1;
	}

	public BufferedImage getAwtImage()
	{
		return awtImage;
	}

}

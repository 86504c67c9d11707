/*
 * Detects whether a file's bytes are a PDF or an image by trying iText's PdfReader first and then
 * iText's Image. It keeps whichever one parsed, plus a type code from Lib, and the constructor
 * throws when neither accepts the data. Independently it tries ImageIO for a BufferedImage used by
 * the on-screen preview, leaving it null on failure. ImageContainer later copies these results for
 * one chosen page.
 */
package jp.quadevex.posterdivider;

import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

public class FileContainer
{
	private byte data[];
	private int fileType;
	private PdfReader pdf;
	private Image image;
	private BufferedImage awtImage;

	private void init ( byte data[] ) throws Exception
	{
		this.data = data;
		fileType = Lib.FT_NONE;

		if (fileType == Lib.FT_NONE)
		{
			try
			{
				// Any Throwable from the PDF parser, not only exceptions, just means the bytes are
				// not treated as a PDF.
				PdfReader pdf = new PdfReader( data );
				fileType = Lib.FT_PDF;
				this.pdf = pdf;
			}
			catch (Throwable e)
			{
				fileType = Lib.FT_NONE;
			}
		}
		if (fileType == Lib.FT_NONE)
		{
			try
			{
				Image image = Image.getInstance( data );
				fileType = Lib.getImageFileType( image );
				this.image = image;
			}
			catch (Exception e)
			{
				fileType = Lib.FT_NONE;
			}
		}

		if( fileType == Lib.FT_NONE ) throw new Exception();

		try
		{
			ByteArrayInputStream bais;
			bais = new ByteArrayInputStream( data );
			// ImageIO.read returns null when no installed reader knows the format, so a null
			// picture here is a normal outcome, not an error.
			awtImage = ImageIO.read(bais);
			bais.close();
		}
		catch (Exception e)
		{
			awtImage = null;
		}
	}

	public FileContainer( File file ) throws Exception
	{
		init( Lib.FileReadAllBytes(file) );
	}
	public FileContainer( byte[] data ) throws Exception
	{
		init( data );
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
	public int getPageCount()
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
			return 1;
		case Lib.FT_PDF:
			return pdf.getNumberOfPages();
		}

		// 行動予期できない事態
		return -1;
	}

	public BufferedImage getAwtImage()
	{
		return awtImage;
	}
}

/*
 * Static helpers shared across the program: integer codes for the host OS and the supported file
 * types, unit factors, translated UI messages and small file utilities. The OS code and the
 * message bundle are set once, in the static initializer, from the os.name property and the
 * default locale. The FT_ codes link three steps: getImageFileType maps iText's detected format,
 * judgeFileTypeFromExtention guesses from a file name, and getFileTypeName turns a code into a
 * display label.
 */
package jp.quadevex.posterdivider;

import com.itextpdf.text.Image;
import com.itextpdf.text.Utilities;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.ResourceBundle;

class Lib
{
	public final static int OS_WIN   = 0;
	public final static int OS_MAC   = 1;
	public final static int OS_OTHER = 2;

	public final static int FT_NONE      = 0;
	public final static int FT_PDF       = 1;
	public final static int FT_BMP       = 2;
	public final static int FT_GIF       = 3;
	public final static int FT_JBIG2     = 4;
	public final static int FT_JPEG      = 5;
	public final static int FT_JPEG2000  = 6;
	public final static int FT_PNG       = 7;
	public final static int FT_TIFF      = 8;
	public final static int FT_WMF       = 9;
	public final static int FT_OTHERIMAGE = 10;

	/**
	 * Each factor is the size of one point in that unit: 1/72 inch, about 0.3528 mm, 0.03528 cm.
	 * Multiply a point value to convert it, divide to go back.
	 */
	public final static double UNIT_POINT_POINT = 1.0;
	public final static double UNIT_POINT_INCH  = Utilities.pointsToInches(1.0f);
	public final static double UNIT_POINT_MM    = Utilities.pointsToMillimeters(1.0f);
	public final static double UNIT_POINT_CM    = UNIT_POINT_MM / 10.0;
	public final static double UNIT_POINT_M     = UNIT_POINT_MM / 1000.0;
	public final static double UNIT_PIXEL_PIXEL = 1.0;


	private static String    osName = System.getProperty("os.name");
	private static int       os;

	private static ResourceBundle resourceBundle;

	public static int getImageFileType( Image image )
	{
		// Any format iText reports outside this list falls back to FT_OTHERIMAGE, so the result is
		// never FT_NONE or FT_PDF.
		switch( image.getOriginalType() )
		{
		case Image.ORIGINAL_BMP:
			return Lib.FT_BMP;
		case Image.ORIGINAL_GIF:
			return Lib.FT_GIF;
		case Image.ORIGINAL_JBIG2:
			return Lib.FT_JBIG2;
		case Image.ORIGINAL_JPEG:
			return Lib.FT_JPEG;
		case Image.ORIGINAL_JPEG2000:
			return Lib.FT_JPEG2000;
		case Image.ORIGINAL_PNG:
			return Lib.FT_PNG;
		case Image.ORIGINAL_TIFF:
			return Lib.FT_TIFF;
		case Image.ORIGINAL_WMF:
			return Lib.FT_WMF;
		}
		return Lib.FT_OTHERIMAGE;
	}

	public static String getFileTypeName( int fileType )
	{
		// Unknown codes, FT_NONE included, give an empty label.
		switch( fileType )
		{
		case Lib.FT_PDF:
			return "PDF ";
		case Lib.FT_BMP:
			return "BMP ";
		case Lib.FT_GIF:
			return "GIF";
		case Lib.FT_JBIG2:
			return "JBIG2";
		case Lib.FT_JPEG:
			return "JPEG";
		case Lib.FT_JPEG2000:
			return "JPEG 2000";
		case Lib.FT_PNG:
			return "PNG";
		case Lib.FT_TIFF:
			return "TIFF";
		case Lib.FT_WMF:
			return "WMF";
		case Lib.FT_OTHERIMAGE:
			return "IMAGE";
		default:
			return "";
		}
	}

	public static int judgeFileTypeFromExtention( File f )
	{
		if( f == null ) return Lib.FT_NONE;

		String fname = f.getName();
		// Only the text from the last dot on counts, and case is ignored. "Poster.v2.JPG" gives
		// ".jpg" and FT_JPEG; "README" has no dot and gives FT_NONE. The file content is never
		// opened.
		int pos = f.getName().lastIndexOf(".");
		if( pos < 0 ) return Lib.FT_NONE;

		String ext = fname.substring( pos );
		ext = ext.toLowerCase();
		if     ( ext.equals(".pdf") ) return Lib.FT_PDF;
		else if( ext.equals(".bmp") ) return Lib.FT_BMP;
		else if( ext.equals(".gif") ) return Lib.FT_GIF;
		else if( ext.equals(".jbg") ||
				 ext.equals(".jbig")
		) return Lib.FT_JBIG2;
		else if( ext.equals(".jpeg") ||
				 ext.equals(".jpg") ||
				 ext.equals(".jpe") ||
				 ext.equals(".jfif") ||
				 ext.equals(".jfi") ||
				 ext.equals(".jif")
		) return Lib.FT_JPEG;
		else if( ext.equals(".jp2") ||
				 ext.equals(".j2c")
		) return Lib.FT_JPEG2000;
		else if( ext.equals(".png") ) return Lib.FT_PNG;
		else if( ext.equals(".tiff") ||
				 ext.equals(".tif")
		) return Lib.FT_TIFF;
		else if( ext.equals(".wmf") ||
				 ext.equals(".emf") ||
				 ext.equals(".wmz") ||
				 ext.equals(".emz")
		) return Lib.FT_WMF;
		else return Lib.FT_NONE;
	}

	static
	{
		// Examples of os.name: "Windows 10" gives OS_WIN, "Mac OS X" gives OS_MAC and "Linux"
		// gives OS_OTHER. getBundle throws when no Message bundle is found, which makes loading
		// Lib itself fail.
		String lowerName = osName.toLowerCase();
		if( lowerName.startsWith("win") )
		{
			os = OS_WIN;
		}
		else if( lowerName.startsWith("mac") )
		{
			os = OS_MAC;
		}
		else
		{
			os = OS_OTHER;
		}

		resourceBundle = ResourceBundle.getBundle("jp.quadevex.posterdivider.Message", Locale.getDefault());
	}

	public static int getOS()
	{
		return os;
	}

	public static String getOSName()
	{
		return osName;
	}

	public static String getMessage( String key )
	{
		// プロパティの文字列をUTF-8として読み直す
		try
		{
			// A missing key throws inside the try, so the key itself is returned and shown in
			// place of the text.
			String s = resourceBundle.getString(key);
			return new String( s.getBytes("ISO-8859-1"), "UTF-8" );
		}
		catch( Exception e )
		{
			return key;
		}
	}

	public static String fileGetCanonicalPath( File f )
	{
		try
		{
			// The canonical form resolves links and "." or ".." parts but can throw an
			// IOException; the absolute path is the fallback.
			return f.getCanonicalPath();
		}
		catch( Exception e )
		{
			return f.getAbsolutePath();
		}
	}

	public static byte[] FileReadAllBytes( File file ) throws Exception
	{
		FileInputStream reader = new FileInputStream( file );
		// The buffer is sized from available() and read in full.
		byte[] b = new byte[ reader.available() ];
		new DataInputStream( reader ).readFully(b);
		reader.close();
		return b;
	}


}

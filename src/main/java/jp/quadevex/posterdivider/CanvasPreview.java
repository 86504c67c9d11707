/*
 * Paints a two-panel preview for poster splitting. The left panel shows the whole source image
 * with the chosen crop outlined and everything else dimmed. The right panel shows that crop
 * stretched to the poster's aspect, with the sheets of paper to be printed drawn over it. Each
 * panel fits its content into 40% of the width and 90% of the height, keeping the aspect ratio.
 * Sizes come from an ImageContainer and a CreatePosterArgs, and sheet counts come from
 * PdfGenerator. The setters only store references, so a caller must request a repaint after
 * changing them.
 */
package jp.quadevex.posterdivider;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class CanvasPreview extends JComponent
{
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the source size in image units and the decoded picture; with this or args null,
	 * paint draws only the white frame.
	 */
	private ImageContainer ic;
	private PdfGenerator.CreatePosterArgs args;


	@SuppressWarnings("boxing")
	@Override
	public void paint (Graphics g)
	{
		// 背景を描く
		g.setColor(Color.WHITE);
		g.fillRect( 0, 0, getWidth(), getHeight() );
		g.setColor(Color.GRAY);
		g.drawRect( 0, 0, getWidth() - 1, getHeight() - 1 );

		// ic,argsがnullなら背景以外は描かない
		if( ic == null || args == null ) return;

		// awt画像を取得してみる
		BufferedImage img = ic.getAwtImage();

		// 元画像の表示範囲を描く
		// とりあえず余白5%
		float canvasOriginalImageLeft = getWidth() * 0.05f;
		float canvasOriginalImageTop = getHeight() * 0.05f;
		float canvasOriginalImageWidth = getWidth() * 0.4f;
		float canvasOriginalImageHeight = getHeight() * 0.9f;

		float scale, posX, posY, width, height;

		// Cross-multiplied aspect test that picks width-fit when the image is relatively wider
		// than the area. Example on a 400x300 canvas: the area is 160x270 at (20,15). An 800x600
		// image gives 216000 > 96000, so width 160, scale 0.2, height 120, and y is 15 +
		// (270-120)/2 = 90.
		if( ic.getImageWidth() * canvasOriginalImageHeight > ic.getImageHeight() * canvasOriginalImageWidth )
		{
			// 幅入りっぱなし
			posX = canvasOriginalImageLeft;
			width = canvasOriginalImageWidth;
			scale = width / ic.getImageWidth();
			height = ic.getImageHeight() * scale;
			posY = canvasOriginalImageTop + (canvasOriginalImageHeight - height) / 2;
		}
		else
		{
			// 高さいっぱい
			posY = canvasOriginalImageTop;
			height = canvasOriginalImageHeight;
			scale = height / ic.getImageHeight();
			width = ic.getImageWidth() * scale;
			posX = canvasOriginalImageLeft + (canvasOriginalImageWidth - width) / 2;
		}

		int ileft = (int)posX;
		int itop = (int)posY;
		int iright = (int)( posX + width );
		int ibottom = (int)( posY + height );

		// A null picture means ImageIO could not decode the file; then only outlines and grey
		// boxes are drawn.
		if( img != null )
		{
			g.drawImage( img,
					ileft, itop, iright, ibottom,
					0, 0, img.getWidth(), img.getHeight(),
					this
			);
		}

		// 切り出し範囲を示す
		posX += args.getSrcLeft() * scale;
		// srcTop is counted up from the image's bottom edge, so it is subtracted from the image
		// height to get a downward screen offset.
		posY += ( ic.getImageHeight() - args.getSrcTop() ) * scale;
		width = args.getSrcWidth() * scale;
		height = args.getSrcHeight() * scale;

		int pleft = (int)posX;
		int ptop = (int)posY;
		int pright = (int)( posX + width );
		int pbottom = (int)( posY + height );

		if( img != null )
		{
			// Four half-transparent white bands (above, left, right and below the crop) wash out
			// everything outside the cropped area.
			g.setColor( new Color( 1.0f, 1.0f, 1.0f, 0.5f ) );
			g.fillRect( ileft, itop                , iright - ileft, ptop - itop               );
			g.fillRect( ileft, ptop                , pleft - ileft , pbottom - ptop            );
			g.fillRect( pright, ptop               , iright - pright, pbottom - ptop           );
			g.fillRect( ileft, pbottom             , iright - ileft, ibottom - pbottom         );
		}
		else
		{
			g.setColor( Color.GRAY );
			g.fillRect( pleft, ptop, pright - pleft, pbottom - ptop );
		}
		g.setColor( Color.BLACK );
		g.drawRect( ileft, itop, iright - ileft, ibottom - itop );
		g.setColor( Color.BLACK );
		g.drawRect( pleft, ptop, pright - pleft, pbottom - ptop );


		// ポスタープレビューを描く
		// とりあえず余白5%
		float canvasPosterLeft = getWidth() * 0.55f;
		float canvasPosterTop = getHeight() * 0.05f;
		float canvasPosterWidth = getWidth() * 0.4f;
		float canvasPosterHeight = getHeight() * 0.9f;

		// Same fit as the left panel but driven by the poster's aspect, so the crop appears
		// stretched to the poster's shape.
		if( args.getPosterWidth() * canvasPosterHeight > args.getPosterHeight() * canvasPosterWidth )
		{
			// 幅入りっぱなし
			posX = canvasPosterLeft;
			width = canvasPosterWidth;
			scale = width / args.getPosterWidth();
			height = args.getPosterHeight() * scale;
			posY = canvasPosterTop + ( canvasPosterHeight - height ) / 2;
		}
		else
		{
			// 高さいっぱい
			posY = canvasPosterTop;
			height = canvasPosterHeight;
			scale = height / args.getPosterHeight();
			width = args.getPosterWidth() * scale;
			posX = canvasPosterLeft + ( canvasPosterWidth - width ) / 2;
		}


		ileft = (int)posX;
		itop = (int)posY;
		iright = (int)( posX + width );
		ibottom = (int)( posY + height );

		if( img != null )
		{
			// Crop corners are converted from image units to picture pixels by the ratio of
			// picture size to image size, with y flipped as above. For a 600-unit-high image
			// decoded to 1200 pixels, srcTop 500 maps to pixel row 1200*(600-500)/600 = 200.
			g.drawImage( img,
					ileft, itop, iright, ibottom,
					(int)( img.getWidth() * args.getSrcLeft() / ic.getImageWidth() ),
					(int)( img.getHeight() * ( ic.getImageHeight() - args.getSrcTop() ) / ic.getImageHeight() ),
					(int)( img.getWidth() * args.getSrcRight() / ic.getImageWidth() ),
					(int)( img.getHeight() * ( ic.getImageHeight() - args.getSrcBottom() ) / ic.getImageHeight() ),
					this
			);
		}
		else
		{
			g.setColor( Color.GRAY );
			g.fillRect( ileft, itop, iright - ileft, ibottom - itop );
		}
		g.setColor( Color.BLACK );
		g.drawRect( ileft, itop, iright - ileft, ibottom - itop );


		// 用紙の想定位置を描く
		int xcount = PdfGenerator.simulateOutputPaperCountX(args);
		int ycount = PdfGenerator.simulateOutputPaperCountY(args);

		if( xcount < 0 || ycount < 0 ) return;

		// The first sheet starts one margin up and left of the poster so that its area inside the
		// margins begins at the poster edge. Each next sheet moves by the paper size minus both
		// margins, so neighbouring sheets overlap by the margins.
		float px = posX - args.getMarginLeft() * scale;
		float py = posY - args.getMarginTop() * scale;
		float pw = args.getPaperWidth() * scale;
		float ph = args.getPaperHeight() * scale;
		float incrementWidth = ( args.getPaperWidth() - args.getMarginLeft() - args.getMarginRight() ) * scale;
		float incrementHeight = ( args.getPaperHeight() - args.getMarginTop() - args.getMarginBottom() ) * scale;

		float posX2, posY2;
		posY2 = py;
		for( int r=0; r<ycount; r++ )
		{
			posX2 = px;
			for( int c=0; c<xcount; c++ )
			{
				// Checkerboard colouring; blue sheets are shifted one pixel so their edges stay
				// visible where they overlap red ones.
				if( ( r + c ) % 2 == 0 )
				{
					g.setColor( Color.RED );
					g.drawRect( (int)posX2, (int)posY2, (int)pw, (int)ph );
				}
				else
				{
					g.setColor( Color.BLUE );
					g.drawRect( (int)posX2 + 1, (int)posY2 + 1, (int)pw, (int)ph );
				}
				posX2 += incrementWidth;
			}
			posY2 += incrementHeight;
		}


	}

	public ImageContainer getImageContainer()
	{
		return ic;
	}
	public void setImageContainer( ImageContainer ic )
	{
		this.ic = ic;
	}

	public PdfGenerator.CreatePosterArgs getArgs()
	{
		return args;
	}
	public void setArgs( PdfGenerator.CreatePosterArgs args )
	{
		this.args = args;
	}

}
